/*
 * Receives AMap POI search callbacks for one GaodePoiSearch and converts the found PoiItem entries
 * into PoiInfo objects for the owner's PoiResultCallback. Each branch of onPoiSearched ends in one
 * deliverResults call, so a failed search still reaches the caller as an empty list. Detail
 * searches are ignored.
 */
package cn.gardario.proguard;

import android.util.Log;

import cn.gardario.vui.modes.LocationInfo;
import cn.gardario.vui.modes.PoiInfo;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class GaodePoiSearchListener implements PoiSearch.OnPoiSearchListener {
    /**
     * Supplies the city stamped on results and the callback that receives them.
     */
    final GaodePoiSearch owner;

    GaodePoiSearchListener(GaodePoiSearch owner) {
        this.owner = owner;
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
    }

    @Override
    public void onPoiSearched(PoiResult result, int code) {
        Log.d("GaodePOISearch", "onPoiSearched");
        // Only code 0 with a non-null result and query delivers found entries. Otherwise an empty
        // list is delivered, so PoiSearchController still reports to its listener.
        if (code == 0) {
            if (result != null && result.getQuery() != null) {
                List list = new ArrayList();
                List poiItems = result.getPois();
                PoiInfo poiInfo = null;
                Log.d("GaodePOISearch", "poi size:  " + poiItems.size());
                PoiItem item = null;
                // Entries keep the order returned by getPois.
                for (Iterator iter = poiItems.iterator(); iter.hasNext();) {
                    item = (PoiItem) iter.next();
                    poiInfo = new PoiInfo();
                    poiInfo.mId = item.getPoiId();
                    poiInfo.mName = item.getTitle();
                    poiInfo.mAddr = item.getSnippet();
                    poiInfo.mTel = item.getTel();
                    // The city is read from the owner at callback time, so it is the geocoded city
                    // when onLocationUpdated replaced it.
                    poiInfo.mCity = owner.city;
                    poiInfo.mLocationInfo = new LocationInfo();
                    poiInfo.mLocationInfo.setLatitude(item.getLatLonPoint().getLatitude());
                    poiInfo.mLocationInfo.setLongitude(item.getLatLonPoint().getLongitude());
                    // Distance is taken as the item reports it, with no conversion.
                    poiInfo.mDistance = item.getDistance();
                    poiInfo.mUrl = item.getWebsite();
                    list.add(poiInfo);
                }

                owner.listener.deliverResults(list);
            } else {
                owner.listener.deliverResults(new ArrayList());
            }
        } else {
            Log.d("GaodePOISearch", "not network!!");
            owner.listener.deliverResults(new ArrayList());
        }
    }
}

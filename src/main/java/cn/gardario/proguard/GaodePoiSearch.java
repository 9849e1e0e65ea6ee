/*
 * Runs an AMap nearby POI search, first filling in whatever the caller left out. search stores all
 * parameters in fields, then searches directly when both city and latitude are given, or asks
 * GeocodeHelper to resolve a city from the coordinates or a position from the city. GeocodeHelper
 * answers through the LocationCallback methods, which read the stored fields and call doSearch.
 * doSearch queries page 1 with 10 entries inside a radius around the point and hands the answer to
 * GaodePoiSearchListener, which reports to the PoiResultCallback.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.gardario.vui.interfaces.LocationCallback;
import cn.gardario.vui.interfaces.PoiResultCallback;
import cn.gardario.vui.modes.LocationInfo;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;

public class GaodePoiSearch implements LocationCallback {
    /**
     * Package-visible so GaodePoiSearchListener can stamp every result with the city in effect
     * when results arrive.
     */
    String city = "";
    private String keyword = "";
    private String type = "";
    private String latitude = "";
    private String longitude = "";
    private Context context;
    PoiResultCallback listener;
    private String radius;

    public GaodePoiSearch(Context context, PoiResultCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    private void doSearch(String keyword, String type, String lat, String lon, String city,
            String radiusString) {
        Log.d("GaodePOISearch", "keyword :\u3000" + keyword + " type : " + type
                + " city : " + city + " radius : " + radiusString);
        PoiSearch.Query query = new PoiSearch.Query(keyword, type, city);
        query.setPageNum(1);
        query.setPageSize(10);
        PoiSearch poiSearch = new PoiSearch(context, query);
        // The radius starts at 500 and is replaced only by a positive parsed value: " 1000 " gives
        // 1000, while "0" or "abc" keep 500.
        int radius = 500;
        try {
            int r = Integer.parseInt(radiusString.trim());
            if (r > 0) {
                radius = r;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Log.d("GaodePOISearch", "Lat : " + lat + " Lng : " + lon);
        // default position when either coordinate is missing
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            lat = "31.22932";
            lon = "121.481443";
        }
        // searchPOIAsyn returns at once; results come back later through GaodePoiSearchListener.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(Double.parseDouble(lat), Double
                .parseDouble(lon)), radius));
        poiSearch.setOnPoiSearchListener(new GaodePoiSearchListener(this));
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onLocationUpdated(LocationInfo locInfo) {
        Log.d("GaodePOISearch", "onSearchResultByGPS");
        // Only the city is taken from the geocoding answer; the stored latitude and longitude are
        // searched as they are.
        city = locInfo.getCity();
        doSearch(keyword, type, latitude, longitude, city, radius);
    }

    public void search(String keyword, String type, String latitude, String longitude, String city,
            String radius, String extra) {
        this.keyword = keyword;
        this.type = type;
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;

        // With no city, the coordinates are first converted by GeocodeHelper.toLatLonPoint (kept
        // unchanged when that returns null) and then reverse-geocoded to find the city.
        if (TextUtils.isEmpty(this.city)) {
            LatLonPoint latLonPoint = GeocodeHelper.toLatLonPoint(this.latitude, this.longitude);
            if (latLonPoint != null) {
                this.latitude = latLonPoint.getLatitude() + "";
                this.longitude = latLonPoint.getLongitude() + "";
            }
            new GeocodeHelper(context, this).searchByLocation(this.latitude, this.longitude);
        } else {
            // A city without a latitude is geocoded to a position, with extra passed along; both
            // given means no geocoding at all.
            if (TextUtils.isEmpty(this.latitude)) {
                new GeocodeHelper(context, this).searchByCity(this.city, extra);
            } else {
                doSearch(this.keyword, this.type, this.latitude,
                        this.longitude, this.city, this.radius);
            }
        }
    }

    @Override
    public void onLocationError(LocationInfo locInfo) {
        Log.d("GaodePOISearch", "onSearchResultByPOI");
        // Searches around the coordinates carried by locInfo, keeping the stored city.
        doSearch(keyword, type, locInfo.getLatitude() + "",
                locInfo.getLongitude() + "", city, radius);
    }
}

/*
 * Receives the location requested by PlaceSearchSession and either starts the POI search or ends
 * the session with a location error. On a usable fix it stores the coordinates in the session.
 * searchMode then picks a nearby search around them (0) or a city-and-position search (1), and
 * results go to the session's poiListener.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.ReplyStrings;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.modes.LocationInfo;

class PlaceLocationListener
  implements ILocationListener
{
  final PlaceSearchSession session;

  PlaceLocationListener(PlaceSearchSession session)
  {
    this.session = session;
  }

  @Override
  public void onLocationResult(LocationInfo locationInfo, ErrorUtil err)
  {
    // A null result or exactly (0.0, 0.0) counts as failure; latitude 0.0 with longitude 121.5 is
    // accepted.
    if ((locationInfo != null) && ((locationInfo.getLatitude() != 0.0D) || (locationInfo.getLongitude() != 0.0D)))
    {
      this.session.latitude = locationInfo.getLatitude();
      this.session.longitude = locationInfo.getLongitude();
      switch (this.session.searchMode) {
      case 0:
        this.session.poiSearcher.searchPoiNearby(String.valueOf(this.session.latitude), String.valueOf(this.session.longitude), this.session.category, this.session.sortType, 20, 1000, this.session.searchType, this.session.poiListener);

        break;
      case 1:
        // Mode 1 searches by city and position rather than by the coordinates just stored.
        this.session.poiSearcher.searchPoi(this.session.city, this.session.position, this.session.category, this.session.sortType, 20, 0, this.session.searchType, this.session.poiListener);
      }

      LogUtil.i("PlaceSearchSession", ".onLocationResult. mLatitude:" + this.session.latitude + " mLongtitude:" + this.session.longitude + " searchType:" + this.session.searchType+"mCategory :"+this.session.category);
    }

    else {
      // Without an error object the reported code is -1.
      int code = -1;
      if (err != null)
        code = err.code;
      LogUtil.i("PlaceSearchSession", ".onLocationResult. no result" + code);

      SessionResponse message = ErrorResponse.buildErrorResponse(this.session.domain, this.session.mode, ReplyStrings.LOCATION_FAILED_ANSWER, code);

      this.session.init(message.toString(), this.session.domain, this.session.mode);
      this.session.finish();
    }
  }
}

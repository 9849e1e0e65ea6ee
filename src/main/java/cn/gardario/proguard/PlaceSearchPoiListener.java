/*
 * Converts a POI search result into the session's response. Each PoiInfo becomes a shop object
 * built through PlaceSearchSession's package-level helpers. The shops are sent with three sort
 * actions as an ended POI_SHOW response; a null or empty list instead produces an error response
 * and finishes the session. The success path does not call finish, so the stored query stays
 * available for the sort selections that PlaceSearchSession.handle re-runs.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.preference.ReplyStrings;
import cn.gardario.vui.interfaces.IPoiListener;
import cn.gardario.vui.modes.LocationInfo;
import cn.gardario.vui.modes.PoiInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PlaceSearchPoiListener
  implements IPoiListener
{
  final PlaceSearchSession session;

  PlaceSearchPoiListener(PlaceSearchSession session)
  {
    this.session = session;
  }

  @Override
  public void onPoiSearchResult(List poiInfos, ErrorUtil err)
  {
    System.out.println(".onPoiSearchResult.");
    JSONObject json = new JSONObject();
    JSONArray shops = new JSONArray();
    // A null list is handled at the bottom with an error code; an empty list is handled in the
    // else of the size check.
    if (poiInfos != null) {
      if (poiInfos.size() > 0) {
        for (int i = 0; i < poiInfos.size(); i++) {
          String lati = null;
          String longi = null;
          PoiInfo poiInfo = (PoiInfo)poiInfos.get(i);
          String id = poiInfo.mId;
          String name = poiInfo.mName;
          String branch_name = poiInfo.mBranchName;
          String address = poiInfo.mAddr;
          String teleghone = poiInfo.mTel;
          String city = poiInfo.mCity;
          int distance = poiInfo.mDistance;
          float rate = poiInfo.mRating;
          String url = poiInfo.mUrl;
          String[] regions = poiInfo.mRegions;
          String[] categories = poiInfo.mCategories;
          LocationInfo locationInfo = poiInfo.mLocationInfo;
          // Coordinates stay null when a POI has no location, and org.json's put with a null value
          // removes the key, so such shops carry no latitude or longitude keys.
          if (locationInfo != null) {
            lati = String.valueOf(locationInfo.getLatitude());
            longi = String.valueOf(locationInfo.getLongitude());
          }

          JSONObject eachShop = new JSONObject();

          PlaceSearchSession.putStringValue(this.session, eachShop, "id", id);

          PlaceSearchSession.putStringValue(this.session, eachShop, "name", name);

          PlaceSearchSession.putStringValue(this.session, eachShop, "branch_name", branch_name);

          PlaceSearchSession.putStringValue(this.session, eachShop, "address", address);

          PlaceSearchSession.putStringValue(this.session, eachShop, "telephone", teleghone);

          PlaceSearchSession.putStringValue(this.session, eachShop, "city", city);

          // distance and rate are always written, e.g. 350 and 4.5f become "350" and "4.5".
          PlaceSearchSession.putStringValue(this.session, eachShop, "distance", String.valueOf(distance));

          PlaceSearchSession.putStringValue(this.session, eachShop, "rate", String.valueOf(rate));

          PlaceSearchSession.putStringValue(this.session, eachShop, "url", url);

          PlaceSearchSession.putStringValue(this.session, eachShop, "latitude", lati);

          PlaceSearchSession.putStringValue(this.session, eachShop, "longtitude", longi);

          // A null regions or categories array still yields an empty JSON array, so both keys are
          // always present.
          JSONArray regionArray = PlaceSearchSession.jsonArrayOf(this.session, eachShop, regions);
          PlaceSearchSession.putObjectValue(this.session, eachShop, "regions", regionArray);

          JSONArray categorieArray = PlaceSearchSession.jsonArrayOf(this.session, eachShop, categories);
          PlaceSearchSession.putObjectValue(this.session, eachShop, "categories", categorieArray);

          shops.put(eachShop);
        }

        JSONObject result = new JSONObject();
        PlaceSearchSession.putObjectValue(this.session, result, "shops", shops);

        // Indices 0, 1 and 2 go to buildSortItem, which marks the item whose title matches the
        // session's sortType as focused.
        JSONArray actions = new JSONArray();
        actions.put(PlaceSearchSession.sortItemOf(this.session, 0, "距离"));
        actions.put(PlaceSearchSession.sortItemOf(this.session, 1, "星级"));
        actions.put(PlaceSearchSession.sortItemOf(this.session, 2, "推荐"));
        PlaceSearchSession.putObjectValue(this.session, result, "actions", actions);
        PlaceSearchSession.putObjectValue(this.session, json, "result", result);
        // The answer is the fixed prefix followed by the category stored when the request was
        // handled.
        String answer = "为您找到" + this.session.category;

        PlaceSearchSession.putStringValue(this.session, json, "answer", answer);
        
        SessionResponse message = new SessionResponse();
        message.state = "SESSION_END";
        message.mShowType = "POI_SHOW";
        message.domain = this.session.domain;
        message.action = this.session.mode;
        message.data = json;
        this.session.init(message.toString(), this.session.domain, this.session.mode);
      } else {
        // This overload takes the request id and an array holding the not-found text and the mode.
        SessionResponse message = ErrorResponse.buildErrorResponse(this.session.domain, this.session.requestId, new String[] { ReplyStrings.POI_NOT_FOUND_ANSWER, this.session.mode });

        this.session.init(message.toString(), this.session.domain, this.session.mode);
        this.session.finish();
      }
    }
    else
    {
      // Without an error object the code is -1.
      int code = -1;
      if (err != null) {
        code =  err.code;
      }
      SessionResponse message = ErrorResponse.buildErrorResponse(this.session.domain, this.session.mode,
         ReplyStrings.POI_NOT_FOUND_ANSWER, code);
      this.session.init(message.toString(), this.session.domain, this.session.mode);
      this.session.finish();
    }
  }
}

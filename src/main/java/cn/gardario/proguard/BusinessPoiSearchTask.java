/*
 * Fetches a business search response over HTTP on a background thread, turns its JSON into PoiInfo
 * entries and reports them to an IPoiListener on the main thread. doInBackground takes the request
 * URL from the first parameter, fetches it with OnlinePvrThread.fetchResponse using GET and a
 * 30000 timeout, and passes the body to parseBusinesses. onPostExecute then reports error code 0
 * for a non-empty list and -102000 for a null or empty one. The listener has to be set before the
 * task finishes, or the result is dropped.
 */
package cn.gardario.proguard;

import android.os.AsyncTask;

import cn.gardario.common.JsonTool;
import cn.gardario.vui.interfaces.IPoiListener;
import cn.gardario.vui.modes.LocationInfo;
import cn.gardario.vui.modes.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessPoiSearchTask extends AsyncTask<String, Integer, List<PoiInfo>> {

    /**
     * Receives the result in onPostExecute; while it is null, results are discarded.
     */
    private IPoiListener listener;

    /**
     * Returns null when status is not the string "OK" or JSON parsing throws; otherwise a list,
     * possibly empty, with one PoiInfo per "businesses" entry in array order.
     */
    private List<PoiInfo> parseBusinesses(String response) {
        try {
            JSONObject jobj = JsonTool.parseToJSONObject(response);
            String status = jobj.getString("status");
            if (!"OK".equals(status)) {
                return null;
            }

            JSONArray jArray = JsonTool.getJsonArray(jobj, "businesses");
            List<PoiInfo> list = new ArrayList<PoiInfo>();

            for (int i = 0; i < jArray.length(); i++) {
                PoiInfo poiInfo = new PoiInfo();
                JSONObject jo = JsonTool.getJSONObject(jArray, i);
                poiInfo.mId = JsonTool.getJsonValue(jo, "business_id", "");
                poiInfo.mName = JsonTool.getJsonValue(jo, "name", "");
                poiInfo.mBranchName = JsonTool.getJsonValue(jo, "branch_name", "");
                // Absent fields fall back to defaults: -1 for distance and an empty string for the
                // text fields.
                poiInfo.mDistance = JsonTool.getJsonValue(jo, "distance", -1);

                // When "categories" is absent mCategories stays null, so readers must check it
                // before use; the same holds for mRegions below.
                JSONArray categories = JsonTool.getJsonArray(jo, "categories");
                if (categories != null) {
                    poiInfo.mCategories = new String[categories.length()];
                    for (int j = 0; j < categories.length(); j++) {
                        String category = categories.getString(j);
                        poiInfo.mCategories[j] = category;
                    }
                }

                JSONArray regions = JsonTool.getJsonArray(jo, "regions");
                if (regions != null) {
                    poiInfo.mRegions = new String[regions.length()];
                    for (int j = 0; j < regions.length(); j++) {
                        poiInfo.mRegions[j] = regions.getString(j);
                    }
                }

                // The rating is read as a string and then parsed, e.g. "4.5" gives 4.5f and an
                // absent rating gives 0.0f.
                String avgRating = JsonTool.getJsonValue(jo, "avg_rating", "0.0");
                poiInfo.mRating = Float.parseFloat(avgRating);
                poiInfo.mAddr = JsonTool.getJsonValue(jo, "address", "");
                poiInfo.mTel = JsonTool.getJsonValue(jo, "telephone", "");
                poiInfo.mUrl = JsonTool.getJsonValue(jo, "business_url", "");
                poiInfo.mCity = JsonTool.getJsonValue(jo, "city", "");

                // A location is attached only when both coordinates exist; it gets type 0 and the
                // city already read from the same entry.
                if (jo.has("latitude") && jo.has("longitude")) {
                    double latitude = jo.getDouble("latitude");
                    double longitude = jo.getDouble("longitude");
                    LocationInfo locationInfo = new LocationInfo();
                    locationInfo.setLatitude(latitude);
                    locationInfo.setLongitude(longitude);
                    locationInfo.setCity(poiInfo.mCity);
                    locationInfo.setType(0);
                    poiInfo.mLocationInfo =locationInfo;
                }

                list.add(poiInfo);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected List<PoiInfo> doInBackground(String... params) {
        List<PoiInfo> list = null;
        if (params != null && params.length > 0) {
            String url = params[0];
            try {
                // Any exception from fetching or parsing leaves list null, which onPostExecute
                // reports as -102000.
                String response = OnlinePvrThread.fetchResponse(url, "GET", 30000);
                list = parseBusinesses(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    public void setListener(IPoiListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(List<PoiInfo> results) {
        super.onPostExecute(results);
        // A cancelled task or a task with no listener reports nothing.
        if (listener != null && !isCancelled()) {
            if (results != null && results.size() > 0) {
                listener.onPoiSearchResult(results, ErrorCodes.getError(0));
            } else {
                listener.onPoiSearchResult(results, ErrorCodes.getError(-102000));
            }
        }
    }

}

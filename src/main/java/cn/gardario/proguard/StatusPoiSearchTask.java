/*
 * Fetches a place search response over HTTP in the background and converts its "results" array
 * into PoiInfo entries for an IPoiListener. doInBackground reads the URL and, when given,
 * latitude, longitude and city; it fills an empty city through CityResolver, then fetches with a
 * 30000 timeout and calls parseResponse. The city must be settled before parsing, because
 * parseResponse stamps it on every entry and location. onPostExecute reports code 0 for a
 * non-empty list and -102000 otherwise.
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

public class StatusPoiSearchTask extends AsyncTask<String, Integer, List<PoiInfo>> {
    private IPoiListener listener;
    /**
     * Set from the request parameters in doInBackground and read by parseResponse; they are only
     * set when at least four parameters are given.
     */
    private String latitude;
    private String longitude;
    private String city;

    /**
     * Returns null on a null JSON object, a nonzero status, an absent or empty "results" array, or
     * a JSONException; any list it returns is non-empty.
     */
    private List<PoiInfo> parseResponse(String response) {
        List<PoiInfo> list = null;
        try {
            JSONObject jobj = JsonTool.parseToJSONObject(response);
            if (jobj != null) {
                // Success here is the integer status 0, unlike the "OK" string checked by
                // BusinessPoiSearchTask.
                int status = jobj.getInt("status");
                if (status == 0) {
                    JSONArray jArray = JsonTool.getJsonArray(jobj, "results");
                    int length = 0;
                    if (jArray != null) {
                        length = jArray.length();
                    }
                    PoiInfo poiInfo = null;
                    if (length > 0) {
                        // the result list is only handed out once every entry was parsed
                        List<PoiInfo> poiList = new ArrayList<PoiInfo>();
                        for (int i = 0; i < length; i++) {
                            poiInfo = new PoiInfo();
                            JSONObject jo = JsonTool.getJSONObject(jArray, i);
                            String uid = JsonTool.getJsonValue(jo, "uid", "");
                            String name = JsonTool.getJsonValue(jo, "name", "");
                            String telephone = JsonTool.getJsonValue(jo, "telephone", "");
                            String address = JsonTool.getJsonValue(jo, "address", "");
                            poiInfo.mId = uid;
                            poiInfo.mName = name;
                            poiInfo.mTel = telephone;
                            poiInfo.mAddr = address;
                            poiInfo.mCity = city;
                            // This source has no branch names, so every entry gets an empty one.
                            poiInfo.mBranchName = "";

                            JSONObject location = JsonTool.getJSONObject(jo, "location");
                            // A location is attached only when both lat and lng exist, with type 4
                            // and the resolved city.
                            if (location != null && location.has("lat") && location.has("lng")) {
                                double lat = location.getDouble("lat");
                                double lng = location.getDouble("lng");
                                LocationInfo locationInfo = new LocationInfo();
                                locationInfo.setLatitude(lat);
                                locationInfo.setLongitude(lng);
                                locationInfo.setCity(city);
                                locationInfo.setType(4);
                                poiInfo.mLocationInfo = locationInfo;
                            }
                            JSONObject detailInfo = JsonTool.getJSONObject(jo, "detail_info");
                            // Without "detail_info", distance, categories, rating and URL keep the
                            // PoiInfo defaults.
                            if (detailInfo != null) {
                                // An absent distance gives -1.
                                int distance = JsonTool.getJsonValue(detailInfo, "distance",
                                        -1);
                                poiInfo.mDistance = distance;
                                String tag = JsonTool.getJsonValue(detailInfo, "tag", "");
                                if (tag != null && !tag.equals("")) {
                                    // For example "food,cafe" gives the categories ["food",
                                    // "cafe"]; an empty tag leaves mCategories null.
                                    String[] splitTag = tag.split(",");
                                    poiInfo.mCategories = new String[splitTag.length];
                                    for (int j = 0; j < splitTag.length; j++) {
                                        poiInfo.mCategories[j] = splitTag[j];
                                    }
                                }
                                // Parsed from a string, e.g. "4.2" gives 4.2f and an absent rating
                                // gives 0.0f.
                                String rating = JsonTool.getJsonValue(detailInfo, "overall_rating",
                                        "0.0");
                                poiInfo.mRating = Float.parseFloat(rating);
                                String url = JsonTool.getJsonValue(detailInfo, "detail_url", "");
                                poiInfo.mUrl = url;
                            }
                            poiList.add(poiInfo);
                        }
                        list = poiList;
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected List<PoiInfo> doInBackground(String... params) {
        List<PoiInfo> list = null;
        if (params != null && params.length > 0) {
            String url = params[0];
            // With fewer than four parameters the coordinate and city fields keep their previous
            // values, which are null on a fresh task.
            if (params.length > 3) {
                latitude = params[1];
                longitude = params[2];
                city = params[3];
            }
            // An empty city is resolved from the coordinates before the fetch.
            if (city == null || city.equals("")) {
                city = CityResolver.getCity(latitude, longitude);
            }
            try {
                String response = OnlinePvrThread.fetchResponse(url, "GET", 30000);
                list = parseResponse(response);
            } catch (Exception ex) {
                ex.printStackTrace();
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

package com.youku.lib.data;

import org.json.JSONObject;

/**
 * One area of the weather area list (a row of my_area_ids).
 */
public class AreaInfo {
    public String areaid;
    public String province;
    public String city;
    public String district;
    public String num;

    /**
     * Fills the fields from one element of the "results" array; missing keys give "".
     */
    public void parseJson(JSONObject obj) {
        areaid = obj.optString("areaid");
        province = obj.optString("province");
        city = obj.optString("city");
        district = obj.optString("district");
        num = obj.optString("num");
    }
}

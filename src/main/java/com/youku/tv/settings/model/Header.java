/*
 * Settings tree node built from JSON. parseJson copies each scalar field, then walks the
 * "children" array recursively, so nesting of any depth becomes nested propertyList entries. For
 * each child, updateHeader then replaces the title, default value, preference key and array
 * resource ids with ids looked up by name through ResourceHelper, overriding any numeric ids the
 * JSON gave.
 */
package com.youku.tv.settings.model;

import android.os.Bundle;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.tv.settings.util.ResourceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Header implements Serializable {
    private static final long serialVersionUID = 890466181447347719L;
    public final static String STR_CHILDREN = "children";
    /**
     * Marks a header whose id has not been parsed.
     */
    public static final long HEADER_ID_UNDEFINED = -1;

    public long id = HEADER_ID_UNDEFINED;
    public int titleRes;
    public String title;

    public int iconRes;
    public String icon;

    public String fragment;
    public Bundle fragmentArguments;

    public int defValueRes;
    public String defValue;

    public String type;

    public int switchTitleRes;
    public String switchTitle;

    public int arrayRes;
    public String array;

    public String fileName;

    public String preferenceKey;
    public int preferenceKeyRes;
    public List<Header> propertyList;

    public void parseJson(JSONObject jsonObj) {
        if (jsonObj != null) {
            // id must be present as an integer string: a missing key yields an empty string, and
            // the NumberFormatException from Integer.valueOf is not caught by the JSONException
            // handler below.
            id = Integer.valueOf(jsonObj.optString("id"));
            titleRes = jsonObj.optInt("titleRes", 0);
            title = jsonObj.optString("title");

            iconRes = jsonObj.optInt("iconRes", 0);
            icon = jsonObj.optString("icon");

            defValueRes = jsonObj.optInt("defValueRes", 0);
            defValue = jsonObj.optString("defValue");

            type = jsonObj.optString("type");

            switchTitleRes = jsonObj.optInt("switchTitleRes", 0);
            switchTitle = jsonObj.optString("switchTitle");

            arrayRes = jsonObj.optInt("arrayRes", 0);
            array = jsonObj.optString("array");

            fileName = jsonObj.optString("fileName");

            preferenceKey = jsonObj.optString("preferenceKey");
            preferenceKeyRes = jsonObj.optInt("preferenceKeyRes", 0);
            fragment = jsonObj.optString("fragment");

            // parse children
            try {
                // The list is created whenever the key exists, so an empty or non-array children
                // value leaves an empty list rather than null.
                if (jsonObj.has(STR_CHILDREN)) {
                    propertyList = new ArrayList<Header>();

                    // This local array shadows the array field for the rest of the block.
                    JSONArray array = jsonObj.optJSONArray(STR_CHILDREN);

                    if (array != null && array.length() > 0) {
                        int length = array.length();
                        for (int index = 0; index != length; index++) {

                            // Each element must be a JSON object; any other type fails the cast
                            // with ClassCastException.
                            JSONObject item = (JSONObject) array.get(index);
                            Header header = new Header();
                            header.parseJson(item);
                            // Only children are resolved this way; the top-level header keeps the
                            // resource ids read from JSON, and iconRes and switchTitleRes are
                            // never resolved by name.
                            updateHeader(header);
                            propertyList.add(header);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves resource ids from the names held in the child's fields, replacing whatever
     * parseJson read for them.
     */
    private void updateHeader(Header header) {
        header.titleRes = ResourceHelper.getStringId(YoukuTVBaseApplication.mContext, header.title);
        header.defValueRes = ResourceHelper.getStringId(YoukuTVBaseApplication.mContext, header.defValue);
        header.preferenceKeyRes = ResourceHelper.getStringId(YoukuTVBaseApplication.mContext, header.preferenceKey);
        header.arrayRes = ResourceHelper.getArrayId(YoukuTVBaseApplication.mContext, header.array);
    }
}

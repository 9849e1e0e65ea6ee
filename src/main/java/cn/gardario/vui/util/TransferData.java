/*
 * Holds a type, a data string and a vendor that defaults to CommonPreference.vendor, and converts
 * them to and from JSON. readString fills the fields from a JSON object, and toString writes the
 * same three keys back.
 */
package cn.gardario.vui.util;

import cn.gardario.common.JsonTool;
import cn.gardario.preference.CommonPreference;

import java.io.Serializable;

import org.json.JSONObject;

public class TransferData implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static final String TAG = "TransferData";

    private String mVendor = CommonPreference.vendor;

    /**
     * 数据类型
     */
    private String mType = "";

    /**
     * 数据内容
     */
    private String mData = "";

    /**
     * 获取数据内容
     */
    public String getData()
    {
        return mData;
    }

    /**
     * 获取数据类型
     */
    public String getType()
    {
        return mType;
    }

    /**
     * 从JSON格式解析
     */
    public void readString(String userData)
    {
        JSONObject jsonObj = JsonTool.parseToJSONObject(userData);
        // When parsing yields null, all three fields keep their earlier values. Otherwise each
        // field is overwritten by getJsonValue with "" passed as the default, so vendor is
        // replaced as well, not kept.
        if (jsonObj != null)
        {
            mType = JsonTool.getJsonValue(jsonObj, "type", "");
            mData = JsonTool.getJsonValue(jsonObj, "data", "");
            mVendor = JsonTool.getJsonValue(jsonObj, "vendor", "");
        }
    }

    /**
     * 设置数据内容
     */
    public void setData(String data)
    {
        mData = data;
    }

    /**
     * 设置数据类型
     */
    public void setType(String type)
    {
        mType = type;
    }

    /**
     * 转为JSON格式表述
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // JSONObject.quote adds the surrounding quotes and escapes quotes and backslashes, so data
        // x"y is written as "x\"y" and the output stays valid JSON.
        sb.append("\"type\": ").append(JSONObject.quote(mType)).append(",");
        sb.append("\"data\" : ").append(JSONObject.quote(mData)).append(",");
        sb.append("\"vendor\" : ").append(JSONObject.quote(mVendor));
        sb.append("}");
        return sb.toString();
    }
}

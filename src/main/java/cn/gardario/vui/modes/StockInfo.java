/*
 * Reads quote fields from the wrapped JSON on each call, one key per getter; getCode reads "id".
 */
package cn.gardario.vui.modes;

import org.json.JSONObject;

/**
 * A stock quote as the semantic result carries it.
 */
public class StockInfo {
	private JSONObject json;

	public StockInfo(JSONObject json) {
		this.json = json;
	}

	private String get(String key) {
		// A missing key or explicit JSON null gives null, not the text "null"; a number 12.5 comes
		// back as "12.5".
		return json.isNull(key) ? null : json.optString(key, null);
	}

	public String getName() { return get("name"); }
	public String getCode() { return get("id"); }
	public String getCurrentPrice() { return get("currentPrice"); }
	/**
	 * The only numeric getter: a missing or non-numeric value reads as 0.
	 */
	public double getChangeAmount() { return json.optDouble("changeAmount", 0); }
	public String getChangeRate() { return get("changeRate"); }
	public String getHighestPrice() { return get("highPrice"); }
	public String getLowestPrice() { return get("lowPrice"); }
	public String getTodayOpeningPrice() { return get("openingPrice"); }
	public String getYesterdayClosingPrice() { return get("closingPrice"); }
	public String getTurnover() { return get("turnover"); }
	public String getUpdateTime() { return get("updateTime"); }
	public String getChartImgUrl() { return get("chartImgUrl"); }
}

/*
 * Reads a stock answer from the parsed json. hasResult tells whether a "data" object is present,
 * and stockInfo wraps the object under data.result.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.vui.modes.StockInfo;

import org.json.JSONObject;

/**
 * A stock question; the service answers with the quote in data.result.
 */
public class StockRequest extends DomainMessage {
	public boolean hasResult;
	public StockInfo stockInfo;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		JSONObject data = JsonTool.getJSONObject(json, "data");
		hasResult = data != null;
		JSONObject quote = JsonTool.getJSONObject(data, "result");
		// hasResult can be true while stockInfo is null, when data holds no result object.
		stockInfo = quote == null ? null : new StockInfo(quote);
	}
}

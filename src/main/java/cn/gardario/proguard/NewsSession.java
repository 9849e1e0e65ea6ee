/*
 * Holds a news or novel request whose keyword and url are read through intentValue after the base
 * parsing.
 */
package cn.gardario.proguard;

import org.json.JSONObject;

/**
 * A news or novel search.
 */
public class NewsSession extends DomainMessage {
	public String keyword;
	public String url;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		keyword = intentValue("keyword");
		url = intentValue("url");
	}
}

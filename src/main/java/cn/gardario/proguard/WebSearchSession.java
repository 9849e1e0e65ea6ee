/*
 * After the base class parses the result, reads the keyword, url and channel intent values into
 * the fields; channel becomes searchEngine.
 */
package cn.gardario.proguard;

import org.json.JSONObject;

/**
 * A web search with an optional engine.
 */
public class WebSearchSession extends DomainMessage {
	public String keyword;
	public String url;
	public String searchEngine;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		keyword = intentValue("keyword");
		url = intentValue("url");
		searchEngine = intentValue("channel");
	}
}

/*
 * Copies the intent's dishName into keyword and its url into url after the base parse; each is
 * null when absent.
 */
package cn.gardario.proguard;

import org.json.JSONObject;

/**
 * A recipe search.
 */
public class CookbookSession extends DomainMessage {
	public String keyword;
	public String url;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		keyword = intentValue("dishName");
		url = intentValue("url");
	}
}

/*
 * After the base class parses the result, reads the name and url intent values; name is stored as
 * keyword.
 */
package cn.gardario.proguard;

import org.json.JSONObject;

/**
 * A website to open.
 */
public class WebsiteSession extends DomainMessage {
	public String keyword;
	public String url;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		keyword = intentValue("name");
		url = intentValue("url");
	}
}

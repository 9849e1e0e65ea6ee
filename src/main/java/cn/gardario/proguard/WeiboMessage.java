/*
 * After the base class parses the result, keeps the vendor intent value in vendor.
 */
package cn.gardario.proguard;

import org.json.JSONObject;

/**
 * A microblog to post.
 */
public class WeiboMessage extends DomainMessage {
	public String vendor;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		vendor = intentValue("vendor");
	}
}

/*
 * Holds a shopping search whose keyword is read through intentValue after the base parsing.
 */
package cn.gardario.proguard;

import org.json.JSONObject;

/**
 * A shopping search.
 */
public class ShoppingInput extends DomainMessage {
	public String keyword;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		keyword = intentValue("keyword");
	}
}

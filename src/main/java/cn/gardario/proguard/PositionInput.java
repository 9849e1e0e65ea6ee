/*
 * Holds a place to locate: city from the intent key "city" and position from "poi", both read
 * after the base parsing.
 */
package cn.gardario.proguard;

import org.json.JSONObject;

/**
 * A request to locate a place.
 */
public class PositionInput extends DomainMessage {
	public String city;
	public String position;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		city = intentValue("city");
		position = intentValue("poi");
	}
}

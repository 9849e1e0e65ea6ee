/*
 * Holds a route's start and end, each a city and a place. They are read after the base parsing
 * from the intent keys startLoc_city, startLoc_poi, endLoc_city and endLoc_poi.
 */
package cn.gardario.proguard;

import org.json.JSONObject;

/**
 * A route request between two places.
 */
public class RouteInput extends DomainMessage {
	public String fromCity;
	public String fromPosition;
	public String toCity;
	public String toPosition;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		fromCity = intentValue("startLoc_city");
		fromPosition = intentValue("startLoc_poi");
		toCity = intentValue("endLoc_city");
		toPosition = intentValue("endLoc_poi");
	}
}

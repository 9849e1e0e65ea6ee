package cn.gardario.proguard;

import org.json.JSONObject;

/**
 * A place (POI) search near the user or in a city.
 */
public class PlaceSearchMode extends DomainMessage {
	public String action;
	public String category;
	public String city;
	public String position;
	public String searchType;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		action = intentValue("action");
		category = intentValue("category");
		city = intentValue("city");
		position = intentValue("poi");
		searchType = intentValue("searchType");
	}
}

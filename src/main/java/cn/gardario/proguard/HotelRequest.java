/*
 * Holds a hotel search. After the base parsing, each of the five public fields is read through the
 * inherited intentValue under the key of the same name.
 */
package cn.gardario.proguard;

import org.json.JSONObject;

/**
 * A hotel search.
 */
public class HotelRequest extends DomainMessage {
	public String city;
	public String location;
	public String checkinDate;
	public String checkoutDate;
	public String ratings;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		city = intentValue("city");
		location = intentValue("location");
		checkinDate = intentValue("checkinDate");
		checkoutDate = intentValue("checkoutDate");
		ratings = intentValue("ratings");
	}
}

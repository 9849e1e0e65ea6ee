/*
 * Holds a train or flight query. kind is fixed by the constructor, and the other fields are read
 * through intentValue after the base parsing.
 */
package cn.gardario.proguard;

import org.json.JSONObject;

/**
 * A train or flight ticket query.
 */
public class TrainRequest extends DomainMessage {
	public String origin;
	public String destination;
	public String date;
	public String time;
	public String returnDate;
	public String ticketType;
	public String transfer;
	public String answerText;
	/** "TRAIN" or "FLIGHT" */
	public String kind;

	public TrainRequest(String kind) {
		this.kind = kind;
	}

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		// origin and destination come from startLoc_city and endLoc_city, so they hold cities
		// only; date and time read startDate and startTime.
		origin = intentValue("startLoc_city");
		destination = intentValue("endLoc_city");
		date = intentValue("startDate");
		time = intentValue("startTime");
		returnDate = intentValue("returnDate");
		ticketType = intentValue("ticketType");
		transfer = intentValue("transfer");
		answerText = intentValue("answerText");
	}
}

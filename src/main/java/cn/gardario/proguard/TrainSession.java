/*
 * Handles train and flight queries by resolving origin and destination, filling a missing side
 * from the current city held in ReplyStrings. Depending on the inherited silent flag, it replies
 * either with a web page link (WEB_SHOW) or with raw fields for the UI (UI_HANDLE_SHOW). When a
 * side is missing and no current city is known, handle shows a locating message, asks the
 * LocationService for a fix through the listener created here, and leaves the session open instead
 * of finishing. The trip fields live on the instance and persist across calls.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.ReplyStrings;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.LocationService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainSession extends BaseSession {
	private static final String[] domains = {
		"cn.gardario.train",
		"DOMAIN_RECOGNIZER",
		"DOMAIN_LOCAL",
		"UNKNOWN",
		"cn.gardario.flight"
	};
	private LocationService locator;
	/**
	 * Read only in the flight branch: when true and no city is known, a UI reply with CURRENT_CITY
	 * placeholders is sent instead of another location request.
	 */
	private boolean locationReady = false;
	private ILocationListener locationListener = new TrainLocationListener(this);
	/**
	 * Recomputed on each handle call from ReplyStrings.currentCity; true only for a non-null,
	 * non-empty city.
	 */
	private boolean hasLocation;
	//返回航班/火车结果主要数据
	String code;
	String destination;
	String origin;
	String transfer;
	String ticketType;
	String tripType; //FLIGHT/TRAIN
	String domain;	
	String date;
	String returnDate;
	String answerText;
	private String time;

	/**
	 * Encodes both cities as UTF-8 and fills one of two URL templates: one-way when backDate is
	 * null, round-trip otherwise. sortType maps to the sort flag of the one-way form: PRICE_DESC
	 * gives 3, DEPART_TIME_ASC 2, DEPART_TIME_DESC 4, and PRICE_ASC or anything else 1. A null
	 * city makes URLEncoder throw NullPointerException, so callers check for null first.
	 */
	public static String buildFlightUrl(String startCity, String destCity, String startDate, String backDate, String sortType) {
		String cs = null;
		String ds = null;
		try {
			cs = URLEncoder.encode(startCity, "utf-8");
			ds = URLEncoder.encode(destCity, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String url;
		int flag = 1 ;//默认为价格升序排列
		if ("PRICE_ASC".equals(sortType)) {
			flag = 1;
		}else if ("PRICE_DESC".equals(sortType)) {
			flag = 3;
		}else if ("DEPART_TIME_ASC".equals(sortType)) {
			flag = 2;
		}else if ("DEPART_TIME_DESC".equals(sortType)) {
			flag = 4;
		}
		// For example, a null backDate with sortType DEPART_TIME_DESC yields the one-way list with
		// sort=4, while a non-null backDate drops the sort flag entirely.
		if (backDate == null) {
			url =  "http://touch.qunar.com/flightList.jsp?" + 
					"flightType=oneWay&startCity=%1$s&destCity=%2$s&startDate=%3$s&sort=%4$d";
			url = String.format(url, cs, ds, startDate, flag);
		} else {
			url =  "http://touch.qunar.com/h5/flight/flightlist?" +
					"startCity=%1$s&destCity=%2$s&startDate=%3$s&backDate=%4$s&flightType=roundWay";
			url = String.format(url, cs, ds, startDate, backDate);
		}
		return url;
	}

	/**
	 * Wraps the flight URL as result.url beside the answer text; the encoded names computed here
	 * feed only the debug log.
	 */
	private JSONObject buildTrainResult(String start, String end, String date, String backDate, String sortType, String answer) {
		String cs = null;
		String ds = null;
		try {
			cs = URLEncoder.encode(start, "utf-8");
			ds = URLEncoder.encode(end, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LogUtil.d("TrainSession", "start:" + start + "  " + cs + "  end: " + end + "  " + ds);
		
		JSONObject result = new JSONObject();
		String url = buildFlightUrl(start, end, date, backDate, sortType);
		JSONObject infoJson = new JSONObject();
		putJsonAndReturn(infoJson, "url", url);
		
		putJsonAndReturn(result, "answer", answer);
		putJsonAndReturn(result, "result", infoJson);
		
		return result;
	}
	
	/**
	 * 
	 * @param start 出发城市
	 * @param end 结束城市
	 * @param answerText 回复
	 * 
	 */
	final SessionResponse buildTrainWebShow(String domain, String start, String end, String answerText, String code) {
		// Returns null when either city is missing, so the caller can substitute the city-null
		// error.
		SessionResponse json = null;
		if (start == null || end == null) {
			return json;
		}
		
		json = new SessionResponse();
		json.state = "SESSION_END";
		json.type = "WEB_SHOW";
		json.domain = domain;
		json.code = this.code;
		json.data = buildTrainListResult(start, end, answerText);
		return json;
	}
	
	/**
	 * 交给界面处理的结果
	 * @param service 服务
	 * @param origin 起点
	 * @param destination 终点
	 * @param date 日期
	 * @param ticketType 写入 start_time
	 * @param transfer 写入 return_date
	 */
	final SessionResponse buildUiShow(String service, String origin, String destination, String date, String ticketType, String transfer){
		// Returns null when either city is missing; otherwise nests the five fields under
		// data.result. A null date, ticketType or transfer is simply absent from the output, since
		// JSONObject.put with a null value removes the key.
		SessionResponse response = null;
		if(origin == null || destination==null){
			return response;
		}
		
		response = new SessionResponse();
		response.state = "SESSION_END";
		response.type = "UI_HANDLE_SHOW";
		response.domain = service;
		response.code = this.code;
		JSONObject result = new JSONObject();
		putJsonAndReturn(result, "start_city", origin);
		putJsonAndReturn(result, "destination", destination);
		putJsonAndReturn(result, "start_date", date);
		putJsonAndReturn(result, "start_time", ticketType);
		putJsonAndReturn(result, "return_date", transfer);
		JSONObject data = new JSONObject();
		putJsonAndReturn(data, "result", result);
		response.data = data;
		
		return response;
	}
	/**
	 * Unlike the flight link, this one takes no date or sort order; the answer text sits beside
	 * it, as in buildTrainResult.
	 */
	private JSONObject buildTrainListResult(String start, String end, String answer) {
		String cs = null;
		String ds = null;
		try {
			cs = URLEncoder.encode(start, "utf-8");
			ds = URLEncoder.encode(end, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		JSONObject result = new JSONObject();
		String url = "http://touch.qunar.com/trainList.jsp?searchType=twoStation&" + 
				"startstation=%1$s&endstation=%2$s";
		url = String.format(url, cs, ds);
		JSONObject infoJson = new JSONObject();
		putJsonAndReturn(infoJson, "url", url);
		
		putJsonAndReturn(result, "answer", answer);
		putJsonAndReturn(result, "result", infoJson);
		
		return result;
	}
	
	/**
	 * Prints and swallows JSONException, then returns the same object so calls can be chained.
	 */
	private JSONObject putJsonAndReturn(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * @param origin	始发地
	 * @param destination	目的地
	 * @param answerText	回复
	 */
	final SessionResponse buildFlightWebShow(String origin, String destination,                  
			String date, String backDate, String sortType, String answerText){
		// Returns null on a missing city, like the other builders; domain and code come from the
		// fields set by handle, so handle must assign them first.
		SessionResponse response = null;
		if(origin == null || destination==null){
			return response;
		}
		
		response = new SessionResponse();
		response.state = "SESSION_END";
		response.type = "WEB_SHOW";
		response.domain = this.domain;
		response.code = this.code;
		response.data = buildTrainResult(origin, destination, date, backDate, sortType, answerText);
		
		return response;
	}
	
	@Override
	public void handle(DomainMessage msg) {
		// The base handler runs for every message, before any domain check.
		super.handle(msg);
		hasLocation = (ReplyStrings.currentCity != null && !ReplyStrings.currentCity.equals(""));
		requestId = String.valueOf(msg.requestId);
		SessionResponse json = null;
		if ("cn.gardario.train".equals(msg.domain)) {
			captureIds(msg);
			TrainRequest smsg = (TrainRequest)msg;
			tripType = "TRAIN";
			ticketType = smsg.ticketType;
			date = smsg.date;
			time = smsg.time;
			answerText = smsg.answerText;
			
			domain = "cn.gardario.train";
			code = smsg.code;
			// Empty or missing cities become the CURRENT_CITY marker, so the check below treats
			// both cases the same way.
			if (smsg.origin == null || smsg.origin.equals("")) smsg.origin = "CURRENT_CITY";
			if (smsg.destination == null || smsg.destination.equals("")) smsg.destination = "CURRENT_CITY";
			
			if (smsg.destination.equals("CURRENT_CITY") || smsg.origin.equals("CURRENT_CITY")) {
				// If both sides are missing, the destination test wins: origin stays CURRENT_CITY
				// and only the destination is replaced by the current city. Without a known city,
				// the side being filled keeps whatever the field held before.
				if (smsg.destination.equals("CURRENT_CITY")) {
					origin = smsg.origin;
					if (hasLocation) destination = ReplyStrings.currentCity;
				} else if (smsg.origin.equals("CURRENT_CITY")) {
					destination = smsg.destination;
					if (hasLocation) origin = ReplyStrings.currentCity;
				}
				if(hasLocation){
					answerText = "为您找到" + date + "从" + origin + "到" + destination + "的火车 ";
					// silent selects the UI reply with raw fields; otherwise the reply is a
					// WEB_SHOW with the train list link.
					if (!silent) {
						json = buildTrainWebShow(msg.domain, origin, destination, answerText, this.code);
					} else {
						json = buildUiShow(msg.domain, origin, destination, date, ticketType, null);
					}
					if (json == null) {
						json = ErrorResponse.createError(domain, requestId, "SESSION_ERROR_TRIP_CITY_NULL",
								new String[] { ReplyStrings.tripCityNullAnswer, code });
					}
					init(json.toString(), domain, code);
					finish();
				}else{
			    	// No city is known: a locating message is shown and a location request is
			    	// made, but finish is not called, so the session remains open.
			    	ShowMessage showMsg = new ShowMessage();
			        showMsg.text = ReplyStrings.locatingAnswer;
			        showMsg.domain = msg.domain;
			        showMsg.code = msg.code;
			        init(showMsg.toString(), domain, code);
					locator.requestLocation(locationListener);
				}
			} else {
				origin = smsg.origin;
				destination = smsg.destination;
				// The message's own answer text takes priority; the generated sentence is only a
				// fallback.
				if(answerText == null){
					answerText = "已经为您查询" + date + "从" + origin +  "到" + destination + "的火车 ";
				}
				if (!silent) {
					json = buildTrainWebShow(msg.domain, origin, destination, answerText, this.code);
				} else {
					json = buildUiShow(msg.domain, origin, destination, date, ticketType, null);
				}
				if (json == null) {
					json = ErrorResponse.createError(domain, requestId, "SESSION_ERROR_TRIP_CITY_NULL",
							new String[] { ReplyStrings.tripCityNullAnswer, code });
				}
				init(json.toString(), domain, code);
				finish();
			}
		}else if ("cn.gardario.flight".equals(msg.domain)) {
			captureIds(msg);
			TrainRequest fmsg = (TrainRequest) msg;
			tripType = "FLIGHT";
			ticketType = fmsg.ticketType;
			date = fmsg.date;
			time = fmsg.time;
			answerText = fmsg.answerText;
			returnDate = fmsg.returnDate;
			domain = "cn.gardario.flight";
			code = fmsg.code;
			// code must not be null here. An ANSWER code replies with the message's answer text
			// and ends the session without any city handling.
			if (code.equals("ANSWER")) {
				String error = fmsg.answer;
				json = ErrorResponse.createAnswer(domain, String.valueOf(msg.requestId), new String[]{error});
				init(json.toString(), domain, code);
				finish();
				return;
			}
			
			// transfer keeps its earlier value when the message has none.
			if (fmsg.transfer != null && !fmsg.transfer.equals("")) {
				transfer = fmsg.transfer;
			}
			LogUtil.d("TrainSession", "origin: " + fmsg.origin + " destination:" + fmsg.destination);
			// These two checks turn missing cities into the marker and pre-fill the known side;
			// the branch below assigns both sides again, so the final values come from there.
			if (fmsg.origin == null || fmsg.origin.equals("") || fmsg.origin.equals("CURRENT_CITY")) {
				fmsg.origin = "CURRENT_CITY";
				destination = fmsg.destination;
			}
			if (fmsg.destination == null || fmsg.destination.equals("") || fmsg.destination.equals("CURRENT_CITY")) {
				fmsg.destination = "CURRENT_CITY";
				origin = fmsg.origin;
			}
			LogUtil.d("TrainSession", "origin: " + origin + " destination:" + destination);
			if (fmsg.origin.equals("CURRENT_CITY") || fmsg.destination.equals("CURRENT_CITY")) {
				if (fmsg.destination.equals("CURRENT_CITY")) {
					origin = fmsg.origin;
					if(hasLocation){
						destination = ReplyStrings.currentCity;
					}
				} else if (fmsg.origin.equals("CURRENT_CITY")) {
					destination = fmsg.destination;
					if(hasLocation){
						origin = ReplyStrings.currentCity;
					}
				}
				if(hasLocation){
					answerText = "已经为您查询" + date + origin + "到"
							+ destination + "的航班。";
					if (!silent) {
						json = buildFlightWebShow(origin, destination, date, transfer, returnDate, answerText);
					} else {
						json = buildUiShow(msg.domain, origin, destination, date, ticketType, transfer);
					}
					if (json == null) {
						json = ErrorResponse.createError(domain, requestId, "SESSION_ERROR_TRIP_CITY_NULL",
								new String[] { ReplyStrings.tripCityNullAnswer, code });
					}
					init(json.toString(), domain, code);
					finish();
				} else {
					// While locationReady is false, a location request is made and the session
					// stays open. When it is true, the reply goes to the UI with the marker on
					// each unresolved side, and the session finishes.
					if (!locationReady) {
						ShowMessage showMsg = new ShowMessage();
				        showMsg.text = ReplyStrings.locatingAnswer;
				        showMsg.domain = domain;
				        showMsg.code = code;
				        init(showMsg.toString(), domain, code);
						locator.requestLocation(locationListener);
					} else {
						if (origin == null || "".equals(origin)) {
							origin = "CURRENT_CITY";
						}
						if (destination == null || "".equals(destination)) {
							destination = "CURRENT_CITY";
						}
						json = buildUiShow(msg.domain, origin, destination, date, ticketType, transfer);
						init(json.toString(), domain, code);
						finish();
					}
				}
			} else {
				// Both cities are given, so no location is needed and the reply is built straight
				// from the message.
				origin = fmsg.origin;
				destination = fmsg.destination;
				if (!silent) {
					json = buildFlightWebShow(origin, destination, date, transfer, returnDate, answerText);
				} else {
					json = buildUiShow(msg.domain, origin, destination, date, ticketType, transfer);
				}
				if (json == null) {
					json = ErrorResponse.createError(domain, requestId, "SESSION_ERROR_TRIP_CITY_NULL",
							new String[] { ReplyStrings.tripCityNullAnswer, code });
				}
				init(json.toString(), domain, code);
				finish();
			}
		}
	}
	
	/**
	 * Must be called before a message that needs the current city, since handle calls
	 * requestLocation on this service.
	 */
	public void setListener(LocationService l) {
		locator = l;
	}

	@Override
	public boolean accepts(DomainMessage msg) {
		boolean accepted = false;
		for (int i = 0; i < domains.length; i ++) {
			// msg.domain is dereferenced, so a message without a domain throws instead of being
			// rejected.
			if (msg.domain.equals(domains[i])) {
				accepted = true;
				break;
			}
		}
		return accepted;
	}
}

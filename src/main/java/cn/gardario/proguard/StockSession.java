/*
 * Answers stock queries. handle takes a stock request and builds either a STOCK_SHOW reply from
 * its quote data or a plain answer. It serializes the reply through init and closes with finish,
 * which also notifies the listener given to setListener. stockResult copies the quote fields into
 * a nested result object and composes a spoken sentence from the price change. Only the single
 * stock domain is accepted.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.preference.ReplyStrings;
import cn.gardario.vui.interfaces.ISessionListener;
import cn.gardario.vui.modes.StockInfo;

import org.json.JSONObject;

public class StockSession extends BaseSession {
	private static final String[] domains = {
		"cn.gardario.stock"
	};
	private String domain;
	private String code;
	/**
	 * Set through setListener; finish calls it unconditionally, so it must be set before any
	 * message is handled.
	 */
	private ISessionListener sessionListener;
	
	/**
	 * Used when a result came back without quote data; with a null error only the not-found answer
	 * is written, with no error code entry.
	 */
	private JSONObject errorResult(ErrorUtil error) {
		JSONObject result = new JSONObject();
		putJsonIfNotEmpty(result, "answer", ReplyStrings.stockNotFoundAnswer);
		if (error != null) {
			putJsonIfNotEmpty(result, ReplyStrings.errorCodeKey, String.valueOf(error.code));
		}
		return result;
	}

	private JSONObject stockResult(StockInfo info) {
		String image_url = info.getChartImgUrl();
		String name = info.getName();
		String code = info.getCode();
		String cuprice = info.getCurrentPrice();
		// The change amount is numeric so its sign can pick the wording; it is stored through
		// String.valueOf, so 0 becomes "0.0".
		double addprice = info.getChangeAmount();
		String rangep = info.getChangeRate();
		String exchange = info.getTurnover();
		String max_price = info.getHighestPrice();
		String min_price = info.getLowestPrice();
		String time = info.getUpdateTime();
		String oprice = info.getYesterdayClosingPrice();
		String tprice = info.getTodayOpeningPrice();
		
		JSONObject result = new JSONObject();
		putJsonIfNotEmpty(result, "imageUrl", image_url);
		putJsonIfNotEmpty(result, "name", name);
		putJsonIfNotEmpty(result, "code", code);
		putJsonIfNotEmpty(result, "currentPrice", cuprice);
		putJsonIfNotEmpty(result, "changeAmount", String.valueOf(addprice));
		putJsonIfNotEmpty(result, "changeRate", rangep);
		putJsonIfNotEmpty(result, "turnOver", exchange);
		putJsonIfNotEmpty(result, "highestPrice", max_price);
		putJsonIfNotEmpty(result, "lowestPrice", min_price);
		putJsonIfNotEmpty(result, "updateTime", time);
		putJsonIfNotEmpty(result, "yesterdayClosePrice", oprice);
		putJsonIfNotEmpty(result, "todayOpenPrice", tprice);
		String answer = name + "当前的股价是" + cuprice + "元，";
		// The sign chooses the clause: 0.35 adds a rise of 0.35 and the rate, -1.2 adds a fall of
		// 1.2 via Math.abs, and exactly 0 leaves only the current-price sentence.
		if (addprice > 0) {
			answer = answer + "上涨" + addprice + "元";
			answer = answer + "， 涨幅为" + rangep;
		} else if (addprice < 0) {
			answer = answer + "下跌" + Math.abs(addprice) + "元";
			answer = answer + "， 跌幅为" + rangep;
		}
		
		JSONObject json = new JSONObject();
		putJsonIfNotEmpty(json, "answer", answer);
		putJson(json, "result", result);
		return json;
	}

	@Override
	public String getDomain() {
		// A fixed session label, not the stock domain string used in replies.
		return "StockSession";
	}

	@Override
	public void handle(DomainMessage msg) {
		String answer = ReplyStrings.stockNotFoundAnswer;
		domain = "cn.gardario.stock";
		SessionResponse json = null;
		// Recorded for every message, including ones from other domains that produce no reply.
		requestId = String.valueOf(msg.requestId);
		if ("cn.gardario.stock".equals(msg.domain)) {
			captureIds(msg);
			StockRequest smsg = (StockRequest)msg;
			code = smsg.code;
			// hasResult separates a completed lookup, with or without a quote, from one that only
			// carries an answer text; the latter falls back to the not-found answer when
			// smsg.answer is null.
			if (smsg.hasResult) {
				json = new SessionResponse();
				json.state = "SESSION_END";
				json.type = "STOCK_SHOW";
				json.domain = domain;
				json.code = code;
				if (smsg.stockInfo == null) {
					json.data = errorResult(null);
				} else {
					json.data = stockResult(smsg.stockInfo);
				}				
				init(json.toString(), domain, code);
				finish();
			} else {
				if (smsg.answer != null)
					answer = smsg.answer;
				json = ErrorResponse.createAnswer(domain, requestId, new String[] { answer, code });
				init(json.toString(), domain, code);
				finish();
			}
		}
	}
	
	public void setListener(ISessionListener l) {
		sessionListener = l;
	}

	@Override
	public boolean accepts(DomainMessage msg) {
		boolean accepted = false;
		for (int i = 0; i < domains.length; i ++) {
			if (msg.domain.equals(domains[i])) {
				accepted = true;
				break;
			}
		}
		return accepted;
	}

	@Override
	public void finish() {
		// The base finish runs first, then the listener is told the session ended.
		super.finish();
		sessionListener.onSessionFinished();
	}
}

/*
 * Answers TV queries from the tv domain only; the other accepted domains pass through handle with
 * no reply. In silent mode it sends a UI_HANDLE_SHOW search request carrying the channel as
 * keyword. Otherwise it shows the lookup result or a not-found answer. In both cases finish
 * follows.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.ReplyStrings;

import org.json.JSONObject;

public class TvSession extends BaseSession {
	private String domain;
	private String code;
	private static final String[] domains = {
		"cn.gardario.tv",
		"DOMAIN_RECOGNIZER",
	    "DOMAIN_LOCAL",
		"UNKNOWN"
	};
	
	/**
	 * A non-null result is passed through as data, with the request's tvCode as display type.
	 * Without one, a TALK_SHOW names the channel when it is known, so channel X gives 没有查询到X的信息.
	 */
	private void showTvResult(DomainMessage msg) {
		TvRequest tvReq = (TvRequest) msg;
		SessionResponse json = new SessionResponse();
		json.state = "SESSION_END";
		if (tvReq.result != null) {
			json.type = tvReq.tvCode;
			json.data = tvReq.result;
		} else {
			json.type = "TALK_SHOW";
			JSONObject result = new JSONObject();
			if (tvReq.channel != null) {
				String relult = "没有查询到" + tvReq.channel + "的信息";
				putJsonIfNotEmpty(result, "answer", relult);
			} else {
				putJsonIfNotEmpty(result, "answer", ReplyStrings.tvNotFoundAnswer);
			}
			json.data = result;
		}
		json.domain = domain;
		json.code = code;

		init(json.toString(), domain, code);
	}
	
	private void showSearchResult(DomainMessage msg) {
		TvRequest smsg = (TvRequest) msg;
		String channel = smsg.channel;
		SessionResponse json = new SessionResponse();
		json.state = "SESSION_END";
		json.type = "UI_HANDLE_SHOW";
		json.domain = domain;
		json.code = code;
		JSONObject result = new JSONObject();
		// A null channel leaves the phrase without a name; the keyword entry is added only for a
		// non-empty channel.
		putJsonIfNotEmpty(result, "answer", "正在为您搜索" + (channel != null ? channel : "") + "节目");
		JSONObject res = new JSONObject();
		putJsonIfNotEmpty(res, "service", domain);
		putJsonIfNotEmpty(res, "code", code);
		if (channel != null && !channel.equals(""))
			putJsonIfNotEmpty(res, "keyword", channel);
		putJson(result, "result", res);
		json.data = result;
		init(json.toString(), domain, code);
	}

	@Override
	public void handle(DomainMessage msg) {
		LogUtil.e("TVSession", "putMode in TVSession..");
		domain = "cn.gardario.tv";
		if ("cn.gardario.tv".equals(msg.domain)) {
			captureIds(msg);
			TvRequest smsg = (TvRequest)msg;
			// tvCode serves as the reply code here and, in showTvResult, also as the display type.
			code = smsg.tvCode;
			LogUtil.i("TVSession", "TVSession.mCode." + code);
			if (silent) {
				showSearchResult(msg);
			} else {
				showTvResult(msg);
			}
			finish();
		}
	}

	@Override
	public boolean accepts(DomainMessage msg) {
		boolean accepted = false;
		for (int i = 0; i < domains.length; i ++) {
			if (domains[i].equals(msg.domain)) {
				accepted = true;
				break;
			}
		}
		return accepted;
	}

}

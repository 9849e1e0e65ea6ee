/*
 * Handles requests to open, exit or uninstall apps. An app-domain message looks up apps through
 * the injected AppOperator. It then ends the session with the single match, shows a numbered list
 * when several match, or sends an error. After a list, a local event of type 2 picks an entry by
 * index from matchedApps, which is kept between calls together with sessionId and actionVerb. In
 * silent mode the lookup is skipped and a UI-handle reply is sent instead. Replies leave through
 * init, and most branches end with finish.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.ReplyStrings;
import cn.gardario.vui.interfaces.AppOperator;
import cn.gardario.vui.modes.AppInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用会话类
 */
public class AppSession extends BaseSession {
	/**
	 * "UNKNOWN" is accepted, but handle has no branch for it, so such a message produces no reply.
	 */
	private static final String[] supportedDomains = {
			"cn.gardario.appmgr", "DOMAIN_LOCAL", "UNKNOWN" };

	private AppOperator appManager;

	private String packageName;
	private String sessionId;
	private String actionVerb;
	private ArrayList matchedApps;

	@Override
	public void handle(DomainMessage message) {
		packageName = "cn.gardario.appmgr";
		// Refreshed on every message, so any ErrorResponse built later in this call carries the
		// current request id.
		requestId = String.valueOf(message.requestId);

		if ("cn.gardario.appmgr".equals(message.domain)) {

			captureIds(message);

			ActionIntent appIntent = (ActionIntent) message;
			sessionId = appIntent.sessionId;
			// Protocol type 1 searches by name and falls back to function; types 0 and 2 search by
			// name only; any other value sends nothing.
			int code = appIntent.getProtocolType();
			// Silent mode replies with the name as a UI keyword and ends the session without
			// searching.
			if (silent) {
				sendUiMessage(appIntent.getName());
			} else {
				switch (code) {
				case 1:
					// 有名称时先按名称查找，找不到再按功能查找
					if (appIntent.getName() != null
							&& !"".equals(appIntent.getName())) {
						matchedApps = appManager
								.findAppsByName(appIntent.getName());
						if (matchedApps == null
								|| matchedApps.size() == 0) {
							LogUtil.i("ApplicationSession",
									"RecessiveApps..."
											+ appIntent.getFunction());
							matchedApps = appManager
									.findAppsByFunction(appIntent.getFunction());
						}
					}else{
						matchedApps =appManager.findAppsByFunction(appIntent.getFunction());
					}

					LogUtil.d("ApplicationSession",
							"search OPEN_WITH_CATEGORY");

					handleAppMatches(appIntent, matchedApps);
					break;
				case 0:
				case 2:
					if (appManager != null) {
						matchedApps = appManager.findAppsByName(appIntent.getName());
						if (matchedApps
								!= null && matchedApps.size() > 0) {
							LogUtil.d("ApplicationSession",
									"search App app size :"+matchedApps.size());

							handleAppMatches(appIntent, matchedApps);
						} else {
							LogUtil.d("ApplicationSession",
									"search App failed , open "+appIntent.getName());
							
							// No installed app matched the name. A non-empty URL from the intent
							// is launched directly; otherwise an error triple of (prefix plus
							// name, APP_LAUNCH, name) ends the session.
							if (appIntent.getUrl() != null &&!appIntent.getUrl().equals("")){

								launchApp(appIntent);

							}else{

								String[] errors = {
										ReplyStrings.APP_NOT_FOUND_PREFIX + appIntent.getName(),
										"APP_LAUNCH",
										appIntent.getName() };

								ErrorResponse response = ErrorResponse.create(
										packageName,
										requestId, errors);
								
								init(response.toString(), packageName,
										sessionId);
								finish();
							}
						}

					} else {
						ErrorResponse response = ErrorResponse
								.create(packageName, requestId,
										new String[] { ReplyStrings.APP_MANAGER_UNAVAILABLE });
						init(response.toString(), packageName, sessionId);
						finish();
					}
					
					break;

				}
			}
		} else if ("DOMAIN_LOCAL".equals(message.domain)) {

			ActionEvent event = (ActionEvent) message;

			switch (event.getEventType()) {
			case 2:

				// Selection index from the event, valid for 0 <= value < matchedApps.size(). For
				// example, with 3 matches "2" ends the session with the third app, while "3" or
				// "-1" only re-sends the talk prompt. The answer uses the actionVerb set by the
				// earlier handleAppMatches call.
				int value = Integer.valueOf(event.getIndex());
				if (matchedApps !=null && matchedApps.size() > value) {

					if (value >= 0) {
						AppInfo selectedApp = (AppInfo) matchedApps
								.get(value);

						SessionResponse appResult = new SessionResponse();
						appResult.type = "SESSION_END";
						appResult.action = "APP_LAUNCH";
						appResult.domain = packageName;
						appResult.sessionId = sessionId;
						appResult.data = buildAppResult(selectedApp,
								actionVerb);
						init(appResult.toString(), packageName,
								sessionId);
						finish();
						

					}else{
						
						sendTalkPrompt();

					}
					
				} else {
					sendTalkPrompt();

				}
				
				break;
			default:
				// Any other local event re-prompts and leaves the session open.
				sendTalkPrompt();
				break;
			}

		}
	}

	@Override
	public boolean accepts(DomainMessage message) {
		for (String domain : supportedDomains) {
			if (message.domain.equals(domain)) {
				return true;
			}
		}
		return false;
	}

	public void setAppManager(AppOperator appManager) {
		this.appManager = appManager;
	}

	private void sendTalkPrompt() {

		SessionResponse talkPrompt = new SessionResponse();
		talkPrompt.type = "SESSION_SHOW";
		talkPrompt.sessionId = sessionId;
		talkPrompt.domain = packageName;
		talkPrompt.action = "TALK_SHOW";

		JSONObject data = new JSONObject();
		putJsonIfNotEmpty(data, "answer", ReplyStrings.TALK_PROMPT);
		talkPrompt.data = data;
		init(talkPrompt.toString(), packageName, sessionId);

	}

	/**
	 * Builds the end reply by hand from the KEY_* constants rather than SessionResponse, with data
	 * {answer, result:{url, code, keyword}}. Unlike the other replies, init gets the intent's own
	 * domain and session id as source id and tag.
	 */
	private void launchApp(ActionIntent appIntent) {

		JSONObject appLaunch = new JSONObject();
		putJsonIfNotEmpty(appLaunch, ReplyStrings.KEY_TYPE, "SESSION_END");
		putJsonIfNotEmpty(appLaunch, ReplyStrings.KEY_ACTION,
				"APP_LAUNCH");
		putJsonIfNotEmpty(appLaunch, ReplyStrings.KEY_DOMAIN, packageName);
		putJsonIfNotEmpty(appLaunch, ReplyStrings.KEY_SESSION_ID, sessionId);

		JSONObject appResult = new JSONObject();

		JSONObject result = new JSONObject();
		putJsonIfNotEmpty(result, "url", appIntent.getUrl());
		putJsonIfNotEmpty(result, "code",
				"APP_LAUNCH");
		putJsonIfNotEmpty(result, "keyword", appIntent.getName());
		putJsonIfNotEmpty(appResult, "answer",
				"为您打开" + appIntent.getName());
		putJson(appResult, "result", result);
		putJson(appLaunch, "data", appResult);
		init(appLaunch.toString(), appIntent.domain, appIntent.sessionId);
		finish();

	}

	/**
	 * The intent code picks the action and its verb. An unknown code leaves action unset and
	 * actionVerb at its previous value, which is null on the first call. With more than one match,
	 * the action is overwritten with MUTIPLE_APP and a list is shown; exactly one match ends the
	 * session with that app; none sends an error and finishes.
	 */
	private void handleAppMatches(ActionIntent appIntent, ArrayList matched) {

		SessionResponse result = new SessionResponse();
		result.domain = appIntent.domain;
		result.sessionId = sessionId;

		if ("APP_LAUNCH"
				.equals(appIntent.getCode())) {
			result.action = "APP_LAUNCH";
			actionVerb = "打开";

		} else if ("APP_EXIT"
				.equals(appIntent.getCode())) {
			result.action = "APP_EXIT";
			actionVerb = "退出";

		} else if ("APP_UNINSTALL"
				.equals(appIntent.getCode())) {
			result.action = "APP_UNINSTALL";
			actionVerb = "卸载";
		}
		if (matched != null && matched.size() > 0) {
			if (matched.size() > 1) {
				result.type = "SESSION_SHOW";
				result.action = "MUTIPLE_APP";
				JSONObject appList = buildAppList(matched);

				JSONObject data = new JSONObject();
				putJsonIfNotEmpty(data, "answer", "请选择要"
						+ actionVerb + "的应用");
				putJson(data, "result", appList);
				result.data = data;
				// No finish here: the session stays open so matchedApps is still available when
				// the selection event arrives.
				init(result.toString(), packageName, sessionId);
			} else if (matched.size() == 1) {
				AppInfo appInfo = (AppInfo) matched.get(0);
				result.type = "SESSION_END";
				result.data = buildAppResult(appInfo, actionVerb);
				init(result.toString(), packageName, sessionId);
				finish();
			}
		} else {
			LogUtil.i("ApplicationSession", "appcategory app not found");
			String errors[] = {
					ReplyStrings.APP_NOT_FOUND_PREFIX + appIntent.getName(),
					"APP_LAUNCH", appIntent.getName() };

			ErrorResponse response = ErrorResponse.create(packageName, requestId,
					errors);
			init(response.toString(), packageName, sessionId);
			finish();

		}

	}

	/**
	 * Returns {answer, result:{app_name, package_name, class_name}}; open is the verb inserted
	 * into the answer.
	 */
	private JSONObject buildAppResult(AppInfo appInfo, String open) {
		JSONObject data = new JSONObject();
		putJsonIfNotEmpty(data, "answer", "正在为您" + open
				+ "应用" + appInfo.mAppLabel);
		putJson(
				data,
				"result",
				buildAppInfo(appInfo.mAppLabel, appInfo.mPackageName,
						appInfo.mClassName));
		return data;

	}

	/**
	 * Returns {applications:[...]}, each entry holding the app's label, package and class. Its
	 * onSelected object carries service DOMAIN_LOCAL and select set to its zero-based position as
	 * a string, the same position the local-event branch reads from matchedApps.
	 */
	private JSONObject buildAppList(ArrayList matchedApps) {
		JSONObject data = new JSONObject();

		JSONArray appList = new JSONArray();
		for (int i = 0; i < matchedApps.size(); i++) {
			JSONObject app = new JSONObject();

			putJsonIfNotEmpty(app, "appName",
					((AppInfo) matchedApps.get(i)).mAppLabel);
			putJsonIfNotEmpty(app, "packageName",
					((AppInfo) matchedApps.get(i)).mPackageName);
			putJsonIfNotEmpty(app, "className",
					((AppInfo) matchedApps.get(i)).mClassName);

			JSONObject action = new JSONObject();
			putJsonIfNotEmpty(action, "service",
					"DOMAIN_LOCAL");
			putJsonIfNotEmpty(action, "select", String.valueOf(i));
			JSONArray multiAction = new JSONArray();
			multiAction.put(action.toString());

			putJson(app, "onSelected", action);
			appList.put(app);
		}
		putJson(data, "applications", appList);
		return data;
	}

	private JSONObject buildAppInfo(String appName, String packageName,
			String classPath) {
		JSONObject appInfo = new JSONObject();
		putJsonIfNotEmpty(appInfo, "app_name", appName);
		putJsonIfNotEmpty(appInfo, "package_name", packageName);
		putJsonIfNotEmpty(appInfo, "class_name", classPath);
		return appInfo;
	}

	/**
	 * Ends the session at once with result {service: packageName, keyword: uifunc}; no app lookup
	 * is involved.
	 */
	private void sendUiMessage(String uifunc) {
		SessionResponse uiHandle = new SessionResponse();
		uiHandle.type = "SESSION_END";
		uiHandle.action = "UI_HANDLE_SHOW";
		uiHandle.domain = packageName;
		uiHandle.sessionId = sessionId;

		JSONObject ret = new JSONObject();
		JSONObject handle = new JSONObject();
		putJsonIfNotEmpty(handle, "service", packageName);
		putJsonIfNotEmpty(handle, "keyword", uifunc);

		putJson(ret, "result", handle);
		uiHandle.data = ret;

		init(uiHandle.toString(), packageName, sessionId);
		finish();

	}

}

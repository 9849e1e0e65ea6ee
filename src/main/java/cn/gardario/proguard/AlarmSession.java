/*
 * Runs a two-step alarm dialog. An alarm-domain message stores the time, repeat and label, then
 * shows a confirmation card. A later local event either sends a final creation reply or a cancel
 * reply, and then closes the session. The card's onOK and onCancel payloads carry the confirm
 * values "ok" and "cancel", which match the strings tested in handle. The stored fields carry over
 * between the two calls, so the alarm message must come first, or the end reply carries nulls.
 * Every reply goes out through init, which forwards it to the listener.
 */
package cn.gardario.proguard;

import cn.gardario.preference.ReplyStrings;

import org.json.JSONObject;

/**
 * 闹钟的会话处理
 */
public class AlarmSession extends BaseSession {
	/**
	 * Domains that accepts matches against message.domain, using exact string equality.
	 */
	private static final String[] supportedDomains = { "cn.gardario.alarm",
			"DOMAIN_LOCAL" };
	private String packageName;
	private String sessionId;
	private String alarmTime;
	private String alarmRepeat;
	private String alarmLabel;

	@Override
	public void handle(DomainMessage message) {
		// packageName is the source id passed to every init call from this session.
		packageName = "cn.gardario.alarm";
		if ("cn.gardario.alarm".equals(message.domain)) {
			captureIds(message);
			AlarmMode alarmIntent = (AlarmMode) message;
			sessionId = message.sessionId;
			alarmTime = alarmIntent.getTime();
			alarmRepeat = alarmIntent.getRepeatDate();
			alarmLabel = alarmIntent.getLabel();
			showAlarmCard(alarmTime, alarmRepeat, alarmLabel, true);

		} else if ("DOMAIN_LOCAL".equals(message.domain)) {
			ActionEvent event = (ActionEvent) message;

			SessionResponse createOk = new SessionResponse();
			createOk.type = "SESSION_END";
			createOk.domain = "cn.gardario.reminder";
			createOk.sessionId = sessionId;
			switch (event.getEventType()) {
			case 0:
				// Only event type 0 is treated as a confirmation. Any other type redisplays the
				// card with the stored values and leaves the session open.
				if (event.getConfirm().equals("ok")) {
					createOk.action = "ALARM_OK";
					createOk.data = buildAlarmData(alarmTime, alarmRepeat,
							alarmLabel, false);
					init(createOk.toString(), packageName, sessionId);
				} else if (event.getConfirm().equals("cancel")) {
					createOk.action = "REMINDER_CANCEL";
					JSONObject data = new JSONObject();
					putJsonIfNotEmpty(data, "answer", ReplyStrings.REMINDER_CANCEL_ANSWER);
					createOk.data = data;
					init(createOk.toString(), packageName, sessionId);
				}
				// Runs for every type-0 event, after the reply, so the listener gets the reply
				// before onClose. A confirm value other than ok or cancel sends nothing but still
				// closes the session.
				finish();
				break;
			default:
				showAlarmCard(alarmTime, alarmRepeat, alarmLabel, true);
				break;
			}
		}
	}

	private void showAlarmCard(String time, String repeat, String label,
			boolean create) {
		// 构建card消息
		SessionResponse show = new SessionResponse();
		show.type = "SESSION_SHOW";
		show.action = "ALARM_SHOW";
		show.domain = "cn.gardario.alarm";
		show.sessionId = sessionId;
		show.data = buildAlarmData(time, repeat, label, create);
		init(show.toString(), packageName, sessionId);
	}

	/**
	 * Returns {answer, result:{time, repeat, label[, onOK, onCancel]}}. With create=true it adds
	 * the two button payloads and the selection prompt; with false it gives only the in-progress
	 * answer. Null or empty time, repeat or label keys are left out.
	 */
	private JSONObject buildAlarmData(String time, String repeat, String label,
			boolean create) {
		JSONObject data = new JSONObject();
		JSONObject result = new JSONObject();
		String answer;
		putJsonIfNotEmpty(result, "time", time);
		putJsonIfNotEmpty(result, "repeat", repeat);
		putJsonIfNotEmpty(result, "label", label);
		if (create) {
			putJsonIfNotEmpty(
					result,
					"onOK",
					"{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}");
			putJsonIfNotEmpty(
					result,
					"onCancel",
					"{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
			answer = "请选择创建提闹钟";
		} else {
			answer = "正在为您创建闹钟";
		}
		putJsonIfNotEmpty(data, "answer", answer);
		putJson(data, "result", result);
		return data;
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
}

/*
 * Shows a reminder for confirmation and ends the session once the user answers. A
 * "cn.gardario.reminder" message saves time, repeat and content, then sends a SESSION_SHOW
 * "REMINDER_SHOW" page with OK and cancel entries. A "DOMAIN_LOCAL" action event then ends the
 * session with "REMINDER_OK" or "REMINDER_CANCEL". Recognizer text is echoed back as a "TALK_SHOW"
 * question and keeps the session open. buildReminderJson shapes both the confirm page and the
 * final result from the saved fields.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.ReplyStrings;

import org.json.JSONObject;

public class TimedReminderSession extends BaseSession {

    /**
     * "UNKNOWN" is accepted, but handle does nothing for it.
     */
    private static final String[] DOMAINS = {"cn.gardario.reminder",
            "DOMAIN_RECOGNIZER", "DOMAIN_LOCAL",
            "UNKNOWN"};

    /**
     * These start as "" and are replaced by the request's values, which may be null.
     */
    private String sessionId, time = "", content = "";
    private String repeat = "";
    private String domain = "";

    /**
     * 提醒事项的结果集: "answer" 与 "result"(time, repeat, content),
     * confirm 为 true 时 "result" 中另带 onOK(确定) 与 onCancel(取消)
     */
    private JSONObject buildReminderJson(String time, String repeat, String msg,
                                         boolean confirm) {
        // The nested result always goes under "result" via putJson, while answer and the entries
        // go through putJsonIfNotEmpty. With confirm true, onOK and onCancel are added and the T
        // answer is used; with false, the F answer is used and no buttons are added.
        JSONObject out = new JSONObject();
        JSONObject result = new JSONObject();
        putJsonIfNotEmpty(result, "time", time);
        putJsonIfNotEmpty(result, "repeat", repeat);
        putJsonIfNotEmpty(result, "content", msg);
        String answer;
        if (confirm) {
            putJsonIfNotEmpty(result, "onOK",
                    "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}");
            putJsonIfNotEmpty(result, "onCancel",
                    "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
            answer = ReplyStrings.ANSWER_REMINDER_T;
        } else {
            answer = ReplyStrings.ANSWER_REMINDER_F;
        }
        putJsonIfNotEmpty(out, "answer", answer);
        putJson(out, "result", result);
        return out;
    }

    /**
     * Sends the confirm page. It is used for the first request and again when an action event is
     * not action 0, so the user sees the same reminder.
     */
    private void showReminder(String time, String freq, String notice) {
        SessionResponse response = new SessionResponse();
        response.type = "SESSION_SHOW";
        response.event = "REMINDER_SHOW";
        response.domain = domain;
        response.sessionId = sessionId;
        response.result = buildReminderJson(time, freq, notice, true);
        String smsg = response.toString();
        init(smsg, domain, sessionId);
    }

    @Override
    public void handle(DomainMessage msg) {
        LogUtil.e("ReminderSession", "putMode----------");
        // Set on every call, so replies to DOMAIN_LOCAL and recognizer messages also carry the
        // reminder domain.
        domain = "cn.gardario.reminder";
        if ("cn.gardario.reminder".equals(msg.domain)) {
            captureIds(msg);
            ReminderInput input = (ReminderInput) msg;
            sessionId = input.sessionId;
            repeat = input.repeat;
            time = input.time;
            content = input.content;
            // 显示结果的提醒信息page
            showReminder(time, repeat, content);

        } else if ("DOMAIN_LOCAL".equals(msg.domain)) {
            ActionEvent event = (ActionEvent) msg;
            SessionResponse response = new SessionResponse();
            response.type = "SESSION_END";
            response.domain = domain;
            response.sessionId = sessionId;
            // Action 0 is the user's answer. "ok" ends with the saved reminder and no buttons,
            // "cancel" ends with the no-action answer, and any other text sends nothing. The
            // session finishes in all three cases.
            switch (event.getAction()) {
                case 0:
                    // 确定收到 ActionEvent ok
                    if (event.getConfirm().equals("ok")) {
                        response.event = "REMINDER_OK";
                        response.result = buildReminderJson(time, repeat,
                                content, false);
                        String mdsg = response.toString();
                        init(mdsg, domain, sessionId);
                    } else if (event.getConfirm().equals("cancel")) {
                        response.event = "REMINDER_CANCEL";
                        JSONObject noneMsg = new JSONObject();
                        putJsonIfNotEmpty(noneMsg, "answer",
                                ReplyStrings.ANSEWR_NONE);
                        response.result = noneMsg;
                        String mdsg = response.toString();
                        init(mdsg, domain, sessionId);
                    }
                    finish();
                    break;
                // Other actions show the page again from the saved fields and leave the session
                // open.
                default:
                    showReminder(time, repeat, content);
                    break;
            }

        } else if ("DOMAIN_RECOGNIZER".equals(msg.domain)) {
            SessionResponse out = new SessionResponse();
            out.type = "SESSION_SHOW";
            out.event = "TALK_SHOW";
            out.domain = domain;
            out.sessionId = sessionId;
            JSONObject result = new JSONObject();
            // The recognized text is returned as a question while the reminder stays pending.
            putJsonIfNotEmpty(result, "question", msg.text);
            out.result = result;

            LogUtil.e("ReminderSession", " ReminderSession :-----" + msg.text);
            String rdsg = out.toString();
            init(rdsg, domain, sessionId);

        }

    }

    @Override
    public boolean accepts(DomainMessage msg) {
        for (String domain : DOMAINS) {
            if (msg.domain.equals(domain)) {
                return true;
            }
        }
        return false;
    }

}

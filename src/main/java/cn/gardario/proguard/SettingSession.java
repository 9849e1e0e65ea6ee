/*
 * Runs a setting command, asking for confirmation only before a restart or a device shutdown. A
 * "cn.gardario.setting" message is copied into fields. "ACT_RESTART", and "ACT_CLOSE" on
 * "OBJ_DEVICE", send a SESSION_SHOW confirm page and keep the session open, while every other
 * command sends a SESSION_END "SETTING_SHOW" and finishes. A later "DOMAIN_LOCAL" action event
 * ends the session with the confirmed operation or a cancel reply, using settingOperation and
 * answerText saved from the first message. Other domains, except "DOMAIN_RECOGNIZER", end the
 * session with a setting error reply.
 */
package cn.gardario.proguard;

import cn.gardario.preference.ReplyStrings;

import org.json.JSONObject;

public class SettingSession extends BaseSession {

    /**
     * Domains accepted by accepts. The first two lead to normal replies in handle, and "UNKNOWN"
     * ends with the error reply.
     */
    private static final String[] DOMAINS = {"cn.gardario.setting",
            "DOMAIN_LOCAL", "UNKNOWN"};
    private String domain;
    private String sessionId;
    private String operator;
    private String operands;
    private String time;
    private String timeDelta;
    /**
     * Operation code and spoken label remembered from the request for the reply sent after
     * confirmation.
     */
    private String settingOperation;
    private String answerText;

    /**
     * 构建复合结构的 session 回复
     */
    private SessionResponse buildConfirm(String answer) {
        // Returns a SESSION_SHOW "SETTING_CONFIRM" response holding the request fields plus onOK
        // and onCancel entries. These entries are JSON text stored as string values, and their
        // confirm values "ok" and "cancel" are the ones handle tests on a DOMAIN_LOCAL event.
        SessionResponse resp = new SessionResponse();
        resp.type = "SESSION_SHOW";
        resp.event = "SETTING_CONFIRM";
        resp.sessionId = sessionId;
        resp.domain = domain;
        JSONObject result = new JSONObject();
        putJsonIfNotEmpty(result, "answer", answer);
        putJsonIfNotEmpty(result, "operator", operator);
        putJsonIfNotEmpty(result, "operands", operands);
        putJsonIfNotEmpty(result, "time", time);
        putJsonIfNotEmpty(result, "timeDelta", timeDelta);
        resp.result = result;
        // Adding entries after resp.result is set still reaches the response, since result is the
        // same object.
        putJsonIfNotEmpty(result, "onOK",
                "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}");
        putJsonIfNotEmpty(result, "onCancel",
                "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
        return resp;
    }

    /**
     * 构建匹配完成，可以结束了的 SessionResponse
     */
    private SessionResponse buildEnd() {
        // Final response for commands that need no confirmation: the request fields only, with no
        // answer or buttons.
        SessionResponse resp = new SessionResponse();
        resp.type = "SESSION_END";
        resp.event = "SETTING_SHOW";
        resp.sessionId = sessionId;
        resp.domain = domain;

        JSONObject result = new JSONObject();
        putJsonIfNotEmpty(result, "operator", operator);
        putJsonIfNotEmpty(result, "operands", operands);
        putJsonIfNotEmpty(result, "time", time);
        putJsonIfNotEmpty(result, "timeDelta", timeDelta);
        resp.result = result;
        return resp;
    }

    @Override
    public void handle(DomainMessage msg) {
        domain = "cn.gardario.setting";
        if ("cn.gardario.setting".equals(msg.domain)) {
            captureIds(msg);
            SettingInput input = (SettingInput) msg;
            sessionId = input.sessionId;
            operator = input.operator;
            operands = input.operands;
            time = input.time;
            timeDelta = input.timeDelta;

            SessionResponse out = new SessionResponse();

            // For operator "ACT_RESTART", a confirm page is sent and answerText is stored. The
            // session then waits for the DOMAIN_LOCAL answer without finishing.
            if ("ACT_RESTART".equals(operator)) {
                settingOperation = "ACT_RESTART";
                out = buildConfirm(ReplyStrings.ANSWER_RESTART);

                answerText = "重新启动";
                String mdsg = out.toString();
                init(mdsg, domain, sessionId);
            } else if ("ACT_CLOSE".equals(operator)) {
                if ("OBJ_DEVICE".equals(operands)) {
                    settingOperation = "ACT_CLOSE";
                    out = buildConfirm(ReplyStrings.ANSWER_CLOSE_SETTING);
                    answerText = "关机";
                    String mdsg = out.toString();
                    init(mdsg, domain, sessionId);
                } else {// 非关机，直接退出
                    // Closing anything other than the device is reported as done at once.
                    out = buildEnd();
                    String mdsg = out.toString();
                    init(mdsg, domain, sessionId);
                    finish();
                }
            } else {// 非关机、重新启动，直接退出
                out = buildEnd();
                String mdsg = out.toString();
                init(mdsg, domain, sessionId);
                finish();
            }
        } else {
            // The confirm reply. Action 0 with "ok" ends with the saved operation and an answer
            // built from answerText. "cancel" ends with the no-action answer, and any other
            // confirm text sends nothing. All three finish and return.
            if ("DOMAIN_LOCAL".equals(msg.domain)) {
                ActionEvent event = (ActionEvent) msg;
                SessionResponse response = new SessionResponse();
                response.type = "SESSION_END";
                response.domain = domain;
                response.sessionId = sessionId;
                switch (event.getAction()) {
                    case 0:
                        // 确定收到 ActionEvent ok
                        if (event.getConfirm().equals("ok")) {
                            response.event = "SETTING_CONFIRM";
                            JSONObject result = new JSONObject();
                            putJsonIfNotEmpty(result, "answer", "正在为您" + answerText);
                            putJsonIfNotEmpty(result, "setting_operation",
                                    settingOperation);
                            response.result = result;
                            String mdsg = response.toString();
                            init(mdsg, domain, sessionId);
                        } else if (event.getConfirm().equals("cancel")) {
                            response.event = "REMINDER_CANCEL";
                            JSONObject result = new JSONObject();
                            putJsonIfNotEmpty(result, "answer",
                                    ReplyStrings.ANSEWR_NONE);
                            response.result = result;
                            String mdsg = response.toString();
                            init(mdsg, domain, sessionId);
                        }
                        finish();
                        return;
                    // Any other action leaves the switch and falls into the error reply below.
                    default:
                        break;
                }
            }
            // Reached for "UNKNOWN" messages and for DOMAIN_LOCAL events with a non-zero action.
            // Recognizer text is ignored and leaves the session open.
            if (!"DOMAIN_RECOGNIZER".equals(msg.domain)) {
                SessionResponse response = new SessionResponse();
                response.type = "SESSION_END";
                response.sessionId = sessionId;
                response.domain = domain;
                response.event = "cn.gardario.setting";
                JSONObject result = new JSONObject();
                putJsonIfNotEmpty(result, "answer",
                        ReplyStrings.ANSWER_SETTING_ERROR);
                response.result = result;
                String mdsg = response.toString();
                init(mdsg, domain, sessionId);
                finish();
            }
        }
    }

    @Override
    public boolean accepts(DomainMessage msg) {
        for (String domain : DOMAINS) {
            // The constant comes first, so a null msg.domain just fails each test.
            if (domain.equals(msg.domain)) {
                return true;
            }
        }
        return false;
    }

}

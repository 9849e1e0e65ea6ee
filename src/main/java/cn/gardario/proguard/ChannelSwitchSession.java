/*
 * Answers a TV setting message in a single turn. It copies the operator, time, value and operands
 * into a SESSION_END reply, passes its JSON string to init and finishes at once. The channel-open
 * operator is shown as a channel switch with the operands under "channel". Any other operator is
 * shown as a setting with them under "operands". Messages from other services are recorded in
 * domain but get no reply.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;

import org.json.JSONObject;

public class ChannelSwitchSession extends BaseSession {
    private static final String[] handledDomains = new String[]{
            "cn.gardario.setting.tv",
    };

    public String domain;
    public String sessionId;
    public String time;
    public String value;

    @Override
    public void handle(DomainMessage msg) {
        LogUtil.i("ChannelSwitch", "ChannelSwitchSession...putMode");
        // Recorded before the service check, so domain also holds the service of messages that
        // are ignored.
        domain = msg.domain;
        if ("cn.gardario.setting.tv".equals(msg.domain)) {
            captureIds(msg);
            SettingMessage settingMessage = (SettingMessage) msg;
            // The id, time and value are kept in public fields, which the next handled message
            // overwrites.
            sessionId = settingMessage.sessionId;
            time = settingMessage.time;
            value = settingMessage.value;
            SessionResponse responseReply = new SessionResponse();
            responseReply.type = "SESSION_END";
            responseReply.service = domain;
            responseReply.sessionId = sessionId;
            JSONObject jsonResult = new JSONObject();

            putJsonIfNotEmpty(jsonResult, "operator", settingMessage.operator);
            putJsonIfNotEmpty(jsonResult, "time", time);
            putJsonIfNotEmpty(jsonResult, "value", value);

            responseReply.data = jsonResult;
            // data already refers to jsonResult, so the key added below still reaches the reply.
            if ("ACT_OPEN_CHANNEL".equals(settingMessage.operator)) {
                responseReply.showType = "CHANNEL_SWITCH_SHOW";
                putJsonIfNotEmpty(jsonResult, "channel", settingMessage.operands);
            } else {
                responseReply.showType = "SETTING_SHOW";
                putJsonIfNotEmpty(jsonResult, "operands", settingMessage.operands);
            }
            init(responseReply.toString(), domain, sessionId);
            finish();
        }
    }

    @Override
    public boolean accepts(DomainMessage recog) {
        // Only cn.gardario.setting.tv is accepted, and it must match exactly.
        for (String s : handledDomains) {
            if (s.equals(recog.domain))
                return true;
        }
        return false;
    }

}

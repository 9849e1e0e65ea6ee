package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.ReplyStrings;

import org.json.JSONObject;

/**
 * Fallback session that ends with an ERROR_SHOW reply. The error code given to the constructor is
 * sent as rc.
 */
public class UnsupportedSession extends BaseSession
{

    private int errorCode;

    public UnsupportedSession(int errorCode)
    {
        this.errorCode = errorCode;
    }

    private JSONObject buildAnswerJson(String s, String answer, String code, String rc)
    {
        JSONObject json = new JSONObject();
        putJsonIfNotEmpty(json, "answer", answer);
        putJsonIfNotEmpty(json, "rc", rc);
        putJsonIfNotEmpty(json, "code", code);
        return json;
    }

    /**
     * answer, rc and code go at the top level. The protocol_* fields go into a nested result,
     * which is added only when at least one of service, code or text is non-empty.
     */
    private JSONObject buildResultJson(String service, String code, String text, String answer, String rc, String code2)
    {
        JSONObject jsonobject = new JSONObject();
        putJsonIfNotEmpty(jsonobject, "answer", answer);
        putJsonIfNotEmpty(jsonobject, "rc", rc);
        putJsonIfNotEmpty(jsonobject, "code", code2);
        JSONObject jsonobject1 = new JSONObject();
        if(service != null && !"".equals(service))
            putJsonIfNotEmpty(jsonobject1, "protocol_service", service);
        if(code != null && !"".equals(code))
            putJsonIfNotEmpty(jsonobject1, "protocol_code", code);
        if(text != null && !"".equals(text))
            putJsonIfNotEmpty(jsonobject1, "protocol_text", text);
        if(jsonobject1 != null && jsonobject1.length() > 0)
            putJson(jsonobject, "result", jsonobject1);
        return jsonobject;
    }

    @Override
    public boolean accepts(DomainMessage domainmessage)
    {
        // Accepts every message, so the order in which sessions are asked decides what reaches it.
        return true;
    }

    @Override
    public void handle(DomainMessage domainmessage)
    {
        LogUtil.e("UnsupportSession", ".UnsupportSession.." + domainmessage.getClass());
        // Recognizer-domain messages get no reply: captureIds, init and finish are all skipped.
        if("DOMAIN_RECOGNIZER".equals(domainmessage.domain))
            return;
        captureIds(domainmessage);
        SessionResponse sessionresponse = new SessionResponse();
        sessionresponse.status = "SESSION_END";
        sessionresponse.showType = "ERROR_SHOW";
        sessionresponse.domain = domainmessage.domain;
        sessionresponse.sessionId = domainmessage.sessionId;
        if("cn.gardario.setting.tv".equals(domainmessage.domain))
        {
            // Assumes every message in the tv setting domain is a SettingMessage; any other type
            // throws ClassCastException.
            String s1 = ((SettingMessage)domainmessage).action;
            if("ACT_OPEN_CHANNEL".equals(s1))
            {
                // Opening a channel gets the fixed unsupported answer with the action as code, and
                // no rc.
                sessionresponse.data = buildAnswerJson(null, ReplyStrings.unsupportedAnswer, s1, null);
                init(sessionresponse.toString(), domainmessage.domain, domainmessage.sessionId);
                finish();
                return;
            }
        }
        String s = domainmessage.answer;
        // A null or empty answer falls back to the stock unsupported reply.
        if(s == null || "".equals(s))
            s = ReplyStrings.unsupportedAnswer;
        if(domainmessage instanceof AnswerSession)
        {
            AnswerSession answersession = (AnswerSession)domainmessage;
            // With no protocol field the reply holds only answer and rc. With any of them set,
            // they go under result.
            if(answersession.code == null && answersession.domain == null && answersession.text == null)
            {
                // The code is sent as decimal text, e.g. -1 becomes "-1".
                String s2 = String.valueOf(errorCode);
                sessionresponse.data = buildAnswerJson(null, s, null, s2);
            } else
            {
                String s3 = String.valueOf(errorCode);
                sessionresponse.data = buildResultJson(answersession.domain, answersession.code, answersession.text, s, s3, null);
            }
        } else
        {
            String s1 = String.valueOf(errorCode);
            sessionresponse.data = buildAnswerJson(null, s, null, s1);
        }
        init(sessionresponse.toString(), domainmessage.domain, domainmessage.sessionId);
        finish();
    }
}

/*
 * Answers messages with an ERROR_SHOW reply that ends the session. The errorCode given at
 * construction goes out as the rc field in decimal text. Recognizer-domain messages get no reply
 * at all. In the tv setting domain, ACT_OPEN_CHANNEL gets the fixed unsupported answer with the
 * action as its code. An AnswerSession carrying a code, domain or text has those copied into a
 * nested result object. Each reply goes through init and then finish.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.ReplyStrings;

import org.json.JSONObject;

public class UnsupportedSession extends BaseSession
{

    /**
     * Sent on every reply except the ACT_OPEN_CHANNEL one; for example, 3 becomes the string "3".
     */
    private int errorCode;

    public UnsupportedSession(int errorCode)
    {
        this.errorCode = errorCode;
    }

    /**
     * Builds a flat object with only the answer, rc and code keys.
     */
    private JSONObject buildAnswerJson(String s, String answer, String code, String rc)
    {
        JSONObject json = new JSONObject();
        putJsonIfNotEmpty(json, "answer", answer);
        putJsonIfNotEmpty(json, "rc", rc);
        putJsonIfNotEmpty(json, "code", code);
        return json;
    }

    /**
     * At the top level, the code key takes replyCode; the code parameter goes into result as
     * protocol_code. The result object is attached only if at least one protocol field landed in
     * it. For example, service, code and text all null leaves no result key.
     */
    private JSONObject buildResultJson(String service, String code, String text, String answer, String rc, String replyCode)
    {
        JSONObject json = new JSONObject();
        putJsonIfNotEmpty(json, "answer", answer);
        putJsonIfNotEmpty(json, "rc", rc);
        putJsonIfNotEmpty(json, "code", replyCode);
        JSONObject result = new JSONObject();
        if(service != null && !"".equals(service))
            putJsonIfNotEmpty(result, "protocol_service", service);
        if(code != null && !"".equals(code))
            putJsonIfNotEmpty(result, "protocol_code", code);
        if(text != null && !"".equals(text))
            putJsonIfNotEmpty(result, "protocol_text", text);
        if(result != null && result.length() > 0)
            putJson(json, "result", result);
        return json;
    }

    @Override
    public boolean accepts(DomainMessage domainMessage)
    {
        return true;
    }

    @Override
    public void handle(DomainMessage domainMessage)
    {
        LogUtil.e("UnsupportSession", ".UnsupportSession.." + domainMessage.getClass());
        // Returns before captureIds, init and finish, so this domain gets no reply and the session
        // is not finished here.
        if("DOMAIN_RECOGNIZER".equals(domainMessage.domain))
            return;
        captureIds(domainMessage);
        SessionResponse response = new SessionResponse();
        response.status = "SESSION_END";
        response.showType = "ERROR_SHOW";
        response.domain = domainMessage.domain;
        response.sessionId = domainMessage.sessionId;
        if("cn.gardario.setting.tv".equals(domainMessage.domain))
        {
            // Assumes every message in the tv setting domain is a SettingMessage; any other type
            // throws ClassCastException.
            String action = ((SettingMessage)domainMessage).action;
            if("ACT_OPEN_CHANNEL".equals(action))
            {
                // This branch sends no rc; the code field carries the action instead.
                response.data = buildAnswerJson(null, ReplyStrings.unsupportedAnswer, action, null);
                init(response.toString(), domainMessage.domain, domainMessage.sessionId);
                finish();
                return;
            }
        }
        String answer = domainMessage.answer;
        // A null or empty answer from the message falls back to the shared unsupported answer.
        if(answer == null || "".equals(answer))
            answer = ReplyStrings.unsupportedAnswer;
        if(domainMessage instanceof AnswerSession)
        {
            AnswerSession answerSession = (AnswerSession)domainMessage;
            // Only when all three fields are null is the flat form used. For example, an
            // AnswerSession with just text set gets a result object holding only protocol_text.
            if(answerSession.code == null && answerSession.domain == null && answerSession.text == null)
            {
                String rc = String.valueOf(errorCode);
                response.data = buildAnswerJson(null, answer, null, rc);
            } else
            {
                String rc = String.valueOf(errorCode);
                response.data = buildResultJson(answerSession.domain, answerSession.code, answerSession.text, answer, rc, null);
            }
        } else
        {
            String rc = String.valueOf(errorCode);
            response.data = buildAnswerJson(null, answer, null, rc);
        }
        init(response.toString(), domainMessage.domain, domainMessage.sessionId);
        finish();
    }
}

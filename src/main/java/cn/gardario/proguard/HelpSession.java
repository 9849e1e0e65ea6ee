/*
 * Answers a help request in one turn. For the help domain it records the domain and session id,
 * ends the session with a HELP_SHOW reply carrying the request's answer and calls finish. Messages
 * from other domains are ignored.
 */
package cn.gardario.proguard;

import cn.gardario.preference.ReplyStrings;

import org.json.JSONObject;

public class HelpSession extends BaseSession {
    
    private static final String[] domains = new String[] {
        "cn.gardario.help"
    };
    protected String domain;
    protected String sessionId;

    @Override
    public boolean accepts(DomainMessage message) {
        for (String domain : domains) {
            if (message.domain.equals(domain)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void handle(DomainMessage cmdMessage) {
        if (domains[0].equals(cmdMessage.domain)) {
            captureIds(cmdMessage);
            domain = domains[0];
            sessionId = cmdMessage.code;
            HelpRequest helpRequest = (HelpRequest) cmdMessage;
            
            SessionResponse sessionResponse = new SessionResponse();
            sessionResponse.type = "SESSION_END";
            sessionResponse.show = "HELP_SHOW";
            sessionResponse.service = "cn.gardario.help";
            // helpRequest.code is the same value stored in sessionId above.
            sessionResponse.sessionId = helpRequest.code;
            String answer = helpRequest.answer;
            // A null or empty answer from the request falls back to the stock HELP_ANSWER.
            if (answer == null || "".equals(answer)) {
                answer = ReplyStrings.HELP_ANSWER;
            }
            JSONObject pepData = new JSONObject();
            putJsonIfNotEmpty(pepData, "answer", answer);
            sessionResponse.data = pepData;
            init(sessionResponse.toString(), domain, sessionId);
            finish();
        }
    }
}

/*
 * Relays an imax request in one turn. The request's answer and result object go into a SESSION_END
 * reply shown as IMAX_SHOW, with the request's code as the session id, and then finish is called.
 */
package cn.gardario.proguard;

import org.json.JSONObject;

public class ImaxSession extends BaseSession {

    private static final String[] domains = {
            "cn.gardario.imax"
    };

    private String domain;
    private String sessionId;

    private JSONObject buildResult(ImaxRequest request) {
        JSONObject json = new JSONObject();

        putJsonIfNotEmpty(json, "answer", request.answer);
        // The request's result object is placed as it is, not rebuilt.
        putJson(json, "result", request.result);

        return json;
    }

    @Override
    public void handle(DomainMessage cmdMessage) {
        if (domains[0].equals(cmdMessage.domain)) {
            captureIds(cmdMessage);
            domain = domains[0];

            ImaxRequest imaxRequest = (ImaxRequest) cmdMessage;
            sessionId = imaxRequest.code;

            SessionResponse response = new SessionResponse();
            response.type = "SESSION_END";
            response.show = "IMAX_SHOW";
            response.service = domain;
            response.sessionId = sessionId;
            response.data = buildResult(imaxRequest);

            init(response.toString(), domain, sessionId);
            finish();
        }
    }

    @Override
    public boolean accepts(DomainMessage message) {
        for (String domain : domains) {
            // Compares from the constant side, so a message with a null domain yields false
            // instead of throwing.
            if (domain.equals(message.domain)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Answers a shopping request in one step. A "cn.gardario.shopping" message becomes a SESSION_END
 * "SHOP_SHOW" response carrying the keyword and an answer made of a fixed reply plus that keyword,
 * and the session finishes at once. No other domain is accepted, and handle ignores them all.
 */
package cn.gardario.proguard;

import cn.gardario.preference.ReplyStrings;

import org.json.JSONObject;

public class ShoppingSession extends BaseSession {
    private static final String[] DOMAINS = {"cn.gardario.shopping"};
    private String sessionId;
    /**
     * Set only when a shopping message is handled, so it is null before that.
     */
    public String domain;

    @Override
    public void handle(DomainMessage msg) {
        if ("cn.gardario.shopping".equals(msg.domain)) {
            captureIds(msg);
            domain = "cn.gardario.shopping";
            ShoppingInput input = (ShoppingInput) msg;
            sessionId = input.sessionId;

            SessionResponse response = new SessionResponse();
            response.type = "SESSION_END";
            response.domain = domain;
            response.sessionId = sessionId;
            response.event = "SHOP_SHOW";

            JSONObject result = new JSONObject();
            putJsonIfNotEmpty(result, "answer",
                    ReplyStrings.ANSWER_SHOPPING + input.keyword);
            putJsonIfNotEmpty(result, "keyword", input.keyword);
            response.result = result;

            String mdsg = response.toString();
            init(mdsg, domain, sessionId);

            finish();
        }
    }

    @Override
    public boolean accepts(DomainMessage msg) {
        for (String domain : DOMAINS) {
            if (domain.equals(msg.domain)) {
                return true;
            }
        }
        return false;
    }

}

/*
 * Turns a hotel request into a HOTEL_SHOW reply: the answer plus a result object with city,
 * location, check-in and check-out dates and ratings, sent through init with the request's code as
 * the session id. The reply type is SESSION_SHOW and finish is never called, so the session stays
 * open after replying.
 */
package cn.gardario.proguard;

import org.json.JSONObject;

public class HotelSession extends BaseSession {
    private static final String[] domains = new String[]{
            "cn.gardario.hotel"
    };

    private String domain;
    private String sessionId;

    @Override
    public void handle(DomainMessage cmdMessage) {
        // Set before the domain check, so it is reset even for messages that are then ignored.
        domain = domains[0];
        if (domains[0].equals(cmdMessage.domain)) {
            captureIds(cmdMessage);

            HotelRequest hotelRequest = (HotelRequest) cmdMessage;
            sessionId = cmdMessage.code;

            JSONObject json = new JSONObject();
            putJsonIfNotEmpty(json, "answer", hotelRequest.answer);

            JSONObject intent = new JSONObject();
            putJsonIfNotEmpty(intent, "city", hotelRequest.city);
            putJsonIfNotEmpty(intent, "location", hotelRequest.location);
            putJsonIfNotEmpty(intent, "checkinDate", hotelRequest.checkinDate);
            putJsonIfNotEmpty(intent, "checkoutDate", hotelRequest.checkoutDate);
            putJsonIfNotEmpty(intent, "ratings", hotelRequest.ratings);
            putJson(json, "result", intent);

            SessionResponse sessionResponse = new SessionResponse();
            sessionResponse.type = "SESSION_SHOW";
            sessionResponse.show = "HOTEL_SHOW";
            sessionResponse.service = domain;
            sessionResponse.sessionId = sessionId;
            sessionResponse.data = json;
            init(sessionResponse.toString(), domain, sessionId);
        }
    }

    /**
     * 根据输入的意图判断，是否是本 BaseSession 所限制的范围
     *
     * @param domainMessage 意图信息
     * @return true 用本 Session 处理，false 不用本 Session 处理
     */
    @Override
    public boolean accepts(DomainMessage domainMessage) {
        boolean bRet = false;
        // Stops at the first matching domain; with one entry this is a single equality test.
        for (String domain : domains) {
            if (domainMessage.domain.equals(domain)) {
                bRet = true;
                break;
            }
        }
        return bRet;
    }
}

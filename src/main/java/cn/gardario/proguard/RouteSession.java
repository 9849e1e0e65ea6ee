/*
 * Handles map-domain route requests by fixing the start point first and leaving the rest to
 * RouteListener. handle fills an empty start position or city with the "CURRENT_LOC" or
 * "CURRENT_CITY" sentinel and sends a LOCATING show message. It then picks the first state and
 * issues the first request on the LocationService. The listener reads and writes the coordinates,
 * names, state and request kept here, and setLocator must be called before handle.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.preference.ReplyStrings;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.LocationService;

/**
 * 路线会话
 */
public class RouteSession extends BaseSession {

    /**
     * Domains accepted by accepts; handle reacts only to "cn.gardario.map".
     */
    private static final String[] DOMAINS = {"cn.gardario.map",
            "DOMAIN_RECOGNIZER", "DOMAIN_LOCAL",
            "UNKNOWN"};

    double fromLatitude, toLatitude, fromLongitude, toLongitude; // 经纬度
    String fromCity, fromPosition, toCity, toPosition;
    LocationService locator;
    String domain;
    String sessionId;
    /**
     * Stays -1 until handle picks 0 (start point search) or 2 (start city lookup). RouteListener
     * later moves it to 1 for the destination.
     */
    int state = -1;
    /**
     * Kept so RouteListener can read the destination fields, which it rewrites with sentinels when
     * they are empty.
     */
    RouteInput request;

    ILocationListener locationListener = new RouteListener(this);

    /**
     * Builds a map-domain error response from the given message and the error's code, or -1 when
     * error is null. Callers decide whether to finish.
     */
    final void sendError(ErrorUtil error, String errMsg) {
        int errorCode;
        if (error != null) {
            errorCode = error.code;
        } else {
            errorCode = -1;
        }
        SessionResponse response = ErrorResponse.build("cn.gardario.map", this.sessionId, errMsg, errorCode);

        String mdsg = response.toString();
        init(mdsg, domain, this.sessionId);
    }

    /**
     * 先确定出发点, 之后的定位结果在 RouteListener 中处理
     */
    @Override
    public void handle(DomainMessage msg) {
        domain = "cn.gardario.map";
        if ("cn.gardario.map".equals(msg.domain)) {
            captureIds(msg);
            request = (RouteInput) msg;
            sessionId = request.sessionId;
            if (request.fromPosition == null || request.fromPosition.equals("")) {
                request.fromPosition = "CURRENT_LOC";
            }
            if (request.fromCity == null || request.fromCity.equals("")) {
                request.fromCity = "CURRENT_CITY";
            }
            ShowMessage responce = new ShowMessage();
            responce.text = ReplyStrings.LOCATING;
            responce.domain = domain;
            responce.sessionId = sessionId;
            String mdsg = responce.toString();

            init(mdsg, domain, sessionId);
            // 有fromPosition 没有 fromCity 需要先定位fromPosition 的city信息
            if (!request.fromPosition.equals("CURRENT_LOC")
                    && request.fromCity.equals("CURRENT_CITY")) {
                // A named start point without a city: the device's fix supplies the city first
                // (state 2), and then the point is searched there.
                this.fromPosition = request.fromPosition;
                state = 2; // 查找PARSE_FROM_POI city 信息
                locator.requestLocation(locationListener);
            } else {
                // 查当前位置
                if (request.fromPosition.equals("CURRENT_LOC")
                        && request.fromCity.equals("CURRENT_CITY")) {
                    // The start is the device's position, so only a plain fix is needed and the
                    // display label replaces the sentinel.
                    fromPosition = ReplyStrings.CURRENT_LOC;
                    state = 0;
                    locator.requestLocation(locationListener);
                } else if (request.fromPosition.equals("CURRENT_LOC")
                        && !request.fromCity.equals("CURRENT_CITY")) {
                    // A given city with the current position still uses the device's fix; the city
                    // is kept only for the result.
                    fromPosition = ReplyStrings.CURRENT_LOC;
                    fromCity = request.fromCity;
                    state = 0;
                    locator.requestLocation(locationListener);
                } else {
                    // Both start fields are named, so they are searched directly by city and
                    // position.
                    state = 0;
                    fromPosition = request.fromPosition;
                    fromCity = request.fromCity;
                    locator.requestLocationWithKey(locationListener, fromCity, fromPosition);
                }
            }
        }
    }

    public void setLocator(LocationService locator) {
        this.locator = locator;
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

/*
 * Receives each location callback for a PositionSession and advances its small state machine.
 * State 1 means the city still has to be taken from the device's current fix, and state 0 means
 * the next fix is the final answer. A final fix becomes a SESSION_END "POSITION_SHOW" response,
 * built with the session's buildLocationResult and passed to the session's init. A null fix
 * becomes an error response followed by finish.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.ReplyStrings;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.modes.LocationInfo;

class PositionListener implements ILocationListener {

    /**
     * Session whose state, city, position, locator and listener this callback reads and writes.
     */
    final PositionSession owner;

    PositionListener(PositionSession self) {
        owner = self;
    }

    @Override
    public void onLocationResult(LocationInfo info, ErrorUtil error) {
        if (info != null) {
            switch (owner.state) {
                // Final step, where the fix is the answer. It is reached directly when the request
                // named the current location, or after case 1 has filled in the city.
                case 0:
                    SessionResponse endResponse = new SessionResponse();
                    endResponse.type = "SESSION_END";
                    endResponse.domain = "cn.gardario.map";
                    endResponse.sessionId = owner.sessionId;
                    endResponse.event = "POSITION_SHOW";
                    double latitude = info.getLatitude();
                    double longtitude = info.getLongitude();
                    String city = info.getCity();
                    String address = info.getAddress();
                    endResponse.result = owner.buildLocationResult(latitude, longtitude, 0, owner.position, city, address);
                    String endMsg = endResponse.toString();
                    owner.init(endMsg, owner.domain, owner.sessionId);
                    break;

                case 1: //getCurrtenLocation 完成
                    String cityName;
                    // The current fix only supplies the city name. With city "CURRENT_CITY" and
                    // position "X", the search below runs for X in the city of the device's fix.
                    if ("CURRENT_CITY".equals(owner.city)) {
                        cityName = info.getCity();
                    } else {
                        cityName = owner.city;
                    }

                    // 再查一次当前位置
                    owner.state = 0;

                    // State is switched to 0 before the new request, so its callback lands in case
                    // 0 and ends the search.
                    LogUtil.i("PositionSession", "LocationSearch search again City " + cityName + " mPos:" + owner.position);

                    if (owner.locator != null) {
                        owner.locator.requestLocationWithKey(owner.locationListener, cityName, owner.position);
                    } else {
                        // Without a locator only a warning is logged and nothing more is
                        // requested.
                        ErrorResponse.warn("PositionSession", "ILocationOperate");
                    }

                    break;
            }
        } else {
            // No fix: the error's code is forwarded, or -1 when no error object came with the null
            // result, and the session is finished.
            int errorCode;
            if (error != null) {
                errorCode = error.code;
            } else {
                errorCode = -1;
            }
            SessionResponse response = ErrorResponse.build("cn.gardario.map", owner.sessionId, ReplyStrings.DO_NOT_LOCATE, errorCode);
            owner.init(response.toString(), owner.domain, owner.sessionId);

            owner.finish();
        }
    }
}

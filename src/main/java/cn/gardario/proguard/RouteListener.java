/*
 * Drives a RouteSession's route lookup one location callback at a time, branching on the session's
 * state. State 2 resolves the city of a named start point from the device's fix. State 0 takes the
 * start point's coordinates and launches the destination lookup. State 1 takes the destination's
 * coordinates and sends a SESSION_END "ROUTE_SHOW" response holding both points. Each step sets
 * the next state before issuing its request on the session's locator, and every failure sends an
 * error through sendError and finishes the session.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.modes.LocationInfo;

import org.json.JSONObject;

class RouteListener implements ILocationListener {

    final RouteSession owner;

    RouteListener(RouteSession self) {
        owner = self;
    }

    @Override
    public void onLocationResult(LocationInfo info, ErrorUtil error) {
        // A state of -1 or any other unlisted value is left unhandled.
        switch (owner.state) {
            case 0:
                if (info != null) {
                    // Start point resolved. Its city (curCity) later stands in for a destination
                    // city the user did not give.
                    owner.fromLatitude = info.getLatitude();
                    owner.fromLongitude = info.getLongitude();
                    String curCity = info.getCity();

                    // Empty destination fields in the request are then overwritten with the
                    // "CURRENT_LOC" and "CURRENT_CITY" sentinels, so the tests below need no null
                    // checks.
                    LogUtil.i("RouteSession", "fromLatitude:" + owner.fromLatitude
                            + "　fromLongtitude:" + owner.fromLongitude + " city :" + curCity);
                    // 查定位信息

                    if (owner.request.toPosition == null
                            || owner.request.toPosition.equals("")) {
                        owner.request.toPosition = "CURRENT_LOC";
                    }
                    if (owner.request.toCity == null
                            || owner.request.toCity.equals("")) {
                        owner.request.toCity = "CURRENT_CITY";
                    }
                    // State moves to 1 before any destination request, so whichever request is
                    // issued below, its callback is handled as the destination.
                    owner.state = 1;
                    if (!owner.request.toPosition.equals("CURRENT_LOC") && !owner.request.toCity.equals("CURRENT_CITY")) {
                        // 有2个定位点都明确上报过来，调用 searchLocation
                        owner.toPosition = owner.request.toPosition;
                        owner.toCity = owner.request.toCity;
                        owner.locator.requestLocationWithKey(owner.locationListener, owner.toCity, owner.toPosition); // 查定位
                        break;
                    }
                    // 到达点有1个是"当前城市"、"当前位置" 的情况
                    if (!owner.request.toCity.equals("CURRENT_CITY")) {
                        // toCity 不是“当前城市”
                        owner.toCity = owner.request.toCity;
                    } else {
                        owner.toCity = curCity;
                    }

                    // toCity is now the requested city, or the start point's city for
                    // "CURRENT_CITY". For example, from X in city C to Y with no city searches for
                    // Y in C.
                    if (!owner.request.toPosition.equals("CURRENT_LOC")) {
                        // toPosition不是"当前位置"
                        owner.toPosition = owner.request.toPosition;
                        owner.locator.requestLocationWithKey(owner.locationListener, owner.toCity, owner.toPosition);
                    } else {
                        // The destination is the device's own position. The label is stored for
                        // the answer and a plain fix is requested.
                        owner.toPosition = "当前位置";
                        // 当前位置
                        owner.locator.requestLocation(owner.locationListener);
                    }

                } else {
                    LogUtil.i("RouteSession", " fromPoi : " + owner.fromPosition);
                    // 请求定位点出错
                    String errMsg = "没有帮您定位到" + owner.fromPosition;
                    // The start point could not be located. The message names it and the session
                    // ends here.
                    owner.sendError(error, errMsg);
                    owner.finish();
                }
                break;

            // Reached only after case 0 has issued the destination request.
            case 1:
                if (info != null) {
                    // 得到定位信息，那么就组装finish的就是"result" 的数据了
                    owner.toLatitude = info.getLatitude();
                    owner.toLongitude = info.getLongitude();

                    LogUtil.e("RouteSession", "toLantitude :" + owner.toLatitude
                            + "toLongtitude:" + owner.toLongitude);
                    // 封装调用返回的数据结构

                    SessionResponse endMsg = new SessionResponse();
                    endMsg.type = "SESSION_END";
                    endMsg.event = "ROUTE_SHOW";
                    endMsg.domain = owner.domain;
                    endMsg.sessionId = owner.sessionId;
                    JSONObject result = new JSONObject();
                    // fromCity may be unset when the start is the current position and no city was
                    // named.
                    owner.putJson(result, "fromLatitude", owner.fromLatitude);
                    owner.putJson(result, "fromLongtitude", owner.fromLongitude);
                    owner.putJsonIfNotEmpty(result, "fromCity", owner.fromCity);
                    owner.putJsonIfNotEmpty(result, "fromPosition", owner.fromPosition);
                    owner.putJson(result, "toLatitude", owner.toLatitude);
                    owner.putJson(result, "toLongtitude", owner.toLongitude);
                    owner.putJsonIfNotEmpty(result, "toCity", owner.toCity);
                    owner.putJsonIfNotEmpty(result, "toPosition", owner.toPosition);
                    JSONObject res = new JSONObject();
                    // The answer uses the stored names, so a current-position end shows the
                    // current-position label.
                    String answer = "为您找到从" + owner.fromPosition + "到"
                            + owner.toPosition + "的路线 ";
                    owner.putJsonIfNotEmpty(res, "answer", answer);
                    owner.putJson(res, "result", result);
                    endMsg.result = res;
                    String eMsg = endMsg.toString();
                    owner.init(eMsg, owner.domain, owner.sessionId);
                } else {
                    String errMsg = "没有帮您定位到" + owner.toPosition;
                    owner.sendError(error, errMsg);
                }
                // The session finishes after this step whether or not the destination was found.
                owner.finish();
                break;

            case 2:
                // Reset to 0 first, so the keyed start-point search issued below is handled by
                // case 0.
                owner.state = 0;
                // 查询 from city 信息
                if (info != null) {
                    String city = info.getCity();
                    // For example, start "X" with no city and a fix in city C: X is then searched
                    // within C.
                    owner.fromCity = city;

                    LogUtil.i("RouteSession", "PARSE_FROM_POI-----" + owner.fromCity);
                    owner.locator.requestLocationWithKey(owner.locationListener, owner.fromCity, owner.fromPosition);
                } else {
                    // The device's fix failed, so the start point's city stays unknown and the
                    // session ends.
                    String errMsg = "没有帮您定位到" + owner.fromPosition + "的所在城市";
                    owner.sendError(error, errMsg);
                    owner.finish();
                }
                break;
        }
    }
}

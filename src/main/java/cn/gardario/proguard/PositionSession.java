/*
 * Handles map-domain requests to locate a named place or the device's own position. handle
 * replaces an empty city or position with the "CURRENT_CITY" or "CURRENT_LOC" sentinel and sends a
 * LOCATING show message. It then either asks the LocationService for the current fix or searches
 * city plus position directly. PositionListener receives the results and reads state, city,
 * position and sessionId back from this object. setLocator must be called before handle for a
 * search to run, and finish also stops the locator.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.ReplyStrings;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.LocationService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位会话
 */
public class PositionSession extends BaseSession {

    /**
     * Domains accepted by accepts. handle acts only on "cn.gardario.map", so messages from the
     * other two are accepted but produce no output.
     */
    private static final String[] DOMAINS = {"cn.gardario.map", "DOMAIN_LOCAL", "UNKNOWN"};
    String domain;   // 地图
    String city;    // 城市名,
    String position;    // 位置名
    /**
     * 0 means the next fix is final, and 1 means the fix only provides the current city.
     * PositionListener reads and changes this value.
     */
    int state = 0;    // 当前状态
    LocationService locator;

    String sessionId;

    ILocationListener locationListener = new PositionListener(this);

    /**
     * 构建location的结果
     * <p/>
     * {
     * "answer": "为您定位到" + 城市名 + 位置名,
     * "result": {
     * "latitude", "longtitude", --- 定位点的经纬度
     * "position", --点名称
     * "city", ---- 城市名称
     * "address" ----- 点地址
     * }
     * }
     */
    final JSONObject buildLocationResult(double latitude, double longtitude, int mode, String position, String city, String address) {
        // Sentinels are turned into display text here. "CURRENT_LOC" becomes the current-position
        // label, and a null or "CURRENT_CITY" city becomes "". So for city null and position
        // "CURRENT_LOC", the answer is the prefix followed by that label alone. Coordinates are
        // stored as strings.
        JSONObject result = new JSONObject();
        if ("CURRENT_LOC".equals(position)) {
            position = "当前位置";
        }
        if (city == null || "CURRENT_CITY".equals(city)) {
            city = "";
        }
        String answer;

        answer = "为您定位到" + city + position;

        putValue(result, "answer", answer);
        JSONObject res = new JSONObject();
        putValue(res, "latitude", String.valueOf(latitude));
        putValue(res, "longtitude", String.valueOf(longtitude));
        putValue(res, "position", position);
        putValue(res, "city", city);
        putValue(res, "address", address);
        putValue(result, "result", res);
        return result;
    }


    private void putValue(JSONObject result, String key, Object value) {
        try {
            result.put(key, value);
        } catch (JSONException e) {
            // A failed put is only printed; the key is then absent and building continues.
            e.printStackTrace();
        }
    }

    @Override
    public String getDomain() {
        // Returns a fixed name, not the map domain that the responses carry.
        return "PositionSession";
    }

    @Override
    public void handle(DomainMessage msg) {
        domain = "cn.gardario.map";
        if ("cn.gardario.map".equals(msg.domain)) {
            captureIds(msg);
            PositionInput input = (PositionInput) msg;
            city = input.city;
            position = input.position;
            sessionId = input.sessionId;
            // These checks read the fields just copied from the input, so null and "" are both
            // replaced by the sentinels.
            if (city == null || city.equals("")) {
                this.city = "CURRENT_CITY";
            }
            if (position == null || position.equals("")) {
                this.position = "CURRENT_LOC";
            }
            ShowMessage show = new ShowMessage();
            show.text = ReplyStrings.LOCATING;
            show.domain = msg.domain;
            show.sessionId = sessionId;
            show.domain = domain;
            String mshow = show.toString();
            init(mshow, domain, sessionId);
            // 搜索位点信息
            if ("CURRENT_CITY".equals(city) || "CURRENT_LOC".equals(position)) {
                // 定位当前城市信息
                LogUtil.d("PositionSession", "getCurrentLocation " + city + " " + position);
                // With city "" and position "X", state is 1: the fix yields the city, then
                // PositionListener searches X in it. With city "A" and position "", state is 0 and
                // the fix itself is the answer, reported with the fix's city rather than A.
                state = 1; // 定位当前城市
                if ("CURRENT_LOC".equals(position)) {
                    state = 0; // 查当前位置
                }
                if (locator != null) {
                    locator.requestLocation(locationListener);
                } else {
                    ErrorResponse.warn("PositionSession", "ILocationOperate");
                }
            } else {
                // Both names are given. state is not set here, so the result goes to whichever
                // case the field still holds; the field starts at 0.
                LogUtil.d("PositionSession", "search location :" + city + " " + position);
                if (locator != null) {
                    locator.requestLocationWithKey(locationListener, city, position);
                } else {
                    ErrorResponse.warn("PositionSession", "ILocationOperate");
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

    @Override
    public void finish() {
        // Base cleanup runs first, then any running location request is stopped.
        super.finish();
        if (locator != null) {
            locator.stopLocation();
        }
    }
}

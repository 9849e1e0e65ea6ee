/*
 * Stand-in content server (stub.server), replacing the app's server for start-up, update, ads,
 * statistics, weather and the app store: initial/update info, the start-page ad, start
 * recommendations, GUID check, the player's proxy configuration, weather per area id (or place
 * name), app recommendations, feedback, and the APK files of the apps and the upgrade (packaged at
 * build time into target/apk by scripts/package-apks.py).
 */
package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the start-up, ad, statistics, weather, feedback and app-store paths from the Catalogue,
 * and returns false for any other path so another handler can answer it. Statistics and tracking
 * calls are only logged to STATS with their path, raw query and body, then answered with success.
 * The start-page ad gives each client without an adcookie a fresh counter value. Update info
 * appears only when the upgrade version compares greater part by part, with non-digits dropped, so
 * 1.2 equals 1.2.0 and an empty or null version counts as 0. APKs come from the folder named by
 * stub.apk (default target/apk), or 404.
 */
final class AppApi implements Api {
    /** Statistics and ad tracking calls received: path and query. */
    static final List<String> STATS = new ArrayList<String>();
    private int adCookie;

    public boolean handle(Call call) throws IOException {
        Catalogue cat = Catalogue.get();
        String p = call.path;
        if (p.equals("/tv/initial") || p.equals("/initial")) {
            JSONObject o = Catalogue.reply("success");
            o.put("guid", call.param("guid"));
            o.put("desc", "");
            o.put("format", "mp4");
            o.put("support3d", 0);
            o.put("use_domain_name", 0);
            o.put("tv_multi_switch", "1");
            o.put("soft_decoder", true);
            o.put("update", update(call, call.param("ver")));
            call.json(o);
        } else if (p.equals("/tv/update/info") || p.equals("/xl/update/info")) {
            JSONObject o = Catalogue.reply("success");
            String ver = call.params.containsKey("cur_ver") ? call.param("cur_ver") : call.param("ver");
            o.put("update", update(call, ver));
            call.json(o);
        } else if (p.equals("/tv/guid/check")) {
            JSONObject o = Catalogue.reply("success");
            o.put("result", call.param("guid").isEmpty() ? 0 : 1);
            call.json(o);
        } else if (p.equals("/adv/startpage")) {
            JSONObject ad = cat.list("ads").get(0);
            synchronized (this) {
                if (call.cookie("adcookie") == null) {
                    call.setCookie("adcookie", String.valueOf(++adCookie));
                }
            }
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("RS", Catalogue.img(call, ad.getString("name")));
            item.put("AL", ad.getIntValue("seconds"));
            item.put("SUS", new Object[] {track(call, "sus")});
            item.put("SUE", new Object[] {track(call, "sue")});
            Map<String, Object> page = new LinkedHashMap<String, Object>();
            page.put("P", 1);
            page.put("VAL", new Object[] {item});
            JSONObject o = new JSONObject(true);
            o.put("adv_page", page);
            call.json(o);
        } else if (p.equals("/adv/sdkconfig")) {
            JSONObject o = Catalogue.reply("success");
            o.put("track", call.base() + "/adv/track");
            call.json(o);
        } else if (p.startsWith("/adv/track") || p.startsWith("/openapi-wireless/statis/") || p.equals("/tv/log/upload")
                || p.equals("/playlog/push.json") || p.equals("/xl/xl_play_log") || p.equals("/xl/xl_play_opti_collect")
                || p.equals("/tvshow") || p.equals("/tvclick") || p.equals("/tv/multi_screen/tv-end")
                || p.equals("/") && "sdk_tongji".equals(call.param("a"))) {
            synchronized (STATS) {
                STATS.add(p + "?" + call.exchange.getRequestURI().getRawQuery() + (call.body.isEmpty() ? "" : "&" + call.body));
            }
            call.json(Catalogue.reply("success"));
        } else if (p.equals("/clientconfig/proxydevices/")) {
            call.json(cat.data.getJSONObject("proxy_config"));
        } else if (p.equals("/service/feedback")) {
            boolean ok = !call.param("json_data").isEmpty();
            if (ok) {
                Map<String, String> f = new LinkedHashMap<String, String>(call.params);
                synchronized (cat) {
                    cat.feedback.add(f);
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("msg", ok ? "success" : "failed");
            o.put("error_code", ok ? 0 : 1);
            call.json(o);
        } else if (p.equals("/token/get.json")) {
            JSONObject token = new JSONObject(true);
            token.put("token", call.param("identity_type") + "-" + call.param("identity_num"));
            JSONObject o = Catalogue.reply("success");
            o.put("data", token);
            call.json(o);
        } else if (p.equals("/tv/recommend/start")) {
            call.json(startRecommend(call, cat));
        } else if (p.equals("/tv/weather/status")) {
            String areaid = call.param("areaid");
            // asked by place name alone (the voice assistant): the area of that district or city
            for (JSONObject a : cat.list("areas")) {
                if (areaid.isEmpty() && (a.getString("district").equals(call.param("district"))
                        || a.getString("city").equals(call.param("city")))) {
                    areaid = a.getString("areaid");
                }
            }
            JSONObject w = cat.data.getJSONObject("weather").getJSONObject(areaid);
            if (w == null) {
                call.json(404, Catalogue.reply("failed"));
                return true;
            }
            w = (JSONObject) w.clone();
            w.put("areaid", areaid);
            w.put("weather_pic", Catalogue.img(call, "weather_" + w.getString("weather_code")));
            JSONObject o = Catalogue.reply("success");
            o.put("results", w);
            call.json(o);
        } else if (p.equals("/tv/weather/areas")) {
            JSONObject o = Catalogue.reply("success");
            o.put("results", cat.list("areas"));
            call.json(o);
        } else if (p.equals("/tv/app/recommend")) {
            call.json(appRecommend(call, cat, call.intParam("pl", 6)));
        } else if (p.equals("/tv/app/third")) {
            JSONObject a = (JSONObject) cat.data.getJSONObject("third_app").clone();
            a.put("image", Catalogue.img(call, "app_" + a.getString("package_name")));
            a.put("download_url", call.base() + "/apk/" + a.getString("package_name") + ".apk");
            JSONObject o = Catalogue.reply("success");
            o.put("results", a);
            call.json(o);
        } else if (p.equals("/tv/app/market")) {
            JSONObject o = Catalogue.reply("success");
            o.put("results", apps(call, cat, true));
            call.json(o);
        } else if (p.equals("/tv/feedback")) {
            if ("POST".equals(call.exchange.getRequestMethod())) {
                Map<String, String> f = new LinkedHashMap<String, String>(call.params);
                f.put("body", call.body);
                synchronized (cat) {
                    cat.feedback.add(f);
                }
            }
            JSONObject o = Catalogue.reply("success");
            List<JSONObject> items = new ArrayList<JSONObject>();
            for (JSONObject t : cat.list("feedback_types")) {
                JSONObject i = (JSONObject) t.clone();
                i.put("image", Catalogue.img(call, "feedback_" + t.getString("feedback_type")));
                items.add(i);
            }
            o.put("results", items);
            o.put("qrcode_url", Catalogue.img(call, "feedback_qr"));
            o.put("user_ip", call.exchange.getRemoteAddress().getAddress().getHostAddress());
            String uid = cat.user(call);
            o.put("userid", uid == null ? 0 : Integer.parseInt(uid));
            call.json(o);
        } else if (p.equals("/tv/multiscreen/qrcode")) {
            JSONObject o = Catalogue.reply("success");
            o.put("qrcode", Catalogue.img(call, "multiscreen_qr_" + call.param("guid")));
            call.json(o);
        } else if (p.startsWith("/apk/")) {
            File apk = new File(System.getProperty("stub.apk", "target/apk"), p.substring(p.lastIndexOf('/') + 1));
            if (!apk.isFile()) {
                call.json(404, Catalogue.reply("failed"));
                return true;
            }
            call.send(200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
        } else {
            return false;
        }
        return true;
    }

    private static Map<String, Object> track(Call call, String event) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("SDK", 0);
        m.put("U", call.base() + "/adv/track?e=" + event);
        return m;
    }

    /** The catalogue's upgrade if it is newer than ver, else null. */
    private static JSONObject update(Call call, String ver) {
        JSONObject u = Catalogue.get().data.getJSONObject("upgrade");
        if (compare(u.getString("version"), ver) <= 0) {
            return null;
        }
        u = (JSONObject) u.clone();
        u.put("download", call.base() + "/apk/app-" + u.getString("version") + ".apk");
        return u;
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(x, i) - num(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject startRecommend(Call call, Catalogue cat) {
        JSONObject o = Catalogue.reply("success");
        JSONObject home = cat.data.getJSONObject("home");
        o.put("wonderful", Catalogue.showItems(call, cat.shows(home.getJSONArray("m2").toJavaList(String.class))));
        o.put("movie", Catalogue.showItems(call, cat.shows("96")));
        o.put("tv", Catalogue.showItems(call, cat.shows("97")));
        List<JSONObject> das = Catalogue.showItems(call, Catalogue.page(byViews(cat), 1, 6));
        for (int i = 0; i < das.size(); i++) {
            das.get(i).put("pos", i + 1);
            das.get(i).put("req_id", call.param("das_code"));
        }
        o.put("das", das);
        List<JSONObject> subjects = new ArrayList<JSONObject>();
        for (JSONObject s : cat.list("subjects")) {
            JSONObject i = new JSONObject(true);
            i.put("subject_id", s.getIntValue("sid"));
            i.put("title", s.getString("title"));
            i.put("layout", s.getIntValue("layout"));
            i.put("big_horizontal_image", Catalogue.img(call, "subject_" + s.getString("sid")));
            i.put("background_image", Catalogue.img(call, "subject_bg_" + s.getString("sid")));
            i.put("launcher_banner_image", Catalogue.img(call, "subject_banner_" + s.getString("sid")));
            subjects.add(i);
        }
        o.put("subject", subjects);
        return o;
    }

    static List<JSONObject> byViews(Catalogue cat) {
        List<JSONObject> l = cat.shows((String) null);
        Catalogue.sort(l, "2");
        return l;
    }

    static List<JSONObject> apps(Call call, Catalogue cat, boolean market) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject a : cat.list("apps")) {
            if (a.getBooleanValue("market") != market) {
                continue;
            }
            JSONObject i = (JSONObject) a.clone();
            i.remove("market");
            i.put("url", call.base() + "/apk/" + a.getString("package_name") + ".apk");
            i.put("icon", Catalogue.img(call, "app_" + a.getString("package_name")));
            i.put("horizontal_image", Catalogue.img(call, "app_h_" + a.getString("package_name")));
            i.put("version_code2", a.getIntValue("version_code"));
            l.add(i);
        }
        return l;
    }

    static JSONObject appRecommend(Call call, Catalogue cat, int count) {
        JSONObject o = Catalogue.reply("success");
        o.put("results", Catalogue.page(apps(call, cat, false), 1, count));
        List<JSONObject> market = apps(call, cat, true);
        if (!market.isEmpty()) {
            JSONObject m = market.get(0);
            o.put("has_appstore", true);
            o.put("market", m);
            o.put("store_url", m.getString("url"));
            o.put("store_icon", m.getString("icon"));
            o.put("store_size", m.getString("size"));
            o.put("store_title", m.getString("title"));
            o.put("version", m.getString("version"));
            o.put("package_name", m.getString("package_name"));
            o.put("version_code", m.getIntValue("version_code"));
            o.put("origin_size", m.getIntValue("origin_size"));
        }
        return o;
    }
}

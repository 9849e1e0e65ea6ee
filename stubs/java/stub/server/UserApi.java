/*
 * Stand-in content server (stub.server), replacing the app's user server: a plain sign-in
 * stand-in (accepts the accounts of the catalogue, sets a cookie, re-logs in with a cookie it
 * set), user info, uploads, channel subscriptions and play history kept per user while it runs,
 * member purchases, and the pay stand-in, which always answers unpaid.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Routes user-server calls by path, returning false for any path it does not handle. Sign-in
 * checks the name and password against the catalogue's accounts; with an empty name it instead
 * accepts the user of the call's existing cookie session. On success it stores a new random token
 * in the catalogue's sessions and sets it as the yktk cookie. Channel info, upload lists, captcha
 * and pay QR code can be answered without a session. Every other path under /tv/user/, /tv/pay/,
 * /xl/user/ and /tv/member/bought takes its user from the cookie (member/bought falls back to the
 * uid parameter), and answers 401 when no account matches. Subscriptions and play history are
 * changed on the shared catalogue while holding its lock; record/add drops older entries with the
 * same showid (videoid when showid is empty) and puts each new record first.
 */
final class UserApi implements Api {
    static final String COOKIE = "yktk";

    public boolean handle(Call call) throws IOException {
        Catalogue cat = Catalogue.get();
        String p = call.path;
        if (p.equals("/tv/user/login") || p.equals("/xl/user/login")) {
            login(call, cat);
            return true;
        }
        if (p.equals("/tv/user/channel")) {
            JSONObject a = cat.find("accounts", "uid", call.param("uid"));
            if (a == null) {
                call.json(404, Catalogue.reply("failed"));
                return true;
            }
            String me = cat.user(call);
            JSONObject info = new JSONObject(true);
            info.put("uid", a.getString("uid"));
            info.put("name", a.getString("nickname"));
            info.put("description", a.getString("description"));
            info.put("avatar", Catalogue.img(call, "avatar_" + a.getString("uid")));
            info.put("videos_count", String.valueOf(Catalogue.list(a, "uploads").size()));
            info.put("followers_count", String.valueOf(followers(cat, a.getString("uid"))));
            info.put("vv_count", "0");
            info.put("update", a.getJSONArray("uploads").isEmpty() ? "" : Catalogue.list(a, "uploads").get(0).getString("pubdate"));
            info.put("is_verified", 0);
            info.put("is_vip", a.getBooleanValue("is_vip") ? 1 : 0);
            info.put("is_subscribe", me != null && cat.subscriptions(me).contains(a.getString("uid")) ? 1 : 0);
            JSONObject o = Catalogue.reply("success");
            o.put("results", info);
            call.json(o);
            return true;
        }
        if (p.equals("/tv/user/item/list")) {
            String uid = call.params.containsKey("uid") ? call.param("uid") : cat.user(call);
            JSONObject a = uid == null ? null : cat.find("accounts", "uid", uid);
            if (a == null) {
                call.json(401, Catalogue.reply("failed"));
                return true;
            }
            List<JSONObject> all = new ArrayList<JSONObject>();
            for (JSONObject u : Catalogue.list(a, "uploads")) {
                all.add(upload(call, u));
            }
            int pg = call.intParam("pg", 1), pz = call.intParam("pz", 20);
            JSONObject o = Catalogue.reply("success");
            o.put("total", all.size());
            o.put("format_total", String.valueOf(all.size()));
            o.put("pg", pg);
            o.put("next", Catalogue.hasNext(all, pg, pz) ? 1 : 0);
            o.put("results", Catalogue.page(all, pg, pz));
            call.json(o);
            return true;
        }
        if (p.equals("/tv/user/vip-card/captcha")) {
            // asked for without the cookie
            JSONObject r = new JSONObject(true);
            r.put("sessionid", UUID.randomUUID().toString());
            r.put("img_base64", java.util.Base64.getEncoder().encodeToString(ImageApi.png(r.getString("sessionid").hashCode())));
            JSONObject o = Catalogue.reply("success");
            o.put("results", r);
            call.json(o);
            return true;
        }
        if (p.equals("/tv/pay/qrcode")) {
            // asked for signed in or out: the QR code (ImageApi) of the show or membership to pay for
            JSONObject o = Catalogue.reply("success");
            o.put("qrcode_url", Catalogue.img(call, "pay_qr_" + call.param("psid") + "_" + call.param("pstype")));
            call.json(o);
            return true;
        }
        // everything below needs a signed-in user
        if (!p.startsWith("/tv/user/") && !p.startsWith("/tv/pay/") && !p.equals("/tv/member/bought")
                && !p.startsWith("/xl/user/")) {
            return false;
        }
        String uid = cat.user(call);
        if (uid == null && p.equals("/tv/member/bought")) {
            // the member screen names its user by uid and sends no cookie
            uid = call.param("uid");
        }
        JSONObject account = uid == null ? null : cat.find("accounts", "uid", uid);
        if (account == null) {
            JSONObject o = Catalogue.reply("failed");
            o.put("desc", "not signed in");
            call.json(401, o);
            return true;
        }
        if (p.equals("/tv/user/info") || p.equals("/tv/user/passport")) {
            JSONObject r = new JSONObject(true);
            r.put("uid", uid);
            r.put("name", account.getString("nickname"));
            r.put("email", account.getString("email"));
            r.put("mobile", "");
            r.put("is_vip", account.getBooleanValue("is_vip"));
            r.put("vip_name", account.getString("vip_name"));
            r.put("vip_icon", Catalogue.img(call, "vip_icon"));
            JSONObject member = cat.data.getJSONObject("member").getJSONObject("accounts").getJSONObject(uid);
            if (member != null) {
                r.putAll(member); // vip_dura, rank_info
            }
            r.put("avatar", Catalogue.img(call, "avatar_" + uid));
            r.put("following_count", cat.subscriptions(uid).size());
            if (!p.equals("/tv/user/passport")) {
                r.put("subscribe_info", subscribeInfo(call, cat, uid));
                if (!"0".equals(call.param("history"))) {
                    List<JSONObject> hs = new ArrayList<JSONObject>();
                    for (JSONObject h : Catalogue.page(cat.history(uid), 1, 2)) {
                        hs.add(historyInfo(call, cat, h));
                    }
                    r.put("history_info", hs);
                }
            }
            JSONObject o = Catalogue.reply("success");
            o.put("results", r);
            call.json(o);
        } else if (p.equals("/tv/user/sub/add") || p.equals("/tv/user/sub/del")) {
            String friend = call.param("friend_uid");
            if (cat.find("accounts", "uid", friend) == null) {
                call.json(404, Catalogue.reply("failed"));
                return true;
            }
            synchronized (cat) {
                if (p.endsWith("add")) {
                    cat.subscriptions(uid).add(friend);
                } else {
                    cat.subscriptions(uid).remove(friend);
                }
            }
            call.json(Catalogue.reply("success"));
        } else if (p.equals("/tv/user/sub/list")) {
            List<JSONObject> all = new ArrayList<JSONObject>();
            for (String friend : new ArrayList<String>(cat.subscriptions(uid))) {
                JSONObject a = cat.find("accounts", "uid", friend);
                JSONObject user = new JSONObject(true);
                user.put("uid", friend);
                user.put("id", friend);
                user.put("name", a.getString("nickname"));
                user.put("avatar", Catalogue.img(call, "avatar_" + friend));
                user.put("avatar_large", Catalogue.img(call, "avatar_" + friend));
                List<JSONObject> videos = new ArrayList<JSONObject>();
                long day = 0;
                for (JSONObject u : Catalogue.list(a, "uploads")) {
                    JSONObject v = upload(call, u);
                    // this list gives times in seconds; its day is the day of the latest video
                    v.put("pubdate", seconds(u.getString("pubdate")));
                    day = Math.max(day, v.getLongValue("pubdate"));
                    videos.add(v);
                }
                JSONObject s = new JSONObject(true);
                s.put("user", user);
                s.put("video", videos);
                s.put("update_info", videos.size() + "");
                s.put("day", day);
                all.add(s);
            }
            int pg = call.intParam("pg", 1), pz = call.intParam("pz", 20);
            JSONObject o = Catalogue.reply("success");
            o.put("total", all.size());
            o.put("results", Catalogue.page(all, pg, pz));
            call.json(o);
        } else if (p.equals("/tv/user/record/list")) {
            List<JSONObject> all;
            synchronized (cat) {
                all = new ArrayList<JSONObject>(cat.history(uid));
            }
            int pg = call.intParam("pg", 1), pz = call.intParam("pz", all.size());
            JSONObject o = Catalogue.reply("success");
            o.put("total", all.size());
            o.put("results", Catalogue.page(all, pg, pz));
            call.json(o);
        } else if (p.equals("/tv/user/record/add")) {
            String data = call.params.containsKey("data") ? call.param("data")
                    : call.params.containsKey("post_param") ? call.param("post_param") : call.body;
            JSONArray records;
            try {
                records = JSON.parseArray(data);
            } catch (RuntimeException e) {
                records = null;
            }
            if (records == null || records.isEmpty()) {
                call.json(400, Catalogue.reply("failed"));
                return true;
            }
            synchronized (cat) {
                List<JSONObject> h = cat.history(uid);
                for (int i = 0; i < records.size(); i++) {
                    JSONObject r = records.getJSONObject(i);
                    for (Iterator<JSONObject> it = h.iterator(); it.hasNext();) {
                        JSONObject old = it.next();
                        String key = r.getString("showid") == null || r.getString("showid").isEmpty() ? "videoid" : "showid";
                        if (r.getString(key) != null && r.getString(key).equals(old.getString(key))) {
                            it.remove();
                        }
                    }
                    if (r.getLongValue("lastupdate") == 0) {
                        r.put("lastupdate", System.currentTimeMillis() / 1000);
                    }
                    // the video's state on the server: 3, there to play
                    r.put("state", 3);
                    h.add(0, r);
                }
            }
            call.json(Catalogue.reply("success"));
        } else if (p.equals("/tv/user/record/empty")) {
            synchronized (cat) {
                cat.history(uid).clear();
            }
            call.json(Catalogue.reply("success"));
        } else if (p.equals("/tv/user/history/show")) {
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject h : new ArrayList<JSONObject>(cat.history(uid))) {
                if (call.param("showid").equals(h.getString("showid"))) {
                    JSONObject r = new JSONObject(true);
                    r.put("img", Catalogue.img(call, h.getString("videoid")));
                    r.put("duration", h.getFloatValue("duration"));
                    r.put("seq", h.getIntValue("stage"));
                    r.put("point", h.getIntValue("point"));
                    r.put("time", h.getIntValue("lastupdate"));
                    r.put("category", h.getString("cats"));
                    r.put("desc", h.getString("title"));
                    l.add(r);
                }
            }
            JSONObject o = Catalogue.reply("success");
            o.put("results", l);
            call.json(o);
        } else if (p.equals("/tv/member/bought")) {
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject s : cat.shows(account.getJSONArray("bought").toJavaList(String.class))) {
                JSONObject i = Catalogue.showItem(call, s);
                i.put("end_time", "2099-12-31");
                l.add(i);
            }
            JSONObject o = Catalogue.reply("success");
            o.put("results", Catalogue.page(l, 1, call.intParam("pz", 10)));
            call.json(o);
        } else if (p.equals("/tv/pay/vip")) {
            JSONObject item = new JSONObject(true);
            item.put("title", "会员");
            item.put("price", 1500);
            item.put("timespan", 30);
            item.put("sale_price", "1500");
            item.put("periods", 1);
            item.put("discount", 1.0f);
            JSONObject o = Catalogue.reply("success");
            List<JSONObject> l = new ArrayList<JSONObject>();
            l.add(item);
            o.put("results", l);
            call.json(o);
        } else if (p.equals("/tv/user/vip-card/activation")) {
            // billing stand-in: no card is ever accepted
            JSONObject o = Catalogue.reply("failed");
            o.put("desc", "card not valid");
            call.json(o);
        } else {
            return false;
        }
        return true;
    }

    private static void login(Call call, Catalogue cat) throws IOException {
        // without a name, the app re-logs in with its stored cookie: only a session issued here passes
        String known = call.param("name").isEmpty() ? cat.user(call) : null;
        JSONObject a = known != null ? cat.find("accounts", "uid", known) : cat.find("accounts", "name", call.param("name"));
        if (a == null || known == null && !a.getString("password").equals(call.param("password"))) {
            JSONObject o = Catalogue.reply("failed");
            o.put("desc", "wrong name, password or cookie");
            call.json(401, o);
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (cat) {
            cat.sessions.put(token, a.getString("uid"));
        }
        call.setCookie(COOKIE, token);
        JSONObject user = new JSONObject(true);
        user.put("userid", a.getString("uid"));
        user.put("username", a.getString("nickname"));
        user.put("is_vip", a.getBooleanValue("is_vip"));
        user.put("avatar_url", Catalogue.img(call, "avatar_" + a.getString("uid")));
        JSONObject o = Catalogue.reply("success");
        o.put("results", user);
        call.json(o);
    }

    /** A date "yyyy-MM-dd" as seconds since the epoch, at its start here. */
    private static long seconds(String date) {
        return LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    private static int followers(Catalogue cat, String uid) {
        int n = 0;
        for (JSONObject a : cat.list("accounts")) {
            n += cat.subscriptions(a.getString("uid")).contains(uid) ? 1 : 0;
        }
        return n;
    }

    static JSONObject upload(Call call, JSONObject u) {
        JSONObject o = new JSONObject(true);
        String vid = u.getString("videoid");
        int seconds = u.getIntValue("seconds");
        o.put("videoid", vid);
        o.put("title", u.getString("title"));
        o.put("cats", u.getString("category"));
        o.put("pubdate", u.getString("pubdate"));
        o.put("duration", seconds);
        o.put("fmt_duration", String.format("%02d:%02d", seconds / 60, seconds % 60));
        o.put("img", Catalogue.img(call, vid));
        o.put("img_hd", Catalogue.img(call, vid));
        o.put("total_pv", "0");
        o.put("state", 3);
        o.put("publicType", 1);
        return o;
    }

    private static List<JSONObject> subscribeInfo(Call call, Catalogue cat, String uid) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (String friend : new ArrayList<String>(cat.subscriptions(uid))) {
            JSONObject a = cat.find("accounts", "uid", friend);
            for (JSONObject u : Catalogue.list(a, "uploads")) {
                JSONObject i = upload(call, u);
                i.put("duration", i.getString("fmt_duration"));
                l.add(i);
            }
        }
        return l;
    }

    private static JSONObject historyInfo(Call call, Catalogue cat, JSONObject h) {
        JSONObject o = new JSONObject(true);
        JSONObject s = cat.show(h.getString("showid"));
        o.put("showid", h.getString("showid"));
        o.put("videoid", h.getString("videoid"));
        o.put("title", h.getString("title"));
        o.put("showname", s == null ? h.getString("showname") : s.getString("title"));
        o.put("cats", s == null ? h.getString("cats") : s.getString("category"));
        o.put("img", Catalogue.img(call, h.getString("videoid")));
        o.put("img_hd", Catalogue.img(call, h.getString("videoid")));
        int duration = h.getIntValue("duration"), point = h.getIntValue("point");
        o.put("duration", duration);
        o.put("point", point);
        o.put("playpercent", duration > 0 ? point * 100 / duration : 0);
        o.put("lastupdate", h.getIntValue("lastupdate"));
        o.put("show_videostage", h.getIntValue("show_videostage"));
        o.put("hwclass", 2);
        o.put("videoinfo", h.getString("title"));
        return o;
    }
}

/*
 * Stand-in content server (stub.server), replacing the app's remote server API: the catalogue
 * it serves, read from stubs/data/catalogue.json (channels, shows with episodes, stars, subjects,
 * ranking lists, keywords, weather, apps, accounts), and the per-user state kept while it runs
 * (sessions, play history, subscriptions, starting from each account's own, feedback).
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Catalogue {
    private static Catalogue sInstance;

    public final JSONObject data;
    /** cookie token -> uid */
    public final Map<String, String> sessions = new LinkedHashMap<String, String>();
    /** uid -> play history, latest first */
    public final Map<String, List<JSONObject>> history = new LinkedHashMap<String, List<JSONObject>>();
    /** uid -> uids of the channels the user subscribed to */
    public final Map<String, Set<String>> subscriptions = new LinkedHashMap<String, Set<String>>();
    public final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();

    private Catalogue(JSONObject data) {
        this.data = data;
    }

    public static synchronized Catalogue get() {
        if (sInstance == null) {
            sInstance = new Catalogue(read("catalogue.json"));
        }
        return sInstance;
    }

    /** A JSON file of the stand-in's data folder (stubs/data, or the stub.data setting). */
    static JSONObject read(String name) {
        File file = new File(System.getProperty("stub.data", "stubs/data"), name);
        try {
            return JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file.getAbsolutePath(), e);
        }
    }

    public List<JSONObject> list(String key) {
        JSONArray a = data.getJSONArray(key);
        List<JSONObject> l = new ArrayList<JSONObject>();
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                l.add(a.getJSONObject(i));
            }
        }
        return l;
    }

    public static List<JSONObject> list(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        List<JSONObject> l = new ArrayList<JSONObject>();
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                l.add(a.getJSONObject(i));
            }
        }
        return l;
    }

    public JSONObject find(String key, String field, String value) {
        for (JSONObject o : list(key)) {
            if (value != null && value.equals(o.getString(field))) {
                return o;
            }
        }
        return null;
    }

    public JSONObject channel(String id) {
        JSONObject c = find("channels", "cid", id);
        return c != null ? c : find("channels", "channel_id", id);
    }

    /** The show with this show id, or the show holding the episode with this video id. */
    public JSONObject show(String id) {
        JSONObject s = find("shows", "showid", id);
        if (s == null) {
            for (JSONObject show : list("shows")) {
                if (episode(show, id) != null) {
                    return show;
                }
            }
        }
        return s;
    }

    public static JSONObject episode(JSONObject show, String videoid) {
        for (JSONObject e : list(show, "episodes")) {
            if (e.getString("videoid").equals(videoid)) {
                return e;
            }
        }
        return null;
    }

    /** The upload with this video id among the accounts' uploads, or null. */
    public JSONObject upload(String videoid) {
        for (JSONObject a : list("accounts")) {
            for (JSONObject u : list(a, "uploads")) {
                if (u.getString("videoid").equals(videoid)) {
                    return u;
                }
            }
        }
        return null;
    }

    public List<JSONObject> shows(String cid) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject s : list("shows")) {
            if (cid == null || cid.isEmpty() || cid.equals("0") || cid.equals(s.getString("cid"))) {
                l.add(s);
            }
        }
        return l;
    }

    public List<JSONObject> shows(List<String> ids) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (String id : ids) {
            JSONObject s = show(id);
            if (s != null) {
                l.add(s);
            }
        }
        return l;
    }

    /**
     * Keeps the shows matching a filter "cat:value|cat:value" (as the app's URLContainer writes
     * it) and sorts them by its "ob" entry: 1 newest, 2 most played, 3 best rated.
     */
    public static List<JSONObject> filter(List<JSONObject> shows, String filter) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        String ob = "";
        Map<String, String> conds = new LinkedHashMap<String, String>();
        if (filter != null) {
            for (String part : filter.split("\\|")) {
                String[] kv = part.split(":", 2);
                if (kv.length == 2 && !kv[1].isEmpty()) {
                    if (kv[0].equals("ob")) {
                        ob = kv[1];
                    } else {
                        conds.put(kv[0], kv[1]);
                    }
                }
            }
        }
        for (JSONObject s : shows) {
            boolean ok = true;
            for (Map.Entry<String, String> c : conds.entrySet()) {
                Object v = s.get(c.getKey().endsWith("genre") ? "genre" : c.getKey());
                ok &= v != null && (v instanceof JSONArray ? ((JSONArray) v).contains(c.getValue()) : v.toString().equals(c.getValue()));
            }
            if (ok) {
                l.add(s);
            }
        }
        sort(l, ob);
        return l;
    }

    public static void sort(List<JSONObject> shows, String ob) {
        final String key = "1".equals(ob) ? "releaseyear" : "2".equals(ob) ? "total_vv" : "3".equals(ob) ? "reputation" : null;
        if (key != null) {
            Collections.sort(shows, new Comparator<JSONObject>() {
                public int compare(JSONObject a, JSONObject b) {
                    return Double.compare(b.getDoubleValue(key), a.getDoubleValue(key));
                }
            });
        }
    }

    public static <T> List<T> page(List<T> all, int pg, int pz) {
        if (pg < 1) {
            pg = 1;
        }
        if (pz < 1) {
            pz = all.size();
        }
        int from = Math.min((pg - 1) * pz, all.size());
        return new ArrayList<T>(all.subList(from, Math.min(from + pz, all.size())));
    }

    public static boolean hasNext(List<?> all, int pg, int pz) {
        return pz > 0 && Math.max(pg, 1) * pz < all.size();
    }

    /** URL of the placeholder image named name, served by ImageApi. */
    public static String img(Call call, String name) {
        return call.base() + "/img/" + name + ".png";
    }

    /** A show as the app's list replies carry it, under each name the reply classes use. */
    public static JSONObject showItem(Call call, JSONObject s) {
        JSONObject o = new JSONObject(true);
        String id = s.getString("showid");
        List<JSONObject> eps = list(s, "episodes");
        String first = eps.isEmpty() ? "" : eps.get(0).getString("videoid");
        String last = eps.isEmpty() ? "" : eps.get(eps.size() - 1).getString("videoid");
        String h = img(call, id + "_h"), v = img(call, id + "_v");
        o.put("showid", id);
        o.put("id", id);
        o.put("tid", id);
        o.put("pk_odshow", id);
        o.put("videoid", first);
        o.put("vid", first);
        o.put("firstepisode_videoid", first);
        o.put("lastepisode_videoid", last);
        o.put("title", s.getString("title"));
        o.put("showname", s.getString("title"));
        o.put("second_title", s.getString("second_title"));
        o.put("sub_title", s.getString("second_title"));
        o.put("desc", s.getString("desc"));
        o.put("showdesc", s.getString("desc"));
        o.put("cid", s.getString("cid"));
        o.put("channel_id", s.getString("cid"));
        o.put("category", s.getString("category"));
        o.put("showcategory", s.getString("category"));
        o.put("cats", s.getString("category"));
        o.put("mtype", "show");
        o.put("type", "show");
        o.put("layout_type", "1");
        o.put("image", h);
        o.put("img", v);
        o.put("big_horizontal_image", h);
        o.put("middle_horizontal_image", h);
        o.put("big_vertical_image", v);
        o.put("middle_vertical_image", v);
        o.put("show_thumburl", h);
        o.put("show_thumburl_hd", h);
        o.put("show_vthumburl", v);
        o.put("show_vthumburl_hd", v);
        o.put("show_bannerurl", h);
        o.put("reputation", s.getDoubleValue("reputation"));
        o.put("total_vv", s.getString("total_vv"));
        o.put("showtotal_vv", s.getIntValue("total_vv"));
        o.put("releasedate", s.getString("releaseyear"));
        o.put("area", s.get("area") instanceof JSONArray ? s.get("area") : Collections.singletonList(s.getString("area")));
        o.put("performer", s.get("performer"));
        o.put("director", s.get("director"));
        o.put("paid", s.getIntValue("paid"));
        o.put("pay_type", s.getIntValue("paid"));
        o.put("episode_total", eps.size());
        o.put("episode_last", eps.size());
        o.put("episode_collected", eps.size());
        o.put("completed", 1);
        o.put("showtype", s.getIntValue("paid") == 1 ? "Paid" : "Common");
        return o;
    }

    /** An episode of a show as the video replies carry it (fmt_duration h:mm:ss from an hour, as the app writes one). */
    public static JSONObject videoItem(Call call, JSONObject show, JSONObject e) {
        JSONObject o = new JSONObject(true);
        String vid = e.getString("videoid");
        int seconds = e.getIntValue("seconds");
        String img = img(call, vid);
        String mmss = String.format("%02d:%02d", seconds / 60, seconds % 60);
        o.put("videoid", vid);
        o.put("video_id", vid);
        o.put("vid", vid);
        o.put("id", vid);
        o.put("showid", show.getString("showid"));
        o.put("title", e.getString("title"));
        o.put("showname", show.getString("title"));
        o.put("desc", show.getString("desc"));
        o.put("introduction", show.getString("desc"));
        o.put("cid", show.getString("cid"));
        o.put("cats", show.getString("category"));
        o.put("img", img);
        o.put("img_hd", img);
        o.put("image", img);
        o.put("image_1", img);
        o.put("image_2", img);
        o.put("big_horizontal_image", img);
        o.put("middle_horizontal_image", img);
        o.put("big_vertical_image", img);
        o.put("middle_vertical_image", img);
        o.put("seconds", String.valueOf(seconds));
        o.put("duration", seconds);
        o.put("fmt_duration", seconds >= 3600 ? String.format("%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60) : mmss);
        o.put("minutes_and_seconds", mmss);
        o.put("total_vv", show.getString("total_vv"));
        o.put("total_pv", show.getString("total_vv"));
        o.put("fmt_vv", show.getString("total_vv"));
        o.put("show_videostage", e.getIntValue("stage"));
        o.put("show_videoseq", e.getIntValue("stage"));
        o.put("mtype", "video");
        o.put("type", "video");
        return o;
    }

    public static List<JSONObject> showItems(Call call, List<JSONObject> shows) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject s : shows) {
            l.add(showItem(call, s));
        }
        return l;
    }

    /** The uid of the signed-in caller (cookie set by UserApi), or null. */
    public synchronized String user(Call call) {
        String token = call.cookie(UserApi.COOKIE);
        return token == null ? null : sessions.get(token);
    }

    public synchronized List<JSONObject> history(String uid) {
        List<JSONObject> l = history.get(uid);
        if (l == null) {
            l = new ArrayList<JSONObject>();
            history.put(uid, l);
        }
        return l;
    }

    public synchronized Set<String> subscriptions(String uid) {
        Set<String> s = subscriptions.get(uid);
        if (s == null) {
            s = new LinkedHashSet<String>();
            JSONObject account = find("accounts", "uid", uid);
            if (account != null && account.getJSONArray("subscriptions") != null) {
                s.addAll(account.getJSONArray("subscriptions").toJavaList(String.class));
            }
            subscriptions.put(uid, s);
        }
        return s;
    }

    public static JSONObject reply(String status) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("code", "success".equals(status) ? 1 : -1);
        return o;
    }
}

/*
 * Stand-in content server (stub.server), replacing the app's search server: hot keywords,
 * suggestions (keywords, stars and shows), and shows, videos, stars and apps found by keyword
 * (title, pinyin initials of the title, performer, director or category containing it), with
 * duration filters, ordering and paging.
 */
package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class SearchApi implements Api {

    public boolean handle(Call call) throws IOException {
        Catalogue cat = Catalogue.get();
        String p = call.path;
        String kw = call.param("keyword");
        if (p.equals("/tv/search/hot")) {
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (String w : cat.data.getJSONArray("hot_keywords").toJavaList(String.class)) {
                JSONObject i = new JSONObject(true);
                i.put("title", w);
                l.add(i);
            }
            JSONObject o = Catalogue.reply("success");
            o.put("results", l);
            call.json(o);
        } else if (p.equals("/tv/search/suggest")) {
            List<String> keywords = new ArrayList<String>();
            List<JSONObject> shows = new ArrayList<JSONObject>();
            for (JSONObject s : find(cat, kw)) {
                keywords.add(s.getString("title"));
                JSONObject i = new JSONObject(true);
                i.put("title", s.getString("title"));
                i.put("show_thumburl_hd", Catalogue.img(call, s.getString("showid") + "_h"));
                i.put("show_id", s.getString("showid"));
                i.put("performer", String.join(" ", s.getJSONArray("performer").toJavaList(String.class)));
                i.put("category", s.getString("category"));
                i.put("year", s.getString("releaseyear"));
                shows.add(i);
            }
            List<JSONObject> persons = new ArrayList<JSONObject>();
            for (JSONObject star : stars(cat, kw)) {
                JSONObject i = new JSONObject(true);
                i.put("person_id", star.getString("personid"));
                i.put("person_name", star.getString("personname"));
                i.put("thumb_hd", Catalogue.img(call, "star_" + star.getString("personid")));
                persons.add(i);
            }
            JSONObject r = new JSONObject(true);
            r.put("map_keyword", keywords);
            r.put("map_person", persons);
            r.put("map_show", shows);
            JSONObject o = Catalogue.reply("success");
            o.put("keyword", kw);
            o.put("results", r);
            call.json(o);
        } else if (p.equals("/tv/search/shows")) {
            List<JSONObject> found = find(cat, kw);
            JSONObject o = Catalogue.reply("success");
            o.put("total", found.size());
            o.put("results", Catalogue.showItems(call, found));
            call.json(o);
        } else if (p.equals("/tv/search/videos")) {
            int min = call.intParam("seconds", 0), max = call.intParam("seconds_end", 0);
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject s : find(cat, kw)) {
                for (JSONObject e : Catalogue.list(s, "episodes")) {
                    int sec = e.getIntValue("seconds");
                    if (sec >= min && (max <= 0 || sec <= max)) {
                        JSONObject v = Catalogue.videoItem(call, s, e);
                        v.put("title", s.getString("title") + " " + e.getString("title"));
                        v.put("duration", v.getString("fmt_duration"));
                        l.add(v);
                    }
                }
            }
            final String ob = call.param("ob");
            if (!ob.isEmpty()) {
                Collections.sort(l, new Comparator<JSONObject>() {
                    public int compare(JSONObject a, JSONObject b) {
                        String key = "1".equals(ob) ? "seconds" : "total_vv";
                        return Double.compare(b.getDoubleValue(key), a.getDoubleValue(key));
                    }
                });
            }
            call.json(ChannelApi.list(call, l, call.intParam("pg", 1), call.intParam("pz", 20)));
        } else if (p.equals("/tv/search/stars")) {
            List<JSONObject> found = stars(cat, kw);
            JSONObject o = Catalogue.reply("success");
            o.put("total", found.size());
            if (!found.isEmpty()) {
                JSONObject star = found.get(0);
                JSONObject r = new JSONObject(true);
                r.put("personid", star.getString("personid"));
                r.put("personname", star.getString("personname"));
                r.put("thumb_hd", Catalogue.img(call, "star_" + star.getString("personid")));
                o.put("results", r);
            }
            call.json(o);
        } else if (p.equals("/tv/search/filters")) {
            JSONObject r = new JSONObject(true);
            r.put("duration", list(new String[][] {{"全部", "0-0"}, {"0-10分钟", "0-600"}, {"10-30分钟", "600-1800"}, {"30-60分钟", "1800-3600"},
                    {"60分钟以上", "3600-0"}}, "title", "value"));
            r.put("order", list(new String[][] {{"综合", ""}, {"时长", "1"}, {"播放", "2"}}, "title", "value"));
            List<JSONObject> f = new ArrayList<JSONObject>();
            for (JSONObject c : cat.list("channels")) {
                JSONObject i = new JSONObject(true);
                i.put("name", c.getString("title"));
                i.put("id", c.getString("cid"));
                f.add(i);
            }
            r.put("filter", f);
            JSONObject o = Catalogue.reply("success");
            o.put("results", r);
            call.json(o);
        } else if (p.equals("/tv/search/apps")) {
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject a : AppApi.apps(call, cat, false)) {
                if (!kw.isEmpty() && a.getString("title").contains(kw)) {
                    l.add(a);
                }
            }
            JSONObject o = Catalogue.reply("success");
            o.put("keyword", kw);
            o.put("total", String.valueOf(l.size()));
            o.put("results", l);
            call.json(o);
        } else {
            return false;
        }
        return true;
    }

    private static List<JSONObject> find(Catalogue cat, String kw) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        if (kw.isEmpty()) {
            return l;
        }
        for (JSONObject s : cat.list("shows")) {
            if (s.getString("title").contains(kw) || s.getString("initials").contains(kw.toLowerCase())
                    || s.getString("category").contains(kw) || s.getString("genre").contains(kw)
                    || s.getJSONArray("performer").toString().contains(kw) || s.getJSONArray("director").toString().contains(kw)) {
                l.add(s);
            }
        }
        return l;
    }

    private static List<JSONObject> stars(Catalogue cat, String kw) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject s : cat.list("stars")) {
            if (!kw.isEmpty() && (s.getString("personname").contains(kw) || s.getString("initials").contains(kw.toLowerCase()))) {
                l.add(s);
            }
        }
        return l;
    }

    private static List<JSONObject> list(String[][] rows, String k1, String k2) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (String[] r : rows) {
            JSONObject i = new JSONObject(true);
            i.put(k1, r[0]);
            i.put(k2, r[1]);
            l.add(i);
        }
        return l;
    }
}

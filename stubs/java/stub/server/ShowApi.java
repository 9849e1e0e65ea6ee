/*
 * Stand-in content server (stub.server), replacing the app's server for shows and stars: show
 * detail, episode lists (ordered and paged), related shows, star pages and related stars.
 */
package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShowApi implements Api {

    public boolean handle(Call call) throws IOException {
        Catalogue cat = Catalogue.get();
        String p = call.path;
        int pg = call.intParam("pg", 1), pz = call.intParam("pz", 20);
        if (p.equals("/tv/show/detail")) {
            JSONObject s = cat.show(call.param("id"));
            if (s == null) {
                return ChannelApi.notFound(call);
            }
            JSONObject d = Catalogue.showItem(call, s);
            d.remove("id");
            d.remove("type");
            d.put("show_videotype", "正片");
            d.put("img_default", Catalogue.img(call, s.getString("showid") + "_h"));
            d.put("display_fields", java.util.Arrays.asList(s.getString("releaseyear"), s.getString("area"), s.getString("genre")));
            List<JSONObject> persons = new ArrayList<JSONObject>();
            for (String id : s.getJSONArray("stars").toJavaList(String.class)) {
                JSONObject star = cat.find("stars", "personid", id);
                JSONObject i = new JSONObject(true);
                i.put("personid", id);
                i.put("personname", star.getString("personname"));
                i.put("thumburl", Catalogue.img(call, "star_" + id));
                i.put("thumburl_hd", Catalogue.img(call, "star_" + id));
                i.put("index", persons.size());
                persons.add(i);
            }
            d.put("related_person", persons);
            d.put("img", Catalogue.img(call, s.getString("showid") + "_v"));
            d.put("item_img_hd", Catalogue.img(call, s.getString("showid") + "_h"));
            d.put("genre", Collections.singletonList(s.getString("genre")));
            d.put("episode_total", String.valueOf(s.getJSONArray("episodes").size()));
            d.put("show_videostage", s.getJSONArray("episodes").size());
            d.put("showdate", s.getString("releaseyear"));
            String uid = cat.user(call);
            if (uid != null) {
                for (JSONObject h : new ArrayList<JSONObject>(cat.history(uid))) {
                    if (s.getString("showid").equals(h.getString("showid"))) {
                        JSONObject log = new JSONObject(true);
                        log.put("last_point", h.getIntValue("point"));
                        log.put("last_time", h.getIntValue("lastupdate"));
                        log.put("last_videoid", h.getString("videoid"));
                        d.put("play_log", log);
                        break;
                    }
                }
            }
            JSONObject o = Catalogue.reply("success");
            o.put("detail", d);
            call.json(o);
        } else if (p.equals("/tv/show/videos")) {
            JSONObject s = cat.show(call.param("id"));
            if (s == null) {
                return ChannelApi.notFound(call);
            }
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject e : Catalogue.list(s, "episodes")) {
                JSONObject v = Catalogue.videoItem(call, s, e);
                v.put("video_stage", e.getIntValue("stage"));
                v.put("pay_type", s.getIntValue("paid"));
                l.add(v);
            }
            if ("2".equals(call.param("order")) || "desc".equals(call.param("order"))) {
                Collections.reverse(l);
            }
            JSONObject o = ChannelApi.list(call, l, "1".equals(call.param("total")) ? 1 : pg,
                    "1".equals(call.param("total")) ? l.size() : pz);
            call.json(o);
        } else if (p.equals("/tv/show/related")) {
            JSONObject s = cat.show(call.param("id"));
            if (s == null) {
                return ChannelApi.notFound(call);
            }
            List<JSONObject> same = new ArrayList<JSONObject>(), other = new ArrayList<JSONObject>();
            for (JSONObject r : AppApi.byViews(cat)) {
                if (!r.getString("showid").equals(s.getString("showid"))) {
                    (r.getString("cid").equals(s.getString("cid")) ? same : other).add(r);
                }
            }
            same.addAll(other);
            JSONObject o = ChannelApi.list(call, Catalogue.showItems(call, same), pg, pz);
            Map<String, String> param = new LinkedHashMap<String, String>();
            param.put("id", s.getString("showid"));
            param.put("vid", call.param("id"));
            o.put("param_id", param);
            call.json(o);
        } else if (p.equals("/tv/live/info")) {
            JSONObject o = Catalogue.reply("failed");
            o.put("desc", "no live programme");
            call.json(404, o);
        } else if (p.equals("/tv/star/detail")) {
            JSONObject star = cat.find("stars", "personid", call.param("id"));
            if (star == null) {
                return ChannelApi.notFound(call);
            }
            Map<String, List<JSONObject>> byCat = new LinkedHashMap<String, List<JSONObject>>();
            for (JSONObject s : cat.list("shows")) {
                if (s.getJSONArray("stars").contains(star.getString("personid"))) {
                    if (!byCat.containsKey(s.getString("category"))) {
                        byCat.put(s.getString("category"), new ArrayList<JSONObject>());
                    }
                    byCat.get(s.getString("category")).add(starShow(call, s));
                }
            }
            String category = call.param("category");
            JSONObject o = Catalogue.reply("success");
            o.put("encrypt_type", 0);
            if (category.equals("default") || category.equals("all")) {
                JSONObject r = new JSONObject(true);
                r.put("personid", star.getString("personid"));
                r.put("personname", star.getString("personname"));
                r.put("persondesc", star.getString("desc"));
                r.put("gender", star.getString("gender"));
                r.put("occupation", star.getString("occupation"));
                r.put("birthday", star.getString("birthday"));
                r.put("nationality", star.getString("nationality"));
                r.put("height", star.getString("height"));
                r.put("homeplace", star.getString("homeplace"));
                r.put("thumburl", Catalogue.img(call, "star_" + star.getString("personid")));
                r.put("thumburl_hd", Catalogue.img(call, "star_" + star.getString("personid")));
                r.put("background_img", Catalogue.img(call, "star_bg_" + star.getString("personid")));
                List<JSONObject> lists = new ArrayList<JSONObject>();
                for (Map.Entry<String, List<JSONObject>> e : byCat.entrySet()) {
                    // the rows come once, with category=all; the default category holds the details
                    if (category.equals("all")) {
                        lists.add(showList(e.getKey(), e.getValue(), 1, e.getValue().size()));
                    }
                }
                r.put("show_results", lists);
                o.put("results", r);
            } else {
                List<JSONObject> l = byCat.containsKey(category) ? byCat.get(category) : new ArrayList<JSONObject>();
                o.put("results", showList(category, l, pg, pz));
            }
            call.json(o);
        } else if (p.equals("/tv/star/related")) {
            JSONObject star = cat.find("stars", "personid", call.param("id"));
            if (star == null) {
                return ChannelApi.notFound(call);
            }
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (String id : star.getJSONArray("related").toJavaList(String.class)) {
                JSONObject r = cat.find("stars", "personid", id);
                JSONObject i = new JSONObject(true);
                i.put("personid", id);
                i.put("pk_odperson", id);
                i.put("personname", r.getString("personname"));
                i.put("thumburl", Catalogue.img(call, "star_" + id));
                i.put("thumburl_hd", Catalogue.img(call, "star_" + id));
                l.add(i);
            }
            JSONObject content = new JSONObject(true);
            content.put("title", star.getString("personname"));
            content.put("content", Catalogue.page(l, 1, pz));
            JSONObject o = Catalogue.reply("success");
            o.put("results", content);
            call.json(o);
        } else {
            return false;
        }
        return true;
    }

    private static JSONObject starShow(Call call, JSONObject s) {
        JSONObject i = Catalogue.showItem(call, s);
        i.remove("id");
        i.remove("pk_odshow");
        i.put("reputation", s.getString("reputation"));
        i.put("video_thumburl_hd", Catalogue.img(call, s.getString("showid") + "_h"));
        return i;
    }

    private static JSONObject showList(String category, List<JSONObject> shows, int pg, int pz) {
        JSONObject o = new JSONObject(true);
        o.put("type", "show");
        o.put("category", category);
        o.put("title", category);
        o.put("hasNext", Catalogue.hasNext(shows, pg, pz) ? 1 : 0);
        o.put("show_list", Catalogue.page(shows, pg, pz));
        return o;
    }
}

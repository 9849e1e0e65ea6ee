/*
 * Stand-in content server (stub.server), replacing the app's server for the home page: navigation
 * titles, ranking lists and channels on top, the recommendation modules, one block per channel
 * and the personal ("big data") recommendations.
 */
package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class HomeApi implements Api {

    public boolean handle(Call call) throws IOException {
        Catalogue cat = Catalogue.get();
        String p = call.path;
        if (p.equals("/tv/home/navi")) {
            JSONObject o = Catalogue.reply("success");
            o.put("navi_channel", cat.list("navi"));
            call.json(o);
        } else if (p.equals("/tv/home/top")) {
            List<JSONObject> tops = new ArrayList<JSONObject>();
            for (JSONObject t : cat.list("tops")) {
                JSONObject i = new JSONObject(true);
                i.put("top_id", t.getString("top_id"));
                i.put("title", t.getString("title"));
                i.put("mtype", t.getString("mtype"));
                i.put("image", Catalogue.img(call, "top_" + t.getString("top_id")));
                tops.add(i);
            }
            List<JSONObject> channels = new ArrayList<JSONObject>();
            for (JSONObject c : cat.list("channels")) {
                channels.add(channel(call, c));
            }
            channels.add(channel(call, RotateApi.homeChannel()));
            for (String id : cat.data.getJSONObject("home").getJSONArray("channel_tops").toJavaList(String.class)) {
                JSONObject t = cat.find("tops", "top_id", id);
                JSONObject c = new JSONObject(true);
                c.put("cid", id);
                c.put("channel_id", id);
                c.put("title", t.getString("title"));
                c.put("channel_type", "top_channel");
                channels.add(channel(call, c));
            }
            JSONObject results = new JSONObject(true);
            results.put("top", tops);
            results.put("channel", channels);
            JSONObject o = Catalogue.reply("success");
            o.put("results", results);
            call.json(o);
        } else if (p.equals("/tv/home/recommend")) {
            JSONObject home = cat.data.getJSONObject("home");
            JSONObject results = new JSONObject(true);
            List<JSONObject> nav = new ArrayList<JSONObject>();
            for (JSONObject n : Catalogue.list(home, "navigator")) {
                JSONObject i = (JSONObject) n.clone();
                i.put("image", Catalogue.img(call, "nav_" + n.getString("mtype")));
                nav.add(i);
            }
            results.put("m1", nav);
            for (String m : new String[] {"m2", "m3", "m4", "m5"}) {
                results.put(m, Catalogue.showItems(call, cat.shows(home.getJSONArray(m).toJavaList(String.class))));
            }
            JSONObject o = Catalogue.reply("success");
            o.put("results", results);
            call.json(o);
        } else if (p.equals("/tv/home/channels")) {
            List<JSONObject> blocks = new ArrayList<JSONObject>();
            int icon = 0;
            for (String cid : cat.data.getJSONObject("home").getJSONArray("specific").toJavaList(String.class)) {
                JSONObject c = cat.channel(cid);
                JSONObject b = new JSONObject(true);
                b.put("title", c.getString("title"));
                b.put("cid", cid);
                b.put("icon", ++icon);
                List<JSONObject> subs = new ArrayList<JSONObject>();
                for (JSONObject s : Catalogue.list(c, "sub_channels")) {
                    JSONObject i = new JSONObject(true);
                    i.put("sub_channel_title", s.getString("sub_channel_title"));
                    i.put("filter", s.getString("filter"));
                    i.put("filter_id", s.getString("sub_channel_id"));
                    i.put("type", c.getString("type"));
                    i.put("channel_id", c.getString("channel_id"));
                    i.put("cid", cid);
                    i.put("vv_from", "home");
                    i.put("image", Catalogue.img(call, "sub_" + s.getString("sub_channel_id")));
                    subs.add(i);
                }
                b.put("sub_channel", subs);
                List<JSONObject> shows = cat.shows(cid);
                Catalogue.sort(shows, "2");
                List<JSONObject> videos = Catalogue.showItems(call, Catalogue.page(shows, 1, 6));
                if (c.containsKey("subjects")) {
                    for (String sid : c.getJSONArray("subjects").toJavaList(String.class)) {
                        videos.add(subject(call, cat.find("subjects", "sid", sid)));
                    }
                }
                b.put("videos", videos);
                blocks.add(b);
            }
            JSONObject o = Catalogue.reply("success");
            o.put("results", blocks);
            call.json(o);
        } else if (p.equals("/tv/home/bigdata")) {
            call.json(bigData(call, cat, call.param("uid"), call.intParam("pl", 6)));
        } else {
            return false;
        }
        return true;
    }

    static JSONObject channel(Call call, JSONObject c) {
        JSONObject i = new JSONObject(true);
        i.put("channel_id", c.getString("channel_id"));
        i.put("cid", c.getString("cid"));
        i.put("title", c.getString("title"));
        i.put("category", c.getString("title"));
        i.put("mtype", c.getString("channel_type"));
        i.put("channel_type", c.getString("channel_type"));
        i.put("filter_id", "");
        i.put("image", Catalogue.img(call, "channel_" + c.getString("cid")));
        i.put("channel_icon", Catalogue.img(call, "channel_icon_" + c.getString("cid")));
        i.put("large_image", Catalogue.img(call, "channel_large_" + c.getString("cid")));
        i.put("small_image", Catalogue.img(call, "channel_small_" + c.getString("cid")));
        return i;
    }

    /** A subject as a home tile: it opens the subject screen of its layout type. */
    static JSONObject subject(Call call, JSONObject s) {
        JSONObject i = new JSONObject(true);
        String img = Catalogue.img(call, "subject_cover_" + s.getString("sid"));
        i.put("title", s.getString("title"));
        i.put("mtype", "subject");
        i.put("subject_id", s.getIntValue("sid"));
        i.put("layout_type", s.getString("layout_type"));
        i.put("image", img);
        i.put("big_horizontal_image", img);
        i.put("middle_horizontal_image", img);
        i.put("big_vertical_image", img);
        i.put("middle_vertical_image", img);
        return i;
    }

    /**
     * Personal recommendations: shows of the categories the user played, not yet played, then
     * the most played others.
     */
    static JSONObject bigData(Call call, Catalogue cat, String uid, int count) {
        Set<String> played = new HashSet<String>(), cats = new HashSet<String>();
        if (uid != null && !uid.isEmpty()) {
            for (JSONObject h : cat.history(uid)) {
                played.add(h.getString("showid"));
                JSONObject s = cat.show(h.getString("showid"));
                if (s != null) {
                    cats.add(s.getString("cid"));
                }
            }
        }
        List<JSONObject> first = new ArrayList<JSONObject>(), rest = new ArrayList<JSONObject>();
        for (JSONObject s : AppApi.byViews(cat)) {
            if (!played.contains(s.getString("showid"))) {
                (cats.contains(s.getString("cid")) ? first : rest).add(s);
            }
        }
        first.addAll(rest);
        List<JSONObject> items = Catalogue.showItems(call, Catalogue.page(first, 1, count));
        for (int i = 0; i < items.size(); i++) {
            JSONObject o = items.get(i);
            o.put("pos", String.valueOf(i + 1));
            o.put("req_id", call.param("das_code"));
            o.put("module", call.param("das_pid"));
            o.put("pg", "1");
        }
        JSONObject o = Catalogue.reply("success");
        o.put("results", items);
        return o;
    }
}

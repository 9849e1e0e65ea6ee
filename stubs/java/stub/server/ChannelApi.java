/*
 * Stand-in content server (stub.server), replacing the app's server for browsing: channels and
 * their sub-channels, filters, channel item lists (filtered, sorted and paged), ranking lists,
 * member (VIP) videos, subjects and the serial (carousel) channels.
 */
package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class ChannelApi implements Api {

    public boolean handle(Call call) throws IOException {
        Catalogue cat = Catalogue.get();
        String p = call.path;
        int pg = call.intParam("pg", 1), pz = call.intParam("pz", 20);
        if (p.equals("/tv/channels") || p.equals("/tv/serial/channels")) {
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject c : cat.list("channels")) {
                JSONObject i = new JSONObject(true);
                i.put("cid", c.getString("cid"));
                i.put("channel_id", c.getString("channel_id"));
                i.put("title", c.getString("title"));
                i.put("cms_local_id", c.getString("channel_id"));
                l.add(i);
            }
            JSONObject o = Catalogue.reply("success");
            o.put("results", l);
            o.put("server_time", System.currentTimeMillis() / 1000);
            call.json(o);
        } else if (p.equals("/tv/channel/videos")) {
            JSONObject c = cat.channel(call.param("id"));
            if (c == null) {
                return notFound(call);
            }
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject sub : Catalogue.list(c, "sub_channels")) {
                JSONObject i = new JSONObject(true);
                i.put("title", sub.getString("sub_channel_title"));
                i.put("videos", videos(call, Catalogue.filter(cat.shows(c.getString("cid")), sub.getString("filter"))));
                l.add(i);
            }
            JSONObject o = Catalogue.reply("success");
            o.put("results", l);
            call.json(o);
        } else if (p.equals("/tv/channel/sub")) {
            JSONObject c = cat.channel(call.param("cid"));
            if (c == null) {
                c = cat.channel(call.param("channel_id"));
            }
            if (c == null) {
                return notFound(call);
            }
            List<JSONObject> l = new ArrayList<JSONObject>();
            int index = 0;
            for (JSONObject sub : Catalogue.list(c, "sub_channels")) {
                JSONObject i = new JSONObject(true);
                i.put("cid", c.getString("cid"));
                i.put("sub_channel_id", sub.getString("sub_channel_id"));
                i.put("sub_channel_title", sub.getString("sub_channel_title"));
                i.put("filter", sub.getString("filter"));
                i.put("filter_id", sub.getString("sub_channel_id"));
                i.put("type", sub.getString("type"));
                i.put("index", index++);
                l.add(i);
            }
            JSONObject o = Catalogue.reply("success");
            o.put("has_filter", c.getJSONArray("filters").size() > 1 ? 1 : 0);
            o.put("results", l);
            call.json(o);
        } else if (p.equals("/tv/channel/sub/content") || p.equals("/tv/channel/ugc/sub")) {
            // the UGC normal-videos list names its sub-channel as channel_id
            boolean ugc = p.endsWith("ugc/sub");
            pz = call.intParam("pz", 0); // the whole list unless the app asks for a page size
            String subId = call.param(ugc ? "channel_id" : "sub_channel_id");
            JSONObject c = ugc ? holder(cat, subId) : cat.channel(call.param("cid"));
            if (c == null) {
                return notFound(call);
            }
            JSONObject sub = sub(c, subId);
            List<JSONObject> shows = Catalogue.filter(cat.shows(c.getString("cid")), sub == null ? "" : sub.getString("filter"));
            List<JSONObject> items = Catalogue.showItems(call, shows);
            List<JSONObject> vids = videos(call, shows);
            JSONObject results = new JSONObject(true);
            results.put("sub_channel_title", sub == null ? c.getString("title") : sub.getString("sub_channel_title"));
            results.put("comment", "");
            results.put("videos", p.endsWith("ugc/sub") ? Catalogue.page(vids, pg, pz) : items);
            JSONObject module = new JSONObject(true);
            module.put("module_title", results.getString("sub_channel_title"));
            module.put("videos", items);
            List<JSONObject> modules = new ArrayList<JSONObject>();
            modules.add(module);
            results.put("modules_and_videos", modules);
            JSONObject o = Catalogue.reply("success");
            o.put("results", results);
            o.put("recommend", Catalogue.page(items, 1, 2));
            o.put("list", items);
            o.put("pg", pg);
            o.put("pz", pz);
            o.put("next", Catalogue.hasNext(vids, pg, pz) ? 1 : 0);
            call.json(o);
        } else if (p.equals("/tv/channel/filters")) {
            JSONObject c = cat.channel(call.param("cid"));
            if (c == null) {
                return notFound(call);
            }
            JSONObject o = Catalogue.reply("success");
            o.put("results", c.getJSONArray("filters"));
            call.json(o);
        } else if (p.equals("/tv/channel/items") || p.equals("/tv/channel/ugc")) {
            JSONObject c = cat.channel(call.param("channel_id"));
            if (c == null) {
                return notFound(call);
            }
            String filter = call.param("filter");
            JSONObject sub = sub(c, call.param("sub_channel_id"));
            if (sub != null) {
                filter = sub.getString("filter") + "|" + filter;
            }
            if (!call.param("ob").isEmpty()) {
                filter += "|ob:" + call.param("ob");
            }
            List<JSONObject> shows = Catalogue.filter(cat.shows(c.getString("cid")), filter);
            call.json(list(call, p.endsWith("ugc") ? gridVideos(call, shows) : Catalogue.showItems(call, shows), pg, pz));
        } else if (p.equals("/tv/top/menu")) {
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject c : cat.list("channels")) {
                JSONObject i = new JSONObject(true);
                i.put("menu_id", c.getString("cid"));
                i.put("sub_channel_id", c.getString("cid"));
                i.put("title", c.getString("title"));
                l.add(i);
            }
            JSONObject o = Catalogue.reply("success");
            o.put("results", l);
            call.json(o);
        } else if (p.equals("/tv/top/shows")) {
            JSONObject top = cat.find("tops", "top_id", call.param("top_id"));
            if (top == null) {
                return notFound(call);
            }
            List<JSONObject> shows = cat.shows(call.param("sub_channel_id"));
            Catalogue.sort(shows, top.getString("ob"));
            call.json(list(call, Catalogue.showItems(call, shows), 1, pz));
        } else if (p.equals("/tv/member/cats")) {
            JSONObject r = new JSONObject(true);
            r.put("cat", "cid");
            r.put("title", "分类");
            r.put("items", cat.data.getJSONObject("member").getJSONArray("cats"));
            JSONObject o = Catalogue.reply("success");
            o.put("results", r);
            call.json(o);
        } else if (p.equals("/tv/member/filters")) {
            List<JSONObject> filters = new ArrayList<JSONObject>();
            JSONObject byCat = new JSONObject(true);
            byCat.put("cat", "cid");
            byCat.put("title", "分类");
            byCat.put("items", cat.data.getJSONObject("member").getJSONArray("cats"));
            filters.add(byCat);
            filters.add(cat.channel("96").getJSONArray("filters").getJSONObject(3));
            JSONObject o = Catalogue.reply("success");
            o.put("results", filters);
            call.json(o);
        } else if (p.equals("/tv/member/videos") || p.equals("/tv/member/recommend")) {
            String filter = call.param("filter");
            String cid = call.param("sub_channel_id");
            for (String part : filter.split("\\|")) {
                if (part.startsWith("cid:")) {
                    cid = part.substring(4);
                }
            }
            // the member screen's filter columns come as parameters of their own
            if (!call.param("cid").isEmpty()) {
                cid = call.param("cid");
            }
            if (!call.param("ob").isEmpty()) {
                filter += "|ob:" + call.param("ob");
            }
            List<JSONObject> paid = new ArrayList<JSONObject>();
            for (JSONObject s : Catalogue.filter(cat.shows(cid), filter.replaceAll("(^|\\|)cid:[^|]*", ""))) {
                if (s.getIntValue("paid") == 1) {
                    paid.add(s);
                }
            }
            call.json(list(call, Catalogue.showItems(call, paid), pg, pz));
        } else if (p.equals("/tv/subject") || p.equals("/tv/subject/special")) {
            JSONObject s = cat.find("subjects", "sid", call.param("sid"));
            if (s == null) {
                return notFound(call);
            }
            List<JSONObject> shows = cat.shows(s.getJSONArray("shows").toJavaList(String.class));
            JSONObject o = Catalogue.reply("success");
            if (p.equals("/tv/subject")) {
                o.put("results", Catalogue.showItems(call, shows));
            } else {
                JSONObject info = new JSONObject(true);
                info.put("title", s.getString("title"));
                info.put("subject_id", s.getIntValue("sid"));
                info.put("layout", s.getIntValue("layout"));
                info.put("background_image", Catalogue.img(call, "subject_bg_" + s.getString("sid")));
                info.put("layout_type", s.getString("layout_type"));
                info.put("cover_image", Catalogue.img(call, "subject_cover_" + s.getString("sid")));
                if ("fixed".equals(s.getString("layout_type"))) {
                    info.put("default_title", s.getString("title"));
                    info.put("default_desc", s.getString("desc"));
                    info.put("default_image", Catalogue.img(call, "subject_bg_" + s.getString("sid")));
                }
                List<JSONObject> videos = videos(call, shows);
                for (JSONObject v : videos) {
                    JSONObject show = cat.show(v.getString("showid"));
                    v.put("second_title", show.getString("second_title"));
                    v.put("releasedate", show.getString("releaseyear"));
                    v.put("reputation", show.getString("reputation"));
                    v.put("background_image", Catalogue.img(call, show.getString("showid") + "_h"));
                }
                JSONObject r = new JSONObject(true);
                r.put("subject_info", info);
                r.put("videos", videos);
                o.put("results", r);
            }
            call.json(o);
        } else if (p.equals("/tv/serial/videos")) {
            List<JSONObject> l = new ArrayList<JSONObject>();
            int index = 0;
            for (JSONObject v : videos(call, cat.shows(call.param("cid")))) {
                JSONObject i = new JSONObject(true);
                i.put("title", v.getString("title"));
                i.put("vid", v.getString("videoid"));
                i.put("lth", v.getString("seconds"));
                i.put("dvid", v.getString("videoid"));
                i.put("dsid", v.getString("showid"));
                i.put("index", index++);
                l.add(i);
            }
            JSONObject o = Catalogue.reply("success");
            o.put("results", Catalogue.page(l, 1, pz));
            call.json(o);
        } else {
            return false;
        }
        return true;
    }

    static boolean notFound(Call call) throws IOException {
        call.json(404, Catalogue.reply("failed"));
        return true;
    }

    /** The channel holding the sub-channel with this id. */
    private static JSONObject holder(Catalogue cat, String subId) {
        for (JSONObject c : cat.list("channels")) {
            if (sub(c, subId) != null) {
                return c;
            }
        }
        return null;
    }

    private static JSONObject sub(JSONObject channel, String id) {
        for (JSONObject s : Catalogue.list(channel, "sub_channels")) {
            if (s.getString("sub_channel_id").equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** The first episode of each show, as video items. */
    static List<JSONObject> videos(Call call, List<JSONObject> shows) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject s : shows) {
            List<JSONObject> eps = Catalogue.list(s, "episodes");
            if (!eps.isEmpty()) {
                JSONObject v = Catalogue.videoItem(call, s, eps.get(0));
                v.put("title", s.getString("title"));
                l.add(v);
            }
        }
        return l;
    }

    /** Video items of the all-videos grid (MViewPagerList): played by tid, poster and duration as shown. */
    private static List<JSONObject> gridVideos(Call call, List<JSONObject> shows) {
        List<JSONObject> l = videos(call, shows);
        for (JSONObject v : l) {
            v.put("tid", v.getString("videoid"));
            v.put("show_thumburl_hd", v.getString("img_hd"));
            v.put("duration", v.getString("fmt_duration"));
        }
        return l;
    }

    /** A paged list reply (MViewPagerList shape). */
    static JSONObject list(Call call, List<JSONObject> all, int pg, int pz) {
        JSONObject o = Catalogue.reply("success");
        o.put("total", all.size());
        o.put("pg", pg);
        o.put("pz", pz);
        o.put("next", Catalogue.hasNext(all, pg, pz) ? 1 : 0);
        o.put("results", Catalogue.page(all, pg, pz));
        return o;
    }
}

/*
 * Stand-in content server (stub.server), replacing the app's server for the browse screens: the
 * favourite videos (收藏) and followed shows (追剧) of the signed-in user, kept per user while it
 * runs, and the recommended modules of a UGC sub-channel.
 */
package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class BrowseApi implements Api {
    /** uid -> video ids of the favourites, oldest first */
    private static final Map<String, Set<String>> sFavorites = new LinkedHashMap<String, Set<String>>();
    /** uid -> show ids of the followed shows, oldest first */
    private static final Map<String, Set<String>> sConcerns = new LinkedHashMap<String, Set<String>>();

    public boolean handle(Call call) throws IOException {
        Catalogue cat = Catalogue.get();
        String p = call.path;
        if (p.equals("/tv/channel/ugc/recommend")) {
            recommend(call, cat);
            return true;
        }
        if (!p.startsWith("/tv/user/fav/") && !p.startsWith("/tv/user/concern/")) {
            return false;
        }
        String uid = cat.user(call);
        if (uid == null) {
            JSONObject o = Catalogue.reply("failed");
            o.put("desc", "not signed in");
            call.json(401, o);
            return true;
        }
        boolean fav = p.startsWith("/tv/user/fav/");
        Set<String> ids = ids(fav ? sFavorites : sConcerns, uid);
        if (p.endsWith("/list")) {
            List<JSONObject> all = new ArrayList<JSONObject>();
            synchronized (BrowseApi.class) {
                for (String id : ids) {
                    JSONObject s = cat.show(id);
                    if (s != null) {
                        all.add(0, fav ? favorite(call, s, id) : concern(call, s));
                    }
                }
            }
            int pg = call.intParam("pg", 1), pz = call.intParam("pz", 20);
            JSONObject o = Catalogue.reply("success");
            o.put("total", all.size());
            o.put("results", Catalogue.page(all, pg, pz));
            call.json(o);
        } else if (p.endsWith("/add")) {
            List<String> add = new ArrayList<String>();
            for (String id : call.param(fav ? "vids" : "showids").split(",")) {
                JSONObject s = cat.show(id.trim());
                if (s == null || fav && Catalogue.episode(s, id.trim()) == null) {
                    call.json(404, Catalogue.reply("failed"));
                    return true;
                }
                add.add(id.trim());
            }
            synchronized (BrowseApi.class) {
                for (String id : add) {
                    ids.remove(id);
                    ids.add(id);
                }
            }
            call.json(Catalogue.reply("success"));
        } else if (p.endsWith("/del")) {
            boolean removed;
            synchronized (BrowseApi.class) {
                removed = ids.remove(call.param(fav ? "vid" : "showid"));
            }
            call.json(removed ? 200 : 404, Catalogue.reply(removed ? "success" : "failed"));
        } else {
            return false;
        }
        return true;
    }

    private static synchronized Set<String> ids(Map<String, Set<String>> byUser, String uid) {
        Set<String> s = byUser.get(uid);
        if (s == null) {
            s = new LinkedHashSet<String>();
            byUser.put(uid, s);
        }
        return s;
    }

    /** A favourite video as com.youku.lib.data.Favorite reads it. */
    private static JSONObject favorite(Call call, JSONObject show, String vid) {
        JSONObject v = Catalogue.videoItem(call, show, Catalogue.episode(show, vid));
        JSONObject i = Catalogue.showItem(call, show);
        i.put("videoid", vid);
        i.put("title", v.getString("title"));
        i.put("img_hd", v.getString("img_hd"));
        i.put("duration", v.getString("fmt_duration"));
        i.put("total_pv", v.getString("total_pv"));
        i.put("state", 3);
        return i;
    }

    /** A followed show as com.youku.lib.data.Favorite reads it. */
    private static JSONObject concern(Call call, JSONObject show) {
        JSONObject i = Catalogue.showItem(call, show);
        i.put("img_hd", i.getString("show_thumburl_hd"));
        i.put("state", 1);
        return i;
    }

    /** The sub-channel's shows as one module, its first three as headlines. */
    private static void recommend(Call call, Catalogue cat) throws IOException {
        for (JSONObject c : cat.list("channels")) {
            for (JSONObject sub : Catalogue.list(c, "sub_channels")) {
                if (sub.getString("sub_channel_id").equals(call.param("sub_channel_id"))) {
                    List<JSONObject> videos = ChannelApi.videos(call, Catalogue.filter(cat.shows(c.getString("cid")), sub.getString("filter")));
                    JSONObject module = new JSONObject(true);
                    module.put("module_title", sub.getString("sub_channel_title"));
                    module.put("videos", videos);
                    List<JSONObject> modules = new ArrayList<JSONObject>();
                    modules.add(module);
                    JSONObject r = new JSONObject(true);
                    r.put("modules_and_videos", modules);
                    r.put("three_headline_videos", Catalogue.page(videos, 1, 3));
                    JSONObject o = Catalogue.reply("success");
                    o.put("results", r);
                    call.json(o);
                    return;
                }
            }
        }
        ChannelApi.notFound(call);
    }
}

/*
 * Stand-in content server (stub.server), replacing the app's server for the launcher's rotate
 * (carousel) channels and live TV: the rotate entry among the home page's channels, rotate channels and hot channels with what each plays now, a
 * channel's programme, live channels and a day's live events, recommendations for a live show,
 * and the play info of a programme's video (its HLS playlist, served by PlayerApi). Channels loop their video lists from the epoch in
 * stubs/data/rotate.json; titles, lengths and stars come from the catalogue.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class RotateApi implements Api {

    /** Programmes listed from the one playing now. */
    private static final int PROGRAMME_LENGTH = 8;

    private static JSONObject data;

    public boolean handle(Call call) throws IOException {
        String p = call.path;
        long now = System.currentTimeMillis() / 1000;
        if (p.equals("/launcher/rotate/channels")) {
            List<JSONObject> roots = new ArrayList<JSONObject>();
            List<JSONObject> all = new ArrayList<JSONObject>();
            List<String> categories = new ArrayList<String>();
            for (JSONObject c : list(data(), "rotate_channels")) {
                all.add(subChannel(call, c, now));
                if (!categories.contains(c.getString("category"))) {
                    categories.add(c.getString("category"));
                }
            }
            if ("1".equals(call.param("with_all"))) {
                roots.add(root("全部", all));
            }
            for (String category : categories) {
                List<JSONObject> subs = new ArrayList<JSONObject>();
                for (JSONObject c : list(data(), "rotate_channels")) {
                    if (category.equals(c.getString("category"))) {
                        subs.add(subChannel(call, c, now));
                    }
                }
                roots.add(root(category, subs));
            }
            call.json(result(roots, now));
        } else if (p.equals("/launcher/rotate/hot/channels")) {
            List<JSONObject> hot = new ArrayList<JSONObject>();
            for (String id : data().getJSONArray("hot_channels").toJavaList(String.class)) {
                JSONObject c = rotateChannel(id);
                if (c != null) {
                    hot.add(subChannel(call, c, now));
                }
            }
            call.json(result(hot, now));
        } else if (p.equals("/launcher/rotate/videos")) {
            JSONObject c = rotateChannel(call.param("channel_id"));
            if (c == null) {
                call.json(404, Catalogue.reply("failed"));
                return true;
            }
            JSONObject o = result(programme(call, c, now), now);
            o.put("channel_id", c.getString("channel_id"));
            o.put("channel_name", c.getString("channel_name"));
            call.json(o);
        } else if (p.equals("/launcher/live/channels")) {
            JSONObject o = Catalogue.reply("success");
            o.put("results", data().getJSONArray("live_channels"));
            call.json(o);
        } else if (p.equals("/launcher/live/events")) {
            List<JSONObject> events = liveEvents(call.param("channel"), call.param("date"));
            if (events == null) {
                call.json(404, Catalogue.reply("failed"));
                return true;
            }
            JSONObject day = new JSONObject(true);
            day.put("channel", call.param("channel"));
            day.put("date", call.param("date"));
            day.put("cur_time", now);
            day.put("events", events);
            JSONObject o = Catalogue.reply("success");
            o.put("results", day);
            call.json(o);
        } else if (p.equals("/launcher/recommendation/by_keyword")) {
            call.json(recommendations(call));
        } else if (p.equals("/v3/common/h265/play")) {
            JSONObject video = video(call.param("id"));
            if (video == null) {
                call.json(404, Catalogue.reply("failed"));
                return true;
            }
            call.json(playInfo(call, video));
        } else {
            return false;
        }
        return true;
    }

    /** The rotate entry among the home page's channels. */
    static JSONObject homeChannel() throws IOException {
        return data().getJSONObject("home_channel");
    }

    private static synchronized JSONObject data() throws IOException {
        if (data == null) {
            data = Catalogue.read("rotate.json");
        }
        return data;
    }

    private static List<JSONObject> list(JSONObject o, String key) {
        return Catalogue.list(o, key);
    }

    private JSONObject rotateChannel(String id) throws IOException {
        for (JSONObject c : list(data(), "rotate_channels")) {
            if (c.getString("channel_id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static JSONObject root(String category, List<JSONObject> subs) {
        JSONObject r = new JSONObject(true);
        r.put("category", category);
        r.put("subchannels", subs);
        return r;
    }

    private static JSONObject result(List<JSONObject> results, long now) {
        JSONObject o = Catalogue.reply("success");
        o.put("cur_time", now);
        o.put("results", results);
        return o;
    }

    /** The show and episode of a video id, as {show, episode}; null for an unknown id. */
    private static JSONObject video(String vid) {
        for (JSONObject s : Catalogue.get().list("shows")) {
            JSONObject e = Catalogue.episode(s, vid);
            if (e != null) {
                JSONObject v = new JSONObject(true);
                v.put("show", s);
                v.put("episode", e);
                return v;
            }
        }
        return null;
    }

    /** The channel's programmes from the one playing at time now, with their times. */
    private List<JSONObject> programme(Call call, JSONObject c, long now) throws IOException {
        List<JSONObject> videos = new ArrayList<JSONObject>();
        long loop = 0;
        for (String vid : c.getJSONArray("videos").toJavaList(String.class)) {
            JSONObject v = video(vid);
            videos.add(v);
            loop += v.getJSONObject("episode").getLongValue("seconds");
        }
        long epoch = data().getLongValue("epoch");
        long begin = now - (now - epoch) % loop;
        int index = 0;
        while (begin + seconds(videos.get(index)) <= now) {
            begin += seconds(videos.get(index));
            index = (index + 1) % videos.size();
        }
        List<JSONObject> programme = new ArrayList<JSONObject>();
        for (int i = 0; i < PROGRAMME_LENGTH; i++) {
            JSONObject v = videos.get((index + i) % videos.size());
            JSONObject s = v.getJSONObject("show");
            JSONObject item = new JSONObject(true);
            item.put("vid", v.getJSONObject("episode").getString("videoid"));
            item.put("showid", s.getString("showid"));
            item.put("title", title(v));
            item.put("thumb_hd", Catalogue.img(call, s.getString("showid")));
            item.put("begin_time", begin);
            item.put("end_time", begin + seconds(v));
            item.put("star_info", join(s.getJSONArray("performer")));
            item.put("genre", s.getString("genre"));
            item.put("type", "1");
            programme.add(item);
            begin += seconds(v);
        }
        return programme;
    }

    private static long seconds(JSONObject v) {
        return v.getJSONObject("episode").getLongValue("seconds");
    }

    private static String title(JSONObject v) {
        JSONObject s = v.getJSONObject("show");
        List<JSONObject> episodes = Catalogue.list(s, "episodes");
        return episodes.size() > 1 ? s.getString("title") + " " + v.getJSONObject("episode").getString("title")
                : s.getString("title");
    }

    private static String join(JSONArray a) {
        StringBuilder b = new StringBuilder();
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                b.append(i > 0 ? "," : "").append(a.getString(i));
            }
        }
        return b.toString();
    }

    /** A rotate channel as the channel lists carry it: with its programme playing now. */
    private JSONObject subChannel(Call call, JSONObject c, long now) throws IOException {
        List<JSONObject> programme = programme(call, c, now);
        JSONObject current = programme.get(0);
        JSONObject sub = new JSONObject(true);
        sub.put("channel_id", c.getString("channel_id"));
        sub.put("channel_name", c.getString("channel_name"));
        sub.put("channel", c.getString("channel_name"));
        sub.put("channel_icon", Catalogue.img(call, c.getString("channel_icon")));
        sub.put("category", c.getString("category"));
        sub.put("thumb_hd", current.getString("thumb_hd"));
        sub.put("vid", current.getString("vid"));
        sub.put("title", current.getString("title"));
        sub.put("next_title", programme.get(1).getString("title"));
        sub.put("begin_time", current.getLongValue("begin_time"));
        sub.put("duration", current.getLongValue("end_time") - current.getLongValue("begin_time"));
        return sub;
    }

    /** A live channel's events of a day (yyyy-MM-dd), its event list repeated from midnight. */
    private List<JSONObject> liveEvents(String channel, String date) throws IOException {
        JSONArray events = data().getJSONObject("live_events").getJSONArray(channel);
        if (events == null || events.isEmpty()) {
            return null;
        }
        long begin;
        try {
            begin = new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return null;
        }
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        List<JSONObject> day = new ArrayList<JSONObject>();
        for (long t = begin, i = 0; t < begin + 24 * 3600; i++) {
            JSONObject e = events.getJSONObject((int) (i % events.size()));
            long end = t + e.getLongValue("seconds");
            JSONObject item = new JSONObject(true);
            item.put("_id", channel + "_" + t);
            item.put("channel", channel);
            item.put("title", e.getString("title"));
            item.put("youku_programid", e.getString("youku_programid"));
            item.put("star_info", e.getString("star_info"));
            item.put("genre", e.getString("genre"));
            item.put("type", e.getString("type"));
            item.put("begin_time", t);
            item.put("end_time", end);
            item.put("stime", hm.format(new Date(t * 1000)));
            item.put("etime", hm.format(new Date(end * 1000)));
            item.put("date", date);
            day.add(item);
            t = end;
        }
        return day;
    }

    /** Shows of the genre and stars named in star_info, at most pl of each. */
    private static JSONObject recommendations(Call call) {
        Catalogue cat = Catalogue.get();
        int pl = call.intParam("pl", 20);
        List<JSONObject> shows = new ArrayList<JSONObject>();
        for (JSONObject s : cat.list("shows")) {
            if (shows.size() < pl && s.getString("genre") != null && s.getString("genre").equals(call.param("genre"))) {
                JSONObject m = new JSONObject(true);
                m.put("showid", s.getString("showid"));
                m.put("showname", s.getString("title"));
                m.put("title", s.getString("title"));
                m.put("videoid", Catalogue.list(s, "episodes").get(0).getString("videoid"));
                m.put("img_hd", Catalogue.img(call, s.getString("showid")));
                m.put("show_vthumburl", Catalogue.img(call, s.getString("showid")));
                m.put("reputation", s.getFloatValue("reputation"));
                shows.add(m);
            }
        }
        List<JSONObject> stars = new ArrayList<JSONObject>();
        for (JSONObject p : cat.list("stars")) {
            if (stars.size() < pl && call.param("star_info").contains(p.getString("personname"))) {
                JSONObject star = new JSONObject(true);
                star.put("personid", p.getString("personid"));
                star.put("personname", p.getString("personname"));
                star.put("thumburl", Catalogue.img(call, p.getString("personid")));
                star.put("hasthumb", "1");
                stars.add(star);
            }
        }
        JSONObject o = Catalogue.reply("success");
        o.put("recommdate_show", page(shows));
        o.put("star_info", page(stars));
        return o;
    }

    private static JSONObject page(List<JSONObject> results) {
        JSONObject o = new JSONObject(true);
        o.put("total", results.size());
        o.put("results", results);
        return o;
    }

    /** The play info of a video: its show, length and its HLS playlist for two definitions. */
    private static JSONObject playInfo(Call call, JSONObject v) {
        JSONObject s = v.getJSONObject("show");
        JSONObject e = v.getJSONObject("episode");
        JSONObject info = new JSONObject(true);
        info.put("status", "success");
        info.put("code", 200);
        info.put("videoid", e.getString("videoid"));
        info.put("showid", s.getString("showid"));
        info.put("showname", s.getString("title"));
        info.put("title", title(v));
        info.put("cats", s.getString("category"));
        info.put("totalseconds", e.getIntValue("seconds"));
        info.put("paid", s.getIntValue("paid"));
        JSONObject results = new JSONObject(true);
        for (String format : new String[] {"m3u8_mp4", "m3u8_hd"}) {
            JSONObject stream = new JSONObject(true);
            stream.put("url", call.base() + "/player/hls/" + e.getString("videoid") + ".m3u8");
            stream.put("seconds", e.getIntValue("seconds"));
            List<JSONObject> segs = new ArrayList<JSONObject>();
            segs.add(stream);
            results.put(format, segs);
        }
        info.put("results", results);
        return info;
    }
}

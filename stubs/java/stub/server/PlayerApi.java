/*
 * Stand-in content server (stub.server), replacing the play servers of the app and of its player:
 * the play info of a video of the catalogue or of a user's upload (/tv/play: its HLS playlist on
 * this server, the content grade of stubs/data/player.json and a pre-roll ad), the pause ad
 * (/adv), the HLS playlists and the MPEG-TS segments it generates (/player/hls/), and the
 * player's pay stand-in (/player/pay/), which always answers unpaid.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

final class PlayerApi implements Api {
    private static final String HLS = "/player/hls/";
    private static final String PRE_AD = "ad_pre";
    /** TS packets of one generated segment. */
    private static final int PACKETS = 64;

    private JSONObject data;

    public boolean handle(Call call) throws IOException {
        String p = call.path;
        if (p.equals("/tv/play")) {
            play(call);
        } else if (p.equals("/adv")) {
            JSONObject o = new JSONObject(true);
            o.put("P", 10);
            o.put("VAL", ads(Catalogue.img(call, "pause_ad_" + call.param("vid")), 0));
            call.json(o);
        } else if (p.startsWith(HLS) && p.endsWith(".m3u8")) {
            String id = p.substring(HLS.length(), p.length() - ".m3u8".length());
            int seconds = seconds(id);
            if (seconds <= 0) {
                call.json(404, Catalogue.reply("failed"));
            } else {
                call.send(200, "application/vnd.apple.mpegurl", playlist(call, id, seconds).getBytes(StandardCharsets.UTF_8));
            }
        } else if (p.startsWith(HLS) && p.endsWith(".ts")) {
            String rest = p.substring(HLS.length(), p.length() - ".ts".length());
            int slash = rest.lastIndexOf('/');
            int n = slash > 0 ? parse(rest.substring(slash + 1)) : -1;
            int seconds = slash > 0 ? seconds(rest.substring(0, slash)) : 0;
            if (n < 0 || n * segment() >= seconds) {
                call.json(404, Catalogue.reply("failed"));
            } else {
                call.send(200, "video/mp2t", segment(n));
            }
        } else if (p.equals("/player/pay/show")) {
            JSONObject show = Catalogue.get().show(call.param("showid"));
            JSONObject detail = new JSONObject(true);
            detail.put("pk_odshow", show != null ? show.getString("showid") : "");
            detail.put("pay_type", show != null && show.getIntValue("paid") == 1 ? 2 : 0);
            detail.put("paid", 0);
            detail.put("try_type", 0);
            detail.put("price", show != null && show.getIntValue("paid") == 1 ? 500 : 0);
            JSONObject o = Catalogue.reply("success");
            o.put("results", detail);
            call.json(o);
        } else if (p.equals("/player/pay/video")) {
            JSONObject show = Catalogue.get().show(call.param("vid"));
            boolean paid = show != null && show.getIntValue("paid") == 1;
            JSONObject detail = new JSONObject(true);
            detail.put("vod_price", paid ? 500 : 0);
            detail.put("movie_ticket_num", 0);
            detail.put("tcode", paid ? "t_" + call.param("vid") : "");
            JSONObject o = Catalogue.reply("success");
            o.put("code", paid ? 4 : 0);
            o.put("result", detail);
            call.json(o);
        } else if (p.equals("/player/pay/ticket")) {
            JSONObject o = Catalogue.reply("failed");
            o.put("code", -1);
            o.put("desc", "no ticket");
            call.json(o);
        } else {
            return false;
        }
        return true;
    }

    /** The play info of a video (VideoInfo4TV): -106 for one the catalogue lacks, -201 for one not paid for. */
    private void play(Call call) throws IOException {
        String vid = call.param("id");
        JSONObject show = Catalogue.get().show(vid);
        JSONObject e = show == null ? null : Catalogue.episode(show, vid);
        JSONObject upload = e == null ? Catalogue.get().upload(vid) : null;
        JSONObject o = Catalogue.reply("success");
        if (upload != null) {
            // a user's upload: no show, free
            o.put("videoid", vid);
            o.put("showid", "");
            o.put("title", upload.getString("title"));
            o.put("cats", upload.getString("category"));
            o.put("totalseconds", upload.getIntValue("seconds"));
            o.put("paid", 0);
            o.put("code", 200);
            stream(call, o, vid, upload.getIntValue("seconds"));
            call.json(o);
            return;
        }
        if (e == null) {
            o.put("code", -106);
            call.json(o);
            return;
        }
        o.put("videoid", vid);
        o.put("showid", show.getString("showid"));
        o.put("showname", show.getString("title"));
        o.put("title", show.getString("title") + " " + e.getString("title"));
        o.put("cats", show.getString("category"));
        o.put("cid", show.getString("cid"));
        o.put("totalseconds", e.getIntValue("seconds"));
        o.put("show_videoseq", e.getIntValue("stage"));
        o.put("paid", show.getIntValue("paid"));
        o.put("content_label", data().getJSONObject("content_label").getJSONArray(show.getString("showid")));
        List<JSONObject> episodes = Catalogue.list(show, "episodes");
        int i = episodes.indexOf(e);
        if (i + 1 < episodes.size()) {
            JSONObject next = new JSONObject(true);
            next.put("videoid", episodes.get(i + 1).getString("videoid"));
            next.put("title", episodes.get(i + 1).getString("title"));
            next.put("show_videoseq", episodes.get(i + 1).getIntValue("stage"));
            o.put("next_video", next);
        }
        if (show.getIntValue("paid") == 1) {
            o.put("code", -201);
        } else {
            o.put("code", 200);
            stream(call, o, vid, e.getIntValue("seconds"));
        }
        call.json(o);
    }

    /** The HLS stream of a playable video and the pre-roll ad, into its play info o. */
    private void stream(Call call, JSONObject o, String vid, int seconds) {
        JSONObject stream = new JSONObject(true);
        stream.put("url", call.base() + HLS + vid + ".m3u8");
        stream.put("seconds", seconds);
        JSONObject results = new JSONObject(true);
        results.put("m3u8_mp4", new JSONArray(Collections.<Object>singletonList(stream)));
        o.put("results", results);
        JSONObject adv = new JSONObject(true);
        adv.put("P", 7);
        adv.put("VAL", ads(call.base() + HLS + PRE_AD + ".m3u8", data().getIntValue("pre_ad_seconds")));
        o.put("adv_result", adv);
    }

    private static JSONArray ads(String url, int seconds) {
        JSONObject ad = new JSONObject(true);
        ad.put("RS", url);
        ad.put("AL", seconds);
        ad.put("VID", PRE_AD);
        JSONArray a = new JSONArray();
        a.add(ad);
        return a;
    }

    /** Length of a video of the catalogue, of an upload or of the pre-roll ad, 0 for an unknown id. */
    private int seconds(String id) {
        if (id.equals(PRE_AD)) {
            return data().getIntValue("pre_ad_seconds");
        }
        JSONObject show = Catalogue.get().show(id);
        JSONObject e = show == null ? null : Catalogue.episode(show, id);
        JSONObject upload = e == null ? Catalogue.get().upload(id) : null;
        return e != null ? e.getIntValue("seconds") : upload != null ? upload.getIntValue("seconds") : 0;
    }

    private int segment() {
        return data().getIntValue("segment_seconds");
    }

    private String playlist(Call call, String id, int seconds) {
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:").append(segment())
                .append("\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int n = 0; n * segment() < seconds; n++) {
            sb.append("#EXTINF:").append(Math.min(segment(), seconds - n * segment())).append(".0,\n")
                    .append(call.base()).append(HLS).append(id).append('/').append(n).append(".ts\n");
        }
        return sb.append("#EXT-X-ENDLIST\n").toString();
    }

    /** Null MPEG-TS packets (PID 0x1FFF) with a continuity counter, segment number in the payload. */
    private static byte[] segment(int n) {
        // These segments differ from those of a real HLS stream: they carry no PAT, PMT or audio
        // and video packets, only null packets, so a player that loads them gets no picture. The
        // byte after each header keeps only the low eight bits of n, so segment 256 repeats the
        // payload of segment 0.
        byte[] b = new byte[PACKETS * 188];
        for (int i = 0; i < PACKETS; i++) {
            int o = i * 188;
            b[o] = 0x47;
            b[o + 1] = 0x1F;
            b[o + 2] = (byte) 0xFF;
            b[o + 3] = (byte) (0x10 | (i & 0x0F));
            b[o + 4] = (byte) n;
        }
        return b;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private synchronized JSONObject data() {
        if (data == null) {
            data = Catalogue.read("player.json");
        }
        return data;
    }
}

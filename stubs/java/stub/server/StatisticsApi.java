/*
 * Stand-in content server (stub.server), replacing the app's statistics and accelerator servers:
 * it records the play statistics (VV begin/end, app info) the player posts and the accelerator's
 * reports, and answers the accelerator's upgrade check with its online configuration (both
 * accelerators on, no newer version). While set unavailable, the statistics paths answer 503 as
 * a statistics server that is down would. Each record received is printed as "[stub] path params".
 */
package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StatisticsApi implements Api {
    private static final List<Map<String, String>> RECEIVED = new ArrayList<Map<String, String>>();
    private static volatile boolean sUnavailable;

    /** Parameters (query and form) of each call received on the path, in order of arrival. */
    public static List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        synchronized (RECEIVED) {
            for (Map<String, String> m : RECEIVED) {
                if (path.equals(m.get("_path"))) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    public static void setUnavailable(boolean unavailable) {
        sUnavailable = unavailable;
    }

    public boolean handle(Call call) throws IOException {
        String p = call.path;
        if (p.startsWith("/player/statis/") || p.equals("/pcdn/report")) {
            if (sUnavailable) {
                call.json(503, Catalogue.reply("failed"));
                return true;
            }
            Map<String, String> m = new LinkedHashMap<String, String>(call.params);
            m.put("_path", p);
            System.out.println("[stub] " + p + " " + call.params);
            synchronized (RECEIVED) {
                RECEIVED.add(m);
            }
            call.json(Catalogue.reply("success"));
            return true;
        }
        if (p.equals("/pcdn/upgrade")) {
            String type = call.param("type");
            JSONObject acc = new JSONObject(true);
            acc.put("start", 1);
            acc.put("code", 0);
            JSONObject o = new JSONObject(true);
            o.put("code", 0);
            o.put("nextcheck", 1800);
            o.put(type.isEmpty() ? "vod" : type, acc);
            call.json(o);
            return true;
        }
        return false;
    }
}

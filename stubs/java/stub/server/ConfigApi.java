/*
 * Stand-in content server (stub.server), replacing the app's configuration servers for the
 * requests made at start-up: the player's decode configuration for its SDK version
 * (/player/config/decode, the record of stubs/data/config.json whose "sdk" is asked; none gives
 * "failed") and the launcher's proxy configuration (/download/app_config_ver25.json).
 */
package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

final class ConfigApi implements Api {
    private JSONObject data;

    public boolean handle(Call call) throws IOException {
        String p = call.path;
        if (p.equals("/player/config/decode")) {
            for (JSONObject c : Catalogue.list(data(), "decode")) {
                if (c.getString("sdk").equals(call.param("sdk"))) {
                    JSONObject o = Catalogue.reply("success");
                    o.put("result", c);
                    call.json(o);
                    return true;
                }
            }
            call.json(Catalogue.reply("failed"));
        } else if (p.equals("/download/app_config_ver25.json")) {
            call.json(data().getJSONObject("app_config_ver25"));
        } else {
            return false;
        }
        return true;
    }

    private synchronized JSONObject data() {
        if (data == null) {
            data = Catalogue.read("config.json");
        }
        return data;
    }
}

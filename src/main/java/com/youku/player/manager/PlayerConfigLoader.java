/*
 * Runs two setup steps in order when executed as a Runnable. It first stores a play-authorization
 * config on the shared AppContext and saves a flag from it into PlayerSettings. It then requests
 * the player decode config and, on a usable reply, saves a UA string into PlayerSettings. Failures
 * in the second step are only logged, and the settings already saved stay as they were.
 */
package com.youku.player.manager;

import com.youku.player.base.api.RequestParam;
import com.youku.player.base.api.YoukuPlayerClient;
import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.PlayerUACheckUtils;
import com.youku.player.entity.PlayAuthrConfig;
import com.youku.player.entity.PlayerDecodeConfig;
import com.youku.player.entity.RequestResult;
import com.youku.player.setting.PlayerSettings;

public class PlayerConfigLoader implements Runnable {

    private static final String TAG = "PlayerDecodeType";

    @Override
    public void run() {
        LG.d(TAG, "PlayerDecodeType");
        initPlayAuth();
        fetchPlayerDecodeConfig();
    }

    public void initPlayAuth() {
        AppContext.getInstance().config = new PlayAuthrConfig(1);
        LG.d(TAG, "initPlayAuth >> config valid : " + AppContext.getInstance().config.valid + " ,AUTH : false");
        // The saved flag is true only when the config's valid field equals 1.
        PlayerSettings.setPlayAuth(AppContext.getContext(), AppContext.getInstance().config.valid == 1);
    }

    public void fetchPlayerDecodeConfig() {
        // The request parameters are kept in param because the saved UA is later derived from
        // param.entryContent, not from the response.
        RequestParam<RequestResult<PlayerDecodeConfig>> param = YoukuPlayerClient.getPlayerDecodeConfig("2.0.0.000");

        try {
            RequestResult<PlayerDecodeConfig> result = AppContext.getInstance().getPlayerClient().request(param);
            if (result.isSuccess()) {
                PlayerDecodeConfig config = result.getResult(PlayerDecodeConfig.class);
                // The decode config only gates the save; none of its fields are read here.
                if (config != null) {

                    String saveUA = PlayerUACheckUtils.getSaveUARequest(param.entryContent);
                    PlayerSettings.setPlayerUA(AppContext.getContext(), saveUA);
                    LG.d(TAG, "fetchPlayerDecodeConfig saveUA : " + saveUA);
                } else {
                    LG.e(TAG, "fetchPlayerDecodeConfig() >> PlayerDecodeConfig is null");
                }
            } else {
                LG.e(TAG, "fetchPlayerDecodeConfig() >> failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LG.e(TAG, "fetchPlayerDecodeConfig() >> Exception");
        }
    }
}

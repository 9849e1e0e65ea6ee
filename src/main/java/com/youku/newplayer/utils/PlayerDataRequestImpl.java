package com.youku.newplayer.utils;

import com.youku.newplayer.data.PlayData;
import com.youku.player.PlayerDataRequest;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.VideoInfo;

/**
 * Always serves the detail PlayData already holds and ignores language and changeLanguage. Mid and pause
 * ads are never supplied.
 */
public class PlayerDataRequestImpl implements PlayerDataRequest {
    @Override
    public VideoInfo fetchPlayDetail(String language, boolean changeLanguage) {
        return PlayData.getVideoInfo();
    }
    @Override
    public AdInfo fetchMidAdvert(String vid) {
        return null;
    }

    @Override
    public AdInfo fetchPauseAdvert(String vid) {
        return null;
    }
}

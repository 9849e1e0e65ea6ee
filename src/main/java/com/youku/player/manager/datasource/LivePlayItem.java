/*
 * Represents a live stream in the playlist. getPlayDetail reports start and play-flow start to the
 * listener. When the builder holds no URI, it then makes a blocking request for live details by
 * live id and name, attaching the stored user cookie, and keeps the response in liveInfo.
 * createPlayInfo builds the PlayInfo from that response, or straight from the URI when one is set.
 * Without a URI, getPlayDetail must therefore run first, or createPlayInfo returns null.
 */
package com.youku.player.manager.datasource;

import android.text.TextUtils;

import com.youku.player.PlayerDataRequest;
import com.youku.player.base.api.RequestParam;
import com.youku.player.base.api.YoukuPlayerClient;
import com.youku.player.base.api.exception.ParseException;
import com.youku.player.base.api.exception.PlayerException;
import com.youku.player.base.api.exception.SecurityException;
import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.CookieHelper;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.LiveInfo;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.manager.AppContext;
import com.youku.player.manager.PlayInfo;
import com.youku.player.setting.PlayerSettings;

import java.io.IOException;

public class LivePlayItem extends PlayItem {
	private static String TAG = "LivePlayItem";
	/**
	 * Stays null until fetchLiveDetail runs, and again if the request itself returns null.
	 */
	private LiveInfo liveInfo = null;

	public LivePlayItem(PlayItemBuilder builder) {
		super(builder);
	}

	@Override
	public PlayItemBuilder toBuilder() {
		return mPlayItemBuilder;
	}

	@Override
	public void getPlayDetail(DataSourceListener listener, PlayerDataRequest requestListener) throws Exception {
		if (listener != null) {
			listener.onStart(getBizzType());
		}
		if (listener != null) {
			listener.onPlayflowStart(this, 0);
		}
		// When a URI is present, no request is made at all and createPlayInfo reads the URI
		// directly.
		if (TextUtils.isEmpty(getUri())) {
			fetchLiveDetail();
		}
	}

	/**
	 * Synchronized on the item, so overlapping calls on one instance run one after another.
	 * Request exceptions propagate out of getPlayDetail to its caller.
	 */
	private synchronized void fetchLiveDetail() throws ParseException, SecurityException, PlayerException, IOException {
		LG.d(TAG, "fetchLiveDetail");
		RequestParam<LiveInfo> reqParam = YoukuPlayerClient.getLiveParams(getLiveId(),getLiveName());
		reqParam.isSetCookie = true;
		reqParam.isUpdateCookie = false;
		reqParam.isCoverCookie = false;

		String userCookie = PlayerSettings.getUserCookie(AppContext.getContext());
		// Logs only whether a cookie exists, never its value.
		LG.d(TAG, " fetchLiveDetail userCookie present : " + !TextUtils.isEmpty(userCookie));
		CookieHelper.setRequestCookie(reqParam, userCookie);
		liveInfo = syncRequest(reqParam);
		// A non-"success" status is only logged. liveInfo still keeps the response, so
		// createPlayInfo may still build from it.
		if (liveInfo != null && "success".equals(liveInfo.status)) {
			LG.d(TAG, "fetchLiveDetail liveInfo.status is success.");
		} else {
			LG.e(TAG, "fetchLiveDetail request liveInfo Error");
		}
	}

	@Override
	public String getVid() {

		// getLiveId is a String, so a null live id comes back as the text "null".
		return String.valueOf(getLiveId());
	}

	@Override
	public PlayInfo createPlayInfo() {
		PlayInfo playInfo = null;
		if (TextUtils.isEmpty(getUri())) {
			// In the no-URI case, playback depends entirely on liveInfo fetched earlier by
			// getPlayDetail.
			if(liveInfo!=null){
				playInfo = PlayInfo.fromLiveInfo(liveInfo);
				if (playInfo != null) {
					playInfo.setVid(String.valueOf(getLiveId()));
					playInfo.title = getTitle();
					playInfo.setVideoSourceType("net");
				}
			}
		} else {
			// Here the title goes into fromUri, while the live branch sets it after creation.
			playInfo = PlayInfo.fromUri(getUri(), getTitle());
			if (playInfo != null) {
				playInfo.setVid(String.valueOf(getLiveId()));
				playInfo.setVideoSourceType("net");
			}
		}
		return playInfo;
	}

	@Override
	public AdInfo getPlayAdImage(PlayerDataRequest requestListener) throws Exception {
		// Live items offer no pause-ad image.
		return null;
	}

	
}

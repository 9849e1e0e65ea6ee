/*
 * Play item for a directly supplied URI; it does no network work. getPlayDetail fails at once with
 * ERROR_URI_EMPTY when the URI is empty, and otherwise reports start and play-flow start.
 * createPlayInfo builds the PlayInfo from the URI with the start position and vid.
 */
package com.youku.player.manager.datasource;

import android.text.TextUtils;

import com.youku.player.PlayerDataRequest;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.manager.PlayInfo;
import com.youku.player.manager.VideoSourceType;

public class UriPlayItem extends PlayItem {

	public UriPlayItem(PlayItemBuilder builder) {
		super(builder);
	}

	@Override
	public PlayItemBuilder toBuilder() {
		return mPlayItemBuilder;
	}

	@Override
	public void getPlayDetail(DataSourceListener listener, PlayerDataRequest requestListener) throws Exception {
		if (TextUtils.isEmpty(getUri())) {
			if (listener != null) {
				// The failure is reported as PLAYINFO whatever mBizzType holds, while success uses
				// getBizzType.
				listener.onFailed(PlayerDataSource.PlayStateListener.BizzType.PLAYINFO,
						PlayerDataSource.PlayStateListener.ERROR_URI_EMPTY, "uri is empty");
			}
		} else {
			if (listener != null) {
				listener.onStart(getBizzType());
			}
			if (listener != null) {
				listener.onPlayflowStart(this, 0);
			}
		}
	}
	
	@Override
	public PlayInfo createPlayInfo() {
		PlayInfo playInfo = PlayInfo.fromUri(getUri(), getTitle());
		if (playInfo != null) {
			playInfo.startPosition = getStartPosition();
			playInfo.setVid(getVid());
			// Only VIDEO_TYPE_NET counts as "net"; any other type, including null, is marked
			// "local".
			if(getVideoSourceType()==VideoSourceType.VIDEO_TYPE_NET){
				playInfo.setVideoSourceType("net");
				
			}else{
				playInfo.setVideoSourceType("local");
				
			}
		}
		return playInfo;
	}

	@Override
	public AdInfo getPlayAdImage(PlayerDataRequest requestListener) throws Exception {
		return null;
	}

}

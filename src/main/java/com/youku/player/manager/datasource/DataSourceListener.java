package com.youku.player.manager.datasource;

import com.youku.player.manager.datasource.PlayerDataSource.PlayStateListener.BizzType;

/**
 * What a play item reports while it loads its details.
 */
public interface DataSourceListener {
	void onStart(BizzType bizzType);

	void onFailed(BizzType bizzType, int errorCode, String errorMsg);

	void onPlayflowStart(PlayItem item, int mode);
}

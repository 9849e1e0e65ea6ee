package com.youku.player.base.solib;

/** Answer of the user to the question whether the player libraries may be downloaded. */
public interface DownloadLibComfirmListener {
	void onComfirm(boolean needDownload);
}

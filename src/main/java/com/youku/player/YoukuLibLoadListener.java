package com.youku.player;

import com.youku.player.base.solib.DownloadLibComfirmListener;

/** Progress and result of loading the downloaded player libraries. */
public interface YoukuLibLoadListener {
	/** An update is there: ask the user and answer through confirm.onComfirm. */
	void onAskForDownload(DownloadLibComfirmListener confirm);

	void onProgressUpdate(long downloaded, long total);

	void onLoadResult(boolean success);
}

/*
 * Forwards the library update steps to the app's listener, and each call does nothing while that
 * listener is null. "No update" and a download failure both reach the listener as
 * onLoadResult(false). onDownloadComplete forwards nothing.
 */
package com.youku.player.base.solib;

import com.youku.player.YoukuLibLoadListener;

/** Hands the steps of the library update on to the app's listener. */
public class LibLoadNotify {

	private YoukuLibLoadListener mListener;

	public LibLoadNotify(YoukuLibLoadListener listener) {
		mListener = listener;
	}

	public void onAskForDownload(boolean hasUpdate) {
		if (mListener == null) {
			return;
		}
		if (hasUpdate) {
			// Passes the SoUpdateManager singleton, which the listener answers through.
			mListener.onAskForDownload(SoUpdateManager.getInstance());
		} else {
			mListener.onLoadResult(false);
		}
	}

	public void onProgressUpdate(long downloaded, long total) {
		if (mListener != null) {
			mListener.onProgressUpdate(downloaded, total);
		}
	}

	public void onDownloadComplete() {
	}

	public void onFailed() {
		if (mListener != null) {
			mListener.onLoadResult(false);
		}
	}

	public void onLoadResult(boolean success) {
		if (mListener != null) {
			mListener.onLoadResult(success);
		}
	}
}

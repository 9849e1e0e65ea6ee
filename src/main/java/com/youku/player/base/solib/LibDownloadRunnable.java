/*
 * Copies the URL's body into mSavePath, reporting the running byte count to the manager after each
 * chunk. Exactly one end callback follows: onFailed on any exception, or onDownloadonComplete
 * after the streams are closed.
 */
package com.youku.player.base.solib;

import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.CloseUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads the library zip to the given file and reports progress and the end to SoUpdateManager. */
public class LibDownloadRunnable implements Runnable {

	private static final String TAG = LibDownloadRunnable.class.getSimpleName();

	private SoUpdateManager mManager;
	private String mSavePath;
	private String mUrl;

	public LibDownloadRunnable(SoUpdateManager manager, String savePath, String url) {
		mManager = manager;
		mSavePath = savePath;
		mUrl = url;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			in = conn.getInputStream();
			out = new FileOutputStream(mSavePath);
			SoUpdateManager.DownloadProgressEntity progress = new SoUpdateManager.DownloadProgressEntity();
			// This is -1 when the server sends no length.
			progress.setTotalSize(conn.getContentLength());
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				// The same progress object is updated and passed on every call.
				progress.setDownloadedSize(progress.getDownloadedSize() + n);
				mManager.onProgressUpdate(progress);
			}
			out.flush();
		} catch (Exception e) {
			LG.e(TAG, "download failed: " + e);
			mManager.onFailed();
			// The finally block still runs, and the return skips the completion callback.
			return;
		} finally {
			CloseUtil.close(in);
			CloseUtil.close(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
		mManager.onDownloadonComplete();
	}
}

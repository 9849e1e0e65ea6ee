/*
 * One process-wide instance records the target folder and name on the calling thread, then streams
 * the URL's body to that file on a worker thread. deleteDownloadedFile removes the most recently
 * named file.
 */
package com.youku.player.manager;

import com.youku.player.base.api.ThreadTools;
import com.youku.player.base.task.TaskStatusListener;
import com.youku.player.base.utils.CloseUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one attachment (a subtitle file) into the app cache; status 0 is success, -1 failure.
 */
public class DownloadManager {

	private static DownloadManager instance;

	private String saveDir;
	private String saveName;

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public String getSaveDir() {
		return saveDir;
	}

	public String getSaveName() {
		return saveName;
	}

	public void startDownload(final String url, final TaskStatusListener listener) {
		saveDir = new File(AppContext.getContext().getCacheDir(), "subtitle").getPath();
		// The name is the URL's hash in hex, e.g. hashCode 255 gives "ff", and negative hashes
		// give eight digits. Equal URLs reuse one name, so the later download overwrites the
		// earlier one.
		saveName = Integer.toHexString(url.hashCode());
		// Final copies pin this download's path, so a later startDownload that changes the fields
		// does not redirect it.
		final String dir = saveDir;
		final String name = saveName;
		ThreadTools.getInstance().startNormalThread(new Runnable() {
			@Override
			public void run() {
				int status = -1;
				InputStream in = null;
				FileOutputStream out = null;
				try {
					new File(dir).mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					in = conn.getInputStream();
					out = new FileOutputStream(new File(dir, name));
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					// Success is set only after the whole body is written. Any exception leaves
					// -1, possibly with a partial file on disk.
					status = 0;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					CloseUtil.close(in);
					CloseUtil.close(out);
				}
				// The listener runs on the worker thread, after both streams are closed.
				if (listener != null) {
					listener.onTaskStatus(status);
				}
			}
		}, "subtitleDownload");
	}

	public void deleteDownloadedFile() {
		if (saveDir != null && saveName != null) {
			new File(saveDir, saveName).delete();
		}
	}
}

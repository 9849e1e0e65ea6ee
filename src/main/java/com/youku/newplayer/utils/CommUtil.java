package com.youku.newplayer.utils;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.youku.lib.data.PlayHistory;
import com.youku.newplayer.R;
import com.youku.newplayer.data.Language;
import com.youku.newplayer.data.PlayData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Helpers of the TV player screens, and the app's hooks (history, favorites, video list) they
 * call through.
 */
public class CommUtil {
	public static final String TAG = "CommUtil";

	public static IPlayRecord implPlayRecord;
	public static ICollectVideo implCollectVideo;
	public static IVideoList implVideoList;

	private static boolean updatePlayHistory = false;

	private static ArrayList<Language> languages = null;

	public static void setUpdatePlayHistory(boolean update) {
		updatePlayHistory = update;
	}

	/** Saves the video that plays, at its position in seconds, when history is kept for it. */
	public static void addRecord() {
		if (!updatePlayHistory || implPlayRecord == null || PlayData.getVid() == null) {
			return;
		}
		PlayHistory history = new PlayHistory(PlayData.getVid(), PlayData.getShowId(), PlayData.getTitle(), null,
				PlayData.getCategory());
		history.setPoint(PlayData.getProgress() / 1000);
		history.setDuration(PlayData.getDuration() / 1000);
		history.setLastupdate(System.currentTimeMillis());
		implPlayRecord.addRecord(history);
	}

	/**
	 * Looks up the stored record of vid off the main thread, sets the start position from it (0
	 * without one), then posts next on handler.
	 */
	public static void getRecord(final String vid, final Handler handler, final Runnable next) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PlayHistory history = implPlayRecord != null ? implPlayRecord.checkRecord(vid) : null;
				PlayData.setStartPosition(history != null ? history.getPoint() * 1000 : 0);
				handler.post(next);
			}
		}, "getRecord").start();
	}

	/**
	 * Ignores a null view and skips the call when the visibility is already the same.
	 */
	public static void setVisibilityOfView(View v, int visibility) {
		if (null != v && v.getVisibility() != visibility) {
			v.setVisibility(visibility);
		}
	}

	public static int getDialogStyleTheme(Context context) {
		return R.style.YoukuTVDialogForPlayer;
	}

	/** Formats a time in milliseconds. */
	public static String formatDate(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	public static synchronized ArrayList<Language> getLanguages() {
		if (languages == null) {
			languages = new ArrayList<Language>();
			for (com.youku.launcher.player.data.Language l : com.youku.launcher.player.utils.CommUtil.getLanguages()) {
				languages.add(new Language(l.audioLang, l.language, l.title));
			}
		}
		return languages;
	}
}

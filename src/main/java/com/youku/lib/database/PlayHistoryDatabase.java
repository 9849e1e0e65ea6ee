package com.youku.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.CloudPlayHistory;
import com.youku.lib.data.PlayHistory;

import java.util.ArrayList;
import java.util.List;

/*** 播放历史表 ***/
public class PlayHistoryDatabase {
	/**
	 * Shared by every query method and released by close(), as in MyConcernsDatabase.
	 */
	private Cursor cursor;
	DatabaseHelper openHelper;

	/**
	 * A null context (InitData made before the application was given) opens the application's.
	 */
	public PlayHistoryDatabase(Context context) {
		openHelper = new DatabaseHelper(context != null ? context : YoukuTVBaseApplication.mContext);
	}

	/**
	 * Null fields fall back to the column defaults (NOT NULL ON CONFLICT REPLACE), and so do an
	 * unset (0) hwclass and state: 1 and 3, a video there to play.
	 */
	private ContentValues createContentValue(PlayHistory history) {
		ContentValues values = new ContentValues();
		values.put("title", history.getTitle());
		values.put("videoid", history.getVideoid());
		values.put("showid", history.getShowid());
		values.put("img", history.getImg());
		values.put("point", history.getPoint());
		values.put("stage", history.getStage());
		values.put("videoinfo", history.getVideoinfo());
		values.put("duration", history.getDuration());
		values.put("playtime", history.getPlaytime());
		values.put("videoseq", history.getShow_videoseq());
		values.put("cats", history.getCats());
		values.put("episode_total", history.getEpisode_total());
		values.put("account", history.accountLocally);
		if (history.hwclass != 0) {
			values.put("hwclass", history.hwclass);
		}
		if (history.state != 0) {
			values.put("state", history.state);
		}
		return values;
	}

	private PlayHistory readHistory(Cursor cursor) {
		PlayHistory history = new PlayHistory();
		history.setId(cursor.getInt(cursor.getColumnIndex("ID")));
		history.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		history.setVideoid(cursor.getString(cursor.getColumnIndex("videoid")));
		history.setShowid(cursor.getString(cursor.getColumnIndex("showid")));
		history.setImg(cursor.getString(cursor.getColumnIndex("img")));
		history.setPoint(cursor.getInt(cursor.getColumnIndex("point")));
		history.setStage(cursor.getInt(cursor.getColumnIndex("stage")));
		history.setVideoinfo(cursor.getString(cursor.getColumnIndex("videoinfo")));
		history.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
		history.setPlaytime(cursor.getString(cursor.getColumnIndex("playtime")));
		history.setShow_videoseq(cursor.getInt(cursor.getColumnIndex("videoseq")));
		history.setCats(cursor.getString(cursor.getColumnIndex("cats")));
		history.setEpisode_total(cursor.getInt(cursor.getColumnIndex("episode_total")));
		history.accountLocally = cursor.getString(cursor.getColumnIndex("account"));
		history.hwclass = cursor.getInt(cursor.getColumnIndex("hwclass"));
		history.state = cursor.getInt(cursor.getColumnIndex("state"));
		return history;
	}

	/**
	 * A replay of the same (videoid, showid, account) replaces the old row, so it becomes the
	 * newest. Errors are only printed.
	 */
	public void insert(PlayHistory history) {
		try {
			ContentValues value = createContentValue(history);
			openHelper.getWritableDatabase().replaceOrThrow("play_history", null, value);
			value.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * Inserts in array order, so the last one becomes the newest.
	 */
	public void insert(PlayHistory[] histories) {
		for (PlayHistory history : histories) {
			insert(history);
		}
	}

	/**
	 * Newest rows first by ID. On error, the rows read so far are returned.
	 */
	private List<PlayHistory> query(String sql, String[] args) {
		List<PlayHistory> list = new ArrayList<PlayHistory>();
		try {
			cursor = openHelper.getReadableDatabase().rawQuery(sql, args);
			if (cursor == null) {
				return list;
			}
			while (cursor.moveToNext()) {
				list.add(readHistory(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return list;
	}

	public List<PlayHistory> queryAll(String accountLocally) {
		return query("SELECT * FROM play_history WHERE account=? ORDER BY ID DESC", new String[] { accountLocally });
	}

	/**
	 * The account's whole history as a successful CloudPlayHistory, newest first.
	 */
	public CloudPlayHistory queryAllHistory(String accountLocally) {
		return toCloudPlayHistory(queryAll(accountLocally), queryHistoryCount(accountLocally));
	}

	/**
	 * Pages are numbered from 1; total is the account's row count.
	 */
	public CloudPlayHistory queryHistoryByPage(String accountLocally, int page, int pageSize) {
		List<PlayHistory> list = query("SELECT * FROM play_history WHERE account=? ORDER BY ID DESC LIMIT ? OFFSET ?",
				new String[] { accountLocally, String.valueOf(pageSize), String.valueOf((page - 1) * pageSize) });
		return toCloudPlayHistory(list, queryHistoryCount(accountLocally));
	}

	private CloudPlayHistory toCloudPlayHistory(List<PlayHistory> list, int total) {
		CloudPlayHistory history = new CloudPlayHistory();
		history.status = "success";
		history.total = total;
		history.results = list.toArray(new PlayHistory[0]);
		return history;
	}

	/**
	 * 0 on any error.
	 */
	public int queryHistoryCount(String accountLocally) {
		try {
			cursor = openHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM play_history WHERE account=?",
					new String[] { accountLocally });
			if (cursor == null || !cursor.moveToFirst()) {
				return 0;
			}
			return cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			close();
		}
	}

	/**
	 * The account's newest row for this video, or null.
	 */
	public PlayHistory queryByVideoid(String videoid, String accountLocally) {
		List<PlayHistory> list = query("SELECT * FROM play_history WHERE videoid=? AND account=? ORDER BY ID DESC LIMIT 1",
				new String[] { videoid, accountLocally });
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The account's newest row for this show, or null.
	 */
	public PlayHistory queryByShowId(String showId, String accountLocally) {
		List<PlayHistory> list = query("SELECT * FROM play_history WHERE showid=? AND account=? ORDER BY ID DESC LIMIT 1",
				new String[] { showId, accountLocally });
		return list.isEmpty() ? null : list.get(0);
	}

	public boolean existAccount(String accountLocally) {
		return queryHistoryCount(accountLocally) > 0;
	}

	public boolean deleteByAccount(String accountLocally) {
		try {
			int affectNum = openHelper.getWritableDatabase().delete("play_history", "account=?",
					new String[] { String.valueOf(accountLocally) });
			return affectNum > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close();
		}
	}

	/**
	 * Removes the rows marked as cloud copies (is_native=1), as MyConcernsDatabase does.
	 */
	public boolean deleteAllFromCloud() {
		try {
			int affectNum = openHelper.getWritableDatabase().delete("play_history", "is_native=?",
					new String[] { "1" });
			return affectNum > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close();
		}
	}

	/**
	 * Empties the history of every account.
	 */
	public void clear() {
		try {
			openHelper.getWritableDatabase().delete("play_history", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	public void close() {
		try {
			if (cursor != null) {
				cursor.close();
			}
			openHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package com.youku.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.youku.lib.data.Favorite;

import java.util.ArrayList;
import java.util.List;

/*** 视频收藏表 ***/
public class MyFavoritesDatabase {
	/**
	 * Shared by every query method and released by close(), as in MyConcernsDatabase.
	 */
	private Cursor cursor;
	DatabaseHelper openHelper;

	public MyFavoritesDatabase(Context context) {
		openHelper = new DatabaseHelper(context);
	}

	private ContentValues createContentValue(Favorite favorite) {
		ContentValues values = new ContentValues();
		values.put("videoid", favorite.videoid);
		values.put("title", favorite.title);
		values.put("img", favorite.img_hd);
		values.put("cats", favorite.cats);
		values.put("duration", favorite.duration);
		values.put("prepare1", favorite.accountLocally);
		return values;
	}

	/**
	 * Adds the video for its account; the same (videoid, account) replaces the older row, so it
	 * becomes the newest. Errors are only printed.
	 */
	public void insert(Favorite favorite) {
		try {
			ContentValues value = createContentValue(favorite);
			openHelper.getWritableDatabase().replaceOrThrow("my_favorites", null, value);
			value.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * True when a row for videoId belongs to this account or has no account; false on any error.
	 */
	public boolean exist(String videoId, String account) {
		try {
			String sql = "SELECT * FROM my_favorites WHERE videoid=? and (prepare1 IS null OR prepare1 = ?)";
			cursor = openHelper.getReadableDatabase().rawQuery(sql, new String[] { videoId, account });
			return cursor != null && cursor.getCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close();
		}
	}

	public boolean existAccount(String accountLocally) {
		try {
			String sql = "SELECT COUNT(*) FROM my_favorites WHERE prepare1=?";
			cursor = openHelper.getReadableDatabase().rawQuery(sql, new String[] { accountLocally });
			if (cursor == null || !cursor.moveToFirst()) {
				return false;
			}
			return cursor.getInt(0) > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close();
		}
	}

	public boolean deleteByAccount(String accountLocally) {
		try {
			int affectNum = openHelper.getWritableDatabase().delete("my_favorites", "prepare1=?",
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
	 * Removes the video for this account (or rows without account).
	 */
	public boolean delete(String videoId, String account) {
		try {
			int affectNum = openHelper.getWritableDatabase().delete("my_favorites",
					"videoid=? and (prepare1 IS null OR prepare1 = ?)", new String[] { videoId, account });
			return affectNum > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close();
		}
	}

	/**
	 * An empty account also matches rows with a null or empty prepare1. Newest first.
	 */
	public List<Favorite> queryAll(String accountLocally) {
		List<Favorite> list = new ArrayList<Favorite>();
		try {
			String sql = "SELECT * FROM my_favorites ORDER BY id DESC";
			cursor = openHelper.getReadableDatabase().rawQuery(sql, null);
			if (cursor == null) {
				return list;
			}
			while (cursor.moveToNext()) {
				Favorite favorite = new Favorite();
				favorite.videoid = cursor.getString(cursor.getColumnIndex("videoid"));
				favorite.title = cursor.getString(cursor.getColumnIndex("title"));
				favorite.img_hd = cursor.getString(cursor.getColumnIndex("img"));
				favorite.cats = cursor.getString(cursor.getColumnIndex("cats"));
				favorite.duration = cursor.getString(cursor.getColumnIndex("duration"));
				favorite.accountLocally = cursor.getString(cursor.getColumnIndex("prepare1"));
				if (accountLocally.equals(favorite.accountLocally)
						|| (TextUtils.isEmpty(accountLocally) && TextUtils.isEmpty(favorite.accountLocally))) {
					list.add(favorite);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return list;
	}

	/**
	 * Removes the rows marked as cloud copies (is_native=1), as MyConcernsDatabase does.
	 */
	public boolean deleteAllFromCloud() {
		try {
			int affectNum = openHelper.getWritableDatabase().delete("my_favorites", "is_native=?",
					new String[] { "1" });
			return affectNum > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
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

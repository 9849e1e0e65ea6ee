package com.youku.lib.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/*** 搜索历史表 ***/
public class SearchHistoryDatabase {
	private Cursor cursor;
	DatabaseHelper openHelper;

	public SearchHistoryDatabase(Context context) {
		openHelper = new DatabaseHelper(context);
	}

	/**
	 * A keyword searched again replaces its row, so its time becomes now.
	 */
	public void insert(String keyword) {
		try {
			// The time has the column default's format, with milliseconds so that quick searches
			// keep their order.
			openHelper.getWritableDatabase().execSQL(
					"INSERT OR REPLACE INTO search_history (keyword, time) VALUES (?, strftime('%Y-%m-%d %H:%M:%f', 'now'))",
					new Object[] { keyword });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * At most limit keywords, newest first.
	 */
	public List<String> query(int limit) {
		List<String> list = new ArrayList<String>();
		try {
			cursor = openHelper.getReadableDatabase().rawQuery(
					"SELECT keyword FROM search_history ORDER BY time DESC, rowid DESC LIMIT ?",
					new String[] { String.valueOf(limit) });
			while (cursor != null && cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return list;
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

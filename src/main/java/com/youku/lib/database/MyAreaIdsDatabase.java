/*
 * Stores the weather area list in the my_area_ids table and reads it back as ordered name sets.
 * insert replaces the whole list at once. The province, city and district queries all go through
 * queryNames, which keeps its cursor in a field so close() can release it together with the
 * helper. queryAreaId turns a full province, city and district choice into one area id.
 */
package com.youku.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.youku.lib.data.AreaInfo;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/*** 天气地区表 ***/
public class MyAreaIdsDatabase {
	/**
	 * Holds the cursor of the last query so that close() can close it as well.
	 */
	private Cursor cursor;
	DatabaseHelper openHelper;

	public MyAreaIdsDatabase(Context context) {
		openHelper = new DatabaseHelper(context);
	}

	/**
	 * Replaces the whole list in one transaction; an error is thrown to the caller, which then
	 * marks the areas as not loaded.
	 */
	public void insert(List<AreaInfo> areas) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// The old rows are deleted inside the same transaction, so if any insert throws,
			// endTransaction rolls back and the previous list stays.
			db.delete("my_area_ids", null, null);
			ContentValues values = new ContentValues();
			for (AreaInfo area : areas) {
				values.put("areaid", area.areaid);
				values.put("province", area.province);
				values.put("city", area.city);
				values.put("district", area.district);
				values.put("num", area.num);
				db.insertOrThrow("my_area_ids", null, values);
				values.clear();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			// Runs after endTransaction, so the helper is closed whether the list was stored or
			// not.
			close();
		}
	}

	private Set<String> queryNames(String sql, String[] args) {
		// A LinkedHashSet keeps the first-seen order from ORDER BY id and drops repeats. For
		// example, rows (A,x), (A,y), (B,z) give the provinces [A, B].
		Set<String> names = new LinkedHashSet<String>();
		try {
			cursor = openHelper.getReadableDatabase().rawQuery(sql, args);
			while (cursor != null && cursor.moveToNext()) {
				names.add(cursor.getString(0));
			}
		} catch (Exception e) {
			// A failed query returns the names read so far, possibly none, instead of throwing.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return names;
	}

	/**
	 * In list order.
	 */
	public Set<String> queryAllProvinces() {
		return queryNames("SELECT province FROM my_area_ids ORDER BY id", null);
	}

	public Set<String> queryAllCities(String province) {
		return queryNames("SELECT city FROM my_area_ids WHERE province=? ORDER BY id", new String[] { province });
	}

	/**
	 * All districts of a province (the municipalities list districts instead of cities).
	 */
	public Set<String> queryAllDistricts(String province) {
		return queryNames("SELECT district FROM my_area_ids WHERE province=? ORDER BY id", new String[] { province });
	}

	/**
	 * Null when no area matches (a null name matches none).
	 */
	public String queryAreaId(String province, String city, String district) {
		if (province == null || city == null || district == null) {
			return null;
		}
		Set<String> ids = queryNames("SELECT areaid FROM my_area_ids WHERE province=? AND city=? AND district=? ORDER BY id",
				new String[] { province, city, district });
		// If several rows match, only the first one in id order is returned.
		return ids.isEmpty() ? null : ids.iterator().next();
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

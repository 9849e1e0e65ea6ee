/*
 * Stores followed shows as rows of the my_concerns table and reads them back as Favorite objects.
 * insert updates a row already matched by show id and account, or adds a new one, then trims that
 * account's rows to the newest thirty by id. deleteAllFromCloud removes rows flagged is_native=1
 * in bulk before a list is loaded, and changeState clears that flag so a row survives the purge.
 * Every public method closes the shared cursor and the helper in its finally block, so each call
 * reopens the database for itself.
 */
package com.youku.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.youku.lib.data.Favorite;

import java.util.ArrayList;
import java.util.List;

/*** 剧集追踪表 ***/
public class MyConcernsDatabase {
	/**
	 * Holds the cursor of the latest query so close() can release it; every query method
	 * overwrites it.
	 */
	private Cursor cursor;
	DatabaseHelper openHelper;
    /**
     * Maximum rows kept per account; insert trims older rows beyond it.
     */
    private static final int RECORD_LIMIT = 30;
	public MyConcernsDatabase(Context context) {
		openHelper = new DatabaseHelper(context);
	}

	/**
	 * Maps Favorite fields to columns: showname to title, middle_stripe to stripe_bottom,
	 * show_vthumburl to img, category to cats, accountLocally to prepare1 and pk_odshow to
	 * prepare2; queryAll reads them back with the same mapping, so both must change together.
	 */
	private ContentValues createContentValue(Favorite condetails) {
		ContentValues values = new ContentValues();
		values.put("showid", condetails.showid);
		values.put("title", condetails.showname);
		values.put("completed", condetails.completed);
		values.put("stripe_bottom", condetails.middle_stripe);
		values.put("img", condetails.show_vthumburl);
		values.put("cats", condetails.category);
		values.put("total_vv", condetails.total_vv);
		values.put("prepare1", condetails.accountLocally);
		values.put("prepare2", condetails.pk_odshow);
		return values;

	}

	public void insert(Favorite concernDetails) {
		try {
			ContentValues value = createContentValue(concernDetails);
			
			// exist() closes the helper in its finally block, and the getWritableDatabase calls
			// below reopen it.
			if (exist(concernDetails.showid, concernDetails.accountLocally))// update
			{
				// Same match as exist(): the show id plus rows whose account is null or equals the
				// given one.
				String whereClause = " showid=? and (prepare1 IS null OR prepare1 = ?)";
				String[] whereArgs = {
						String.valueOf(concernDetails.showid), concernDetails.accountLocally };
				openHelper.getWritableDatabase().update("my_concerns", value, whereClause, whereArgs);
			} else {// insert
				openHelper.getWritableDatabase().replaceOrThrow(
						"my_concerns", null, value);
			}

			value.clear();
			// Trims by the favorite's account, passing an empty or null account as an empty
			// string.
			deleteExcessItem(openHelper.getWritableDatabase(), RECORD_LIMIT, !TextUtils.isEmpty(concernDetails.accountLocally)? concernDetails.accountLocally: "");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}
	
	/**
	 * Updates the given table by show id alone, across all accounts, then clears the caller's
	 * values; returns the rows changed, or 0 if the update throws.
	 */
	public int updateConcernsByShowid(String showId,String tableName,ContentValues value) {
		int irows = 0;
		try {
			irows=openHelper.getWritableDatabase().update(tableName, value, "showid=?", new String[]{showId});
			value.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return irows;
	}

	/**
	 * Drops every is_native=1 row first, then inserts each favorite in order; each single insert
	 * opens and closes the database and trims its account to the limit.
	 */
	public void insert(List<Favorite> conDetails) {
		deleteAllFromCloud();

		for (Favorite tempDetails : conDetails) {
			insert(tempDetails);
		}
	}

	public int isNavite(String showId) {
		return 1;
	}

	/**
	 * True when at least one row has this show id and either no account or this account; any query
	 * error yields false.
	 */
	public boolean exist(String showId, String acccount) {
		try {
			String sql = "SELECT * FROM my_concerns WHERE showid=? and (prepare1 IS null OR prepare1 = ?)";

			String[] Args = { String.valueOf(showId), acccount };
			cursor = openHelper.getReadableDatabase().rawQuery(sql, Args);

			if (cursor == null)
				return false;
			else if (cursor.getCount() <= 0)
				return false;

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close();
		}
	}
	
	/**
	 * COUNT(*) yields one row, so its first column decides: 0 gives false, anything above gives
	 * true.
	 */
	public boolean existAccount(String accountLocally) {
		try {
			String sql = "SELECT COUNT(*) FROM my_concerns WHERE prepare1=?";

			String[] Args = { accountLocally };
			cursor = openHelper.getReadableDatabase().rawQuery(sql, Args);

			if (cursor == null) {
				return false;
			} else if (cursor.getCount() <= 0){
				return false;
			} else {
				cursor.moveToFirst();
				if (cursor.getInt(0) <= 0) {
					return false;
				}else {
					return true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close();
		}
	}

	/**
	 * Removes every row of the account; true only when at least one row was deleted, false on none
	 * or on error.
	 */
	public boolean deleteByAccount(String accountLocally) {
		try {

			int affectNum = openHelper.getReadableDatabase().delete(
					"my_concerns",
					"prepare1=?",
					new String[] { String.valueOf(accountLocally) });
			if (affectNum > 0)
				return true;

			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close();
		}

	}

	/**
	 * Removes the show for every account at once.
	 */
	public boolean delete(String showId) {
		try {

			int affectNum = openHelper.getReadableDatabase().delete(
					"my_concerns",
					"showid=?",
					new String[] { String.valueOf(showId) });
			if (affectNum > 0)
				return true;

			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close();
		}

	}

	/**
	 * Setting is_native to 0 keeps the row out of deleteAllFromCloud, which removes only
	 * is_native=1 rows.
	 */
	public void changeState(String showId) {
		try {

			String sql = "UPDATE my_concerns SET is_native=0 WHERE showid=?";

			openHelper.getReadableDatabase().execSQL(sql,
					new String[] { showId });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	
	/**
	 * Keeps rows whose account equals the argument, or, when the argument is empty, rows with a
	 * null or empty account; for example an argument of "" keeps a row whose prepare1 is null.
	 * Order stays id-descending from queryAll().
	 */
	public List<Favorite> queryAll(String accountLocally) {
		List<Favorite> detailList = queryAll();
		List<Favorite> detail = new ArrayList<Favorite>();
		for (Favorite tfavorite : detailList) {
			if (accountLocally.equals(tfavorite.accountLocally)
					|| (TextUtils.isEmpty(accountLocally) && TextUtils
							.isEmpty(tfavorite.accountLocally))) {
				detail.add(tfavorite);
			}
		}
		return detail;
	}

	
	public List<Favorite> queryAll() {
		List<Favorite> detailList = new ArrayList<Favorite>();
		try {
			// Newest rows first, by descending id.
			String sql = "SELECT * FROM my_concerns ORDER BY id DESC";
			cursor = openHelper.getReadableDatabase().rawQuery(sql, null);

			if (cursor == null) {
				return detailList;
			}
			if (cursor.getCount() <= 0) {
				return detailList;
			}

			while (cursor.moveToNext()) {
				Favorite detail = new Favorite();
				detail.showid = cursor.getString(cursor.getColumnIndex("showid"));
				detail.showname = cursor.getString(cursor.getColumnIndex("title"));
				detail.completed = cursor.getInt(cursor.getColumnIndex("completed"));
				detail.middle_stripe = cursor
						.getString(cursor.getColumnIndex("stripe_bottom"));
				detail.show_vthumburl = cursor
						.getString(cursor.getColumnIndex("img"));
				detail.category = cursor.getString(cursor.getColumnIndex("cats"));
				detail.total_vv = cursor.getString(cursor.getColumnIndex("total_vv"));
				detail.accountLocally = cursor.getString(cursor.getColumnIndex("prepare1"));
				detail.pk_odshow = cursor.getString(cursor.getColumnIndex("prepare2"));
				detailList.add(detail);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return detailList;
	}

	// The where clause is carried in the table argument so the row limit can be enforced per account.
	private static void deleteExcessItem(SQLiteDatabase db,
			int record_limit, String accountLocally) {
		// sqlEscapeString wraps the account in single quotes and doubles any quote inside it, so
		// the value can be spliced into the SQL text.
		String quotedAccount = DatabaseUtils.sqlEscapeString(accountLocally);
		// Deletes only while the account holds more than record_limit rows, oldest ids first; with
		// 35 rows and a limit of 30 the inner limit is 35 - 30 = 5, so the five lowest ids go, and
		// with 30 or fewer nothing is removed.
		String sql = "my_concerns where  (select count(id) from my_concerns where prepare1="
				+ quotedAccount + ")> " + record_limit
				+ "   and id in (select id from my_concerns where prepare1="
				+ quotedAccount
				+ " order by id asc limit    (select count(id) from my_concerns where prepare1="
				+ quotedAccount + ") -" + record_limit + "   )";
		
		try {
			// delete() puts DELETE FROM before the table string, so the built text becomes the
			// whole statement; failures are logged and ignored so insert still completes.
			db.delete(sql, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean deleteAllFromCloud() {
		try {

			int affectNum = openHelper.getReadableDatabase().delete(
					"my_concerns",
					"is_native=?",
					new String[] { "1" });
			if (affectNum > 0)
				return true;

			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close();
		}
	}

	/**
	 * Closes the shared cursor and the helper; any exception is only logged.
	 */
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

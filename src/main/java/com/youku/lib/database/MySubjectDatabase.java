/*
 * Keeps a list of saved subjects in the my_subjects table, each stored with the current user name
 * from YoukuTVBaseApplication and a save time. insert builds a Video from its arguments, updates
 * the row with the same subject id or adds one, then trims the whole table to the hundred newest
 * rows by save time and id. The query methods turn rows back into Video objects typed "subject",
 * newest first, either for the current user or for all users. Each public method closes the shared
 * cursor and helper when done, so the next call reopens the database.
 */
package com.youku.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.vo.SubChannelContent.Video;
import com.youku.logger.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class MySubjectDatabase {

	private DatabaseHelper helper;
	private Context mContext;
	/**
	 * Cursor of the latest query, kept so close() can release it.
	 */
	private Cursor cursor;
	/**
	 * Table-wide row cap enforced after each insert.
	 */
	private static final int RECORD_LIMIT = 100;
	
	private static String TAG = MySubjectDatabase.class.getSimpleName();
	
	public MySubjectDatabase(Context context) {
		helper = new DatabaseHelper(context);
		mContext = context;
	}
	
	public void insert(String title, String subjectid, String layout_type, String image) {
		Video subjectdetails = new Video();
		subjectdetails.title = title;
		subjectdetails.layout_type = layout_type;
		subjectdetails.image = image;
		subjectdetails.id = subjectid;
		String accountLocally = YoukuTVBaseApplication.userName;
		
		if(subjectdetails == null)return;
		try {
			ContentValues value = createContentValue(subjectdetails);
			
			// The check uses the subject id alone, so a subject saved under another account is
			// updated, and its account replaced, rather than duplicated.
			if (isExistById(subjectdetails.id))// update
			{
				String whereClause = "subjectid = ?";
				String[] whereArgs = {subjectdetails.id != null ? subjectdetails.id:""};
				helper.getWritableDatabase().update("my_subjects", value, whereClause, whereArgs);
			} else {// insert
				helper.getWritableDatabase().insert(
						"my_subjects", null, value);
			}

			value.clear();
			
			// isExistById has already closed the helper; getWritableDatabase reopens it for the
			// trim.
			deleteExcessItem(helper.getWritableDatabase(), RECORD_LIMIT, TextUtils.isEmpty(accountLocally)? "": accountLocally);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}
	
    private ContentValues createContentValue(Video subjectdetails) {
        ContentValues values = new ContentValues();
        values.put("title", YoukuUtil.normalizeString(subjectdetails.title));
        values.put("subjectid", YoukuUtil.normalizeString(subjectdetails.id));
        values.put("image", YoukuUtil.normalizeString(subjectdetails.image));
        // Each insert or update restamps savetime, which the queries and the trim sort on.
        values.put("savetime", YoukuUtil.formatToTime(System.currentTimeMillis()));
        // A null user name is stored as an empty string, matching how queryByAccount binds a null
        // name.
        values.put("account", YoukuTVBaseApplication.userName == null ? "" : YoukuTVBaseApplication.userName);
        values.put("layout_type", YoukuUtil.normalizeString(subjectdetails.layout_type));
        return values;
    }
	
    /**
     * A null id is looked up as the empty string; the result is false when the cursor is null or
     * empty, or when the query throws.
     */
    public boolean isExistById(String theid) {
        boolean isExist = true;
        String accountLocally = YoukuTVBaseApplication.userName;
        try {
            String sql = "SELECT * FROM my_subjects WHERE subjectid=?";

            String[] Args = { theid == null ?  "" :  theid };

            cursor = helper.getReadableDatabase().rawQuery(sql, Args);

            if (cursor == null) {
                isExist = false;
            } else if ((cursor.getCount() > 0)) {
                isExist = true;
            } else {
                isExist = false;
            }
        } catch (Exception e) {
            isExist = false;
            e.printStackTrace();
        } finally {
            close();
        }
        return isExist;
    }

    // The where clause is carried in the table argument; keeps only the newest rows.
    private static void deleteExcessItem(SQLiteDatabase db,
                                         int record_limit, String account) {

        // Counts and orders over the entire table with no account filter; with 103 rows and a
        // limit of 100 the inner limit is 3, so the three rows with the oldest savetime (lowest id
        // on ties) are deleted, and at 100 rows or fewer nothing is.
        String sql = "my_subjects where  (select count(id) from my_subjects)> " + record_limit
                + "   and id in (select id from my_subjects  order by  savetime asc ,id asc limit    (select count(id) from my_subjects) -"
                + record_limit + "   )";
        
        try {
        	Logger.d(TAG, "delete excessItem : " +sql);
            // The table string already holds the WHERE clause, so DELETE FROM plus it forms the
            // full statement; errors are logged and ignored.
            db.delete(sql, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
    /**
     * Passes the account through normalizeString before matching; true only when at least one row
     * was removed.
     */
    public boolean deleteByAccount(String accountLocally) {
        try {
            int affectNum = helper.getReadableDatabase().delete(
                    "my_subjects",
                    "account=?",
                    new String[] {YoukuUtil.normalizeString(accountLocally)});
            if (affectNum > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close();
        }
    }
    
    /**
     * A null where clause deletes every row of the table.
     */
    public boolean deleteAll(){
        try {
            int affectNum = helper.getReadableDatabase().delete(
                    "my_subjects", null,null);
            if (affectNum > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close();
        }
    }
	
	/**
	 * Returns the number of rows removed, or 0 when the delete throws.
	 */
	public int deleteSubjectById(String subjectid){
		int affectNum = 0;
		try {
			affectNum = helper.getWritableDatabase().delete(
					"my_subjects", "subjectid=?",
					new String[] { subjectid });
		} catch(Exception e){
			e.printStackTrace();
		}finally {
			close();
		}
		return affectNum;
	}

	/**
	 * Filters by the current user name, treating null as empty, and sorts by savetime then id,
	 * newest first.
	 */
	public List<Video> queryByAccount() {
		String accountLocally = YoukuTVBaseApplication.userName;
		List<Video> subjectdetails = new ArrayList<Video>();
		try {
			String sql = "SELECT * FROM my_subjects WHERE account=? order by  savetime desc ,id desc";
			String[] Args = { accountLocally == null ? "" : accountLocally };
			cursor = helper.getReadableDatabase().rawQuery(sql, Args);
			if(cursor != null && cursor.getCount() >0){
				while(cursor.moveToNext()){
					Video details = new Video();
					writerContentValue(cursor, details);
					// type is not stored, so each returned Video is marked as a subject here.
					details.type = "subject";
					subjectdetails.add(details);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return subjectdetails;
	}

	/**
	 * Returns rows of every account in the same newest-first order.
	 */
	public List<Video> queryAll() {
		List<Video> subjectdetails = new ArrayList<Video>();
		try{
		    String sql = "SELECT * FROM my_subjects order by  savetime desc ,id desc";
		    cursor = helper.getReadableDatabase().rawQuery(sql, null);
		    if(cursor != null && cursor.getCount() >0){
		        while(cursor.moveToNext()){
		            Video details = new Video();
		            writerContentValue(cursor, details);
		            details.type = "subject";
		            subjectdetails.add(details);
		        }
	        }
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			close();
		}
		return subjectdetails;
	}
	
	/**
	 * Copies only the four stored display fields; savetime and account stay in the table.
	 */
	private void writerContentValue(Cursor cur, Video details) {
	    details.title = cur.getString(cur.getColumnIndex("title"));
	    details.image = cur.getString(cur.getColumnIndex("image"));
	    details.layout_type = cur.getString(cur.getColumnIndex("layout_type"));
	    details.id = cur.getString(cur.getColumnIndex("subjectid"));
    }
	
	/**
	 * Closes the cursor from the last query and the helper; exceptions are only logged.
	 */
	public void close() {
        try {
            if (cursor != null) {
                cursor.close();
            }
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

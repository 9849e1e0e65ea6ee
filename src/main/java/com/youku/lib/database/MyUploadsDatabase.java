/*
 * Wraps the my_uploads table with a single clear operation, which always closes the helper
 * afterwards, even when the delete fails.
 */
package com.youku.lib.database;

import android.content.Context;

/*** 我的上传表 ***/
public class MyUploadsDatabase {
	DatabaseHelper openHelper;

	public MyUploadsDatabase(Context context) {
		openHelper = new DatabaseHelper(context);
	}

	/**
	 * Empties the table; errors are only printed.
	 */
	public void clear() {
		try {
			openHelper.getWritableDatabase().delete("my_uploads", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			openHelper.close();
		}
	}
}

/*
 * Watches a notification count content URI. On each change it queries that URI and passes the
 * count column of the first row to the listener. The observer's handler uses the context's main
 * looper, so change callbacks are posted to the main thread.
 */
package com.youku.launcher.lib.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.youku.logger.utils.Logger;

public class NotifyContentObserver extends ContentObserver {
	    public static Uri sContentUri = Uri.parse("content://com.android.systemui.notification/count/");
	    Context mContext;
		public OnNotifyCountChangeListener mListener;
		private static final String TAG = "NotifyContentObserver";
		
	    public NotifyContentObserver(Context context) {
	        super(new Handler(context.getMainLooper()));
	        // Keeps the application context, not the one passed in, for the queries.
	        mContext = context.getApplicationContext();
	        
	    }

	    @Override
	    public void onChange(boolean selfChange) {
	        super.onChange(selfChange);
	        checkNotifyCount();
	    }

		public void checkNotifyCount() {
			// Any exception here is swallowed and no count is delivered. This includes a failed
			// query and an unset listener, which fails inside dispatchChange.
			try {
				Cursor c = mContext.getContentResolver().query(sContentUri, null,
				        null, null, null);
		        if (c != null) {
		            try {
		                // An empty cursor delivers nothing; once the cursor is non-null it is
		                // closed in every case.
		                if (c.moveToFirst()) {
		                    int notifyCount = c.getInt(c.getColumnIndex("count"));
		                    Logger.d(TAG, "onChange count = " + notifyCount);
		                    
		                    dispatchChange(mContext,notifyCount);
		                }
		            } finally {
		                c.close();
		            }
		        }
			} catch (Exception e) {
			}

		}

		public void dispatchChange(Context context, int notifyCount) {
			mListener.onChange(notifyCount);
		}

		public void setOnNotifyCountChangeListener(
				OnNotifyCountChangeListener mListener) {
			this.mListener = mListener;
		}

		public interface OnNotifyCountChangeListener {
			public void onChange(int notifyCount);
		}
}

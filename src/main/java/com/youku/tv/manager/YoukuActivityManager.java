/*
 * Keeps weak references to started activities in a SparseArray keyed by a running index, and
 * finishes the activities at the two oldest indices once eight are held. startIndex marks the
 * oldest slot and endIndex the next free one. Push appends at endIndex, and pop finishes the entry
 * just below it.
 */
package com.youku.tv.manager;

import android.app.Activity;
import android.util.SparseArray;

import com.youku.logger.utils.Logger;

import java.lang.ref.WeakReference;

public class YoukuActivityManager {

	private static final int MAX_ACTIVITY_SIZE = 6;
	private static YoukuActivityManager instance = null;
	private static final String TAG = YoukuActivityManager.class
			.getSimpleName();
	private SparseArray<WeakReference<Activity>> mActivityStack;
	private int startIndex = 0;
	private int endIndex = 0;

	private YoukuActivityManager() {
	}

	public static YoukuActivityManager getInstance() {
		if (instance == null) instance = new YoukuActivityManager();
		return instance;
	}

	public void removeFrontActivity() {
		if (mActivityStack != null
				&& mActivityStack.size() >= (MAX_ACTIVITY_SIZE + 2)) {
			Logger.e(TAG, "will remove front activity,now activity stack size is : "+mActivityStack.size());
			finishActivity(startIndex++);
			finishActivity(startIndex++);
		}
	}

	public void pushActivityToStack(Activity activity) {
		if (mActivityStack == null) {
			mActivityStack = new SparseArray<WeakReference<Activity>>();
		}
		Logger.d(TAG, "push activity to index : " + endIndex);
		mActivityStack.put(endIndex, new WeakReference<Activity>(activity));
		endIndex++;

		removeFrontActivity();
	}

	public void popActivityToStack() {
		if (mActivityStack != null) {
			Logger.d(TAG, "popActivityToStack index is : " + (endIndex - 1));
			finishActivity(--endIndex);

			// Once the stack is drained, both indices restart from 0.
			if (endIndex <= startIndex) {
				endIndex = 0;
				startIndex = 0;
			}
		}
	}

	public void finishActivity(int index) {
		try {
			WeakReference<Activity> wkActivity = mActivityStack.get(index);
			if (wkActivity != null && wkActivity.get() != null) {
				Logger.d(TAG, "finishActivity : " + wkActivity.get());
				wkActivity.get().finish();
				mActivityStack.delete(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Asks a user who has just logged in what to do with locally stored concerns, favorites and play
 * history, then does that work off the UI thread. In merge mode, OK gives the local unowned rows
 * the login account and pushes them through the three services, while Cancel changes nothing. In
 * the other mode, OK copies the account's rows into unowned local rows and Cancel deletes the
 * account's rows. Each button dismisses the dialog, calls CallBack.onBegin on the UI thread, runs
 * the work in an AsyncTask, then calls onOk or onCancel from onPostExecute.
 */
package com.youku.tv.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youku.lib.data.Favorite;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.database.MyConcernsDatabase;
import com.youku.lib.database.MyFavoritesDatabase;
import com.youku.lib.database.PlayHistoryDatabase;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.service.UserConcernService;
import com.youku.lib.service.UserFavoriteService;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用户登录，合并数据对话框
 * 
 * 如果当前数据库中存在匿名用户产生的数据,那么提示用户是否保留匿名用户的数据.
 * 
 */
public class MergeDataDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = MergeDataDialog.class.getSimpleName();
	/**
	 * Play history is read and uploaded in pages of this many rows.
	 */
	private static final int MAX_UPLOAD_SIZE = 30;// 分批上传参数
	/**
	 * 是否合并匿名用户的数据
	 */
	private boolean mMergeAnonymous;
	/**
	 * 登录用户名,登录用户执行合并数据时有用
	 */
	private String mUsername;

	private Button mMerge;
	private Button mCancel;
	private CallBack listener;

	private MyConcernsDatabase myConcernsDatabase;
	private MyFavoritesDatabase myFavorDB;
	private PlayHistoryDatabase mPlayHistoryDatabase;
	private UserConcernService mUserConcernService;
	private UserFavoriteService mUserFavoriteService;
	private PlayHistoryService mPlayHistoryService;

	/**
	 * 防止连续点击
	 */
	private boolean mGoingOn = false;
	private boolean mLock;

	public MergeDataDialog(Context context, boolean mergeAnonymousUserData,
			int res, String userName) {
		super(context, res);
		mUsername = userName;
		mMergeAnonymous = mergeAnonymousUserData;
		mUserConcernService = new UserConcernService(getContext());
		mUserFavoriteService = new UserFavoriteService(getContext());
		mPlayHistoryService = new PlayHistoryService(getContext());
		myConcernsDatabase = new MyConcernsDatabase(getContext());
		myFavorDB = new MyFavoritesDatabase(getContext());
		mPlayHistoryDatabase = new PlayHistoryDatabase(context);
		// The back key cannot close the dialog, so it ends only through one of the two buttons,
		// each of which runs the callback sequence.
		setCancelable(false);
	}

	public MergeDataDialog setCallback(CallBack listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_merge_data);
		initUI();
	}

	private void initUI() {
		mMerge = (Button) findViewById(R.id.ok);
		mCancel = (Button) findViewById(R.id.cancel);
		mMerge.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		TextView label = (TextView) findViewById(R.id.description);
		// The layout's default texts describe merging; they are replaced only in the
		// keep-account-data mode.
		if (!mMergeAnonymous) {
			label.setText("是否将此账号的观看记录，收藏保留在本机中?");
			mMerge.setText("保留");
			mCancel.setText("不保留");
		}
	}

	@Override
	public void onClick(View v) {
		// The flag is set on the first click and never cleared in this class, so only one click
		// per dialog instance starts any work.
		if (mGoingOn) {
			Logger.w(TAG, "recursive onclick situation, exit.");
			return;
		}
		mGoingOn = true;
		switch (v.getId()) {
		case R.id.ok:
			// 合并
			Logger.d(TAG, "press OK");
			// Dismiss and onBegin run before the task starts, so the listener can show progress
			// while mergeData runs on a worker thread.
			dismiss();
			if (listener != null) {
				listener.onBegin();
			}
			// 视图更新操作要放在UI线程中
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... arg0) {
					Logger.d(TAG, "pressOK->>doInBackGround....");
					mergeData();
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					Logger.d(TAG, "pressOK->>onPostExecute....");
					if (listener != null) {
						Logger.d(TAG,
								"pressOK->>listener is not null,so execute OK method!!!");
						listener.onOk();
					}
				};
			}.execute(new Void[0]);
			break;
		case R.id.cancel:
			// 不合并
			Logger.d(TAG, "press Cancel");
			dismiss();
			if (listener != null) {
				listener.onBegin();
			}
			// 视图更新操作要放在UI线程中
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... arg0) {
					// In merge mode, declining leaves every table as it is; only the
					// keep-account-data mode deletes on Cancel.
					if (!mMergeAnonymous) {
						deleteLoginedUserData();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					if (listener != null) {
						Logger.d(TAG,
								"pressOK->>listener is not null,so execute onCancel method!!!");
						listener.onCancel();
					}
				};
			}.execute(new Void[0]);
			break;
		default:
			break;
		}
	}

	private void deleteLoginedUserData() {
		String userName = mUsername;
		// A null or empty name deletes nothing.
		if (!TextUtils.isEmpty(userName)) {
			Logger.d(TAG, "deleteLoginedUserData...");
			myConcernsDatabase.deleteByAccount(userName);
			myFavorDB.deleteByAccount(userName);
			mPlayHistoryDatabase.deleteByAccount(userName);
		}
	}

	private void mergeData() {
		Logger.d(TAG, "mergeData,mergeAnonymous : " + mMergeAnonymous);
		if (mMergeAnonymous) {
			List<Favorite> concernData = myConcernsDatabase.queryAll(""); // 获得所有匿名用户的数据
			for (Favorite d : concernData) {
				d.accountLocally = mUsername;
			}
			// The concerns are copied in reverse query order before upload; for example, a query
			// result [a, b, c] is sent as [c, b, a]. An empty result skips the service call.
			List<Favorite> reversedConcerns = new ArrayList<Favorite>();
			int i = 0;
			for (i = 0; i < concernData.size(); i++) {
				reversedConcerns.add(concernData.get(concernData.size() - i - 1));
			}
			if (reversedConcerns.size() > 0) {
				mUserConcernService.addToMyConcerns(reversedConcerns);
			}

			List<Favorite> favors = myFavorDB.queryAll("");
			for (i = 0; i < favors.size(); i++) {
				Favorite f = favors.get(favors.size() - i - 1);
				f.accountLocally = mUsername;
			}
			if (favors.size() > 0) {
				mUserFavoriteService.addToMyFavorite(favors);
			}
			
			int localHistoryCount = mPlayHistoryDatabase.queryHistoryCount("");
			// Ceiling division gives the page count: 65 rows yield (65 + 29) / 30 = 3 pages of 30,
			// 30 and 5 rows, and 0 rows yield no pages.
			int totalUploadCount = (localHistoryCount + MAX_UPLOAD_SIZE - 1) / MAX_UPLOAD_SIZE;
			for (i = 0; i < totalUploadCount; i++) {
				// Pages are numbered from 1, so loop index i fetches page i + 1.
				List<PlayHistory> histories = Arrays.asList(mPlayHistoryDatabase.queryHistoryByPage("", i + 1, MAX_UPLOAD_SIZE).results);
				for (PlayHistory p : histories) {
					p.accountLocally = mUsername;
				}
				if (histories.size() > 0) {
					mPlayHistoryService.addToPlayHistory(histories);
				}
			}

		} else {
			// 将登录用户的数据保留为本机匿名数据
			String userName = mUsername;
			if (!TextUtils.isEmpty(userName)) {
				List<Favorite> data = myConcernsDatabase.queryAll(userName);
				// Walks from the last queried row to the first, clearing the account on each
				// object and inserting it back through the same database.
				for (int i = 0; i < data.size(); i++) {
					Favorite d = data.get(data.size() - i - 1);
					d.accountLocally = "";
					myConcernsDatabase.insert(d);
				}
				List<Favorite> favors = myFavorDB.queryAll(userName);
				for (int i = 0; i < favors.size(); i++) {
					Favorite f = favors.get(favors.size() - i - 1);
					f.accountLocally = "";
					myFavorDB.insert(f);
				}
				List<PlayHistory> histories = mPlayHistoryDatabase.queryAll(userName);
				for (int i = 0; i < histories.size(); i++) {
					PlayHistory p = histories.get(histories.size() - i - 1);
					p.accountLocally = "";
					mPlayHistoryDatabase.insert(p);
				}
			}

		}

	}

	public interface CallBack {
		public void onBegin();

		public void onOk();

		public void onCancel();
	}

}

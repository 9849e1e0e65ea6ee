/*
 * Reads, writes and clears play history, choosing the route by YoukuTVBaseApplication.isLogined:
 * logged-in users go to cloud endpoints from URLContainer through HttpRequestManager, and local
 * PlayHistoryDatabase rows are used instead or updated as well. Public get methods store their
 * listener in a shared field, and the private fetch tasks copy that field when the request starts,
 * so results arrive later through PlayHistoryListener. Adds always write to the local database
 * and, when logged in, also start an upload whose outcome is only logged. Full cloud fetches also
 * copy their results into the database on a background thread.
 */
package com.youku.lib.service;

import android.content.Context;
import android.text.TextUtils;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.CloudPlayHistory;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.data.RequestResult;
import com.youku.lib.database.PlayHistoryDatabase;
import com.youku.lib.http.URLContainer;
import com.youku.logger.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryService {
	public static final String TAG = "CloudPlayHistoryService";
	private PlayHistoryDatabase playHistoryDatabase;
	/**
	 * Set by each public get call; each cloud request keeps the listener that was set when it
	 * started.
	 */
	private PlayHistoryListener listener;

	public PlayHistoryService(Context context) {
		playHistoryDatabase = new PlayHistoryDatabase(context);
	}
	
	public void setPlayHistoryListener(PlayHistoryListener listener) {
		this.listener = listener;
	}

	/**
	 * Fetches the whole cloud history with both caches off. On success it stamps each entry with
	 * the current user name, passes the result to the listener, then stores a reversed copy in the
	 * local database.
	 */
	private void excuteGetAllPlayHistoryTask() {
		final PlayHistoryListener listener = this.listener;

		HttpRequestManager<CloudPlayHistory> httpRequestTask = new HttpRequestManager<CloudPlayHistory>();

		httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
		httpRequestTask.setUseTimeCache(false);
		httpRequestTask.setUseEtagCache(false);

		HttpIntent httpIntent = new HttpIntent(URLContainer.getPlayHistoryInCloud(),true);
		
		
		httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<CloudPlayHistory>() {

			@Override
			public void onSuccess(HttpRequestManager<CloudPlayHistory> httpRequestManager) {

				try {

					Logger.d(TAG, "getAllPlayHistory : success");
					// If the user has logged out before the response arrives, the response is
					// dropped and the listener is not called at all.
					if (YoukuTVBaseApplication.isLogined) {
						Logger.d(TAG, "history = " + httpRequestManager.getDataString());
						CloudPlayHistory cloudPlayHistory = httpRequestManager.getDataObject();
						
						// A missing body or any status other than "success" is reported through
						// onFail; a null status throws, is caught below and also ends in onFail.
						if (cloudPlayHistory != null && cloudPlayHistory.status.equals("success")) {
							String userName = YoukuTVBaseApplication.userName;
							if(YoukuTVBaseApplication.isLogined){
								for (PlayHistory history : cloudPlayHistory.results) {
									history.accountLocally = userName;
								}
							}
							// The listener gets the result before the database write starts, so it
							// never waits on the insert.
							listener.onSuccess(cloudPlayHistory);
							try {
								// The copy reverses the server order so the last result is
								// inserted first: results [A, B, C] are inserted as [C, B, A].
								final List<PlayHistory> reversedHistories = new ArrayList<PlayHistory>();
								for(int i = 0; i < cloudPlayHistory.results.length; i++){
									reversedHistories.add(cloudPlayHistory.results[cloudPlayHistory.results.length - 1 - i]);
								}
								// The insert runs on its own thread so the HTTP callback returns
								// without waiting; insert errors are only printed and never reach
								// the listener.
								new Thread(){
									public void run() {
										try {
											long startTime = System.currentTimeMillis();
											playHistoryDatabase.insert(reversedHistories.toArray(new PlayHistory[0]));
											// Integer division logs whole seconds, so a 1500 ms
											// insert logs 1.
											Logger.e(TAG, "!!==!! add cloud History run times: " + (System.currentTimeMillis()-startTime)/1000);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();
								
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							listener.onFail();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.d(TAG, "Search4ShowService : Exception");
					listener.onFail();
				}
			}

			@Override
			public void onFailed(String failReason) {
				listener.onFail();
			}
		}, CloudPlayHistory.class);

	}

	/**
	 * Uploads one entry with a POST whose URL is built from that entry; the outcome is only logged
	 * and no listener is told. A status other than "success" or "failed" logs nothing, and a null
	 * result throws and is logged by the catch.
	 */
	private void excuteAddPlayHistoryTask(final PlayHistory playHistory) {
		HttpRequestManager<RequestResult> httpRequestTask = new HttpRequestManager<RequestResult>();

		httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
		httpRequestTask.setUseTimeCache(false);

		HttpIntent httpIntent = new HttpIntent(URLContainer.addPlayHistroyToCloud(playHistory),"POST",true);

		httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<RequestResult>() {

			@Override
			public void onSuccess(HttpRequestManager<RequestResult> httpRequestManager) {

				try {
					RequestResult uploadResult = httpRequestManager.getDataObject();
					if (uploadResult.status.equals("success")) {
						Logger.e(TAG, "upload history success");
					} else if (uploadResult.status.equals("failed")) {
						Logger.e(TAG, "upload history failed");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e(TAG, "upload history failed cause by :" + e.getMessage());
				}
			}

			@Override
			public void onFailed(String failReason) {
				Logger.e(TAG, "upload history failed cause by newwork");
			}
		}, RequestResult.class);

	}
	
	
	/**
	 * The batch URL carries no entries; the serialized list travels in the "post_param" extra of
	 * the intent instead. As with the single upload, results are only logged.
	 */
	private void excuteAddPlayHistoryTask(final List<PlayHistory> playHistories) {
		HttpRequestManager<RequestResult> httpRequestTask = new HttpRequestManager<RequestResult>();

		httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
		httpRequestTask.setUseTimeCache(false);

		HttpIntent httpIntent = new HttpIntent(URLContainer.addPlayHistroyToCloudBatch(),"POST",true);
		
		String dataString = URLContainer.getPlayHistroyToCloudBatchDataString(playHistories);
		
		httpIntent.putExtra("post_param",dataString);

		httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<RequestResult>() {

			@Override
			public void onSuccess(HttpRequestManager<RequestResult> httpRequestManager) {

				try {
					RequestResult uploadResult = httpRequestManager.getDataObject();
					if (uploadResult.status.equals("success")) {
						Logger.e(TAG, "upload batch history success");
					} else if (uploadResult.status.equals("failed")) {
						Logger.e(TAG, "upload batch history failed");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e(TAG, "upload batch history failed cause by :" + e.getMessage());
				}
			}

			@Override
			public void onFailed(String failReason) {
				Logger.e(TAG, "upload batch history failed cause by newwork");
			}
		}, RequestResult.class);
		
	}

	/**
	 * 获取所有播放记录，根据用户状态，判断请求云历史或者本地历史
	 * 
	 * @param playHistoryListener
	 */
	public void getAllPlayHistory(PlayHistoryListener playHistoryListener) {
		// The listener is stored first so that the cloud task, which reads the field, uses this
		// call's listener.
		setPlayHistoryListener(playHistoryListener);
		if (YoukuTVBaseApplication.isLogined) {
			getCloudPlayHistory(playHistoryListener);
		} else {//本地历史无分页
			// When logged out, the local query runs on the calling thread and the listener is
			// called before this method returns.
			playHistoryListener.onSuccess(playHistoryDatabase.queryAllHistory(""));
		}
	}

	/**
	 * 获取对应用户的云历史
	 * 
	 * @param playHistoryListener
	 */
	public void getCloudPlayHistory(PlayHistoryListener playHistoryListener) {
		setPlayHistoryListener(playHistoryListener);
		if (YoukuTVBaseApplication.isLogined) {
			// With an empty cookie a log line is written and the listener is told of the failure;
			// when not logged in, the listener is never called.
			if (!TextUtils.isEmpty(YoukuTVBaseApplication.COOKIE)) {
				excuteGetAllPlayHistoryTask();
			} else {
				Logger.e(TAG, "Cookie is empty, can not request data");
				playHistoryListener.onFail();
			}
		}
	}
	
	/**
	 * @param playHistoryListener
	 * @param pageNumber 需要加载的页数
	 * @param pagesize   每页的历史个数
	 */
	public void getPlayHistory(PlayHistoryListener playHistoryListener, int pageNumber, int pagesize) {
		// Routes like getAllPlayHistory, but both the cloud request and the local query are
		// limited to page pageNumber of pagesize entries.
		setPlayHistoryListener(playHistoryListener);
		if (YoukuTVBaseApplication.isLogined) {
			getCloudPlayHistory(playHistoryListener, pageNumber, pagesize);
		} else {
			playHistoryListener.onSuccess(playHistoryDatabase.queryHistoryByPage("", pageNumber, pagesize));
		}
	}
	
	/**
	 * 获取对应用户的云历史
	 * 
	 * @param playHistoryListener
	 */
	public void getCloudPlayHistory(PlayHistoryListener playHistoryListener, int pageNumber, int pagesize) {
		setPlayHistoryListener(playHistoryListener);
		if (YoukuTVBaseApplication.isLogined) {
			if (!TextUtils.isEmpty(YoukuTVBaseApplication.COOKIE)) {
				excuteGetPlayHistoryTask(pageNumber, pagesize);
			} else {
				Logger.e(TAG, "Cookie is empty, can not request data");
				playHistoryListener.onFail();
			}
		}
	}
	
	/**
	 * Differs from the full fetch in three ways: the URL carries the page arguments, the retry
	 * count is set to 2, and results are not written to the local database;
	 * insertCloudHistoryToDatabase can do that step.
	 */
	private void excuteGetPlayHistoryTask(int pageNumber, int pagesize) {
		final PlayHistoryListener listener = this.listener;

		HttpRequestManager<CloudPlayHistory> httpRequestTask = new HttpRequestManager<CloudPlayHistory>();

		httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
		httpRequestTask.setRetryTimes(2);
		httpRequestTask.setUseTimeCache(false);
		httpRequestTask.setUseEtagCache(false);
		//根据分页参数请求网络数据
		HttpIntent httpIntent = new HttpIntent(URLContainer.getPlayHistoryInCloud(pageNumber, pagesize), true);
		
		
		httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<CloudPlayHistory>() {

			@Override
			public void onSuccess(HttpRequestManager<CloudPlayHistory> httpRequestManager) {

				try {

					Logger.d(TAG, "getAllPlayHistory : success");
					// As in the full fetch, a response that arrives after logout is dropped
					// without any callback.
					if (YoukuTVBaseApplication.isLogined) {
						Logger.e(TAG, "history = " + httpRequestManager.getDataString());
						CloudPlayHistory cloudPlayHistory = httpRequestManager.getDataObject();
						
						if (cloudPlayHistory != null && cloudPlayHistory.status.equals("success")) {
							String userName = YoukuTVBaseApplication.userName;
							if(YoukuTVBaseApplication.isLogined){
								for (PlayHistory history : cloudPlayHistory.results) {
									history.accountLocally = userName;
								}
							}
							listener.onSuccess(cloudPlayHistory);
						} else {
							listener.onFail();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.d(TAG, "Search4ShowService : Exception");
					listener.onFail();
				}
			}

			@Override
			public void onFailed(String failReason) {
				listener.onFail();
			}
		}, CloudPlayHistory.class);

	}
	
	/**
	 * Stores cloud results locally in reversed order on a new thread, as the full fetch does, so
	 * the caller does not wait. A null array throws at its length and is only printed by the outer
	 * catch; insert errors on the thread are logged and never reported.
	 */
	public void insertCloudHistoryToDatabase(PlayHistory[] historyResults){
		try {
			final List<PlayHistory> reversedHistories = new ArrayList<PlayHistory>();
			for(int i = 0; i < historyResults.length; i++){
				reversedHistories.add(historyResults[historyResults.length - 1 - i]);
			}
			new Thread(){
				public void run() {
					try {
						long startTime = System.currentTimeMillis();
						playHistoryDatabase.insert(reversedHistories.toArray(new PlayHistory[0]));
						Logger.e(TAG, "!!==!! add cloud History run times: " + (System.currentTimeMillis()-startTime)/1000);
					} catch (Exception e) {
						e.printStackTrace();
						Logger.e("", "insert cloud history error.");
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存时，根据用户的登录情况分别处理：用户为登录状态时同时上传至云端
	 * 
	 * @param playHistory
	 */
	public void addToPlayHistory(PlayHistory playHistory) {

		// When logged in, the entry is stamped with the user name before both the upload and the
		// insert, so the local row is tied to that account. The upload is asynchronous, while the
		// local insert runs on the calling thread.
		if (YoukuTVBaseApplication.isLogined) {
			playHistory.accountLocally = YoukuTVBaseApplication.userName;
			excuteAddPlayHistoryTask(playHistory); //上传至云端
			playHistoryDatabase.insert(playHistory); //存入本地库
		} else {
			playHistoryDatabase.insert(playHistory); //存入本地库
		}
	}
	
	/**
	 * When logged in, sends all entries in one batch request; logged in or not, inserts them
	 * locally one by one, in list order, on the calling thread.
	 */
	public void addToPlayHistory(List<PlayHistory> playHistories) {

		if (YoukuTVBaseApplication.isLogined) {
			for (PlayHistory p : playHistories) {
				p.accountLocally = YoukuTVBaseApplication.userName;
			}
			excuteAddPlayHistoryTask(playHistories); //上传至云端
		}
		for (PlayHistory p : playHistories) {
			playHistoryDatabase.insert(p); //存入本地库
		}
	}
	
	public PlayHistory getHistoryByvideoid(String videoid) {
		// The lookup is scoped to the account name from getUserName(), so the same video can give
		// different results for different users.
		String account = YoukuTVBaseApplication.getUserName();
		return playHistoryDatabase.queryByVideoid(videoid, account);
	}
	
	public PlayHistory getHistoryByShowId(String showId) {
		// A null or empty showId returns null without touching the database.
		if (TextUtils.isEmpty(showId)) {
			return null;
		}
		String account = YoukuTVBaseApplication.getUserName();
		return playHistoryDatabase.queryByShowId(showId, account);
	}
	
	/**
	 * 清空本地历史，用户为登录状态时同时请求清空云端历史
	 */
	public void clearPlayHistory(PlayHistoryListener listener) {
		
		// The local clear runs at once, without waiting for the cloud result, and the listener
		// hears only from the cloud request, so a cloud failure still leaves local history empty.
		if (YoukuTVBaseApplication.isLogined) {
			excuteClearAllPlayHistoryTask(listener);
			playHistoryDatabase.clear();
		} else {
			playHistoryDatabase.clear();
			// When logged out, success is reported with a null result, so listeners must accept
			// null in onSuccess.
			listener.onSuccess(null);
		}
	}

	/**
	 * 删除当前用户的云端历史记录
	 */
	private static void excuteClearAllPlayHistoryTask(final PlayHistoryListener listener) {
		HttpRequestManager<RequestResult> httpRequestTask = new HttpRequestManager<RequestResult>();

		httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
		httpRequestTask.setUseEtagCache(false);
		httpRequestTask.setUseTimeCache(false);

		HttpIntent httpIntent = new HttpIntent(URLContainer.clearPlayHistory(),"POST",true);

		httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<RequestResult>() {

			@Override
			public void onSuccess(HttpRequestManager<RequestResult> httpRequestManager) {
				try {
					RequestResult uploadResult = httpRequestManager.getDataObject();
					// Only "success" and "failed" reach the listener; any other status leaves it
					// uncalled.
					if (uploadResult.status.equals("success")) {
						Logger.e(TAG, "upload history success");
						listener.onSuccess(null);
					} else if (uploadResult.status.equals("failed")) {
						Logger.e(TAG, "upload history failed");
						listener.onFail();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e(TAG, "upload history failed cause by :" + e.getMessage());
					listener.onFail();
				}
			}

			@Override
			public void onFailed(String failReason) {
				listener.onFail();
			}
		}, RequestResult.class);

	}

	/**
	 * Callback for reads and clears: onSuccess may receive null after a clear. Local reads call it
	 * synchronously, and cloud reads call it from the HTTP callback.
	 */
	public interface PlayHistoryListener {
		public void onSuccess(CloudPlayHistory cloudPlayHistory);

		public void onFail();
	}
}

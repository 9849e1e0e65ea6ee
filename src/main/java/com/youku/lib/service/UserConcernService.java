package com.youku.lib.service;

import android.content.Context;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.Favorite;
import com.youku.lib.data.FavoriteList;
import com.youku.lib.data.RequestResult;
import com.youku.lib.database.MyConcernsDatabase;
import com.youku.lib.http.URLContainer;
import com.youku.logger.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Followed shows (追剧), kept in the local MyConcernsDatabase and, while logged in, in the cloud
 * too (as PlayHistoryService does for play history).
 */
public class UserConcernService {
	public static final String TAG = "UserConcernService";
	private MyConcernsDatabase myConcernsDatabase;
	private UserConcernListener listener;

	public UserConcernService(Context context) {
		myConcernsDatabase = new MyConcernsDatabase(context);
	}

	public void setUserConcernListener(UserConcernListener listener) {
		this.listener = listener;
	}

	private static String getAccount() {
		return YoukuTVBaseApplication.isLogined ? YoukuTVBaseApplication.userName : "";
	}

	/**
	 * Logged in, one page of the cloud list (also copied into the local table); logged out, the
	 * same page of the local list, given before this method returns.
	 */
	public void getUserConcerns(int pg, int pz, UserConcernListener userConcernListener) {
		setUserConcernListener(userConcernListener);
		if (YoukuTVBaseApplication.isLogined) {
			excuteGetUserConcernsTask(pg, pz);
		} else {
			List<Favorite> all = myConcernsDatabase.queryAll("");
			FavoriteList concernList = new FavoriteList();
			concernList.status = "success";
			concernList.total = all.size();
			concernList.results = new ArrayList<Favorite>(
					all.subList(Math.min((pg - 1) * pz, all.size()), Math.min(pg * pz, all.size())));
			userConcernListener.onSuccess(concernList, concernList.results);
		}
	}

	private void excuteGetUserConcernsTask(int pg, int pz) {
		HttpRequestManager<FavoriteList> httpRequestTask = new HttpRequestManager<FavoriteList>();
		httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
		httpRequestTask.setUseTimeCache(false);
		httpRequestTask.setUseEtagCache(false);

		HttpIntent httpIntent = new HttpIntent(URLContainer.getUserConcerns(pg, pz), true);
		httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<FavoriteList>() {

			@Override
			public void onSuccess(HttpRequestManager<FavoriteList> httpRequestManager) {
				// The listener may have been cleared (set to null) while the request ran.
				UserConcernListener l = listener;
				try {
					FavoriteList concernList = httpRequestManager.getDataObject();
					if (concernList != null && "success".equals(concernList.status) && concernList.results != null) {
						for (Favorite favorite : concernList.results) {
							favorite.accountLocally = YoukuTVBaseApplication.userName;
						}
						if (l != null) {
							l.onSuccess(concernList, concernList.results);
						}
						for (Favorite favorite : concernList.results) {
							myConcernsDatabase.insert(favorite);
						}
					} else if (l != null) {
						l.onFail(concernList == null ? null : concernList.status);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (l != null) {
						l.onFail(e.getMessage());
					}
				}
			}

			@Override
			public void onFailed(String failReason) {
				if (listener != null) {
					listener.onFail(failReason);
				}
			}
		}, FavoriteList.class);
	}

	/**
	 * Posts to the cloud; the outcome is only logged.
	 */
	private void excutePostTask(String url) {
		HttpRequestManager<RequestResult> httpRequestTask = new HttpRequestManager<RequestResult>();
		httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
		httpRequestTask.setUseTimeCache(false);
		httpRequestTask.setUseEtagCache(false);

		HttpIntent httpIntent = new HttpIntent(url, "POST", true);
		httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<RequestResult>() {

			@Override
			public void onSuccess(HttpRequestManager<RequestResult> httpRequestManager) {
				RequestResult result = httpRequestManager.getDataObject();
				Logger.d(TAG, "concern request: " + (result == null ? null : result.status));
			}

			@Override
			public void onFailed(String failReason) {
				Logger.e(TAG, "concern request failed: " + failReason);
			}
		}, RequestResult.class);
	}

	/**
	 * 追剧: stored locally, and sent to the cloud when logged in.
	 */
	public void addToMyConcerns(Favorite favorite) {
		if (YoukuTVBaseApplication.isLogined) {
			favorite.accountLocally = YoukuTVBaseApplication.userName;
			excutePostTask(URLContainer.getAddUserConcerns(favorite.showid));
		}
		myConcernsDatabase.insert(favorite);
	}

	/**
	 * Sends the whole list in one request when logged in (the merge of local shows).
	 */
	public void addToMyConcerns(List<Favorite> favorites) {
		if (YoukuTVBaseApplication.isLogined) {
			StringBuilder showids = new StringBuilder();
			for (Favorite favorite : favorites) {
				favorite.accountLocally = YoukuTVBaseApplication.userName;
				if (showids.length() > 0) {
					showids.append(',');
				}
				showids.append(favorite.showid);
			}
			excutePostTask(URLContainer.getAddUserConcerns(showids.toString()));
		}
		for (Favorite favorite : favorites) {
			myConcernsDatabase.insert(favorite);
		}
	}

	/**
	 * Whether the current account (or the anonymous user) follows this show in its local table.
	 */
	public boolean exist(String showId) {
		return myConcernsDatabase.exist(showId, getAccount());
	}

	/**
	 * The cloud removes the show by its pk_odshow.
	 */
	public void remove(Favorite favorite) {
		if (YoukuTVBaseApplication.isLogined) {
			excutePostTask(URLContainer.getDelUserConcerns(favorite.showid, favorite.pk_odshow));
		}
		myConcernsDatabase.delete(favorite.showid);
	}

	public interface UserConcernListener {
		public void onSuccess(FavoriteList concernList, List<Favorite> details);

		public void onFail(String failReason);
	}
}

package com.youku.lib.service;

import android.content.Context;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.Favorite;
import com.youku.lib.data.FavoriteList;
import com.youku.lib.data.RequestResult;
import com.youku.lib.database.MyFavoritesDatabase;
import com.youku.lib.http.URLContainer;
import com.youku.logger.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Favorite videos, kept in the local MyFavoritesDatabase and, while logged in, in the cloud too
 * (as PlayHistoryService does for play history).
 */
public class UserFavoriteService {
	public static final String TAG = "UserFavoriteService";
	private MyFavoritesDatabase myFavoritesDatabase;
	private UserFavoriteListener listener;

	public UserFavoriteService(Context context) {
		myFavoritesDatabase = new MyFavoritesDatabase(context);
	}

	public void setUserFavoriteListener(UserFavoriteListener listener) {
		this.listener = listener;
	}

	private static String getAccount() {
		return YoukuTVBaseApplication.isLogined ? YoukuTVBaseApplication.userName : "";
	}

	/**
	 * Logged in, one page of the cloud list (also copied into the local table); logged out, the
	 * same page of the local list, given before this method returns.
	 */
	public void getUserFavorite(int pg, int pz, UserFavoriteListener userFavoriteListener) {
		setUserFavoriteListener(userFavoriteListener);
		if (YoukuTVBaseApplication.isLogined) {
			excuteGetUserFavoriteTask(pg, pz);
		} else {
			List<Favorite> all = myFavoritesDatabase.queryAll("");
			FavoriteList favoriteList = new FavoriteList();
			favoriteList.status = "success";
			favoriteList.total = all.size();
			favoriteList.results = new ArrayList<Favorite>(
					all.subList(Math.min((pg - 1) * pz, all.size()), Math.min(pg * pz, all.size())));
			userFavoriteListener.onSuccess(favoriteList, favoriteList.results);
		}
	}

	private void excuteGetUserFavoriteTask(int pg, int pz) {
		HttpRequestManager<FavoriteList> httpRequestTask = new HttpRequestManager<FavoriteList>();
		httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
		httpRequestTask.setUseTimeCache(false);
		httpRequestTask.setUseEtagCache(false);

		HttpIntent httpIntent = new HttpIntent(URLContainer.getUserFavorites(pg, pz), true);
		httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<FavoriteList>() {

			@Override
			public void onSuccess(HttpRequestManager<FavoriteList> httpRequestManager) {
				// The listener may have been cleared (set to null) while the request ran.
				UserFavoriteListener l = listener;
				try {
					FavoriteList favoriteList = httpRequestManager.getDataObject();
					if (favoriteList != null && "success".equals(favoriteList.status) && favoriteList.results != null) {
						for (Favorite favorite : favoriteList.results) {
							favorite.accountLocally = YoukuTVBaseApplication.userName;
						}
						if (l != null) {
							l.onSuccess(favoriteList, favoriteList.results);
						}
						for (Favorite favorite : favoriteList.results) {
							myFavoritesDatabase.insert(favorite);
						}
					} else if (l != null) {
						l.onFail();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (l != null) {
						l.onFail();
					}
				}
			}

			@Override
			public void onFailed(String failReason) {
				if (listener != null) {
					listener.onFail();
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
				Logger.d(TAG, "favorite request: " + (result == null ? null : result.status));
			}

			@Override
			public void onFailed(String failReason) {
				Logger.e(TAG, "favorite request failed: " + failReason);
			}
		}, RequestResult.class);
	}

	/**
	 * 收藏: stored locally, and sent to the cloud when logged in.
	 */
	public void addToMyFavorite(Favorite favorite) {
		if (YoukuTVBaseApplication.isLogined) {
			favorite.accountLocally = YoukuTVBaseApplication.userName;
			excutePostTask(URLContainer.addUserFavorites(favorite.videoid));
		}
		myFavoritesDatabase.insert(favorite);
	}

	/**
	 * Sends the whole list in one request when logged in (the merge of local favorites).
	 */
	public void addToMyFavorite(List<Favorite> favorites) {
		if (YoukuTVBaseApplication.isLogined) {
			StringBuilder vids = new StringBuilder();
			for (Favorite favorite : favorites) {
				favorite.accountLocally = YoukuTVBaseApplication.userName;
				if (vids.length() > 0) {
					vids.append(',');
				}
				vids.append(favorite.videoid);
			}
			excutePostTask(URLContainer.addUserFavorites(vids.toString()));
		}
		for (Favorite favorite : favorites) {
			myFavoritesDatabase.insert(favorite);
		}
	}

	/**
	 * Whether the current account (or the anonymous user) has this video in its local table.
	 */
	public boolean exist(String vid) {
		return myFavoritesDatabase.exist(vid, getAccount());
	}

	public void remove(String vid) {
		if (YoukuTVBaseApplication.isLogined) {
			excutePostTask(URLContainer.getDeleteUserFavoriteUrl(vid));
		}
		myFavoritesDatabase.delete(vid, getAccount());
	}

	public interface UserFavoriteListener {
		public void onSuccess(FavoriteList favoriteList, List<Favorite> favorites);

		public void onFail();
	}
}

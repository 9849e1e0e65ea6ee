/*
 * Shows the signed-in user's uploaded videos in a paged list and opens the player when one is
 * picked. onCreate calls initUI, which wires the click and scroll listeners and then fetches page
 * one. Each excuteGetUserUploadsTask call requests the page held in pageNoForVideo, then replaces
 * or appends the module's data. Each loaded page is also converted into ItemVideo entries and
 * added to videoList, which the click handler copies into the player's playlist. Paging relies on
 * the scroll listener bumping pageNoForVideo before the next request, and on
 * mSavedLastVisibleIndexVideo so the same scroll position does not trigger a second request.
 */
package com.youku.tv.ui.activity;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Util;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.data.UserUpload;
import com.youku.lib.data.UserUploads;
import com.youku.lib.http.URLContainer;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.support.v4.widget.AbsListView;
import com.youku.lib.ui.TVBaseActivity;
import com.youku.lib.util.DialogManager;
import com.youku.lib.util.YoukuUtil;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.data.ItemVideo;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.ui.IDataCollection;
import com.youku.tv.ui.UploadVideoModule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyUploadActivity extends BaseActivity{
	
	private static final String TAG = MyUploadActivity.class.getSimpleName();
	private static final boolean DEBUG = true;
	/**
	 * One-based number of the page most recently requested. The value 1 marks the first load,
	 * which shows the spinner, replaces data and may show the empty message.
	 */
	private  int pageNoForVideo = 1;
	private RelativeLayout mLoadingLayout;
	private IDataCollection<List<UserUpload>, UserUpload> mUploadVideoContent;
	private Application mApp;
	/**
	 * Collects converted entries from every loaded page in load order and is never cleared, so it
	 * grows with each appended page.
	 */
	private ArrayList<ItemVideo> videoList = new ArrayList<ItemVideo>();
	private int mfirstVisibleItemVideo;// 滚动时的第一个可见项
	private int mvisibleItemCountVideo;//滚动时可见的数目
	/**
	 * Sum of the first visible index and the visible count at the last paging request; it starts
	 * at 0.
	 */
	private int mSavedLastVisibleIndexVideo;// 上一页面滑到的index值
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_upload_activity);
		mApp = getApplication();
		initUI();
	}
	
	

	@Override
	public void onClickDialogRetry() {
	}

	@Override
	public void onClickDialogCancel() {
		finish();
	}
	
	private void loading(){
		// Visibility changes only when the layout is not already visible, so repeated calls do
		// nothing extra.
		if(null != mLoadingLayout && mLoadingLayout.getVisibility() != View.VISIBLE){
			mLoadingLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void loadingFinish(){
		if(null != mLoadingLayout){
			// INVISIBLE rather than GONE keeps the layout's space.
			mLoadingLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	private void initUI() {
		mLoadingLayout = (RelativeLayout) findViewById(R.id.loading);
		mUploadVideoContent = (IDataCollection<List<UserUpload>, UserUpload>) findViewById(R.id.upload_video_module);
		mUploadVideoContent.setOnDataClickListener(new IDataCollection.OnDataClickListener<UserUpload>() {
			@Override
			public void onDataClick(UserUpload item) {
				if (Util.hasInternet()) {
					// only uploads in state 3 can be played
					if(item.state != 3){
						// Non-playable uploads get a dialog instead of the player.
						DialogManager.showDialog(MyUploadActivity.this, DialogManager.PLAY_CODE_F106_CALLBACK);
					}else {
						// The page reference is set before goPlayer so it is already in place when
						// the player starts.
						TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
						pageRef.tag = "UPLOAD_VV";
						pageRef.datas.put("频道", "我的上传");
						setCurPageRef(pageRef);
						// An existing history entry for this video is preferred; otherwise a
						// minimal one is built from the upload's category, image, title and id.
						PlayHistory playHistory = (new PlayHistoryService(MyUploadActivity.this)).
								getHistoryByvideoid(item.videoid);
						
						if (playHistory == null) {
							playHistory = new PlayHistory();
							playHistory.setCats(item.cats);
							playHistory.setImg(item.img_hd);
							playHistory.setTitle(item.title);
							playHistory.setVideoid(item.videoid);
						}
						// The player receives clones of the collected entries rather than the
						// videoList objects themselves.
						ArrayList<ItemVideo> vList = new ArrayList<ItemVideo>();
						if (null != videoList) {
							for (Iterator<ItemVideo> iterator = videoList
									.iterator(); iterator.hasNext();) {
								ItemVideo item1 = iterator.next();
								ItemVideo it = (ItemVideo) item1.clone();
								vList.add(it);
							}
						}
						Youku.goPlayer(MyUploadActivity.this, playHistory, vList);
					}
				} else {
					showNoNetworkCancelDialog();
				}
			}
		});
		// Scroll paging is wired only for a logged-in user; the first-page fetch below runs either
		// way.
		if(Youku.isLogined) {
			((UploadVideoModule)mUploadVideoContent).setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					mfirstVisibleItemVideo = firstVisibleItem;
					mvisibleItemCountVideo = visibleItemCount;
					int lastVisibleItemIndex = mfirstVisibleItemVideo + mvisibleItemCountVideo;
					// Fires near the end of the list, e.g. first=5, visible=10, total=16 gives
					// last=15=total-1. It also fires when everything fits, e.g. first=0,
					// visible=8, total=8. A visible count of zero never triggers it.
					if (mvisibleItemCountVideo > 0 && (lastVisibleItemIndex == totalItemCount - 1
							|| (mfirstVisibleItemVideo == 0 && lastVisibleItemIndex == totalItemCount))) {
						if (DEBUG) {
							Logger.d(TAG, "lastVisibleItemIndex = " + lastVisibleItemIndex + ";mSavedLastVisibleIndex=" + mSavedLastVisibleIndexVideo);
						}
						// onScroll fires repeatedly at the same position, so a page is requested
						// only when the end index has changed since the last request.
						if(lastVisibleItemIndex!=mSavedLastVisibleIndexVideo){
							mSavedLastVisibleIndexVideo=lastVisibleItemIndex;
							// The increment must come before the call, because the task reads
							// pageNoForVideo to build its URL.
							pageNoForVideo++;
							excuteGetUserUploadsTask();
						}
					}
				}
			});
		}
		excuteGetUserUploadsTask();
	}
	private void excuteGetUserUploadsTask(){
		//获取用户上传视频
		if(1 == pageNoForVideo){		
			loading();
		}
		final HttpRequestManager<UserUploads> mHttpTask = new HttpRequestManager<UserUploads>();
		mHttpTask.setCookie(Youku.COOKIE);
		mHttpTask.setRetryTimes(2);
		String url = URLContainer.getUserUploadUrl(pageNoForVideo);
		HttpIntent httpIntent = new HttpIntent(url, true);
		mHttpTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<UserUploads>() {

			@Override
			public void onSuccess(HttpRequestManager<UserUploads> httpRequestManager) {
				
				// The spinner is hidden on any success, before the status is checked.
				loadingFinish();
				
				List<List<UserUpload>> data = new ArrayList<List<UserUpload>>();
				try {
					UserUploads userUploads  = httpRequestManager.getDataObject();
					Logger.d(TAG, "upload: " + httpRequestManager.getDataObject());
					if(userUploads != null){
						// Any other status leaves the screen unchanged. A null status throws, and
						// the catch below turns that into the no-network dialog.
						if(userUploads.status.equals("success")){
							if (userUploads.results != null && userUploads.results.size() > 0) {
								// The module takes a list of pages, so this response is wrapped as
								// a single element.
								data.add(userUploads.results);
								if(1 == pageNoForVideo) {
									mUploadVideoContent.setData(data);
								}else {
									mUploadVideoContent.appendData(data);
								}
								videoList.addAll(convertUploads2ItemVideo(userUploads));
							}else {
								// An empty later page simply adds nothing; only an empty first
								// page shows the no-uploads message.
								if(1 == pageNoForVideo) {
									((TextView)findViewById(R.id.no_any_upload)).setVisibility(View.VISIBLE);
								}
							}
							
						}
					}
				} catch (Exception e) {
					// Parsing or display failures are reported with the same dialog as a network
					// failure.
					showNoNetworkCancelDialog();
				}
			}
			
			@Override
			public void onFailed(String failReason) {
				loadingFinish();
				showNoNetworkCancelDialog();
			}
		}, UserUploads.class);
	}
	
	/**
	 * Maps one response page to player items. Duration goes through its string form: 125 parses
	 * and is formatted by formatDuration, while a non-integer value keeps its raw text. stg and
	 * index are positions within this page and start at 0 for each page.
	 */
	private ArrayList<ItemVideo> convertUploads2ItemVideo(UserUploads uploads) {
		ArrayList<ItemVideo> vList = new ArrayList<ItemVideo>();
		if (null != uploads && null != uploads.results && uploads.results.size() > 0) {
			for (int i = 0; i < uploads.results.size(); i++) {
				UserUpload upload = uploads.results.get(i);
				ItemVideo item = new ItemVideo();
				item.cats = upload.cats;
				item.duration = upload.duration;
				String formatDuration = upload.duration + "";
				try {
					formatDuration = YoukuUtil.formatDuration(Integer.parseInt(upload.duration + ""));
				} catch (NumberFormatException e) {
					Logger.e(TAG, "NumberFormatException", e);
				}
				item.fmt_duration = formatDuration;
				item.img_hd = upload.img_hd;
				item.stg = i;
				item.index = i;
				item.title = upload.title;
				item.total_pv = upload.total_pv;
				item.videoid = upload.videoid;
				vList.add(item);
			}
		}
		return vList;
	}
}

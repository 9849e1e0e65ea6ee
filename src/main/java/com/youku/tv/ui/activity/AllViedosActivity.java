/*
 * Loads a channel list into the SimpleCategory picker and offers three filter buttons that swap
 * one fragment in the video fragment container. The recommend button shows a modules fragment
 * built from a per-channel request, and the other two buttons show a videos fragment. Choosing a
 * channel sets mChannelId and clicks the recommend button, which starts a fetch that is delayed
 * and collapsed through FetchHandler. Its result is cached in mChannelMap and drives the label
 * text. Both requests share the mRetry counter and retry before showing the network error dialog,
 * whose retry button resets the counter and repeats the action recorded in mLastClickId.
 */
package com.youku.tv.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Util;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.http.URLContainer;
import com.youku.lib.ui.TVBaseActivity;
import com.youku.lib.widget.YoukuHandler;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.ui.AbsChannelVideos;
import com.youku.tv.ui.BaseChannelVideos;
import com.youku.tv.ui.IDataCollection;
import com.youku.tv.ui.SimpleCategory;
import com.youku.tv.ui.fragment.ModulesFragment;
import com.youku.tv.ui.fragment.YoukuVideosFragment;
import com.youku.vo.YoukuChannelVidoes;
import com.youku.vo.YoukuChannels;

import java.util.HashMap;

@Deprecated
public class AllViedosActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = AllViedosActivity.class.getSimpleName();
	private static final boolean DEBUG_VIEW_STATE = false;
	/** 优酷视频频道Activity，需要指定优酷频道cid **/
	public static final String EXTRA_CID = ".extra_cid";

	/**
	 * Cached button ids, compared with v.getId() in onClick and with mLastClickId in
	 * onClickDialogRetry.
	 */
	private static final int ID_EDITOR_RECOMMEND = R.id.editor_recommend;
	private static final int ID_PLAY_MOST = R.id.play_most;
	private static final int ID_NEWEST = R.id.newest;
	
	/** 是否使用缓存的频道数据，false表示从网络加载数据 */
	private static final boolean USE_CACHED_CHANNEL_DATA = false;
	/**
	 * Each new fetch removes any pending message first, so several channel switches within 350 ms
	 * produce one request, for the last mChannelId.
	 */
	private static final long FETCH_DELAY = 350;//防抖功能，延迟获取数据

	private YoukuChannels mChannel;
	/**
	 * Keyed by cid and holding the last accepted channel-videos response; updateLabelIfNecessary
	 * reads it to count modules.
	 */
	private HashMap<String, YoukuChannelVidoes> mChannelMap;
	/**
	 * mChannelId is the cid of the chosen category and is read when the request URL and the videos
	 * fragment are built.
	 */
	private String mFirstSelectedCid, mChannelId;
	private TextView mLabel;
	private Button mEditorRecButton;
	private Button mPlayMostButton;
	private Button mNewestButton;

	private ViewGroup mContentContainer;
	private View mLoading;
	private SimpleCategory mCategory;

	private YoukuChannels.Result mCurrentCategory;

	// 上次点击的按钮id
	private int mLastClickId;
	/**
	 * The fragments currently in the container, removed on the next button click before a new one
	 * is added.
	 */
	private ModulesFragment mLastModuleFrag;
	private YoukuVideosFragment mLastVideoFrag;

	private FetchHandler handler;
	/**
	 * Shared by the channel-list and channel-videos requests and decremented on each failed
	 * attempt, so from 3 the fourth consecutive failure shows the error dialog.
	 */
	private int mRetry = 3;

	/** 频道视频，如果没有加载，就是null **/
	private BaseChannelVideos mYoukuVideos;

	public static String sSelectChannelTitle;

	/**
	 * In-flight channel-videos request, cancelled by clearTask and set back to null when its
	 * callback finishes.
	 */
	private HttpRequestManager originHttpTask = null;

	/**
	 * Message 0 runs doFetchChannelVideos on the activity; executeYoukuChannelVideoTask posts it
	 * after FETCH_DELAY.
	 */
	private static class FetchHandler extends
			YoukuHandler<AllViedosActivity> {

		public FetchHandler(AllViedosActivity activity) {
			super(activity);
		}

		@Override
		public void handleYKMessage(AllViedosActivity activity,
				Message msg) {
			switch (msg.what) {
				case 0:
					activity.doFetchChannelVideos();
					break;
			}
		}
	}

	@Override
	public void onClickDialogRetry() {
		// 根据保存的字段，调用
		mRetry = 3;// 网络错误对话框点击重试时，重置重试次数
		// mLastClickId is 0 until a button has been clicked, so before then the channel list is requested again.
		if (mLastClickId == ID_NEWEST) {
			showVideosFragment(true);
		} else if (mLastClickId == ID_PLAY_MOST) {
			showVideosFragment(false);
		} else if (mLastClickId == ID_EDITOR_RECOMMEND) {
			executeYoukuChannelVideoTask();
		} else {
			executeYoukuChannelTask();
		}
	}

	@Override
	public void onClickDialogCancel() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// FocusUtil only sees the key when the base class did not consume it.
		boolean handled = super.onKeyDown(keyCode, event);
		if (!handled) {
			handled = FocusUtil.handleFocusKeyEvent(event, getWindow());
		}
		return handled;
	}

	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mFirstSelectedCid = getIntent().getStringExtra(EXTRA_CID);
		mChannelMap = new HashMap<String, YoukuChannelVidoes>();
		handler = new FetchHandler(this);
        setContentView(R.layout.activity_youku_videos);

        mEditorRecButton = (Button) findViewById(R.id.editor_recommend);
        mPlayMostButton = (Button) findViewById(R.id.play_most);
        mNewestButton = (Button) findViewById(R.id.newest);
        
        mEditorRecButton.setOnClickListener(this);
        mPlayMostButton.setOnClickListener(this);
        mNewestButton.setOnClickListener(this);
        
        mLabel = (TextView) findViewById(R.id.label);
        mContentContainer = (ViewGroup) findViewById(R.id.content_container);
        mLoading = findViewById(R.id.loading);
        
        mCategory = (SimpleCategory) findViewById(R.id.categories);
        mCategory.setTag(FocusUtil.VIEW_ID_MARK_FOCUS_COLLEAGUE, 1);
        mCategory.setNextFocusDownId(FocusUtil.VIEW_ID_MY_SELF);
        mCategory.setNextFocusUpId(FocusUtil.VIEW_ID_MY_SELF);
        mCategory.setOnDataClickListener(new IDataCollection.OnDataClickListener<YoukuChannels.Result>() {

			@Override
			public void onDataClick(YoukuChannels.Result data) {
				if (data == null) {
					return;
				}
				
				// Must be set before performClick, because the click starts the fetch path that
				// reads mChannelId.
				mChannelId = data.cid;
				// Going through onClick resets the filter to recommend, removes the old fragments
				// and records mLastClickId for dialog retries.
				mEditorRecButton.performClick();
				mCurrentCategory = data;
				// 栏目切换，同步更新选中的频道名称
				sSelectChannelTitle = mCurrentCategory.title;
				showLoading();
			}
		});
        
        View.OnFocusChangeListener focus = new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only the button losing focus is saved, with its view id in the bundle.
				if (!hasFocus) {
					Bundle info = new Bundle();
					info.putInt("id", v.getId());
					FocusUtil.saveFocus(v, info);
				}
			}
		};
		mEditorRecButton.setOnFocusChangeListener(focus);
		mEditorRecButton.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				try {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
							// D-pad down moves focus to the fragment now in the container; when
							// there is none, the resulting exception is caught, and returning
							// false lets normal key handling continue.
							getSupportFragmentManager()
							.findFragmentById(R.id.video_fragment_container)
							.getView().requestFocus();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return false;
			}
		});
		mPlayMostButton.setOnFocusChangeListener(focus);
		mNewestButton.setOnFocusChangeListener(focus);
        // The buttons wait for this channel-list request, because only its success makes the
        // control container visible.
        executeYoukuChannelTask();

        final ViewTreeObserver treeObserver = getWindow().getDecorView()
				.getViewTreeObserver();
        // Runs on every layout pass, so the network-error callback is attached whenever a view
        // with id ugc_videos is present.
        treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mYoukuVideos = (BaseChannelVideos) findViewById(R.id.ugc_videos);
                if (mYoukuVideos != null) {
                    mYoukuVideos.setCallBack(new AbsChannelVideos.Callback() {

						@Override
						public void onNetworkError() {
							// No connectivity gets the cancel-only dialog, and any other failure
							// gets the retry dialog.
							if (!Util.hasInternet()) {
								showNoNetworkCancelDialog();
							} else {
								showNetworkErrorDialog();
							}
                        }
                    });
                }
            }
        });
        //统计
        TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
        pageRef.tag = "OTHER_CHANNEL_VV";
        setCurPageRef(pageRef);
    }

	@Override
	public void showNetworkErrorDialog() {
		super.showNetworkErrorDialog();
		// Hides the spinner so it does not stay behind the dialog.
		hideLoading();
	}

	@Override
	public void onClick(View v) {
		// Works like a radio group, so only the clicked button is selected.
		mEditorRecButton.setSelected(false);
		mPlayMostButton.setSelected(false);
		mNewestButton.setSelected(false);
		v.setSelected(true);

		// Whichever fragment the previous filter added is removed in its own transaction.
		if (mLastModuleFrag != null) {
			getSupportFragmentManager().beginTransaction()
					.remove(mLastModuleFrag).commit();
			mLastModuleFrag = null;
		}
		if (mLastVideoFrag != null) {
			getSupportFragmentManager().beginTransaction()
					.remove(mLastVideoFrag).commit();
			mLastVideoFrag = null;
		}

				mLastClickId = v.getId();
				if (mLastClickId == ID_PLAY_MOST) {
					showVideosFragment(false);
					updateLabelIfNecessary(mLastClickId);
				} else if (mLastClickId == ID_EDITOR_RECOMMEND) {  //栏目
					YoukuChannelVidoes videos = mChannelMap
							.get(mChannelId);
					// The label is not updated here, because the module count comes from the
					// response; the success callback updates it.
					executeYoukuChannelVideoTask();
				} else if (mLastClickId == ID_NEWEST) { //最新视频
					showVideosFragment(true);
					updateLabelIfNecessary(mLastClickId);
				}	
				showLoading();// 显示进度条
		
		//umeng统计
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("筛选", ((Button)v).getText().toString());
			YoukuTVBaseApplication.umengStat(AllViedosActivity.this, "ALLVIDEO", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateLabelIfNecessary(int id) {
		// Without a chosen category or title the label is left as it is.
		if (mCurrentCategory == null || TextUtils.isEmpty(mCurrentCategory.title)) {
			return;
		}
		if (mLabel.getVisibility() != View.VISIBLE) {
			mLabel.setVisibility(View.VISIBLE);			
		}
		String catName = null;
		// For example, a response with 5 modules gives "共5个栏目", and a cid with nothing cached
		// gives "共0个栏目"; the other filters with title "电影" give "全部电影视频".
		if (id == ID_EDITOR_RECOMMEND) {
			String count = "0";
			YoukuChannelVidoes youkuChannelVidoes = mChannelMap
					.get(mChannelId);
			if (youkuChannelVidoes != null) {
				count = "" + youkuChannelVidoes.results.size();
			}
			catName = "共" + count + "个栏目";
		} else {
			catName = "全部" + mCurrentCategory.title + "视频";
		}
		mLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.px30));
		mLabel.setText(catName);
	}

	private void showModuleFragment(YoukuChannelVidoes data) {
		// The guard checks the channel list, not the data argument.
		if (mChannel == null || mChannel.results == null) {
			Logger.e(TAG, "data is invalid. ingore.");
			return;
		}
			// 栏目
			ModulesFragment modulesFragment = new ModulesFragment();
			modulesFragment.setChannel(data);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.video_fragment_container, modulesFragment)
					.commit();
			mLastModuleFrag = modulesFragment;
	}

	private void showVideosFragment(boolean newest) {
		// Newest passes "1" and most played passes "2" as the fragment's second argument.
		mLastVideoFrag = new YoukuVideosFragment(mChannelId,
				newest ? "1" : "2");
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.video_fragment_container, mLastVideoFrag)
				.commit();
	}

	public void showLoading() {
		mLoading.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		mLoading.setVisibility(View.GONE);
	}
	
	private void executeYoukuChannelVideoTask() {
		// Without connectivity nothing is queued and the cancel-only dialog appears.
		if (!Util.hasInternet()) {
        	showNoNetworkCancelDialog();
		} else {
			// Cancelling the old request and pending message before posting a new one means only
			// the latest channel's response reaches the UI.
			clearTask();// 取消之前未完成的请求，避免重复刷新界面
			removeHandlerMessage();
			handler.sendEmptyMessageDelayed(0, FETCH_DELAY);
		}
	}
	
	private void doFetchChannelVideos() {
		HttpRequestManager<YoukuChannelVidoes> httpTask = new HttpRequestManager<YoukuChannelVidoes>();
        String url = URLContainer.getYoukuChannelVideos(mChannelId);
        HttpIntent httpIntent = new HttpIntent(url);
        // Recorded so that a later fetch or onDestroy can cancel it.
        originHttpTask = httpTask;
        httpTask.request(httpIntent,
                new IHttpRequest.IHttpRequestCallBack<YoukuChannelVidoes>() {

					@Override
					public void onSuccess(HttpRequestManager<YoukuChannelVidoes> requestManager) {
						try {
							YoukuChannelVidoes data = requestManager
									.getDataObject();
							// A response is accepted only when it is non-null, has status
							// "success" and has at least one result; anything else counts as a
							// failure.
							if (data == null || !"success".equals(data.status) || data.results == null || data.results.size() <= 0) {
								if (mRetry > 0) {
									mRetry--;
									// A retry goes through the delayed path again, so each retry
									// waits FETCH_DELAY.
									executeYoukuChannelVideoTask();
								} else {
									showNetworkErrorDialog();						
								}						
								Logger.e(TAG, "network data is invalid.");
							} else {
								// The response is cached before the label update, which reads the
								// module count back from mChannelMap.
								mChannelMap.put(mChannelId, data);
								showModuleFragment(data);
								updateLabelIfNecessary(ID_EDITOR_RECOMMEND);
								hideLoading();
							}
						} catch (Exception e) {
							if (mRetry > 0) {
								mRetry--;
								executeYoukuChannelVideoTask();
							} else {
								showNetworkErrorDialog();
								Logger.e(TAG,"Exception", e);
							}
						}
						originHttpTask = null;
					}

					@Override
					public void onFailed(String failReason) {
						if (mRetry > 0) {
							mRetry--;
							executeYoukuChannelVideoTask();
						} else {
							showNetworkErrorDialog();
							Logger.e(TAG,"onFailed(). failReason: " + failReason);
						}						
						originHttpTask = null;
					}
				}, YoukuChannelVidoes.class);
	}

	private void removeHandlerMessage() {
		if (handler != null) {
			// A null token removes every pending message and callback on this handler.
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onDestroy() {
		// Pending fetch messages are dropped and the in-flight request is cancelled before the
		// handler reference is released.
		removeHandlerMessage();
		clearTask();
		handler = null;
		super.onDestroy();
	}

	private void clearTask() {
		if (originHttpTask != null) {
			Logger.d(TAG, "exist pre-origin http task,so cancel origin task----------");
			originHttpTask.cancel();
			originHttpTask = null;
		}
	}
	
	private void executeYoukuChannelTask() {
		if (!Util.hasInternet()) {
        	showNoNetworkCancelDialog();
		} else {
			HttpRequestManager<YoukuChannels> httpTask = new HttpRequestManager<YoukuChannels>();
	        String url = URLContainer.getYoukuChannelList();
	        HttpIntent httpIntent = new HttpIntent(url);
	        
	        // This request retries immediately, without the delay, and is not recorded in
	        // originHttpTask.
	        httpTask.request(httpIntent,
	                new IHttpRequest.IHttpRequestCallBack<YoukuChannels>() {

						@Override
						public void onSuccess(HttpRequestManager<YoukuChannels> requestManager) {
							try {
								mChannel = requestManager.getDataObject();
								// Uses the same acceptance rule as the channel-videos response:
								// non-null, status "success" and a non-empty result list.
								if (mChannel == null || !"success".equals(mChannel.status) || mChannel.results == null || mChannel.results.size() <= 0) {
									if (mRetry > 0) {
										mRetry--;
										executeYoukuChannelTask();
									} else {
										showNetworkErrorDialog();						
									}						
									Logger.e(TAG, "network data is invalid.");
								} else {									
									// Filling the picker lets the user choose a channel, which
									// leads to the first channel-videos fetch.
									mCategory.setData(mChannel.results);
				                    findViewById(R.id.controll_container).setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
								if (mRetry > 0) {
									mRetry--;
									executeYoukuChannelTask();
								} else {
									showNetworkErrorDialog();
									Logger.e(TAG,"Exception", e);
								}
							}
						}

						@Override
						public void onFailed(String failReason) {
							if (mRetry > 0) {
								mRetry--;
								executeYoukuChannelTask();
							} else {
								showNetworkErrorDialog();
								Logger.e(TAG,"onFailed(). failReason: " + failReason);
							}						
						}
					}, YoukuChannels.class);
		}
	}
}

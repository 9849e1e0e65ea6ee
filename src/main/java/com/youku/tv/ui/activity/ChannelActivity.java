/*
 * Shows one video channel on a TV screen: a left list of sub channels, a right panel that holds
 * either module content for one sub channel or a paged grid of videos, and a filter panel that
 * starts hidden. initData reads the intent extras on create and again on each new intent, then
 * starts two independent requests: the sub channel list and the filter definitions. A sub channel
 * click picks module content or the grid by the item's type, and applying a filter reloads the
 * grid with the filter as a request parameter. Failed requests go through retryIfNecessary, which
 * spends one shared mRetryCount budget and then falls back to the no-network dialog whose buttons
 * return to this class. Focus moves between the content and the filter panel by switching
 * descendant focusability on their containers, and the static sCid keys the title, icon, statistic
 * and request lookups.
 */
package com.youku.tv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Util;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.http.URLContainer;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.ui.TVBaseActivity;
import com.youku.lib.vo.SubChannelContent;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.app.allappscomponent.utils.CollectionUtil;
import com.youku.tv.ui.AbsAutoLoadGridVideosView;
import com.youku.tv.ui.ChannelVideos;
import com.youku.tv.ui.IDataCollection;
import com.youku.tv.ui.SimpleSubChannel;
import com.youku.tv.ui.fragment.IFilter;
import com.youku.tv.util.YoukuMSGlobalUtil;
import com.youku.tv.widget.filters.ColumnHead;
import com.youku.tv.widget.filters.FilterColumn;
import com.youku.tv.widget.filters.FilterData;
import com.youku.tv.widget.filters.FilterFragment;
import com.youku.tv.widget.filters.FilterItem;
import com.youku.tv.widget.filters.FilterResult;
import com.youku.tv.widget.filters.IFilterListener;
import com.youku.vo.FilterContent;
import com.youku.vo.MViewPagerList;
import com.youku.vo.SubChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道列表页面
 */
public class ChannelActivity extends BaseActivity {

	/**
	 * String forms of the channel ids. They key the static icon and title maps and are compared
	 * against sCid; for example, the child channel id turns filtering off in execFetchSubChannel.
	 */
	public static final String CHANNEL_ID_STR_MOVIE = "96";
	public static final String CHANNEL_ID_STR_CARTOON = "100";
	public static final String CHANNEL_ID_STR_EDU = "87";
	public static final String CHANNEL_ID_STR_RECORD = "84";
	public static final String CHANNEL_ID_STR_TV = "97";
	public static final String CHANNEL_ID_STR_VARIETY = "85";
	public static final String CHANNEL_ID_STR_UGC = "1002";
	public static final String CHANNEL_ID_STR_CHILD = "669";

	/**
	 * Display titles for the channels above, paired with their ids in mTitleMap.
	 */
	public static final String CHANNEL_TITLE_TV = "电视剧";
	public static final String CHANNEL_TITLE_MOVIE = "电影";
	public static final String CHANNEL_TITLE_CARTOON = "动漫";
	public static final String CHANNEL_TITLE_RECORD = "纪录片";
	public static final String CHANNEL_TITLE_VARIETY = "综艺";
	public static final String CHANNEL_TITLE_CHILD = "少儿";
	public static final String CHANNEL_TITLE_EDU = "教育";
	public static final String CHANNEL_TITLE_UGC = "UGC";

	/**
	 * CHANNEL_TITLE_MEMBER is the title getChannelTitle returns for channel id "37".
	 */
	public static final String CHANNEL_TITLE_4K = "4K专区";
	public static final String CHANNEL_TITLE_3D = "3D专区";
	public static final String CHANNEL_TITLE_MEMBER = "会员";

	protected static final String TAG = ChannelActivity.class.getSimpleName();

	/**
	 * 电影
	 */
	public static final int CHANNEL_ID_MOVIE = 96;
	/**
	 * 动漫
	 */
	public static final int CHANNEL_ID_CARTOON = 100;
	/**
	 * 纪录片
	 */
	public static final int CHANNEL_ID_RECORD = 84;
	/**
	 * 电视剧
	 */
	public static final int CHANNEL_ID_TV = 97;
	/**
	 * 综艺
	 */
	public static final int CHANNEL_ID_VARIETY = 85;
	/**
	 * UGC
	 */
	public static final int CHANNEL_ID_UGC = 1002;
	/**
	 * 少儿
	 */
	public static final int CHANNEL_ID_CHILD = 669;

	/**
	 * Integer counterpart of CHANNEL_ID_STR_EDU.
	 */
	public static final int CHANNEL_ID_EDU = 87;

	/**
	 * Budget of automatic re-requests after a failure. Every successful response restores it, and
	 * so does the dialog's retry button.
	 */
	private static final int RETRY_COUNT = 3;

	/**
	 * Intent extra keys read in initData. EXTRA_CHANNELID fills channel_id and EXTRA_CID fills
	 * sCid; the two are kept as separate values.
	 */
	public static final String EXTRA_CHANNELID = "extra_channel_id";
	public static final String EXTRA_FILTER = "extra_filter";

	public static final String EXTRA_STR_CHANNEL_NAME = "extraStrChannelName";

	public static final boolean DEBUG_RETURN_DATA = false;

	public static final String EXTRA_FILTER_ID = "extra_filter_id";

	public static final String EXTRA_FILTER_NAME = "extra_filter_name";

	public static final String EXTRA_TITLE = "extra_title";

	public static final String EXTRA_FROM_CHANNELTAB = "extra_from_channeltab";

	public static final String EXTRA_CID = "extra_cid";

	/**
	 * Event name for the per-video statistic sent at the end of sendVideoClickStat.
	 */
	private static final String STAT_TAG = "list_action";

	/**
	 * Both maps are keyed by the string channel ids and are filled once in the static block below.
	 * Lookups for ids that are not present fall back to a default icon or an empty title.
	 */
	static Map<String, Integer> mIconResMap; // 频道 -> 图标映射表
	static Map<String, String> mTitleMap; // 频道 -> 名称映射表
	static {
		mIconResMap = new HashMap<String, Integer>();
		mIconResMap.put(CHANNEL_ID_STR_MOVIE, R.drawable.channel_moive_icon);
		mIconResMap.put(CHANNEL_ID_STR_CARTOON, R.drawable.channel_anime_icon);
		mIconResMap.put(CHANNEL_ID_STR_EDU, R.drawable.channel_education_icon);
		mIconResMap.put(CHANNEL_ID_STR_RECORD, R.drawable.channer_documentary_icon);
		mIconResMap.put(CHANNEL_ID_STR_TV, R.drawable.channel_narmal_icon);
		mIconResMap.put(CHANNEL_ID_STR_VARIETY, R.drawable.channel_variety_icon);
		// UGC reuses the variety icon.
		mIconResMap.put(CHANNEL_ID_STR_UGC, R.drawable.channel_variety_icon);
		mIconResMap.put(CHANNEL_ID_STR_CHILD, R.drawable.channel_child_icon);

		mTitleMap = new HashMap<String, String>();
		mTitleMap.put(CHANNEL_ID_STR_MOVIE, CHANNEL_TITLE_MOVIE);
		mTitleMap.put(CHANNEL_ID_STR_CARTOON, CHANNEL_TITLE_CARTOON);
		mTitleMap.put(CHANNEL_ID_STR_EDU, CHANNEL_TITLE_EDU);
		mTitleMap.put(CHANNEL_ID_STR_RECORD, CHANNEL_TITLE_RECORD);
		mTitleMap.put(CHANNEL_ID_STR_TV, CHANNEL_TITLE_TV);
		mTitleMap.put(CHANNEL_ID_STR_VARIETY, CHANNEL_TITLE_VARIETY);
		mTitleMap.put(CHANNEL_ID_STR_UGC, CHANNEL_TITLE_UGC);
		mTitleMap.put(CHANNEL_ID_STR_CHILD, CHANNEL_TITLE_CHILD);
	}

	/**
	 * Number of sub channels in the last list received from the server.
	 */
	protected int mSubChannelSize;

	/**
	 * Static and public, so it is shared across instances and outlives this one. initData
	 * overwrites it from EXTRA_CID each time, and it keys the icon, title and statistic lookups as
	 * well as the filter and sub channel requests.
	 */
	public static String sCid;

	/** 频道图标 */
	private ImageView mChannelIcon;

	/** 频道名称 */
	private TextView mChannelTitle;

	/** 筛选条件容器 */
	private View mFilterContainer;

	/** 筛选结果 */
	private TextView mFilterContent;

	/** 模块化视图容器 */
	private ViewGroup mContentContainer;

	/** 子频道列表 */
	private SimpleSubChannel mSubChannel;

	/** 模块化筛选视频 */
	private IDataCollection<SubChannelContent, SubChannelContent.Video> mSubChannelVideo;

	/** 展示所有筛选视频 */
	private ChannelVideos mFilteredVideo;

	/**
	 * Shown when the first page of the grid comes back empty while the grid is visible.
	 */
	private TextView filterNoDataTextView;

	/**
	 * Created and added hidden by the first initData run. Later runs from onNewIntent reuse it.
	 */
	private FilterFragment mFilterFrag;
	private View mLoading;
	/**
	 * From EXTRA_CHANNELID. It is sent with sCid in the sub channel request and decides the member
	 * icon and title for id "37".
	 */
	private String channel_id;
	private View filterButton;
	/**
	 * Last filter selection applied. showFilter hands it back to the fragment, so the panel
	 * reopens showing that selection.
	 */
	private FilterResult filterResult;
	/**
	 * Sub channel whose content is shown. Statistics and page references read its title and index,
	 * so a video click relies on a sub channel having been clicked first.
	 */
	private SubChannel.Result curSubChannel;// 当前的子频道
	private String channelName;
	private boolean isFromChannelTab;
	private FrameLayout filterFragRoot;

	private IFilter.FilterResult mFilter;

	/** used to backup view when show filter menu */
	private View mFocusedView;
	/**
	 * True between showFilter and hideFilter. Back checks it to close the panel instead of leaving
	 * the screen.
	 */
	private boolean mFilterVisible;

	/**
	 * 是否模拟点击子频道
	 */
	private boolean isSubChannelClickSimulate = false;

	/**
	 * 标识子频道数据是否可用（不考虑具体内容是什么，存在即可）
	 */
	private boolean mSubChannelDataIsAvailable = false;

	/**
	 * default to true, updated from the sub channel result
	 */
	private boolean hasFilter = true;
	/**
	 * 网络异常时候的重试次数
	 */
	private int mRetryCount = RETRY_COUNT;

	/**
	 * record the last clicked item
	 */
	private SubChannel.Result mLastClickedItem;
	/**
	 * Time stamp of the newest content request. Replies carrying an older tick are dropped.
	 */
	private long mRequestTimeTick;
	/**
	 * Set when a grid load is refused for lack of network. Cancelling that dialog then only clears
	 * this flag and leaves the screen as it is.
	 */
	private boolean mIsClickFilterButtonWhenNoNetWork = false;
	/**
	 * True while the grid is the active content, which makes retryIfNecessary repeat a grid load.
	 * The three mGrid fields keep the arguments of the last grid load for that retry.
	 */
	private boolean mShowAllVideo = false;
	private String mGridChannelId;
	private String mGridFilter;
	private String mGridSubChannelId;
	/**
	 * Tells initData whether it runs from onCreate, where the fragment must be created, or from
	 * onNewIntent, where the fragment already exists.
	 */
	private boolean onNewIntent = false;

	/**
	 * Set while the grid shows filter results, so video statistics report the type as filter.
	 */
	private boolean isFilterResult = false;

	/**
	 * Binds the views and wires listeners on the sub channel list, the module view, the grid and
	 * the filter button, then loads data through initData. Every listener below reads and writes
	 * the shared fields above.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_channel);

		mChannelIcon = (ImageView) findViewById(R.id.icon);
		mChannelTitle = (TextView) findViewById(R.id.title);
		mFilterContainer = findViewById(R.id.filter_container);
		mFilterContent = (TextView) findViewById(R.id.filter_content);
		filterNoDataTextView = (TextView) findViewById(R.id.txt_filter_no_data);

		View leftPanel = findViewById(R.id.left_panel);
		leftPanel.setTag(FocusUtil.VIEW_ID_MARK_FOCUS_COLLEAGUE, 1);
		leftPanel.setNextFocusDownId(FocusUtil.VIEW_ID_MY_SELF);

		mContentContainer = (ViewGroup) findViewById(R.id.content_container);

		mSubChannel = (SimpleSubChannel) findViewById(R.id.sub_channel);
		mSubChannel.setNextFocusDownId(FocusUtil.VIEW_ID_MY_SELF);

		// A sub channel click resets the filter state and the empty message, then chooses what the
		// right panel shows from the item's type.
		mSubChannel.setOnDataClickListener(new IDataCollection.OnDataClickListener<SubChannel.Result>() {
			@Override
			public void onDataClick(SubChannel.Result item) {
				// A click flagged as simulated skips the statistic. The flag is cleared a few
				// lines below, so later real clicks are counted.
				if (!isSubChannelClickSimulate) {
					sendSubChannelClickStat(item);
				}
				mFilter = null;
				hideFilterNoData();
				isSubChannelClickSimulate = false;
				findViewById(R.id.right_panel).setVisibility(View.VISIBLE);
				mLastClickedItem = item;
				curSubChannel = item;
				mShowAllVideo = false;
				mFilterContainer.setVisibility(View.INVISIBLE);
				isFilterResult = false;

				// Types "1", "8" and "9" fetch module content for the item, and type "2" loads the
				// paged grid. Any other type only resets the state above.
				if ("1".equals(item.type) || "8".equals(item.type) || "9".equals(item.type)) {
					showModule();
					// The module view stays hidden until a successful executeFetchContent reply
					// makes it visible again.
					mFilteredVideo.clearData();
					((View) mSubChannelVideo).setVisibility(View.INVISIBLE);
					executeFetchContent(mLastClickedItem.cid, mLastClickedItem.sub_channel_id);
				} else if ("2".equals(item.type)) {
					// An item without its own cid falls back to the activity's sCid.
					showGridVideo(!TextUtils.isEmpty(item.cid) ? item.cid : sCid, item.filter,
							mLastClickedItem.sub_channel_id);
				}
			}
		});

		mSubChannelVideo = (IDataCollection<SubChannelContent, SubChannelContent.Video>) findViewById(R.id.sub_channel_video);
		((View) mSubChannelVideo).setNextFocusUpId(FocusUtil.VIEW_ID_MY_SELF);
		((View) mSubChannelVideo).setNextFocusDownId(FocusUtil.VIEW_ID_MY_SELF);
		mSubChannelVideo.setOnDataClickListener(new IDataCollection.OnDataClickListener<SubChannelContent.Video>() {

			@Override
			public void onDataClick(SubChannelContent.Video item) {
				performVideoOnClick(item);
			}

		});

		mFilteredVideo = (ChannelVideos) findViewById(R.id.all_video);
		mFilteredVideo.setNextFocusUpId(FocusUtil.VIEW_ID_MY_SELF);
		mFilteredVideo.setNextFocusDownId(FocusUtil.VIEW_ID_MY_SELF);
		mFilteredVideo.setVideoClickListener(new ChannelVideoClickListener());
		// Only first-page replies reset the retry budget and the loading view, or show the empty
		// message. Failures of later pages only hide the message and are not retried.
		mFilteredVideo.setNetWorkCallback(new AbsAutoLoadGridVideosView.NetWorkCallback<MViewPagerList>() {
			@Override
			public void onRequestSuccess(int pageNumber, MViewPagerList result) {
				if (pageNumber <= 1) { // 获取第一页数据成功，回到初始状态
					mRetryCount = RETRY_COUNT;
					hideLoading();

					if (result != null && result.results != null && result.results.size() > 0) {
						hideFilterNoData();
					} else {
						// The empty message appears only while the grid is on screen, so a reply
						// that arrives after switching to module view leaves it hidden.
						if (mFilteredVideo.getVisibility() == View.VISIBLE) {
							showFilterNoData();
						}
					}
				} else {
					hideFilterNoData();
				}
			}

			@Override
			public void onRequestFailed(int pageNumber) {
				if (pageNumber <= 1) {
					retryIfNecessary();
				} else {
					hideFilterNoData();
				}
			}
		});

		mLoading = findViewById(R.id.loading);
		filterButton = findViewById(R.id.btn_filter);
		filterButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Mirrors the button's focus onto its image and text as their selected state.
				filterButton.findViewById(R.id.btn_filter_img).setSelected(hasFocus);
				filterButton.findViewById(R.id.btn_filter_txt).setSelected(hasFocus);
			}
		});

		filterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示筛选列表
				if (mFilterFrag.isHidden()) {
					Logger.d(TAG, "will show filter fragment---");
					// A click while the panel is already open only saves focus.
					showFilter();
				}
				FocusUtil.saveFocus(v);
			}
		});

		// Marks the onCreate path, so initData creates and adds the filter fragment.
		onNewIntent = false;
		initData();
	}

	/**
	 * Replaces the stored intent so getIntent returns the new extras, then reloads using the
	 * existing filter fragment.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		onNewIntent = true;
		initData();
	}

	/**
	 * Reads the extras, sets the header icon and title, resets the list position, attaches the
	 * filter fragment on the first run, then starts the sub channel and filter requests. Both
	 * requests reply asynchronously, and either may finish first.
	 */
	private void initData() {

		sCid = getIntent().getStringExtra(EXTRA_CID);
		channel_id = getIntent().getStringExtra(EXTRA_CHANNELID);
		String initFilterId = getIntent().getStringExtra(EXTRA_FILTER_ID);
		String initFilterName = getIntent().getStringExtra(EXTRA_FILTER_NAME);
		channelName = getIntent().getStringExtra(EXTRA_TITLE);
		isFromChannelTab = getIntent().getBooleanExtra(EXTRA_FROM_CHANNELTAB, false);
		// getChannelText returns "" for unknown ids, so without EXTRA_TITLE channelName ends up
		// non-null. For example, sCid "96" gives "电影".
		if (channelName == null && getChannelText(sCid) != null) {
			channelName = getChannelText(sCid).toString();
		}
		mChannelIcon.setImageResource(getIconRes(channel_id));
		String channelNameExtra = getIntent().getStringExtra(EXTRA_STR_CHANNEL_NAME);
		// A non-empty EXTRA_STR_CHANNEL_NAME overrides the title derived from the ids.
		if (TextUtils.isEmpty(channelNameExtra)) {
			mChannelTitle.setText(getChannelTitle(channel_id));
		} else {
			mChannelTitle.setText(channelNameExtra);
		}

		mSubChannel.setInitPosition(0); // reset

		// A filter id extra is passed to the list before its data arrives.
		if (!TextUtils.isEmpty(initFilterId)) {
			mSubChannel.setInitFilterId(initFilterId);
		} else if (!TextUtils.isEmpty(initFilterName)) {
		}

		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_CID, channel_id);
		bundle.putString("channelName", channelName);

		// init filter fragment
		if (!onNewIntent) {
			// The fragment is added hidden and its container blocks descendant focus, so D-pad
			// focus cannot enter it until showFilter unblocks it.
			mFilterFrag = new FilterFragment();
			filterFragRoot = (FrameLayout) findViewById(R.id.filter_fragment_container);
			filterFragRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.filter_fragment_container, mFilterFrag).hide(mFilterFrag).commit();
		}

		// Runs on every call, so a new intent's channel name reaches the existing fragment.
		if (mFilterFrag != null) {
			mFilterFrag.setChannelName(channelName);
		}

		execFetchSubChannel(sCid, channel_id);

		excuteGetFilters();
	}

	/**
	 * The title comes from the current sCid, and channel id "37" replaces it with the member
	 * title. For example, sCid "97" gives "电视剧", while an unknown sCid gives an empty title.
	 */
	String getChannelTitle(String channle_id) {

		String title = getChannelStr(sCid);
		if ("37".equals(channle_id)) {
			title = CHANNEL_TITLE_MEMBER;
		}
		return title;
	}

	/**
	 * Shows the applied filter as text. An exception from toString is logged, and the previous
	 * text stays.
	 */
	protected void updateFilterContent(FilterData filters) {
		try {
			mFilterContent.setText(filters.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The Menu key hides the filter panel before normal dispatch continues.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			hideFilter();
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Keys the base class does not consume are handed to FocusUtil to move focus within this
	 * window.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		boolean wasConsumed = super.onKeyDown(keyCode, e);
		if (!wasConsumed) {
			wasConsumed = FocusUtil.handleFocusKeyEvent(e, getWindow(), false);
		}
		return wasConsumed;
	}

	/**
	 * Back closes an open filter panel and puts focus back on the view that had it when the panel
	 * opened. Only when the panel is closed does Back reach the base class.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mFilterVisible) {
				hideFilter();
				if (mFocusedView != null) {
					mFocusedView.requestFocus();
				}
				handled = true;
			}
		}
		if (!handled) {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	/**
	 * The filter item (id 4) is offered while hasFilter is true, which is its default until the
	 * sub channel reply arrives. Search (id 1) is always offered.
	 */
	@Override
	protected void onCreateTinyMenu(TinyMenu menu) {
		if (hasFilter) {
			menu.addItem(4, "筛选");
		}
		menu.addItem(1, "搜索");
	}

	/**
	 * Every menu click is counted first. Id 4 opens the filter panel here, and other ids go to the
	 * base class.
	 */
	@Override
	protected void onTinyMenuItemClick(int id) {

		sendMenuClickStat(id);
		if (id == 4) {
			YoukuTVBaseApplication.umengStat(this, "QUICK_TOOLBAR_CLICK_OPT", "筛选");
			showFilter();
			return;
		}

		super.onTinyMenuItemClick(id);
	}

	/**
	 * Builds the page reference for a module video, then routes it by v.type to the subject page,
	 * the show detail, the star page or the player. A null video does nothing.
	 */
	protected void performVideoOnClick(SubChannelContent.Video v) {

		if (v != null) {
			sendVideoClickStat(curSubChannel, v.type, v.index);
		}

		if (v != null) {
			TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();

			try {
				if (isFromHomeNavigatorChannel()) { // from HOME_NAVIGATOR, 如果从频道tab进来，则统一为频道的pageTag
					pageRef.tag = getLasePageRefTag();
				} else {
					// Otherwise the tag is channel name plus sub channel title, such as "电影_热门".
					// Recommended videos add "_推荐" and a 1-based position p, so recomendIndex 0
					// gives p "1".
					pageRef.tag = channelName + "_" + curSubChannel.sub_channel_title;
					if (v.forRecommend) {
						pageRef.tag = pageRef.tag + "_推荐";
						pageRef.datas.put("p", "" + (v.recomendIndex + 1));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// If building the tag throws, the plain channel_subchannel tag is used.
				pageRef.tag = channelName + "_" + curSubChannel.sub_channel_title;
			}

			// Entry from the member free page overrides whichever tag was chosen above.
			if (isFromMemberDetailFree()) {
				pageRef.tag = "个人中心会员_" + curSubChannel.sub_channel_title;
			}

			// Must precede the launches below, which pass the current page reference along.
			pageRef.datas.put("子频道", curSubChannel.sub_channel_title);
			pageRef.datas.put("频道", channelName);
			setCurPageRef(pageRef);

			if ("subject".equals(v.type)) {
				YoukuMSGlobalUtil.goSubjectActivity(ChannelActivity.this, v);
				return;
			} else if ("show".equals(v.type)) {
				Intent detail = new Intent(ChannelActivity.this, DetailActivity.class);
				detail.putExtra("showid", v.id);
				startActivityWithPageRef(detail);
				return;
			} else if ("person".equals(v.type)) {
				Intent intent = new Intent(ChannelActivity.this, StarPageDetailActivity.class);
				intent.putExtra("star_name", v.title);
				intent.putExtra("star_id", v.id);
				startActivityWithPageRef(intent);
				return;
			} else if ("video".equals(v.type)) {
				// An existing history record keeps its saved position. Otherwise a new record is
				// built from the video fields, starting at point 0.
				PlayHistoryService playHistoryService = new PlayHistoryService(ChannelActivity.this);
				PlayHistory ph = playHistoryService.getHistoryByvideoid(v.id);
				if (ph == null) {
					ph = new PlayHistory();
					ph.setVideoid(v.id);
					ph.setTitle(v.title);
					ph.setVideoinfo("");
					ph.setImg(v.image);
					ph.setPoint(0);
				}
				Youku.goPlayer(ChannelActivity.this, ph);
			}
		}

	}

	/**
	 * Without network, shows the dialog and marks it as coming from a grid load. Otherwise it
	 * hides the module view, shows the grid and the loading view, records the arguments for
	 * retries and starts page loading. The outcome arrives in the NetWorkCallback set in onCreate.
	 */
	private void showGridVideo(String channelId, String filter, String sub_channel_id) {

		if (!Util.hasInternet()) {
			mIsClickFilterButtonWhenNoNetWork = true;
			showNoNetworkCancelDialog();
		} else {
			((View) mSubChannelVideo).setVisibility(View.GONE);
			mFilteredVideo.clearData();
			mFilteredVideo.setVisibility(View.VISIBLE);
			showLoading();
			mFilteredVideo.clearData();
			mShowAllVideo = true;
			mGridChannelId = channelId;
			mGridFilter = filter;
			mGridSubChannelId = sub_channel_id;
			mFilteredVideo.startLoading(channelId, filter, sub_channel_id);
		}

	}

	private void showModule() {
		((View) mSubChannelVideo).setVisibility(View.VISIBLE);
		mFilteredVideo.setVisibility(View.GONE);
	}

	/**
	 * Does nothing until the fragment reports it is ready. It passes in the last selection,
	 * remembers the focused view for Back, blocks focus in the content, lets focus into the
	 * fragment and requests focus there.
	 */
	private void showFilter() {

		if (mFilterFrag.isReady()) {
			mFilterFrag.set(filterResult);
			mFocusedView = getWindow().getDecorView().findFocus();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.show(mFilterFrag);
			transaction.commit();

			mFilterVisible = true;
			mContentContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			((ViewGroup) mFilterFrag.getView()).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			((ViewGroup) mFilterFrag.getView()).requestFocus();
			// The container's focusability is opened last, after the fragment view itself allows
			// focus.
			filterFragRoot.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		}
	}

	/**
	 * Undoes the focus settings of showFilter. It does not move focus itself; onKeyUp restores it
	 * after Back.
	 */
	private void hideFilter() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.hide(mFilterFrag);
		transaction.commit();
		mFilterVisible = false;
		mContentContainer.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		((ViewGroup) mFilterFrag.getView()).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		filterFragRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}

	/**
	 * Loads module content for one sub channel. Each call stamps a new tick, so only the latest
	 * request's reply is applied. Example: a click at tick 100 and then one at tick 250; when the
	 * first reply arrives, 100 ≠ 250 and it is ignored. A failure goes to retryIfNecessary.
	 */
	protected void executeFetchContent(String cid, String subchannelId) {

		if (!Util.hasInternet()) {
			showNoNetworkCancelDialog();
		} else {
			showLoading();

			HttpRequestManager<SubChannelContent> manager = new HttpRequestManager<SubChannelContent>();
			mRequestTimeTick = System.currentTimeMillis();
			final long tick = mRequestTimeTick;
			Logger.w(TAG, "before tick:" + tick + " mRequestTimeTick:" + mRequestTimeTick);

			String url = URLContainer.getYokuSubChannelContent(cid, subchannelId);

			HttpIntent httpIntent = new HttpIntent(url);

			manager.request(httpIntent,
					new IHttpRequest.IHttpRequestCallBack<SubChannelContent>() {

						@Override
						public void onSuccess(HttpRequestManager<SubChannelContent> httpRequestManager) {
							Logger.w(TAG, "after  tick:" + tick + " mRequestTimeTick:" + mRequestTimeTick);
							if (tick != mRequestTimeTick) {
								Logger.w(TAG, "un matched time tick. ignore this result");
								return;
							}
							try {

								// The single content object is wrapped in a one-element list
								// because setData takes a list.
								SubChannelContent subChannel = httpRequestManager.getDataObject();
								List<SubChannelContent> data = new ArrayList<SubChannelContent>();
								data.add(subChannel);

								hideLoading();
								mRetryCount = RETRY_COUNT;
								((View) mSubChannelVideo).setVisibility(View.VISIBLE);
								mSubChannelVideo.setData(data);
							} catch (Exception e) {
								// Exceptions and errors while applying the reply are logged and
								// swallowed.
								e.printStackTrace();
							} catch (Error e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailed(String failReason) {
							retryIfNecessary();
						}
					}, SubChannelContent.class);
		}
	}

	private void showLoading() {
		mLoading.setVisibility(View.VISIBLE);
	}

	void hideLoading() {
		mLoading.setVisibility(View.GONE);
	}

	/**
	 * Spends one unit of the retry budget (RETRY_COUNT = 3) to re-issue whichever request fits the
	 * current state. With no sub channel data, the sub channel list is fetched again. In all-video
	 * mode, the grid reloads its last request. For a type "1", "8" or "9" sub channel, its content is fetched
	 * again. A success resets the budget, so three failures in a row trigger three retries, and
	 * the fourth failure shows the no-network dialog.
	 */
	protected void retryIfNecessary() {
		if (mRetryCount > 0) {
			if (!mSubChannelDataIsAvailable) {
				// Without the list nothing else can be shown, so fetching it again takes priority.
				execFetchSubChannel(sCid, channel_id);
			} else {
				if (mShowAllVideo) {
					mFilteredVideo.startLoading(mGridChannelId, mGridFilter, mGridSubChannelId);
				} else {
					if ("1".equals(curSubChannel.type) || "8".equals(curSubChannel.type) || "9".equals(curSubChannel.type)) {
						executeFetchContent(mLastClickedItem.cid, mLastClickedItem.sub_channel_id);
					} else if ("1".equals(curSubChannel.type)) {

					}
				}
			}
			mRetryCount--;
		} else {
			showNoNetworkCancelDialog();
		}
	}

	/**
	 * Requests the sub channel list. The reply decides whether filtering is offered and fills the
	 * left list; an empty reply or a failure goes through the retry budget.
	 */
	private void execFetchSubChannel(final String cid, final String channel_id) {

		if (!Util.hasInternet()) {
			showNoNetworkCancelDialog();
		} else {

			HttpRequestManager<SubChannel> manager = new HttpRequestManager<SubChannel>();

			String url = URLContainer.getYokuSubChannel(cid, channel_id);

			HttpIntent httpIntent = new HttpIntent(url);

			manager.request(httpIntent,
					new IHttpRequest.IHttpRequestCallBack<SubChannel>() {

						@Override
						public void onSuccess(HttpRequestManager<SubChannel> httpRequestManager) {

							try {
								SubChannel subChannel = null;
								subChannel = httpRequestManager.getDataObject();

								if (subChannel != null) {
									// the child channel has no filter
									subChannel.has_filter = !CHANNEL_ID_STR_CHILD.equals(sCid) ? 1 : 0;

									// has_filter was set just above from sCid: the child channel
									// gives 0 and any other channel gives 1, so the server's own
									// value is replaced.
									hasFilter = subChannel.hasFilter();
									if (!hasFilter) {
										// Without filtering, the filter button is removed and the
										// prompt mentions only search.
										mSubChannel.setNextFocusDownId(FocusUtil.VIEW_ID_MY_SELF);

										filterButton.setVisibility(View.GONE);
										TextView promptText = (TextView) findViewById(R.id.channel_menu_prompt);
										promptText.setText(getResources().getString(R.string.press_menu_search));
									} else {

										TextView promptText = (TextView) findViewById(R.id.channel_menu_prompt);
										promptText.setText(getResources().getString(
												R.string.press_menu_filter_search));
									}
								}

								// set data
								if (subChannel != null && subChannel.results != null) {
									if (subChannel.results != null) {
										mSubChannelSize = subChannel.results.size();
									}
									isSubChannelClickSimulate = true;// 设置为模拟点击，避免统计该点击事件
									mSubChannel.setData(subChannel.results);
									findViewById(R.id.left_panel).setVisibility(View.VISIBLE);
									mRetryCount = RETRY_COUNT;
									// Marking the list available steers later retries toward
									// content or the grid instead of the list.
									mSubChannelDataIsAvailable = true;
								} else { // 请求有数据，但是为null，也要重试
									// mSubChannelDataIsAvailable is cleared first, so the retry
									// fetches the sub channel list again.
									mSubChannelDataIsAvailable = false;
									retryIfNecessary();
								}

							} catch (Exception e) {
								e.printStackTrace();
							} catch (Error e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailed(String failReason) {
							// As above, the availability flag is cleared before the retry decision.
							mSubChannelDataIsAvailable = false;
							retryIfNecessary();
						}
					}, SubChannel.class);
		}

	}

	/**
	 * The dialog's retry starts a fresh budget and repeats whichever request the current state
	 * calls for.
	 */
	@Override
	public void onClickDialogRetry() {
		mRetryCount = RETRY_COUNT;
		retryIfNecessary();
	}

	/**
	 * Cancelling with no sub channel list closes the activity, since nothing can be shown. After a
	 * refused grid load it only clears that flag. Otherwise it clears the grid and moves focus
	 * back to the list.
	 */
	@Override
	public void onClickDialogCancel() {
		hideLoading();
		if (!mSubChannelDataIsAvailable) {
			finish();
		} else {
			if (mIsClickFilterButtonWhenNoNetWork) {
				mIsClickFilterButtonWhenNoNetWork = false;
			} else {
				mFilteredVideo.clearData();
				mSubChannel.requestFocus();
			}
		}
	}

	/**
	 * Channel id "37" gets the member icon. Any other value uses the icon for the current sCid, or
	 * the default icon when sCid is not in the map.
	 */
	public static int getIconRes(String channelId) {
		return "37".equals(channelId) ? R.drawable.channel_member_icon : mIconResMap.containsKey(sCid) ? mIconResMap
				.get(sCid) : R.drawable.icon_cid_def;
	}

	/**
	 * Returns an empty string for ids that are not in the map, including null.
	 */
	public static CharSequence getChannelText(String channelId) {
		return mTitleMap.containsKey(channelId) ? mTitleMap.get(channelId) : "";
	}

	/**
	 * Looks up the title of the current sCid, and unknown ids yield an empty string.
	 */
	private String getChannelStr(String channelId) {
		String channel = "未知";
		CharSequence channelText = getChannelText(sCid);
		if (channelText != null) {
			channel = channelText.toString();
		}
		return channel;
	}

	/**
	 * 菜单点击统计
	 */
	private void sendMenuClickStat(int id) {
		try {
			HashMap<String, String> purchase = new HashMap<String, String>();
			String oper = "";
			// Ids 4 and 1 match the filter and search items of onCreateTinyMenu. Any other id
			// sends an empty operation.
			if (id == 4) {
				oper = "筛选";
			} else if (id == 1) {
				oper = "搜索";
			}
			purchase.put("操作", oper);
			purchase.put("频道", getChannelStr(sCid));
			Youku.umengStat(this, "QUICK_MENU_OPT", purchase);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 子频道点击统计
	 */
	private void sendSubChannelClickStat(SubChannel.Result result) {
		if (result != null) {
			try {
				HashMap<String, String> purchase = new HashMap<String, String>();
				purchase.put("子频道", result.sub_channel_title);
				purchase.put("频道", getChannelStr(sCid));
				Youku.umengStat(this, "SUB_CHANNEL_CLICK1", purchase);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 视频点击统计
	 *
	 * @param curSubChannel 子频道对象
	 * @param type          视频类型
	 */
	private void sendVideoClickStat(SubChannel.Result curSubChannel, String type, int index) {
		// Sends two events: a count per sub channel, then STAT_TAG with the channel, a type label
		// and the sub channel and poster positions. An index of -1 leaves the poster position out.
		try {
			HashMap<String, String> purchase = new HashMap<String, String>();
			purchase.put("子频道", curSubChannel.sub_channel_title);
			purchase.put("频道", getChannelStr(sCid));
			Youku.umengStat(this, "CHANNEL_VIDEO_CLICK1", purchase);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String videoType = "";
		if ("subject".equals(type)) {
			videoType = "专题";
		} else if ("show".equals(type)) {
			videoType = "节目";
		} else if ("person".equals(type)) {
			videoType = "明星";
		} else if ("video".equals(type)) {
			videoType = "播放";
		}

		// Every click while filter results are shown is reported as filter, whatever the item's
		// own type.
		if (isFilterResult) {
			videoType = "筛选";
		}

		try {
			HashMap<String, String> statParams = new HashMap<String, String>();
			statParams.put("频道", getChannelStr(sCid));
			statParams.put("类型", videoType);
			statParams.put("子频道", curSubChannel.sub_channel_title);
			statParams.put("子频道位置", curSubChannel.index + "");
			if (index != -1) {
				statParams.put("海报位置", index + "");
			}
			YoukuTVBaseApplication.umengStat(this, STAT_TAG, statParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles clicks in the paged grid. The page reference is built as in performVideoOnClick, but
	 * routing checks the item's showid before its type.
	 */
	private class ChannelVideoClickListener implements AbsAutoLoadGridVideosView.OnVideoClickListener {

		@Override
		public void onVideoClick(View view, MViewPagerList.result item, int index) {

			sendVideoClickStat(curSubChannel, item.type, index);

			if (item != null) {
				TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();

				try {
					if (isFromHomeNavigatorChannel()) { // from HOME_NAVIGATOR, 如果从频道tab进来，则统一为频道的pageTag
						pageRef.tag = getLasePageRefTag();
					} else {
						pageRef.tag = channelName + "_" + curSubChannel.sub_channel_title;
						if (item.forRecommend) {
							pageRef.tag = pageRef.tag + "_推荐";
							pageRef.datas.put("p", "" + (item.recomendIndex + 1));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					pageRef.tag = channelName + "_" + curSubChannel.sub_channel_title;
				}

				if (isFromMemberDetailFree()) {
					pageRef.tag = "个人中心会员_" + curSubChannel.sub_channel_title;
				}

				pageRef.datas.put("子频道", curSubChannel.sub_channel_title);
				pageRef.datas.put("频道", channelName);
				setCurPageRef(pageRef);

				// A non-empty showid, or type "show", opens the detail page. For type "show"
				// without a showid, the item id is copied into showid.
				if (!TextUtils.isEmpty(item.showid) || "show".equals(item.type)) {

					if (TextUtils.isEmpty(item.showid)) {
						item.showid = item.id;
					}
					Intent detail = new Intent(Youku.mContext, DetailActivity.class);
					detail.putExtra("showid", item.showid);

					String catName = curSubChannel.sub_channel_title;
					Logger.d(TAG, "catName : " + catName);

					// The sub channel title picks a playback hint, checked case-insensitively in
					// this order: "1080p" sends level 3, "4k" sends level 4, and "3d" sends the
					// item's vid. For example, "4K专区" gives level 4.
					if (catName.toLowerCase().contains("1080p")) {
						Logger.d(TAG, "click 1080P----- ");
						detail.putExtra("level", 3);
					} else if (catName.toLowerCase().contains("4k")) {
						Logger.d(TAG, "click 4K-----");
						detail.putExtra("level", 4);
					} else if (catName.toLowerCase().contains("3d")) {
						Logger.d(TAG, "click 3D-----videoId: " + item.vid);
						detail.putExtra("3d_videoid", item.vid);
					}
					startActivityWithPageRef(detail);
				} else if ("subject".equals(item.type)) {
					SubChannelContent.Video v = new SubChannelContent.Video();
					v.id = item.id;
					v.layout_type = item.layout_type;
					v.title = item.title;
					YoukuMSGlobalUtil.goSubjectActivity(ChannelActivity.this, v);
				} else if ("person".equals(item.type)) {
					Intent intent = new Intent(Youku.mContext, StarPageDetailActivity.class);
					intent.putExtra("star_name", item.title);
					intent.putExtra("star_id", item.id);
					startActivityWithPageRef(intent);
				} else {
					// Any other type is played by its id, and an empty id does nothing. A new
					// history record falls back to the show name when the title is empty.
					item.videoid = item.id;
					if (!TextUtils.isEmpty(item.videoid)) {
						PlayHistoryService playHistoryService = new PlayHistoryService(ChannelActivity.this);
						PlayHistory ph = playHistoryService.getHistoryByvideoid(item.videoid);
						if (ph == null) {
							ph = new PlayHistory();
							ph.setVideoid(item.videoid);
							ph.setTitle(!TextUtils.isEmpty(item.title) ? item.title : item.showname);
							ph.setVideoinfo("");
							ph.setImg(item.show_thumburl);
							ph.setPoint(0);
						}
						Youku.goPlayer(ChannelActivity.this, ph);
					}
				}
			}

		}

	}

	private void hideFilterNoData() {
		filterNoDataTextView.setVisibility(View.GONE);
	}

	private void showFilterNoData() {
		filterNoDataTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * 从首页Navigator进入某个频道，该频道被当做TAG
	 */
	private boolean isFromHomeNavigatorChannel() {
		// True when the previous page tag contains HOME_NAVIGATOR and the intent did not set
		// EXTRA_FROM_CHANNELTAB. The previous tag is then reused as the page reference tag.
		String pageRefTag = getLasePageRefTag();

		return !TextUtils.isEmpty(pageRefTag) && pageRefTag.contains("HOME_NAVIGATOR")
				&& !isFromChannelTab;
	}

	/**
	 * 从会员详情界面进入会员免费VV页
	 */
	private boolean isFromMemberDetailFree() {
		// Needs an exact match of the previous tag.
		String pageRefTag = getLasePageRefTag();

		return !TextUtils.isEmpty(pageRefTag) && pageRefTag.equals("MEMBER_DETAIL_MEMBER_FREE_VV");
	}

	/**
	 * 获取筛选项
	 */
	private void excuteGetFilters() {
		// Fetches the filter groups for sCid, and is skipped when getFilterURL gives null or
		// empty. A successful non-empty reply initialises the fragment, which lets showFilter open
		// it.
		HttpRequestManager<FilterContent> httpTask = new HttpRequestManager<FilterContent>();
		String url = getFilterURL();
		if (url != null && !url.equals("")) {
			HttpIntent httpIntent = new HttpIntent(url);
			httpTask.request(httpIntent,
					new IHttpRequest.IHttpRequestCallBack<FilterContent>() {

						@Override
						public void onSuccess(HttpRequestManager<FilterContent> httpRequestManager) {
							Logger.d(TAG, "----FILTER_SUCCESS----");
							Logger.e(TAG, "----filter result : " + httpRequestManager.getDataString());
							FilterContent filterContent = null;
							try {
								// A parse failure shows a network error toast and returns without
								// calling init.
								filterContent = httpRequestManager.getDataObject();
							} catch (Exception e) {
								e.printStackTrace();

								// handle exception
								try {
									Toast.makeText(ChannelActivity.this,
											Youku.getStr(R.string.retry_network_error),
											Toast.LENGTH_SHORT).show();
								} catch (Exception ee) {
									ee.printStackTrace();
								}
								return;
							}
							// A status other than success, or an empty group list, leaves the
							// fragment as it was.
							if (filterContent != null && "success".equals(filterContent.status)) {
								if (filterContent.results != null && filterContent.results.size() > 0) {
									mFilterFrag.init(createData(filterContent), new IFilterListener() {

										@Override
										public void onFilterSelectionChanged(FilterResult selectedFilter,
												int column, int filterItem) {
											// just print
											System.out.println(selectedFilter);
										}

										@Override
										public void onFilterClicked(FilterResult filterResult) {
											// Ignored until some sub channel has been clicked.
											// Applying a filter closes the panel, shows the filter
											// text, loads the grid for sCid with the filter as
											// parameter and no sub channel, and clears the list's
											// selection.
											if (mLastClickedItem != null) {
												hideFilter();
												Logger.d(TAG, "onFilterResult(). result: " + filterResult);
												isFilterResult = true;
												mFilterContainer.setVisibility(View.VISIBLE);
												updateFilterContent(filterResult);
												mFilteredVideo.clearData();
												hideFilterNoData();
												isSubChannelClickSimulate = false;
												ChannelActivity.this.filterResult = filterResult;

												String filter = "";
												// A null result loads the grid with an empty filter
												// string.
												if (filterResult != null) {
													filter = ChannelActivity.this.filterResult.toRequestParam();
												}

												showGridVideo(sCid, filter, "");
												mSubChannel.clearSelected();
											}
										}
									}, false);
								}
							}
						}

						// Each server group becomes one column whose head id and name are both the
						// group's cat, and each item copies its title and value. A group without
						// items gets a column whose item list is left unset.
						private FilterData createData(FilterContent src) {
							FilterData data = new FilterData();
							data.name = ChannelActivity.class.getSimpleName();
							data.columns = new ArrayList<FilterColumn>();
							if (src != null && CollectionUtil.isNotEmpty(src.results)) {
								for (FilterContent.FilterGroup group : src.results) {
									FilterColumn column = new FilterColumn();
									column.head = new ColumnHead();
									column.head.id = group.cat;
									column.head.name = group.cat;
									if (CollectionUtil.isNotEmpty(group.items)) {
										column.items = new ArrayList<FilterItem>();
										for (FilterContent.FilterGroup.FilterItem item : group.items) {
											FilterItem fi = new FilterItem();
											fi.title = item.title;
											fi.values = item.value;
											column.items.add(fi);
										}
									}
									data.columns.add(column);
								}
							}
							return data;
						}

						@Override
						public void onFailed(String failReason) {
							// Only logged, so the fragment is not initialised and the filter panel
							// cannot open.
							Logger.e(TAG, "get filter failed");
						}
					}, FilterContent.class);
		}

	}

	/**
	 * Returns null when sCid is null or empty, or not a number; in that case Integer.valueOf
	 * throws a NumberFormatException, which is logged. For example, sCid "96" builds the filter
	 * URL for 96 with type "show".
	 */
	public String getFilterURL() {
		String s = null;
		if (sCid != null && !sCid.equals("")) {
			try {
				s = URLContainer.getFilters(Integer.valueOf(sCid), "show");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return s;
	}

}

/*
 * Runs a TV search screen with two states. The input state shows an on-screen keyboard, an edit
 * field and a hot-word or suggestion list. The result state shows a paged grid of catalog shows
 * above a growing table of user videos, with duration and order filters beside them. Typing
 * fetches suggestions, and picking a word, pressing search or arriving with a "keywords" extra
 * calls search, which opens SearchResultActivity. getResult fills the result state: it requests
 * shows and filter options, and the show callback resets video state and starts paged video
 * requests that append rows as focus nears the bottom. The shared SearchInfos object holds
 * keyword, filters, page and total, a serial counter drops stale video responses, and the inner
 * SokuStat class sends search and click logs.
 */
package com.youku.tv.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest.IHttpRequestCallBack;
import com.baseproject.utils.Util;
import com.baseproject.volley.toolbox.NetworkImageView;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.http.URLContainer;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.ui.TVBaseActivity;
import com.youku.lib.widget.MarqueeTextView;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.widget.GridViewPager;
import com.youku.tv.widget.GridViewPager4Search;
import com.youku.tv.widget.InputKeys;
import com.youku.tv.widget.ResetSelectionListView;
import com.youku.tv.widget.UGCImageView;
import com.youku.tv.widget.XScrollView_search;
import com.youku.vo.HotKeywords;
import com.youku.vo.HotKeywords.HotWord;
import com.youku.vo.SearchFilterResults;
import com.youku.vo.SearchResult4Show;
import com.youku.vo.SearchResult4Show.Show;
import com.youku.vo.SearchResult4Video;
import com.youku.vo.SearchResult4Video.Video;
import com.youku.vo.SuggestKeywords;
import com.youku.vo.SuggestKeywords.Suggest;

import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Relies on the parent activity for mFocusView, the network dialogs, setCurPageRef and the dialog
 * retry and cancel callbacks it overrides; views, info and mAllUGC are created in
 * preparePagerLayout, so no other method may run before it.
 */
public class NewSearchActivity extends BaseActivity {

	final private static String TAG = NewSearchActivity.class.getSimpleName();

	// State
	final private static int STATE_INPUT = 0;
	/**
	 * changeState treats STATE_INPUT as the input layout and every other value as the result
	 * layout; state records the last value passed in and is read by onResume, onKeyDown, setShow
	 * and initSearch.
	 */
	final private static int STATE_SEARCH_RESULT = 1;

	private SearchFilterResults filterResults;

	private TextView searchTitle;
	private Context mContext;
	// keyboard
	private InputKeys[] mInput;
	/**
	 * Keyword source code sent as kref in the search log: KREF_SEARCH for the keyboard search key,
	 * KREF_HOT or KREF_KUBOX for a list click, set just before the new session starts.
	 */
	protected int mKerRef;
	/**
	 * Boxed flag read back from the list's tag in the item click handler and unboxed in the if
	 * that follows, so the tag set by initListView must be a Boolean.
	 */
	protected Boolean mHot;

	private HotKeywords mHotKeywords;
	private SearchResult4Show mSearchResult;
	private SearchResult4Video mSearchUGC;

	/**
	 * Every video placed into the table by doSetVideo, in placement order and across pages; its
	 * size is the count of loaded videos used for prefetch, the header count and click statistics,
	 * and cleanUgcDatas empties it.
	 */
	private List<Video> mAllUGC;

	private ListView mListView_search;
	private ListView mListView_hot;
	private EditText mSearchEdit;

	private FrameLayout layoutBg;
	private RelativeLayout mLoadingLayout;

	private GridViewPager4Search viewpager_result;
	private int mPageSizeResult;// 影视结果页实际大小
	private int mPageSizeUGC;// UGC页实际大小

	private LinearLayout mSearchFilter;

	private TextView mSearchEmptyText;

	private TextView mSearchResultTitle;
	private TextView mSearchResultTitle1;
	private TextView mSearchResultTitle2;
	private TextView searchResultTopString;

	private ViewGroup layout_search_hotkeywords;
	private ViewGroup layout_search_result;
	private ViewGroup layout_search_ugc;
	private TextView all_people_search;

	/**
	 * True while the loading overlay is up; onKeyDown then swallows the back key, and
	 * loadingFinish clears it.
	 */
	private boolean mReturnKeyEvent;
	private boolean isKeyBoardOpen = false;

	private XScrollView_search search_result_scroll;

	/**
	 * 影视结果
	 */
	private boolean hasResult = true;
	/**
	 * UGC结果
	 */
	private boolean hasUGC = true;
	/**
	 * { report for searching  }
	 */
	private SokuStat mSoku;
	/**
	 * Current search context shared by the UI and the stat class; a fresh instance replaces it on
	 * each keyboard or list search, while filters and video responses change its fields in place.
	 */
	private SearchInfos info;
	private String lastSearch;
	private boolean mSearchShowFinished; // 综合搜索结果查询结束标志
	private boolean mSearchVideoFinished; // UGC结果查询结束标志

	/**
	 * for service access
	 */
	private PlayHistoryService playHistoryService;

	/**
	 * When true, back in the result state falls through to the default handling instead of
	 * returning to the input state; it becomes true when the activity is created with keywords.
	 */
	private boolean mBackDestroy = false;

	/**
	 * current state
	 */
	private int state;

	/**
	 * Edge flags for the word lists: set by item selection and returned by the list key listener
	 * so right, down and up at the edges are consumed and focus stays in the list.
	 */
	private boolean listLeftRight;
	private boolean listBottom;
	private boolean listTop;

	/**
	 * Becomes true once the input state has been entered from initSearch; initSearch reads it on a
	 * new intent before it clears mBackDestroy.
	 */
	private boolean mHasInputPage = false;
	// 是否不允许更改页码
	private boolean shouldNotInterruptWhileSearching = false;
	// UGC请求序号，清空UGC数据时递增，旧请求的返回被忽略
	private int mUgcRequestSerial = 0;

	public static final String TEXT_COLOR_NORMAL = "#aaaaaa";
	public static final String TEXT_COLOR_SELECTED = "#ffffff";
	/**
	 * Page size for video requests and for the page and position math in click statistics; with
	 * 20, item index 45 is on page 3 at position 6.
	 */
	private static final int UGC_PAGE_SIZE = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = NewSearchActivity.this;

		setContentView(R.layout.search_fragment_new);
		// Play history lookup used by the click handlers to resume a stored video or build a fresh
		// history entry.
		playHistoryService = new PlayHistoryService(mContext);

		// Must come before initSearch, because initSearch and the methods it calls use the views,
		// info and mAllUGC created here.
		preparePagerLayout();

		mSoku = new SokuStat();
		// The constructor of the stat class already opens a session, so the first search reuses
		// it; later intents start another session in initSearch.
		initSearch(true);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so initSearch reads the extras of the new one rather than
		// those from creation.
		setIntent(intent);
		initSearch(false);
	}

	/**
	 * Reads the "keywords" extra; with text it goes straight to the result state on creation or
	 * keeps the current state on a new intent, then calls search; without text it shows the input
	 * state.
	 */
	private void initSearch(boolean isFromCreate) {
		Bundle bundle = getIntent() == null || getIntent().getExtras() == null ? null : getIntent().getExtras();
		String keywords = null;
		if (bundle != null) {
			keywords = bundle.getString("keywords");
		}
		// A new intent is a new search, so the stat session id and finish flags are reset; on
		// creation the session from the constructor is kept.
		if (!isFromCreate && mSoku != null) {
			mSoku.newSession();
		}

		if (!TextUtils.isEmpty(keywords)) {
			if (isFromCreate) {
				changeState(STATE_SEARCH_RESULT);
				mBackDestroy = true;
			} else {
				// On a new intent the back-closes flag is cleared only when the screen is in the
				// result state and an input page was shown before; otherwise the earlier setting
				// is kept.
				if (state != STATE_INPUT && mHasInputPage) {
					mBackDestroy = false;
				}
			}
			search(keywords);
		} else {
			mHasInputPage = true;
			mBackDestroy = false;
			changeState(STATE_INPUT);
		}
	}

	@Override
	protected void onCreateTinyMenu(TinyMenu menu) {

	}

	@Override
	protected void onResume() {
		// Hot words are fetched only when none are loaded yet and the input state is showing, so
		// returning to the screen does not refetch them.
		if (mHotKeywords == null && state == STATE_INPUT) {
			getData4HotkeyWords();
		}

		// 假Focus
		if (mSearchEdit.isFocusable()) {
			// Makes the edit field unfocusable so DPAD focus lands on the keyboard;
			// openSoftInputFromWindow turns focusability back on when the system keyboard is
			// requested.
			mSearchEdit.setFocusable(false);
			mSearchEdit.clearFocus();
		}

		super.onResume();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from the settings screen reruns the full show and video fetch for the last
		// searched keyword; other request codes and an empty last search do nothing.
		if (requestCode == Youku.REQUEST_CODE_SETTING && !TextUtils.isEmpty(lastSearch)) {
			getResult(lastSearch);
		}
	}

	/**
	 * Binds the show grid pager to mSearchResult; call it only after mSearchResult holds a
	 * non-empty result, since setAdapter reads its results list.
	 */
	private void initUI3() {
		viewpager_result.setFocusView(mFocusView);
		viewpager_result.setPageSizeListener(new GridViewPager.PageSizeListener() {

			@Override
			public int getPageSize(ViewGroup group) {
				// The page size is the child count of the page layout, so the slot count comes
				// from the layout file rather than a constant.
				return group.getChildCount();
			}
		});
		viewpager_result.setListener(new GridViewPager.Listener() {

			@Override
			public void setDataChanged(ViewGroup viewGroup, int position, int pageSize, int pageNo) {
				if (mSearchResult == null) {
					return;
				}
				if (mSearchResult != null && mSearchResult.results.size() == 0) {
					return;
				}

				// Absolute data index from page and slot; with pageSize 6, pageNo 1 and position 2
				// the show is results[8] and the child slot is 2.
				final int dataIndex = pageNo * pageSize + position;
				final SearchResult4Show.Show show = mSearchResult.results.get(dataIndex);

				Video tmpvideo = null;
				try {
					// The user video at the same index is taken as a fallback for shows without an
					// id; when mSearchUGC is null or shorter the exception is swallowed and video
					// stays null.
					tmpvideo = mSearchUGC.results.get(dataIndex);
				} catch (Exception e) {
				}
				final Video video = tmpvideo;

				final ViewGroup itemView = (ViewGroup) viewGroup.getChildAt(position % pageSize);
				itemView.setVisibility(View.VISIBLE);

				NetworkImageView img_video = (NetworkImageView) itemView.getChildAt(0);
				final ImageView img_gradient = (ImageView) itemView.getChildAt(2);
				ImageView img_flag = (ImageView) itemView.getChildAt(1);

				MarqueeTextView textView = (MarqueeTextView) itemView.getChildAt(3);

				img_gradient.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Category label for the click statistic: one fixed string when show is
						// null, another when the category is null or empty, otherwise the category
						// itself.
						String cat = "视频类型为NULL";
						if (show != null) {
							if (show.showcategory == null || show.showcategory.equals("")) {
								cat = "未知";
							} else {
								cat = show.showcategory;
							}
						}
						statSearchOpt_Search1Result("搜索结果", "直达区");// 点击
						statSearchResultsClick("版权库", cat);

						// The index tag is set when the poster is first bound, so a click on a
						// slot that was never bound does nothing.
						if (v.getTag(R.id.search_list4History) != null) {
							if (Util.hasInternet()) {
								Intent intent = new Intent();
								// A show with an id opens the detail screen with a refercode
								// holding its 1-based index; without an id the user video at the
								// same index is played instead.
								if (!TextUtils.isEmpty(show.showid)) {
									intent.putExtra("showid", show.showid);
									intent.setClass(mContext, DetailActivity.class);

									int ugcSize = mAllUGC != null ? mAllUGC.size() : 0;
									// Click log with the show count, the 1-based rank and the
									// number of loaded videos, or 0 when mAllUGC is null.
									mSoku.sendShowClick(info, show, mSearchResult.results.size(), dataIndex + 1,
											ugcSize);
									intent.putExtra("refercode", "search|showClick|" + (dataIndex + 1));
									Youku.startActivity(mContext, intent);
								} else {
									try {
										if (video != null) {

											HashMap<String, String> purchase = new HashMap<String, String>();
											purchase.put("from", "搜索");
											purchase.put("title", "搜索(搜索结果)");
											purchase.put("vid", null);
											purchase.put("showid", "搜索");
											purchase.put("refercode", "search|ugcVideoClick|" + (dataIndex + 1));
											Youku.umengStat(NewSearchActivity.this, "PLAY", purchase);

											PlayHistory ph = playHistoryService.getHistoryByvideoid(video.videoid);
											// No stored history for this video, so a new entry is
											// built from its id, title and image with point 0 so
											// playback starts from the beginning.
											if (ph == null) {
												ph = new PlayHistory();
												ph.setVideoid(video.videoid);
												ph.setTitle(video.title);
												ph.setVideoinfo("");
												ph.setImg(video.img);
												ph.setPoint(0);
											}
											Youku.goPlayer(mContext, ph, "搜索结果");
										}

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								showNoNetworkCancelDialog();
							}

						}

					}
				});
				/* 显示图片 */

				if (img_video.getTag(R.id.search_list4History) == null) {
					// Runs only while the image view has no index tag; once tagged, later rebinds
					// of the same slot keep its poster and pay flag and only refresh the title and
					// listeners.
					img_video.setImageUrl(show.show_vthumburl_hd);

					// 是否付费标签
					if (show.showtype.equals("SVIP")) {
						// The pay flag follows showtype: one badge for SVIP, another for Paid and
						// no image for anything else; a null showtype throws here.
						img_flag.setImageResource(R.drawable.list_poster_flag_user);
					} else if (show.showtype.equals("Paid")) {
						img_flag.setImageResource(R.drawable.list_poster_flag_pay);
					} else {
						img_flag.setImageResource(0);
					}

					img_video.setTag(R.id.search_list4History, dataIndex);
					img_gradient.setTag(R.id.search_list4History, dataIndex);
				}

				// The gradient overlay is the focusable part of a slot, so its focus and key
				// events go to the pager, which handles paging and focus memory.
				img_gradient.setOnFocusChangeListener(viewpager_result);
				img_gradient.setOnKeyListener(viewpager_result);
				textView.setText(show.showname);

			}
		});
		viewpager_result.setAdapter(mSearchResult.results, R.layout.search_result_item_new,
				R.layout.gridviewpager_for_search);
		viewpager_result.setFocusLock(false, true, true, false);
	}

	/**
	 * [搜索结果页方案] 版权库、UGC点击结果反馈
	 */
	private void statSearchResultsClick(String type, String cats) {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("版权类型", type);
			map.put("视频分类", cats);
			Youku.umengStat(NewSearchActivity.this, "SEARCH_RESULTS_CLICK", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * [搜索1页方案] 搜索1和键盘输入操作
	 * 
	 * @param value 热门关键词、关键词联想、软键盘-中文、软键盘-搜索
	 */
	private void statSearchOpt_Search1(String value) {
		// Records which input path started the search, such as a hot word, a suggestion or a
		// keyboard key, and drops any exception.
		try {
			HashMap<String, String> purchase = new HashMap<String, String>();
			purchase.put("操作", value);
			Youku.umengStat(NewSearchActivity.this, "SEARCH1", purchase);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * [搜索1页方案] 搜索1页结果界面反馈
	 * 
	 * @param value [搜索结果] 直达区、UGC [时长]/[排序] 所选筛选项
	 */
	private void statSearchOpt_Search1Result(String type, String value) {
		// Uses the caller's type as the map key and its value as the entry, so one event records
		// result clicks, duration picks and order picks.
		try {
			HashMap<String, String> purchase = new HashMap<String, String>();
			purchase.put(type, value);
			Youku.umengStat(NewSearchActivity.this, "SEARCH1_RESULT", purchase);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initUI4() {
		// Appends the newly received page in mSearchUGC to the table: first it fills the empty
		// cells of the last row, then it adds new rows of COLUMN_NUM cells for what remains.
		if (mSearchUGC.results != null && mSearchUGC.results.size() > 0) {
			int lastRow = layout_search_ugc.getChildCount();
			int lastVideoCount = mAllUGC.size();
			// Cells already used in the last row; with 18 loaded videos offsetColumn is 2 and left
			// is 2, so the first two new videos fill cells 2 and 3 of that row.
			int offsetColumn = mAllUGC.size() % COLUMN_NUM;
			int left = COLUMN_NUM - offsetColumn;

			if (offsetColumn > 0) {
				int dataIndex = 0;

				// 用新数据的头部补齐上一行
				TableRow lastTr = (TableRow) layout_search_ugc.getChildAt(lastRow - 1);
				// dataIndex stays 0 and the head of the list is removed after each use, so each
				// pass takes the next new video; if the page is shorter than the gap, leftover
				// cells get null and become invisible.
				for (int i = 0; i < left; i++) {
					LinearLayout layout = (LinearLayout) lastTr.getChildAt(offsetColumn + i);
					if (dataIndex < mSearchUGC.results.size()) {
						doSetVideo(layout, mSearchUGC.results.get(dataIndex), lastRow - 1, lastVideoCount + i);
						mSearchUGC.results.remove(0);
					} else {
						doSetVideo(layout, null, lastRow - 1, lastVideoCount + i);
					}
				}
			}

			// Rows needed for the remaining videos, rounding up; 17 videos give 4 full rows plus
			// 1, so 5 rows.
			int offset = mSearchUGC.results.size() % COLUMN_NUM > 0 ? 1 : 0;
			int rowCount = mSearchUGC.results.size() / COLUMN_NUM + offset;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Bottom margin between rows; the same params object is passed to each addView.
			lp.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.px40));

			for (int i = 0; i < rowCount; i++) {
				TableRow tr = (TableRow) View.inflate(mContext, R.layout.tablerow_ugc, null);

				int count = tr.getChildCount();

				for (int j = 0; j < count; j++) {
					LinearLayout layout = (LinearLayout) tr.getChildAt(j);

					// Index into the remaining videos; cells past the end get null and stay
					// invisible, so a partial last row keeps its size.
					int dataIndex = i * COLUMN_NUM + j;

					if (dataIndex < mSearchUGC.results.size()) {
						// The row index is lastRow plus i, which matches the child index the new
						// row gets in layout_search_ugc; the key and focus handlers rely on this.
						doSetVideo(layout, mSearchUGC.results.get(dataIndex), lastRow + i, lastVideoCount + dataIndex);
					} else {
						doSetVideo(layout, null, lastRow + i, lastVideoCount + dataIndex);
					}
				}

				layout_search_ugc.addView(tr, lp);
			}
		}
	}

	private void doSetVideo(final LinearLayout layout, final Video video, final int row, final int position) {
		// A null video leaves an invisible placeholder so the row keeps its width; a real video is
		// added to mAllUGC here, so the order of mAllUGC follows the order cells are filled.
		if (video == null) {
			layout.setVisibility(View.INVISIBLE);

		} else {
			mAllUGC.add(video);

			layout.setVisibility(View.VISIBLE);

			layout.setBackgroundResource(R.drawable.background_youku_channel_module_item);
			layout.setClickable(true);
			layout.setFocusable(true);
			layout.setTag(video);

			UGCImageView img_video = (UGCImageView) layout.findViewById(R.id.thumb);
			TextView totalTime = (TextView) layout.findViewById(R.id.total_time);
			TextView title = (TextView) layout.findViewById(R.id.title);
			TextView playCount = (TextView) layout.findViewById(R.id.play_time);

			title.setText(video.title);

			// A digits-only play count is shown with English grouping, so "1234567" becomes
			// "1,234,567"; an empty or non-numeric count shows "0".
			if (!TextUtils.isEmpty(video.total_pv) && TextUtils.isDigitsOnly(video.total_pv)) {
				playCount.setText(NumberFormat.getInstance(Locale.ENGLISH).format(Long.parseLong(video.total_pv)));
			} else {
				playCount.setText("0");
			}

			totalTime.setText(video.duration);

			// Position and row are stored both on the cell and on its image; the key, focus and
			// click handlers read the cell tags and saveMemory reaches the images through rows.
			layout.setTag(R.id.search_list4History, position);
			layout.setTag(R.id.search_ugc_row_index, row);

			img_video.setTag(R.id.search_list4History, position);
			img_video.setTag(R.id.search_ugc_row_index, row);
			// The image URL is kept as a tag and requestImage is called at once; saveMemory later
			// removes and re-requests images by row as focus moves.
			img_video.setTag(R.id.search_ugc_image_url, video.img_hd);

			img_video.requestImage();

			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getTag(R.id.search_list4History) != null) {
						if (Util.hasInternet()) {
							try {
								// Reuses stored play history so playback can resume; otherwise a
								// new entry starts at point 0 and carries the play count.
								PlayHistory ph = playHistoryService.getHistoryByvideoid(video.videoid);
								if (ph == null) {
									ph = new PlayHistory();
									ph.setVideoid(video.videoid);
									ph.setTitle(video.title);
									ph.setVideoinfo("");
									ph.setImg(video.img);
									ph.setPoint(0);
									ph.setTotal_pv(video.total_pv);
								}
								statSearchOpt_Search1Result("搜索结果", "UGC");
								HashMap<String, String> purchase = new HashMap<String, String>();
								purchase.put("from", "搜索");
								purchase.put("title", "搜索(搜索结果)");
								purchase.put("vid", null);
								purchase.put("showid", "搜索");
								purchase.put("refercode", "search|ugcVideoClick|" + (position + 1));
								Youku.umengStat(NewSearchActivity.this, "PLAY", purchase);

								String cat = (video.cats == null || video.cats.trim().equals("")) ? "未知"
										: video.cats.trim();
								statSearchResultsClick("UGC", cat);

								int vs = position + 1;
								int ds = mAllUGC.size();

								// size is the item count of the last loaded page and pos the
								// 1-based place within its page; with 45 videos loaded and
								// position 45, size is 5, pos is 6 and page is 3.
								int size = ds % UGC_PAGE_SIZE == 0 ? UGC_PAGE_SIZE : ds % UGC_PAGE_SIZE;
								int pos = position % UGC_PAGE_SIZE + 1;

								Logger.d(TAG, "position: " + position + " size: " + size + " pos: ");
								int page = position / UGC_PAGE_SIZE + 1;

								// The show total is sent as ds, or 0 when no show result is held.
								int dsparam = 0;
								if (mSearchResult != null) {
									dsparam = mSearchResult.total;
								}
								mSoku.sendVideoClick(info, video, size, pos, page, dsparam);

								Youku.goPlayer(mContext, ph, "搜索结果");
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							showNoNetworkCancelDialog();
						}
					}
				}
			});

			/* 处理边获取焦点，边键盘快速滑动的情况 */
			layout.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Up and down on a cell are handled here so fast key repeats do not move focus
					// out of the table; other keys fall through with false.
					if (v instanceof LinearLayout) {
						int rowIndex = (Integer) v.getTag(R.id.search_ugc_row_index);

						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
								// Image loading shifts before focus moves, keeping images only for
								// rows near the focused one.
								saveMemory(rowIndex, keyCode);

								if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
									// On the top row, up is left to the default focus search so
									// focus can leave the table toward the filters or show grid.
									if (rowIndex == 0) {
										return false;
									} else {
										View nextUp = FocusFinder.getInstance().findNextFocus(
												NewSearchActivity.this.layout_search_ugc, layout, View.FOCUS_UP);
										// Up is consumed when no next view is found or the next
										// view is not a cell, and allowed when it is another cell.
										if (nextUp == null) {
											return true;
										} else if (!(nextUp instanceof LinearLayout)) {
											return true;
										} else {
											return false;
										}
									}
								} else {
									int rowCount = layout_search_ugc.getChildCount();

									// Down on the last row is consumed, so focus stays on the
									// table while the next page loads.
									if (rowIndex == rowCount - 1) {
										return true;
									} else {
										View nextDown = FocusFinder.getInstance().findNextFocus(
												NewSearchActivity.this.layout_search_ugc, layout, View.FOCUS_DOWN);
										if (nextDown == null) {
											return true;
										} else if (!(nextDown instanceof LinearLayout)) {
											return true;
										} else {
											return false;
										}
									}
								}
							}
						}
					}

					return false;
				}
			});

			// 记录焦点
			layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {

						// Stores the focused cell and its index in the shared focus holder so
						// focus can be restored after leaving the table.
						int index = (Integer) v.getTag(R.id.search_list4History);
						int rowIndex = (Integer) v.getTag(R.id.search_ugc_row_index);

						mFocusView.focusView = v;
						mFocusView.selectIndex = index;

						if (hasFocus) {
							// 加载下一页 已知最大量的情况下
							if (mAllUGC.size() < info.totalCount) {

								// Prefetch rule: while fewer videos are loaded than the total,
								// focus within the last two rows asks for the next page; with 5
								// rows, focus on row 3 or 4 triggers it, and a repeat while a
								// request is in flight is dropped by the guard in
								// excuteSearchVideo.
								if (rowIndex >= layout_search_ugc.getChildCount() - 2) {
									/* 自动拉取下一页的数据 */
									excuteSearchVideo(info.ugcPageRequestedIndex + 1);
								}

								// Focus on the very last row also shows the transparent overlay,
								// which hides itself after five seconds or when the response
								// arrives.
								if (rowIndex >= layout_search_ugc.getChildCount() - 1) {
									loading(true);
								}
							}
						} else {
							/* 获取焦点的item的index */
							mFocusView.focusView = v;
							mFocusView.selectIndex = index;
						}
					}
				}
			});
		}

	}

	/**
	 * Keeps images for a window of rows around the focus; moving down from row 5 releases row 3
	 * and requests row 7, moving up does the reverse; the prevRow > 0 and nextRow > 0 tests mean
	 * row 0 is not touched by this method.
	 */
	private void saveMemory(int rowIndex, int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			int prevRow = rowIndex - 2;
			if (prevRow > 0) {
				TableRow tr = (TableRow) layout_search_ugc.getChildAt(prevRow);

				for (int i = 0; i < tr.getChildCount(); i++) {
					UGCImageView image = (UGCImageView) tr.getChildAt(i).findViewById(R.id.thumb);
					image.removeImage();
				}
			}

			int nextRow = rowIndex + 2;
			if (nextRow < layout_search_ugc.getChildCount()) {
				TableRow tr = (TableRow) layout_search_ugc.getChildAt(nextRow);

				for (int i = 0; i < tr.getChildCount(); i++) {
					UGCImageView image = (UGCImageView) tr.getChildAt(i).findViewById(R.id.thumb);
					image.requestImage();
				}
			}
		} else {
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				// Up on the top row leaves images as they are, matching the key handler, which
				// lets focus leave the table there.
				if (rowIndex == 0) {

				} else {
					int nextRow = rowIndex - 2;
					if (nextRow > 0) {
						TableRow tr = (TableRow) layout_search_ugc.getChildAt(nextRow);

						for (int i = 0; i < tr.getChildCount(); i++) {
							UGCImageView image = (UGCImageView) tr.getChildAt(i).findViewById(R.id.thumb);
							image.requestImage();
						}
					}

					int prevRow = rowIndex + 2;
					if (prevRow < layout_search_ugc.getChildCount()) {
						TableRow tr = (TableRow) layout_search_ugc.getChildAt(prevRow);

						for (int i = 0; i < tr.getChildCount(); i++) {
							UGCImageView image = (UGCImageView) tr.getChildAt(i).findViewById(R.id.thumb);
							image.removeImage();
						}
					}
				}
			}
		}
	}

	private void getData4HotkeyWords() {

		// Loads the hot-word list; a success status with a non-empty result stores it in
		// mHotKeywords and fills the hot list, while a null list, an exception or a failed request
		// just shows the hot list in its current state.
		HttpRequestManager<HotKeywords> httpRequestTask = new HttpRequestManager<HotKeywords>();
		String url = URLContainer.getHotKeywords();
		HttpIntent httpIntent = new HttpIntent(url);
		httpRequestTask.request(httpIntent, new IHttpRequestCallBack<HotKeywords>() {

			@Override
			public void onSuccess(HttpRequestManager<HotKeywords> httpRequestManager) {

				try {
					HotKeywords hotKeywords = httpRequestManager.getDataObject();
					if (hotKeywords != null && "success".equals(hotKeywords.status)) {

						if (hotKeywords.results != null) {

							if (hotKeywords != null && hotKeywords.results.size() > 0 && hotKeywords.results != null) {
								// mHotKeywords being non-null also stops onResume from fetching
								// again and keeps onClickDialogCancel from closing the screen.
								mHotKeywords = hotKeywords;
								List<String> hotwords = new ArrayList<String>();

								for (HotWord hot : mHotKeywords.results) {
									hotwords.add(hot.title);
								}

								initListView(hotwords, mListView_hot);
							} else {
								Logger.d(TAG, "---HotkeyWordsService : null");
							}

						} else {
							setListVisible(mListView_hot);
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
					setListVisible(mListView_hot);
				}

			}

			@Override
			public void onFailed(String failReason) {
				setListVisible(mListView_hot);
			}
		}, HotKeywords.class);
	}

	/**
	 * 加载进度条
	 * 
	 * @param isTransparency 是否透明，true:透明，false:加黑
	 */
	private void loading(boolean isTransparency) {
		// Back is blocked from here until loadingFinish runs.
		mReturnKeyEvent = true;

		if (mLoadingLayout != null) {
			mLoadingLayout.setVisibility(View.VISIBLE);

			// The transparent mode hides itself after 5000 ms even if the request is still
			// pending; the dark mode with a background stays until loadingFinish is called.
			if (isTransparency) {
				mLoadingLayout.setBackgroundDrawable(null);
				mLoadingLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadingFinish();
					}
				}, 5000);
			} else {
				mLoadingLayout.setBackgroundResource(R.drawable.bg);
			}
		}
	}

	private void loadingFinish() {
		mReturnKeyEvent = false;

		if (mLoadingLayout != null) {
			mLoadingLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Column count of the video table; initUI4 computes data indexes with it, so it must match the
	 * cell count in the tablerow_ugc layout.
	 */
	private static final int COLUMN_NUM = 4;

	private void preparePagerLayout() {
		// Finds all views and wires listeners; it also creates mAllUGC and the first info object
		// at the end, which later methods assume are not null.
		mLoadingLayout = (RelativeLayout) findViewById(R.id.loading);

		viewpager_result = (GridViewPager4Search) findViewById(R.id.result_pager);
		viewpager_result.setScrollEventHandler(new GridViewPager4Search.ScrollEventHandler() {
			@Override
			public void onScrollToTop() {
				// When the grid reports a scroll to its top, the outer scroll view is reset, but
				// only while the show area is visible and the view has scrolled past its top.
				if (layout_search_result.getVisibility() == View.VISIBLE
						&& search_result_scroll.getScrollY() > search_result_scroll.getTop()) {
					search_result_scroll.scrollToTop();
				}
			}
		});

		mPageSizeResult = ((ViewGroup) LayoutInflater.from(this).inflate(R.layout.search_result_item, null))
				.getChildCount();
		mPageSizeUGC = ((ViewGroup) LayoutInflater.from(this).inflate(R.layout.search_video_pager_item, null))
				.getChildCount();

		mSearchEdit = (EditText) findViewById(R.id.auto_Text_search);
		mSearchResultTitle = (TextView) findViewById(R.id.search_result_title);
		mSearchResultTitle1 = (TextView) findViewById(R.id.search_result_title1);
		mSearchFilter = (LinearLayout) findViewById(R.id.search_filter);
		mSearchResultTitle2 = (TextView) findViewById(R.id.search_result_title2);
		searchResultTopString = (TextView) findViewById(R.id.search_result_top_string);
		mSearchEmptyText = (TextView) findViewById(R.id.tv_search_empty);

		search_result_scroll = (XScrollView_search) findViewById(R.id.search_result_scroll);
		// 关键词容器
		layout_search_hotkeywords = (ViewGroup) findViewById(R.id.layout_search_hotkeywords);
		// 影视资源搜索结果
		layout_search_result = (ViewGroup) findViewById(R.id.layout_search_result);
		// UGC结果
		layout_search_ugc = (ViewGroup) findViewById(R.id.layout_search_ugc);
		// UGC标题
		all_people_search = (TextView) findViewById(R.id.all_people_search);

		searchTitle = (TextView) findViewById(R.id.page_title_text);

		// key board
		mInput = new InputKeys[4];
		mInput[0] = (InputKeys) findViewById(R.id.searh_input_keys1);
		mInput[1] = (InputKeys) findViewById(R.id.searh_input_keys2);
		mInput[2] = (InputKeys) findViewById(R.id.searh_input_keys3);
		mInput[3] = (InputKeys) findViewById(R.id.searh_input_keys4);

		// The four keyboard rows share the same handler logic, each with its own listener
		// instance; the text changes they make go through the TextWatcher and trigger suggestion
		// requests.
		for (int i = 0; i < mInput.length; i++) {
			mInput[i].setKeyFunctionHandler(new InputKeys.KeyFunctionListener() {

				@Override
				public void onSearchClicked() {
					String keywords = mSearchEdit.getText().toString();
					// Marks the page reference before searching; a new info object, a cleared show
					// result, the keyboard source code and a new session come first so the search
					// starts from a clean state.
					TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
					pageRef.tag = "SEARCH_RESULT_VV";
					setCurPageRef(pageRef);
					if (Util.hasInternet()) {
						statSearchOpt_Search1("软键盘-搜索");// 软键盘-搜索
						info = new SearchInfos();
						mSearchResult = null;
						mKerRef = SokuStat.KREF_SEARCH;
						mSoku.newSession();
						search(keywords);
					} else {
						showNoNetworkCancelDialog();
					}

				}

				@Override
				public void onOtherKeyClicked(String key) {
					String keywords = mSearchEdit.getText().toString();
					keywords += key;
					mSearchEdit.setText(keywords);
				}

				@Override
				public void onDeleteClicked() {
					// 删除
					String keywords = mSearchEdit.getText().toString();
					// Removes the last character only when the text has something other than
					// spaces, so text made only of spaces cannot be shortened this way.
					if (!TextUtils.isEmpty(keywords.trim())) {
						String newKeyWords = keywords.substring(0, keywords.length() - 1);
						mSearchEdit.setText(newKeyWords);
					}
				}

				@Override
				public void onClearClicked() {
					// 清除
					mSearchEdit.setText("");
				}

				@Override
				public void onChineseClicked() {
					statSearchOpt_Search1("软键盘-中文");
					// Opens the system keyboard for input that the on-screen keys do not cover.
					openSoftInputFromWindow(NewSearchActivity.this, mSearchEdit);
				}

				@Override
				public void onBlankClicked() {
					String keywords = mSearchEdit.getText().toString();
					// A space is appended only after non-blank text, so the field cannot start
					// with spaces from this key.
					if (!TextUtils.isEmpty(keywords.trim())) {
						String newKeyWords = keywords + " ";
						mSearchEdit.setText(newKeyWords);
					}
				}
			});

		}

		mListView_search = (ListView) findViewById(R.id.listview_search);
		mListView_hot = (ListView) findViewById(R.id.listview_hot);

		// 设置selector透明
		mListView_search.setSelector(android.R.color.transparent);
		mListView_hot.setSelector(android.R.color.transparent);

		// Starting visibility before changeState runs: hot-word area shown, result and video areas
		// hidden and the empty-result text gone.
		mSearchEmptyText.setVisibility(View.GONE);
		layout_search_hotkeywords.setVisibility(View.VISIBLE);
		layout_search_result.setVisibility(View.INVISIBLE);
		layout_search_ugc.setVisibility(View.INVISIBLE);

		mSearchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus the cursor moves to the end of the existing text; on losing focus the
				// system keyboard is hidden, which also returns focus to the on-screen keyboard.
				if (hasFocus) {
					Editable etable = mSearchEdit.getText();
					int position = etable.length();
					if (etable.length() > 0) {
						Selection.setSelection(etable, position);
					}
				} else {
					hideSoftInputFromWindow(mContext, v);
				}
			}
		});
		mSearchEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// The system keyboard's search action searches the current text and hides the
				// keyboard; any other action stores the on-screen search key as the focus target.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (Util.hasInternet()) {
						search(mSearchEdit.getText().toString());
						hideSoftInputFromWindow(mContext, v);
					} else {
						showNetworkErrorDialog();
					}

				} else {
					mInput[0].saveFocus(mInput[0].getSearchKey());
				}

				return true;
			}
		});
		mSearchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable str) {
				// Each edit, including those made by the on-screen keys, requests suggestions for
				// the trimmed text; empty text resets the label and shows the hot list, and no
				// network shows the hot list.
				String s = str.toString().trim();

				if (Util.hasInternet()) {
					if (!TextUtils.isEmpty(s)) {
						excuteGetSuggestKeyWords(s);
					} else {
						all_people_search.setText(R.string.all_people_search);
						setListVisible(mListView_hot);
					}

				} else {
					setListVisible(mListView_hot);
				}

			}
		});

		mSearchEdit.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Down from the edit field stores the search key as the focus target; returning
				// false lets the default focus move continue.
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					mInput[0].saveFocus(mInput[0].getSearchKey());
				}
				return false;
			}
		});

		// The page title is drawn in white at an alpha of 25 out of 255, so it is only faintly
		// visible.
		searchTitle.setTextColor(Color.argb(25, 255, 255, 255));
		searchTitle.setText(getString(R.string.lib_menu_search));

		mAllUGC = new ArrayList<SearchResult4Video.Video>();

		info = new SearchInfos();
	}

	private void setListVisible(ListView list) {
		// Both lists are hidden first, so at most one is visible afterwards; a null list leaves
		// both hidden without notifying the keyboard rows.
		mListView_hot.setVisibility(View.INVISIBLE);
		mListView_search.setVisibility(View.INVISIBLE);

		if (list != null) {

			// A list with an adapter is shown and the keyboard rows are told true; the count test
			// passes for any adapter because a count is never negative. Without an adapter the
			// rows are told false.
			if (list.getAdapter() != null && list.getAdapter().getCount() >= 0) {
				list.setVisibility(View.VISIBLE);

				for (int i = 0; i < mInput.length; i++) {
					mInput[i].notifyKeyBoard(true);
				}

			} else {
				for (int i = 0; i < mInput.length; i++) {
					mInput[i].notifyKeyBoard(false);
				}
			}
		}

		// The edge flags are reset because the newly shown list has no selection yet.
		listBottom = false;
		listTop = false;
	}

	/**
	 * Clears selection in the given filter groups and selects the clicked view; a single-group
	 * click passes null for the other group, which keeps that group's choice and deselects the
	 * "all" button.
	 */
	private void setFilterSelect(View v, ViewGroup duration, ViewGroup sort) {
		if (duration != null) {
			for (int i = 0; i < duration.getChildCount(); i++) {
				View child = duration.getChildAt(i);

				if (child.isSelected()) {
					child.setSelected(false);
				}
			}
		}

		if (sort != null) {
			for (int i = 0; i < sort.getChildCount(); i++) {
				View child = sort.getChildAt(i);

				if (child.isSelected()) {
					child.setSelected(false);
				}
			}
		}

		v.setSelected(true);

		// With both groups passed, as the "all" button does, only the clicked view ends up
		// selected.
		if (duration == null || sort == null) {
			mSearchFilter.findViewById(R.id.search_filter_all).setSelected(false);
		}
	}

	/**
	 * Builds the duration and order buttons from the filter response; a null response leaves the
	 * filter area as it was.
	 */
	private void initSearchFilter(final SearchFilterResults results) {

		if (results != null) {
			final LinearLayout timeContainer = (LinearLayout) mSearchFilter.findViewById(R.id.filter_time_container);
			final LinearLayout sortContainer = (LinearLayout) mSearchFilter.findViewById(R.id.filter_sort_container);

			mSearchFilter.findViewById(R.id.search_filter_all).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The "all" filter resets both filters to null and then sets them to "0"; the
					// stat class turns null into an empty value and "0" into "0", so this choice
					// is logged differently from no choice.
					cleanUgcDatas(null, true);

					info.seconds = "0";
					info.seconds_end = "0";
					info.ob = "0";

					setFilterSelect(v, timeContainer, sortContainer);

					loading(true);
					// cleanUgcDatas has just reset the page index to 1, so this requests the first
					// page with the new filters.
					excuteSearchVideo(info.ugcPageRequestedIndex);
				}
			});
			mSearchFilter.findViewById(R.id.search_filter_all).setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						// Right is consumed while neither the show area nor the video area is
						// visible, so focus cannot move into hidden content.
						return layout_search_result.getVisibility() == View.VISIBLE
								|| layout_search_ugc.getVisibility() == View.VISIBLE ? false : true;
					}
					return false;
				}
			});

			if (results.results != null) {
				if (results.results.duration != null) {

					// Old buttons are removed first so a repeated filter response does not add
					// duplicates.
					timeContainer.removeAllViews();

					for (int i = 0; i < results.results.duration.size(); i++) {
						TextView tv = new TextView(this);
						tv.setText(results.results.duration.get(i).title);
						tv.setTextColor(getResources().getColorStateList(R.color.filter_reset_color));
						tv.setFocusable(true);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Youku.getAdpterInt(36));
						// The tag carries the server value for this option, which the click
						// handler splits into seconds and seconds_end.
						tv.setTag(results.results.duration.get(i).value);
						tv.setBackgroundResource(R.drawable.ugc_filter_search);
						tv.setIncludeFontPadding(false);
						tv.setPadding((int) getResources().getDimension(R.dimen.px30),
								(int) getResources().getDimension(R.dimen.px5), 0,
								(int) getResources().getDimension(R.dimen.px5));

						tv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// false keeps the current order value, so duration and order
								// choices combine; only the videos, page and serial are reset.
								cleanUgcDatas(null, false);
								setFilterSelect(v, timeContainer, null);

								// A duration value has the form "start-end". The first part goes to
								// seconds and the second part, empty without a dash, to seconds_end.
								String[] duration = v.getTag().toString().split("-");
								info.seconds = duration[0];
								info.seconds_end = duration.length > 1 ? duration[1] : "";

								loading(true);
								excuteSearchVideo(info.ugcPageRequestedIndex);

								TextView text = (TextView) v;
								statSearchOpt_Search1Result("时长", text.getText().toString());// 反馈
							}
						});

						tv.setOnKeyListener(new View.OnKeyListener() {

							@Override
							public boolean onKey(View v, int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
									return layout_search_result.getVisibility() == View.VISIBLE
											|| layout_search_ugc.getVisibility() == View.VISIBLE ? false : true;
								}
								return false;
							}
						});

						// A newly created TextView has no layout params yet, so lp is null here
						// and fresh params of a fixed px290 width are made.
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
						if (lp == null) {
							lp = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.px290),
									LayoutParams.WRAP_CONTENT);
						}

						lp.setMargins(0, 0, (int) getResources().getDimension(R.dimen.px10),
								(int) getResources().getDimension(R.dimen.px30));
						timeContainer.addView(tv, lp);
					}
				}

				if (results.results.order != null) {

					sortContainer.removeAllViews();

					for (int i = 0; i < results.results.order.size(); i++) {
						TextView tv = new TextView(this);

						tv.setText(results.results.order.get(i).title);
						tv.setTextColor(getResources().getColorStateList(R.color.filter_reset_color));
						tv.setFocusable(true);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Youku.getAdpterInt(36));
						tv.setTag(results.results.order.get(i).value);
						// The option index is kept under its own key so the key handler can spot
						// the last option.
						tv.setTag(R.id.search_filter_order_index, i);
						tv.setBackgroundResource(R.drawable.ugc_filter_search);
						tv.setIncludeFontPadding(false);
						tv.setPadding((int) getResources().getDimension(R.dimen.px30),
								(int) getResources().getDimension(R.dimen.px5), 0,
								(int) getResources().getDimension(R.dimen.px5));

						tv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								cleanUgcDatas(null, false);

								// The order value comes from the tag; the duration fields set
								// earlier are kept because cleanUgcDatas ran with false.
								info.ob = v.getTag().toString();

								setFilterSelect(v, null, sortContainer);

								loading(true);
								excuteSearchVideo(info.ugcPageRequestedIndex);

								TextView text = (TextView) v;
								statSearchOpt_Search1Result("排序", text.getText().toString());// 反馈
							}
						});

						tv.setOnKeyListener(new View.OnKeyListener() {

							@Override
							public boolean onKey(View v, int keyCode, KeyEvent event) {

								int index = (Integer) v.getTag(R.id.search_filter_order_index);

								if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
									// Down on the last order option is consumed so focus does not
									// leave the filter column.
									if (index == results.results.order.size() - 1) {
										return true;
									}
								} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
									return layout_search_result.getVisibility() == View.VISIBLE
											|| layout_search_ugc.getVisibility() == View.VISIBLE ? false : true;
								}
								return false;
							}
						});

						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
						if (lp == null) {
							lp = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.px290),
									LayoutParams.WRAP_CONTENT);
						}

						lp.setMargins(0, 0, (int) getResources().getDimension(R.dimen.px10),
								(int) getResources().getDimension(R.dimen.px30));

						// The last order option gets no bottom margin; the others keep the px30
						// gap below them.
						if (i < results.results.order.size() - 1) {
							sortContainer.addView(tv, lp);
						} else {
							lp.setMargins(0, 0, (int) getResources().getDimension(R.dimen.px10), 0);
							sortContainer.addView(tv, lp);
						}
					}
				}
			}
		}

	}

	private void excuteGetSuggestKeyWords(String keywords) {
		// One request per text change with no cancelling; late responses for older text are
		// dropped by the keyword check below.
		HttpRequestManager<SuggestKeywords> httpTask = new HttpRequestManager<SuggestKeywords>();
		String url = URLContainer.getSuggestKeywords(keywords);
		HttpIntent httpIntent = new HttpIntent(url);
		httpTask.request(httpIntent, new IHttpRequestCallBack<SuggestKeywords>() {

			@Override
			public void onSuccess(HttpRequestManager<SuggestKeywords> httpRequestManager) {

				try {
					SuggestKeywords suggestKeywords = httpRequestManager.getDataObject();
					if (suggestKeywords != null && "success".equals(suggestKeywords.status)) {
						List<String> keyWords = new ArrayList<String>();

						for (int i = 0; i < suggestKeywords.results.size(); i++) {
							Suggest suggest = suggestKeywords.results.get(i);
							keyWords.add(suggest.toString());
						}

						String keyword = mSearchEdit.getText().toString();

						// The list is filled only when the keyword in the response equals the
						// current field text, so a late answer for an older prefix cannot replace
						// newer suggestions.
						if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(suggestKeywords.keyword)
								&& keyword.equals(suggestKeywords.keyword)) {
							initListView(keyWords, mListView_search);
						}

					} else {
						Logger.d(TAG, "---Search4AutoCompleteService : null");
						// A bad status, an exception or a failed request shows the suggestion list
						// with whatever adapter it already has.
						setListVisible(mListView_search);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Logger.d(TAG, "---Search4AutoCompleteService : null");
					setListVisible(mListView_search);
				}

			}

			@Override
			public void onFailed(String failReason) {
				Logger.d(TAG, "---Search4AutoCompleteService : null");
				setListVisible(mListView_search);
			}
		}, SuggestKeywords.class);
	}

	private void excuteSearchVideoFilter() {
		// Fetches the duration and order options; a failed request leaves the existing filter
		// buttons in place.
		HttpRequestManager<SearchFilterResults> httpTask = new HttpRequestManager<SearchFilterResults>();
		String url = URLContainer.getSearchFilter();
		HttpIntent httpIntent = new HttpIntent(url);
		httpTask.request(httpIntent, new IHttpRequestCallBack<SearchFilterResults>() {

			@Override
			public void onSuccess(HttpRequestManager<SearchFilterResults> httpRequestManager) {

				try {
					filterResults = httpRequestManager.getDataObject();
					initSearchFilter(filterResults);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailed(String failReason) {

			}
		}, SearchFilterResults.class);
	}

	/**
	 * Runs the show search; the response decides hasResult and the header text and then starts the
	 * first video page.
	 */
	private void excuteSearchShow(final String keywords) {
		HttpRequestManager<SearchResult4Show> httpTask = new HttpRequestManager<SearchResult4Show>();
		String url = URLContainer.searchShowByKeywords(keywords);
		HttpIntent httpIntent = new HttpIntent(url);
		httpTask.request(httpIntent, new IHttpRequestCallBack<SearchResult4Show>() {

			@Override
			public void onSuccess(HttpRequestManager<SearchResult4Show> httpRequestManager) {

				boolean success = false;
				try {
					SearchResult4Show searchResult4Show = httpRequestManager.getDataObject();
					// A response whose status is not success changes no views and only reports
					// failure to the stat class; the loading overlay stays until something else
					// hides it.
					if (searchResult4Show != null && "success".equals(searchResult4Show.status)) {
						loadingFinish();
						if (searchResult4Show != null && searchResult4Show.results != null
								&& searchResult4Show.results.size() > 0) {
							mSearchResult = searchResult4Show;

							mSearchResultTitle.setText("\"" + keywords + "\"");
							// The count shown is the number of results received, not the total the
							// server reports.
							mSearchResultTitle1.setText(searchResult4Show.results.size() + "部节目");

							initUI3();
							hasResult = true;
							
							changeState(STATE_SEARCH_RESULT);
						} else {
							hasResult = false;
							
							mSearchResultTitle1.setText("");
							layout_search_result.setVisibility(View.GONE);
							Logger.d(TAG, "---SearchResult : 0");
						}
						// Runs whether or not shows were found: storing the keyword and resetting
						// page, filters and serial must come before getUGC, because the video URL
						// is built from info.keywords and older video responses must be ignored.
						cleanUgcDatas(keywords, true);
						getUGC(keywords);
						// hasUGC still holds the value from the previous video response here; the
						// video callback calls setShow again once it knows.
						setShow(hasResult, hasUGC);
						
						success = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadingFinish();
					hasResult = false;
					
					mSearchResultTitle1.setText("");
					layout_search_result.setVisibility(View.GONE);
					showNetworkErrorDialog();
					Logger.d(TAG, "---SearchResult : null");
				}
				// Reported on every onSuccess path; the search log is sent once both this and the
				// video finish have been reported in the session.
				mSoku.showSearchFinish(success);
			}

			@Override
			public void onFailed(String failReason) {
				hasResult = false;
				loadingFinish();
				mSearchResultTitle.setText("");
				mSearchResultTitle1.setText("");
				layout_search_result.setVisibility(View.GONE);
				showNetworkErrorDialog();
				Logger.d(TAG, "---SearchResult : null");
				mSoku.showSearchFinish(false);
			}
		}, SearchResult4Show.class);
	}

	/**
	 * Swaps the input controls and the result area; state is written last, after the views are
	 * updated.
	 */
	private void changeState(int newState) {
		if (newState == STATE_INPUT) {
			search_result_scroll.setVisibility(View.INVISIBLE);

			mSearchEmptyText.setVisibility(View.INVISIBLE);
			mSearchEdit.setVisibility(View.VISIBLE);
			mInput[0].setVisibility(View.VISIBLE);
			mInput[1].setVisibility(View.VISIBLE);
			mInput[2].setVisibility(View.VISIBLE);
			mInput[3].setVisibility(View.VISIBLE);

			layout_search_hotkeywords.setVisibility(View.VISIBLE);

			mSearchFilter.setVisibility(View.INVISIBLE);
			searchTitle.setVisibility(View.VISIBLE);
			searchResultTopString.setVisibility(View.GONE);

			mSearchResultTitle.setText("");
			mSearchResultTitle1.setText("");
			mSearchResultTitle2.setText("");
			searchResultTopString.setText("");

		} else {
			search_result_scroll.setVisibility(View.VISIBLE);
			// The show area follows hasResult; the video area stays visible when a later page
			// comes back empty, so rows already loaded are not hidden.
			layout_search_result.setVisibility(hasResult ? View.VISIBLE : View.GONE);
			if (hasUGC) {
				layout_search_ugc.setVisibility(View.VISIBLE);
			} else {
				if (info != null && info.ugcPageRequestedIndex > 1) {
					layout_search_ugc.setVisibility(View.VISIBLE);
				} else {
					layout_search_ugc.setVisibility(View.GONE);
				}
			}

			mSearchFilter.setVisibility(View.VISIBLE);

			mSearchEmptyText.setVisibility(View.VISIBLE);
			mSearchEdit.setVisibility(View.INVISIBLE);
			mInput[0].setVisibility(View.INVISIBLE);
			mInput[1].setVisibility(View.INVISIBLE);
			mInput[2].setVisibility(View.INVISIBLE);
			mInput[3].setVisibility(View.INVISIBLE);

			layout_search_hotkeywords.setVisibility(View.INVISIBLE);
			searchTitle.setVisibility(View.INVISIBLE);
			searchResultTopString.setVisibility(View.VISIBLE);

		}

		state = newState;
	}

	/**
	 * Resets video state for a new search or filter; swapAllData nulls all three filter fields,
	 * which the stat class reports as an empty filter rather than "0".
	 */
	private synchronized void cleanUgcDatas(String keywords, boolean swapAllData) {
		mAllUGC.clear();

		if (swapAllData) {
			info.seconds = null;
			info.seconds_end = null;
			info.ob = null;
		}

		layout_search_ugc.removeAllViews();

		// The page index goes back to 1, which excuteSearchVideo, setShow and changeState read as
		// being on the first page.
		info.ugcPageRequestedIndex = 1;
		// Any response from a request started before this call carries an older serial and is
		// discarded in its callback.
		mUgcRequestSerial++;
		// Clears the in-flight guard so the request for the new criteria can start at once without
		// waiting for the older one.
		shouldNotInterruptWhileSearching = false;
		// An empty or null keyword keeps the current one, so filter changes search the same
		// keyword again.
		if (!TextUtils.isEmpty(keywords)) {
			info.keywords = keywords;
		}

		mSearchResultTitle2.setText("");
	}

	private void excuteSearchVideo(int nextPage) {
		// Guard flag: a call made while a UGC request is in flight is dropped, not queued. The
		// focus-driven prefetch relies on this so a page is not fetched twice. Both callbacks
		// clear the flag. cleanUgcDatas also clears it, and the older response is then ignored.
		if (!shouldNotInterruptWhileSearching) {// 不能重新搜索时的锁
			shouldNotInterruptWhileSearching = true;
			// The serial at send time is captured so the callbacks can tell whether a reset
			// happened while the request was in flight.
			final int serial = mUgcRequestSerial;
			HttpRequestManager<SearchResult4Video> httpTask = new HttpRequestManager<SearchResult4Video>();
			String url = URLContainer.searchVideoByKeywords(info.keywords, nextPage, info.seconds, info.seconds_end,
					info.ob, UGC_PAGE_SIZE);
			HttpIntent httpIntent = new HttpIntent(url);
			httpTask.request(httpIntent, new IHttpRequestCallBack<SearchResult4Video>() {

				@Override
				public void onSuccess(HttpRequestManager<SearchResult4Video> httpRequestManager) {
					// A stale response returns before touching the guard, since cleanUgcDatas
					// already cleared it for the newer request.
					if (serial != mUgcRequestSerial) {
						return;
					}
					boolean success = false;
					loadingFinish();
					changeState(STATE_SEARCH_RESULT);

					try {
						SearchResult4Video searchResult4Video = httpRequestManager.getDataObject();

						if (searchResult4Video != null && "success".equals(searchResult4Video.status)) {
							// The page number comes from the response, so the next prefetch asks
							// for that page plus one.
							info.ugcPageRequestedIndex = searchResult4Video.pg;
							loadingFinish();

							mSearchResultTitle.setText("\"" + info.keywords + "\"");

							// The server total is stored and compared with mAllUGC.size to decide
							// on prefetch and the header prefix.
							info.totalCount = searchResult4Video.total;
							if ((searchResult4Video.results != null && searchResult4Video.results.size() > 0)) {

								mSearchUGC = searchResult4Video;

								hasUGC = true;
								layout_search_ugc.setVisibility(View.VISIBLE);
								initUI4();

								String prefix = "前";
								// Once the loaded count reaches the total the header uses the
								// "complete" prefix instead of the "so far" prefix.
								if (mAllUGC.size() >= info.totalCount) {
									prefix = "共";
								}

								mSearchResultTitle2.setText(prefix + mAllUGC.size() + Youku.getStr(R.string.video_result));

								searchResultTopString.setText(getSearchResultTopString());
							} else {
								hasUGC = false;

								// An empty first page hides the table; an empty later page keeps
								// the loaded rows and shows a short toast.
								if (info.ugcPageRequestedIndex <= 1) {
									layout_search_ugc.setVisibility(View.INVISIBLE);
								} else {
									Toast.makeText(mContext, "没有更多的视频了", Toast.LENGTH_SHORT).show();
								}

								searchResultTopString.setText(getSearchResultTopString());
							}

							setShow(hasResult, hasUGC);
							success = true;

							// On a first page, as after a filter change, focus goes to the show
							// grid when there are shows, otherwise to the first video cell.
							if (info.ugcPageRequestedIndex <= 1) {// 切换筛选时，自动获取焦点
								if (hasResult) {
									viewpager_result.requestFocus();
								} else {
									if (hasUGC && layout_search_ugc.getChildCount() > 0) {
										ViewGroup row = (ViewGroup) layout_search_ugc.getChildAt(0);
										if (row.getChildCount() > 0) {
											ViewGroup container = (ViewGroup) row.getChildAt(0);
											container.requestFocus();
										}
									}
								}
							}
						}
					} catch (Exception e) {
						loadingFinish();
						hasUGC = false;

						if (info.ugcPageRequestedIndex <= 1) {
							layout_search_ugc.setVisibility(View.INVISIBLE);
						} else {
							Toast.makeText(mContext, "没有更多的视频了", Toast.LENGTH_SHORT).show();
						}

						Logger.d(TAG, "---UGC--- : null");

					}
					// The guard is released after the success, empty and exception paths alike,
					// allowing the next prefetch.
					shouldNotInterruptWhileSearching = false;
					mSoku.ugcSearchfinsh(success);
				}

				@Override
				public void onFailed(String failReason) {
					if (serial != mUgcRequestSerial) {
						return;
					}
					loadingFinish();
					hasUGC = false;
					shouldNotInterruptWhileSearching = false;

					// A failed first page hides the table, rebuilds the header without a video
					// count and shows the network dialog; a failed later page only shows the
					// toast.
					if (info.ugcPageRequestedIndex <= 1) {
						layout_search_ugc.setVisibility(View.INVISIBLE);

						mSearchResultTitle2.setText("");
						searchResultTopString.setText(getSearchResultTopString());
						showNetworkErrorDialog();
					} else {
						Toast.makeText(mContext, "没有更多的视频了", Toast.LENGTH_SHORT).show();
					}

					Logger.d(TAG, "---UGC--- : null");
					mSoku.ugcSearchfinsh(false);
				}
			}, SearchResult4Video.class);
		}

	}

	/**
	 * Joins the keyword, show-count and video-count texts: with keyword K, show text S and video
	 * text V it gives "K   S/V", or "K   V" when S is empty.
	 */
	private CharSequence getSearchResultTopString() {
		StringBuilder sb = new StringBuilder();
		String keywordText = mSearchResultTitle.getText().toString();
		String showCountText = mSearchResultTitle1.getText().toString();
		String videoCountText = mSearchResultTitle2.getText().toString();
		if (!TextUtils.isEmpty(keywordText)) {
			sb.append(keywordText);
			sb.append("   ");
		}

		if (!TextUtils.isEmpty(showCountText)) {
			sb.append(showCountText);

			if (!TextUtils.isEmpty(videoCountText)) {
				sb.append("/");
				sb.append(videoCountText);
			}
		} else {
			if (!TextUtils.isEmpty(videoCountText)) {
				sb.append(videoCountText);
			}
		}

		SpannableString ss = new SpannableString(sb.toString());
		// The keyword part is white and the rest light grey; an empty keyword gives a zero-length
		// first span, so the whole line is grey.
		ss.setSpan(new ForegroundColorSpan(0xffffffff), 0, mSearchResultTitle.getText().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(0xffbbbbbb), mSearchResultTitle.getText().length(), ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops background drawables and empties the result lists held by the response objects.
		if (layoutBg != null) {
			layoutBg.setBackgroundDrawable(null);
			layoutBg = null;
		}

		if (mLoadingLayout != null) {
			mLoadingLayout.setBackgroundDrawable(null);
			mLoadingLayout = null;
		}

		if (mHotKeywords != null) {
			Youku.clearList(mHotKeywords.results);
		}

		if (mSearchResult != null) {
			Youku.clearList(mSearchResult.results);
		}

		if (mSearchUGC != null) {
			Youku.clearList(mSearchUGC.results);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Handles only the first back press of a key repeat.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mReturnKeyEvent) {
				return true;
			}

			if (isKeyBoardOpen) {
				hideSoftInputFromWindow(mContext, mSearchEdit);
			}

			// 隐藏loading
			if (mLoadingLayout.getVisibility() == View.VISIBLE) {
				loadingFinish();
			}

			// 在搜索结果返回为搜索输入页面
			if (state == STATE_SEARCH_RESULT && !mBackDestroy) {
				changeState(STATE_INPUT);
				cleanUgcDatas(info.keywords, true);
				mInput[0].restoreFocus();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	private synchronized void search(String keywords) {
		// A blank or null keyword clears the field and shows the empty-input hint instead of
		// searching.
		if (keywords != null && !"".equals(keywords.trim())) {
			
			mInput[0].restoreFocus();

			// Opens the result screen with the extra named "keyword" and remembers the text for
			// retry and for the return from settings.
			Intent i = new Intent(this, SearchResultActivity.class);
			i.putExtra("keyword", keywords);
			startActivity(i);

			lastSearch = keywords;

		} else {
			mSearchEdit.setText("");
			mSearchEdit.setHint(Youku.getStr(R.string.tell_input_empty));
		}
	}

	private void getUGC(String keywords) {
		// Uses the dark overlay and asks for the current page, which is 1 right after
		// cleanUgcDatas.
		loading(false);
		excuteSearchVideo(info.ugcPageRequestedIndex);
	}

	private void getResult(String keywords) {
		loading(false);

		Logger.d("testretry", keywords);

		// Starts the show search and the filter request together; the first video page is
		// requested later from the show callback.
		mSearchShowFinished = false;
		mSearchVideoFinished = false;
		excuteSearchShow(keywords);
		excuteSearchVideoFilter();
	}

	private void setShow(boolean hasResult, boolean hasUGC) {
		// The empty-result text shows only when neither shows nor videos exist, the result state
		// is active and the first page is current.
		if (!hasResult && !hasUGC) {
			if (state == STATE_SEARCH_RESULT && info != null && info.ugcPageRequestedIndex <= 1) {
				mSearchEmptyText.setVisibility(View.VISIBLE);
			} else {
				mSearchEmptyText.setVisibility(View.GONE);
			}
		} else {
			mSearchEmptyText.setVisibility(View.GONE);
		}
	}

	/**
	 * 打开软键盘
	 * 
	 * @param context 上下文
	 * @param view 输入框
	 */
	public void openSoftInputFromWindow(Activity context, View view) {

		// The edit field is made focusable again here, since onResume and hideSoftInputFromWindow
		// turn that off.
		mSearchEdit.setFocusable(true);
		mSearchEdit.requestFocus();

		isKeyBoardOpen = true;

		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mSearchEdit, 0);
	}

	/**
	 * 关闭软键盘
	 * 
	 * @param context 上下文
	 * @param view 输入框
	 */
	public void hideSoftInputFromWindow(Context context, View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		IBinder binder = view.getWindowToken();
		// Hides the system keyboard through the view's window token, then makes the field
		// unfocusable and returns focus to the on-screen keyboard.
		inputMethodManager.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);

		isKeyBoardOpen = false;
		mSearchEdit.setFocusable(false);
		mInput[0].restoreFocus();
	}

	private void initListView(final List<String> keyWords, final ListView list) {
		Logger.d("test_keyword", keyWords.toString());

		boolean isHot = false;
		// The hot list always gets the "everyone searches" label; the suggestion list gets a
		// "guess" label when it has entries and a "no related" label when empty.
		if (list.equals(mListView_hot)) {
			isHot = true;
			all_people_search.setText(R.string.all_people_search);
		} else {
			if (keyWords != null && keyWords.size() > 0) {
				all_people_search.setText(R.string.guess_u_search);
			} else {
				all_people_search.setText(R.string.no_related_recommend);
			}
		}
		// The Boolean tag lets the shared click handler tell hot words from suggestions through
		// mHot.
		list.setTag(isHot);
		final PopListAdapter adapter = new PopListAdapter(this, keyWords, isHot);

		list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
				pageRef.tag = "SEARCH_RESULT_VV";
				setCurPageRef(pageRef);

				String keywords = keyWords.get(position);

				if (Util.hasInternet()) {
					mHot = (Boolean) parent.getTag();

					String statString = "热门关键词";
					if (mHot) { // 热门关键词
						statString = "热门关键词";
					} else {// 关键词联想
						statString = "关键词联想";
					}

					// Each list click starts from a fresh info object and cleared shows; a
					// suggestion click also logs its 1-based rank, the picked word and the typed
					// text before the new session starts.
					info = new SearchInfos();
					mSearchResult = null;
					if (!mHot) {
						mSoku.sendKubox(position + 1, keywords, mSearchEdit.getText().toString());
					}
					mKerRef = mHot ? SokuStat.KREF_HOT : SokuStat.KREF_KUBOX;
					mSoku.newSession();
					
					statSearchOpt_Search1(statString);
					search(keywords);
				} else {
					showNoNetworkCancelDialog();
				}

			}
		});
		list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				listLeftRight = true;

				// Marks the first and last item so the key listener can consume up and down there.
				if (position == keyWords.size() - 1) {
					listBottom = true;
				} else {
					listBottom = false;
				}

				if (position == 0) {
					listTop = true;
				} else {
					listTop = false;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				listLeftRight = false;
			}
		});

		list.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					// Right is consumed whenever an item is selected, keeping focus inside the
					// list.
					return listLeftRight;
				} else {
					if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						return listBottom;
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						return listTop;
					}
					return false;
				}
			}
		});

		list.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The highlight selector is shown only while the list has focus.
					list.setSelector(R.drawable.search_button_hover);

				} else {
					list.setSelector(android.R.color.transparent);
				}
			}
		});

		// A list of this type is set to jump back to its first item when it gains focus.
		if (list instanceof ResetSelectionListView) {
			((ResetSelectionListView) list).setShould2TopOnGetFocus(true);
		}

		this.setListVisible(list);
	}

	@Override
	public void onClickDialogRetry() {
		// Retries the full fetch for the last searched keyword.
		getResult(lastSearch);
	}

	@Override
	public void onClickDialogCancel() {

		loadingFinish();
		// If nothing is on screen the input state comes back, and without loaded hot words the
		// screen closes.
		if (layout_search_result.getVisibility() != View.VISIBLE && layout_search_ugc.getVisibility() != View.VISIBLE) {
			changeState(STATE_INPUT);
		}

		if (mHotKeywords == null) {
			finish();
		}
	}

	/**
	 * Word list adapter: the hot list colours its first three rows with fixed colours, and the
	 * suggestion list splits each word into a white and a blue part.
	 */
	private class PopListAdapter extends ArrayAdapter<String> {
		private boolean isHot;

		public PopListAdapter(Context context, List<String> objects, boolean isHot) {
			super(context, R.layout.item_search_hotwords, objects);
			this.isHot = isHot;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TextView tv = (TextView) convertView;
			// Reuses the recycled row when one is given and inflates a new row otherwise.
			tv = (convertView == null) ? (TextView) View.inflate(getContext(), R.layout.item_search_hotwords, null) : tv;

			tv.setText(getItem(position));
			if (isHot) {
				if (position == 0) {
					tv.setTextColor(0xFFFF2020);
				} else if (position == 1) {
					tv.setTextColor(0xFFFF4E10);
				} else if (position == 2) {
					tv.setTextColor(0xFFEE7D2A);
				} else {
					tv.setTextColor(getResources().getColorStateList(R.color.search_pop_list_text));
				}

			} else {
				int count = mSearchEdit.getText().length();
				// The white part spans as many characters as the field holds, capped at the word
				// length; with 3 typed characters and an 8-character word, 0 to 3 is white and 3
				// to 8 blue, based on length only and not on matching text.
				count = count >= tv.getText().toString().length() ? tv.getText().toString().length() : count;

				String text = tv.getText().toString();
				SpannableStringBuilder builder = new SpannableStringBuilder(text);

				ForegroundColorSpan whiteSpan = new ForegroundColorSpan(0xFFFFFFFF);
				ForegroundColorSpan blueSpan = new ForegroundColorSpan(0xFF00A9E6);

				builder.setSpan(whiteSpan, 0, count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.setSpan(blueSpan, count, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				tv.setText(builder);
			}

			return tv;
		}
	}

	/**
	 * Search state shared by the activity and the stat class; filter fields that are null mean
	 * "not chosen" and are logged differently from "0".
	 */
	public class SearchInfos {

		/** 时长 */
		public String seconds;
		public String seconds_end;

		/** 排序 */
		public String ob;

		public String keywords;
		/**
		 * Set to 1 by cleanUgcDatas and to the response page on success; changeState and setShow
		 * treat values of 1 or less as the first page.
		 */
		public int ugcPageRequestedIndex;
		/**
		 * Total video count from the last video response; getSh reports 1 when it is -1.
		 */
		public int totalCount;

		@Override
		public String toString() {
			return "seconds: " + seconds + " econds_end: " + seconds_end + " ob: " + ob;
		}
	}

	/**
	 * { report for searching  }
	 */

	class SokuStat {
		/**
		 * True after newSession until the first getFilterParam call, so the first log of a session
		 * sends empty filter values.
		 */
		private boolean mFirstShowStatistics;
		/**
		 * The search log waits until both the show and the video searches have reported; after
		 * that, each further finish call in the same session sends another log until newSession
		 * resets the flags.
		 */
		private boolean mFirstSearchFinished;
		private boolean mFirstSearchShowFinished;
		private boolean mFirstSearchUgcFinished;
		/**
		 * Session id sent as aaid: a random UUID followed by the current milliseconds, with a
		 * fixed digit prefix if UUID creation throws.
		 */
		private String mAaid;

		public final static int KREF_HOT = 1;
		public final static int KREF_KUBOX = 2;
		public final static int KREF_SEARCH = 3;

		public final static int SH_YES = 1;
		public final static int SH_NO = 0;

		public SokuStat() {
			newSession();
		}

		/**
		 * Starts a new log session: new id, filter reporting set back to its first-log state and
		 * both finish flags cleared.
		 */
		public void newSession() {
			try {
				mAaid = UUID.randomUUID().toString() + System.currentTimeMillis();
			} catch (Exception e) {
				Logger.e(TAG, "", e);
				mAaid = "0123456789" + System.currentTimeMillis();
			}

			mFirstShowStatistics = true;
			mFirstSearchFinished = false;
			mFirstSearchShowFinished = false;
			mFirstSearchUgcFinished = false;

			Logger.d(TAG, "new session");
			Logger.d(TAG, "new aaid: " + mAaid);
		}

		/**
		 * 搜索综合结果完成
		 */
		public void showSearchFinish(boolean success) {
			// Marks the show search as done and tries to send the search log.
			mFirstSearchShowFinished = true;

			Logger.d(TAG, "showSearchFinish: success: " + success);
			performSokuSearchStatistics();
		}

		/**
		 * UGC搜索完成
		 */
		public void ugcSearchfinsh(boolean success) {
			mFirstSearchUgcFinished = true;

			Logger.d(TAG, "ugcSearchfinsh: success: " + success);
			performSokuSearchStatistics();
		}

		/**
		 * 发送联想词日志
		 * 
		 * @param ki - 第几个关联词，显示顺序
		 * @param k - 选中的关键词
		 * @param ok - 原始的关键词
		 */
		public void sendKubox(int ki, String k, String ok) {
			// Encodes the picked and the typed word with the single-argument URLEncoder.encode,
			// which uses the platform default charset.
			String param = "ki=" + ki + "&k=" + URLEncoder.encode(k) + "&ok=" + URLEncoder.encode(ok);
			Logger.d(TAG, "sendKubox: " + param);
			doSendStat(URLContainer.getSokuSearchStatKuBox(param));
		}

		/**
		 * Fire-and-forget send: ETag caching off so every log goes out, no retries, and the
		 * response body is read and dropped.
		 */
		private void doSendStat(String url) {
			HttpIntent i = new HttpIntent(url);
			HttpRequestManager<Void> m = new HttpRequestManager<Void>();
			m.setUseEtagCache(false); // 每次都要发送日志出去
			m.setRetryTimes(0); // 不重试
			m.request(i, new IHttpRequestCallBack<Void>() {

				@Override
				public void onSuccess(HttpRequestManager<Void> httpRequestManager) {
					httpRequestManager.getDataString();
					Logger.d(TAG, "send soku stat successful.");
				}

				@Override
				public void onFailed(String failReason) {
					Logger.d(TAG, "send soku stat fail.");
				}
			});
		}

		private void performSokuSearchStatistics() {
			if (mFirstSearchShowFinished && mFirstSearchUgcFinished) {
				mFirstSearchFinished = true;
			}

			if (mFirstSearchFinished) {
				// Builds the search log from the loaded video count, the current page and the show
				// results held at this moment.
				int total = mAllUGC.size();
				// Size of the last UGC page. 45 items gives 5, 40 gives 20, and 0 also gives 20.
				int size = total % UGC_PAGE_SIZE == 0 ? UGC_PAGE_SIZE : total % UGC_PAGE_SIZE;
				int page = info.ugcPageRequestedIndex;
				int pageSize = size;
				String k = info.keywords;
				int kref = mKerRef;
				int sh = SH_NO;
				int vs = total;
				int ds = 0;

				if (mSearchResult != null) {
					// ds here is the number of shows received, while sendVideoClick is given the
					// server total.
					ds = mSearchResult.results.size();
				}

				sendSearch(info, page, pageSize, k, kref, sh, vs, ds);
			}
		}

		/**
		 * 发送搜索日志
		 * 
		 * @param page - 分页参数，UGC页参数，第一页为1
		 * @param pageSize - 分页参数，UGC页数量
		 * @param k - 关键词
		 * @param kref - 关键词来源
		 * @param sh - 是否针对综合搜索结果展现
		 * @param vs - UGC结果总数
		 * @param ds - 直达区结果总数
		 */
		public void sendSearch(SearchInfos info, int page, int pageSize, String k, int kref, int sh, int vs, int ds) {
			// The sh URL value comes from getSh(info), not from the sh argument; getFilterParam is
			// called here and clears the first-log flag as a side effect.
			String param = "pg=" + page + "&pz=" + pageSize + "&k=" + URLEncoder.encode(k) + "&kref=" + kref + "&sh="
					+ getSh(info) + "&vs=" + vs + "&ds=" + ds + "&" + getFilterParam(info) + "&btype="
					+ URLEncoder.encode(Build.MODEL) + "&brand=" + URLEncoder.encode(Build.BRAND) + "&os=android"
					+ "&os_ver=" + URLEncoder.encode(Build.VERSION.RELEASE) + "&uid="
					+ URLEncoder.encode(TextUtils.isEmpty(Youku.UID) ? "" : Youku.UID) + "&aaid=" + mAaid;
			Logger.d(TAG, "sendSearch: " + param);
			doSendStat(URLContainer.getSokuSearchStatShow(param));
		}

		private String getSh(SearchInfos info) {
			String sh = "0";
			// Reports 1 only when totalCount is -1; a fresh info object has 0, so it reports 0.
			if (info.totalCount == -1)
				sh = "1";
			return sh;
		}

		/**
		 * 综合结果视频点击数
		 * 
		 * @param show
		 * @param dsize - 直达区结果总数
		 * @param pos - 点击内容直达区排名,从1开始
		 * @param vs - UGC结果总数
		 */
		public void sendShowClick(SearchInfos info, Show show, int dsize, int pos, int vs) {
			// Show click log with type 2 and a fixed page of 1; vs is the number of loaded videos.
			String param = "type=2&pid=" + show.pk_odshow + "&pname=" + URLEncoder.encode(show.showname) + "&ds="
					+ dsize + "&pg=1&vs=" + vs;

			sendClick(info, pos, param);
		}

		/**
		 * 搜索UGC视频点击数
		 * 
		 * @param video
		 * @param size - UGC搜索结果个数/每页
		 * @param position - UGC视频点击排名,从1开始
		 * @param page - 分页参数，UGC页参数
		 * @param ds - 综合结果总数
		 */
		public void sendVideoClick(SearchInfos info, Video video, int size, int position, int page, int ds) {
			// Video click log with type 3; a null category is sent as an empty string, and vs here
			// is the size of the last page.
			String param = "type=3&vid=" + video.videoid + "&cid=" + video.cid + "&cats="
					+ URLEncoder.encode(video.cats == null ? "" : video.cats) + "&vs=" + size + "&pg=" + page + "&ds=" + ds;

			sendClick(info, position, param);
		}

		/* 共用方法 */
		private void sendClick(SearchInfos info, int position, String extraParam) {
			// Common suffix for click logs: rank, extra fields, filters, user id, OS version,
			// keyword, sh and session id; an empty keyword or user id is sent as empty.
			String param = "pos=" + position + "&" + extraParam + "&" + getFilterParam(info) + "&uid="
					+ URLEncoder.encode(TextUtils.isEmpty(Youku.UID) ? "" : Youku.UID) + "&os_ver="
					+ URLEncoder.encode(Build.VERSION.RELEASE) + "&k="
					+ (TextUtils.isEmpty(info.keywords) ? "" : URLEncoder.encode(info.keywords)) + "&sh=" + getSh(info)
					+ "&aaid=" + mAaid;
			Logger.d(TAG, "send click: " + param);
			doSendStat(URLContainer.getSokuSearchStatClick(param));
		}

		private String getFilterParam(SearchInfos info) {
			// Both filter values are computed before the flag is cleared, so the first call in a
			// session gives "filter=&seq=" and later calls carry real values.
			String param = "filter=" + getTimefilter(info) + "&seq=" + getOrderFilter(info);
			mFirstShowStatistics = false;
			return param;
		}

		private String getOrderFilter(SearchInfos info) {
			String filter = "";

			try {
				// Order mapping: "6" becomes "3", an empty value becomes "0", and after the first
				// log a null ob becomes empty; so "6" gives "3", "" gives "0" and null gives "".
				filter = TextUtils.isEmpty(info.ob) ? "" : info.ob;
			} catch (Exception e) {
				e.printStackTrace();
			}

			if ("6".equals(filter))
				filter = "3";
			if (TextUtils.isEmpty(filter))
				filter = "0";

			if (mFirstShowStatistics) {
				filter = "";
			} else {
				if (info.ob == null)
					filter = "";
			}
			return filter;
		}

		private String getTimefilter(SearchInfos info) {
			int second = 0;
			try {
				// A null or non-numeric value leaves 0 after the printed exception, so a missing
				// bound counts as 0.
				second = Integer.parseInt(info.seconds);
			} catch (Exception e) {
				e.printStackTrace();
			}

			int second_end = 0;
			try {
				second_end = Integer.parseInt(info.seconds_end);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String filter;
			// Thresholds are in seconds: 3600 gives "4", 1800 gives "3", 600 gives "2", a range
			// from 0 to 600 gives "1", and anything else "0"; for example seconds "1800" gives
			// "3".
			if (second >= 3600) {
				filter = "4"; // >60分钟
			} else if (second >= 1800) {
				filter = "3"; // 30分钟以上
			} else if (second >= 600) {
				filter = "2"; // 10分钟以上
			} else if (second == 0 && second_end == 600) {
				filter = "1"; // 10分钟以内
			} else {
				filter = "0"; // 不限
			}

			// An empty or null start forces "0"; after the first log, both bounds null gives an
			// empty value instead, matching cleanUgcDatas with swapAllData.
			if (TextUtils.isEmpty(info.seconds))
				filter = "0";
			if (mFirstShowStatistics) {
				filter = "";
			} else {
				if (info.seconds == null && info.seconds_end == null)
					filter = "";
			}
			return filter;
		}
	}
}

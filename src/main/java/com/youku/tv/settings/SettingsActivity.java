/*
 * Shows a two-pane settings screen. The left pane is a ListView of headers parsed from a JSON
 * asset; the right pane is a container that shows the fragment named by the selected header.
 * onCreate builds and filters the headers, then shows the initial or restored header. Moving the
 * selection restyles the old and new rows and posts a handler message that swaps the fragment,
 * while a click swaps it directly; the highlighted row view is kept in the ListView's tag.
 * Sub-pages opened through startOptionsFragment or startPropertiesFragment go on a named back
 * stack, and that stack is popped on every header switch.
 */
package com.youku.tv.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.common.wifi.model.AccessPoint;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.logger.utils.Logger;
import com.youku.tv.settings.model.Header;
import com.youku.tv.settings.util.ResourceHelper;
import com.youku.tv.settings.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for item selection so that D-pad movement over the header list alone changes the right
 * pane.
 */
public class SettingsActivity extends FragmentActivity implements AdapterView.OnItemSelectedListener {
	private static final String TAG = SettingsActivity.class.getSimpleName();
	/**
	 * The timestamp is shared by up and down. For example, presses accepted at 1000 ms and
	 * arriving at 1030 ms differ by 30, so the second press is consumed.
	 */
	private final static int MIN_KEY_INTERNAL = 50; // 上下按键的最小间隔时间(ms)
	public final static String STR_CHILDREN = "children";
	/**
	 * Static and so visible to other code; onDestroy resets it to null.
	 */
	public static AccessPoint sConnectingAccessPoint;
	public static String sCancelConnectSSID;
	/**
	 * The suffix is appended to a header's icon name to look up a drawable by name, so icon "wifi"
	 * resolves to "wifi_highlight" or "wifi_normal".
	 */
	private static final String POSTFIX_HIGHLIGHT = "_highlight";
	private static final String POSTFIX_NORMAL = "_normal";
	/**
	 * These are ARGB strings parsed with Color.parseColor: white for a highlighted title, blue for
	 * a normal one.
	 */
	private static final String STR_HIGHLIGHT_COLOR = "#ffffffff";
	private static final String STR_NORMAL_COLOR = "#ff3096ec";
	/**
	 * Every pushed sub-page uses this name, so one inclusive pop in switchToHeaderInner removes
	 * all of them.
	 */
	private final static String BACK_STACK_PROPERTIES = "properties";

	/** 当前选中的 {@link Header} 位置 */
	private int mCurSelectedPosition;

	/**
	 * Bundle key holding the index of mCurHeader in mHeadersList.
	 */
	private static final String TAG_CUR_HEADER = "cur_header";
	/**
	 * The header whose row is styled as highlighted. It is compared by reference with list items
	 * to detect a reselection.
	 */
	private Header mCurHeader;

	/** {@link Header}，列表形式 */
	private ArrayList<Header> mHeadersList = new ArrayList<Header>();

	/** map集合，以Header id 与 Header列表的 索引进行键值对存储内容 */
	protected HashMap<Integer, Integer> mHeaderIndexMap = new HashMap<Integer, Integer>();

	/**
	 * Intent extra giving the list position to open. onCreate defaults it to 0; onNewIntent
	 * defaults it to -1, which keeps the current position.
	 */
	public static final String EXTRA_SHOW_FRAGMENT_ID = "show_fragment_id";

	/**
	 * In onNewIntent, any non-null value here skips the header switch.
	 */
	public static final String EXTRA_SHOW_FRAGMENT = "show_fragment";

	public static final String EXTRA_SHOW_FRAGMENT_ARGUMENTS = "show_fragment_args";

	public static final String EXTRA_SHOW_FRAGMENT_TITLE = "show_fragment_title";

	public static final String EXTRA_SHOW_FRAGMENT_SHORT_TITLE = "show_fragment_short_title";

	/**
	 * Key under which a header is stored in its own fragment arguments, so the fragment can read
	 * it back.
	 */
	public static final String EXTRA_HEADER = "header";

	private static final String TAG_HEADERS = "headers";

	/**
	 * A top-level JSON object whose "children" array holds one object per header.
	 */
	private static final String SETTINGS_HEADER_CONFIG_FILE_NAME = "settings_header_config.json";

	private ListView mHeaderListView;

	private boolean mIsHeaderHasFocus = true; //  {@link SettingsActivity}是否有焦点，属于分层的焦点状态

	/**
	 * The single message code used for deferred header switches.
	 */
	private static final int MSG_SWITCH_HEADER = 100;

	private long mLastKeyDownTime;
	/**
	 * The container that every fragment transaction in this class replaces.
	 */
	private int mPropertiesLayoutId;
	private HeaderAdapter mHeaderAdapter;

	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			Logger.d(TAG, "onKey, keyCode = " + keyCode + "; getAction = " + event.getAction());
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
				long curTime = System.currentTimeMillis();
				if (curTime - mLastKeyDownTime < MIN_KEY_INTERNAL) {
					// 如果2个key down事件时间间隔过短，不处理
					return true;
				}
				mLastKeyDownTime = curTime;
			}

			if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
				long curTime = System.currentTimeMillis();
				if (curTime - mLastKeyDownTime < MIN_KEY_INTERNAL) {
					// 如果2个key down事件时间间隔过短，不处理
					return true;
				}
				mLastKeyDownTime = curTime;
			}

			// RIGHT moves focus toward the right pane, so the current row gets the
			// unfocused-highlight background. The child index is the position minus the first
			// visible one, e.g. position 5 with first visible 3 gives child 2; it is null if the
			// row is scrolled off.
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
				View view = mHeaderListView.getChildAt(mCurSelectedPosition - mHeaderListView.getFirstVisiblePosition());
				if (view != null) {
					view.findViewById(R.id.ll_whole_view).setBackgroundResource(R.drawable.header_item_unfocused_highlight);
				}
			}

			// Returns false so the ListView still performs its normal handling of any key not
			// swallowed above.
			return false;
		}
	};

	/**
	 * Runs deferred header switches on the main thread; a message whose obj is null does nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Header header = (Header) msg.obj;
			if (header != null) {
				onHeaderClick(header);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);

		mHeaderListView = (ListView) findViewById(R.id.lv_setting_header);
		mHeaderListView.setOnItemSelectedListener(this);
		mHeaderListView.setOnKeyListener(mOnKeyListener);

		mPropertiesLayoutId = R.id.fl_property;

		mCurSelectedPosition = getIntent().getIntExtra(EXTRA_SHOW_FRAGMENT_ID, 0);
		getIntent().getStringExtra(EXTRA_SHOW_FRAGMENT);
		Bundle initialArguments = getIntent().getBundleExtra(EXTRA_SHOW_FRAGMENT_ARGUMENTS);

		Logger.d(TAG, "onCreate, initialFragmentId = " + mCurSelectedPosition);
		if (initialArguments == null)
			initialArguments = new Bundle();

		// Must run before the header lookups and adapter below, which all index mHeadersList.
		onBuildHeaders(mHeadersList);

		final boolean savedInstanceStateExists = savedInstanceState != null;
		if (savedInstanceStateExists) {
			// The index comes from onSaveInstanceState. If it is -1 or out of range, no fragment
			// is shown here.
			int index = savedInstanceState.getInt(TAG_CUR_HEADER, -1);
			if (index >= 0 && index < mHeadersList.size()) {
				Header header = mHeadersList.get(index);
				// The header's arguments are replaced by the intent's bundle, and the header puts
				// itself into that bundle.
				header.fragmentArguments = initialArguments;
				header.fragmentArguments.putSerializable(EXTRA_HEADER, header);
				Logger.d(TAG, "setSelectedHeader, savedInstanceState");
				setSelectedHeader(header);
				switchToHeaderInner(header);
			}
		} else if (mHeadersList.size() > 0 && mCurSelectedPosition >= 0) {
			// Indexes the list directly, so the intent's position must lie within the list after
			// filtering.
			Header header = onGetInitialHeader(mCurSelectedPosition);
			header.fragmentArguments = initialArguments;
			Logger.d(TAG, "onCreate, switchToHeader, mCurSelectedPosition = " + mCurSelectedPosition);
			switchToHeader(header);
		}

		Logger.d(TAG, "mHeadersList.size() =  " + mHeadersList.size());
		if (mHeadersList.size() > 0) {
			// The adapter keeps this same list object rather than a copy.
			mHeaderAdapter = new HeaderAdapter(getApplicationContext(), mHeaderListView, mHeadersList);
			mHeaderListView.setAdapter(mHeaderAdapter);
			// The adapter highlights this row once, the first time it is drawn.
			mHeaderAdapter.setCurPosition(mCurSelectedPosition);

			requestFocusByHeaders();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.d(TAG, "onNewIntent");
		// -1 marks a missing extra, which keeps the previous position.
		int position = intent.getIntExtra(EXTRA_SHOW_FRAGMENT_ID, -1);
		String initialFragment = intent.getStringExtra(EXTRA_SHOW_FRAGMENT);
		Bundle initialArguments = intent.getBundleExtra(EXTRA_SHOW_FRAGMENT_ARGUMENTS);
		if (position != -1) {
			mCurSelectedPosition = position;
		}
		Logger.d(TAG, "onNewIntent,position = " + position + "; mCurSelectedPosition = " + mCurSelectedPosition);

		if (initialArguments == null)
			initialArguments = new Bundle();

		// Clearing mCurHeader and the list tag lets the redraw below highlight the row at the new
		// position afresh.
		if (initialFragment == null) {
			mCurHeader = null;
			mHeaderListView.setTag(null);
			Header header = mHeadersList.get(mCurSelectedPosition);
			header.fragmentArguments = initialArguments;
			Logger.d(TAG, "onNewIntent, switchToHeader, header, mCurSelectedPosition = " + mCurSelectedPosition);
			switchToHeader(header);
			// Resets the adapter's one-shot highlight and redraws so getView restyles the new
			// current row.
			mHeaderAdapter.setCurPosition(mCurSelectedPosition);
			mHeaderAdapter.notifyDataSetChanged();
		}

		Logger.d(TAG, "onNewIntent, requestFocusByHeaders");
		requestFocusByHeaders();

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		int position = savedInstanceState.getInt(TAG_CUR_HEADER);
		Logger.d(TAG, "onRestoreInstanceState,position = " + position);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Logger.d(TAG, "onSaveInstanceState");
		// 当执行到这里时，不管定格在哪个Fragment里了，mIsHeaderHasFocus都应该置为true
		setHeaderHasFocus(true);
		// The index is saved only if mCurHeader is still in the list; otherwise a recreated
		// activity reads -1 and shows no fragment.
		if (mHeadersList.size() > 0 && mCurHeader != null) {
			int index = mHeadersList.indexOf(mCurHeader);
			if (index >= 0) {
				outState.putInt(TAG_CUR_HEADER, index);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mHeaderAdapter != null) {
			// release clears the list the adapter holds, which is this activity's mHeadersList.
			mHeaderAdapter.release();
			mHeaderAdapter = null;
		}

		mHeaderIndexMap.clear();
		mHeaderIndexMap = null;
		mHeaderListView = null;
		sConnectingAccessPoint = null;
		mCurHeader = null;
		mCurSelectedPosition = 0;
	}

	/**
	 * Loading must come first, since filtering works on resolved title resource ids.
	 */
	private void onBuildHeaders(List<Header> target) {
		loadHeadersFromConfigJson(SETTINGS_HEADER_CONFIG_FILE_NAME, target);
		updateHeaderList();
	}

	private void loadHeadersFromConfigJson(String fileName, List<Header> target) {
		String jsonStr = Utils.getJsonFromFile(this, fileName);
		// A missing or empty asset leaves target unchanged, so no header or adapter is created.
		if (TextUtils.isEmpty(jsonStr)) {
			return;
		}

		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			if (jsonObj != null) {
				/** 解析 Json 文件中的 "children" 节点的内容，解析出来的是该节点下的所有item的信息 */
				JSONArray jsonArr = jsonObj.optJSONArray(STR_CHILDREN);
				int size;
				if (jsonArr != null && (size = jsonArr.length()) > 0) {
					// On a JSONException, headers parsed before the failing item stay in target
					// and the rest are skipped.
					for (int i = 0; i != size; i++) {
						/** 对 children 下的每一个item的信息解析，解析出来的就是每一个配置选项，例如 WiFi、 系统升级等 */
						JSONObject itemJsonObj = (JSONObject) jsonArr.get(i);
						Header header = new Header();
						header.parseJson(itemJsonObj);
						updateHeader(header);
						target.add(header);
						// Maps the header id, cast to int, to its index in the JSON array; indices
						// are taken before any filtering.
						mHeaderIndexMap.put((int) header.id, i);
					}
				}
			}
		} catch (JSONException e) {
			Logger.d(TAG, "updateHeader, JSONException = " + e);
		}
		Logger.d(TAG, "updateHeader, headers.size = " + target.size());
	}

	/**
	 * Each call resolves a resource name from the JSON into a string resource id via
	 * ResourceHelper.
	 */
	private void updateHeader(Header header) {
		header.titleRes = ResourceHelper.getStringId(getApplicationContext(), header.title);
		header.defValueRes = ResourceHelper.getStringId(getApplicationContext(), header.defValue);
		header.preferenceKeyRes = ResourceHelper.getStringId(getApplicationContext(), header.preferenceKey);
		header.switchTitleRes = ResourceHelper.getStringId(getApplicationContext(), header.switchTitle);
		Logger.d(TAG, "updateHeader, titleRes = " + header.titleRes + " icon = " + header.icon + " preferenceKeyRes = " + header.preferenceKeyRes + " switchTitleRes = "
				+ header.switchTitleRes);
	}

	private void updateHeaderList() {
		if (mHeadersList.size() <= 0) {
			return;
		}

		// When this app is not the home app, the WiFi and weather headers are removed. They are
		// matched by comparing resolved title text.
		if (!Utils.isCurrentAppHome(getApplicationContext())) {
			Iterator<Header> ir = mHeadersList.iterator();
			while (ir.hasNext()) {
				Header item = ir.next();
				if (YoukuTVBaseApplication.getStr(item.titleRes).equals(YoukuTVBaseApplication.getStr(R.string.header_wifi))
						|| YoukuTVBaseApplication.getStr(item.titleRes).equals(YoukuTVBaseApplication.getStr(R.string.header_weather))) {
					// Removes through the iterator so the list can change while it is being
					// walked.
					ir.remove();
				}
			}
		}
	}

	private Header onGetInitialHeader(int position) {
		return mHeadersList.get(position);
	}

	/**
	 * Ensures an arguments bundle exists, stores the header in it, replaces the fragment, and then
	 * records the selection.
	 */
	private void switchToHeader(Header header) {
		Logger.d(TAG, "switchToHeader, header");
		if (header.fragmentArguments == null) {
			header.fragmentArguments = new Bundle();
		}
		header.fragmentArguments.putSerializable(EXTRA_HEADER, header);
		Logger.d(TAG, "switchToHeader, setSelectedHeader");
		switchToHeaderInner(header);
		setSelectedHeader(header);
	}

	private void setSelectedHeader(Header header) {
		mCurHeader = header;
		int index = mHeadersList.indexOf(header);
		Logger.d(TAG, "setSelectedHeader, index = " + index);
		// If the header is not in the list, choices are cleared and mCurSelectedPosition keeps its
		// old value.
		if (index >= 0) {
			mCurSelectedPosition = index;
			mHeaderListView.smoothScrollToPosition(index);
		} else {
			mHeaderListView.clearChoices();
		}
	}

	private void switchToHeaderInner(Header header) {
		// Drops every pushed sub-page, so Back cannot return into a page from a previous header.
		getSupportFragmentManager().popBackStack(BACK_STACK_PROPERTIES, FragmentManager.POP_BACK_STACK_INCLUSIVE);

		// header.fragment is a class name. The arguments bundle is attached before the fragment is
		// placed in the container.
		Fragment f = Fragment.instantiate(this, header.fragment, header.fragmentArguments);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.replace(mPropertiesLayoutId, f);
		// Allowing state loss lets a switch posted through the handler commit even after
		// onSaveInstanceState.
		transaction.commitAllowingStateLoss();

	}

	/**
	 * With push true, the page joins the properties back stack and Back returns to the previous
	 * page; with push false, it replaces the current page in place.
	 */
	public void startOptionsFragment(Fragment fragment, boolean push) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(mPropertiesLayoutId, fragment);

		if (push) {
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.addToBackStack(BACK_STACK_PROPERTIES);
		} else {
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}
		transaction.commitAllowingStateLoss();
	}

	public void startPropertiesFragment(String fragmentName, Bundle args, int titleRes, CharSequence titleText,
			Fragment resultTo, int resultRequestCode) {
		Fragment f = Fragment.instantiate(this, fragmentName, args);
		// A target lets the new fragment deliver results to resultTo under resultRequestCode.
		if (resultTo != null) {
			f.setTargetFragment(resultTo, resultRequestCode);
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(mPropertiesLayoutId, f);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(BACK_STACK_PROPERTIES);
		transaction.commitAllowingStateLoss();
	}

	public boolean isHeaderHasFocus() {
		return mIsHeaderHasFocus;
	}

	public void setHeaderHasFocus(boolean isFocus) {
		mIsHeaderHasFocus = isFocus;
	}

	/**
	 * Focuses the list, selects the current position, and restyles the row held in the list tag.
	 * The styling is skipped if that tag or mCurHeader is null.
	 */
	public void requestFocusByHeaders() {
		mHeaderListView.requestFocus();

		mHeaderListView.setSelection(mCurSelectedPosition);

		View view = (View) mHeaderListView.getTag();
		changeBackgroundAndSize(view, mCurHeader, true);
	}

	/** 根据焦点状态改变背景与标题大小 */
	private void changeBackgroundAndSize(View childHeaderView, Header header, boolean isHighlight) {
		Logger.d(TAG, "changeBackgroundAndSize");
		if (header == null || childHeaderView == null) {
			return;
		}

		Logger.d(TAG, "changeBackgroundAndSize, header.icon = " + header.icon + " highlight = " + isHighlight);

		LinearLayout llWholeView = (LinearLayout) childHeaderView.findViewById(R.id.ll_whole_view);
		TextView title = (TextView) childHeaderView.findViewById(R.id.tv_header_title);
		TextView icon = (TextView) childHeaderView.findViewById(R.id.tv_icon);

		// Highlighted rows get the focused background, px40 white text and the _highlight icon;
		// normal rows get no background, px32 blue text and the _normal icon.
		if (isHighlight) {
			llWholeView.setBackgroundResource(R.drawable.header_item_focused_highlight);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimensionPixelSize(R.dimen.px40));
			title.setTextColor(Color.parseColor(STR_HIGHLIGHT_COLOR));
			if (!TextUtils.isEmpty(header.icon)) {
				icon.setBackgroundResource(ResourceHelper
						.getDrawableId(getApplicationContext(), header.icon + POSTFIX_HIGHLIGHT));
			}
		} else {
			llWholeView.setBackgroundDrawable(null);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimensionPixelSize(R.dimen.px32));
			title.setTextColor(Color.parseColor(STR_NORMAL_COLOR));
			if (!TextUtils.isEmpty(header.icon)) {
				icon.setBackgroundResource(ResourceHelper
						.getDrawableId(getApplicationContext(), header.icon + POSTFIX_NORMAL));
			}
		}
	}

	public void onHeaderClick(Header header) {
		Logger.d(TAG, "onHeaderClick, switchToHeader");
		// A header with no fragment class name is ignored.
		if (header.fragment != null) {
			switchToHeader(header);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Logger.d(TAG, "onItemSelected, position = " + position);
		setHeaderHasFocus(true);
		if (mHeaderAdapter != null) {
			Object object = mHeaderAdapter.getItem(position);
			if (object instanceof Header) {
				// Reselecting the current header does nothing. Otherwise the old row in the tag is
				// unstyled and the new row is styled and stored.
				if (object != mCurHeader) {
					changeBackgroundAndSize((View) mHeaderListView.getTag(), mCurHeader, false);
					mCurHeader = (Header) object;
					mHeaderListView.setTag(view);
					changeBackgroundAndSize(view, mCurHeader, true);
					// Removes pending switches, so only the newest selection in a burst of moves
					// reaches the handler and its fragment is created.
					mHandler.removeMessages(MSG_SWITCH_HEADER);
					sendHeaderMessage((Header) object, 0);
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Posts a message carrying the header to the handler, which runs onHeaderClick after
	 * delayMillis.
	 */
	private void sendHeaderMessage(Header header, int delayMillis) {
		Message msg = mHandler.obtainMessage(MSG_SWITCH_HEADER);
		msg.obj = header;
		mHandler.sendMessageDelayed(msg, delayMillis);
	}

	/**
	 * Binds header rows; its fields shadow the activity's mHeadersList and mCurSelectedPosition.
	 */
	private class HeaderAdapter extends BaseAdapter {

		private final int TAG_DATA = R.id.tag_data;
		private int INVALID_POSITION = -1;
		private LayoutInflater mInflater;

		private ArrayList<Header> mHeadersList = new ArrayList<Header>();
		private int mCurSelectedPosition;
		private ListView mListView;

		public HeaderAdapter(Context context, ListView listView, List<Header> headersList) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Stores the caller's list object itself, which is assumed to be an ArrayList.
			mHeadersList = (ArrayList<Header>) headersList;
			mListView = listView;
		}

		public void setCurPosition(int position) {
			mCurSelectedPosition = position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.setting_header_item, parent, false);
			}

			Header header = (Header) getItem(position);
			TextView titleTv = (TextView) convertView.findViewById(R.id.tv_header_title);
			Logger.d(TAG, "getView, titleRes = " + header.titleRes + " iconRes = " + header.iconRes);
			titleTv.setText(header.titleRes);
			// The highlight is one-shot: after the current row is drawn, the position becomes -1,
			// so recycled views drawn later at that position come out normal.
			if (mCurSelectedPosition != position) {
				changeBackgroundAndSize(convertView, header, false);
			} else {
				mListView.setTag(convertView);
				changeBackgroundAndSize(convertView, header, true);
				mCurSelectedPosition = INVALID_POSITION;
			}

			// The header is stored on the view so that the click listener reads the header of the
			// row as last bound, even after the view is recycled.
			convertView.setTag(TAG_DATA, header);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Header curHeader = (Header) v.getTag(TAG_DATA);
					// Clicking the current header does nothing; any other header is restyled and
					// switched at once, without the handler.
					if (curHeader != mCurHeader) {
						changeBackgroundAndSize((View) mHeaderListView.getTag(), mCurHeader, false);
						mCurHeader = curHeader;
						mHeaderListView.setTag(v);
						changeBackgroundAndSize(v, mCurHeader, true);
						onHeaderClick(curHeader);
					}
				}
			});
			return convertView;
		}

		@Override
		public int getCount() {
			return mHeadersList.size();
		}

		@Override
		public Object getItem(int position) {
			return mHeadersList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position.
			return position;
		}

		/**
		 * Invalidates the data, then clears and drops the shared list and the inflater.
		 */
		public void release() {
			notifyDataSetInvalidated();
			mHeadersList.clear();
			mHeadersList = null;
			mInflater = null;
		}
	}

}

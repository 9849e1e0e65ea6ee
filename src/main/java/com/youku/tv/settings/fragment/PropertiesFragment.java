/*
 * Shows the second-level settings page for one Header: an optional top on/off switch row above a
 * list of child property rows. onCreate reads the Header from the fragment arguments, and
 * onCreateView wires the views, so it must run before onResume. onResume loads the switch state
 * from preferences, paints it and builds the list adapter when the list should show. Clicks toggle
 * and persist switch values or open child fragments. Row highlighting is tracked by hand through
 * the ListView's tag (the highlighted row view), mCurSelectedPosition and SettingsActivity's
 * header-focus flag, which the focus, selection, key and pre-draw callbacks all read and update.
 */
package com.youku.tv.settings.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.logger.utils.Logger;
import com.youku.tv.settings.R;
import com.youku.tv.settings.SettingsActivity;
import com.youku.tv.settings.model.Header;
import com.youku.tv.settings.stubs.ISwitchMultiScreenCallback;
import com.youku.tv.settings.stubs.ISwitchMultiScreenStub;
import com.youku.tv.settings.util.Utils;
import com.youku.tv.settings.util.YouKuMap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is itself the click, item-click, focus, pre-draw and selection listener, so one set
 * of callbacks serves both the top switch row and the list, telling them apart by view id where
 * needed.
 */
public class PropertiesFragment extends SettingBaseListFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        View.OnFocusChangeListener, ViewTreeObserver.OnPreDrawListener, AdapterView.OnItemSelectedListener {
    private static final String TAG = PropertiesFragment.class.getSimpleName();
    private Header mHeader;
    private PropertiesAdapter mPropertiesAdapter;
    /**
     * Child headers shown as list rows, taken from the header's propertyList; the same list object
     * is handed to each new PropertiesAdapter.
     */
    private ArrayList<Header> mPropertiesList;
    private RelativeLayout mTopSwitchBackgroundLayout;
    private TextView mTopSwitchLabelView;
    private LinearLayout mTopSwitchLayout;
    /**
     * Resolved text of the header's switchTitleRes; null or empty means this page has no top
     * switch, and equality against resource strings selects the power-boot and multi-screen
     * special cases.
     */
    private String mSwitchTitle;
    /**
     * In-memory switch state: loaded in onResume, flipped in onClick, and written back by
     * saveSwitchData after each click and in onPause.
     */
    private boolean mIsSwitchOn;
    private ListView mPropertiesListView;
    private Toast mToast;

    /**
     * Last selected or clicked row; POSITION_INVALID means none, which lets onPreDraw force row 0
     * and tells onResume there is nothing to restore.
     */
    private int mCurSelectedPosition = -1;
    private static final int POSITION_INVALID = -1;
    private static final String STR_HIGHLIGHT_COLOR = "#ffffffff";
    private static final String STR_NORMAL_COLOR = "#ff828fa7";
    private static final String TOAST_SWITCH_ON = "开关已打开（部分设备不支持）";
    private static final String TOAST_SWITCH_OFF = "开关已关闭";

    /*only for multi screen switch*/
    public static ISwitchMultiScreenStub switchMultiscreen;
    /**
     * Tips panel made visible only when the switch title is the multi-screen switch string.
     */
    private LinearLayout mMultiScreenTipsLl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mHeader and mPropertiesList stay unset.
        Bundle args = getArguments();
        if (args != null) {
            mHeader = (Header) args.getSerializable("header");
            // Only a positive switchTitleRes gives the page a top switch; otherwise mSwitchTitle
            // stays null and the switch row is hidden in onCreateView.
            if (mHeader != null && mHeader.switchTitleRes > 0) {
                mSwitchTitle = YoukuTVBaseApplication.getStr(mHeader.switchTitleRes);
            }
            mPropertiesList = (ArrayList<Header>) mHeader.propertyList;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView");
        View v = inflater
                .inflate(R.layout.fragment_properties, container, false);
        mTopSwitchLayout = (LinearLayout) v.findViewById(R.id.ll_top);
        // The switch row shares the key listener with the list, so D-pad left or back leaves the
        // page from either place.
        mTopSwitchLayout.setOnClickListener(this);
        mTopSwitchLayout.setOnFocusChangeListener(this);
        mTopSwitchLayout.setOnKeyListener(mOnKeyListener);
        mTopSwitchBackgroundLayout = (RelativeLayout) v.findViewById(R.id.rl_highlight_background);

        mTopSwitchLabelView = (TextView) (TextView) mTopSwitchLayout.findViewById(R.id.tv_property_switch_title);
        mTopSwitchLabelView.setText(mSwitchTitle);

        mPropertiesListView = (ListView)v.findViewById(R.id.lv_property_list);
        mPropertiesListView.setOnItemClickListener(this);
        mPropertiesListView.setOnFocusChangeListener(this);
        mPropertiesListView.setOnItemSelectedListener(this);
        mPropertiesListView.setOnKeyListener(mOnKeyListener);
        // The pre-draw hook selects row 0 when the list gains focus with no remembered position;
        // it is removed again in onDestroyView.
        mPropertiesListView.getViewTreeObserver().addOnPreDrawListener(
                this);
        // The list starts non-focusable so focus lands on the switch row or stays with the header;
        // buildAdatper and onFocusChange make it focusable later.
        mPropertiesListView.setFocusable(false);

		/*only for multi screen switch*/
        mMultiScreenTipsLl = (LinearLayout)v.findViewById(R.id.ll_multi_screen_tips);

        // Without a switch row, up-navigation from the list is pointed at the list itself so focus
        // cannot move above it.
        if (TextUtils.isEmpty(mSwitchTitle)) {
            mTopSwitchLayout.setVisibility(View.GONE);
            mPropertiesListView.setNextFocusUpId(R.id.lv_property_list);
        } else {
            //only for multi screen switch
            if (mSwitchTitle.equals(YoukuTVBaseApplication.getStr(R.string.multi_screen_switch))) {
                mMultiScreenTipsLl.setVisibility(View.VISIBLE);

                // For the multi-screen switch the tips panel is pushed down by the px256 dimension
                // as a top margin.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMultiScreenTipsLl.getLayoutParams();
                params.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.px256), 0, 0);
                mMultiScreenTipsLl.setLayoutParams(params);
            }
        }

        // When this app is the current home, the power-boot switch row is hidden; buildAdatper
        // covers the opposite case and hides the list instead when the app is not home.
        if(Utils.isCurrentAppHome(getActivity())&& (!TextUtils.isEmpty(mSwitchTitle)
                && mSwitchTitle.equals(YoukuTVBaseApplication.getStr(R.string.launch_options_power_boot_switch)))){
            mTopSwitchLayout.setVisibility(View.GONE);
            mPropertiesListView.setNextFocusUpId(R.id.lv_property_list);
        }

        // Compares resolved title strings, so the weather-source label appears only on the weather
        // header page.
        if(YoukuTVBaseApplication.getStr(mHeader.titleRes).equals(YoukuTVBaseApplication.getStr(R.string.header_weather))){
            v.findViewById(R.id.tv_weather_source).setVisibility(View.VISIBLE);
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        // The pre-draw listener is removed before super.onDestroyView, and only from a live
        // observer, because a dead ViewTreeObserver throws IllegalStateException on removal.
        ViewTreeObserver observer = mPropertiesListView.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
        super.onDestroyView();
        // Cancels a toast still on screen so it does not outlive the page.
        dismissToast();
        Logger.d(TAG, "onDestroyView");
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh Toast is created on each start; makeToast reuses it and does nothing while it is
        // null, so toasts requested before onStart are dropped.
        mToast = new Toast((SettingsActivity) getActivity());
    }



    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
        // Resume order matters: read the stored state, paint the switch row, then build the list
        // only if showOptionList allows it.
        mIsSwitchOn = isSwitchOn();
        showSwitchTextAndBackground(mIsSwitchOn);
        if (showOptionList(mIsSwitchOn)) {
            // The header flag is clear when focus was inside this page, for example after
            // returning from a child fragment opened by onItemClick, so the earlier selection is
            // restored and the list refocused.
            if (!((SettingsActivity) getActivity()).isHeaderHasFocus()) {
                mPropertiesListView.setSelection(mCurSelectedPosition); // 如果selectedItem存在，此处回到上一次的选中状态位置
                mPropertiesListView.requestFocus();
            } else { // 表示是从列表进入的Fragment
                // Entered from the first-level header list: while the switch row is shown the list
                // stays non-focusable so the switch row takes focus first, and the stored position
                // is dropped.
                if (mTopSwitchLayout.getVisibility() == View.VISIBLE) {
                    Logger.d(TAG, "onResume, mPropertiesListView,  setFocusable false");
                    mPropertiesListView.setFocusable(false);
                }
                mCurSelectedPosition = POSITION_INVALID;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause");
        dismissToast();
        // Persists the switch value every time the page is paused.
        saveSwitchData();
    }

    /**
     * With no switch title the page counts as on, so the list always shows; otherwise the stored
     * value (key from preferenceKeyRes, default from defValueRes) must equal the
     * lib_option_value_on string, and null or any other value means off.
     */
    private boolean isSwitchOn() {
        boolean isOn = true;
        if (!TextUtils.isEmpty(mSwitchTitle)) {
            String preSavedValue = YoukuTVBaseApplication.getPreferenceString(YoukuTVBaseApplication.getStr(mHeader.preferenceKeyRes),
                    YoukuTVBaseApplication.getStr(mHeader.defValueRes));
            if (preSavedValue == null || !preSavedValue.equals(YoukuTVBaseApplication.getStr(R.string.lib_option_value_on))) {
                isOn = false;
            }
        }
        return isOn;
    }

    /**
     * The list is built when the switch is on, when there is no switch title, or for the
     * power-boot switch regardless of state; when it returns false the current list and adapter
     * are left as they are.
     */
    protected boolean showOptionList(boolean isSwitchOn) {
        if (isSwitchOn || mSwitchTitle == null
                || mSwitchTitle.equals(YoukuTVBaseApplication.getStr(R.string.launch_options_power_boot_switch))) {
            // An empty list is reloaded from the header's propertyList before the adapter is
            // rebuilt.
            if (mPropertiesList.size() > 0) {
                Logger.d(TAG, "showOptionList, isSwitchOn, size() > 0");
            } else {
                Logger.d(TAG, "showOptionList, isSwitchOn, onBuildHeaders");
                mPropertiesList = (ArrayList<Header>) mHeader.propertyList;
            }
            buildAdatper();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each call creates a new adapter (every resume and every switch click), so rows are rebound
     * from preferences and the list is made visible and focusable.
     */
    protected void buildAdatper() {
        Logger.d(TAG, "buildAdatper");
        mPropertiesAdapter = new PropertiesAdapter(YoukuTVBaseApplication.mContext,
                mPropertiesList);
        mPropertiesListView.setAdapter(mPropertiesAdapter);
        mPropertiesListView.setVisibility(View.VISIBLE);
        mPropertiesListView.setFocusable(true);

        // Power-boot switch while the app is not home: the list is hidden and down-navigation from
        // the switch row stays on the switch row, so only the switch itself can be used.
        if(!Utils.isCurrentAppHome(getActivity())&&( !TextUtils.isEmpty(mSwitchTitle)
                && mSwitchTitle.equals(YoukuTVBaseApplication.getStr(R.string.launch_options_power_boot_switch)))){
            mPropertiesListView.setVisibility(View.GONE);
            mPropertiesListView.setFocusable(false);
            mTopSwitchLayout.setNextFocusDownId(R.id.ll_top);
        }
    }

    /**
     * Paints the switch row from a given boolean, unlike changeSwitchTextAndBackground, which
     * flips whatever the row currently shows.
     */
    private void showSwitchTextAndBackground(boolean isSwitchOn) {
        LinearLayout linearLayout = (LinearLayout) mTopSwitchLayout.findViewById(R.id.ll_switch_background);
        TextView onOrOffTextView = (TextView) mTopSwitchLayout.findViewById(R.id.tv_property_switch_on);
        if (isSwitchOn) {
            linearLayout.setBackgroundResource(R.drawable.switch_on);
            onOrOffTextView.setText(R.string.lib_option_title_on);
        } else {
            linearLayout.setBackgroundResource(R.drawable.switch_off);
            onOrOffTextView.setText(R.string.lib_option_title_off);
        }
    }

    /**
     * Writes the on or off value string under the header's preferenceKeyRes key; pages without a
     * switch title write nothing.
     */
    private void saveSwitchData() {
        if (!TextUtils.isEmpty(mSwitchTitle)) {
            String value;
            if (mIsSwitchOn) {
                value = YoukuTVBaseApplication.getStr(R.string.lib_option_value_on);
            } else {
                value = YoukuTVBaseApplication.getStr(R.string.lib_option_value_off);
            }
            YoukuTVBaseApplication.putPreferenceString(YoukuTVBaseApplication.getStr(
                    mHeader.preferenceKeyRes), value);
        }
    }

    /**
     * Registered only on the top switch row (list rows forward to onItemClick instead). The switch
     * is flipped from its displayed label, which becomes mIsSwitchOn; then a toast or the
     * multi-screen stub runs, and finally the value is saved and the list rebuilt.
     */
    @Override
    public void onClick(View v) {
        mIsSwitchOn = changeSwitchTextAndBackground(mTopSwitchLayout);
        if (!TextUtils.isEmpty(mSwitchTitle)) {
            if (mSwitchTitle.equals(YoukuTVBaseApplication.getStr(R.string.launch_options_power_boot_switch))) {
                if (mIsSwitchOn) {
                    makeToast(getActivity(), TOAST_SWITCH_ON);
                } else {
                    makeToast(getActivity(), TOAST_SWITCH_OFF);
                }
				/*only for multi screen switch*/
            } else if(mSwitchTitle.equals(YoukuTVBaseApplication.getStr(R.string.multi_screen_switch))) {
                if (switchMultiscreen != null) {
                    // Read after the flip above, so the stub receives the new label text.
                    TextView onOrOffTextView = (TextView) mTopSwitchLayout.findViewById(R.id.tv_property_switch_on);
                    switchMultiscreen.switchMultiscreen(getActivity(), new ISwitchMultiScreenCallback() {

                        // The stub reports the resulting state; the row is repainted to match it
                        // and disabled until onFreezeTimEnded enables it again.
                        @Override
                        public void onSwitchOccured(boolean isOn) {
                            LinearLayout linearLayout = (LinearLayout) mTopSwitchLayout.findViewById(R.id.ll_switch_background);
                            TextView onOrOffTextView = (TextView) mTopSwitchLayout.findViewById(R.id.tv_property_switch_on);
                            if (isOn) {
                                linearLayout.setBackgroundResource(R.drawable.switch_on);
                                onOrOffTextView.setText(R.string.lib_option_title_on);
                            } else {
                                linearLayout.setBackgroundResource(R.drawable.switch_off);
                                onOrOffTextView.setText(R.string.lib_option_title_off);
                            }
                            mTopSwitchLayout.setEnabled(false);
                        }

                        @Override
                        public void onFreezeTimEnded() {
                            mTopSwitchLayout.setEnabled(true);
                        }
                    }, onOrOffTextView.getText().toString());
                }
            }
        }
        // Saves mIsSwitchOn as flipped by the label, whatever state the multi-screen callback
        // later reports.
        saveSwitchData();
        showOptionList(mIsSwitchOn);
    }

    /**
     * The new state is derived from the displayed label: if it shows lib_option_title_on, the row
     * turns to off and false is returned; any other text turns it on and returns true. It works on
     * both the top switch row and switch rows in the list.
     */
    private boolean changeSwitchTextAndBackground(View view) {
        boolean isOn;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_switch_background);
        TextView onOrOffTextView = (TextView) view.findViewById(R.id.tv_property_switch_on);
        if (YoukuTVBaseApplication.getStr(R.string.lib_option_title_on).equals(onOrOffTextView.getText().toString())) {
            linearLayout.setBackgroundResource(R.drawable.switch_off);
            onOrOffTextView.setText(R.string.lib_option_title_off);
            isOn = false;
        } else {
            linearLayout.setBackgroundResource(R.drawable.switch_on);
            onOrOffTextView.setText(R.string.lib_option_title_on);
            isOn = true;
        }
        return isOn;
    }

    /**
     * Inflates the custom toast layout on every call and shows it through the shared mToast,
     * centered vertically with a horizontal offset of the px90 dimension.
     */
    public void makeToast(Context context, String text) {
        Logger.d(TAG, "properties fragment try to make toast...");
        View view = LayoutInflater.from(context).inflate(R.layout.feedback_toast,
                null);
        ViewGroup layout = (ViewGroup) view;
        TextView textView = (TextView) layout.findViewById(R.id.toast_title);
        textView.setText(text);
        if (mToast != null) {
            mToast.setGravity(Gravity.CENTER_VERTICAL, (int) context
                    .getResources().getDimension(R.dimen.px90), 0);
            mToast.setView(layout);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    private void dismissToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * Applies highlighted or normal styling to whichever known child views the given view
     * contains, skipping ids it lacks, so one method serves text rows, switch rows and the top
     * row. Background and arrow are set only for ids above zero, and colorText must be a form
     * Color.parseColor accepts, such as #ffffffff.
     */
    private void changeBackgroundAndColor(View view, int backgroundResId,
                                          String colorText, int drawableId) {
        LinearLayout highlightBackgroundLayout = (LinearLayout) view
                .findViewById(R.id.ll_highlight_background);
        if (null != highlightBackgroundLayout && backgroundResId > 0) {
            highlightBackgroundLayout
                    .setBackgroundResource(backgroundResId);
        }

        TextView tv_title = (TextView) view.findViewById(R.id.tv_property_title);
        if (null != tv_title) {
            tv_title.setTextColor(Color.parseColor(colorText));
        }

        TextView tv_content = (TextView) view.findViewById(R.id.tv_property_content);
        if (null != tv_content) {
            tv_content.setTextColor(Color.parseColor(colorText));
        }

        ImageView imageView = (ImageView) view
                .findViewById(R.id.iv_right_arrow);
        if (null != imageView && drawableId > 0) {
            imageView.setImageResource(drawableId);
        }

        // Switch rows use a RelativeLayout for the highlight background where text rows use a
        // LinearLayout, so both ids receive the same background.
        RelativeLayout backgroundLayout = (RelativeLayout) view.findViewById(R.id.rl_highlight_background);
        if (null != backgroundLayout && backgroundResId > 0) {
            backgroundLayout.setBackgroundResource(backgroundResId);
        }

        TextView switchTitle = (TextView) view.findViewById(R.id.tv_property_switch_title);
        if (null != switchTitle) {
            switchTitle.setTextColor(Color.parseColor(colorText));
        }

    }

    /**
     * Clears the highlight from the row stored in the list's tag, if any, after the base class
     * reset.
     */
    @Override
    protected void resetToNormalState() {
        Logger.d(TAG, "resetToNormalState");
        super.resetToNormalState();
        View tagView = (View) mPropertiesListView.getTag();
        if (tagView != null) {
            changeBackgroundAndColor(tagView,
                    R.drawable.drawable_00000000,
                    STR_NORMAL_COLOR, R.drawable.right_arrow_normal);
        }
    }

    /**
     * Also called by each row's own click listener with a null parent and id -1, so only position
     * and view are relied on; out-of-range positions are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Logger.d(TAG, "onItemClick, position = " + position + " size = " + mPropertiesList.size());
        if (position >= 0 && position < mPropertiesList.size()){
            mCurSelectedPosition = position;
            ((SettingsActivity) getActivity()).setHeaderHasFocus(false);
            Header header = mPropertiesList.get(position);
            // The adapter's view type decides the action: switch and check rows toggle in place,
            // text rows open a child fragment.
            int headerStyle = mPropertiesAdapter.getItemViewType(position);
            Logger.d(TAG, "onItemClick, headerStyle = " + headerStyle);
            boolean isOn;
            switch (headerStyle) {
                case PropertiesAdapter.SETTING_TYPE_SWITCH:
                case PropertiesAdapter.SETTING_TYPE_CHECK:
                    String value;
                    // Toggles the clicked row's own label and background, then stores the value
                    // under the header's preferenceKey string field.
                    isOn = changeSwitchTextAndBackground(view);
                    if (isOn) {
                        value = YoukuTVBaseApplication.getStr(R.string.lib_option_value_on);
                    } else {
                        value = YoukuTVBaseApplication.getStr(R.string.lib_option_value_off);
                    }
                    YoukuTVBaseApplication.putPreferenceString(header.preferenceKey, value);
                    break;
                case PropertiesAdapter.SETTING_TYPE_TEXT:
                    // A text row with no fragment name does nothing; otherwise the row's header is
                    // passed as the "header" argument, the same key onCreate reads.
                    if (TextUtils.isEmpty(header.fragment)){
                        Logger.d(TAG, "onItemClick, fragment isEmpty ");
                        break;
                    }
                    Logger.d(TAG, "onItemClick, startFragment");
                    Bundle args = new Bundle();
                    args.putSerializable("header", header);
                    startFragment(this, header.fragment, 0, args);
                    break;
            }
        }
    }

    /**
     * Moves the highlight only while focus is inside the list, not on the header or the switch
     * row: the previously tagged row is restored to normal, the new row highlighted and stored as
     * the tag, and its position remembered.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Logger.d(TAG, "onItemSelected, mCurSelectedPosition = " + mCurSelectedPosition + " position = " + position);
        if (!((SettingsActivity) getActivity()).isHeaderHasFocus() && !mTopSwitchLayout.hasFocus()) {
            View tagView = (View) mPropertiesListView.getTag();
            if (tagView != null) {
                changeBackgroundAndColor(tagView,
                        R.drawable.drawable_00000000,
                        STR_NORMAL_COLOR, R.drawable.right_arrow_normal);
            }
            changeBackgroundAndColor(view,
                    R.drawable.drawable_ff3096ec,
                    STR_HIGHLIGHT_COLOR,
                    R.drawable.right_arrow_focused);
            mPropertiesListView.setTag(view);
            mCurSelectedPosition = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Logger.d(TAG, "onFocusChange, hasFocus = " + hasFocus);
		// Switch row gaining focus: it is highlighted, and the list becomes focusable only if it
		// has rows, so D-pad down can reach it.
		if (v.getId() == mTopSwitchLayout.getId()) {
			if (hasFocus) {
				mTopSwitchBackgroundLayout.setBackgroundResource(R.drawable.drawable_ff3096ec);
				mTopSwitchLabelView.setTextColor(getActivity().getResources().getColor(R.color.color_ffffffff));
				Logger.d(TAG, "onFocusChange, mPropertiesListView,  setFocusable true");
				if (mPropertiesList.size() > 0) {
					mPropertiesListView.setFocusable(true);
				}
				((SettingsActivity) getActivity()).setHeaderHasFocus(false);
			} else {
				mTopSwitchBackgroundLayout.setBackgroundResource(R.drawable.drawable_00000000);
				mTopSwitchLabelView.setTextColor(getActivity().getResources().getColor(R.color.color_ff3096ec));
				// Losing focus to something other than the list means focus left the page, so the
				// list turns non-focusable and the header flag is set.
				if (!mPropertiesListView.isFocused()) {
					Logger.d(TAG, "onFocusChange, mPropertiesListView,  setFocusable false");
					mPropertiesListView.setFocusable(false);
					((SettingsActivity) getActivity()).setHeaderHasFocus(true);
				}
			}
		} else if (v.getId() == mPropertiesListView.getId()) {
			// List gaining focus: the tagged row is highlighted, or else getChildAt(0), the first
			// visible child, which need not be adapter position 0.
			if (hasFocus) {
				((SettingsActivity) getActivity()).setHeaderHasFocus(false);
				View tagView = (View) mPropertiesListView.getTag();
				if (tagView == null) {
					tagView = mPropertiesListView.getChildAt(0);
				}
				if (tagView != null) {
					changeBackgroundAndColor(tagView, R.drawable.drawable_ff3096ec, STR_HIGHLIGHT_COLOR, R.drawable.right_arrow_focused);
					mPropertiesListView.setTag(tagView);
				}
				// Without a switch row the list is the only target on the page, so it stays
				// focusable.
				if (mTopSwitchLayout.getVisibility() == View.GONE) {
					mPropertiesListView.setFocusable(true);
				}
			} else {
				// On losing focus the tag is cleared, so the next focus gain starts from the first
				// visible row or the new selection.
				View tagView = (View) mPropertiesListView.getTag();
				if (tagView != null) {
					changeBackgroundAndColor(tagView, R.drawable.drawable_00000000, STR_NORMAL_COLOR, R.drawable.right_arrow_normal);
					mPropertiesListView.setTag(null);
				}
			}
		}
	}

    /**
     * Maps each Header's type string to one of three view types: "text" and "check" by name,
     * anything else as a switch row.
     */
    private class PropertiesAdapter extends ArrayAdapter<Header> {
    	private int INVALID_POSITION = -1;
        public static final int SETTING_TYPE_CHECK = 0;
        public static final int SETTING_TYPE_TEXT = 1;
        public static final int SETTING_TYPE_SWITCH = 2;
        private static final int SETTING_TYPE_COUNT = 3;
        private static final String TYPE_CHECK = "check";
        private static final String TYPE_TEXT = "text";
        private static final String TYPE_SWITCH = "switch";

        private Context mContext;
        private LayoutInflater mInflater;
        private int mCurPosition;
		
        public PropertiesAdapter(Context context, List<Header> objects) {
            super(context, 0, objects);

            mContext = context;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
		
        public void setCurSelectionPosition(int position){
        	mCurPosition = position;
        }

        /**
         * Views are inflated per type on first use and their child views cached in a
         * HeaderViewHolder stored as the view's tag; reuse depends on getItemViewType and
         * getViewTypeCount, so a recycled view always matches its row's type.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            Header header = getItem(position);

            int headerType = getHeaderType(header);
            HeaderViewHolder holder;

            if (convertView == null) {
                holder = new HeaderViewHolder();
                switch (headerType) {
                    case SETTING_TYPE_SWITCH:
                    case SETTING_TYPE_CHECK:
                        view = mInflater.inflate(
                                R.layout.setting_property_item_with_switch,
                                parent, false);
                        holder.switchLabel = (TextView)view.findViewById(R.id.tv_property_switch_title);
                        holder.switchLayout = (LinearLayout) view.findViewById(R.id.ll_switch_background);
                        holder.switchOn = (TextView) view.findViewById(R.id.tv_property_switch_on);
                        break;
                    case SETTING_TYPE_TEXT:
                        view = mInflater.inflate(
                                R.layout.setting_property_item,
                                parent, false);
                        holder.label = (TextView) view.findViewById(R.id.tv_property_title);
                        holder.content = (TextView) view.findViewById(R.id.tv_property_content);
                        break;
                    default:
                        break;
                }
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (HeaderViewHolder) view.getTag();
            }

            // All view fields must be updated every time, because the view may be recycled
            switch (headerType) {
                case SETTING_TYPE_SWITCH:
                case SETTING_TYPE_CHECK:
                    setHeader(holder.switchLabel, header);
                    // A row reads as on only when the stored value maps through SETTING_MAP to the
                    // lib_option_title_on text; an empty or unmapped value shows off.
                    String value = getValueByHeader(header);
                    if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(YouKuMap.SETTING_MAP.get(value)) &&
                            YouKuMap.SETTING_MAP.get(value).equals(YoukuTVBaseApplication.getStr(R.string.lib_option_title_on))) {
                        holder.switchLayout.setBackgroundResource(R.drawable.switch_on);
                        holder.switchOn.setText(R.string.lib_option_title_on);
                    } else {
                        holder.switchLayout.setBackgroundResource(R.drawable.switch_off);
                        holder.switchOn.setText(R.string.lib_option_title_off);
                    }
                    break;
                case SETTING_TYPE_TEXT:
                    setHeader(holder.label, header);
                    String textValue = getValueByHeader(header);
                    // Province and city rows show the stored value as is; other text rows show its
                    // SETTING_MAP display title.
                    if (YoukuTVBaseApplication.getStr(header.titleRes).equals(YoukuTVBaseApplication.getStr(R.string.weather_province))
                            || YoukuTVBaseApplication.getStr(header.titleRes).equals(YoukuTVBaseApplication.getStr(R.string.weather_city))){

                        holder.content.setText(textValue);
                    }else{
                        holder.content.setText(YouKuMap.SETTING_MAP.get(textValue));
                    }
                    break;
                default:
                    break;
            }
            // Each row gets its own click listener capturing the final position, forwarding to
            // onItemClick with a null parent and id -1.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(null, v, position, -1);
                }
            });
            return view;
        }

        /**
         * Null or unrecognized types fall through to SETTING_TYPE_SWITCH because the constants are
         * compared with equals on the constant side.
         */
        int getHeaderType(Header header) {
            if (TYPE_TEXT.equals(header.type)) {
                return SETTING_TYPE_TEXT;
            } else if (TYPE_CHECK.equals(header.type)) {
                return SETTING_TYPE_CHECK;
            } else {
                return SETTING_TYPE_SWITCH;
            }
        }

        @Override
        public int getItemViewType(int position) {
            Header header = getItem(position);
            return getHeaderType(header);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public int getViewTypeCount() {
            return SETTING_TYPE_COUNT;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Sets the title from titleRes; a left icon is applied only when iconRes is positive.
         */
        private void setHeader(TextView title, Header header) {
            title.setText(header.titleRes);

            if (header.iconRes > 0) {
                title.setCompoundDrawablesWithIntrinsicBounds(header.iconRes, 0,
                        0, 0);
            }
        }

        /**
         * Returns an empty string for headers without a preference key resource, otherwise the
         * stored value or the header's default.
         */
        public String getValueByHeader(Header header) {
            if (header.preferenceKeyRes <= 0) {
                return "";
            } else {
                return YoukuTVBaseApplication.getPreferenceString(
                        YoukuTVBaseApplication.getStr(header.preferenceKeyRes),
                        YoukuTVBaseApplication.getStr(header.defValueRes));
            }
        }

        public void release(){
            mInflater = null;
        }

        /**
         * Text rows fill label and content; switch and check rows fill switchLabel, switchLayout
         * and switchOn.
         */
        private class HeaderViewHolder {
            TextView label;
            TextView switchOn;
            LinearLayout highlightLayout;
            LinearLayout switchLayout;
            TextView content;
            TextView switchLabel;
        }
    }

    /**
     * D-pad left on press or back on release leaves the page: the position is reset, list
     * focusability is set for the next entry (non-focusable while the switch row is visible, so
     * entry lands on the switch row), the header flag is set and BackToFirstLevelHeader is called.
     * Those events are consumed; all other keys return false.
     */
    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Logger.d(TAG, "onKey");

            if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN)
                    || (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)){
                mCurSelectedPosition = POSITION_INVALID;
                if (mTopSwitchLayout.getVisibility() == View.VISIBLE) {
                    Logger.d(TAG, "onKey, mPropertiesListView,  setFocusable false");
                    mPropertiesListView.setFocusable(false);
                } else {
                    mPropertiesListView.setFocusable(true);
                }

                ((SettingsActivity) getActivity()).setHeaderHasFocus(true);
                Logger.d(TAG, "onKey, BackToFirstLevelHeader");
                BackToFirstLevelHeader();
                return true;
            }
            return false;
        }
    };

    /**
     * Runs before every draw, but acts only when the list is focused, no position is remembered
     * and focus is not on the header. It then calls ListView's non-public setSelectionInt(0) by
     * reflection to select the first row and records position 0, so later draws skip this until
     * the position is reset to -1.
     */
    @Override
    public boolean onPreDraw() {
        if (mPropertiesListView != null && mPropertiesListView.isFocused()
                && (mCurSelectedPosition == POSITION_INVALID)
                && !((SettingsActivity) getActivity()).isHeaderHasFocus()) {
            try {
                Class<ListView> classType = (Class<ListView>) Class.forName("android.widget.ListView");
                Method[] methods = classType.getDeclaredMethods();
                // Every declared method named setSelectionInt is invoked with 0; any reflection
                // failure is printed and swallowed, and onPreDraw still returns true so drawing
                // continues.
                for (Method method : methods) {
                    if ("setSelectionInt".equals(method.getName())) {
                        method.setAccessible(true);
                        Logger.d(TAG, "onGlobalLayout, invoke");
                        method.invoke(mPropertiesListView, 0);
                        mCurSelectedPosition = 0;
                    }
                }
            } catch (Exception  e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}

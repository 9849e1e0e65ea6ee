/*
 * Runs a TV settings panel with a wifi on/off switch row above a list of access points, with a
 * wired-connection entry pinned first while ethernet is up. onResume reads the radio state and
 * calls showOptionList, which either re-merges the last list or starts a scan through
 * WifiSettingManager.search. The scan callbacks store the results and, on the UI thread, call
 * updateDataList and then buildWifiAdapter: the first merges wifi entries with the wired entry and
 * the connection state shared through SettingsActivity.sConnectingAccessPoint and
 * sCancelConnectSSID, and the second shows the list, the empty text or the loading view. Row
 * highlighting is painted by hand: the list view's tag holds the highlighted row and
 * mLastSelectedAccessPoint its entry, and onItemSelected, onFocusChange and resetToNormalState
 * repaint them. A Handler retries scans while the radio is still off and polls for network
 * availability after a connection completes.
 */
package com.youku.tv.settings.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.common.wifi.WifiSettingManager;
import com.youku.common.wifi.listener.WifiConnectListener;
import com.youku.common.wifi.listener.WifiSearchListener;
import com.youku.common.wifi.model.AccessPoint;
import com.youku.common.wifi.model.ApStatus;
import com.youku.common.wifi.model.ErrorType;
import com.youku.common.wifi.model.SecurityMode;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.Settings;
import com.youku.logger.utils.Logger;
import com.youku.tv.settings.R;
import com.youku.tv.settings.SettingsActivity;
import com.youku.tv.settings.model.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * One instance serves as the switch row's click listener, the list's click and selection listener,
 * the focus listener for both views and the scan callback, so all of these events meet the same
 * fields.
 */
public class WifiFragment extends SettingBaseListFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
View.OnFocusChangeListener, WifiSearchListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = WifiFragment.class.getSimpleName();

    /**
     * ARGB hex strings passed to Color.parseColor in changeBackgroundAndColor: the first for
     * highlighted rows, the second for rows in their normal state.
     */
    private static final String STR_HIGHLIGHT_COLOR = "#ffffffff";
    private static final String STR_NORMAL_COLOR = "#ff828fa7";
    /**
     * Class name handed to startFragment for entries that are not connected inline by onItemClick,
     * that is secured networks, entries already marked CURRENT and the wired entry.
     */
    private static final String WIFI_INFO_FRAGMENT_NAME = "com.youku.tv.settings.fragment.WifiConnectFragment";

    /**
     * Attached to both the switch row and the list, so a left press (acted on at key down) or back
     * (acted on at key up) from either one returns focus to the header column.
     */
    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean ret = false;
            Logger.d(TAG, "onKey, keyCode = " + keyCode);
            if (((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) && (event.getAction() == KeyEvent.ACTION_DOWN))
                    || ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP))) {
                // Forgetting the position means onResume will not restore a stale selection once
                // the header column owns focus.
                mCurSelectedPosition = POSITION_INVALID;

                // While the switch row is shown, the list stays unfocusable so the header moves
                // focus to the switch first; onFocusChange makes the list focusable again once the
                // switch has focus. Without a switch row, the list is the only target and must
                // stay focusable.
                if (mTopSwitchLayout.getVisibility() == View.VISIBLE) {
                    Logger.d(TAG, "onKey, mWifiListview set Focusable false");
                    mWifiListview.setFocusable(false);
                } else {
                    mWifiListview.setFocusable(true);
                }

                ((SettingsActivity)getActivity()).setHeaderHasFocus(true);

                Logger.d(TAG, "onKey, BackToFirstLevelHeader");
                BackToFirstLevelHeader();
                // Returning true consumes the key, so the default left or back handling does not
                // also run.
                ret = true;
            }
            return ret;
        }
    };

    private LinearLayout mTopSwitchLayout;
    private ListView mWifiListview;
    private TextView mNoWifiView;

    private RelativeLayout mTopSwitchBackgroundLayout;
    private TextView mTopSwitchLabelView;

    private RelativeLayout mLoadingLayout;

    private WifiSettingManager mWifiSettingManager;

    /**
     * The merged list on screen. The adapter holds this same reference (see buildWifiAdapter and
     * setDataList), so clearing or refilling it here changes the adapter's data at once.
     */
    private ArrayList<AccessPoint> mAccessPointsList;
    /**
     * The last non-empty scan result. updateDataList changes the status of its entries in place,
     * and an empty or failed scan leaves it as it was.
     */
    private ArrayList<AccessPoint> mSearchAccessPointsList;
    /**
     * Synthetic wired-connection entry built by checkEthenet; it is kept non-null only while the
     * application reports ethernet as connected.
     */
    private AccessPoint mEthenetAccessPoint;
    private WifiAdapter mWifiAdapter;
    private Header mHeader;
    /**
     * Entry painted on the row held in the list view's tag; it is needed to repaint that row in
     * normal colors when the highlight moves or focus leaves.
     */
    private AccessPoint mLastSelectedAccessPoint;


    private String mSwitchTitle;

    /**
     * record user option choice when quit the Activity
     */
    private boolean mIsSwitchOn;

    /**
     * record list selection item, this id background color is highLight color;
     */
    private int mCurSelectedPosition = POSITION_INVALID;

    /**
     * Marks that no list row is remembered; ListView treats -1 as no position.
     */
    private static final int POSITION_INVALID = -1;

    /**
     * Keeps searchWifi from starting a second scan while one is pending; the scan callbacks clear
     * it, and so does switching wifi off.
     */
    private boolean mIsSearching = false;
    /**
     * The loop in updateDataList stops early once this is true. updateDataList resets it to false
     * on entry, so it only affects a merge that is running at that moment.
     */
    private boolean mIsConnectFinished = false;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. Messages
     * are dropped once the activity is gone or finishing, so a late retry or poll never touches
     * dead views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            switch (msg.what) {
            case MSG_SEARCH_WIFI:
                // A retry only starts a scan while no results are held; once a scan has produced
                // entries, later retries do nothing.
                if (mSearchAccessPointsList.size() == 0) {
                    searchWifi();
                }
                break;
            case MSG_CHECK_NETOWRK:
                // Polls the application's network flag: when it is up, a toast is shown and the
                // list is rebuilt, which marks mNewConnectedSSID as CURRENT.
                if (YoukuTVBaseApplication.mCurrNetwork.networkAvailable) {
                    Toast.makeText(getActivity(), "网络连接成功", Toast.LENGTH_SHORT).show();
                    Logger.d(TAG, "updateDataList,网络连接成功");
                    mIsConnectFinished = true;
                    updateDataList();
                    buildWifiAdapter();
                } else {
                    // Reschedules itself every WIFI_CHECK_INTERNAL ms until the network is up;
                    // onPause removes any pending poll.
                    mHandler.sendEmptyMessageDelayed(MSG_CHECK_NETOWRK, WIFI_CHECK_INTERNAL);
                }
                break;
            }
        }
    };
    /**
     * SSID given to the synthetic wired entry. The comparator, the adapter and
     * changeBackgroundAndColor compare against it to pin the entry first and give it ethernet
     * icons.
     */
    public static final String ETHENET = "有线连接";

    private static final int MSG_SEARCH_WIFI = 100;
    /**
     * Delays in milliseconds: 2000 between scan retries while the radio is off, 1000 between
     * network polls.
     */
    private static final int WIFI_SEARCH_INTERNAL = 2000;

    private static final int MSG_CHECK_NETOWRK = 101;
    private static final int WIFI_CHECK_INTERNAL = 1000;

    /**
     * Set when a connection completes, so updateDataList marks that SSID CURRENT even before
     * getSSID reports it. It is cleared on resume and whenever a connect starts or fails.
     */
    private String mNewConnectedSSID;

    public WifiFragment() {
    }

    /**
     * If the radio is not enabled yet, for example just after the switch was turned on, the retry
     * is posted again after 2000 ms. Otherwise one scan starts unless another is already running,
     * and the empty text is swapped for the loading view.
     */
    protected void searchWifi() {
        if (!mWifiSettingManager.isWifiEnabled()) {
            mHandler.sendEmptyMessageDelayed(MSG_SEARCH_WIFI, WIFI_SEARCH_INTERNAL);
        } else {
            if (!mIsSearching) {
                mIsSearching = true;
                mNoWifiView.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                mWifiSettingManager.search(this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate");

        // The arguments carry a Header under "header". A missing header or a zero switchTitleRes
        // leaves mSwitchTitle null, which hides the switch row in onCreateView.
        Bundle bundle = getArguments();

        if (bundle != null) {
            mHeader = (Header) bundle.getSerializable("header");
            if (mHeader != null && mHeader.switchTitleRes > 0) {
                mSwitchTitle = YoukuTVBaseApplication.getStr(mHeader.switchTitleRes);
            }
        }

        // Both lists are created once per fragment instance, not per view, so they outlive a view
        // rebuild and onResume can reuse the last merged list.
        mAccessPointsList = new ArrayList<AccessPoint>();
        mSearchAccessPointsList = new ArrayList<AccessPoint>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView");
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_properties, container, false);

        mTopSwitchLayout = (LinearLayout) v.findViewById(R.id.ll_top);
        mTopSwitchLayout.setOnClickListener(this);
        mTopSwitchLayout.setOnFocusChangeListener(this);
        mTopSwitchLayout.setOnKeyListener(mOnKeyListener);
        // Pointing down-focus at the row itself keeps D-pad down on the switch. buildWifiAdapter
        // retargets it at the list only while the list has rows.
        mTopSwitchLayout.setNextFocusDownId(R.id.ll_top);
        mTopSwitchBackgroundLayout = (RelativeLayout) v.findViewById(R.id.rl_highlight_background);
        mTopSwitchLabelView = (TextView) mTopSwitchLayout.findViewById(R.id.tv_property_switch_title);
        mTopSwitchLabelView.setText(mSwitchTitle);

        if (TextUtils.isEmpty(mSwitchTitle)) {
            mTopSwitchLayout.setVisibility(View.GONE);
        }

        mWifiListview = (ListView) v.findViewById(R.id.lv_property_list);
        mWifiListview.setOnItemClickListener(this);
        mWifiListview.setOnFocusChangeListener(this);
        mWifiListview.setOnKeyListener(mOnKeyListener);
        mWifiListview.setOnItemSelectedListener(this);
        // The list starts hidden and unfocusable; buildWifiAdapter is what makes it visible once
        // there is at least one entry.
        mWifiListview.setFocusable(false);
        mWifiListview.setVisibility(View.GONE);

        mLoadingLayout = (RelativeLayout) v.findViewById(R.id.loading);
        mNoWifiView = (TextView) v.findViewById(R.id.tv_no_data_list);
        mNoWifiView.setText("没有找到无线网络\n请检查您的路由器设置是否正确");
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d(TAG, "onDestroyView");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d(TAG, "onStart");

        // A new manager is built on every start, and onResume, onPause and the click handlers use
        // it, so this must run before them. The current radio state is stored as an on or off
        // value under Settings.SWITCH_WIFI.
        mWifiSettingManager = new WifiSettingManager(YoukuTVBaseApplication.mContext);

        String value;
        if (mWifiSettingManager.isWifiEnabled()) {
            value = YoukuTVBaseApplication.getStr(R.string.lib_option_value_on);
        } else {
            value = YoukuTVBaseApplication.getStr(R.string.lib_option_value_off);
        }
        YoukuTVBaseApplication.putPreferenceString(Settings.SWITCH_WIFI, value);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d(TAG, "onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
        mNewConnectedSSID = null;

        // The switch is set from the real radio state on every resume, not from the saved
        // preference.
        if (mWifiSettingManager.isWifiEnabled()) {
            mIsSwitchOn = true;
        } else {
            mIsSwitchOn = false;
        }
        showSwitchTextAndBackground(mIsSwitchOn);

        // A wired link alone is enough to show the list, with only the wired entry while the radio
        // is off.
        if (mIsSwitchOn || YoukuTVBaseApplication.mCurrNetwork.ethernetConnected) {
            if (mWifiAdapter != null) {
                // Dropping the adapter makes buildWifiAdapter create a new one and call
                // setAdapter, which attaches it to the list view of the current view hierarchy.
                mWifiAdapter = null;
            }
            checkEthenet();
            showOptionList(mIsSwitchOn);

            // When focus was in the list before the pause, the remembered row is selected and the
            // list takes focus again.
            if (!((SettingsActivity)getActivity()).isHeaderHasFocus()) {
                mWifiListview.setFocusable(true);
                mWifiListview.setSelection(mCurSelectedPosition);
                mWifiListview.requestFocus();

            } else {
                if (mTopSwitchLayout.getVisibility() == View.VISIBLE) {
                    mWifiListview.setFocusable(false);
                }
                mCurSelectedPosition = POSITION_INVALID; //update mCurSlectedPosition, so when user click HeaderFragment, then click this list,onItemSelected will update view background
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause");
        // Pending scan retries and network polls are removed so they do not fire while the
        // fragment is paused.
        mHandler.removeMessages(MSG_SEARCH_WIFI);
        mHandler.removeMessages(MSG_CHECK_NETOWRK);

        // Each pause writes the switch state to preferences and applies it to the radio; this
        // reads mHeader.preferenceKeyRes, so a header must have been passed in the arguments.
        saveSwitchData();
    }

    /**
     * The wired entry is created once and reused while the link stays up, so the same object keeps
     * matching in contains checks and in mLastSelectedAccessPoint. It is marked CURRENT with a
     * non-OPEN security mode, so onItemClick opens the info fragment for it.
     */
    private void checkEthenet() {
        if (YoukuTVBaseApplication.mCurrNetwork.ethernetConnected) {
            if (mEthenetAccessPoint == null) {
                mEthenetAccessPoint = new AccessPoint();
                mEthenetAccessPoint.ssid = ETHENET;
                mEthenetAccessPoint.status = ApStatus.CURRENT;
                mEthenetAccessPoint.securityMode = SecurityMode.PSK;
            }
        } else {
            mEthenetAccessPoint = null;
        }
    }

    /**
     * With wifi on and a previous list, the list is re-merged without scanning. With an empty
     * list, the wired entry (if any) is shown at once and a scan is started directly, bypassing
     * the guard in searchWifi. With wifi off, only the wired entry is shown, or the list is
     * hidden.
     */
    protected void showOptionList(boolean isSwitchOn) {
        Logger.d(TAG, "showOptionList");

        if (isSwitchOn) {
            Logger.d(TAG, "showOptionList, isSwitchOn");
            // This branch also applies when the list holds only the wired entry left from a
            // wifi-off pass; in that case the scan comes from the MSG_SEARCH_WIFI retry that
            // onClick posts.
            if (mAccessPointsList.size() > 0) {
                Logger.d(TAG, "showOptionList, size() = " + mAccessPointsList.size());
                updateDataList();//merge ethenet with access point
                buildWifiAdapter();
            } else {//search, meanwhile show the ethenet access point if any
                Logger.d(TAG, "showOptionList, search");
                if (mEthenetAccessPoint == null) {
                    mWifiListview.setVisibility(View.GONE);
                    mTopSwitchLayout.setNextFocusDownId(R.id.ll_top);

                } else {
                    mAccessPointsList.clear();
                    mAccessPointsList.add(mEthenetAccessPoint);
                    buildWifiAdapter();
                }

                mIsSearching = true;
                mLoadingLayout.setVisibility(View.VISIBLE);
                mWifiSettingManager.search(this);
            }
        } else {
            Logger.d(TAG, "showOptionList, isSwitchOff");
            if (mEthenetAccessPoint == null) {
                mWifiListview.setVisibility(View.GONE);
                mTopSwitchLayout.setNextFocusDownId(R.id.ll_top);
            } else {
                mAccessPointsList.clear();
                mAccessPointsList.add(mEthenetAccessPoint);
                buildWifiAdapter();
            }
        }
    }

    /**
     * Sets the switch background and label from a known state; changeSwitchTextAndBackground later
     * reads that label to decide which way to flip.
     */
    private void showSwitchTextAndBackground(boolean isSwitchOn) {
        LinearLayout switchLayout = (LinearLayout) mTopSwitchLayout.findViewById(R.id.ll_switch_background);
        TextView switchOn = (TextView) mTopSwitchLayout.findViewById(R.id.tv_property_switch_on);

        if (isSwitchOn) {
            switchLayout.setBackgroundResource(R.drawable.switch_on);
            switchOn.setText(R.string.lib_option_title_on);
        } else {
            switchLayout.setBackgroundResource(R.drawable.switch_off);
            switchOn.setText(R.string.lib_option_title_off);
        }
    }

    /**
     * Toggles by comparing the label with the "on" title string: on becomes off and anything else
     * becomes on. The returned value is the new state, which makes the visible label the record of
     * the switch.
     */
    private boolean changeSwitchTextAndBackground(View view) {
        LinearLayout switchLayout = (LinearLayout) view.findViewById(R.id.ll_switch_background);
        TextView switchOn = (TextView) view.findViewById(R.id.tv_property_switch_on);

        boolean isOn;
        if (YoukuTVBaseApplication.getStr(R.string.lib_option_title_on).equals(switchOn.getText().toString())) {
            switchLayout.setBackgroundResource(R.drawable.switch_off);
            switchOn.setText(R.string.lib_option_title_off);
            isOn = false;
        } else {
            switchLayout.setBackgroundResource(R.drawable.switch_on);
            switchOn.setText(R.string.lib_option_title_on);
            isOn = true;
        }

        return isOn;
    }

    /**
     * Persists the on or off value under the header's own preference key and turns the radio on or
     * off to match.
     */
    private void saveSwitchData() {
        String switchStr;
        if (mIsSwitchOn) {
            switchStr = YoukuTVBaseApplication.getStr(R.string.lib_option_value_on);
        } else {
            switchStr = YoukuTVBaseApplication.getStr(R.string.lib_option_value_off);
        }
        YoukuTVBaseApplication.putPreferenceString(YoukuTVBaseApplication.getStr(mHeader.preferenceKeyRes), switchStr);

        mWifiSettingManager.setWifiEnable(mIsSwitchOn);
    }

    @Override
    public void onSearchWifiSuccess(List<AccessPoint> results) {
        //store the search results, then merge them with the ethenet access point on the UI thread
        Logger.d(TAG, "onSearchWifiSuccess");
        mIsSearching = false;
        // Any pending connect marker is dropped when scan results arrive, so the next merge turns
        // entries that are still CONNECTING back to ENABLED.
        SettingsActivity.sConnectingAccessPoint = null;
        // A null or empty result keeps the previous scan list.
        if (results != null && results.size() > 0) {
            Logger.d(TAG, "onSearchWifiSuccess");
            if (mSearchAccessPointsList != null) {
                mSearchAccessPointsList.clear();
            }

            // Replaces each level with a bucket from 0 to 3, once per scan.
            // getAccessPointSignalRes picks its icons from that bucket.
            for (AccessPoint item : results) {
                item.level = WifiSettingManager.calculateSignalLevel(item.level, 4);
            }

            // Keeps the callback's own list, cast to ArrayList, so the status changes made in
            // updateDataList apply to the objects the manager returned.
            mSearchAccessPointsList = (ArrayList<AccessPoint>) results;
        }

        // The merge and all view work are posted with runOnUiThread and are checked again there,
        // because the activity may finish before the runnable runs.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Logger.d(TAG, "onSearchWifiSuccess, size = " + mSearchAccessPointsList.size());
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        Logger.d(TAG, "updateDataList,onSearchWifiSuccess");
                        updateDataList();
                        buildWifiAdapter();
                    }
                }
            });
        }
    }

    /**
     * A failed scan keeps the previous results and still redraws. The loading view is cleared and
     * the screen shows the old list, the wired entry or the empty text.
     */
    @Override
    public void onSearchWifiFailed(ErrorType errorType) {
        Logger.d(TAG, "onSearchWifiFailed");
        mIsSearching = false;
        SettingsActivity.sConnectingAccessPoint = null;

        if (getActivity() != null && !getActivity().isFinishing()) {
            Logger.d(TAG, "onSearchWifiFailed, size = " + mSearchAccessPointsList.size());
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        Logger.d(TAG, "updateDataList,onSearchWifiFailed");
                        updateDataList();
                        buildWifiAdapter();
                    }
                }
            });
        }
    }

    /**
     * Reuses the adapter when one exists and passes it the same list reference. With no entries,
     * it shows the empty text and sends down-focus from the switch back to itself.
     */
    private void buildWifiAdapter() {
        //update the list data, then view focus and loading
        Logger.d(TAG, "buildWifiAdapter");
        if (mAccessPointsList.size() > 0) {
            if (mWifiAdapter == null) {
                mWifiAdapter = new WifiAdapter(getActivity(), mAccessPointsList);
                mWifiListview.setAdapter(mWifiAdapter);
            } else {
                mWifiAdapter.setDataList(mAccessPointsList);
                mWifiAdapter.notifyDataSetChanged();
                // The rebuilt list may have moved its entries: the highlighted row now shows the
                // entry at its position, and is repainted with that one when the selection moves.
                if (mCurSelectedPosition >= 0 && mCurSelectedPosition < mAccessPointsList.size()) {
                    mLastSelectedAccessPoint = mAccessPointsList.get(mCurSelectedPosition);
                }
            }
            // D-pad down from the switch reaches the list only while it has rows.
            mTopSwitchLayout.setNextFocusDownId(R.id.lv_property_list);
            mWifiListview.setVisibility(View.VISIBLE);

            // When the switch already has focus, the list must become focusable now; otherwise
            // onFocusChange would not run again to enable it.
            if (mTopSwitchLayout.hasFocus()) {
                mWifiListview.setFocusable(true);
            }

            mNoWifiView.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.GONE);
        } else {
            mTopSwitchLayout.setNextFocusDownId(R.id.ll_top);
            mWifiListview.setVisibility(View.GONE);
            mNoWifiView.setVisibility(View.VISIBLE);
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    private void updateDataList() {
        // update current access point status, change mSearchAccessPointsList value
        // mAccessPointsList = ethenet(current) + current + connecting + others sorted by signal level
        Logger.d(TAG, "updateDataList");
        mIsConnectFinished = false;
        mAccessPointsList.clear();
        checkEthenet();
        boolean hasEthenet = false;
        if (mEthenetAccessPoint != null) {
            hasEthenet = true;
            mAccessPointsList.add(mEthenetAccessPoint);
        }

        if (mSearchAccessPointsList != null && mSearchAccessPointsList.size() > 0) {
            String connectedSSID;
            // Double quotes are stripped, so a value such as "Home" wrapped in quotes compares
            // equal to a scan entry named Home.
            String quotedSSID = mWifiSettingManager.getSSID();
            if (!TextUtils.isEmpty(quotedSSID)) {
                connectedSSID = quotedSSID.replaceAll("\"", "");
            } else {
                connectedSSID = null;
            }

            Logger.d(TAG, "updateDataList, connectedSSID = " + connectedSSID + "  quotedSSID = " + quotedSSID);

            for (AccessPoint mSearchAccessPoint : mSearchAccessPointsList) {
                Logger.d(TAG, "mSearchAccessPointsList, item SSID = " + mSearchAccessPoint.ssid);
            }

            Iterator<AccessPoint> iterator = mSearchAccessPointsList.iterator();
            // If mIsConnectFinished turns true during the loop, the remaining scan entries are
            // left out of the displayed list for this pass.
            while (iterator.hasNext() && !mIsConnectFinished) {
                AccessPoint item = iterator.next();
                // Scan entries carrying the wired SSID are removed from the scan list itself, but
                // only while there is no wired link.
                if (!hasEthenet && !TextUtils.isEmpty(item.ssid) && ETHENET.equals(item.ssid)) {
                    iterator.remove();
                } else {
                    Logger.d(TAG, "updateDataList, item SSID = " + item.ssid);
                    //current connect wifi back
                    if (!TextUtils.isEmpty(connectedSSID) && !TextUtils.isEmpty(item.ssid) && connectedSSID.equals(item.ssid)) {
                        item.status = ApStatus.CURRENT;
                    }

                    //change from connect wifia to other wifi
                    if (!TextUtils.isEmpty(connectedSSID) && !TextUtils.isEmpty(item.ssid) && !connectedSSID.equals(item.ssid)
                            && item.status == ApStatus.CURRENT) {
                        item.status = ApStatus.ENABLED;
                    }

                    //change from connect state to disconnected access point
                    if (TextUtils.isEmpty(connectedSSID) && !TextUtils.isEmpty(item.ssid) && item.status == ApStatus.CURRENT) {
                        item.status = ApStatus.ENABLED;
                    }

                    //cancel connect and comeback, update this ssid status
                    if (!TextUtils.isEmpty(SettingsActivity.sCancelConnectSSID) && !TextUtils.isEmpty(item.ssid)
                            && SettingsActivity.sCancelConnectSSID.equals(item.ssid)) {
                        item.status = ApStatus.ENABLED;
                    }
                    
                    //force update connectedBox after frist connection
                    if(!TextUtils.isEmpty(mNewConnectedSSID) && !TextUtils.isEmpty(item.ssid) && mNewConnectedSSID.equals(item.ssid)){
                        item.status = ApStatus.CURRENT;
                    }

                    //change from connecting wifi to other wifi
                    if (SettingsActivity.sConnectingAccessPoint != null && !TextUtils.isEmpty(SettingsActivity.sConnectingAccessPoint.ssid)
                            && !TextUtils.isEmpty(item.ssid) && !item.ssid.equals(SettingsActivity.sConnectingAccessPoint.ssid)
                            && item.status == ApStatus.CONNECTING) {
                        item.status = ApStatus.ENABLED;
                    }

                    // With no pending connect, leftover CONNECTING marks revert to ENABLED, for
                    // example after a scan callback cleared the marker.
                    if (SettingsActivity.sConnectingAccessPoint == null
                            && item.status == ApStatus.CONNECTING) {
                        item.status = ApStatus.ENABLED;
                    }

                    // The entry matching the pending connect takes its status and password. While
                    // it is still CONNECTING, the connect request for an open network clicked in
                    // onItemClick is issued from here.
                    if (SettingsActivity.sConnectingAccessPoint != null && !TextUtils.isEmpty(SettingsActivity.sConnectingAccessPoint.ssid)
                            && !TextUtils.isEmpty(item.ssid) && item.ssid.equals(SettingsActivity.sConnectingAccessPoint.ssid)) {
                        item.status = SettingsActivity.sConnectingAccessPoint.status;
                        item.password = SettingsActivity.sConnectingAccessPoint.password;
                        if (item.status == ApStatus.CONNECTING) {
                            listenToConnectingAccessPoint(item);
                        }
                    }

                    // Prevents duplicate rows, as judged by AccessPoint.equals.
                    if(!mAccessPointsList.contains(item)) {
                        mAccessPointsList.add(item);
                    }
                }
            }

            Collections.sort(mAccessPointsList, mSignalComparator);
        }
    }

    /**
     * Orders the wired entry first, then CURRENT, then CONNECTING, then higher signal bucket
     * first; for example, two ENABLED entries with levels 3 and 1 sort 3 before 1. Every entry
     * needs a non-null ssid.
     */
    private static final Comparator<AccessPoint> mSignalComparator = new Comparator<AccessPoint>() {
        @Override
        public int compare(AccessPoint lhs, AccessPoint rhs) {
            return lhs.ssid.equals(ETHENET) ? -1 :
                rhs.ssid.equals(ETHENET) ? 1 :
                lhs.status == ApStatus.CURRENT ? -1 :
                    rhs.status == ApStatus.CURRENT ? 1 :
                        lhs.status == ApStatus.CONNECTING ? -1 :
                            rhs.status == ApStatus.CONNECTING ? 1 :
                                lhs.level > rhs.level ? -1 :
                                    lhs.level < rhs.level ? 1 :
                                        0;
        }
    };

    /**
     * On failure, the entry and the shared connect state are reset, a toast is shown and the list
     * is rebuilt. On completion, only the SSID is recorded and network polling starts; the redraw
     * waits until the network is reported available.
     */
    private void listenToConnectingAccessPoint(final AccessPoint connectingAccessPoint) {
        Logger.d(TAG, "listenToConnectingAccessPoint, ssid = " + connectingAccessPoint.ssid + ", securityMode = " + connectingAccessPoint.securityMode);
        mNewConnectedSSID = null;
        mWifiSettingManager.connect(connectingAccessPoint, false, new WifiConnectListener() {

            @Override
            public void OnWifiConnectFailed() {
                Logger.d(TAG, "listenToConnectingAccessPoint, OnWifiConnectFailed");
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // The status is reset on the entry object itself, so the rebuild shows it
                    // ENABLED even though it also matches no other rule.
                    connectingAccessPoint.status = ApStatus.ENABLED;
                    SettingsActivity.sConnectingAccessPoint = null;
                    SettingsActivity.sCancelConnectSSID = null;
                    mNewConnectedSSID = null;
                    // Stops any merge loop running at this moment, before the rebuild is posted to
                    // the UI thread.
                    mIsConnectFinished = true;

                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "密码错误", Toast.LENGTH_SHORT).show();
                            Logger.d(TAG, "updateDataList, 密码错误");
                            updateDataList();//clear current access point status.
                            buildWifiAdapter();
                        }
                    });
                }
            }

            @Override
            public void OnWifiConnectCompleted() {
                Logger.d(TAG, "listenToConnectingAccessPoint, OnWifiConnectCompleted");
                if (getActivity() != null && !getActivity().isFinishing()) {
                    SettingsActivity.sConnectingAccessPoint = null;
                    SettingsActivity.sCancelConnectSSID = null;
                    mNewConnectedSSID = connectingAccessPoint.ssid;
                    // The first poll runs after 1000 ms; each poll repeats until the application
                    // reports the network available, and then the rebuild marks this SSID CURRENT.
                    mHandler.sendEmptyMessageDelayed(MSG_CHECK_NETOWRK, WIFI_CHECK_INTERNAL);
                }
            }
        });
    }

    /**
     * Repaints one row view in place, without going through the adapter, to add or remove the
     * highlight. A null view or entry makes it return without changes.
     */
    private void changeBackgroundAndColor(View v, AccessPoint selectedAccessPoint, int bgRes, String color, int iconRes, boolean isHighlight) {
        if (v == null || selectedAccessPoint == null) {
            return;
        }
        LinearLayout highlight = (LinearLayout) v.findViewById(R.id.ll_highlight_background);
        TextView title = (TextView) v.findViewById(R.id.tv_property_title);
        TextView content = (TextView) v.findViewById(R.id.tv_property_content);
        ImageView rightArrow = (ImageView) v.findViewById(R.id.iv_right_icon);

        String statusStr = getAccessPointStatusStr(selectedAccessPoint);
        int rightStatusRes = getAccessPointStatusRes(selectedAccessPoint, isHighlight);
        int signalRes = getAccessPointSignalRes(selectedAccessPoint, isHighlight);

        // The wired entry replaces the signal and status icons with its own, whatever its status.
        if (!TextUtils.isEmpty(selectedAccessPoint.ssid) && selectedAccessPoint.ssid.equals(ETHENET)) {
            if (isHighlight) {
                signalRes = R.drawable.ethenet_connect_focused_32;
                rightStatusRes = R.drawable.right_arrow_focused;
            } else {
                signalRes = R.drawable.selector_ethenet_connected_32;
                rightStatusRes = R.drawable.selector_property_right_arrow_icon;
            }
        }

        // A zero background resource leaves the current row background unchanged.
        if (highlight != null && bgRes > 0) {
            highlight.setBackgroundResource(bgRes);
        }

        if (title != null) {
            title.setTextColor(Color.parseColor(color));
            title.setText(selectedAccessPoint.ssid);
            title.setCompoundDrawablesWithIntrinsicBounds(signalRes, 0, 0, 0);
            // The compound drawable is resized to a px32 square; setCompoundDrawables keeps these
            // bounds, whereas the intrinsic-bounds call above uses the drawable's own size.
            Drawable drawables = title.getCompoundDrawables()[0];
            if (drawables != null) {
                drawables.setBounds(0, 0, YoukuTVBaseApplication.mContext.getResources().getDimensionPixelOffset(R.dimen.px32), 
                        YoukuTVBaseApplication.mContext.getResources().getDimensionPixelOffset(R.dimen.px32));
                title.setCompoundDrawables(drawables, null, null, null);
            }
        }

        if (content != null) {
            content.setTextColor(Color.parseColor(color));
            content.setText(statusStr);
        }

        if (rightArrow != null && rightStatusRes > 0) {
            rightArrow.setImageResource(rightStatusRes);
        }
    }

    /**
     * Only CURRENT and CONNECTING produce text. Every other status returns null, which leaves the
     * status text view empty.
     */
    private String getAccessPointStatusStr(AccessPoint selectedAccessPoint) {
        String statusStr = null;

        switch (selectedAccessPoint.status) {
        case CURRENT:
            statusStr = YoukuTVBaseApplication.mContext.getString(R.string.wifi_connected);
            break;
        case CONNECTING:
            statusStr = YoukuTVBaseApplication.mContext.getString(R.string.wifi_connecting);
            break;
        case DISABLED:
        case ENABLED:
            break;
        case UNKNOWN:
            break;
        default:
            break;
        }
        return statusStr;
    }

    /**
     * Picks the icon from the security mode (OPEN uses unlocked icons, any other mode locked ones)
     * and the signal bucket, where bucket 0 to 3 maps to icon 1 to 4. A level outside 0 to 3
     * returns 0, meaning no drawable. Example: a secured entry at bucket 2, not highlighted, gives
     * selector_wifi_lock_level_3.
     */
    private int getAccessPointSignalRes(AccessPoint selectedAccessPoint, boolean isHighlight) {
        int signalRes = 0;
        if (isHighlight) {
            switch (selectedAccessPoint.securityMode) {
            case OPEN:
                switch (selectedAccessPoint.level) {
                case 0:
                    signalRes = R.drawable.unlock_level_focused_1;
                    break;
                case 1:
                    signalRes = R.drawable.unlock_level_focused_2;
                    break;
                case 2:
                    signalRes = R.drawable.unlock_level_focused_3;
                    break;
                case 3:
                    signalRes = R.drawable.unlock_level_focused_4;
                    break;
                default:
                    break;

                }
                break;
            default:
                switch (selectedAccessPoint.level) {
                case 0:
                    signalRes = R.drawable.lock_level_focused_1;
                    break;
                case 1:
                    signalRes = R.drawable.lock_level_focused_2;
                    break;
                case 2:
                    signalRes = R.drawable.lock_level_focused_3;
                    break;
                case 3:
                    signalRes = R.drawable.lock_level_focused_4;
                    break;
                default:
                    break;
                }
                break;
            }
        } else {
            switch (selectedAccessPoint.securityMode) {
            case OPEN:
                switch (selectedAccessPoint.level) {
                case 0:
                    signalRes = R.drawable.selector_wifi_unlock_level_1;
                    break;
                case 1:
                    signalRes = R.drawable.selector_wifi_unlock_level_2;
                    break;
                case 2:
                    signalRes = R.drawable.selector_wifi_unlock_level_3;
                    break;
                case 3:
                    signalRes = R.drawable.selector_wifi_unlock_level_4;
                    break;
                default:
                    break;
                }
                break;
            default:
                switch (selectedAccessPoint.level) {
                case 0:
                    signalRes = R.drawable.selector_wifi_lock_level_1;
                    break;
                case 1:
                    signalRes = R.drawable.selector_wifi_lock_level_2;
                    break;
                case 2:
                    signalRes = R.drawable.selector_wifi_lock_level_3;
                    break;
                case 3:
                    signalRes = R.drawable.selector_wifi_lock_level_4;
                    break;
                default:
                    break;
                }
                break;
            }
        }
        return signalRes;
    }

    /**
     * CONNECTING is the one status with its own icon; every other status gets the plain arrow, in
     * its focused form when highlighted.
     */
    private int getAccessPointStatusRes(AccessPoint selectedAccessPoint, boolean isHighlight) {
        int rightStatusRes;

        if (isHighlight) {
            switch (selectedAccessPoint.status) {
            case CURRENT:
                rightStatusRes = R.drawable.right_arrow_focused;
                break;
            case CONNECTING:
                rightStatusRes = R.drawable.right_connecting_focused;
                break;
            case DISABLED:
                rightStatusRes = R.drawable.right_arrow_focused;
                break;
            case ENABLED:
                rightStatusRes = R.drawable.right_arrow_focused;
                break;
            case UNKNOWN:
                rightStatusRes = R.drawable.right_arrow_focused;
                break;
            default:
                rightStatusRes = R.drawable.right_arrow_focused;
                break;
            }
        } else {
            switch (selectedAccessPoint.status) {
            case CURRENT:
                rightStatusRes = R.drawable.selector_property_right_arrow_icon;
                break;
            case CONNECTING:
                rightStatusRes = R.drawable.selector_property_connecting_icon;
                break;
            case DISABLED:
                rightStatusRes = R.drawable.selector_property_right_arrow_icon;
                break;
            case ENABLED:
                rightStatusRes = R.drawable.selector_property_right_arrow_icon;
                break;
            case UNKNOWN:
                rightStatusRes = R.drawable.selector_property_right_arrow_icon;
                break;
            default:
                rightStatusRes = R.drawable.selector_property_right_arrow_icon;
                break;
            }
        }
        return rightStatusRes;
    }

    @Override
    protected void resetToNormalState() {
        Logger.d(TAG, "resetToNormalState");
        super.resetToNormalState();
        // The list view's tag holds the highlighted row, which is painted back to normal colors
        // using the entry it last showed.
        View v = (View) mWifiListview.getTag();
        if (v != null) {
            changeBackgroundAndColor(v, mLastSelectedAccessPoint, R.drawable.drawable_00000000, STR_NORMAL_COLOR,
                    R.drawable.right_arrow_normal, false);
        }
    }
    
    @Override
    public void onClick(View v) {
        // Only the switch row registers this listener, so the view argument is not needed. The
        // flip is read from the label and applied to the radio at once.
        mIsSwitchOn = changeSwitchTextAndBackground(mTopSwitchLayout);
        mWifiSettingManager.setWifiEnable(mIsSwitchOn);
        if (mIsSwitchOn) {
            // The scan starts after WIFI_SEARCH_INTERNAL ms through searchWifi, which keeps
            // retrying at that interval until the radio reports enabled.
            mHandler.sendEmptyMessageDelayed(MSG_SEARCH_WIFI, WIFI_SEARCH_INTERNAL);
        } else {
            mIsSearching = false;
            mNoWifiView.setVisibility(View.GONE);
        }

        showOptionList(mIsSwitchOn);
        String on;
        if (mIsSwitchOn) {
            on = YoukuTVBaseApplication.getStr(R.string.lib_option_value_on);
        } else {
            on = YoukuTVBaseApplication.getStr(R.string.lib_option_value_off);
        }

        // Stores the new value under the header's preference key right away, as well as on pause.
        YoukuTVBaseApplication.putPreferenceString(YoukuTVBaseApplication.getStr(mHeader.preferenceKeyRes), on);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.d(TAG, "onItemClick");
        if (position >= 0 && position < mAccessPointsList.size()) {
            mCurSelectedPosition = position;//save this position
            ((SettingsActivity)getActivity()).setHeaderHasFocus(false);
            AccessPoint accessPoint = mAccessPointsList.get(position);
            // An open network that is not already current is joined inline: it is marked
            // CONNECTING and published as the pending connect, the current SSID is saved as the
            // cancel target, and the rebuild triggers the connect through updateDataList. Secured
            // networks, current entries and the wired entry open the info fragment, which receives
            // the entry under "header".
            if (accessPoint.securityMode == SecurityMode.OPEN && accessPoint.status != ApStatus.CURRENT) {
                accessPoint.status = ApStatus.CONNECTING;
                SettingsActivity.sConnectingAccessPoint = accessPoint;
                SettingsActivity.sCancelConnectSSID = mWifiSettingManager.getSSID();
                Logger.d(TAG, "updateDataList,onItemClick");
                updateDataList();
                buildWifiAdapter();
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("header", accessPoint);
                startFragment(this, WIFI_INFO_FRAGMENT_NAME, 0, bundle);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
            int position, long id) {
        Logger.d(TAG, "onItemSelected, mCurSelectedPosition = " + mCurSelectedPosition + " position = " + position);
        // Selection changes that happen while focus is in the header column or on the switch are
        // not painted.
        if (((SettingsActivity)getActivity()).isHeaderHasFocus() || mTopSwitchLayout.hasFocus()) {
            return;
        }

        // The position is used without a bounds check, so the list must still match the adapter's
        // rows.
        AccessPoint accessPoint = mAccessPointsList.get(position);
        View v = (View) mWifiListview.getTag();

        // The previously highlighted row is painted back to normal using its own entry before the
        // new row is painted and remembered in the tag.
        if (v != null) {
            changeBackgroundAndColor(v, mLastSelectedAccessPoint, R.drawable.drawable_00000000, STR_NORMAL_COLOR,
                    R.drawable.right_arrow_normal, false);
        }

        changeBackgroundAndColor(view, accessPoint, R.drawable.drawable_ff3096ec, STR_HIGHLIGHT_COLOR,
                R.drawable.right_arrow_focused, true);
        mWifiListview.setTag(view);
        mCurSelectedPosition = position;
        mLastSelectedAccessPoint = accessPoint;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The switch row highlights itself on focus and makes the list reachable if it is visible.
        // Losing focus to anything other than the list is treated as focus going back to the
        // header column.
        if (v.getId() == mTopSwitchLayout.getId()) {
            Logger.d(TAG, "onFocusChange, mTopSwitchLayout, hasFocus = " + hasFocus);

            if (hasFocus) {
                mTopSwitchBackgroundLayout.setBackgroundResource(R.drawable.drawable_ff3096ec);
                mTopSwitchLabelView.setTextColor(getActivity().getResources().getColor(R.color.color_ffffffff));
                if (mWifiListview.getVisibility() == View.VISIBLE) {
                    mWifiListview.setFocusable(true);
                }
                ((SettingsActivity)getActivity()).setHeaderHasFocus(false);
            } else {
                mTopSwitchBackgroundLayout.setBackgroundResource(R.drawable.drawable_00000000);
                mTopSwitchLabelView.setTextColor(getActivity().getResources().getColor(R.color.color_ff3096ec));
                if (!mWifiListview.isFocused()) {
                    mWifiListview.setFocusable(false);
                    ((SettingsActivity)getActivity()).setHeaderHasFocus(true);
                }
            }
        } else if (v.getId() == mWifiListview.getId()) {
            Logger.d(TAG, "onFocusChange, mWifiListview, hasFocus = " + hasFocus);

            if (hasFocus) {
                ((SettingsActivity)getActivity()).setHeaderHasFocus(false);
                // With no remembered row, the first visible position is used, and child 0 is its
                // view, because ListView indexes children from the first visible position.
                View view = (View) mWifiListview.getTag();
                //if mCurSelectedItem = null ,we set the first item.
                if (view == null) {
                    int position = mWifiListview.getFirstVisiblePosition();
                    mCurSelectedPosition = position;
                    mLastSelectedAccessPoint = (AccessPoint) mAccessPointsList.get(mCurSelectedPosition);
                    view = mWifiListview.getChildAt(0);
                }

                if (view != null) {
                    Logger.d(TAG, "onFocusChange, mWifiListview, view != null");
                    changeBackgroundAndColor(view, mLastSelectedAccessPoint, R.drawable.drawable_ff3096ec, STR_HIGHLIGHT_COLOR,
                            R.drawable.right_arrow_focused, true);
                    mWifiListview.setTag(view);
                }
            } else {
                // Clearing the tag when focus leaves makes the next focus-in start again from the
                // first visible row.
                View view = (View) mWifiListview.getTag();
                if (view != null) {
                    changeBackgroundAndColor(view, mLastSelectedAccessPoint, R.drawable.drawable_00000000, STR_NORMAL_COLOR,
                            R.drawable.right_arrow_normal, false);
                    mWifiListview.setTag(null);
                }
            }
        }
    }

    /**
     * Binds access points to rows using the same list object as mAccessPointsList. Highlighting is
     * not done here: rows are always bound in their normal icons, and changeBackgroundAndColor
     * paints the highlight later.
     */
    private class WifiAdapter extends BaseAdapter {

        private ArrayList<AccessPoint> mHeadersList = new ArrayList<AccessPoint>();
        private LayoutInflater mInflater;
        private Context mContext;

        /**
         * Cached in each row's own tag; the list view's tag is separate and holds the highlighted
         * row.
         */
        private class ViewHolder {
            TextView ssid;
            TextView status;
            ImageView rightImage;
        }

        public WifiAdapter(Context context, List<AccessPoint> headers) {
            mContext = context;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The cast requires the caller to pass an ArrayList; buildWifiAdapter passes
            // mAccessPointsList.
            mHeadersList = (ArrayList<AccessPoint>) headers;
        }

        /**
         * @param accessPointsList
         * udpdate or change curent adapter data
         */
        public void setDataList(ArrayList<AccessPoint> accessPointsList) {
            mHeadersList = accessPointsList;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.listview_item_wifi, parent, false);
                holder.ssid = (TextView) convertView.findViewById(R.id.tv_property_title);
                holder.status = (TextView) convertView.findViewById(R.id.tv_property_content);
                holder.rightImage = (ImageView) convertView.findViewById(R.id.iv_right_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            AccessPoint accessPoint = (AccessPoint) getItem(position);

            String statusStr = getAccessPointStatusStr(accessPoint);

            int rightStatusRes = getAccessPointStatusRes(accessPoint, false);
            int signalRes = getAccessPointSignalRes(accessPoint, false);

            // The wired entry gets the ethernet icon and the plain arrow, as in
            // changeBackgroundAndColor.
            if (!TextUtils.isEmpty(accessPoint.ssid) && accessPoint.ssid.equals(ETHENET)) {
                signalRes = R.drawable.selector_ethenet_connected_32;
                rightStatusRes = R.drawable.selector_property_right_arrow_icon;
            }

            holder.ssid.setText(accessPoint.ssid);
            holder.ssid.setCompoundDrawablesWithIntrinsicBounds(signalRes, 0, 0, 0);
            Drawable drawables = holder.ssid.getCompoundDrawables()[0];
            if (drawables != null) {
                drawables.setBounds(0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.px32), 
                        mContext.getResources().getDimensionPixelOffset(R.dimen.px32));
                holder.ssid.setCompoundDrawables(drawables, null, null, null);
            }
            holder.status.setText(statusStr);
            holder.rightImage.setImageResource(rightStatusRes);

            // A new listener is set on every bind and captures this bind's position, so a recycled
            // row forwards its current position to onItemClick.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onItemClick(null, v, position, -1L);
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
            return position;
        }

        /**
         * Because the adapter's list is the fragment's mAccessPointsList, clearing it here also
         * empties the fragment's list.
         */
        public void release() {
            notifyDataSetInvalidated();
            mHeadersList.clear();
            mHeadersList = null;
            mInflater = null;
        }

    }
}

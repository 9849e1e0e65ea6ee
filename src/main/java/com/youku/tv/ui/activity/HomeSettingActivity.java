/*
 * Shows a TV settings screen of eight radio groups (quality, language, skip head and tail, player
 * type, aspect ratio, DLNA name, multi-screen, D-pad up/down) and keeps the chosen option for each
 * in homeSettings and in the app preferences. On create, readPreferencesFile overwrites
 * defaultSettingValue with stored choices, then setChild builds each group from selectionDatas,
 * checks the matching button and seeds homeSettings with it. Every click writes the new option to
 * homeSettings and to the preferences at once. Picking 1080P may first require a login dialog. The
 * multi-screen toggle binds MultiscreenService to start or stop DLNA and AirPlay, locks the
 * group's focus, and a delayed handler message unlocks it. A key-up of Back or Menu saves all
 * selections and closes the screen.
 */
package com.youku.tv.ui.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baseproject.utils.Util;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.adapter.TVAdapter;
import com.youku.lib.data.Settings;
import com.youku.lib.data.Settings.SettingOption;
import com.youku.lib.http.URLContainer;
import com.youku.lib.util.DialogManager;
import com.youku.lib.widget.LoginDialog;
import com.youku.lib.widget.LoginStateListener;
import com.youku.lib.widget.YoukuHandler;
import com.youku.lib.widget.selectdialog.BaseDialog;
import com.youku.lib.widget.selectdialog.SelectDialogFactory;
import com.youku.logger.utils.Logger;
import com.youku.multiscreen.aidl.IMultiScreenService;
import com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService;
import com.youku.newplayer.multiscreen.MultiscreenService;
import com.youku.tv.R;
import com.youku.tv.Youku;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeSettingActivity extends BaseActivity {

    private static final String TAG = "HomeSettingActivity";
    /**
     * Static and replaced with a new Settings in each onCreate, so it holds the current screen's
     * selection. When a 1080P click needs a login, the click returns before writing here, which is
     * why restoreQualityOption can read the previous quality back from it.
     */
    public static Settings homeSettings;
    private SettingHandler handler;
    private ArrayList<RadioGroup> parentGroups;

    private LoginDialog loginDialog;

    /**
     * Index i here must match defaultSettingValue[i], selectionDatas[i] and the i-th group added
     * in initParentGroups. Reordering one of the four means reordering all of them, or options end
     * up in the wrong group.
     */
    public static String[] defaultSettingKey = {
            Settings.QUALITY,
            Settings.LANGUAGE,
            Settings.SKIP_HEAD_AND_TAIL,
            Settings.PLAYER_TYPE,
            Settings.ASPECT_RATIO,
            Settings.DLNA_NAME,
            Settings.MULTI_SCREEN,
            Settings.DPAD_KEY_UP_DOWN
    };// 带默认选中的Settings

    /**
     * Mutable and static, so changes outlive the activity. setDefaultPlayerType,
     * setDefaultMultiScreenSwitch and readPreferencesFile all overwrite entries, and setChild then
     * checks the button whose title matches the entry.
     */
    public static Settings.SettingOption[] defaultSettingValue = {
            Settings.SettingOption.FORMAT_HD,
            Settings.SettingOption.LANGUAGE_CH,
            Settings.SettingOption.SKIP_HEAD_AND_TAIL_ON,
            Settings.SettingOption.PLAYER_TYPE_HARDWARE,
            Settings.SettingOption.ASPECT_RATIO_ORIGINAL,
            Settings.SettingOption.DLNA_NAME_LARGESCREEN,
            Settings.SettingOption.MULTI_SCREEN_ON,
            Settings.SettingOption.DPAD_KEY_UP_DOWN_SHOW_INFO_BAR
    };// 带默认选中值的Settings SettingOption

    /**
     * Row i lists the options shown in group i, in child order. A row shorter than the group's
     * child count hides the extra buttons. Options past the child count are never shown.
     */
    private Settings.SettingOption[][] selectionDatas = {
            {
                    Settings.SettingOption.FORMAT_1080P,
                    Settings.SettingOption.FORMAT_HD2,
                    Settings.SettingOption.FORMAT_HD,
                    Settings.SettingOption.FORMAT_SD
            },
            {
                    Settings.SettingOption.LANGUAGE_CH,
                    Settings.SettingOption.LANGUAGE_EG,
                    Settings.SettingOption.LANGUAGE_YUE
            },
            {
                    Settings.SettingOption.SKIP_HEAD_AND_TAIL_ON,
                    Settings.SettingOption.SKIP_HEAD_AND_TAIL_OFF
            },
            {
                    Settings.SettingOption.PLAYER_TYPE_COMPATIBLE,
                    Settings.SettingOption.PLAYER_TYPE_HARDWARE
            },
            {
                    Settings.SettingOption.ASPECT_RATIO_ORIGINAL,
                    Settings.SettingOption.ASPECT_RATIO_FULLSCREEN
            },
            {
                    Settings.SettingOption.DLNA_NAME_LARGESCREEN,
                    Settings.SettingOption.DLNA_NAME_LIVINGROOM,
                    Settings.SettingOption.DLNA_NAME_BEDROOM
            },
            {
                    Settings.SettingOption.MULTI_SCREEN_ON,
                    Settings.SettingOption.MULTI_SCREEN_OFF
            },
            {
                    Settings.SettingOption.DPAD_KEY_UP_DOWN_CONTROL_VOLUME,
                    Settings.SettingOption.DPAD_KEY_UP_DOWN_SHOW_INFO_BAR
            }
    };

    /**
     * Runs the delayed end of a multi-screen switch. Only message 0 is handled, and its obj must
     * be the SettingOption that was clicked.
     */
    public static class SettingHandler extends YoukuHandler<HomeSettingActivity> {

        public SettingHandler(HomeSettingActivity object) {
            super(object);
        }

        @Override
        public void handleYKMessage(HomeSettingActivity object, android.os.Message msg) {
            switch (msg.what) {
                case 0: {
                    // Shows the "done" toast, then makes the group focusable again after the lock
                    // set in the click listener.
                    Settings.SettingOption curOption = (SettingOption) msg.obj;
                    object.toastForSwitchMultiScreenOnSuccess(curOption);
                    object.setRadioGroupFocusable(R.id.parent_multi_screen, true);
                }
                break;
                default:
                    break;
            }
        }
    }

    private RelativeLayout layoutBg;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_setting_activity);
        layoutBg = (RelativeLayout) findViewById(R.id.home_setting_full_screen);
        layoutBg.setBackgroundResource(R.drawable.bg);

        ((TextView) findViewById(R.id.left_title)).setText(R.string.setting);
        // Must exist before initView, because setChild puts each default option into it.
        homeSettings = new Settings();
        initView();
        initHandler();

        loginDialog = new LoginDialog(this, R.style.login_dialog);
        loginDialog.setLoginStateListener(new LoginStateListener() {

            @Override
            public void onSuccess() {
                // 登录成功选中1080P
                Logger.d(TAG, "loginDialog onSuccess");

                // The login succeeded, so the 1080P choice that was held back in the click
                // listener is applied now: checked, stored in homeSettings and saved.
                SettingOption item = SettingOption.FORMAT_1080P;
                setChildItemChecked(R.id.parent_quality, item, true);
                // 同时更新homeSettings和保存的选项值
                homeSettings.put(Settings.QUALITY, item);
                Youku.putPreferenceString(Settings.QUALITY, item.getValue());
            }

            @Override
            public void onFailed() {
                // 登录失败恢复之前的选择
                Logger.d(TAG, "loginDialog onFailed");
                // Puts back the quality that was in effect before the 1080P click.
                restoreQualityOption();
            }
        });

        loginDialog.setLoginButtonClickListener(new LoginDialog.LoginButtonClickListener() {

            @Override
            public void onLoginButtonClick() {
            }

            @Override
            public void onCancelButtonClick() {
                // 取消登录恢复之前的选择
                Logger.d(TAG, "loginDialog onCancelButtonClick");
                restoreQualityOption();
            }
        });
    }

    /**
     * 恢复登录前的清晰度选项
     */
    private void restoreQualityOption() {
        // Still the pre-click value, because the 1080P branch returned without storing. Checking
        // it again moves the group's check off the tapped 1080P button.
        SettingOption item = homeSettings.get(Settings.QUALITY);
        setChildItemChecked(R.id.parent_quality, item, true);
        Youku.putPreferenceString(Settings.QUALITY, item.getValue());
        // Returns focus to the checked quality button, since the closed dialog had held it.
        setCurFocus();
    }

    protected void onResume() {
        super.onResume();
        // The handler is null after onStop; the multi-screen click needs it to queue the focus
        // restore.
        if (handler == null) {
            initHandler();
        }
        Logger.d(TAG, "curFocus=" + getCurrentFocus());
    }

    protected void onStop() {
        super.onStop();
        // This drops pending messages, including a queued multi-screen focus restore, and nulls
        // the handler. The handler is recreated in onResume.
        clearObject();
    }

    /**
     * cancel all messages we have sent
     */
    private void clearObject() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Handler setup
     */
    private void initHandler() {
        handler = new SettingHandler(this);
    }

    private void initView() {

        try {
            // The order matters: the groups must exist, and readPreferencesFile must update
            // defaultSettingValue, before setItem checks buttons from it. An exception here is
            // only logged, so any groups not yet filled stay as laid out.
            initParentGroups();
            readPreferencesFile();
            setItem();
            // 设置点击进入用户反馈
            findViewById(R.id.settings_feedback).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Util.hasInternet()) {
                        DialogManager.showDialog(HomeSettingActivity.this, DialogManager.NO_NETWORK_FINISH);
                    } else {
                        startActivity(new Intent(HomeSettingActivity.this, FeedbackActivity.class));
                    }
                }
            });
            TextView txvGuid = (TextView) findViewById(R.id.txv_guid);
            if (txvGuid != null) {
                txvGuid.setText("GUID：" + URLContainer.GUID);
            }
            setCurFocus();
        } catch (Exception e) {
            Logger.e(TAG, "initView e" + e);
        }
        try {
            // Only hides the D-pad row; its group is still filled and still seeds homeSettings
            // with a default.
            if (TVAdapter.isDpadUpDownSetVolumeSwitchOff(HomeSettingActivity.this)) {
                HomeSettingActivity.this.findViewById(R.id.layout_dpad_key_up_down).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCurFocus() {
        // Index 0 is the quality group. This relies on setChild having checked one of its buttons.
        RadioGroup parent = parentGroups.get(0);
        if (parent != null) {
            findViewById(parent.getCheckedRadioButtonId()).requestFocus();
        }
    }

    /**
     * init all radiogroup in a list
     */
    private void initParentGroups() {
        parentGroups = new ArrayList<RadioGroup>();

        parentGroups.add((RadioGroup) findViewById(R.id.parent_quality));
        parentGroups.add((RadioGroup) findViewById(R.id.parent_language));
        parentGroups.add((RadioGroup) findViewById(R.id.parent_skip_head_tail));
        parentGroups.add((RadioGroup) findViewById(R.id.parent_decode));
        parentGroups.add((RadioGroup) findViewById(R.id.parent_aspect_ratio));
        parentGroups.add((RadioGroup) findViewById(R.id.parent_dlna_name));
        parentGroups.add((RadioGroup) findViewById(R.id.parent_multi_screen));// 多屏互动分组
        parentGroups.add((RadioGroup) findViewById(R.id.parent_dpad_key_up_down));// 方向键上下设置音量
    }

    /**
     * Chooses the player-type default: compatible when the player proxy is in use, hardware
     * otherwise. It only affects later readPreferencesFile and setChild calls, which read
     * defaultSettingValue, and it stops at the first PLAYER_TYPE key.
     */
    public static void setDefaultPlayerType() {
        int length = defaultSettingKey.length;
        for (int i = 0; i < length; i++) {
            if (defaultSettingKey[i].equals(Settings.PLAYER_TYPE)) {
                if (Youku.isUsePlayerProxy()) {
                    defaultSettingValue[i] = SettingOption.PLAYER_TYPE_COMPATIBLE;
                    Logger.d(TAG, "setDefaultPlayerType SettingOption.PLAYER_TYPE_COMPATIBLE");
                } else {
                    defaultSettingValue[i] = SettingOption.PLAYER_TYPE_HARDWARE;
                    Logger.d(TAG, "setDefaultPlayerType SettingOption.PLAYER_TYPE_HARDWARE");
                }
                Logger.d(TAG, "setDefaultPlayerType finalPlayerType" + defaultSettingValue[i]);
                break;
            }
        }
    }

    /**
     * 根据设备配置决定多屏开关的默认值
     */
    public static void setDefaultMultiScreenSwitch() {
        try {
            // The default is switched to off only when the adapter says so; otherwise
            // MULTI_SCREEN_ON from the array stays. Exceptions are printed and leave the array
            // unchanged.
            if (TVAdapter.isDefaultMultiScreenSwitchOff(Youku.mContext)) {// 默认关闭此开关
                final int length = defaultSettingKey.length;
                for (int i = 0; i < length; i++) {
                    if (defaultSettingKey[i].equals(Settings.MULTI_SCREEN)) {
                        defaultSettingValue[i] = SettingOption.MULTI_SCREEN_OFF;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * set selections and its titles'Text
     */
    private void setItem() {
        // Groups are filled in parentGroups order, so group i reads row i of selectionDatas.
        for (int i = 0; i < parentGroups.size(); i++) {
            setChild(i);
        }
        logSelection();
    }

    /**
     * @param parentIndex set one item and set its title's Text
     */
    private void setChild(int parentIndex) {
        RadioButton child;
        RadioGroup parent = parentGroups.get(parentIndex);
        int childLen = parent.getChildCount();
        int itemlen = selectionDatas[parentIndex].length;
        // The shown count is the smaller of options and buttons. For example, quality has 4
        // options: with 5 child buttons, child 4 is hidden; with 3, FORMAT_SD is never shown.
        itemlen = (itemlen < childLen) ? itemlen : childLen;

        if (itemlen < childLen) {// 隐藏多余的RadioButton
            for (int i = childLen - 1; i > itemlen - 1; i--) {
                child = (RadioButton) parent.getChildAt(i);
                child.setVisibility(View.GONE);
            }
        }
        for (int i = 0; i < itemlen; i++) {
            child = (RadioButton) parent.getChildAt(i);
            SettingOption item = selectionDatas[parentIndex][i];

            String title = item.getTitle();
            child.setText(title);

            child.setFocusable(true);
            child.setClickable(true);
            child.setOnClickListener(mClickListener);

            // The tag carries the option, which mClickListener, setChildItemChecked and
            // setChildItemVisibility read back.
            child.setTag(item);

            // The default is matched by title, not value. If no title matches, nothing is checked
            // and homeSettings gets no entry for this key.
            if (defaultSettingValue[parentIndex].getTitle().equals(title)) {
                int checkedId = parent.getChildAt(i).getId();
                parent.check(checkedId);

                Logger.d(TAG, "item.title:" + item.getTitle() + " item.value:" + item.getValue()
                        + " parentIndex:" + parentIndex);
                homeSettings.put(defaultSettingKey[parentIndex], item);
            }
        }

    }

    private OnClickListener mClickListener = new OnClickListener() {

        public void onClick(View v) {
            // The group is found from the button's parent id. Each branch saves right away, so a
            // selection survives even if the screen is left without Back or Menu.
            if (v instanceof RadioButton) {
                SettingOption item = (SettingOption) v.getTag();
                int parentId = ((View) v.getParent()).getId();

                switch (parentId) {
                    case R.id.parent_quality:
                        Logger.d(TAG, "mClickListener parent_quality");
                        // 只有1080P限制大于0的时候才弹出登录提示，否则表示不需要登录
                        if (YoukuTVBaseApplication.getHd3Limit() > 0 &&
                                item.getValue().equals(SettingOption.FORMAT_1080P.getValue())
                                && !Youku.isLogined) {
                            // A positive 1080P limit, with no login, sends the user to the login
                            // prompt. Returning here skips storing and logSelection, so
                            // homeSettings keeps the old quality for a later restore.
                            showNeedToLoginDialog();
                            return;
                        } else {
                            homeSettings.put(Settings.QUALITY, item);
                            Youku.putPreferenceString(Settings.QUALITY, item.getValue());
                        }
                        break;
                    case R.id.parent_language:
                        Logger.d(TAG, "mClickListener parent_language");
                        homeSettings.put(Settings.LANGUAGE, item);
                        Youku.putPreferenceString(Settings.LANGUAGE, item.getValue());
                        break;
                    case R.id.parent_skip_head_tail:
                        Logger.d(TAG, "mClickListener parent_skip_head_tail");
                        homeSettings.put(Settings.SKIP_HEAD_AND_TAIL, item);
                        Youku.putPreferenceString(Settings.SKIP_HEAD_AND_TAIL, item.getValue());
                        break;
                    case R.id.parent_decode:
                        Logger.d(TAG, "mClickListener parent_decode");
                        homeSettings.put(Settings.PLAYER_TYPE, item);
                        Youku.putPreferenceString(Settings.PLAYER_TYPE, item.getValue());
                        break;
                    case R.id.parent_aspect_ratio:
                        Logger.d(TAG, "mClickListener parent_aspect_ratio");
                        homeSettings.put(Settings.ASPECT_RATIO, item);
                        Youku.putPreferenceString(Settings.ASPECT_RATIO, item.getValue());
                        break;
                    case R.id.parent_dlna_name:
                        Logger.d(TAG, "mClickListener parent_dlna_name");
                        // The restart toast shows only when the name differs from the current one.
                        // Clicking the same option again just rewrites it.
                        if (item != null && !item.equals(homeSettings.get(Settings.DLNA_NAME))) {
                            // 点击提示：将在重启设备后更新
                            showToast(Youku.getStr(R.string.home_setting_dlna_name) + "将在重启设备后更新", Toast.LENGTH_SHORT);
                        }
                        homeSettings.put(Settings.DLNA_NAME, item);
                        Youku.putPreferenceString(Settings.DLNA_NAME, item.getValue());
                        break;
                    case R.id.parent_multi_screen:// 点击后关闭或开启DMR服务，完毕后会发handler消息间隔一段时间重新获得焦点
                        Logger.d(TAG, "mClickListener parent_multi_screen");
                        homeSettings.put(Settings.MULTI_SCREEN, item);
                        Youku.putPreferenceString(Settings.MULTI_SCREEN, item.getValue());

                        if (item != null) {
                            // The service flag is the opposite of the option: OFF calls
                            // switchMultiScreenService(true) to stop, and ON calls it with false
                            // to start.
                            if (item.getValue().equals(SettingOption.MULTI_SCREEN_OFF.getValue())) {
                                try {
                                    switchMultiScreenService(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    switchMultiScreenService(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        toastForSwitchMultiScreen(item);
                        // The group stays unfocusable while the service switches, until
                        // SettingHandler restores it.
                        setRadioGroupFocusable(R.id.parent_multi_screen, false);// 设置多屏互动选项分组中的所有RadioButton不可获取焦点

                        // 延时发送消息，恢复分组的焦点
                        // The handler is null only between onStop and the next onResume.
                        if (handler != null) {
                            // what = 0 is the only case SettingHandler handles. It fires
                            // DELAY_TIME_ENABLE_MULTISCREEN ms (6000) later, carrying this option
                            // for the success toast.
                            android.os.Message msg = android.os.Message.obtain();
                            msg.what = 0;
                            msg.obj = item;
                            handler.sendMessageDelayed(msg, DELAY_TIME_ENABLE_MULTISCREEN);
                        }
                        break;
                    case R.id.parent_dpad_key_up_down:
                        Logger.d(TAG, "mClickListener parent_dpad_key_up_down");
                        homeSettings.put(Settings.DPAD_KEY_UP_DOWN, item);
                        Youku.putPreferenceString(Settings.DPAD_KEY_UP_DOWN, item.getValue());
                        break;
                }
            }
            // Runs for any clicked view, even one that is not a RadioButton, but not after the
            // 1080P login return.
            logSelection();
        }
    };

    /***
     * 切换多屏互动服务的时间延迟
     */
    final private int DELAY_TIME_ENABLE_MULTISCREEN = 6 * 1000;

    /**
     * log the selection's bean
     */
    private void logSelection() {
        for (Map.Entry<String, SettingOption> entry : homeSettings.getSelection()
                .entrySet()) {
            // Skips entries with a null key or option; the same check is used in
            // savePreferencesFile.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            Logger.d(TAG, entry.getKey() + "：" + entry.getValue().getTitle() + "："
                    + entry.getValue().getValue());
        }
    }

    /**
     * One connection object is reused for every toggle. The stop flag is read only when the
     * connection completes, so it uses the latest switchMultiScreenService call.
     */
    private final MultiScreenCoreServiceConnection serviceConnection = new MultiScreenCoreServiceConnection();
    private IRemoteMultiScreenService localRemoteMultiScreenService;

    class MultiScreenCoreServiceConnection implements ServiceConnection {
        public void onServiceConnected(ComponentName classname, IBinder binder) {
            Logger.e(TAG, "### -----HomeSettingActivity onServiceConnected----- " + classname.toString());
            try {
                localRemoteMultiScreenService = IRemoteMultiScreenService.Stub.asInterface(binder);
                // The remote service hands out the player service, and the start or stop call is
                // made on that.
                IMultiScreenService multiScreenService = localRemoteMultiScreenService.getPlayerService();
                if (stopMultiScreenService) {
                    multiScreenService.stopDlnaAndAirplay();
                } else {
                    multiScreenService.startDlnaAndAirplay();
                }
                // Unbinds only when bindService had returned true, so each toggle binds, acts once
                // and unbinds.
                if (bindDmrService) {
                    // 操作完成后解绑MultiscreenService
                    unbindService(serviceConnection);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.e(TAG, "### -----HomeSettingActivity onServiceDisconnected-----");
            // Cleared so the dropped remote interface is not kept.
            localRemoteMultiScreenService = null;
        }
    }

    /**
     * Written by switchMultiScreenService and read later, on the main thread, in
     * onServiceConnected.
     */
    private boolean bindDmrService = false;
    private boolean stopMultiScreenService = false;

    /**
     * 切换多屏服务
     *
     * @param isStop 是否停止服务
     */
    private void switchMultiScreenService(boolean isStop) {
        try {
            // Set before binding, since onServiceConnected reads it once the bind completes.
            stopMultiScreenService = isStop;
            // BIND_AUTO_CREATE creates the service if needed. The start or stop happens later, in
            // onServiceConnected, not here.
            bindDmrService = bindService(new Intent(HomeSettingActivity.this, MultiscreenService.class),
                    serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 未登录用户选择1080P时提示登录，登录后，清晰度设置为1080P
     */
    private void showNeedToLoginDialog() {
        // The prompt asks for a login to use full HD. A result of -1 opens the login dialog, whose
        // listeners then apply or undo 1080P. A result of -2 restores the previous quality.
        SelectDialogFactory.ShowDialog(this, R.string.fullhd_video_should_login, R.string.lib_ensure, R.string.lib_cancel, 0,
                new BaseDialog.ButtonCallback() {

                    @Override
                    public void callback(int btnStringId) {
                        switch (btnStringId) {
                            case -1:
                                if (loginDialog != null) {
                                    loginDialog.show();
                                }
                                break;
                            case -2:
                                restoreQualityOption();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    // 以下方法是开启或关闭多屏互动服务后的处理
    /**
     * toast "多屏互动正在开启，请稍后……" 或 "多屏互动正在关闭，请稍后……"
     */
    private void toastForSwitchMultiScreen(SettingOption item) {
        if (item == null) {
            return;
        }
        // Builds the pending text: the multi-screen label plus "正在", then "关闭" for OFF or "开启" for
        // ON, then "，请稍后……". A value that matches neither gets no verb.
        StringBuffer tips = new StringBuffer(Youku.getStr(R.string.home_setting_multi_screen)).append("正在");
        if (item.getValue().equals(SettingOption.MULTI_SCREEN_OFF.getValue()))//off
        {
            tips.append("关闭");
        } else if (item.getValue().equals(SettingOption.MULTI_SCREEN_ON.getValue())) {//on 
            tips.append("开启");
        }
        tips.append("，请稍后……");
        showToast(tips.toString(), Toast.LENGTH_SHORT);
    }

    private void toastForSwitchMultiScreenOnSuccess(SettingOption item) {
        if (item == null) {
            return;
        }
        // Same pattern as the pending toast, but with "已成功" and no closing "please wait".
        StringBuffer tips = new StringBuffer(Youku.getStr(R.string.home_setting_multi_screen)).append("已成功");
        if (item.getValue().equals(SettingOption.MULTI_SCREEN_OFF.getValue())) {
            tips.append("关闭");
        } else if (item.getValue().equals(SettingOption.MULTI_SCREEN_ON.getValue())) {
            tips.append("开启");
        }
        showToast(tips.toString(), Toast.LENGTH_SHORT);
    }

    /***
     * 设置分组中，所有RadioButton的可获取焦点属性
     *
     * @param parentId 指定RadioGroup的ID
     * @param focusable 是否焦点属性，true为可聚焦
     */
    private void setRadioGroupFocusable(int parentId, boolean focusable) {
        // Sets focus on every child and on the group itself, so the D-pad cannot land anywhere in
        // the group while it is locked.
        RadioGroup parent = (RadioGroup) findViewById(parentId);
        final int len = parent.getChildCount();
        for (int i = 0; i < len; i++) {
            RadioButton child = (RadioButton) parent.getChildAt(i);
            child.setFocusable(focusable);
        }

        parent.setFocusable(focusable);
    }

    /***
     * 检测多屏互动接收端的服务MultiscreenService是否启动，未启动则启动它
     */
    private void checkDMRService() {
        // Starts the service on the application context when its class name is missing from the
        // running-services list.
        if (!isServiceRunning(this, MultiscreenService.class.getName())) {
            this.startService(new Intent(getApplicationContext(),
                    MultiscreenService.class));
        }
    }

    private boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list. An empty list returns false at once.
        List<RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        // Scans every entry with no early exit, logging each class name, so the result is true if
        // any name matches.
        for (int i = 0; i < serviceList.size(); i++) {
            Logger.e(TAG, serviceList.get(i).service.getClassName());
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
            }
        }
        Logger.e(TAG, "!!==!! " + MultiscreenService.class.getName() + " running:" + isRunning);
        return isRunning;
    }

    public void onClickDialogRetry() {

    }

    public void onClickDialogCancel() {

    }

    /**
     * Changes only the first child whose tag equals the option. If none matches, nothing changes.
     */
    private void setChildItemVisibility(int parentId, SettingOption childTag, int visibility) {
        RadioGroup parent = (RadioGroup) findViewById(parentId);
        RadioButton child;

        final int len = parent.getChildCount();
        for (int i = 0; i < len; i++) {
            child = (RadioButton) parent.getChildAt(i);
            if (child != null && child.getTag() != null && child.getTag().equals(childTag)) {
                child.setVisibility(visibility);
                break;
            }
        }
    }

    /**
     * Matches by tag, like setChildItemVisibility. Checking one button of a RadioGroup unchecks
     * the others, so the group still has a single selection.
     */
    private void setChildItemChecked(int parentId, SettingOption childTag, boolean checked) {
        RadioGroup parent = (RadioGroup) findViewById(parentId);
        RadioButton child;

        final int len = parent.getChildCount();
        for (int i = 0; i < len; i++) {
            child = (RadioButton) parent.getChildAt(i);
            if (child != null && child.getTag() != null && child.getTag().equals(childTag)) {
                child.setChecked(checked);
                break;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        boolean result = false;
        // Only the key-up of Back or Menu is consumed here. Key-downs and all other keys go to the
        // default dispatch.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                break;
            case KeyEvent.ACTION_UP:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        // Saving must come before finish, so the selections are written while
                        // homeSettings still holds them.
                        savePreferencesFile();

                        finish();
                        result = true;
                        break;
                    case KeyEvent.KEYCODE_MENU:
                        savePreferencesFile();

                        finish();
                        result = true;
                        break;
                    default:
                        break;
                }
                break;
        }
        return result ? result : super.dispatchKeyEvent(event);
    }

    /**
     * Writes every non-null selection, including defaults that setChild put in and the user never
     * clicked, so exiting makes them stored choices.
     */
    private void savePreferencesFile() {

        for (Map.Entry<String, SettingOption> entry : homeSettings
                .getSelection().entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            Logger.d(TAG, "savePreferencesFile " + entry.getKey() + "：" + entry.getValue().getTitle() + "："
                    + entry.getValue().getValue());
            Youku.putPreferenceString(entry.getKey(), entry.getValue().getValue());
        }

    }

    private void readPreferencesFile() {
        int len = defaultSettingKey.length;

        for (int i = 0; i < len; i++) {
            String key = defaultSettingKey[i];
            // Only keys already stored with a non-empty value are read. All others keep their
            // default entry.
            if (Youku.preferenceContains(key) && !TextUtils.isEmpty(Youku.getPreferenceString(key))) {
                String defaultValue = defaultSettingValue[i].getValue();
                String value = "";
                value = Youku.getPreferenceString(key, defaultValue);
                // A stored software-decode value is rewritten to compatible, both for this screen
                // and in the preferences.
                if (!TextUtils.isEmpty(key) && key.equals(Settings.PLAYER_TYPE)
                        && !TextUtils.isEmpty(value) && value.equals(SettingOption.PLAYER_TYPE_SOFTWARE.getValue())) {
                    // 已保存的“软解”选项改为兼容模式
                    value = SettingOption.PLAYER_TYPE_COMPATIBLE.getValue();
                    Youku.putPreferenceString(key, value);
                }

                // A stored value equal to the default changes nothing. Otherwise the row is
                // searched by value: a stored 1080P value with an HD default makes entry 0
                // FORMAT_1080P, so setChild checks 1080P. A value found in no row leaves the
                // default as it was.
                if (!value.equals(defaultValue)) {
                    for (int j = 0; j < selectionDatas[i].length; j++) {
                        SettingOption item = selectionDatas[i][j];
                        if (value.equals(item.getValue())) {
                            defaultSettingValue[i] = item;
                        }
                    }
                    Logger.d(TAG, "readPreferencesFile " + defaultSettingKey[i] + "：" + defaultSettingValue[i]);
                }
            }
        }

    }

}

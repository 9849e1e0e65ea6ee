/*
 * Shows a full-screen dialog where the viewer changes playback settings (quality, aspect ratio,
 * audio language, skipping head and tail, what the D-pad up/down keys do) and toggles whether the
 * current video is collected. onCreate builds five RadioGroups in a fixed order and a parallel
 * list of PlayerSettingOptionItem built in that same order. setItem fills each group's
 * RadioButtons, tags each with its SettingOption and checks the one matching the current value.
 * One shared click listener recovers the option from the tag and dispatches by the parent group's
 * id to a click* method. That method compares against the matching cur* field, persists the new
 * value, tells the player through the activity's handler or ProfileTVPlayer, and dismisses the
 * dialog.
 */
package com.youku.newplayer.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.adapter.TVAdapter;
import com.youku.lib.data.Settings;
import com.youku.lib.data.Settings.SettingOption;
import com.youku.lib.util.Utils_TVPlayer;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.R;
import com.youku.newplayer.data.PlayData;
import com.youku.newplayer.utils.CommUtil;
import com.youku.newplayer.utils.MessageID;
import com.youku.newplayer.utils.SettingsUtil;
import com.youku.player.ConfigForPlayer;
import com.youku.player.ProfileTVPlayer;
import com.youku.player.YoukuTVNewPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implementing MessageID is what brings the unqualified message codes used below (CHANGE_QUALITY,
 * CHANGE_LANGUAGE, CHANGE_ASPECT_RATIO, CHANGE_QUALITY_LOGIN) into scope.
 */
public class PlayerSettingDialog extends Dialog implements MessageID {

    /**
     * The activity's play handler; quality, language and aspect-ratio changes reach the player
     * only as messages posted here. Every send below checks it for null, since clear() drops it.
     */
    protected Handler mHandler;
    protected YoukuTVNewPlayerActivity mActivity;

    private static final String TAG = "PlayerSetting";
    private ConfigForPlayer mConfigForPlayer;
    protected ArrayList<RadioGroup> parentGroups;
    /**
     * Index i here belongs to index i of parentGroups; setChildItem pairs the two lists purely by
     * position.
     */
    protected ArrayList<PlayerSettingOptionItem> OptionsAndDefaultValues;
    protected CheckBox cbCollectVideo;
    /**
     * The cur* fields hold the value each setting had when the dialog was built or last changed;
     * each click handler compares the clicked option against them, so re-clicking the checked
     * option does nothing.
     */
    protected boolean curCollected;
    private String curQuality;
    private String curLanguage;
    private String curAspectRatio;
    private String curDpadKeyUpDownFunction;
    private String curSkipHeadTail;

    /**
     * Caps the language row at four entries, matching the four slots of languageOptions and so
     * keeping the loop index in bounds; extra titles are dropped.
     */
    private final int MAX_AMOUNT_LANGUAGE = 4;
    /**
     * These SettingOption objects get their title and value overwritten in place with the
     * provider's language names, so the change is visible wherever these same objects are used.
     */
    private Settings.SettingOption[] languageOptions = {
            Settings.SettingOption.LANGUAGE1,
            Settings.SettingOption.LANGUAGE2,
            Settings.SettingOption.LANGUAGE3,
            Settings.SettingOption.LANGUAGE4};

    private Settings.SettingOption[] aspectRatioOptions = {
            Settings.SettingOption.ASPECT_RATIO_ORIGINAL,
            Settings.SettingOption.ASPECT_RATIO_FULLSCREEN};

    private Settings.SettingOption[] dpadKeyUpDownOptions = {
            Settings.SettingOption.DPAD_KEY_UP_DOWN_CONTROL_VOLUME,
            Settings.SettingOption.DPAD_KEY_UP_DOWN_SHOW_INFO_BAR};

    private Settings.SettingOption[] skipHeadTailOptions = {
            Settings.SettingOption.SKIP_HEAD_AND_TAIL_ON,
            Settings.SettingOption.SKIP_HEAD_AND_TAIL_OFF};

    private static final String STAT_TAG = "play_action";

    /**
     * Starts true; the quality, language and login paths set it false just before dismissing. This
     * class only writes it, and isEnableOnDismiss exposes it.
     */
    private boolean enableOnDismiss = true;

    /**
     * The handler and player config are read once here, so the activity must already have them
     * when the dialog is constructed.
     */
    public PlayerSettingDialog(YoukuTVNewPlayerActivity activity, int theme) {
        super(activity, theme);
        this.mActivity = activity;
        this.mHandler = activity.getPlayHandler();
        this.mConfigForPlayer = activity.getConfigForPlayer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Window window = getWindow();
        // Stretches the dialog window to the full screen instead of wrapping its content.
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        initSettingView();
        setCurFocus();
        specialConfig();
    }

    /**
     * Subclasses may return another layout, but it must contain every view id looked up in this
     * class.
     */
    public int getLayoutId() {
        return R.layout.player_setting;
    }

    /**
     * Hides rows that do not apply: for a multiscreen-interactive session, or for a live stream,
     * and when the D-pad volume switch is off. Any failure, such as a missing view, is only
     * logged.
     */
    public void specialConfig() {
        try {
            if (mActivity != null && mActivity.getMultiScreenHelper() != null &&
                    mActivity.getMultiScreenHelper().isFromMultiscreenInteractive()) {
                findViewById(R.id.layout_player_select_quality).setVisibility(View.GONE);
                findViewById(R.id.layout_player_select_language).setVisibility(View.GONE);
                findViewById(R.id.layout_player_collect_video).setVisibility(View.GONE);
                findViewById(R.id.layout_player_select_dpad_key_up_down).setVisibility(View.GONE);
                findViewById(R.id.layout_player_skip_head_tail).setVisibility(View.GONE);
                // The quality row is hidden in this case, so focus moves to the checked
                // aspect-ratio button. If none is checked, the id is -1, findViewById returns
                // null, and the exception is caught below.
                findViewById(((RadioGroup) findViewById(R.id.parent_player_select_aspect_ratio)).getCheckedRadioButtonId()).requestFocus();
            }
            if (mActivity != null && mActivity.isLive()) {
                // A live stream keeps its quality row only with at least two qualities. For
                // example, a list of one gives size 1 < 2, and a null list leaves 0 < 2, so the
                // row is hidden in both cases.
                int allQualitySize = 0;
                ArrayList<SettingOption> allQualitys = SettingDialogDataProvider.getAllQualitys();
                if (allQualitys != null && !allQualitys.isEmpty())
                    allQualitySize = allQualitys.size();
                if (allQualitySize < 2) {
                    findViewById(R.id.layout_player_select_quality).setVisibility(View.GONE);
                }
                findViewById(R.id.layout_player_collect_video).setVisibility(View.GONE);
                findViewById(R.id.layout_player_select_language).setVisibility(View.GONE);
                findViewById(R.id.layout_player_skip_head_tail).setVisibility(View.GONE);
                findViewById(R.id.layout_player_select_dpad_key_up_down).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.d(TAG, "isFromDmc goneView e=" + e);
        }

        // This is a separate try, so an exception in the block above cannot skip this check.
        try {
            if (TVAdapter.isDpadUpDownSetVolumeSwitchOff(mActivity)) {
                findViewById(R.id.layout_player_select_dpad_key_up_down).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Focuses the checked button of the first group (quality). If nothing there is checked, the -1
     * id leads to a null view and the exception is only logged.
     */
    protected void setCurFocus() {
        try {
            findViewById(parentGroups.get(0).getCheckedRadioButtonId()).requestFocus();
        } catch (Exception e) {
            Logger.d(TAG, "setCurFocus e=" + e);
        }
    }

    /**
     * Groups must be collected before the option list is sized from them, and both must exist
     * before setChildItem pairs them. logSelection runs last so it sees the cur* values set during
     * the init calls.
     */
    private void initSettingView() {
        initParentGroups();
        initOptionsAndDefaultValues();
        setChildItem();
        initCollectShow();
        logSelection();
    }

    /**
     * 初始化列表，配合下面init*OptionsAndDefaultValue()使用
     */
    protected void initParentGroups() {
        // This order fixes the index of each group; initOptionsAndDefaultValues must add its items
        // in exactly the same order.
        parentGroups = new ArrayList<RadioGroup>();
        parentGroups.add((RadioGroup) findViewById(R.id.parent_player_select_quality));
        parentGroups.add((RadioGroup) findViewById(R.id.parent_player_select_aspect_ratio));
        parentGroups.add((RadioGroup) findViewById(R.id.parent_player_select_language));
        parentGroups.add((RadioGroup) findViewById(R.id.parent_player_skip_head_tail));
        parentGroups.add((RadioGroup) findViewById(R.id.parent_player_select_dpad_key_up_down));
    }

    /**
     * 按parentGroups的顺序初始化各设置项的选项及默认值
     */
    protected void initOptionsAndDefaultValues() {
        // This guards against an overriding initParentGroups leaving the list null or empty.
        // OptionsAndDefaultValues then stays null and setChildItem fills no row.
        if (parentGroups != null && parentGroups.size() > 0) {
            OptionsAndDefaultValues = new ArrayList<PlayerSettingOptionItem>(parentGroups.size());
            OptionsAndDefaultValues.add(initQualityOptionsAndDefaultValue());
            OptionsAndDefaultValues.add(initAspectOptionsAndDefaultValue());
            OptionsAndDefaultValues.add(initLanguageOptionsAndDefaultValue());
            OptionsAndDefaultValues.add(initSkipHeadTailOptionsAndDefaultValue());
            OptionsAndDefaultValues.add(initDpadKeyUpDownOptionsAndDefaultValue());
        } else {
            Logger.d(TAG, "parentGroups is empty when initialize OptionsAndDefaultValues ");
        }
    }

    /**
     * The provider gives the current quality as a level; setCurQuality turns it into the quality
     * string that is compared against option values. A null list leaves options null, which makes
     * setItem hide the row.
     */
    protected PlayerSettingOptionItem initQualityOptionsAndDefaultValue() {
        ArrayList<SettingOption> allQualitys = SettingDialogDataProvider.getAllQualitys();
        int cur = SettingDialogDataProvider.getCurQuality();
        setCurQuality(cur);
        PlayerSettingOptionItem optionItem = new PlayerSettingOptionItem();
        if (allQualitys != null)
            optionItem.options = allQualitys.toArray(new SettingOption[0]);
        optionItem.defaultValue = curQuality;
        return optionItem;
    }

    /**
     * Falls back to the original-ratio value when no aspect ratio is stored in the preferences.
     */
    private PlayerSettingOptionItem initAspectOptionsAndDefaultValue() {
        PlayerSettingOptionItem optionItem = new PlayerSettingOptionItem();
        optionItem.options = aspectRatioOptions;
        curAspectRatio = YoukuTVBaseApplication.getPreferenceString(Settings.ASPECT_RATIO, Settings.SettingOption.ASPECT_RATIO_ORIGINAL.getValue());
        optionItem.defaultValue = curAspectRatio;
        return optionItem;
    }

    protected PlayerSettingOptionItem initLanguageOptionsAndDefaultValue() {
        ArrayList<String> languageTitles = SettingDialogDataProvider.getAllLanguages();
        ArrayList<Settings.SettingOption> allLanguages = null;

        // The row is offered only with more than one language; with one or none, options stay null
        // and setItem hides the row. For example, six titles give length min(4, 6) = 4, so only
        // the first four are used.
        if (languageTitles != null && languageTitles.size() > 1) {
            allLanguages = new ArrayList<SettingOption>();
            for (int i = 0, length = Math.min(MAX_AMOUNT_LANGUAGE, languageTitles.size()); i < length; i++) {
                Logger.d(TAG, "全部语言" + i + ":" + languageTitles.get(i));
                languageOptions[i].setTitle(languageTitles.get(i));
                languageOptions[i].setValue(languageTitles.get(i));
                allLanguages.add(languageOptions[i]);
            }
        }

        // The current language is read even when the row will be hidden, so curLanguage is always
        // set for the logs and getCurLanguage.
        curLanguage = SettingDialogDataProvider.getCurLanguage();
        PlayerSettingOptionItem optionItem = new PlayerSettingOptionItem();
        if (allLanguages != null)
            optionItem.options = allLanguages.toArray(new SettingOption[0]);
        optionItem.defaultValue = curLanguage;
        return optionItem;
    }

    private PlayerSettingOptionItem initDpadKeyUpDownOptionsAndDefaultValue() {
        PlayerSettingOptionItem optionItem = new PlayerSettingOptionItem();
        optionItem.options = dpadKeyUpDownOptions;
        // The default comes from ProfileTVPlayer's in-memory setting, not straight from the
        // preferences.
        curDpadKeyUpDownFunction = ProfileTVPlayer.getDpadKeyUpDownFunction();
        optionItem.defaultValue = curDpadKeyUpDownFunction;
        return optionItem;
    }

    private PlayerSettingOptionItem initSkipHeadTailOptionsAndDefaultValue() {
        PlayerSettingOptionItem optionItem = new PlayerSettingOptionItem();
        optionItem.options = skipHeadTailOptions;
        // Converts the boolean flag into one of the two option values, so it can equal a button's
        // tag value in setItem.
        curSkipHeadTail = ProfileTVPlayer.isSkipHeadAndTail() ? Settings.SettingOption.SKIP_HEAD_AND_TAIL_ON
                .getValue() : Settings.SettingOption.SKIP_HEAD_AND_TAIL_OFF.getValue();
        optionItem.defaultValue = curSkipHeadTail;
        return optionItem;
    }

    /**
     * Runs at build time and again after a quality click that needs login. It re-checks the
     * defaults captured at build time, not the current cur* fields. An exception stops the loop,
     * leaving later groups unfilled.
     */
    private void setChildItem() {
        try {
            for (int i = 0; i < parentGroups.size(); i++) {
                setItem(parentGroups.get(i), OptionsAndDefaultValues.get(i).options, OptionsAndDefaultValues.get(i).defaultValue, mClickListener);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "setChildItem e=" + e);
        }
    }

    /**
     * data中的元素个数要小于等于parent的子元素的个数
     */
    protected void setItem(RadioGroup parent, SettingOption[] data, String defaultValue, View.OnClickListener mClickListener) {
        if (parent != null) {
            if (data == null || data.length == 0) {
                ((View) parent.getParent()).setVisibility(View.GONE);
            } else {
                int dataCount = data.length;
                int viewCount = parent.getChildCount();
                if (dataCount > viewCount) {
                    dataCount = viewCount;
                }
                if (dataCount < viewCount) {
                    for (int i = viewCount - 1; i > dataCount - 1; i--) {
                        RadioButton child = (RadioButton) parent.getChildAt(i);
                        child.setVisibility(View.GONE);
                    }
                }
                // The visible count stored here is read back as an Integer by the click listener
                // to redraw the backgrounds.
                parent.setTag(dataCount);  //用于使用在set item背景图

                SettingOption item;
                RadioButton child;
                for (int i = 0; i < dataCount; i++) {
                    item = data[i];
                    String value = item.getValue();
                    child = (RadioButton) parent.getChildAt(i);
                    child.setText(item.getTitle());
                    child.setOnClickListener(mClickListener);
                    // The click listener recovers the option from this tag, so every visible
                    // button carries one.
                    child.setTag(data[i]);
                    if (value.equals(defaultValue)) {
                        child.setChecked(true);
                        setAllRadioButtonBackground(parent, i, dataCount);
                    }

                }
            }
        }
    }

    /**
     * A null config counts as showing the collect row.
     */
    private void initCollectShow() {
        if (mConfigForPlayer != null && !mConfigForPlayer.isShowCollect()) {
            invisibleCollect();
        } else {
            initCollect();
        }
    }

    /**
     * 不显示收藏控件
     */
    protected void invisibleCollect() {
        findViewById(R.id.layout_player_collect_video).setVisibility(View.GONE);
    }

    /**
     * 初始化收藏按钮
     */
    protected void initCollect() {
        // Without a collect implementation, curCollected keeps whatever it already held, which is
        // false unless setCollected was called.
        if (CommUtil.implCollectVideo != null)
            curCollected = CommUtil.implCollectVideo.checkCollection(PlayData.getVid());
        cbCollectVideo = (CheckBox) findViewById(R.id.cbCollectVideo);
        setCollectVideoButton(curCollected, cbCollectVideo);
        cbCollectVideo.setOnClickListener(mClickListener);
    }

    /**
     * The tag is set in both branches, so the checkbox also passes the click listener's null-tag
     * check.
     */
    protected void setCollectVideoButton(boolean isCollected, CheckBox child) {
        if (isCollected) {
            child.setTag(Settings.SettingOption.COLLECTED);
            child.setText(Settings.SettingOption.COLLECTED.getTitle());
        } else {
            child.setTag(Settings.SettingOption.TO_COLLECT);
            child.setText(Settings.SettingOption.TO_COLLECT.getTitle());
        }
        child.setChecked(isCollected);//按钮选中状态与收藏状态一致
    }

    /**
     * CheckBox and RadioButton both extend Button, so the instanceof test admits the collect
     * checkbox and every setting button. A view without a tagged option is ignored.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v instanceof Button) {//android.widget.RadioButton
                SettingOption item = (SettingOption) v.getTag();
                if (item == null || item.getTitle() == null) {
                    Logger.d(TAG, "view tag 为 null");
                    return;
                }

                if (v.equals(cbCollectVideo)) {//点击收藏
                    Logger.d(TAG, "mClickListener parent_decode");
                    // The CheckBox has already toggled itself before onClick runs, so isChecked
                    // gives the new state.
                    curCollected = ((CheckBox) v).isChecked();
                    setCollectVideoButton(curCollected, (CheckBox) v);
                    clickCollect(curCollected);
                } else {
                    // Relies on each setting RadioButton being a direct child of its RadioGroup,
                    // as setItem assumes.
                    RadioGroup parent = (RadioGroup) v.getParent();
                    int id = parent.getId();
                    boolean setQualitySuccess = true;
                    if (id == R.id.parent_player_select_quality) {
                        setQualitySuccess = clickQuality(item);

                    } else if (id == R.id.parent_player_select_aspect_ratio) {
                        clickAspectRatio(item);

                    } else if (id == R.id.parent_player_select_language) {//语言
                        clickLanguage(item);

                    } else if (id == R.id.parent_player_select_dpad_key_up_down) {//+-音量
                        clickDpadKeyUpDown(item);

                    } else if (id == R.id.parent_player_skip_head_tail) {//跳过片头
                        clickSkipHeadTail(item);

                    }

                    // Only clickQuality can return false (the login path). The groups are then
                    // refilled from their build-time defaults, so the clicked quality does not
                    // stay checked.
                    if (!setQualitySuccess) {
                        setChildItem();
                        return;
                    }
                    // Otherwise the backgrounds are redrawn around the clicked button, using the
                    // visible count that setItem stored in the group's tag.
                    setAllRadioButtonBackground(parent, parent.indexOfChild(v), (Integer) parent.getTag());

                }
            }
        }
    };

    /**
     * 收藏操作
     */
    protected void clickCollect(boolean isCollected) {
        // Adds or removes the current video, then sends two statistics events, each in its own try
        // so one failing cannot block the other. With no collect implementation nothing is stored,
        // but the checkbox and curCollected have already flipped.
        if (CommUtil.implCollectVideo != null) {
            if (isCollected) {
                CommUtil.implCollectVideo.addCollection(CommUtil.createFavorite());
            } else {
                CommUtil.implCollectVideo.removeCollection(PlayData.getVid());
            }
            // 友盟统计start
            try {
                HashMap<String, String> collectParams = new HashMap<String, String>();
                collectParams.put("类型", "收藏视频");
                String collectAction = "添加收藏";
                if (!isCollected) {
                    collectAction = "取消收藏";
                }
                collectParams.put("收藏视频", collectAction);
                YoukuTVBaseApplication.umengStat(getOwnerActivity(), "PLAY_SETTING",
                        collectParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 友盟统计end
            try {
                HashMap<String, String> statParams = new HashMap<String, String>();
                if (isCollected)
                    statParams.put("类型", "收藏");
                else
                    statParams.put("类型", "取消收藏");
                YoukuTVBaseApplication.umengStat(getContext(), STAT_TAG, statParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清晰度切换
     */
    private boolean clickQuality(SettingOption curOption) {

        boolean setQualitySuccess = true;
        Logger.d(TAG, "curQuality:" + curQuality + " item:" + curOption.getTitle());
        if (Utils_TVPlayer.qualityToLevel(curOption.getValue()) > 2 && !YoukuTVBaseApplication.isLogined) {
            Logger.d(TAG, "1080p or 4k,need to login");
            login44KOr1080P(curOption.getValue());
            // enableOnDismiss is cleared before dismiss(), so anything checking isEnableOnDismiss
            // during the dismissal already sees false.
            setEnableOnDismiss(false);
            dismiss();
            try {
                HashMap<String, String> statParams = new HashMap<String, String>();
                statParams.put("类型", "切换清晰度");
                statParams.put("名称", curOption.getTitle());
                YoukuTVBaseApplication.umengStat(getContext(), STAT_TAG, statParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setQualitySuccess = false;
        } else {
            // curQuality is assigned before changeQuality, because changeQuality derives the
            // target level from it.
            if (!curOption.getValue().equals(curQuality)) {
                curQuality = curOption.getValue();
                YoukuTVBaseApplication.putPreferenceString(Settings.QUALITY, curQuality);
                changeQuality();
                setEnableOnDismiss(false);
                dismiss();
                try {
                    HashMap<String, String> statParams = new HashMap<String, String>();
                    statParams.put("类型", "切换清晰度");
                    statParams.put("名称", curOption.getTitle());
                    YoukuTVBaseApplication.umengStat(getContext(), STAT_TAG, statParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return setQualitySuccess;
    }

    /**
     * Follows the quality pattern: update the field, persist it, notify the player, then dismiss
     * with enableOnDismiss cleared. curLanguage must be set first because changeLanguage reads it.
     */
    private void clickLanguage(SettingOption curOption) {
        Logger.d(TAG, "curLanguage:" + curLanguage + " curOption:" + curOption.getTitle());
        if (!curOption.getValue().equals(curLanguage)) {
            curLanguage = curOption.getValue();
            YoukuTVBaseApplication.putPreferenceString(Settings.LANGUAGE, curLanguage);
            changeLanguage();
            setEnableOnDismiss(false);
            dismiss();
            try {
                HashMap<String, String> statParams = new HashMap<String, String>();
                statParams.put("类型", "切换语言");
                statParams.put("名称", curOption.getTitle());
                YoukuTVBaseApplication.umengStat(getContext(), STAT_TAG, statParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike quality and language, this path leaves enableOnDismiss as it is before dismissing.
     * The new ratio travels in the message's obj.
     */
    private void clickAspectRatio(SettingOption curOption) {
        Logger.d(TAG, "curAspectRatio:" + curAspectRatio + " curOption:" + curOption.getTitle());
        if (!curOption.getValue().equals(curAspectRatio)) {
            curAspectRatio = curOption.getValue();
            YoukuTVBaseApplication.putPreferenceString(Settings.ASPECT_RATIO, curAspectRatio);
            changeAspectRatio();
            dismiss();
            try {
                HashMap<String, String> statParams = new HashMap<String, String>();
                statParams.put("类型", "切换画面比例");
                statParams.put("名称", curOption.getTitle());
                YoukuTVBaseApplication.umengStat(getContext(), STAT_TAG, statParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only updates ProfileTVPlayer in memory and the preference; no handler message is posted.
     */
    private void clickDpadKeyUpDown(SettingOption curOption) {
        Logger.d(TAG, "curDpadKeyUpDownFunction:" + curDpadKeyUpDownFunction + " curOption:" + curOption.getTitle());
        if (!curOption.getValue().equals(curDpadKeyUpDownFunction)) {
            curDpadKeyUpDownFunction = curOption.getValue();
            ProfileTVPlayer.setDpadKeyUpDownFunction(curDpadKeyUpDownFunction);
            YoukuTVBaseApplication.putPreferenceString(Settings.DPAD_KEY_UP_DOWN, curDpadKeyUpDownFunction);
            dismiss();
            try {
                HashMap<String, String> statParams = new HashMap<String, String>();
                statParams.put("类型", "全屏播放上下键");
                statParams.put("名称", curOption.getTitle());
                YoukuTVBaseApplication.umengStat(getContext(), STAT_TAG, statParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The new flag is written to ProfileTVPlayer first and read back from it when applied to the
     * running player through SettingsUtil, so the player and the profile agree.
     */
    private void clickSkipHeadTail(SettingOption curOption) {
        Logger.d(TAG, "curSkipHeadTail:" + curSkipHeadTail + " curOption:" + curOption.getTitle());
        if (!curOption.getValue().equals(curSkipHeadTail)) {
            curSkipHeadTail = curOption.getValue();
            ProfileTVPlayer.setSkipHeadAndTail(curSkipHeadTail.equals(SettingOption.SKIP_HEAD_AND_TAIL_ON.getValue()));
            YoukuTVBaseApplication.putPreferenceString(Settings.SKIP_HEAD_AND_TAIL, curSkipHeadTail);
            SettingsUtil.setNeedSkipHeadAndTail(mActivity.getYoukuVideoPlayer(), ProfileTVPlayer.isSkipHeadAndTail());
            dismiss();
            try {
                HashMap<String, String> statParams = new HashMap<String, String>();
                statParams.put("类型", "跳过片头片尾");
                statParams.put("名称", curOption.getTitle());
                YoukuTVBaseApplication.umengStat(getContext(), STAT_TAG, statParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removing any pending CHANGE_LANGUAGE first leaves at most one such message in the queue.
     */
    private void changeLanguage() {
        ProfileTVPlayer.setLanguage(curLanguage);
        if (mHandler != null) {
            mHandler.removeMessages(CHANGE_LANGUAGE);
            mHandler.sendEmptyMessage(CHANGE_LANGUAGE);
        }
    }

    /**
     * 需要登录的清晰度，通知播放器去登录
     */
    private void login44KOr1080P(String targetQuality) {
        if (mHandler != null) {
            mHandler.removeMessages(CHANGE_QUALITY_LOGIN);
            Message msg = Message.obtain();
            msg.obj = targetQuality;
            msg.what = CHANGE_QUALITY_LOGIN;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The target level is stored in PlayData before the message is sent, so it is already set when
     * the handler processes CHANGE_QUALITY.
     */
    private void changeQuality() {
        PlayData.setTargetVideoLevel(Utils_TVPlayer.qualityToLevel(curQuality));
        if (mHandler != null) {
            mHandler.removeMessages(CHANGE_QUALITY);
            mHandler.sendEmptyMessage(CHANGE_QUALITY);
        }
    }

    /**
     * Drops any pending aspect change, so only the latest ratio is applied.
     */
    private void changeAspectRatio() {
        if (mHandler != null) {
            mHandler.removeMessages(CHANGE_ASPECT_RATIO);
            Message msg = new Message();
            msg.what = CHANGE_ASPECT_RATIO;
            msg.obj = curAspectRatio;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Drops references to the activity, handler, views and lists. The slots of three option arrays
     * are set to null, so the dialog must not be initialized or clicked again afterwards.
     */
    public void clear() {
        mActivity = null;
        mHandler = null;
        mConfigForPlayer = null;
        cbCollectVideo = null;

        if (parentGroups != null) {
            parentGroups.clear();
            parentGroups = null;
        }
        if (OptionsAndDefaultValues != null) {
            OptionsAndDefaultValues.clear();
            OptionsAndDefaultValues = null;
        }

        clearArray(languageOptions);
        clearArray(aspectRatioOptions);
        clearArray(dpadKeyUpDownOptions);
    }

    /**
     * Nulls each slot but keeps the array and its length; the SettingOption objects themselves are
     * untouched.
     */
    private void clearArray(Object[] options) {
        if (options != null) {
            for (int i = 0; i < options.length; i++) {
                options[i] = null;
            }
        }
    }

    /**
     * Pairs the options of one row with the value to check; null options make setItem hide that
     * row.
     */
    public class PlayerSettingOptionItem {
        public SettingOption[] options = null;
        public String defaultValue = "";
    }

    /**
     * Only writes to the debug log; it does not change any state.
     */
    private void logSelection() {
        Logger.d(TAG, "curQuality：" + curQuality);
        Logger.d(TAG, "curLanguage：" + curLanguage);
        Logger.d(TAG, "collected：" + curCollected);
    }


    public boolean isCollected() {
        return curCollected;
    }

    public void setCollected(boolean isCollected) {
        this.curCollected = isCollected;
    }


    public String getCurQuality() {
        return curQuality;
    }

    /**
     * 保存当前清晰度
     */
    public void setCurQuality(int curQuality) {
        this.curQuality = Utils_TVPlayer.levelToQuality(curQuality);
    }

    public String getCurLanguage() {
        return curLanguage;
    }

    public void setCurLanguage(String curLanguage) {
        this.curLanguage = curLanguage;
    }

    protected void setRadioButtonBackground(View v, boolean isSetLeftBg) {
        if (isSetLeftBg) {
            v.setBackgroundResource(R.drawable.player_setting_item_left_bg_selector);
        } else {//set right background
            v.setBackgroundResource(R.drawable.player_setting_item_right_bg_selector);
        }
    }

    /**
     * Gives the selected button the plain background, buttons before it the left selector and
     * buttons after it the right selector. With totalCount 4: index 1 makes 0 left and 2 and 3
     * right; index 0 makes 1 to 3 right; index 3 makes 2 down to 0 left. An index outside 0 to
     * totalCount−1 changes nothing.
     */
    protected void setAllRadioButtonBackground(RadioGroup parent, int indexOfParent, int totalCount) {
        if (indexOfParent >= 0 && indexOfParent < totalCount) {
            parent.getChildAt(indexOfParent).setBackgroundResource(R.drawable.player_setting_item_bg_selector);
            if (indexOfParent > 0 && indexOfParent < totalCount - 1) {
                for (int j = 0; j < totalCount; j++) {
                    if (j < indexOfParent) {
                        setRadioButtonBackground(parent.getChildAt(j), true);
                    } else if (j > indexOfParent) {
                        setRadioButtonBackground(parent.getChildAt(j), false);
                    }
                }
            } else if (indexOfParent == 0) {
                for (int j = indexOfParent + 1; j < totalCount; j++) {
                    setRadioButtonBackground(parent.getChildAt(j), false);
                }
            } else {
                for (int j = totalCount - 2; j >= 0; j--) {
                    setRadioButtonBackground(parent.getChildAt(j), true);
                }
            }
        }
    }

    /**
     * True unless a quality, language or login path has run; lets code outside the dialog tell
     * whether a dismissal came from one of those settings changes.
     */
    public boolean isEnableOnDismiss() {
        return enableOnDismiss;
    }

    public void setEnableOnDismiss(boolean enableOnDismiss) {
        this.enableOnDismiss = enableOnDismiss;
    }
}

/*
 * Shows a dialog on the TV screen that follows a voice-control session. It first shows a guide
 * panel while listening, then an info panel that describes each parsed command. The constructor
 * must run first, because it looks up every view and builds the animations that the other methods
 * use. After that, callers open the dialog with openVoiceControlGuide, then send each parsed
 * command through updateUiByInfo and the microphone volume through updateVolume. showInfoLayout
 * picks the text for the two info lines by command type and, when speech replies are on, also
 * speaks the reply. A rotating spinner runs only while a voice-input command is still being
 * understood.
 */
package com.youku.multiscreensdk.tvserver.external.voicecontrol.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.multiscreensdk.common.sceneprotocol.voicecontrol.VolumeLevel;
import com.youku.multiscreensdk.common.utils.log.LogManager;
import com.youku.multiscreensdk.tvserver.api.CommandType;
import com.youku.multiscreensdk.tvserver.api.SDKRes;
import com.youku.multiscreensdk.tvserver.devicemanager.DeviceSwitches;
import com.youku.multiscreensdk.tvserver.external.command.ServiceCommandInfo;
import com.youku.multiscreensdk.tvserver.external.voicecontrol.channel.VideoChannel;
import com.youku.multiscreensdk.tvserver.external.voicecontrol.channel.VideoChannelUtil;
import com.youku.multiscreensdk.tvserver.external.voicecontrol.tts.YoukuTTSPlayer;

import java.util.Map;

/**
 * 语音控制小窗口，以弹出框形式在TV屏幕上显示
 */
public class VoiceControlWindow extends Dialog {

    private static final String TAG = "VoiceControlWindow";

    /**
     * 
     * 错误提示
     */
    private static final String MSG_ERROR_SORRY_TITLE = "对不起";
    /**
     * Shown and spoken when no command type was recognised, and also for unsupported commands that
     * carry no recognised text.
     */
    private static final String MSG_ERROR_NOT_CLEARED = "对不起，我没有听清楚，请再说一遍";
    private static final String MSG_ERROR_NOT_SUPPORT = "对不起，暂不支持这个操作";

    /**
     * Prefix for the upper info line, which echoes what the user said; the prefixes that follow
     * start the lower-line reply built in showInfoLayout.
     */
    private static final String MSG_COMMAND_TEXT = "您的指令 : ";
    private static final String MSG_COMMAND_SWITCH_INFO = "正在为您切换频道到 : ";
    private static final String MSG_COMMAND_INFO = "正在为您执行 : ";
    private static final String MSG_COMMAND_UNDERSTAND_TEXT = "我们正在努力理解您的意思， 请稍等！";
    private static final String MSG_COMMAND_SEARCH_VIDEO = "正在为您搜索";

    /**
     * Only one of these two panels is visible at a time; showGuideLayout and showInfoLayout swap
     * between them.
     */
    private View mVoiceControlGuideLayout = null;
    private View mVoiceControlInfoLayout = null;

    private TextView mTextInfo;
    private TextView mTextInfoOperation;
    private ImageView mVoiceLevelImage;

    private YoukuTTSPlayer mTTSPlayer = null;

    /**
     * 正在搜索的圆形图标
     */
    private ImageView mVoiceSearching = null;
    /**
     * The rotation animates the searching spinner; the two fades animate the volume level image.
     */
    private Animation mRotateAnim = null;
    private Animation mFadeOut = null;
    private Animation mFadeIn = null;

    /**
     * 获取需要查询的指令信息参数值
     * 
     * @param parameterName
     * @param commandInfo
     * @return
     */
    private String getParameterValueByName(String parameterName,
            ServiceCommandInfo commandInfo) {
        // A key missing from a non-empty map gives null, while a null or empty map gives the empty
        // string; callers pass the result to TextUtils.isEmpty, which treats both the same way.
        Map<String, String> params = commandInfo.getParams();
        if (params != null && params.size() > 0) {
            return params.get(parameterName);
        }

        return "";
    }

    /**
     * Builds the three animations once, and every later call reuses them, so the fade listeners
     * are attached here and not per call.
     */
    private void initAnimations() {
        mFadeOut = new AlphaAnimation(1, 0);
        mFadeOut.setDuration(300);

        mFadeIn = new AlphaAnimation(0, 1);
        mFadeIn.setDuration(300);

        // One full turn about the view's own centre every 800 ms, repeating forever; the linear
        // interpolator keeps the speed constant, and the spin only stops when stopAnimation clears
        // it.
        mRotateAnim = new RotateAnimation(0, 359,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnim.setDuration(800);
        mRotateAnim.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lin = new LinearInterpolator();
        mRotateAnim.setInterpolator(lin);

        mFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // The image is hidden once the fade ends, because without fillAfter an AlphaAnimation
            // does not keep its transparent end state.
            @Override
            public void onAnimationEnd(Animation animation) {
                mVoiceLevelImage.setVisibility(View.GONE);
            }
        });

        mFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    /**
     * Looks up all views before anything else can touch them; the spinner and the level image both
     * start hidden.
     */
    public VoiceControlWindow(Context context) {
        super(context, SDKRes.dialog);

        setContentView(SDKRes.tv_voice_controller_pop_window);

        mVoiceControlGuideLayout = findViewById(SDKRes.voice_control_guide_layout);
        mVoiceControlInfoLayout = findViewById(SDKRes.voice_control_info_layout);

        mTextInfo = (TextView) findViewById(SDKRes.voice_control_info_text);
        mTextInfoOperation = (TextView) findViewById(SDKRes.voice_control_info_ope);

        mVoiceLevelImage = ((ImageView) findViewById(SDKRes.voice_level));

        mVoiceSearching = ((ImageView) findViewById(SDKRes.id_voice_searching));
        mVoiceSearching.setVisibility(View.GONE);

        setVoiceLevelGone();

        // 获取窗口对象
        final WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // 设置窗口位置
        final Window win = getWindow();

        // Anchors the dialog in the top-right corner of the screen.
        win.setGravity(Gravity.RIGHT | Gravity.TOP);
        win.setType(2006);

        // 获取显示器的高度
        Display d = wm.getDefaultDisplay();

        // 获取当前窗口属性
        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        // Size comes from the default display: on a 1920x1080 screen the window is 768 wide and
        // 1188 tall, which is taller than the display.
        winParams.height = (int) (d.getHeight() * 1.1);
        winParams.width = (int) (d.getWidth() * 0.4);
        win.setAttributes(winParams);

        // A touch outside the dialog closes it through dismiss.
        this.setCanceledOnTouchOutside(true);

        // mTTSPlayer stays null unless DeviceSwitches.speakReplies is set, so every play call below is guarded.
        if (DeviceSwitches.speakReplies) {
            mTTSPlayer = YoukuTTSPlayer.getInstance();
        }

        LogManager.d(TAG, "屏幕宽度为 : " + winParams.width + ", height : " + winParams.height);

        // 初始化动画
        initAnimations();
    }

    /**
     * Only adds a log entry after the normal dismissal; the panels and texts are reset later, when
     * openVoiceControlGuide calls showGuideLayout.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        LogManager.d(TAG, "dismiss");
    }

    /**
     * 显示操作导向界面
     */
    private void showGuideLayout() {
        // Clears both info lines so that old command text does not show the next time the info
        // panel opens.
        mTextInfo.setText("");
        mTextInfoOperation.setText("");
        mVoiceControlGuideLayout.setVisibility(View.VISIBLE);
        mVoiceControlInfoLayout.setVisibility(View.GONE);
    }

    /**
     * 显示命令解析信息界面
     * 
     * @param commandInfo
     *            命令详细信息
     */
    private void showInfoLayout(ServiceCommandInfo commandInfo) {
        LogManager.d(TAG, "showInfoLayout");
        mVoiceControlGuideLayout.setVisibility(View.GONE);
        mVoiceControlInfoLayout.setVisibility(View.VISIBLE);

        // For a voice-input command the level image is hidden and the spinner is started; every
        // other case, including a null commandInfo, stops the spinner.
        if (commandInfo != null
                && CommandType.ACT_VOICE_MESSAGE_INPUT
                        .equals(commandInfo.getCommandType())) {
            mVoiceLevelImage.clearAnimation();
            setVoiceLevelGone();
            startAnimation();
        } else {
            stopAnimation();
        }

        // A missing info object or type counts as unrecognised speech; the early return keeps the
        // branches below from reading params or calling getAlias on null.
        if (commandInfo == null
                || commandInfo.getCommandType() == null
                || commandInfo.getCommandType() == CommandType.ACT_ERROR) {
            // 语音命令解析错误
            if (mTTSPlayer != null) {
                mTTSPlayer.play(MSG_ERROR_NOT_CLEARED);
            }

            mTextInfo.setText(MSG_ERROR_SORRY_TITLE);
            mTextInfoOperation.setText(MSG_ERROR_NOT_CLEARED);
            return;
        }

        if (CommandType.ACT_NOT_SUPPORT.equals(commandInfo.getCommandType())
                || CommandType.ACT_MODULE_NOT_SUPPORT.equals(commandInfo
                        .getCommandType())) {
            String textStr = getParameterValueByName("text", commandInfo);
            String operationMessage = commandInfo.getCommandType().getAlias();
            String textInfoMessage = MSG_ERROR_SORRY_TITLE;
            String opMsg = MSG_ERROR_NOT_CLEARED;
            // With no recognised text, the reply asks the user to repeat. With text such as "abc",
            // the upper line becomes the command prefix plus "abc" and the reply says the
            // operation is not supported.
            if (TextUtils.isEmpty(textStr)) {
                textInfoMessage = MSG_ERROR_SORRY_TITLE;

                opMsg = MSG_ERROR_NOT_CLEARED;
            } else {
                textInfoMessage = MSG_COMMAND_TEXT + textStr;

                opMsg = MSG_ERROR_NOT_SUPPORT;
            }

            mTextInfo.setText(textInfoMessage);

            if (mTTSPlayer != null) {
                mTTSPlayer.play(opMsg);
            }

            mTextInfoOperation.setText(opMsg);

        } else if (CommandType.ACT_VOICE_MESSAGE_INPUT.equals(commandInfo
                .getCommandType())) {
            // Voice input is the in-between state: it echoes the text so far and shows a
            // please-wait reply, which is not spoken.
            String textStr = getParameterValueByName("text", commandInfo);

            mTextInfo.setText(MSG_COMMAND_TEXT + textStr);
            mTextInfoOperation.setText(MSG_COMMAND_UNDERSTAND_TEXT);
        } else if (CommandType.ACT_SWITCH.equals(commandInfo.getCommandType())) {
            String textStr = getParameterValueByName("text", commandInfo);

            mTextInfo.setText(MSG_COMMAND_TEXT + textStr);

            String keywordStr = getParameterValueByName("keyword", commandInfo);
            // The keyword is mapped to a channel; when parsing gives null, the reply stays the
            // not-supported message, which is both shown and spoken.
            VideoChannel videoChannel = VideoChannelUtil
                    .parseNameToVideoChannel(keywordStr);
            String showText = MSG_ERROR_NOT_SUPPORT;
            if (videoChannel != null) {
                showText = MSG_COMMAND_SWITCH_INFO + videoChannel.getCname();
            }

            if (mTTSPlayer != null) {
                mTTSPlayer.play(showText);
            }

            mTextInfoOperation.setText(showText);
        } else {
            // Handles every other command type: the upper line echoes the recognised text, or the
            // type's alias when no text came.
            CommandType commandType = commandInfo.getCommandType();
            String textStr = getParameterValueByName("text", commandInfo);

            String operationMessage = null;
            if (TextUtils.isEmpty(textStr)) {
                operationMessage = commandType.getAlias();
            } else {
                operationMessage = textStr;
            }

            mTextInfo.setText(MSG_COMMAND_TEXT + operationMessage);

            String keywordStr = getParameterValueByName("keyword", commandInfo);

            String msg = commandType.getAlias();

            StringBuffer sb = new StringBuffer();

            // A search reply starts with the search prefix; any other reply is the execute prefix
            // plus the alias. A non-empty keyword is then added after a colon, so a search with
            // keyword "news" ends in ":news".
            if (CommandType.ACT_SEARCH.equals(commandType)) {
                sb.append(MSG_COMMAND_SEARCH_VIDEO);
            } else {
                sb.append(MSG_COMMAND_INFO).append(msg);
            }

            if (!TextUtils.isEmpty(keywordStr)) {
                sb.append(":").append(keywordStr);
            }

            if (mTTSPlayer != null) {
                mTTSPlayer.play(sb.toString());
            }

            mTextInfoOperation.setText(sb.toString());
        }
    }

    /**
     * 打开语音操作指南
     */
    public void openVoiceControlGuide() {
        // Resets to the guide panel and starts the level fade-in before show(), so the dialog
        // opens in the listening state.
        LogManager.d(TAG, "openVoiceControlGuide");
        // 显示操作指南
        showGuideLayout();

        startVoiceLevelFadeInAnimation();

        show();
    }

    /**
     * Public entry point for each parsed command; it can be called while the dialog is showing to
     * replace the info panel's content.
     */
    public void updateUiByInfo(ServiceCommandInfo commandInfo) {
        showInfoLayout(commandInfo);
    }

    private void setVoiceLevel(int level) {
        // The drawable's level selects how much of it shows, so the layout's image must use a
        // drawable that reacts to levels. Making the image visible afterwards brings it back after
        // a voice-input command has hidden it.
        mVoiceLevelImage.getDrawable().setLevel(level);

        setVoiceLevelVisable();
    }

    private void setVoiceLevelGone() {
        mVoiceLevelImage.setVisibility(View.GONE);
    }

    private void setVoiceLevelVisable() {
        mVoiceLevelImage.setVisibility(View.VISIBLE);
    }

    /**
     * 更新当前音量
     * 
     * @param volume
     */
    public void updateVolume(int volume) {
        LogManager.d(TAG, "updateVolume , volume : " + volume);
        // The raw volume goes through VolumeLevel.toDrawableLevel before it reaches the drawable's
        // level.
        setVoiceLevel(VolumeLevel.toDrawableLevel(volume));
    }

    private void startAnimation() {
        // Made visible before starting, since the spinner is hidden at construction and by
        // stopAnimation.
        mVoiceSearching.setVisibility(View.VISIBLE);
        mVoiceSearching.startAnimation(mRotateAnim);
    }

    private void stopAnimation() {
        // Clearing the animation before hiding stops the infinite rotation, so it does not keep
        // running on a hidden view.
        mVoiceSearching.clearAnimation();
        mVoiceSearching.setVisibility(View.GONE);
    }

    private void startVoiceLevelFadeOutAnimation() {
        if (mFadeOut != null) {
            // Clears any running animation first, so the fade replaces it; the fade-out listener
            // then hides the image when it ends.
            mVoiceLevelImage.clearAnimation();
            mVoiceLevelImage.startAnimation(mFadeOut);
        }
    }

    private void startVoiceLevelFadeInAnimation() {
        if (mFadeIn != null) {
            // Same replacement as the fade-out, but no listener action follows, so the image's
            // visibility is left as it was.
            mVoiceLevelImage.clearAnimation();
            mVoiceLevelImage.startAnimation(mFadeIn);
        }
    }
}

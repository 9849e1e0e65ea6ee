/*
 * Builds a stereoscopic 3D player screen that keeps a second copy of the player overlay,
 * mHalfView, in step with the main one inherited from PluginTVPlay. Most state, icon, bottom-bar,
 * animation and speed methods call the parent method for the main overlay and then apply the same
 * visibility to the matching view inside mHalfView. Subclasses must set mHalfView in
 * inflateContentView and pick a 3D format. get3DFormat maps the current video's 3D type to a
 * Format3D, and mSwitch3d, created once in the constructor, switches the display mode on and off.
 */
package com.youku.newplayer.ui.tridimen;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.lib.adapter.TVAdapter;
import com.youku.lib.switch3d.Switch3D;
import com.youku.lib.switch3d.Switch3D.Format3D;
import com.youku.lib.switch3d.Switch3DFactory;
import com.youku.lib.util.KeyEventListener;
import com.youku.lib.widget.selectdialog.BaseDialog;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.R;
import com.youku.newplayer.data.PlayData;
import com.youku.newplayer.ui.PluginTVPlay;
import com.youku.newplayer.utils.CommUtil;
import com.youku.player.YoukuTVNewPlayerActivity;

public class PluginTVPlay3DBase extends PluginTVPlay {

    private static String TAG = PluginTVPlay3DBase.class.getSimpleName();
    /** 半边布局 */
    protected ViewGroup mHalfView;
    /**
     * Each mHalf* view below is looked up by id inside mHalfView in initHalfView and mirrors the
     * main overlay's view with the same id; an id missing from the half layout leaves its field
     * null.
     */
    private ViewGroup mHalfLayoutVideoInfo;
    private RelativeLayout mHalfLayoutBottomBar;
    private TextView mHalfTxtVideoTitle;
    private RelativeLayout mHalfLayoutLoading;
    private RelativeLayout mHalfLayoutRetry;
    private RelativeLayout mHalfLayoutPauseForwardBackward;
    private LinearLayout mHalfLayoutPause;
    private LinearLayout mHalfLayoutForward;
    private LinearLayout mHalfLayoutBackward;
    public LinearLayout mHalfLayoutOnClickPause;
    public LinearLayout mHalfLayoutOnClickPlay;
    protected Switch3D mSwitch3d;
    /**
     * Last state applied by setIconState; it starts at -1, so a call is skipped only when it
     * repeats the last applied state.
     */
    private int iconState = -1;

    public PluginTVPlay3DBase(YoukuTVNewPlayerActivity activity) {
        super(activity);
        // initHalfView dereferences mHalfView, so mHalfView must already be set when
        // super(activity) returns; the subclasses assign it in inflateContentView.
        initHalfView();
        // Every use of mSwitch3d in these classes checks it for null first.
        mSwitch3d = Switch3DFactory.createSwitch3d(activity);
    }

    private void initHalfView() {
        mHalfLayoutVideoInfo = (ViewGroup) mHalfView.findViewById(R.id.layout_video_info);
        mHalfLayoutBottomBar = (RelativeLayout) mHalfView.findViewById(R.id.layout_bottom_bar);
        mHalfTxtVideoTitle = (TextView) mHalfView.findViewById(R.id.txtVideoTitle);
        mHalfLayoutRetry = (RelativeLayout) mHalfView.findViewById(R.id.layout_retry);
        mHalfLayoutLoading = (RelativeLayout) mHalfView.findViewById(R.id.layout_loading);
        mHalfLayoutPauseForwardBackward = (RelativeLayout) mHalfView.findViewById(R.id.layout_backward_pause_forward);
        mHalfLayoutPause = (LinearLayout) mHalfView.findViewById(R.id.layout_pause);
        mHalfLayoutForward = (LinearLayout) mHalfView.findViewById(R.id.layout_forward);
        mHalfLayoutBackward = (LinearLayout) mHalfView.findViewById(R.id.layout_backward);
        // These two are looked up on mHalfView, like the other fields set here.
        mHalfLayoutOnClickPause = (LinearLayout) mHalfView.findViewById(R.id.layout_click_pause);
        mHalfLayoutOnClickPlay = (LinearLayout) mHalfView.findViewById(R.id.layout_click_play);

        // Hidden once here; nothing in this class makes the half-view watermark visible again.
        mHalfView.findViewById(R.id.layout_watermark).setVisibility(View.GONE);
    }

    /**
     * Maps the current video's threed.type to a Format3D: "LR" gives LEFT_RIGHT, "TB" gives
     * TOP_DOWN, and anything else gives NONE, as does a missing video info, a missing threed or an
     * empty type. The match is case-sensitive, so "lr" yields NONE, and any exception while
     * reading PlayData also yields NONE.
     */
    public static Format3D get3DFormat() {
        Format3D f = Format3D.NONE;
        try{
            if(PlayData.getVideoInfo()!=null&&PlayData.getVideoInfo().threed!=null && !TextUtils.isEmpty(PlayData.getVideoInfo().threed.type)){
                String type=PlayData.getVideoInfo().threed.type;
                if(type.equals("LR")){
                    f=Format3D.LEFT_RIGHT;
                }else if(type.equals("TB")){
                    f=Format3D.TOP_DOWN;
                }else{
                    f=Format3D.NONE;
                }
            }else{
                f=Format3D.NONE;
            }
        }catch (Exception e){
            e.printStackTrace();
            f=Format3D.NONE;
        }
        return f;
    }

    public boolean enable3D(Format3D format) {
        // Returns false without touching the display when mSwitch3d is null; otherwise returns
        // whatever the switch reports.
        return mSwitch3d != null ? mSwitch3d.enable3D(format) : false;
    }

    public void disable3D() {
        if (mSwitch3d != null) {
            mSwitch3d.disable3D();
        }
    }

    @Override
    public void inflateBottomBar(ViewGroup v) {
        View layoutLeft = findViewById(R.id.layout_bottom_bar);
        View layoutRight = mHalfView.findViewById(R.id.layout_bottom_bar);
        bottomBar = new BottomBar3D(mHandler, layoutLeft, layoutRight);
    }

    @Override
    public void initViewState() {
        // Only the toast flags and the bottom bar are set up here.
        initShowToastFlags();
        initBottomBar();
    }

    @Override
    public void initRelatedFragment() {
        // The related panel is hidden and, because showRelated is empty, stays hidden.
        layoutRelated = (ViewGroup) findViewById(R.id.layout_related);
        layoutRelated.setVisibility(View.GONE);

        // This listener ignores the key and returns 240 for every key event.
        mFocusMoveListener = new KeyEventListener() {

            @Override
            public int OnKeyEvent(int keyCode, KeyEvent event) {
                return 240;
            }
        };

    }

    protected void showBottomBar(){
        // The half view's title area and bottom bar are animated in before the parent shows the
        // main ones.
        setVisibilityWithAnimation(mHalfLayoutVideoInfo, View.VISIBLE);
        setVisibilityWithAnimation(mHalfLayoutBottomBar, View.VISIBLE);
        super.showBottomBar();
    };

    protected void hideBottomBar(){
        setVisibilityWithAnimation(mHalfLayoutVideoInfo, View.GONE);
        setVisibilityWithAnimation(mHalfLayoutBottomBar, View.GONE);

        super.hideBottomBar();
    };


    /**
     * Empty override, so the related panel is never shown from this class.
     */
    protected void showRelated(){};

    @Override
    public boolean ownKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = super.ownKeyDown(keyCode, event);
        // Runs only when the parent did not consume the key; DPAD_DOWN is then always reported as
        // consumed.
        if (!consumed) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    keyDown_DPAD_DOWN(event);
                    consumed = true;
                    break;
                default:
                    break;
            }
        }
        return consumed;

    }

    private void keyDown_DPAD_DOWN(KeyEvent event) {
        // A DPAD_DOWN press runs the parent's DPAD_UP handling.
        super.keyDown_DPAD_UP(event);
    }

    @Override
    public void setStateFirstLoaded() {
        // The half view's title is filled before the parent sets up the main overlay;
        // TVAdapter.sDebuggable is passed to createVideoTitle unchanged.
        if (mHalfTxtVideoTitle != null)
            mHalfTxtVideoTitle.setText(createVideoTitle(TVAdapter.sDebuggable));
        super.setStateFirstLoaded();
    }

    @Override
    public void setStateLoading() {
        super.setStateLoading();

        // Each state method below runs the parent first, then mirrors the two half-view
        // indicators: the retry layout is visible only in setStateRetry and the loading layout
        // only in setStateLoading. Retry changes without animation, loading with one.
        CommUtil.setVisibilityOfView(mHalfLayoutRetry, View.GONE);
        setVisibilityWithAnimation(mHalfLayoutLoading, View.VISIBLE);
    }

    @Override
    public void setStateLoaded() {
        super.setStateLoaded();

        CommUtil.setVisibilityOfView(mHalfLayoutRetry, View.GONE);
        setVisibilityWithAnimation(mHalfLayoutLoading, View.GONE);
    }

    @Override
    public void setStatePlay() {
        Logger.d(TAG, "setStatePlay");
        super.setStatePlay();

        CommUtil.setVisibilityOfView(mHalfLayoutRetry, View.GONE);
        setVisibilityWithAnimation(mHalfLayoutLoading, View.GONE);
    }

    @Override
    public void setStatePause(boolean isShowVideoInfoAndBottomBar) {
        super.setStatePause(isShowVideoInfoAndBottomBar);

        CommUtil.setVisibilityOfView(mHalfLayoutRetry, View.GONE);
        setVisibilityWithAnimation(mHalfLayoutLoading, View.GONE);
    }

    @Override
    public void setStateBack() {
        super.setStateBack();

        CommUtil.setVisibilityOfView(mHalfLayoutRetry, View.GONE);
        setVisibilityWithAnimation(mHalfLayoutLoading, View.GONE);
    }

    @Override
    public void setStateForward() {
        super.setStateForward();

        CommUtil.setVisibilityOfView(mHalfLayoutRetry, View.GONE);
        setVisibilityWithAnimation(mHalfLayoutLoading, View.GONE);
    }

    @Override
    public void setStateRetry() {
        super.setStateRetry();

        CommUtil.setVisibilityOfView(mHalfLayoutRetry, View.VISIBLE);
        setVisibilityWithAnimation(mHalfLayoutLoading, View.GONE);
    }

    @Override
    public void setStateExit() {
        super.setStateExit();

        CommUtil.setVisibilityOfView(mHalfLayoutRetry, View.GONE);
        setVisibilityWithAnimation(mHalfLayoutLoading, View.GONE);
    }

    @Override
	public void setIconState(final int state) {
        // The update is posted to the UI thread, so it may run after this method returns and it
        // can be called from any thread.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Repeating the last applied state does nothing, and the parent is not called
                // either; if the half icon container is missing, nothing is applied and iconState
                // keeps its old value.
                if (state != iconState && mHalfLayoutPauseForwardBackward != null) {
                    iconState = state;
                    switch(state){
                        case ICON_NONE://不显示播放图标时，隐藏整个布局
                            CommUtil.setVisibilityOfView(mHalfLayoutPauseForwardBackward, View.GONE);
                            break;
                        // Each of the five icon cases shows exactly one half-view icon, hides the
                        // other four and shows their container.
                        case ICON_BACKWARD:
                            CommUtil.setVisibilityOfView(mHalfLayoutOnClickPlay, View.GONE);
                            CommUtil.setVisibilityOfView(mHalfLayoutOnClickPause, View.GONE);
                            CommUtil.setVisibilityOfView(mHalfLayoutPause, View.GONE);
                            CommUtil.setVisibilityOfView(mHalfLayoutForward, View.GONE);
                            CommUtil.setVisibilityOfView(mHalfLayoutBackward, View.VISIBLE);
                            CommUtil.setVisibilityOfView(mHalfLayoutPauseForwardBackward, View.VISIBLE);
                            break;
                        case ICON_PAUSE:
                            CommUtil.setVisibilityOfView(mHalfLayoutOnClickPlay, View.GONE);
                            CommUtil.setVisibilityOfView(mHalfLayoutOnClickPause, View.GONE);
                            CommUtil.setVisibilityOfView(mHalfLayoutPause, View.VISIBLE);
                            CommUtil.setVisibilityOfView(mHalfLayoutForward, View.GONE);
                            CommUtil.setVisibilityOfView(mHalfLayoutBackward, View.GONE);
                            CommUtil.setVisibilityOfView(mHalfLayoutPauseForwardBackward, View.VISIBLE);
                            break;
                        case ICON_FORWARD:
                            CommUtil.setVisibilityOfView(mHalfLayoutOnClickPlay, View.GONE);
                            CommUtil.setVisibilityOfView(mHalfLayoutOnClickPause, View.GONE);
                            CommUtil.setVisibilityOfView(mHalfLayoutPause, View.GONE);
                            CommUtil.setVisibilityOfView(mHalfLayoutForward, View.VISIBLE);
                            CommUtil.setVisibilityOfView(mHalfLayoutBackward, View.GONE);
                            CommUtil.setVisibilityOfView(mHalfLayoutPauseForwardBackward, View.VISIBLE);
                            break;
                        case ICON_CLICK_PAUSE://点击播放后显示暂停图标
                            CommUtil.setVisibilityOfView(mHalfLayoutPause, View.GONE);
                            CommUtil.setVisibilityOfView(mHalfLayoutForward, View.GONE);
                            CommUtil.setVisibilityOfView(mHalfLayoutBackward, View.GONE);
                            CommUtil.setVisibilityOfView(mHalfLayoutOnClickPlay, View.GONE);
                            CommUtil.setVisibilityOfView(mHalfLayoutOnClickPause, View.VISIBLE);
                            CommUtil.setVisibilityOfView(mHalfLayoutPauseForwardBackward, View.VISIBLE);
                            break;
                        case ICON_CLICK_PLAY://点击暂停后显示播放图标
                            CommUtil.setVisibilityOfView(mHalfLayoutPause, View.GONE);
                            CommUtil.setVisibilityOfView(mHalfLayoutForward, View.GONE);
                            CommUtil.setVisibilityOfView(mHalfLayoutBackward, View.GONE);
                            CommUtil.setVisibilityOfView(mHalfLayoutOnClickPlay, View.VISIBLE);
                            CommUtil.setVisibilityOfView(mHalfLayoutOnClickPause, View.GONE);
                            CommUtil.setVisibilityOfView(mHalfLayoutPauseForwardBackward, View.VISIBLE);
                            break;
                        case ICON_NONE_CLICK_PAUSE:
                            // This case changes only layoutOnClickPause, a field not declared in
                            // this class, and leaves the half-view icons as they are.
                            CommUtil.setVisibilityOfView(layoutOnClickPause, View.GONE);
                            break;
                        default:
                            break;
                    }
                    // The parent update for the main overlay runs inside the same Runnable and
                    // only after iconState changed, including for states the switch does not
                    // handle.
                    PluginTVPlay3DBase.super.setIconState(state);
                }
            }
        });
	}

    protected void startAnimation(View view, int visibility) {
        // The parent animates first. The checks below add animations only for the three half-view
        // layouts, matched by identity, so any other view gets only the parent's animation.
        super.startAnimation(view, visibility);
        if (view == null || mAnimationManager == null){
            return;
        }
        switch (visibility) {
            case View.VISIBLE:
                if (view == mHalfLayoutVideoInfo) {
                    view.startAnimation(mAnimationManager.getAnimShowTitleBar());
                } else if (view == mHalfLayoutLoading) {
                    view.startAnimation(mAnimationManager.getAnimShowLoading());
                } else if (view == mHalfLayoutBottomBar) {
                    // The half bottom bar reuses the related-panel show animation, and its hide
                    // case below reuses the related-panel hide animation.
                    view.startAnimation(mAnimationManager.getAnimShowRelated());
                }
                break;
            case View.INVISIBLE:
            case View.GONE:
                if (view == mHalfLayoutVideoInfo) {
                    view.startAnimation(mAnimationManager.getAnimHideTitleBar());
                } else if (view == mHalfLayoutLoading) {
                    view.startAnimation(mAnimationManager.getAnimHideLoading());
                } else if (view == mHalfLayoutBottomBar) {
                    view.startAnimation(mAnimationManager.getAnimHideRelated());
                }
                break;
        }
    }

    /**
     * Shared with the subclasses, which pass it to their exit dialogs: positive runs
     * onEnsureOfExitDialog, negative runs onCancelOfExitDialog, and any other id is ignored.
     */
    protected BaseDialog.ButtonCallback mButtonCallback = new BaseDialog.ButtonCallback() {

        @Override
        public void callback(int id) {
            switch (id) {
                case DialogInterface.BUTTON_POSITIVE:   //  确认
                    onEnsureOfExitDialog();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:   // 取消
                    onCancelOfExitDialog();
                    break;
                default:
                    break;
            }
        }
    };

	@Override
	public void showSpeed(int currentSpeed) {
		super.showSpeed(currentSpeed);
		try{
			// The half view's speed label is looked up on each call; for currentSpeed 512 it reads
			// "512KB/S". An exception here is only logged, and the parent's showSpeed has already
			// run by then.
			TextView txvShowSpeed = (TextView)mHalfView.findViewById(R.id.txv_show_speed);
			if (txvShowSpeed!=null) {
				CommUtil.setVisibilityOfView(txvShowSpeed, View.VISIBLE);
				txvShowSpeed.setText(currentSpeed + "KB/S");
			}
		}catch(Exception e){
			e.printStackTrace();
			Logger.d(TAG,"showSpeed e="+e);
		}
	}
}

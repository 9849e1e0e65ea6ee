/*
 * Lays out a video surface and the overlays drawn over it (subtitles, an advert countdown, a
 * watermark and a pause advert) inside one RelativeLayout. The player drives it through
 * PlayUiListener callbacks: onBuild installs a video view and re-adds the overlays above it, and
 * onScreenRange records the video size and runs setVideoViewSize, which writes centering margins
 * into layout params shared by the video and subtitle views. onPause, onPlay, waterMarkEnable and
 * setPauseAdvertShow only post messages to MessageHandler, so their work runs later on the looper
 * of the thread that built this view, through EventHandleMessageg. release drops the view
 * references and the handler, after which those posting methods do nothing.
 */
package com.youku.player.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.player.base.logger.LG;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.PauseAdvertShowParams;
import com.youku.player.manager.AppContext;
import com.youku.player.manager.PlayEvent.PlayUiListener;
import com.youku.player.player.BasePlayer;
import com.youku.player.player.YoukuPlayer;
import com.youku.player.setting.PlayerSettings;
import com.youku.player.statis.advert.AdvertManager;
import com.youku.player.widget.PauseAdvertView.PauseAdvertStateListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class YoukuScreenView extends RelativeLayout implements
		PlayUiListener {
	private static final String TAG = "YoukuScreenView";
	/**
	 * Compared with a clicked view's id in mOnClickListener to decide whether to forward the click
	 * to onVideoClickListener.
	 */
	private static final int SCREEN_CONTAINER_ID = 3;
	/**
	 * Extra horizontal inset added to the subtitle margins in setVideoViewSize; at 0 the subtitle
	 * shares the video's left and right margins exactly.
	 */
	private static final int SUBTITLE_MARGIN_LEFT_RIGHT = 0;

	private static final float COUNT_DOWN_TEXT_SIZE_IN_SP = 18;
	private static final float COUNT_DOWN_PADDING_IN_DP = 20;

	private VideoView mCurrentVideoView = null;
	private TextView mInnerText;
	private SubtitleView mSubtitleView = null;
	private ImageView mWaterMarkerView;
	private VideoAdvertView mCountDownView;
	private BasePlayer mBasePlayer;
	private PauseAdvertView mPauseAdvertView;

	/**
	 * Source video size from onScreenRange; both must be non-zero before setVideoViewSize computes
	 * a fit, since it divides by them.
	 */
	private int mVideoHeight;
	private int mVideoWidth;
	/**
	 * Area the video is fitted into, recomputed by setVideoViewSize and handed to the pause advert
	 * view in onPauseProcess.
	 */
	private int mVideoLayoutWidth;
	private int mVideoLayoutHeight;
	/**
	 * Percentage of the fit area the video may fill; -1 makes setVideoViewSize skip fitting and
	 * use zero margins.
	 */
	private int screenPercent = 100;
	/**
	 * 1 forces 16:9, 2 forces 4:3, anything else (default -1) keeps the video's own aspect ratio.
	 */
	private int scaleType = -1;
	/**
	 * When both are not -1 they replace this view's measured width and height as the area to fit
	 * into.
	 */
	private int scaleLayoutWidth = -1;
	private int scaleLayoutHeight = -1;

	private String mWaterMarkResName = null;

	/**
	 * Each child keeps its layout params in a field so onBuild can re-add it with the same rules
	 * and setVideoViewSize can change margins in place.
	 */
	private RelativeLayout.LayoutParams mWaterMarkerLP = new RelativeLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	private RelativeLayout.LayoutParams mAdvertCountDownLP = new RelativeLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	
	private RelativeLayout.LayoutParams mPauseAdvertLP = new RelativeLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

	private RelativeLayout.LayoutParams mSubtitleViewLP = new RelativeLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	/**
	 * Margins are rewritten by setVideoViewSize and the params reapplied in setViewParams; the
	 * CENTER_IN_PARENT rule is added in onBuild.
	 */
	private RelativeLayout.LayoutParams mVideoViewLP = new RelativeLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

	private RelativeLayout.LayoutParams mInnerTextLP = new RelativeLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	private RelativeLayout.LayoutParams mDefintionLP = new RelativeLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	@Deprecated
	private View.OnClickListener onVideoClickListener;
	/**
	 * Message codes dispatched by EventHandleMessageg, one per posting method.
	 */
	private static final int EVENT_PLAY_PROCESS = 1;
	private static final int EVENT_PAUSE_PROCESS = 2;
	private static final int EVENT_WATER_MART_PROCESS = 3;
	private static final int EVENT_PAUSE_SHOW_PROCESS = 4;
	/**
	 * Created on the constructing thread, so posted messages run on that thread's looper; release
	 * sets it to null, which turns later posts into no-ops.
	 */
	MessageHandler myHandler = new MessageHandler(this);

	public YoukuScreenView(Context context) {
		super(context);
		init(context);
	}

	public YoukuScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public YoukuScreenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Unpacks each message's arguments and calls the matching process method.
	 */
	private void EventHandleMessageg(Message msg) {
		switch (msg.what) {
		case EVENT_PLAY_PROCESS:
			onPlayProcess((PauseAdvertStateListener) msg.obj);
			break;
		case EVENT_PAUSE_PROCESS:
			@SuppressWarnings("unchecked")
			ArrayList<Object> list = (ArrayList<Object>) msg.obj;
			if (list != null) {
				// The list must hold exactly advert, bitmap and listener in that order, as built
				// by onPause; any other size is ignored and a wrong type is caught here.
				if (list.size() == 3) {
					try {
						onPauseProcess((AdInfo) list.get(0),(Bitmap) list.get(1),(PauseAdvertStateListener) list.get(2));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case EVENT_WATER_MART_PROCESS:
			// A null obj is treated as false, which hides the watermark.
			waterMarkEnableProcess(msg.obj != null ? (Boolean) msg.obj : false);
			break;
		case EVENT_PAUSE_SHOW_PROCESS:
			// Visibility travels in arg1, where 1 means show and anything else means hide.
			setPauseAdvertShowProcess(msg.arg1 == 1 ? true : false,(PauseAdvertStateListener) msg.obj);
			break;
		}
	}
	
	/**
	 * onBuild runs first through initScreenContainer while every overlay field is still null, so
	 * only the video view is attached there; initSubtitleView then adds the subtitle itself, while
	 * the pause advert, watermark and countdown are created here but attached only by a later
	 * onBuild.
	 */
	public void init(Context context) {
		initScreenContainer();
		initSubtitleView();
		initPausedAdvert();
		initWaterMarker();
		initCountDown();
		initInnerTest();
	}

	private void initInnerTest() {
	}

	private void addInnerTest() {
	}

	/**
	 * Creates the watermark hidden and pins it to the top-right corner with 30dp margins; only
	 * waterMarkEnableProcess makes it visible.
	 */
	private void initWaterMarker() {
		if (mWaterMarkerView == null) {
			mWaterMarkerView = new ImageView(AppContext.getInstance().getContext());
			mWaterMarkerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			mWaterMarkerView.setVisibility(View.GONE);

			int padding = getRawSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			mWaterMarkerLP.setMargins(padding, padding, padding, padding);
			mWaterMarkerLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mWaterMarkerLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
	}

	/**
	 * Drawable name resolved by getIdentifier on the next enabling of the watermark; changing it
	 * does not update a watermark already shown.
	 */
	public void setWaterMarkResName(String waterMarkResName) {
		mWaterMarkResName = waterMarkResName;
	}

	public void setAdCountDownResName(String countDownResName) {
		setAdvertCountDownRes();
	}

	/**
	 * Stored for mOnClickListener, which calls it with this screen view as the clicked view.
	 */
	@SuppressWarnings("deprecation")
	public void setOnVideoClickListener(OnClickListener l) {
		onVideoClickListener = l;
	}

	private void initScreenContainer() {
		LG.d(TAG, "initScreenContainer.");
		addVideoView();
	}

	/**
	 * Builds a video view only when none exists; the surface callback only logs, and onBuild does
	 * the attaching.
	 */
	private void addVideoView() {
		LG.d(TAG, "addVideoView.");
		if (mCurrentVideoView == null) {
			LG.d(TAG, "addVideoView. onBuild");
			YoukuVideoView videoView = new YoukuVideoView(AppContext.getInstance().getContext());

			videoView.getHolder().addCallback(new SurfaceHolder.Callback() {
				@Override
				public void surfaceDestroyed(SurfaceHolder arg0) {
					LG.d(TAG, "addVideoView surfaceDestroyed.");
				}

				@Override
				public void surfaceCreated(SurfaceHolder arg0) {
					LG.d(TAG, "addVideoView surfaceCreated.");
				}

				@Override
				public void surfaceChanged(SurfaceHolder arg0, int arg1,
						int arg2, int arg3) {
					LG.d(TAG, "addVideoView surfaceChanged.");
				}
			});
			onBuild(videoView);
		}
	}

	/**
	 * Makes the subtitle visible if needed before passing the text on; after release the field is
	 * null and the call only logs.
	 */
	public void updateSubtitle(String text) {
		LG.d(TAG, "updateSubtitle .");
		if (mSubtitleView == null) {
			LG.e(TAG, " updateSubtitle mSubtitleView is null.");
			return;
		}
		if (mSubtitleView.getVisibility() != View.VISIBLE)
			mSubtitleView.setVisibility(View.VISIBLE);
		mSubtitleView.doPlayerShowSubtitleAction(text);
	}

	public void setUpdateSubtitleViewGone() {
		if (mSubtitleView == null) {
			LG.e(TAG, " setUpdateSubtitleViewGone mSubtitleView is null.");
			return;
		}
		if (mSubtitleView.getVisibility() == View.VISIBLE) {
			LG.d(TAG, "setUpdateSubtitleViewGone.");
			mSubtitleView.setVisibility(View.GONE);
		}
	}

	/**
	 * Anchors subtitles to the bottom with 20dp margins; setVideoViewSize later overwrites these
	 * margins with the video's centering margins.
	 */
	private void initSubtitleView() {
		LG.d(TAG, "initSubtitleView.");
		if (mSubtitleView == null) {
			mSubtitleView = new SubtitleView(AppContext.getInstance().getContext());
			mSubtitleViewLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			int margin = getRawSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			mSubtitleViewLP.setMargins(margin, margin, margin, margin);
			addView(mSubtitleView, mSubtitleViewLP);
		}
	}

	/**
	 * Pins the countdown to the top-right; it is attached to the layout only when onBuild runs
	 * after this.
	 */
	private void initCountDown() {
		LG.d(TAG, "initCountDown.");
		if (mCountDownView == null) {
			mCountDownView = new VideoAdvertView(AppContext.getInstance().getContext());
			mAdvertCountDownLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mAdvertCountDownLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The unit is DIP, so the constant is scaled by the screen density.
			int padding = getRawSize(TypedValue.COMPLEX_UNIT_DIP, COUNT_DOWN_PADDING_IN_DP);
			mAdvertCountDownLP.setMargins(padding, padding, padding, padding);
		}
	}

	/**
	 * Converts a size in the given unit to whole pixels with the app context's display metrics,
	 * truncating: 20dp at density 2.0 gives 40. Returns 0 when no context is available, leaving
	 * those margins at zero.
	 */
	private int getRawSize(int unit, float size) {
		if (AppContext.getInstance().getContext() == null)
			return 0;
		Resources r = AppContext.getInstance().getContext().getResources();
		return (int) TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
	}

	@Override
	public void onBuild(final VideoView view) {
		LG.d(TAG, "onBuild.");
		removeAllViews();
		mVideoViewLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(view, mVideoViewLP);
		mCurrentVideoView = view;
		addInnerTest();
		if (mSubtitleView != null)
			addView(mSubtitleView, mSubtitleViewLP);
		if (mCountDownView != null)
			addView(mCountDownView, mAdvertCountDownLP);
		if (mWaterMarkerView != null)
			addView(mWaterMarkerView, mWaterMarkerLP);
		if (mPauseAdvertView != null)
			addView(mPauseAdvertView, mPauseAdvertLP);
	}

	@Override
	public void onScreenRange(BasePlayer mPlayer, final VideoView view,
			int videoWidth, int videoHeight) {
		LG.d(TAG, "onScreenRange viewWidth : " + videoWidth + " ,viewHeight : " + videoHeight);
		mVideoWidth = videoWidth;
		mVideoHeight = videoHeight;
		mBasePlayer = mPlayer;
		mCurrentVideoView = view;
		setVideoViewSize(screenPercent);
		setViewParams();
	}

	/**
	 * Reassigns the already-mutated params so the new margins take effect on the next layout, then
	 * schedules a redraw.
	 */
	public void setViewParams() {
		if (mCurrentVideoView != null) {
			mCurrentVideoView.setLayoutParams(mVideoViewLP);
		}
		if (mSubtitleView != null) {
			mSubtitleView.setLayoutParams(mSubtitleViewLP);
		}
		postInvalidate();
	}

	/**
	 * Stores percent, scale type and an optional override area (pass -1, -1 to use this view's own
	 * size) and refits immediately.
	 */
	public void setScreenPercent(int percent, int scaleType, int width, int height) {
		LG.d(TAG, "setScreenPercent percent : " + percent);
		screenPercent = percent;
		this.scaleType = scaleType;
		scaleLayoutWidth = width;
		scaleLayoutHeight = height;
		setVideoViewSize(screenPercent);
		setViewParams();
	}

	/**
	 * The "show" tag means a pause advert may be shown; onPauseProcess reads it, while
	 * setPauseAdvertShowProcess and onPlayProcess rewrite it.
	 */
	private void initPausedAdvert() {
		LG.d(TAG, "initPausedAdvert.");
		if (mPauseAdvertView == null) {
			mPauseAdvertView = new PauseAdvertView(AppContext.getInstance().getContext());
			mPauseAdvertView.setTag("show");
			mPauseAdvertView.setVisibility(View.GONE);
		}
	}

	private void setAdvertCountDownRes() {
		if (mCountDownView != null) {
			mCountDownView.setBackgroundColor(Color.parseColor("#000000"));
		}
	}

	/**
	 * Hides and closes the countdown, then reports to AdvertManager in order: sendOddAdvert,
	 * endDisposeAdvert with the advert length and code 2, then clearTrueViewAdvert.
	 */
	public void updateCountDownComplete() {
		if (mCountDownView != null) {
			LG.d(TAG, "updateCountDownComplete.");
			mCountDownView.setVisibility(View.GONE);
			mCountDownView.close();

			AdvertManager.getInstance().sendOddAdvert();
			AdvertManager.getInstance().endDisposeAdvert(
					AdvertManager.getInstance().getAdvertLength(),
					2);
			AdvertManager.getInstance().clearTrueViewAdvert();
		}
	}

	/**
	 * extra is divided by 1000 with truncation, so 15999 becomes 15 for both the countdown text
	 * and sendExposedPointAdvert.
	 */
	public void updateCountDown(int type, int extra, int current) {
		if (mCountDownView == null) {
			LG.e(TAG, " updateCountDown is null.");
			return;
		}
		boolean isSmall = PlayerSettings.getPlayerIsSmall();
		int count_down = extra / 1000;

		LG.d(TAG, "updateCountDown type : " + type + " ,extra : " + extra
				+ " ,showTime : " + count_down + " ,current : " + current+ " ,isSmall : " + isSmall);

		// Small player: a close hint without text when a skippable advert exists. Full player: the
		// end text once the skip time is reached, otherwise the seconds left until it.
		if (isSmall) {
			if (AdvertManager.getInstance().hasSkipAdvert()) {
				mCountDownView.showAdCloseText(VideoAdvertView.CLOSE_AD_STATE_SMALL, 0, "");
			} else {
				mCountDownView.hideAdCloseText();
			}
			mCountDownView.showAdCountDownText(count_down);
		} else {
			if (AdvertManager.getInstance().hasSkipAdvert()) {
				if (AdvertManager.getInstance().isSkipTimeReached(current)) {
					LG.d(TAG,"updateCountDown closeTrueView can close state.");
					mCountDownView.showAdCloseText(VideoAdvertView.CLOSE_AD_STATE_END,0,AdvertManager.getInstance().skipEndText);
				} else {
					LG.d(TAG,"updateCountDown closeTrueView Counting state.");
					// Seconds left until skipping, truncated: skipTimeMs 5000 and current 2300
					// give 2.
					int text_time = (AdvertManager.getInstance().skipTimeMs - current) / 1000;
					mCountDownView.showAdCloseText(VideoAdvertView.CLOSE_AD_STATE_COUNTING,text_time,AdvertManager.getInstance().skipCountingText);
				}
			} else {
				mCountDownView.hideAdCloseText();
			}
			mCountDownView.showAdCountDownText(count_down);
		}

		// Shown on every call, whichever branch ran.
		mCountDownView.setVisibility(View.VISIBLE);
		AdvertManager.getInstance().sendExposedPointAdvert(count_down);
	}

	@Override
	public void onPause(AdInfo ad,Bitmap bitmap,PauseAdvertStateListener listener) {
	    if(myHandler != null){
	        ArrayList<Object> list = new ArrayList<Object>();
	        list.add(0, ad);
	        list.add(1, bitmap);
	        list.add(2, listener);
	        Message msg = myHandler.obtainMessage();
            msg.what = EVENT_PAUSE_PROCESS;
            msg.obj = list;
            msg.sendToTarget();
	    }
	}

	/**
	 * Needs both advert and bitmap, otherwise returns without notifying the listener. Sizes the
	 * pause view to the last fit area, loads the image, and shows it only when the tag is still
	 * "show" and the player is not small; the listener hears the resulting state either way.
	 */
	private void onPauseProcess(AdInfo ad,Bitmap bitmap, PauseAdvertStateListener listener) {
		LG.d(TAG, "setPauseAdvertShowProcess ");
		
		if (ad == null||bitmap == null) {
			LG.e(TAG, "setPauseAdvertShowProcess error.");
			return;
		}

		try {
			if (mPauseAdvertView != null) {
				AdvertManager.getInstance().initPauseOadInfo(ad);
				// These come from the last setVideoViewSize and are 0 if it has not yet run on a
				// laid-out view.
				mPauseAdvertView.setContainerViewWH(mVideoLayoutWidth, mVideoLayoutHeight);
				
				boolean isVisible = false;
				if ("show".equals((String) mPauseAdvertView.getTag())&& !PlayerSettings.getPlayerIsSmall()) {
					isVisible = true;
				}
				mPauseAdvertView.setPauseAdvertImage(bitmap);
				if (isVisible) {
					mPauseAdvertView.setVisibility(View.VISIBLE);
					AdvertManager.getInstance().sendPauseAdSus();
				} else {
					mPauseAdvertView.setVisibility(View.GONE);
				}
				if (listener != null) {
					listener.onStateChanged(isVisible);
				}
				LG.d(TAG, "onPause advert isShow : " + isVisible);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Hides the countdown without calling its close, unlike updateCountDownComplete, and clears
	 * the advert state even when the countdown view is already null.
	 */
	public void close() {
		if (mCountDownView != null) {
			mCountDownView.setVisibility(View.GONE);
		}

		AdvertManager.getInstance().clearTrueViewAdvert();
	}

	public void setPauseAdvertParams(PauseAdvertShowParams params,
			int videoWidth, int videoHeight) {
		if (mPauseAdvertView != null) {
			LG.d(TAG, "setPauseAdvertParams w : " + videoWidth + " ,h"
					+ videoHeight);
			mPauseAdvertView.setPauseAdvertParams(params, videoWidth,
					videoHeight);
		}
	}

	/**
	 * Visibility goes in arg1 and the listener in obj, so the change runs later on the handler's
	 * thread.
	 */
	public void setPauseAdvertShow(boolean isVisible,PauseAdvertStateListener listener) {
		LG.d(TAG, "setPauseAdvertShow isShow: " + isVisible);
        if(myHandler != null){
            Message msg = myHandler.obtainMessage();
            msg.what = EVENT_PAUSE_SHOW_PROCESS;
            msg.arg1 = isVisible ? 1 : 0;
            msg.obj = listener;
            msg.sendToTarget();
        }
	}
	
	/**
	 * The tag always records the request, so a later onPauseProcess honours it. Showing needs a
	 * loaded bitmap and a view not already visible; hiding always hides and notifies. A show
	 * request failing those checks notifies no one.
	 */
	private void setPauseAdvertShowProcess(boolean isVisible,PauseAdvertStateListener listener) {
		LG.d(TAG, "setPauseAdvertShowProcess ");
		try {
			if (mPauseAdvertView != null) {
				mPauseAdvertView.setTag(isVisible ? "show" : "hide");
				if (isVisible&& mPauseAdvertView.getVisibility() != View.VISIBLE&& hasPauseAdvertBitmap()) {
					mPauseAdvertView.setVisibility(View.VISIBLE);
					if (listener!= null) {
						listener.onStateChanged(true);
					}
				} else if (!isVisible) {
					mPauseAdvertView.setVisibility(View.GONE);
					if (listener != null) {
						listener.onStateChanged(false);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * False once release has cleared the pause view.
	 */
	public boolean hasPauseAdvertBitmap() {
		if (mPauseAdvertView != null) {
			return mPauseAdvertView.getPauseAdvertImageViewHasBitmap();
		}
		return false;
	}
	
	@Override
	public void onPlay(PauseAdvertStateListener listener) {
		if(myHandler != null){
		    Message msg = myHandler.obtainMessage();
            msg.what = EVENT_PLAY_PROCESS;
            msg.obj = listener;
            msg.sendToTarget();
		}
	}
	
	/**
	 * Closes the pause advert and resets the tag to "show" so the next pause may display one
	 * again, then calls disposePauseAdSue and reports hidden to the listener.
	 */
	public void onPlayProcess(PauseAdvertStateListener listener) {
		try {
			if (mPauseAdvertView != null) {
				mPauseAdvertView.closePauseAdvert();
				mPauseAdvertView.setTag("show");
				AdvertManager.getInstance().disposePauseAdSue();
				if (listener != null) {
					listener.onStateChanged(false);
				}
				LG.d(TAG, "onPause advert close ");
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Returns null after release.
	 */
	public SurfaceView getSurfaceView() {
		return mCurrentVideoView;
	}

	@Override
	public void waterMarkEnable(boolean active) {
	    if(myHandler != null){
    	    Message msg = myHandler.obtainMessage();
            msg.what = EVENT_WATER_MART_PROCESS;
            msg.obj = active;
            msg.sendToTarget();
	    }
	}
	
	/**
	 * Enabling resolves mWaterMarkResName as a drawable in the app's package and shows it; with no
	 * name set the watermark is left as it was. Disabling always hides it.
	 */
	private void waterMarkEnableProcess(boolean active) {
		LG.d(TAG, "waterMarkEnableProcess ");
		try {
			if (mWaterMarkerView != null) {
				if (active) {
					if (!TextUtils.isEmpty(mWaterMarkResName)) {
						mWaterMarkerView.setImageResource(AppContext
								.getInstance()
								.getContext()
								.getResources()
								.getIdentifier(
										mWaterMarkResName,
										"drawable",
										AppContext.getInstance().getContext()
												.getPackageName()));
						mWaterMarkerView.setVisibility(View.VISIBLE);
					}
				} else {
					mWaterMarkerView.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Holds the screen view through a weak reference so queued messages do not keep it alive; a
	 * message arriving after it is collected is dropped.
	 */
	static class MessageHandler extends Handler {
        private WeakReference<YoukuScreenView> managerRef;

        public MessageHandler(YoukuScreenView manager) {
            super();
            managerRef = new WeakReference<YoukuScreenView>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            YoukuScreenView manager = managerRef.get();
            if (manager == null) {
                return;
            }
            manager.EventHandleMessageg(msg);
        }
    }
	
	/**
	 * Fits the video into percent of the area and centres it with equal margins on opposite sides.
	 * Example, scaleType -1, area 1920x1080, percent 100, video 640x480: width-first height
	 * 1920*480/640=1440 exceeds 1080, so height becomes 1080 and width 1080*640/480=1440, giving
	 * left and right margins (1920-1440)/2=240 and top and bottom 0.
	 */
	public void setVideoViewSize(int percent) {
		if (mCurrentVideoView == null) {
			LG.e(TAG, " mCurrentVideoView is null.");
			return;
		}

		int topMargin = 0;
		int bottomMargin = 0;
		int leftMargin = 0;
		int rightMargin = 0;

		int showWidth = 0;
		int showHeight = 0;

		mVideoLayoutWidth = getWidth();
		mVideoLayoutHeight = getHeight();

		LG.d(TAG, "LayoutWidth : " + mVideoLayoutWidth + " ,LayoutHeight : "
				+ mVideoLayoutHeight + " ,VideoWidth : " + mVideoWidth
				+ " ,VideoHeight : " + mVideoHeight + " ,percent : " + percent
				+ " ,scaleType : " + scaleType);

		// percent -1 or an unknown video size skips fitting, leaving margins and show size at 0;
		// the size checks also guard the divisions below.
		if (percent != -1 && mVideoWidth != 0 && mVideoHeight != 0) {

			if (scaleLayoutWidth != -1 && scaleLayoutHeight != -1) {
				mVideoLayoutWidth = scaleLayoutWidth;
				mVideoLayoutHeight = scaleLayoutHeight;
			}

			// Integer arithmetic: percent 50 of 1280 gives 640.
			int resizeWidth = mVideoLayoutWidth * percent / 100;
			int resizeHeight = mVideoLayoutHeight * percent / 100;

			// 1: 16:9 from width, 2: 4:3 from height, else keep the video's ratio
			if (scaleType == 1) {
				showWidth = resizeWidth;
				// 1280 wide gives 720 high, whatever the area's own height.
				showHeight = (int) (showWidth * 9f / 16f);
				LG.d(TAG, " showWidth > showHeight : " + showWidth
						+ " ,showHeight : " + showHeight + " ,scaleType : "
						+ scaleType);
			} else if (scaleType == 2) {
				showHeight = resizeHeight;
				showWidth = (int) (showHeight * 4f / 3f);
				LG.d(TAG, " showHeight > showWidth : " + showWidth
						+ " ,showHeight : " + showHeight + " ,scaleType : "
						+ scaleType);
			} else {
				showWidth = resizeWidth;
				showHeight = showWidth * mVideoHeight / mVideoWidth;
				if (showHeight > resizeHeight) {
					showHeight = resizeHeight;
					showWidth = showHeight * mVideoWidth / mVideoHeight;
					LG.d(TAG, " showHeight > resizeHeight showWidth : "
							+ showWidth + " ,showHeight : " + showHeight
							+ " ,scaleType : " + scaleType);
				}
			}

			LG.d(TAG, "showWidth : " + showWidth + " ,showHeight : "
					+ showHeight + " ,resizeWidth : " + resizeWidth
					+ " ,resizeHeight : " + resizeHeight);

			// Integer division drops an odd pixel: (1080-721)/2 gives 179 on both sides.
			topMargin = (mVideoLayoutHeight - showHeight) / 2;
			bottomMargin = topMargin;
			rightMargin = (mVideoLayoutWidth - showWidth) / 2;
			leftMargin = rightMargin;
		}

		LG.d(TAG, "topMargin : " + topMargin + " ,bottomMargin : "
				+ bottomMargin + " ,leftMargin : " + leftMargin
				+ " ,rightMargin : " + rightMargin);
		mVideoViewLP.setMargins(leftMargin, topMargin, rightMargin,
				bottomMargin);

		// Subtitles take the video's margins so they stay inside the video rectangle.
		mSubtitleViewLP.setMargins(leftMargin + SUBTITLE_MARGIN_LEFT_RIGHT,
				topMargin, rightMargin + SUBTITLE_MARGIN_LEFT_RIGHT,
				bottomMargin);

		// Only a YoukuVideoView driven by a YoukuPlayer gets the computed offset and size; a
		// SystemVideoView gets the source video size instead.
		if (mCurrentVideoView instanceof YoukuVideoView) {
			if (mBasePlayer != null && mBasePlayer instanceof YoukuPlayer) {
				mCurrentVideoView.setYoukuSurfaceViewSize(leftMargin,
						topMargin, showWidth, showHeight);
			}
		} else if (mCurrentVideoView instanceof SystemVideoView) {
			mCurrentVideoView.setSystemSurfaceViewSize(mVideoWidth,
					mVideoHeight);
		}
	}

	/**
	 * Releases the pause and countdown views, then drops every view reference and the handler.
	 * Messages already queued are still delivered while this view is reachable, and the process
	 * methods then find null fields and return.
	 */
	public void release() {
		LG.d(TAG, "YoukuScreenView release");
		if (mPauseAdvertView != null) {
			mPauseAdvertView.release();
		}
		if (mCountDownView != null) {
			mCountDownView.uninit();
		}

		mInnerText = null;
		mWaterMarkerView = null;
		mPauseAdvertView = null;
		mCountDownView = null;
		mSubtitleView = null;
		mCurrentVideoView = null;
		mBasePlayer = null;

		myHandler = null;
	}

	/**
	 * Forwards a click on a view whose id equals SCREEN_CONTAINER_ID to onVideoClickListener,
	 * passing this screen view; clicks on other ids are ignored.
	 */
	private final OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == null) {
				return;
			}
			switch (v.getId()) {
			case SCREEN_CONTAINER_ID:
				LG.d(TAG, "onClick, SCREEN_CONTAINER_ID");
				if (onVideoClickListener != null) {
					onVideoClickListener.onClick(YoukuScreenView.this);
				}
				break;
			}
		}
	};

}

/*
 * Adapts the TV player screen for serial channel playback: it swaps in serial top and bottom bar
 * layouts, hosts a SerialChannelFragment in the related area, and fills the channel name and
 * next-video title from SerialData after the first load. The first-load path runs only outside
 * multiscreen interactive mode and when no pre-roll ad is pending, then saves serial history. It
 * also supplies a serial settings dialog, reports progress from PlayData, and sends a serial log
 * entry for special serial events.
 */
package com.youku.newplayer.ui;

import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.logger.utils.Logger;
import com.youku.newplayer.R;
import com.youku.newplayer.data.PlayData;
import com.youku.newplayer.data.SerialData;
import com.youku.newplayer.dialog.PlayerSettingDialog;
import com.youku.newplayer.dialog.PlayerSettingSerialDialog;
import com.youku.newplayer.utils.CommUtil;
import com.youku.player.YoukuTVNewPlayerActivity;
import com.youku.player.entity.VideoAdData;

public class PluginTVPlaySerial extends PluginTVPlay {

	private final String TAG = PluginTVPlaySerial.class.getSimpleName();

	private TextView txvChannelName;
	private TextView txvNextVideo;

	/**
	 * The two serial labels are looked up after the base constructor has run, so the lookups see
	 * whatever views it has set up.
	 */
	public PluginTVPlaySerial(YoukuTVNewPlayerActivity activity) {
		super(activity);
		txvChannelName = (TextView) findViewById(R.id.txtChannelName);
		txvNextVideo = (TextView) findViewById(R.id.txtNextVideo);
	}

	@Override
	public void inflateTopBar(ViewGroup parent) {
		// Existing children are removed first so the serial layout replaces the default bar
		// instead of stacking on it.
		parent.removeAllViews();
		mLayoutInflater.inflate(R.layout.player_top_bar_serial, parent);
	}

	@Override
	public void inflateBottomBar(ViewGroup parent) {
		parent.removeAllViews();
		mLayoutInflater.inflate(R.layout.player_bottom_bar_serial, parent);
	}

	@Override
	public void initRelatedFragment() {
		Logger.d(TAG, "initRelatedFragment mRelatedFragment=" + mRelatedFragment);
		// An existing fragment is only refreshed; a new one is created and added once, with the
		// related area resized to the px180 dimension.
		if (mRelatedFragment != null) {
			mRelatedFragment.getRelated();
		} else if (mActivity != null && findViewById(R.id.layout_related) != null) {
			layoutRelated = (ViewGroup) mContainerView.findViewById(R.id.layout_related);
			layoutRelated.getLayoutParams().height = mActivity.getResources().getDimensionPixelSize(R.dimen.px180);
			mRelatedFragment = new SerialChannelFragment();
			mActivity.getSupportFragmentManager().beginTransaction().add(R.id.layout_related, mRelatedFragment).commit();
			setFocusMoveListener(mRelatedFragment);
		}
	}

	@Override
	public void setStateFirstLoaded() {
		super.setStateFirstLoaded();

		// Runs when not launched from multiscreen interactive mode and either no pre-roll ad
		// exists or playAd is set. With a null activity both clauses hold, so only saveHistory
		// runs; from multiscreen mode nothing here runs.
		if (((mActivity == null) || (!mActivity.isFromMultiscreenInteractive()))
				&& (!VideoAdData.isHasPreAD() || mActivity == null || mActivity.playAd)) {

			if (mActivity != null) {
				// Text and visibility changes are posted to the UI thread, since this method may
				// be called from elsewhere.
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (txvChannelName != null && SerialData.curChannel != null) {
							txvChannelName.setText(SerialData.curChannel.title);
						}
						if (txvNextVideo != null && SerialData.nextVideo != null) {
							txvNextVideo.setText(Html.fromHtml(SerialData.nextVideo.title));
						}
						showRelated();
					}
				});
			}
			SerialData.saveHistory();
		}

	}

	@Override
	protected void specialSerial() {
		CommUtil.sendSerialDLog(SerialData.LOG_PARAM_EXT_VV);
	}

	@Override
	public PlayerSettingDialog createPlayerSettingDialog() {
		return new PlayerSettingSerialDialog(mActivity, CommUtil.getDialogStyleTheme(mActivity));
	}

	@Override
	protected int getProgressOfMediaDelegate() {
		Logger.d(TAG, "getProgressOfMediaDelegate " + PlayData.getProgress());
		return PlayData.getProgress();
	}
	
	@Override
	protected void showBottomBar() {
		super.showBottomBar();
	}

	@Override
	protected void hideBottomBar() {
		super.hideBottomBar();
	}

	@Override
	protected void showRelated() {
		super.showRelated();
		// Both title labels are marked selected whenever the related area is shown.
		setTextViewSelected(txtVideoTitle, true);
		setTextViewSelected(txvNextVideo, true);
	}

	@Override
	protected void hideRelated() {
		super.hideRelated();
	}
	
	/**
	 * Null labels are skipped, so missing views in a layout do not break showRelated.
	 */
	private void setTextViewSelected(TextView textView,boolean selected){
		if(textView != null){
			textView.setSelected(selected);
		}
	}
}

/*
 * Full-screen player overlay for the special video screen: it hosts a
 * RelatedFragment_Special_Video list, handles the back key, shows a retry dialog on data failure
 * and blocks D-pad seeking while the activity is in its small mode. Several methods cast mActivity
 * to SpecialVideoActivity, so this overlay must be attached to that activity.
 */
package com.youku.specialvideo.ui;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.protocol.BranchHookManager;
import com.youku.lib.util.DialogManager;
import com.youku.lib.widget.selectdialog.BaseDialog;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.data.ChannelVideos;
import com.youku.newplayer.ui.PluginTVPlay;
import com.youku.player.YoukuTVNewPlayerActivity;
import com.youku.specialvideo.R;
import com.youku.specialvideo.activity.SpecialVideoActivity;

public class FullScreenPlayerTVPlay extends PluginTVPlay {

	private static final String TAG = FullScreenPlayerTVPlay.class
			.getSimpleName();

	public FullScreenPlayerTVPlay(YoukuTVNewPlayerActivity pluginActivity) {
		super(pluginActivity);
	}

	@Override
	public void initRelatedFragment() {

		// When the hook allows it and the activity reports a new show, the old related fragment
		// and the shared ChannelVideos data are discarded so the list is rebuilt for the new id,
		// and updatePreShowid is called only after that clearing.
		if (BranchHookManager
				.executePlayerRelatedDataHook(YoukuTVBaseApplication.sInstance)
				&& mActivity != null && mActivity.isNewShow()) {
			// 如果视频是新的id,则专辑数据需要重新请求.
			if (mRelatedFragment != null) {
				mActivity.getSupportFragmentManager().beginTransaction()
						.remove(mRelatedFragment).commit();
			}
			mRelatedFragment = null;
			ChannelVideos.destroyData();
			mActivity.updatePreShowid();
		}

		Logger.d(TAG, "initRelatedFragment mRelatedFragment=" + mRelatedFragment);
		// An existing fragment only refreshes its data; otherwise a new one is added into
		// layout_related, which is sized to the px274 dimension and wired for focus moves. Nothing
		// is created when that layout is absent.
		if (mRelatedFragment != null) {
			mRelatedFragment.getRelated();
		} else {
			if (mActivity != null && findViewById(R.id.layout_related) != null) {
				layoutRelated = (ViewGroup) findViewById(R.id.layout_related);
				mRelatedFragment = new RelatedFragment_Special_Video();
				layoutRelated.getLayoutParams().height = mActivity
						.getResources().getDimensionPixelSize(R.dimen.px274);
				mActivity
						.getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.layout_related, mRelatedFragment)
						.commit();
				setFocusMoveListener(mRelatedFragment);
			}
		}
	}

	@Override
	protected void keyDown_BACK(KeyEvent event) {
		// With the info bar showing, back only hides the bottom bar and related list; otherwise it
		// scales the activity while media plays, or starts playback when it does not.
		if (isViewVisible(layoutVideoInfo)) {
			hideBottomBar();
			hideRelated();
		} else {
			boolean isPlaying = mActivity.isMediaPlaying();
			if (isPlaying) {
				((SpecialVideoActivity) mActivity).scale();
			} else {
				mActivity.keyDownOK2Play();
			}
		} 
	}

	@Override
	protected void toastDpadUpDownSetting() {
		if (mActivity != null) {// 如果是小窗口，不准拖动。
			SpecialVideoActivity activity = (SpecialVideoActivity) mActivity;
			if (activity.isSmall) {
				return;
			}
		}

		super.toastDpadUpDownSetting();
	}

	@Override
	public void showFailedDilaog(final int code) {
		dialogRequestDataFailed = DialogManager.showDialog(mActivity, code,
				new BaseDialog.ButtonCallback() {
					@Override
					public void callback(int btnStringId) {
						// Only button id -1 is handled: it records the failure code, then moves on
						// to completion when ChannelVideos.videos has entries or to the end
						// otherwise.
						switch (btnStringId) {
						case -1:
							setPlayCode("" + code);
							if (ChannelVideos.videos != null
									&& ChannelVideos.videos.size() > 0) {
								FullScreenPlayerTVPlay.this.mHandler
										.sendEmptyMessage(ON_COMPLETION);
							} else {
								FullScreenPlayerTVPlay.this.mHandler
										.sendEmptyMessage(TO_END);
							}
							break;
						}
					}
				});

	}

}

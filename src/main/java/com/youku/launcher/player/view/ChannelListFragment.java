package com.youku.launcher.player.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.launcher.lib.data.RotateVideo;
import com.youku.launcher.lib.data.SubChannel;
import com.youku.logger.utils.Logger;

/**
 * The channel list laid over the rotate player: sources, channels and a channel's programme.
 * Choosing a channel goes back to the activity through FragmentCallBack; a programme opens its
 * detail page. The list closes itself after 8 s without a key.
 */
public class ChannelListFragment extends Fragment {

	private static final String TAG = ChannelListFragment.class.getSimpleName();

	public interface FragmentCallBack {
		void changeChannel(SubChannel subChannel);

		void finishFragment();
	}

	public interface CallCIBN {
		void callCibn(RotateVideo rotateVideo, SubChannel subChannel);
	}

	private ChannelListLayout mLayout;
	private FragmentCallBack mCallBack;

	/**
	 * Any message finishes the fragment; only what 0 is sent and removed here, and the layout
	 * receives this handler so it can post to it too.
	 */
	private final Handler mFinishHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (mCallBack != null) {
				mCallBack.finishFragment();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fresh layout is made on each view creation, so it must be wired again here every time.
		mLayout = new ChannelListLayout(getActivity(), null);
		mLayout.setFinishHandler(mFinishHandler);
		mLayout.setCallCibn(new CallCIBN() {
			@Override
			public void callCibn(RotateVideo rotateVideo, SubChannel subChannel) {
				if (rotateVideo == null) {
					return;
				}
				String url = "cykew://detail?showid=" + rotateVideo.showid + "&videoid=" + rotateVideo.vid;
				Logger.d(TAG, "callCibn url:" + url);
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		// Whether setCallBack runs before or after the view exists, the layout gets the callback:
		// here if it was set first, in setCallBack otherwise.
		if (mCallBack != null) {
			mLayout.setCallBack(mCallBack);
		}
		return mLayout;
	}

	public void setCallBack(FragmentCallBack callBack) {
		mCallBack = callBack;
		if (mLayout != null) {
			mLayout.setCallBack(callBack);
		}
	}

	public void showInit() {
		if (mLayout != null) {
			mLayout.showInit();
		}
		// Removing first makes repeated calls restart the countdown instead of queueing several
		// finish messages.
		mFinishHandler.removeMessages(0);
		mFinishHandler.sendEmptyMessageDelayed(0, 8000);
	}

	public void hideInit() {
		mFinishHandler.removeMessages(0);
		if (mLayout != null) {
			mLayout.hideInit();
		}
	}

	@Override
	public void onDestroyView() {
		// Drops a pending finish so it cannot reach the callback after the view is gone.
		mFinishHandler.removeMessages(0);
		super.onDestroyView();
	}
}

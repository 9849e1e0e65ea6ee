/*
 * Loads continuous-play data in two stages: the channel list first, then the video list of one
 * channel, with results kept in SerialData's static fields. A successful video list sets the title
 * and vid in PlayData and posts REQUEST_PLAYURL to the activity's handler, which hands playback
 * over to the play-URL request. Failures branch by context: a failed channel list shows a dialog
 * that exits; a failed video list on first load moves on to the next channel until as many
 * failures as channels have been counted; a failure while switching channels reloads the last
 * watched channel. Every exit goes through exit().
 */
package com.youku.newplayer.utils;

import android.content.DialogInterface;

import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.http.URLContainer;
import com.youku.lib.widget.selectdialog.BaseDialog;
import com.youku.lib.widget.selectdialog.NewSelectDialog;
import com.youku.lib.widget.selectdialog.SelectDialogFactory;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.R;
import com.youku.newplayer.data.PlayData;
import com.youku.newplayer.data.SerialData;
import com.youku.player.YoukuTVNewPlayerActivity;

/**
 * 分集加载数据请求
 */
public class RequestSerialData {
	private final String TAG = RequestSerialData.class.getSimpleName();
	private YoukuTVNewPlayerActivity mActivity;
	/**
	 * Counts video-list failures during first load; set back to 0 by any video list that yields a
	 * first video, and compared against the channel count.
	 */
	private int failedTimes = 0;

	public RequestSerialData(YoukuTVNewPlayerActivity activity) {
		this.mActivity = activity;
	}

	public void request(){
		requestChannels();
	}

	private void requestChannels() {
		if (!com.baseproject.utils.Util.hasInternet()) {// 无网络
			Logger.d(TAG, "requestChannels no network");
			showDialogNoNetWork();
			return;
		}
		String url = URLContainer.getSerialChannelsUrl(SerialData.requestChannelsCid, SerialData.requestChannelsMtype);
		com.baseproject.network.HttpIntent intent = new com.baseproject.network.HttpIntent(url);
		final HttpRequestManager<SerialData.SerialChannels> request = new HttpRequestManager<SerialData.SerialChannels>();
		// Low-level retries are handled by HttpRequestManager; failures that reach onFailed are
		// not retried here.
		request.setRetryTimes(2);
		IHttpRequest.IHttpRequestCallBack<SerialData.SerialChannels> callBack = new IHttpRequest.IHttpRequestCallBack<SerialData.SerialChannels>() {
			@Override
			public void onSuccess(HttpRequestManager<SerialData.SerialChannels> request) {
				Logger.d(TAG, "Channels onSuccess " + request.getDataString());
				SerialData.SerialChannels result = request.getDataObject();
				onSuccessChannels(result);
			}

			@Override
			public void onFailed(String failReason) {
				Logger.d(TAG, "Channels onFailed " + failReason);
				onFailedChannels();
			}

		};
		request.request(intent, callBack, SerialData.SerialChannels.class);
	}

	private void onSuccessChannels(SerialData.SerialChannels result) {
		// The reply is stored even when null; initChannels and hasChannels then decide whether it
		// counts as success.
		SerialData.channels = result;
		SerialData.initChannels();

		if (SerialData.hasChannels()) {
			//判断是否已经过期了，如果过期了要清除历史断点记忆列表
			if(SerialData.isServerTimeExpired()){
				Logger.d(TAG, "onSuccessChannels server_time is expired！");
				SerialData.clearHistory();
			}

			SerialData.saveServerTime();
			// The video list request starts before the logo title and VV source are updated, and
			// those two updates need curChannel to be set.
			requestList(SerialData.getFirstCid(),SerialData.getFirstVid());
			if(SerialData.curChannel != null && SerialData.isNeed2UpdateLogoTitle() && mActivity != null){
				mActivity.updateLogoTitle(SerialData.curChannel.title);
			}
			if(SerialData.curChannel != null && mActivity != null){
				mActivity.updateSerialVVFrom(SerialData.curChannel.title);
			}
		}else{
			// An empty or missing channel list is handled the same as a failed request.
			onFailedChannels();
		}
	}

	private void onFailedChannels() {
		Logger.d(TAG, "onFailedChannels");
		showDialogOnChannelsFailed();
	}

	/**
	 * 请求当前频道的视频列表
	 * @param cid
	 * @param vid
	 */
	public void requestList(String cid, String vid) {
		if (!com.baseproject.utils.Util.hasInternet()) {// 无网络
			Logger.d(TAG, "requestList no network");
			showDialogNoNetWork();
			return;
		}
		String url = URLContainer.getSerialVideosUrl(cid, vid, SerialData.VIDEO_LIST_PL);
		com.baseproject.network.HttpIntent intent = new com.baseproject.network.HttpIntent(url);
		final HttpRequestManager<SerialData.SerialVideoList> request = new HttpRequestManager<SerialData.SerialVideoList>();
		request.setRetryTimes(2);
		IHttpRequest.IHttpRequestCallBack<SerialData.SerialVideoList> callBack = new IHttpRequest.IHttpRequestCallBack<SerialData.SerialVideoList>() {
			@Override
			public void onSuccess(HttpRequestManager<SerialData.SerialVideoList> request) {
				Logger.d(TAG, "videoList onSuccess " + request.getDataString());
				SerialData.SerialVideoList result = request.getDataObject();
				onSuccessVideoList(result);
			}

			@Override
			public void onFailed(String failReason) {
				Logger.d(TAG, "videoList onFailed " + failReason);
				onFailedVideoList();
			}

		};
		request.request(intent, callBack, SerialData.SerialVideoList.class);
	}

	/**
	 * Stored and indexed even when empty; a missing first video is then treated as a list failure.
	 */
	private void onSuccessVideoList(SerialData.SerialVideoList result) {
		SerialData.videoList = result;
		SerialData.initVideoListIndex();
		SerialData.SerialVideoList.VideoItem firstVideo = SerialData.getFirstVideo();
		Logger.d(TAG, "firstVideo="+firstVideo);
		if(firstVideo != null){
			PlayData.setTitle(firstVideo.title);
			PlayData.setVid(firstVideo.vid);
			// The handler message is sent only after PlayData and SerialData already hold the new
			// vid.
			SerialData.setCurVid(firstVideo.vid);
			if(mActivity != null){
				mActivity.getBaseHandler().sendEmptyMessage(MessageID.REQUEST_PLAYURL);
			}
			failedTimes = 0;
		}else{
			onFailedVideoList();
		}
	}

	private void onFailedVideoList() {
		Logger.d(TAG, "onFailedVideoList SerialData.curVideo="+SerialData.curVideo);
		// A null curVideo means nothing has played yet, so the failure is handled as a first load.
		if(SerialData.curVideo == null){//首次加载失败：提示并加载下一个频道
			showTipsOnFirstChannelFailed();
		}else{
			// The channel is compared with the "continuous_cid" preference; when it matches,
			// reloading the last channel would fetch the same failing channel, so the first-load
			// path is used instead.
			if(SerialData.curChannel != null && SerialData.curChannel.channel_id != null
					&& SerialData.curChannel.channel_id.equals(YoukuTVBaseApplication.getPreferenceString("continuous_cid"))){
				//当前请求失败的频道是上一次观看的频道，按首次加载失败处理
				SerialData.curVideo = null;
				showTipsOnFirstChannelFailed();
			}else{
				showTipsOnSwitchChannelFailed();
			}
		}
	}



	/** 请求频道列表失败 */
	private void showDialogOnChannelsFailed() {
		StringBuffer sb = new StringBuffer();
		sb.append(YoukuTVBaseApplication.getStr(R.string.player_serial_channel))
				.append(YoukuTVBaseApplication.getStr(R.string.player_request_failed));
		SelectDialogFactory.ShowDialog(mActivity, sb.toString(),
				R.string.lib_ensure, 0, 0, new BaseDialog.ButtonCallback() {

					@Override
					public void callback(int btnStringId) {
						switch (btnStringId) {
						case DialogInterface.BUTTON_POSITIVE:
							exit();
							break;
						}
					}
				});
	}


	/**
	 * 视频列表请求失败：弹toast，并请求下一个频道
	 * 所有频道都失败后退出
	 */
	private void showTipsOnFirstChannelFailed() {
		try{
			++failedTimes;
			Logger.d(TAG, "showTipsOnFirstChannelFailed failedTimes="+failedTimes);
			// Example with 3 channels: failures 1 and 2 move on to the next channel, and the third
			// failure exits. A null channel list throws and is caught below, so nothing further
			// happens.
			if(failedTimes >= SerialData.getChannels().size()){
				exit();
			}else{
				StringBuffer sb = new StringBuffer();
				if(SerialData.curChannel != null){
					sb.append(SerialData.curChannel.title);
				}
				// The toast names curChannel, which is still the channel that failed, because
				// setCurChannel runs only after the next request is sent.
				sb.append(YoukuTVBaseApplication.getStr(R.string.player_request_failed)).append("为您加载下一个频道~");
				// Without an activity or a next channel, no new request is made and loading stops
				// here.
				if(mActivity != null && SerialData.nextChannel != null){
					mActivity.showToast(sb.toString());
					mActivity.updateLogoTitle(SerialData.nextChannel.title);
					String nextCid = SerialData.nextChannel.channel_id;
					// The next channel resumes from the vid stored under the preference key of its
					// channel id followed by "_vid".
					String nextVid = YoukuTVBaseApplication.getPreferenceString(nextCid+"_vid");
					Logger.d(TAG, "showTipsOnFirstChannelFailed request cid:"+nextCid+" vid:"+nextVid);
					requestList(nextCid, nextVid);
					SerialData.setCurChannel(SerialData.nextChannel);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求视频列表失败弹窗：
	 * 确定则重新加载上一次观看的频道，取消则退出
	 */
	private void showDialogRequestVideoListFailed() {
		StringBuffer sb = new StringBuffer();
		if (SerialData.curChannel != null) {
			sb.append(SerialData.curChannel.title);
		}
		sb.append(YoukuTVBaseApplication.getStr(R.string.player_request_failed));
		NewSelectDialog dialog = SelectDialogFactory.ShowDialog(mActivity, sb.toString(),
				R.string.lib_ensure, 0, 0, true, new BaseDialog.ButtonCallback() {

					@Override
					public void callback(int btnStringId) {
						switch (btnStringId) {
						case DialogInterface.BUTTON_POSITIVE:
							if (mActivity != null) {
								mActivity.reloadLastChannel();
							}
							break;
						}
					}
				});
		if(dialog != null){
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					exit();
				}
			});
		}
	}

	/**
	 * 切台请求视频列表失败：弹toast，播上一次观看的频道
	 */
	private void showTipsOnSwitchChannelFailed() {// 切台的时候 获取视频列表失败
		StringBuffer sb = new StringBuffer();
		if(SerialData.curChannel != null){
			sb.append(SerialData.curChannel.title);
		}
		sb.append(YoukuTVBaseApplication.getStr(R.string.player_request_failed));
		sb.append("为您加载上一次观看的频道~");
		if(mActivity != null){
			mActivity.showToast(sb.toString());
			// reloadLastChannel is left to the activity; this method does not touch failedTimes or
			// SerialData.
			mActivity.reloadLastChannel();
		}
	}

	/** 无网络  */
	private void showDialogNoNetWork() {
		SelectDialogFactory.ShowDialog(
				mActivity,
				R.string.dialog_msg_no_network,
				R.string.lib_ensure, 0, 0, new BaseDialog.ButtonCallback() {

					@Override
					public void callback(int btnStringId) {
						switch (btnStringId) {
						case DialogInterface.BUTTON_POSITIVE:
							exit();
							break;
						}
					}
				});
	}

	private void exit(){
		if(mActivity != null){
			// Without a play handler the activity is finished directly instead of going through
			// the TO_END message.
			if (mActivity.getPlayHandler() != null) {
				mActivity.getPlayHandler().
				sendEmptyMessage(MessageID.TO_END);
			}else{
				mActivity.finish();
			}
		}
	}

}

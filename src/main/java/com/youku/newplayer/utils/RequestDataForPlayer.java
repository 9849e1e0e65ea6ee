/*
 * Fetches what the player needs before playback starts and reports the outcome through
 * IRequestDataCallback. For live content it asks for live info and checks its status; for other
 * content getVideoAdUrl builds a video-plus-ad URL from PlayData, user settings and device info,
 * initRequestManager sends it as a GET with cookies, and parsePlayUrl stores the reply in
 * PlayData. toPlay then reports usable data, reports an error code, or calls request() again, up
 * to MAX_RETRYTIMES attempts counted by retryTimeForRequest. password, changingLan and serial
 * persist across retries until toPlay calls resetParams, and cancelAndClear detaches the callback
 * so that late replies report nothing.
 */
package com.youku.newplayer.utils;

import android.text.TextUtils;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.DeviceInfo;
import com.youku.lib.data.RequestAdParam;
import com.youku.lib.data.RequestVideoParam;
import com.youku.lib.http.URLContainer;
import com.youku.lib.util.DialogManager;
import com.youku.lib.util.RetryTime;
import com.youku.lib.util.YoukuUtil;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.data.ChannelVideos;
import com.youku.newplayer.data.LiveInfo;
import com.youku.newplayer.data.PlayData;
import com.youku.newplayer.data.VideoInfo4TV;
import com.youku.player.ProfileTVPlayer;
import com.youku.player.YoukuTVNewPlayerActivity;
import com.youku.tv.settings.model.VideoGradeInfo;

/**
 * 播放前请求视频数据
 */
public class RequestDataForPlayer {
	/**
	 * Counts URL attempts: getVideoAdUrl increments it before each one, and it is reset after
	 * usable data, after any reported error, or when there is no network.
	 */
	private final String TAG = "RequestDataForPlayer";

	private YoukuTVNewPlayerActivity mActivity;
	private IRequestDataCallback mCallback;
	//参数：密码
	private String password;
	//参数：是否切换了语言配置
	private boolean changingLan;
	//参数：是否分集加载
	private int serial;

	private final int MAX_RETRYTIMES = 3;
	private RetryTime retryTimeForRequest;
	private com.baseproject.network.IHttpRequest<VideoInfo4TV> mRequestManager;
	private com.baseproject.network.HttpIntent mHttpIntent;
	//param参数
	private String adParamRST = "m3u8";

	public RequestDataForPlayer(YoukuTVNewPlayerActivity activity, IRequestDataCallback requestDataCallback) {
		mActivity = activity;
		mCallback = requestDataCallback;
		retryTimeForRequest = new RetryTime(0);
	}

	/**
	 * 请求接口
	 */
	public void request() {
		// With no network the retry count is cleared, so the next call starts again from the first
		// attempt.
		if (!com.baseproject.utils.Util.hasInternet()) {
			clearRetryTimes4Request();
			if (mCallback != null) {
				mCallback.onNoNetwork();
			}
			return;
		}
		// The live path never touches the retry counter; its outcomes are a tip or
		// onGetAvailableData.
		if (PlayData.isLive()) {//直播流程
			// A missing live id still reports onGetAvailableData, after the play code is set,
			// rather than onFailed.
			if (TextUtils.isEmpty(PlayData.getLiveId())) {
				setPlayCode("-997");
				if (mCallback != null) {
					mCallback.onGetAvailableData();
				}
				return;
			}
			HttpRequestManager<LiveInfo> request_liveInfo = new HttpRequestManager<LiveInfo>();
			String url_liveInfo = URLContainer.getLiveInfo(PlayData.getLiveId());
			HttpIntent httpIntent = new HttpIntent(url_liveInfo);
			request_liveInfo.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<LiveInfo>() {
				@Override
				public void onSuccess(HttpRequestManager<LiveInfo> request) {
					Logger.d(TAG, "get LiveInfoSuccess:"+request.getDataString());
					LiveInfo liveInfo = request.getDataObject();
					// Only the first entry's status is checked; an empty or missing data array is
					// handled like a failed request.
					if (liveInfo != null && liveInfo.data != null && liveInfo.data.length > 0) {
						if (liveInfo.data[0].status == LiveInfo.STATUS_NOT_STARTED) {
							showTips(DialogManager.PLAY_LIVE_VIDEO_NOT_STARTED);
						} else if (liveInfo.data[0].status == LiveInfo.STATUS_FINISHED) {
							showTips(DialogManager.PLAY_LIVE_VIDEO_FINISHED);
						} else {
							if (mCallback != null) {
								mCallback.onGetAvailableData();
							}
						}
						return;
					} else {
						setPlayCode("-997");
						if (mCallback != null) {
							mCallback.onGetAvailableData();
						}
						return;
					}
				}

				@Override
				public void onFailed(String failReason) {
					Logger.d(TAG, "get LiveInfoFailed:"+failReason);
					setPlayCode("-997");
					if (mCallback != null) {
						mCallback.onGetAvailableData();
					}
				}
			}, LiveInfo.class);
			return;
		} else {
			// Retries re-enter through request(), so each retry checks the network again before
			// reaching this point.
			requestPlayUrl();
		}
	}

	/**
	 * 带密码请求
	 */
	public void requestWithPassword(String password) {
		this.password = password;
		request();
	}

	/**
	 * 分集请求
	 */
	public void requestFromSerial() {
		serial = 1;
		request();
	}

	/**
	 * 无需前贴广告请求，直接播主视频
	 */
	public void requestWithoutPreAd() {
		setNoAdRequest();
		request();
	}

	private void requestPlayUrl() { //请求playUrl
		try {
			// Building the URL also advances the retry counter, so it must run exactly once per
			// attempt.
			String video_url = getVideoAdUrl();
			Logger.d(TAG, "getVideoUrl==" + video_url);
			initRequestManager(video_url);
			IHttpRequest.IHttpRequestCallBack<VideoInfo4TV> callBack = new IHttpRequest.IHttpRequestCallBack<VideoInfo4TV>() {

				@Override
				public void onSuccess(HttpRequestManager<VideoInfo4TV> request) {
					String dataStr = request.getDataString();
					Logger.d(TAG, "GET_VIDEOURL_RESULT onSuccess "
							+ dataStr);
					// The ad cookie from the reply is saved before parsing, so the next
					// initRequestManager sends it back.
					String adCookie = request.getUpdateCookie();
					YoukuTVBaseApplication.saveADCookie(adCookie);
					// This code is set before parsing; responseOnSuccess replaces it with "-999"
					// if parsing throws.
					setPlayCode("-997");
					responseOnSuccess(request.getDataObject());
				}

				@Override
				public void onFailed(String failReason) {
					Logger.d(TAG, "GET_VIDEOURL_RESULT failReason="
							+ failReason);
					setPlayCode("-999");
					responseOnFailed(failReason);
				}

			};
			mRequestManager.request(mHttpIntent, callBack, VideoInfo4TV.class);
			if (mCallback != null) {
				// onRequest fires after the request is queued, before any reply arrives.
				mCallback.onRequest();
			}
		} catch (Exception e) {
			Logger.e(TAG, "requestPlayUrl vid()=" + PlayData.getVid()
					+ " e=" + e);
			showTips(0);
		}
	}

	private String getVideoAdUrl() {
		int retryTime = 0;
		if (retryTimeForRequest != null) {
			retryTimeForRequest.increase();
			retryTime = retryTimeForRequest.values();
			Logger.d(TAG, "getVideoAdUrl retryTime=" + retryTime);
		}

		YoukuUtil.initSessionID(PlayData.getVid(), URLContainer.GUID);
		// This recomputes serial from the activity, so its value comes from isFromSerial at the
		// time of each attempt.
		serial = mActivity != null && mActivity.isFromSerial() ? 1 : 0;

		RequestVideoParam requestVideoParam = getVideoParam();
		RequestAdParam requestAdParam = getAdParam();

		String ips = "2.0.0.000";
		String url = URLContainer.getVideoAdUrl(
				requestVideoParam, requestAdParam, ips);

		// Example: the first attempt has retryTime 1 and gets no suffix; the retries at 2 and 3
		// get "&t=" plus the current time, which makes each retry URL differ. With the counter
		// cleared to null, retryTime stays 0 and no suffix is added.
		if (retryTime > 1 && retryTime <= MAX_RETRYTIMES) {// 重试 加个参数
			url += "&t=" + System.currentTimeMillis();
		}
		return url;
	}

	private RequestVideoParam getVideoParam() {
		RequestVideoParam param = new RequestVideoParam();
		param.setVid(PlayData.getVid())
			.setFormat(getFormat())
			.setLanguageCode(getSettingLangcode())
			.setPassword(password)
			.setSerial(serial)
			.setStreamcoding(PlayData.getStreamcoding());
		return param;
	}

	private String getFormat(){
		String format;
		// The player's maximum supported definition takes precedence; PlayData's format is used
		// only when no callback is attached.
		if(mCallback != null){
			format = mCallback.getSupportMaxDefinitionFormat();
		}else{
			format = PlayData.getFormatForPlayUrl();
		}
		Logger.d(TAG, "getFormat:"+format);
		return format;
	}

	private RequestAdParam getAdParam() {
		RequestAdParam param = new RequestAdParam();
		param.setChangingLan(changingLan)
			.setSite(1)
			.setPosition(7)
			.setFullscreen(true)
			.setDq(RequestAdParam.convertVideoLevel2Dq(ProfileTVPlayer.getPreferVideoLevel()))
			.setRst(getAdParamRST())
			.setOs(com.youku.player.utils.DeviceInfo.OS)
			.setUuid(com.youku.player.utils.DeviceInfo.getUUID())
			.setDvw(DeviceInfo.WT+"")
			.setDvh(DeviceInfo.HT+"");
		return param;
	}

	/**
	 * 只传语言编码,不传语言名称
	 * 如果没有就传空字符串
	 */
	private String getSettingLangcode() {//切换的目标语言
		String defaultCode = "";//设置的语言
		String setting = ProfileTVPlayer.getLanguage();
		if (!TextUtils.isEmpty(setting)) {
			int length = CommUtil.getLanguages().size();
			for (int i = 0; i < length; i++) {
				if (CommUtil.getLanguages().get(i).title.equals(setting)) {
					defaultCode = CommUtil.getLanguages().get(i).language;
					break;
				}
			}
			return defaultCode;
		}
		return defaultCode;
	}


	private void initRequestManager(String video_url) {
		// Cancelling the earlier request keeps at most one video URL request in flight from this
		// object.
		if (mRequestManager != null) {
			mRequestManager.cancel();
		}
		mHttpIntent = new com.baseproject.network.HttpIntent(video_url, "GET", true, true);
		mRequestManager = new HttpRequestManager<VideoInfo4TV>();
		// The app cookie, or "" when it is empty, is followed directly by the saved ad cookie.
		String cookie = TextUtils.isEmpty(YoukuTVBaseApplication.COOKIE)? "":YoukuTVBaseApplication.COOKIE;
		cookie = cookie + YoukuTVBaseApplication.getADCookie();
		mRequestManager.setCookie(cookie);
		Logger.d(TAG, "initRequestManager cookie set");
		mRequestManager.setUseEtagCache(false);
	}

	private void setPlayCode(String playCode){
		if(mCallback != null){
			mCallback.updatePlayCode(playCode);
		}
	}

	private void responseOnSuccess(VideoInfo4TV data){
		// toPlay runs in finally, so a parse exception still leads to a play-or-retry decision
		// based on whatever PlayData holds.
		try {
			parsePlayUrl(data);
		} catch (Exception e) {
			setPlayCode("-999");
			e.printStackTrace();
		} finally {
			toPlay();
			Logger.d(TAG, "responseOnSuccess handler.post(toPlay)");
		}
	}

	private void responseOnFailed(String failReason){
		// 重试3次网络请求
        if (retryTimeForRequest == null
                || retryTimeForRequest.values() >= MAX_RETRYTIMES) {
            showTips(0);
        } else {
            request();
        }
	}

	private void parsePlayUrl(VideoInfo4TV data) {
		Logger.d(TAG, "parsePlayUrl dataStr=" + data);
		if (data != null) {
			Logger.d(TAG, "videoID------" +data.videoid);
			PlayData.setVideoInfo(data);
			Logger.d(TAG, "parsePlayUrl code="+PlayData.getVideoInfo().code);
			PlayData.setCode(PlayData.getVideoInfo().code);
			// 解析vip_prompt
			Logger.d(TAG, "vip_prompt:" +  data.vip_prompt);
			// The prompt fields are set to null when absent so that values from an earlier video
			// do not carry over.
			if (data.vip_prompt != null) {
				Logger.d(TAG, "vip_prompt reason:"+data.vip_prompt.reason+ ";  vip_prompt link:"+data.vip_prompt.link);
				PlayData.setVipPromptReason(data.vip_prompt.reason);
				PlayData.setVipPromptLink(data.vip_prompt.link);
			}else{
				PlayData.setVipPromptReason(null);
				PlayData.setVipPromptLink(null);
			}

			// The resume point from history is applied only when the request is not a language
			// switch.
			if(mCallback != null && !mCallback.isChangingLanguage()){
				if (PlayData.getVideoInfo() != null
						&& PlayData.getVideoInfo().show_history != null
						&& PlayData.getVideoInfo().show_history.point > 0) {

					int point = PlayData.getVideoInfo().show_history.point;
					Logger.d(TAG, "parsePlayUrl point=" + point);
					PlayData.setStartSecond(point);
				}
			}
			if(!PlayData.isLive()){
				PlayData.init();
			}
			VideoGradeInfo.setVideoGrade(data.content_label, data.agegroup);
		}
	}

	public void cancelAndClear(){
		cancelAllRequest();
		clear();
	}

	private void cancelAllRequest() {
		cancelVideoUrlRequest();
	}

	private void clear() {
		mCallback = null;
		retryTimeForRequest = null;
	}

	private void cancelVideoUrlRequest() {
		if (mRequestManager!= null) {
			mRequestManager.cancel();
			Logger.d(TAG, "httpRequest_videoUrl.cancel()");
			mRequestManager = null;
		}
		mHttpIntent = null;
	}

	private void toPlay() {
		try {
			// Order matters: the counter and parameters are cleared before the callback, so a
			// request made from onGetAvailableData starts fresh.
			if (PlayData.urlIsOk()) {// Url信息ok
				// 播放器启动后重置
				clearRetryTimes4Request();
				// changingLan and serial return to defaults only after a usable URL, so retries keep
				// the same parameters.
				resetParams();
				if(mCallback != null){
					mCallback.onGetAvailableData();
				}
			} else if (fCodeNoRetry(PlayData.getCode())) {// F码，不需要重试
				showTips(PlayData.getCode());
			} else if (retryTimeForRequest != null
					&& retryTimeForRequest.values() < MAX_RETRYTIMES) {// 需要重试
				request();
			} else {
				showTips(PlayData.getCode());
			}
		} catch (Exception e) {
			Logger.e(TAG, "toPlay() e=", e);
			showTips(0);
		}
	}

	private boolean fCodeNoRetry(int code) {
		return CommUtil.isFCode(code);
	}

	private void clearRetryTimes4Request() {
		if (retryTimeForRequest != null) {
			retryTimeForRequest.reset();
			Logger.d(TAG, "retryTimeForRequest.reset()");
		}
	}

	/**
	 * Every error path ends here: the retry count is cleared and ChannelVideos data is destroyed
	 * before the code is reported.
	 */
	private void showTips(int code) {
		Logger.d(TAG, "showTips code" + code);
		clearRetryTimes4Request();
		// 播出错误信息后，删除相关信息
		ChannelVideos.destroyData();

		if(mCallback != null){
			mCallback.onFailed(code);
		}
	}




	// 以下是重置参数方法

	/**
	 * 切换语言
	 */
	public void changeLanguage() {
		setNoAdRequest();
		requestPlayUrl();
	}

	/**
	 * 重置请求参数
	 */
	public void resetParams() {
		// Called by toPlay after usable data; until then retries keep the same changingLan and
		// serial.
		this.changingLan = false;
		this.serial = 0;
	}

	/**
	 * 主视频发起请求
	 */
	private void setNoAdRequest() {
		this.changingLan = true;
	}

	/** 数据请求回调接口 */
	public interface IRequestDataCallback{
		void updatePlayCode(String code);
		void onRequest();
		void onGetAvailableData();
		void onFailed(int code);
		void onNoNetwork();

		/**判断是否是切换语言请求*/
		boolean isChangingLanguage();
		/**获取播放器支持的最大清晰度*/
		String getSupportMaxDefinitionFormat();
	}

	/**
	 * 返回播放流参数 addParam~rst，默认为m3u8
	 * @return
	 */
	public String getAdParamRST() {
		// Passed to the ad parameters as rst on every URL build, so a change takes effect on the
		// next attempt.
		return adParamRST;
	}

	/**
	 * 设置播放流参数
	 * @param adParamRST
	 */
	public void setAdParamRST(String adParamRST) {
		this.adParamRST = adParamRST;
	}

}

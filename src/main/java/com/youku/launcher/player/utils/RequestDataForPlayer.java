/*
 * Fetches the play information for the current video, retries a bounded number of times, and ends
 * in either a play message to the fragment or an error view. getDataForPlay and getDataForPreLoad
 * check connectivity first. requestPlayUrl then counts the attempt and sends a GET request. On
 * success a background thread stores the response in PlayData and posts RESPONSE_DATA_PLAYER to
 * the static handler, whose toPlay either sends GO_PLAY, retries or shows tips. All state is
 * static and set by the constructor, so an instance must exist before any static entry point is
 * used, and cancelAndClear tears that state down.
 */
package com.youku.launcher.player.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Util;
import com.youku.launcher.lib.YoukuTVBaseApplication;
import com.youku.launcher.lib.http.URLContainer;
import com.youku.launcher.lib.util.RetryTime;
import com.youku.launcher.lib.util.YoukuUtil;
import com.youku.launcher.player.Profile_TVPlayer;
import com.youku.launcher.player.R;
import com.youku.launcher.player.YoukuTVPlayerFragment;
import com.youku.launcher.player.data.PlayData;
import com.youku.logger.utils.Logger;
import com.youku.player.entity.VideoInfo;

import java.lang.ref.WeakReference;

public class RequestDataForPlayer {

	private static final String TAG = "RequestDataForPlayer";
	/**
	 * Built in the constructor, so toPlay runs on the Looper of the thread that created the
	 * instance; null after clear, in which case parsed results are not delivered.
	 */
	private static RequestDataHandler handler;
	/**
	 * Held weakly so this static field does not keep the fragment alive.
	 */
	private static WeakReference<YoukuTVPlayerFragment> mFragment;

	/**
	 * Message codes handled by RequestDataHandler; RESPONSE_DATA_PLAYER is 15.
	 */
	public static final int GET_DATA_PLAYER = 14;
	public static final int RESPONSE_DATA_PLAYER = GET_DATA_PLAYER + 1;

	/**
	 * Retries continue only while the counter, read after requestPlayUrl increases it, is below 3;
	 * starting from 0 and rising by one per attempt, failures of attempts 1 and 2 retry and the
	 * third failure shows tips.
	 */
	private static final int MAX_RETRY_TIMES = 3;

	/**
	 * Server result codes that fCodeNoRetry treats as final; showDialogByCode maps each to a
	 * message string.
	 */
	public static final int PLAY_CODE_F100_CALLBACK 		= -100;
	public static final int PLAY_CODE_F101_CALLBACK 		= -101;
	public static final int PLAY_CODE_F102_CALLBACK 		= -102;
	public static final int PLAY_CODE_F104_CALLBACK 		= -104;
	public static final int PLAY_CODE_F105_CALLBACK 		= -105;
	public static final int PLAY_CODE_F106_CALLBACK 		= -106;
	public static final int PLAY_CODE_F107_CALLBACK 		= -107;
	public static final int PLAY_CODE_F112_CALLBACK 		= -112;
	public static final int PLAY_CODE_F202_CALLBACK 		= -202;

	/**
	 * The single outstanding video-info request and its intent; init_videoUrl replaces them and
	 * cancelVideoUrlRequest drops them.
	 */
	private static IHttpRequest<VideoInfo> httpRequest_videoUrl;
	private static HttpIntent httpIntent_videoUrl;

	/**
	 * Overlay views looked up by findView; each state change below makes one visible and hides the
	 * others.
	 */
	public static RelativeLayout layoutLogo 				= null;
	public static RelativeLayout layoutLoading 			= null;
	public static RelativeLayout layoutRetry 				= null;
	public static RelativeLayout layoutNetError 			= null;

	/**
	 * Attempt counter shared by play and preload requests; reset on a usable URL, on no network
	 * and when tips are shown, and null after clear, which disables retries.
	 */
	private static RetryTime retryTimeForRequest = null;

	/**
	 * Overwrites the static fragment, counter and handler, so the latest instance governs every
	 * static call; findView needs the fragment's view to be created already.
	 */
	public RequestDataForPlayer(YoukuTVPlayerFragment fragment) {
		mFragment = new WeakReference<YoukuTVPlayerFragment>(fragment);
		retryTimeForRequest = new RetryTime(0);
		handler = new RequestDataHandler();
		findView();
	}

	public void request() {
		getDataForPlay();
	}

	private void cancelAllRequest() {
		cancelVideoUrlRequest();
	}

	/**
	 * Cancels the request, then drops queued messages and static references; a parse thread still
	 * running then finds handler null and its result is discarded.
	 */
	public void cancelAndClear() {
		cancelAllRequest();
		clear();
	}

	private void clear() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		layoutLogo 				= null;
		layoutLoading 			= null;
		layoutRetry 				= null;
		layoutNetError 			= null;
		mFragment 				= null;
		retryTimeForRequest 	= null;
	}

	private void cancelVideoUrlRequest() {
		if (httpRequest_videoUrl != null) {
			httpRequest_videoUrl.cancel();
			Logger.d(TAG, "httpRequest_videoUrl.cancel()");
			httpRequest_videoUrl = null;
		}
		httpIntent_videoUrl = null;
	}

	/**
	 * Three views come from the fragment's own view and the network-error view from the host
	 * activity; a null fragment, view or activity is caught, leaving fields not yet assigned
	 * unchanged.
	 */
	public void findView() {
		YoukuTVPlayerFragment fragment = mFragment.get();
		try {
			layoutLogo 		= (RelativeLayout)fragment.getView().findViewById(R.id.loadLayout);
			layoutRetry 	= (RelativeLayout)fragment.getView().findViewById(R.id.layout_retry);
			layoutLoading 	= (RelativeLayout)fragment.getView().findViewById(R.id.layout_loading);
			layoutNetError 	= (RelativeLayout)fragment.getActivity().findViewById(R.id.layout_net_error);
		} catch (NullPointerException  e) {
			Logger.d(TAG, e.toString());
		}
	}

	/**
	 * Runs on the handler thread after parsing. A usable URL resets the counter and posts GO_PLAY.
	 * A retryable code with attempts left starts a new request; anything else shows the code's
	 * message. For example, -105 shows rotate_play_code_f105 even on the first attempt, and any
	 * exception falls back to showTips(0), which shows the network-error view.
	 */
	public static void toPlay() {
		try {
			if (PlayData.urlIsOk()) {
				clearRetryTimes4Request();
				mFragment.get().getBaseHandler().sendEmptyMessage(MessageID_TV.GO_PLAY);
				Logger.e(TAG, "toPlay() sendEmptyMessage(MessageID_TV.GO_PLAY)");
			}
			else {
				if(!fCodeNoRetry(PlayData.getCode()) && (retryTimeForRequest != null) && (retryTimeForRequest.values() < MAX_RETRY_TIMES)) {
					getDataForPlay();
				}
				else {
					showTips(PlayData.getCode());
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "toPlay() e=", e);
			showTips(0);
		}
	}

	/**
	 * True for exactly the nine PLAY_CODE constants; any other code, including 0, counts as
	 * retryable.
	 */
	private static boolean fCodeNoRetry(int code) {
		return 	(
					code == PLAY_CODE_F100_CALLBACK ||
					code == PLAY_CODE_F101_CALLBACK ||
					code == PLAY_CODE_F102_CALLBACK ||
					code == PLAY_CODE_F104_CALLBACK ||
					code == PLAY_CODE_F105_CALLBACK ||
					code == PLAY_CODE_F106_CALLBACK ||
					code == PLAY_CODE_F107_CALLBACK ||
					code == PLAY_CODE_F112_CALLBACK ||
					code == PLAY_CODE_F202_CALLBACK
				);
	}

	private static void clearRetryTimes4Request() {
		if(retryTimeForRequest != null) {
			retryTimeForRequest.reset();
			Logger.d(TAG, "retryTimeForRequest.reset()");
		}
	}

	/**
	 * Hides all overlays and resets the counter before picking a message, so a later request
	 * starts with a full set of attempts.
	 */
	protected static void showTips(int code) {
		Logger.d(TAG, "showTips code" + code);
		CommUtil.setVisibilityOfView(layoutLoading, View.INVISIBLE);
		CommUtil.setVisibilityOfView(layoutLogo, View.INVISIBLE);
		CommUtil.setVisibilityOfView(layoutRetry, View.INVISIBLE);
		CommUtil.setVisibilityOfView(layoutNetError, View.INVISIBLE);
		clearRetryTimes4Request();
		showDialogByCode(code);
	}

	/**
	 * -100 and -202 share the generic string; a code with no case, such as 0, leaves contentText
	 * null and shows the network-error view instead of the fragment's error handling.
	 */
	private static void showDialogByCode(int code) {
		YoukuTVPlayerFragment fragment = mFragment.get();
		String contentText = null;
		Logger.d(TAG, "showDialogByCode " + code);
		switch (code) {
			case PLAY_CODE_F100_CALLBACK:
			case PLAY_CODE_F202_CALLBACK:
				contentText =fragment.getString(R.string.rotate_play_code_others);
				break;
			case PLAY_CODE_F101_CALLBACK:
				contentText =fragment.getString(R.string.rotate_play_code_f101);
				break;
			case PLAY_CODE_F102_CALLBACK:
				contentText =fragment.getString(R.string.rotate_play_code_f102);
				break;
			case PLAY_CODE_F104_CALLBACK:
				contentText =fragment.getString(R.string.rotate_play_code_f104);
				break;
			case PLAY_CODE_F105_CALLBACK:
				contentText =fragment.getString(R.string.rotate_play_code_f105);
				break;
			case PLAY_CODE_F106_CALLBACK:
				contentText =fragment.getString(R.string.rotate_play_code_f106);
				break;
			case PLAY_CODE_F107_CALLBACK:
				contentText =fragment.getString(R.string.rotate_play_code_f107);
				break;
			case PLAY_CODE_F112_CALLBACK:
				contentText =fragment.getString(R.string.rotate_play_code_f112);
				break;
			default:
				break;
		}

		if (contentText != null) {
			fragment.handleErrorWhenGetVideoInfo(contentText);
		} else {
			CommUtil.setVisibilityOfView(layoutNetError, View.VISIBLE);
			CommUtil.setVisibilityOfView(layoutLogo, View.INVISIBLE);
			CommUtil.setVisibilityOfView(layoutLoading, View.INVISIBLE);
			CommUtil.setVisibilityOfView(layoutRetry, View.INVISIBLE);
		}
	}

	public static void show_error_no_network() {
		Logger.d(TAG, "@show_error_no_network");
		mFragment.get().setRealVideoStart(false);
		CommUtil.setVisibilityOfView(layoutLoading, View.INVISIBLE);
		CommUtil.setVisibilityOfView(layoutLogo, View.INVISIBLE);
		CommUtil.setVisibilityOfView(layoutRetry, View.INVISIBLE);
		CommUtil.setVisibilityOfView(layoutNetError, View.VISIBLE);
	}

	/**
	 * checkNetwork returns true when offline, so the request goes out only when connected; the
	 * logo shows while loading, plus the retry view once PlayData's retry count reaches 2.
	 */
	public static void getDataForPlay() {
		if (!checkNetwork()) {
			CommUtil.setVisibilityOfView(layoutLogo, View.VISIBLE);
			CommUtil.setVisibilityOfView(layoutLoading, View.INVISIBLE);
			CommUtil.setVisibilityOfView(layoutNetError, View.INVISIBLE);
			CommUtil.setVisibilityOfView(layoutRetry, View.INVISIBLE);
			if (PlayData.getRetryTimes() >= 2) {
				if(layoutRetry != null) {
					layoutRetry.setVisibility(View.VISIBLE);
				}
			}
			requestPlayUrl(false);
		}
	}

	public static void getDataForPreLoad() {
		Logger.d(TAG, "@getDataForPreLoad");
		if (!checkNetwork()) {
			requestPlayUrl(true);
		}
	}

	/**
	 * Inverted sense: returns true when there is no connection, after resetting the counter and
	 * switching to the network-error view.
	 */
	private static boolean checkNetwork() {
		boolean ret = false;
		if (!Util.hasInternet()) {
			clearRetryTimes4Request();
			Logger.d(TAG, "no network @ getDataForPlay");
			show_error_no_network();
			ret = true;
		}
		return ret;
	}

	public void showLogoView() {
		CommUtil.setVisibilityOfView(layoutLogo, View.VISIBLE);
		CommUtil.setVisibilityOfView(layoutLoading, View.INVISIBLE);
		CommUtil.setVisibilityOfView(layoutNetError, View.INVISIBLE);
		CommUtil.setVisibilityOfView(layoutRetry, View.INVISIBLE);
	}

	/**
	 * The counter is increased before it is read, so retryTime includes this attempt; attempt 1
	 * sends the plain URL, while attempts 2 and 3 append &t= with the current milliseconds so each
	 * retry URL is distinct.
	 */
	private static void requestPlayUrl(final boolean isForPreload) {
		YoukuTVPlayerFragment fragment = mFragment.get();
		Logger.d(TAG, "@requestPlayUrl # isForPreload" + isForPreload);
		try {
			int retryTime = 0;
			if(retryTimeForRequest != null) {
				retryTimeForRequest.increase();
				retryTime = retryTimeForRequest.values();
				Logger.d(TAG, "requestPlayUrl retryTime=" + retryTime);
			}

			YoukuUtil.initSessionID(PlayData.getVid(), URLContainer.GUID);
			// The last argument is 1 for a preload request and 0 otherwise.
			String getVideoUrl = URLContainer.getVideoUrl(PlayData.getVid(), fragment.getSupportMaxDefinitionFormat(), getSettingLangCode(), fragment.getStreamCoding(), isForPreload ? 1 : 0);
			if (retryTime > 1 && retryTime <= MAX_RETRY_TIMES) {
				getVideoUrl += "&t=" + System.currentTimeMillis();
			}
			Logger.d(TAG, "getVideoUrl==" + getVideoUrl);
			init_videoUrl(getVideoUrl);
			IHttpRequest.IHttpRequestCallBack<VideoInfo> myCallBack = new IHttpRequest.IHttpRequestCallBack<VideoInfo>() {
				@Override
				public void onSuccess(HttpRequestManager<VideoInfo> model) {
					Logger.d(TAG, "GET_VIDEOURL_RESULT onSuccess & isForPreload is " + isForPreload);
					final VideoInfo data = model.getDataObject();
					data.points=null;
					// Preload results go straight to the fragment, skipping cookie saving, parsing
					// and the counter reset in toPlay.
					if(isForPreload) {
						mFragment.get().setPreloadNextInfo(data);
					} else {
						// The cookie returned with the response is saved before parsing starts.
						String resultCookie = model.getUpdateCookie();
						YoukuTVBaseApplication.saveADCookie(resultCookie);
						responseOnSuccess(data);
					}
				}

				@Override
				public void onFailed(String error) {
					Logger.d(TAG, "GET_VIDEOURL_RESULT failReason=" + error + " & isForPreload is " + isForPreload);
					// Play and preload failures share one counter, so a preload failure uses up
					// play attempts too.
					responseOnFailed(isForPreload);
				}
			};
			httpRequest_videoUrl.request(httpIntent_videoUrl, myCallBack, VideoInfo.class);
		} catch (Exception e) {
			Logger.e(TAG, "requestPlayUrl vid()=" + PlayData.getVid() + " e=" + e);
			// An exception while building or sending ends the attempt chain with the network-error
			// view.
			showTips(0);
		}
	}

	/**
	 * Maps the saved language title to its code through CommUtil's language list; an empty or
	 * unmatched title yields an empty string, which goes into the URL unchanged.
	 */
	private static String getSettingLangCode(){
		String languageCode ="";
		String settingLang= Profile_TVPlayer.getLanguage();
		if (!TextUtils.isEmpty(settingLang)) {
			for (int j = 0; j < CommUtil.getLanguages().size(); j++) {
				if (CommUtil.getLanguages().get(j).title.equals(settingLang)) {
					languageCode = CommUtil.getLanguages().get(j).language;
					break;
				}
			}
		}
		return languageCode;
	}

	/**
	 * Cancels any previous request so only one is outstanding, then builds a GET intent that
	 * carries the application cookie, with ETag caching turned off.
	 */
	private static void init_videoUrl(String getVideoUrl) {
		if (httpRequest_videoUrl != null) {
			httpRequest_videoUrl.cancel();
		}
		httpIntent_videoUrl = new HttpIntent(getVideoUrl, "GET", true, true);
		httpRequest_videoUrl = new HttpRequestManager<VideoInfo>();
		httpIntent_videoUrl.putExtra("is_set_cookie", true);
		httpRequest_videoUrl.setCookie(YoukuTVBaseApplication.COOKIE);
		Logger.d(TAG, "@init_videoUrl cookie is set");
		httpRequest_videoUrl.setUseEtagCache(false);
	}

	/**
	 * Parses off the calling thread; the finally block posts RESPONSE_DATA_PLAYER even when
	 * parsing throws, so toPlay decides from whatever PlayData holds whenever the handler still
	 * exists.
	 */
	private static void responseOnSuccess(final VideoInfo data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					parsePlayUrl(data);
				} catch (Exception e) {
					Logger.e(TAG, "parsePlayUrl e=" + e);
					e.printStackTrace();
				} finally {
					sendEmptyMessage2Handler(handler, RESPONSE_DATA_PLAYER);
					Logger.d(TAG, "parsePlayUrl sendEmptyMessage(RESPONSE_DATA_PLAYER)");
				}
			}
		}).start();
	}

	/**
	 * Retries the same kind of request while attempts remain; once the counter reaches the limit,
	 * or is null after clear, it shows tips with code 0.
	 */
	private static void responseOnFailed(boolean isForPreLoad) {
		if ((retryTimeForRequest != null) && (retryTimeForRequest.values() < MAX_RETRY_TIMES)) {
			if(isForPreLoad) {
				getDataForPreLoad();
			}
			else {
				getDataForPlay();
			}
		} else {
			showTips(0);
		}
	}

	/**
	 * Exceptions from either message are logged and swallowed so they do not leave handleMessage.
	 */
	private static class RequestDataHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case GET_DATA_PLAYER:
						Logger.d(TAG, "case GET_DATA_PLAYER");
						getDataForPlay();
						break;
					case RESPONSE_DATA_PLAYER:
						Logger.d(TAG, "case RESPONSE_DATA_PLAYER");
						toPlay();
						break;
					default:
						break;
				}
			} catch (Exception e) {
				Logger.e(TAG, "handleMessage() e==" + e);
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Removing before sending keeps at most one pending message of that code.
	 */
	private static void sendEmptyMessage2Handler(Handler handler, int what) {
		if (handler != null) {
			handler.removeMessages(what);
			handler.sendEmptyMessage(what);
		}
	}

	/**
	 * Stores the response and its code in PlayData for toPlay to read. A positive history point
	 * becomes the start second unless a language change is in progress, and then PlayData.init
	 * runs. Null data leaves PlayData as it was.
	 */
	private static void parsePlayUrl(VideoInfo data) {
		YoukuTVPlayerFragment fragment = mFragment.get();
		if (data != null) {
			PlayData.setVideoInfo(data);
			Logger.d(TAG, "parsePlayUrl code=" + PlayData.getVideoInfo().code);
			PlayData.setCode(PlayData.getVideoInfo().code);
			if (fragment != null && !fragment.isChangingLanguage && PlayData.getVideoInfo() != null) {
				if (PlayData.getVideoInfo().show_history != null && PlayData.getVideoInfo().show_history.point > 0) {
					int point = PlayData.getVideoInfo().show_history.point;
					Logger.d(TAG, "parsePlayUrl point=" + point);
					PlayData.setStartSecond(point);
				}
			}
			PlayData.init();
		}
	}

	/**
	 * Sends a play request directly, without the connectivity check that getDataForPlay performs.
	 */
	public void changeLanguage() {
		requestPlayUrl(false);
	}

}

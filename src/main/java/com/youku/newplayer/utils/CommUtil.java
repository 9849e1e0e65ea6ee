package com.youku.newplayer.utils;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Util;
import com.youku.lib.AppConfig;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.Favorite;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.http.URLContainer;
import com.youku.newplayer.R;
import com.youku.newplayer.data.Language;
import com.youku.newplayer.data.PayInfo;
import com.youku.newplayer.data.PlayData;
import com.youku.newplayer.data.SerialData;
import com.youku.newplayer.data.ShowRelated;
import com.youku.newplayer.dialog.PayDialog;
import com.youku.newplayer.dialog.SimplePayDialogFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Helpers of the TV player screens, and the app's hooks (history, favorites, video list) they
 * call through.
 */
public class CommUtil {
	public static final String TAG = "CommUtil";

	public static IPlayRecord implPlayRecord;
	public static ICollectVideo implCollectVideo;
	public static IVideoList implVideoList;

	private static boolean updatePlayHistory = false;

	private static ArrayList<Language> languages = null;

	public static void setUpdatePlayHistory(boolean update) {
		updatePlayHistory = update;
	}

	/** Saves the video that plays, at its position in seconds, when history is kept for it. */
	public static void addRecord() {
		if (!updatePlayHistory || implPlayRecord == null || PlayData.getVid() == null) {
			return;
		}
		PlayHistory history = new PlayHistory(PlayData.getVid(), PlayData.getShowId(), PlayData.getTitle(), null,
				PlayData.getCategory());
		history.setPoint(PlayData.getProgress() / 1000);
		history.setDuration(PlayData.getDuration() / 1000);
		history.setLastupdate(System.currentTimeMillis());
		implPlayRecord.addRecord(history);
	}

	/**
	 * Looks up the stored record of vid off the main thread, sets the start position from it (0
	 * without one), then posts next on handler.
	 */
	public static void getRecord(final String vid, final Handler handler, final Runnable next) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PlayHistory history = implPlayRecord != null ? implPlayRecord.checkRecord(vid) : null;
				PlayData.setStartPosition(history != null ? history.getPoint() * 1000 : 0);
				handler.post(next);
			}
		}, "getRecord").start();
	}

	/**
	 * Ignores a null view and skips the call when the visibility is already the same.
	 */
	public static void setVisibilityOfView(View v, int visibility) {
		if (null != v && v.getVisibility() != visibility) {
			v.setVisibility(visibility);
		}
	}

	public static int getDialogStyleTheme(Context context) {
		return R.style.YoukuTVDialogForPlayer;
	}

	/** Formats a time in milliseconds. */
	public static String formatDate(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	public static synchronized ArrayList<Language> getLanguages() {
		if (languages == null) {
			languages = new ArrayList<Language>();
			for (com.youku.launcher.player.data.Language l : com.youku.launcher.player.utils.CommUtil.getLanguages()) {
				languages.add(new Language(l.audioLang, l.language, l.title));
			}
		}
		return languages;
	}

	/** Pay state of a show (the pay stand-in of the player API answers unpaid). */
	public static void requestPayShowInfo(String showId, IHttpRequest.IHttpRequestCallBack<PayInfo.PayShow> callBack) {
		request(com.youku.player.base.api.URLContainer.getPayShowInfoUrl(showId), callBack, PayInfo.PayShow.class);
	}

	public static void requestPayVideoInfo(String vid, IHttpRequest.IHttpRequestCallBack<PayInfo.PayVideo> callBack) {
		request(com.youku.player.base.api.URLContainer.getPayVideoInfoUrl(vid), callBack, PayInfo.PayVideo.class);
	}

	public static void ConsumeTicket(String tcode, IHttpRequest.IHttpRequestCallBack<PayInfo.ConsumeTicketResult> callBack) {
		request(com.youku.player.base.api.URLContainer.getConsumeTicketUrl(tcode), callBack,
				PayInfo.ConsumeTicketResult.class);
	}

	/** Pay requests carry the user's cookie and are never served from the ETag cache. */
	private static <T> void request(String url, IHttpRequest.IHttpRequestCallBack<T> callBack, Class<T> clazz) {
		HttpRequestManager<T> manager = new HttpRequestManager<T>();
		manager.setUseEtagCache(false);
		manager.request(new HttpIntent(url, true), callBack, clazz);
	}

	/**
	 * The pay dialog the show's pay state calls for: buying the show, else VIP membership for a
	 * show free to members; null when the show can't be bought.
	 */
	public static PayDialog createPayDialog(Context context) {
		if (PayInfo.isNeedToPay()) {
			return SimplePayDialogFactory.createPayDialog(context, PayDialog.TYPE_PAY_SHOW_IN_DETAIL_PAGE);
		} else if (PayInfo.isFree4Vip()) {
			return SimplePayDialogFactory.createPayDialog(context, PayDialog.TYPE_PAY_VIP_IN_DETAIL_PAGE);
		}
		return null;
	}

	/** A new id pairing a pay or sign-in QR code with the result the server pushes for it. */
	public static String createSessionID4PayOrLogin() {
		return Util.getMD5Str(URLContainer.GUID + System.currentTimeMillis() + Math.random());
	}

	/** The first message on the pay or sign-in result socket: which session to answer. */
	public static String getWSParams4PayOrLogin(String sessionID) {
		JSONObject params = new JSONObject();
		params.put("sessionid", sessionID);
		params.put("guid", URLContainer.GUID);
		return params.toJSONString();
	}

	public static boolean isVip() {
		return YoukuTVBaseApplication.isLogined && YoukuTVBaseApplication.IS_VIP;
	}

	/**
	 * The play codes the player answers with its own dialog instead of a retry: password (-105,
	 * -107), pay (-201, -207) and VIP only (-206).
	 */
	public static boolean isFCode(int code) {
		return code == -105 || code == -107 || code == -201 || code == -206 || code == -207;
	}

	/** The favorite of the video that plays. */
	public static Favorite createFavorite() {
		Favorite favorite = new Favorite();
		favorite.videoid = PlayData.getVid();
		favorite.showid = PlayData.getShowId();
		favorite.title = PlayData.getTitle();
		favorite.category = PlayData.getCategory();
		favorite.duration = String.valueOf(PlayData.getDuration() / 1000);
		return favorite;
	}

	/** The click log of a recommended video, as the detail page sends it. */
	public static void onRelatedClickLog(ShowRelated.ShowRelatedItem item) {
		StringBuilder sb = new StringBuilder(AppConfig.getServer(true)).append("/tvclick?cookie_id=")
				.append(URLContainer.GUID);
		if (YoukuTVBaseApplication.isLogined) {
			sb.append("&uid=").append(YoukuTVBaseApplication.UID);
		}
		sb.append("&dvid=").append(item.id).append("&dsid=").append(item.pk_odshow).append("&dct=").append(item.dct)
				.append("&abver=").append(item.ver).append("&dma=").append(item.dma).append("&ord=").append(item.ord)
				.append("&pos=").append(item.index).append("&alginfo=").append(item.algInfo)
				.append("&rand=").append(Util.getMD5Str(System.currentTimeMillis() + item.videoid + URLContainer.GUID));
		HttpRequestManager<Void> manager = new HttpRequestManager<Void>();
		manager.setUseEtagCache(false);
		manager.setRetryTimes(0);
		manager.request(new HttpIntent(sb.toString()), null);
	}

	/** Serial play log: type 0 serial started, 1 next video, 2 collected. */
	public static void sendSerialDLog(String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("vid", PlayData.getVid());
		params.put("channel", SerialData.getFirstCName());
		YoukuTVBaseApplication.umengStat(YoukuTVBaseApplication.mContext, "serial_play", params);
	}
}

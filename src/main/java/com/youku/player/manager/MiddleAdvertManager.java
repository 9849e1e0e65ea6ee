/*
 * Schedules mid-roll adverts for a video from the points passed to setMidAdvertInfo or
 * onLanguageChanged; only points of type "standard" are kept. The playback loop calls
 * checkAndRequestAdvert to fetch an advert about three minutes before its point. It then calls
 * checkResetSoPath, shouldSendTips, and findAdvertToPlay or findYoukuAdvertToPlay; which one
 * depends on whether the Youku player is supported. Each point's flags move from requested, to
 * fetched, to tipped, to shown, and onAdvertShowComplete resets them. A 180-second gap after a
 * completion or a failed fetch blocks that point from being used again. All state lives in one
 * lazily created shared instance.
 */
package com.youku.player.manager;

import android.text.TextUtils;

import com.youku.player.base.api.RequestParam;
import com.youku.player.base.api.ThreadTools;
import com.youku.player.base.api.YoukuPlayerClient;
import com.youku.player.base.api.exception.ParseException;
import com.youku.player.base.api.exception.PlayerException;
import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.CookieHelper;
import com.youku.player.base.utils.FileUtil;
import com.youku.player.base.utils.PlayerUACheckUtils;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.AdInfo.VAL_Item;
import com.youku.player.entity.VideoInfo;
import com.youku.player.entity.VideoInfo.MidAdvertPointBean;
import com.youku.player.entity.VideoInfo.PointBean;
import com.youku.player.player.YoukuPlayer;
import com.youku.player.setting.PlayerSettings;
import com.youku.player.statis.advert.AdvertManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MiddleAdvertManager {
	private static final String TAG = "MiddleAdvertManager";

	// 中插广告点的标识
	private static final String POINT_TYPE_STANDARD = "standard";
	// 请求窗口：广告点前183秒到广告点前177秒
	private static final int REQUEST_RANGE_NEAR_OFFSET = 177; // 请求窗口结束（广告点前多少秒）
	/**
	 * Together with REQUEST_RANGE_NEAR_OFFSET this gives an inclusive request window: for a point
	 * at start 600 it runs from 417 to 423 seconds.
	 */
	private static final int REQUEST_RANGE_FAR_OFFSET = 183; // 提前量（提前多少秒）
	/**
	 * A fetched advert may start from its point up to 30 seconds after it, so a point at 600 plays
	 * anywhere from 600 to 630.
	 */
	private static final int PLAY_WINDOW_SECONDS = 30; // 播放窗口临界点
	private static final int TIPS_WINDOW_SECONDS = 10; // 提示窗口（广告点前多少秒）
	// 间隔
	private static final int REQUEST_INTERVAL_SECONDS = 180; // 两次播放之间的间隔秒数
	/**
	 * Compared with the wall-clock difference since adPlayCompletedTime: 180 * 1000 = 180000 ms.
	 */
	private static final int REPLAY_INTERVAL_MILLIS = REQUEST_INTERVAL_SECONDS * 1000; // 间隔一段时间再播放

	/**
	 * Added to the position only in findYoukuAdvertToPlay, so that path matches a point 3 seconds
	 * before playback reaches it.
	 */
	private static final int PLAY_POSITION_OFFSET = 3;// 偏移量

	private static MiddleAdvertManager instance = null;
	/**
	 * Holds only "standard" points, and each bean's index equals its position here, which
	 * updateSoPathFlags relies on.
	 */
	private ArrayList<MidAdvertPointBean> advertPoints = new ArrayList<MidAdvertPointBean>();
	/**
	 * Set when findAdvertToPlay or findYoukuAdvertToPlay picks a point, and cleared by
	 * onAdvertShowComplete, which resets that bean.
	 */
	private MidAdvertPointBean currentPlayAdvert;

	private MiddleAdvertManager() {

	}

	/**
	 * Creates the instance on first use; release() sets it back to null, so the next call starts
	 * with an empty point list.
	 */
	public static MiddleAdvertManager getInstance() {
		if (instance == null) {
			synchronized (MiddleAdvertManager.class) {
				instance = new MiddleAdvertManager();
			}
		}
		return instance;
	}

	private boolean isMidAdvertEnabled() {
		return true;
	}

	/**
	 * Replaces all points with fresh beans, dropping any fetched data. Indexes count only kept
	 * points: types [standard, other, standard] give indexes 0 and 1.
	 */
	public synchronized void setMidAdvertInfo(ArrayList<PointBean> midAdPoints, boolean fromRecord) {
		if (isMidAdvertEnabled()) {
			advertPoints.clear();

			int i = 0;
			int index = 0;
			// A null list counts as empty, so the call just clears the existing points.
			int size = midAdPoints == null ? 0 : midAdPoints.size();

			for (i = 0; i < size; i++) {
				if (POINT_TYPE_STANDARD.equals(midAdPoints.get(i).type)) {
					MidAdvertPointBean changeData = new VideoInfo().new MidAdvertPointBean(midAdPoints.get(i));
					changeData.index = index++;
					changeData.isSendRequest = false;
					changeData.isSendRequesting = false;
					changeData.isSendTips = false;
					changeData.isShow = false;
					changeData.setYoukuSoPath = false;
					changeData.adInfo = null;
					changeData.flvMidAdvertUrl = null;
					changeData.m3u8MidAdvertUrl = null;
					// With fromRecord every point gets the current time as its completion time, so
					// none can be requested for the next 180 seconds.
					changeData.adPlayCompletedTime = fromRecord ? System.currentTimeMillis() : 0L;
					advertPoints.add(changeData);
				}
			}

			LG.d(TAG, "setMidAdvertInfo fromRecord : " + fromRecord);
		}
	}

	// 清晰度切换，重置setYoukuSoPath标识
	public synchronized void onDefinitionChanged() {
		// Only the Youku player uses preload paths; clearing the flag lets checkResetSoPath set
		// the path again for the new definition.
		if (PlayerUACheckUtils.isSupportYoukuPlayer(AppContext.getContext())) {
			LG.d(TAG, "updateMidAdvertInfo changeDefinition.");
			int size = advertPoints.size();
			for (int i = 0; i < size; i++) {
				MidAdvertPointBean bean = advertPoints.get(i);
				if (bean != null) {
					bean.setYoukuSoPath = false;
				}
			}
		}
	}

	// 语言切换，更新标识和数据
	public synchronized void onLanguageChanged(ArrayList<PointBean> midAdPoints) {
		if (isMidAdvertEnabled()) {
			LG.d(TAG, "updateMidAdvertInfo changeLanguage");
			// Builds the new language's standard points, then copies per-point state from the old
			// point with the same index, so progress carries over across the switch.
			ArrayList<MidAdvertPointBean> LangMidPoints = new ArrayList<MidAdvertPointBean>();

			int i = 0;
			int index = 0;
			int size = midAdPoints == null ? 0 : midAdPoints.size();

			for (i = 0; i < size; i++) {
				if (POINT_TYPE_STANDARD.equals(midAdPoints.get(i).type)) {
					MidAdvertPointBean changeData = new VideoInfo().new MidAdvertPointBean(midAdPoints.get(i));
					changeData.index = index++;
					changeData.isSendRequest = false;
					changeData.isSendRequesting = false;
					changeData.isSendTips = false;
					changeData.isShow = false;
					changeData.setYoukuSoPath = false;
					changeData.adInfo = null;
					changeData.flvMidAdvertUrl = null;
					changeData.m3u8MidAdvertUrl = null;
					changeData.adPlayCompletedTime = 0L;
					LangMidPoints.add(changeData);
				}
			}

			int langMidSize = LangMidPoints.size();
			for (i = 0; i < langMidSize; i++) {
				MidAdvertPointBean langBean = LangMidPoints.get(i);
				int j = 0;
				int adSize = advertPoints.size();
				for (j = 0; j < adSize; j++) {
					MidAdvertPointBean lanOldBean = advertPoints.get(j);
					if (langBean.index == lanOldBean.index) {
						// If the old point's request is still in flight, the new bean counts as
						// not requested, so it can be requested again.
						langBean.isSendRequest = lanOldBean.isSendRequest && !lanOldBean.isSendRequesting;
						langBean.isSendTips = lanOldBean.isSendTips;
						langBean.isShow = lanOldBean.isShow;
						langBean.setYoukuSoPath = false;
						langBean.adInfo = lanOldBean.adInfo;
						langBean.flvMidAdvertUrl = lanOldBean.flvMidAdvertUrl;
						langBean.m3u8MidAdvertUrl = lanOldBean.m3u8MidAdvertUrl;
						langBean.adPlayCompletedTime = lanOldBean.adPlayCompletedTime;
						langBean.position = lanOldBean.position;
						langBean.duration = lanOldBean.duration;
						langBean.vid = lanOldBean.vid;
						langBean.previewId = lanOldBean.previewId;
						langBean.isSendRequesting = false;
						break;
					}
				}
			}

			LG.d(TAG, "updateMidAdvertInfo LangMidPoints : " + LangMidPoints.toString());
			// Old beans are dropped only after all state has been copied from them; new points
			// with no matching index keep their fresh state.
			advertPoints.clear();
			advertPoints.addAll(LangMidPoints);
		}
	}

	/**
	 * Returns each point's start in list order, or an empty list when there are no points.
	 */
	public ArrayList<Float> getAdvertStartPoints() {
		ArrayList<Float> startPoints = new ArrayList<Float>();
		if (hasAdvertPoints()) {
			int size = advertPoints.size();
			for (int i = 0; i < size; i++) {
				startPoints.add(advertPoints.get(i).start);
			}
		}
		return startPoints;
	}

	private synchronized boolean hasAdvertPoints() {
		return (advertPoints != null && advertPoints.size() > 0);
	}

	/**
	 * Picks at most one point per call and fetches its advert on a background thread, so this
	 * returns before the request finishes.
	 */
	public void checkAndRequestAdvert(int position, int duration, String vid, String previewid) {
		MidAdvertPointBean changeBean = findAdvertToRequest(position, duration, vid, previewid);
		if (changeBean != null) {
			requestAdvertData(changeBean);
		}
	}

	private MidAdvertPointBean findAdvertToRequest(int position, int duration, String vid, String previewid) {
		if (hasAdvertPoints()) {
			for (MidAdvertPointBean bean : advertPoints) {
				if (bean == null) {
					continue;
				}
				LG.d(TAG, "checkNeedRequestMidAdvert position : " + position + " ,duration : " + duration + ",start : " + bean.start + " ,isSendRequest : " + bean.isSendRequest
						+ " ,isShow : " + bean.isShow);
				// Skips points already requested or shown; each point is requested at most once
				// until a failure or completion clears isSendRequest.
				if (!bean.isSendRequest && !bean.isShow) {
					// 据当前播放点最近的中插广告点 (start - 183, start - 177)之间
					boolean isRange = isInRange(position, bean.start - REQUEST_RANGE_FAR_OFFSET, bean.start - REQUEST_RANGE_NEAR_OFFSET);
					boolean checkTime = isReplayIntervalPassed(bean);
					LG.d(TAG, "checkNeedRequestMidAdvert isRange : " + isRange + " ,checkTime : " + checkTime);
					if (isRange && checkTime) {
						// The flags are set before the thread starts, so later calls in the same
						// window do not request this point again.
						bean.isSendRequest = true;
						bean.isSendRequesting = true;

						// These playback values are kept on the bean because the background
						// request reads them from it.
						bean.position = position;
						bean.duration = duration;
						bean.vid = vid;
						bean.previewId = previewid;

						LG.d(TAG, "checkNeedRequestMidAdvert find request midAdvert");
						return bean;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Marks the given bean as owning the preload path and clears the flag on every bean at any
	 * other list position, so at most one index is flagged.
	 */
	private synchronized void updateSoPathFlags(MidAdvertPointBean changeBean) {
		if (hasAdvertPoints() && changeBean != null) {
			int size = advertPoints.size();
			for (int i = 0; i < size; i++) {
				if (i == changeBean.index) {
					changeBean.setYoukuSoPath = true;
					LG.d(TAG, "setCallYoukuSoPath true->index : " + i);
				} else {
					LG.d(TAG, "setCallYoukuSoPath false->index : " + i);
					MidAdvertPointBean bean = advertPoints.get(i);
					if (bean != null) {
						bean.setYoukuSoPath = false;
					}
				}
			}
		}
	}

	private void requestAdvertData(final MidAdvertPointBean changeBean) {
		// The request and the cookie work run off the caller's thread; results are written back
		// onto the bean's fields.
		ThreadTools.getInstance().startNormalThread(new Runnable() {
			@Override
			public void run() {
				final MidAdvertPointBean bean = changeBean;
				try {
					if (bean == null) {
						return;
					}

					RequestParam<AdInfo> param = YoukuPlayerClient.getPlayMidAdParam(bean.vid, bean.previewId, bean.index, bean.position, bean.duration);

					param.isSetCookie = true;
					param.isUpdateCookie = true;
					param.isCoverCookie = true;
					String requestCookie = PlayerSettings.getUserCookie(AppContext.getContext());
					String requestAdCookie;
					if (AdvertManager.cookieCallback != null) {
						requestAdCookie = AdvertManager.cookieCallback.getAdCookie();
					} else {
						requestAdCookie = PlayerSettings.getPlayRequestAdCookie(AppContext.getContext());
					}

					LG.d(TAG, " sendRequestMidAdvert userCookie : " + requestCookie + " , adCookie : " + requestAdCookie);

					// Joins the user cookie and the ad cookie with one ";": "a=1" and "b=2" give
					// "a=1;b=2", and "a=1;" is not given a second ";".
					if (!TextUtils.isEmpty(requestCookie) && !requestCookie.endsWith(";")) {
						requestCookie += ";";
					}
					requestCookie += requestAdCookie;
					CookieHelper.setRequestCookie(param, requestCookie);

					bean.adInfo = AppContext.getInstance().getPlayerClient().request(param);

					// Cookies set by the advert response are saved for later requests.
					String responseCookie = CookieHelper.getResponseCookieStr(param);
					CookieHelper.saveCookie(responseCookie);

					if (isAdInfoValid(bean.adInfo)) {
						// The playlist file path written by buildM3u8File goes in flvMidAdvertUrl,
						// and RSALL from the response goes in m3u8MidAdvertUrl.
						bean.flvMidAdvertUrl = buildM3u8File(bean);
						bean.m3u8MidAdvertUrl = bean.adInfo.RSALL;
						bean.adInfo = calculateTotalDuration(bean.adInfo);
						AdvertManager.getInstance().initOadInfo(bean.adInfo);
						// On the Youku player the advert is preloaded straight away at the point's
						// start, and this point takes the preload flag.
						if (PlayerUACheckUtils.isSupportYoukuPlayer(AppContext.getContext())) {
							YoukuPlayer.setMidAdvertPreLoadPath(bean.flvMidAdvertUrl, 0, bean.start);
							updateSoPathFlags(bean);
						}
						// This is cleared only after the fields above are filled, so
						// checkResetSoPath does not act on a half-filled bean.
						bean.isSendRequesting = false;
						LG.d(TAG, "sendRequestMidAdvert flvMidAdvertUrl : " + bean.flvMidAdvertUrl + " ,m3u8MidAdvertUrl : " + bean.m3u8MidAdvertUrl);
						return;
					}
				} catch (ParseException e) {
					LG.d(TAG, " sendRequestMidAdvert exception." + e.getMessage());
				} catch (com.youku.player.base.api.exception.SecurityException e) {
					LG.d(TAG, " sendRequestMidAdvert exception." + e.getMessage());
				} catch (PlayerException e) {
					LG.d(TAG, " sendRequestMidAdvert exception." + e.getMessage());
				} catch (IOException e) {
					LG.d(TAG, " sendRequestMidAdvert exception." + e.getMessage());
				}

				// Reached on invalid data or a caught exception. Clearing isSendRequest allows
				// another request, and setting the time blocks it for 180 seconds.
				bean.isSendRequest = false;
				bean.adPlayCompletedTime = System.currentTimeMillis();
				bean.setYoukuSoPath = false;
				bean.flvMidAdvertUrl = null;
				bean.m3u8MidAdvertUrl = null;
				bean.adInfo = null;
				bean.isSendRequesting = false;
			}
		}, "sendRequestMidAdvert");
	}

	/**
	 * Rejects a null response, an empty VAL list, or any entry whose RS is empty; null entries are
	 * skipped.
	 */
	private boolean isAdInfoValid(AdInfo adInfo) {
		if (adInfo == null) {
			LG.d(TAG, "checkAdInfoIsValid adInfo is null.");
			return false;
		}

		if (adInfo.VAL == null || adInfo.VAL.size() <= 0) {
			LG.d(TAG, "checkAdInfoIsValid adInfo.VAL is null.");
			return false;
		}
		int len = adInfo.VAL.size();
		for (int i = 0; i < len; i++) {
			VAL_Item valItem = adInfo.VAL.get(i);
			if (valItem != null && TextUtils.isEmpty(valItem.RS)) {
				LG.d(TAG, "checkAdInfoIsValid invalid rs is null.");
				return false;
			}
		}

		return true;
	}

	/**
	 * Sums AL over entries with a non-empty RS and also stores the total in milliseconds: AL
	 * values 15 and 30 give 45 and 45000.
	 */
	private AdInfo calculateTotalDuration(AdInfo adInfo) {
		if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0) {
			int len = adInfo.VAL.size();
			for (int i = 0; i < len; i++) {
				if (adInfo.VAL.get(i) != null && !TextUtils.isEmpty(adInfo.VAL.get(i).RS)) {
					// The sum is added onto the existing totalAL_Seconds value instead of starting
					// from zero.
					adInfo.totalAL_Seconds += adInfo.VAL.get(i).AL;
				}
			}

			adInfo.totalAL_MilliSeconds = adInfo.totalAL_Seconds * 1000;
		}
		return adInfo;
	}

	/**
	 * Restores the Youku preload path for a fetched, unshown point whose flag was cleared, for
	 * example after onDefinitionChanged. The window runs from 183 seconds before the point to 30
	 * seconds after it.
	 */
	public void checkResetSoPath(int position) {
		if (hasAdvertPoints() && PlayerUACheckUtils.isSupportYoukuPlayer(AppContext.getContext())) {
			for (MidAdvertPointBean bean : advertPoints) {
				if (bean == null) {
					continue;
				}

				LG.d(TAG, "checkResetYoukuSoPath position : " + position + " ,start : " + bean.start + " ,isSendRequesting : " + bean.isSendRequesting + " ,isSendRequest : "
						+ bean.isSendRequest + " ,bean.isShow : " + bean.isShow + " ,setYoukuSoPath : " + bean.setYoukuSoPath);

				// Waits until the background request has finished and only acts when the flag is
				// not set, so the path is not set twice.
				if (bean.isSendRequest && !bean.isSendRequesting && !bean.isShow && !bean.setYoukuSoPath) {
					// 广告点前183秒到广告点后30秒之间，重新设置预加载路径
					boolean isRange = isInRange(position, bean.start - REQUEST_RANGE_FAR_OFFSET, bean.start + PLAY_WINDOW_SECONDS);
					boolean checkTime = isReplayIntervalPassed(bean);
					LG.d(TAG, "checkResetYoukuSoPath isRange : " + isRange + " ,checkTime : " + checkTime);
					if (isRange && checkTime) {
						boolean isInvalid = isAdvertDataValid(bean);
						if (isInvalid) {
							LG.d(TAG, "checkResetYoukuSoPath has find.");
							YoukuPlayer.setMidAdvertPreLoadPath(bean.flvMidAdvertUrl, 0, bean.start);
							updateSoPathFlags(bean);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true once for the first point that is fetched, still unshown, and within 10 seconds
	 * before its start; isSendTips stops it repeating.
	 */
	public boolean shouldSendTips(int position) {
		if (hasAdvertPoints()) {
			for (MidAdvertPointBean bean : advertPoints) {
				if (bean == null) {
					continue;
				}

				LG.d(TAG, "checkSendMidAdvertTips position : " + position + " ,start : " + bean.start + " ,isSendRequest : " + bean.isSendRequest + " ,bean.isShow : " + bean.isShow
						+ " ,isSendTips : " + bean.isSendTips);
				if (!bean.isSendTips && bean.isSendRequest && !bean.isShow) {
					// 在广告开始前10秒钟之内出现试探提醒
					boolean isRange = isInRange(position, bean.start - TIPS_WINDOW_SECONDS, bean.start);
					boolean checkTime = isReplayIntervalPassed(bean);
					LG.d(TAG, "checkSendMidAdvertTips isRange : " + isRange + " ,checkTime : " + checkTime);
					if (isRange && checkTime) {
						boolean isInvalid = isAdvertDataValid(bean);
						if (isInvalid) {
							LG.d(TAG, "checkSendMidAdvertTips has find.");
							bean.isSendTips = true;
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Path used when the Youku player is not supported. It marks the first fetched point in the
	 * play window as shown and current, and isAdvertDataValid then requires the m3u8 URL.
	 */
	public MidAdvertPointBean findAdvertToPlay(int position) {
		if (hasAdvertPoints() && !PlayerUACheckUtils.isSupportYoukuPlayer(AppContext.getContext())) {
			for (MidAdvertPointBean bean : advertPoints) {
				if (bean == null) {
					continue;
				}

				LG.d(TAG, "checkIsPlayMidAdvert position : " + position + " ,start : " + bean.start + " ,isSendRequest : " + bean.isSendRequest + " ,bean.isShow : " + bean.isShow);

				if (bean.isSendRequest && !bean.isShow) {
					// 广告点后30秒之内可以播出
					boolean isRange = isInRange(position, bean.start, bean.start + PLAY_WINDOW_SECONDS);
					boolean checkTime = isReplayIntervalPassed(bean);
					LG.d(TAG, "checkIsPlayMidAdvert isRange : " + isRange + " ,checkTime : " + checkTime);
					if (isRange && checkTime) {
						boolean isInvalid = isAdvertDataValid(bean);
						if (isInvalid) {
							bean.isShow = true;
							currentPlayAdvert = bean;
							LG.d(TAG, "checkIsPlayMidAdvert find play midAdvert mCurrentPlayMidAdvert : " + currentPlayAdvert.toString());
							return bean;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Unlike findAdvertToPlay this has no player-support check. It shifts the position by 3 first:
	 * for a point at 600, position 597 becomes 600 and matches.
	 */
	public MidAdvertPointBean findYoukuAdvertToPlay(int position) {
		if (hasAdvertPoints()) {
			// 播放位置加上偏移量
			position = position + PLAY_POSITION_OFFSET;
			for (MidAdvertPointBean bean : advertPoints) {
				if (bean == null) {
					continue;
				}

				if (bean.isSendRequest && !bean.isShow) {
					// 广告点后30秒之内可以播出
					boolean isRange = isInRange(position, bean.start, bean.start + PLAY_WINDOW_SECONDS);
					boolean checkTime = isReplayIntervalPassed(bean);
					if (isRange && checkTime) {
						boolean isInvalid = isAdvertDataValid(bean);
						if (isInvalid) {
							bean.isShow = true;
							currentPlayAdvert = bean;
							LG.d(TAG, "checkYoukuIsPlayMidAdvert find play midAdvert mCurrentPlayMidAdvert : " + currentPlayAdvert.toString());
							return bean;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Needs at least one URL, and specifically flvMidAdvertUrl on the Youku player or
	 * m3u8MidAdvertUrl otherwise.
	 */
	private boolean isAdvertDataValid(MidAdvertPointBean bean) {
		if (bean == null) {
			return false;
		}

		if (TextUtils.isEmpty(bean.flvMidAdvertUrl) && TextUtils.isEmpty(bean.m3u8MidAdvertUrl)) {
			LG.d(TAG, "checkAdvertDataValid flv&m3u8 is null.");
			return false;
		}

		if (PlayerUACheckUtils.isSupportYoukuPlayer(AppContext.getContext())) {
			if (TextUtils.isEmpty(bean.flvMidAdvertUrl)) {
				LG.d(TAG, "checkAdvertDataValid flvMidAdvertUrl is null.");
				return false;
			}
		} else {
			if (TextUtils.isEmpty(bean.m3u8MidAdvertUrl)) {
				LG.d(TAG, "checkAdvertDataValid m3u8MidAdvertUrl is null.");
				return false;
			}
		}

		return true;
	}

	/**
	 * The player began the mid advert at this point: it becomes the current one.
	 */
	public void onAdvertStart(int point) {
		// The result is ignored; the call is made for its side effects of setting isShow and
		// currentPlayAdvert, with the same 3-second offset.
		findYoukuAdvertToPlay(point);
	}

	/**
	 * Resets only the current point to its fresh state and stamps the completion time, so it
	 * cannot return for 180 seconds; the other points are untouched.
	 */
	public void onAdvertShowComplete() {
		if (!hasAdvertPoints()) {
			LG.d(TAG, "advertShowComplete unvalid data.");
			return;
		}

		MidAdvertPointBean changeBean = currentPlayAdvert;
		if (changeBean != null) {
			LG.d(TAG, "advertShowComplete index : " + changeBean.index);
			changeBean.adPlayCompletedTime = System.currentTimeMillis();
			changeBean.isSendRequest = false;
			changeBean.isSendRequesting = false;
			changeBean.isSendTips = false;
			changeBean.isShow = false;
			changeBean.setYoukuSoPath = false;
			changeBean.adInfo = null;
			changeBean.flvMidAdvertUrl = null;
			changeBean.m3u8MidAdvertUrl = null;
		}
		currentPlayAdvert = null;
		LG.d(TAG, "advertShowComplete changeBean is null.");
	}

	/**
	 * True when left <= position <= right: with a window of 417 to 423, position 420 gives max 420
	 * and min 420, while 430 gives 430 and 423. A window where left > right never matches.
	 */
	private boolean isInRange(float position, float left, float right) {
		return Math.max(left, position) == Math.min(position, right);
	}

	private boolean isReplayIntervalPassed(MidAdvertPointBean bean) {
		// 规则逻辑：
		// 1、adPlayCompletedTime为0（初始情况）时可以播出；
		// 2、距上次播放完成的时间大于设定间隔才可以播出。
		if (bean == null) {
			LG.e(TAG, "checkTimeInterval bean is null. ");
			return false;
		}

		if (bean.adPlayCompletedTime == 0) {
			return true;
		} else if (System.currentTimeMillis() - bean.adPlayCompletedTime > REPLAY_INTERVAL_MILLIS) {
			return true;
		}

		return false;
	}

	/**
	 * Writes a playlist of the response's entries to the cache directory and returns its path, or
	 * null on any failure.
	 */
	private String buildM3u8File(MidAdvertPointBean midBean) {
		String m3u8File = null;

		try {
			// The file name uses vid and index, so each point of a video gets its own file and a
			// later fetch overwrites it.
			File cacheFile = new File(AppContext.getContext().getCacheDir(), midBean.vid + "_" + midBean.index + "_midadv.m3u8");
			ArrayList<VAL_Item> VALS = midBean.adInfo.VAL;
			if (VALS != null && VALS.size() > 0) {
				boolean isCreated = FileUtil.makesureCreateFile(cacheFile, true);
				if (isCreated) {
					String path = null;
					StringBuilder builder = new StringBuilder();
					builder.append("#ykp2p\n");
					builder.append("#p2p_timeout 5\n");
					builder.append("#p2p_retrycnt 3\n");
					builder.append("#cdn_timeout 15\n");
					builder.append("#cdn_retrycnt 3\n");

					int len = VALS.size();
					for (int i = 0; i < len; i++) {
						VAL_Item val = VALS.get(i);
						// Any null or empty-RS entry aborts the build with null; isAdInfoValid
						// lets null entries through, so those still end here.
						if (val == null || TextUtils.isEmpty(val.RS)) {
							LG.d(TAG, "bean.RS is null.");
							return m3u8File;
						}

						builder.append("#stream duration=").append(val.AL).append(" ad=1 discontinuity=1 \n");
						// The p2purl line is added only when P2P VOD is on; the cdnurl line is
						// always written.
						if (PlayerUACheckUtils.isStartP2PVod()) {
							path = val.RS;
							String p2pURL = PlayInfo.getP2pFinalUrl(path);
							p2pURL = p2pURL + "&ua=ott&st=vod";
							builder.append("p2purl ").append(p2pURL).append("\n");
							LG.d(TAG, "makeMidAdM3U8File >> p2purl: " + p2pURL);
						}
						builder.append("cdnurl ").append(val.RS).append("\n");
					}

					boolean result = FileUtil.writeFile(cacheFile, builder.toString(), true);
					// A path is returned only if the write reported success and left a non-empty
					// file.
					if (result && cacheFile.exists() && cacheFile.length() > 0) {
						m3u8File = cacheFile.getPath();
						LG.d(TAG, "makeMidAdM3U8File mOadAdvertUrl : " + m3u8File);
					}
				} else {
					LG.e(TAG, "makeMidAdM3U8File makesureCreateFile failed.");
				}
			} else {
				LG.w(TAG, "makeMidAdM3U8File VAL is null or VAL size <= 0");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return m3u8File;
	}

	/**
	 * Resets the current advert and drops the shared instance; code that still holds the old
	 * instance keeps its points.
	 */
	public void release() {
		LG.d(TAG, "MidADvert release : ");
		onAdvertShowComplete();
		instance = null;
	}
}

/*
 * Supplies the player with one network-sourced video item. It fetches the play detail either
 * through a caller-supplied PlayerDataRequest or by a synchronous HTTP request that carries the
 * stored user and ad cookies, and keeps the result in the inherited videoInfo field. getPlayDetail
 * must run before createPlayInfo and the album methods, since those read videoInfo and return
 * empty or incomplete results while it is null. A successful detail load also sets the title and
 * duration, sets up pre-roll and mid-roll ad state in the ad manager singletons, and refreshes the
 * audio language list.
 */
package com.youku.player.manager.datasource;

import android.text.TextUtils;

import com.youku.player.PlayerDataRequest;
import com.youku.player.base.api.RequestParam;
import com.youku.player.base.api.YoukuPlayerClient;
import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.CookieHelper;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.DetailTVList;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.entity.SeriesList;
import com.youku.player.entity.VideoInfo;
import com.youku.player.manager.AppContext;
import com.youku.player.manager.MiddleAdvertManager;
import com.youku.player.manager.PlayInfo;
import com.youku.player.setting.PlayerSettings;
import com.youku.player.statis.advert.AdvertManager;

import java.util.ArrayList;
import java.util.List;

public class YoukuPlayItem extends PlayItem {

	public static final String LOG_TAG = "YoukuPlayItem";

	/**
	 * Number of episodes asked for per page by getAlbumPlayListByPage, and the divisor used in
	 * calcPageCount.
	 */
	private static final int PAGE_SIZE = 100;

	private boolean detailLoaded = false;

	/**
	 * Filled from the last successful detail load; getLanguages hands out this same list, so
	 * callers see it change when a later load clears and refills it.
	 */
	private List<VideoInfo.LanguageBean> audioLanguages = new ArrayList<VideoInfo.LanguageBean>();

	public YoukuPlayItem(PlayItemBuilder builder) {
		super(builder);
	}

	@Override
	public boolean hasAlbum() {
		// vcount is inherited, and any positive value counts as having an album.
		return vcount > 0;
	}

	@Override
	public List<VideoInfo.LanguageBean> getLanguages() {
		return audioLanguages;
	}

	@Override
	public PlayItemBuilder toBuilder() {
		return mPlayItemBuilder;
	}

	@Override
	public void getPlayDetail(DataSourceListener listener,
			PlayerDataRequest requestListener) throws Exception {
		LG.d(LOG_TAG, "getPlayDetail getCurrent vid:" + getVid());
		// An empty or null vid fails at once with code 4011, and onStart is not sent in that case.
		if (TextUtils.isEmpty(this.getVid())) {
			LG.d(LOG_TAG, "getPlayDetail vid is null, don't request.");
			if (listener != null)
				listener.onFailed(getBizzType(), 4011, "vid is empty.");
			return;
		}

		if (listener != null)
			listener.onStart(getBizzType());

		loadPlayDetail(listener, requestListener);

		// Only a non-null result whose status is not "success" reports 4008, with the server code
		// as the message; a null result sends no failure from here.
		if (videoInfo != null && !"success".equals(videoInfo.status)) {
			LG.d(LOG_TAG, "getPlayDetail videoInfo status failed.");
			if (listener != null)
				listener.onFailed(getBizzType(), 4008,
						String.valueOf(videoInfo.code));
		}
	}

	@Override
	public AdInfo getPlayAdImage(PlayerDataRequest requestListener)
			throws Exception {
		// A supplied request callback takes over the pause-ad fetch entirely; otherwise the ad is
		// fetched over HTTP with the same cookie handling as the detail request.
		AdInfo adInfo = null;
		if (requestListener != null)
			adInfo = requestListener.fetchPauseAdvert(this.getVid());
		else {
			RequestParam<AdInfo> requestParam = YoukuPlayerClient
					.getPlayAdImageParam(this.getVid(),
							this.getPauseAdPreviewId());
			requestParam.isSetCookie = true;
			requestParam.isUpdateCookie = true;
			requestParam.isCoverCookie = true;

			String userCookie = PlayerSettings
					.getUserCookie(AppContext.getContext());
			String adCookie = PlayerSettings
					.getPlayRequestAdCookie(AppContext.getContext());
			LG.d(LOG_TAG, " getPlayAdImage hasUserCookie : " + !TextUtils.isEmpty(userCookie)
					+ " , hasAdCookie : " + !TextUtils.isEmpty(adCookie));
			// the user cookie and the ad cookie are sent together, separated by ';'
			if((!TextUtils.isEmpty(userCookie)) && (!userCookie.endsWith(";"))){
				userCookie = userCookie + ";";
			}
			userCookie = userCookie + adCookie;

			CookieHelper.setRequestCookie(requestParam, userCookie);

			// If syncRequest throws, the exception propagates and the response cookies are not
			// saved.
			adInfo = syncRequest(requestParam);
			CookieHelper.saveCookie(CookieHelper
					.getResponseCookieStr(requestParam));

			LG.d(LOG_TAG, "getPlayAdImage:" + "," + "adinfo:" + adInfo);

		}
		return adInfo;
	}

	private boolean isDetailLoaded() throws Exception {
		if (!this.detailLoaded) {
		}

		return this.detailLoaded;
	}

	private void loadPlayDetail(DataSourceListener listener,
			PlayerDataRequest requestListener) throws Exception {
		if (listener != null)
			listener.onPlayflowStart(YoukuPlayItem.this, 0);

		// Either source overwrites videoInfo; loadPlayDetail reports no failure itself and leaves
		// that to getPlayDetail.
		if (requestListener != null) {
			LG.d(LOG_TAG, "requestPlayDetailFromCallback");
			this.requestPlayDetailFromCallback(listener, requestListener);
		} else {
			LG.d(LOG_TAG, "requestPlayDetailFromHttp");
			this.requestPlayDetailFromHttp(listener);
		}

	}

	private void requestPlayDetailFromCallback(DataSourceListener listener,
			PlayerDataRequest dataRequestListener) throws Exception {

		if (dataRequestListener == null) {
			LG.e(LOG_TAG,
					"requestPlayDetailFromCallback requestListener is null.");
			return;
		}

		// Asks for the chosen language's code, or "default" when no language is set or its code is
		// empty; the change-language flag lets the callback tell a language switch from a first
		// load.
		videoInfo = dataRequestListener.fetchPlayDetail(
				language != null && !TextUtils.isEmpty(language.langcode) ? language.langcode
						: "default", isChangeLanguage());

		if (videoInfo != null && "success".equals(videoInfo.status)) {

			setTitle(videoInfo.title);

			// On a language switch the pre-roll state from the first load is left as it is, and
			// mid-roll points go to onLanguageChanged instead of being set anew.
			if (!isChangeLanguage()) {
				videoInfo.parsePreAD(videoInfo.adv_result);
				AdvertManager.getInstance().initOadInfo(videoInfo.adv_result);
			}
			duration = String.valueOf(videoInfo.totalseconds);

			if (isChangeLanguage())
				MiddleAdvertManager.getInstance().onLanguageChanged(videoInfo.points);
			else
				MiddleAdvertManager.getInstance().setMidAdvertInfo(videoInfo.points, getFromPlayRecord());

			// A null audiolang keeps the previous list rather than emptying it.
			if (videoInfo.audiolang != null) {
				audioLanguages.clear();
				audioLanguages.addAll(videoInfo.audiolang);
			}
		} else {
			LG.e(LOG_TAG,
					"requestPlayDetailFromCallback request playDetialData Error");
		}

	}

	private void requestPlayDetailFromHttp(final DataSourceListener listener)
			throws Exception {
		RequestParam<VideoInfo> requestParam = YoukuPlayerClient
				.getPlayDetailParam(this.getVid(), language,
						isChangeLanguage(), false, getPreAdPreviewId());

		requestParam.isSetCookie = true;
		requestParam.isUpdateCookie = true;
		requestParam.isCoverCookie = true;

		String userCookie = PlayerSettings.getUserCookie(AppContext
				.getContext());
		String adCookie = PlayerSettings
				.getPlayRequestAdCookie(AppContext.getContext());

		LG.d(LOG_TAG, " requestPlayDetailFromHttp hasUserCookie : " + !TextUtils.isEmpty(userCookie)
				+ " , hasAdCookie : " + !TextUtils.isEmpty(adCookie));

		// Joins the two cookies with a single ';': "a=1" and "b=2" become "a=1;b=2", while "a=1;"
		// gets no second separator.
		if((!TextUtils.isEmpty(userCookie)) && (!userCookie.endsWith(";"))){
			userCookie = userCookie + ";";
		}
		userCookie = userCookie + adCookie;
		CookieHelper.setRequestCookie(requestParam, userCookie);
		videoInfo = syncRequest(requestParam);
		CookieHelper.saveCookie(CookieHelper
				.getResponseCookieStr(requestParam));

		if (videoInfo != null && "success".equals(videoInfo.status)) {
			// Unlike the callback path, HTTP results also need code 200; a success status with any
			// other code only logs, yet videoInfo still holds that response.
			if (videoInfo.code == 200) {

				setTitle(videoInfo.title);

				if (!isChangeLanguage()) {
					// Pre-roll ad data is parsed here from the raw response body, whereas the
					// callback path parses videoInfo.adv_result.
					videoInfo.parsePreAD(requestParam.entryContent);
					AdvertManager.getInstance().initOadInfo(videoInfo.adv_result);
				}
				duration = String.valueOf(videoInfo.totalseconds);

				if (isChangeLanguage())
					MiddleAdvertManager.getInstance().onLanguageChanged(videoInfo.points);
				else
					 MiddleAdvertManager.getInstance().setMidAdvertInfo(videoInfo.points,getFromPlayRecord());

				if (videoInfo.audiolang != null) {
					audioLanguages.clear();
					audioLanguages.addAll(videoInfo.audiolang);
				}
			} else {
				LG.e(LOG_TAG,
						"requestPlayDetailFromHttp request playDetialData success > code : "
								+ videoInfo.code);
			}
		} else {
			LG.e(LOG_TAG,
					"requestPlayDetailFromHttp request playDetialData Error");
		}
	}

	@Override
	public PlayInfo createPlayInfo() {
		PlayInfo info = PlayInfo.fromVideoInfo(videoInfo);
		// Null, stream-less or unsuccessful info is returned without vid, positions or duration,
		// so callers must check it before use.
		if (info == null || info.hasNoStreams() || !info.isSuccess()) {
			LG.e(LOG_TAG, "createPlayInfo info.isEmpty()");
			return info;
		}

		// Copies the item's playback context into info: server duration, category, start positions
		// for content, pre-roll and mid-roll ads, ids, and the mid-ad preview id under
		// "ad_previewId".
		info.setServerDuration(duration);
		info.setCateCode(cateCode);
		info.startPosition = getStartPosition();
		info.adStartPosition = getAdStartPosition();
		info.midAdStartPosition = getMidAdStartPosition();
		info.setVid(getVid());
		info.setCid(getCid());
		info.setVideoSourceType("net");
		info.putString("ad_previewId", getMidAdPreviewId());

		return info;
	}

	@Override
	public PlayList<PlayItem> getAlbumPlayList() {

		// Stays empty when no detail is loaded, when the request throws (the exception is only
		// printed), or when the status is not success.
		PlayList<PlayItem> albumItems = new PlayList<PlayItem>();
		if (videoInfo != null) {
			RequestParam<DetailTVList> requestParam = YoukuPlayerClient
					.getVideoAlbumListInfo(videoInfo.showid);
			DetailTVList dataList = null;
			try {
				dataList = syncRequest(requestParam);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (dataList != null && "success".equals(dataList.status)) {
				albumItems.setPageSize(20);
				albumItems.setCurrentPage(playOrder);
				albumItems.setTotalCount(dataList.completed);
				for (DetailTVList.result video : dataList.results) {
					// Each episode becomes a new item holding only vid, title, stage summary and
					// poster; its detail is not loaded here.
					PlayItemBuilder builder = new PlayItemBuilder(video.videoid);
					builder.title = video.title;
					builder.summary = video.show_videostage;
					builder.posterImgUrl = video.img;
					YoukuPlayItem item = new YoukuPlayItem(builder);
					albumItems.add(item);
				}
			}
		}
		return albumItems;
	}

	@Override
	public PlayList<PlayItem> getAlbumPlayListByPage(int page) {

		PlayList<PlayItem> albumItems = new PlayList<PlayItem>();
		if (videoInfo != null) {

			// Asks for the given page number, PAGE_SIZE entries per page, in the category chosen
			// by getAlbumCategory.
			RequestParam<SeriesList> requestParam = YoukuPlayerClient
					.getVideoAlbumListByPage(videoInfo.showid, PAGE_SIZE, page,
							getAlbumCategory());

			SeriesList dataList = null;
			try {
				dataList = syncRequest(requestParam);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (dataList != null && "success".equals(dataList.status)) {
				albumItems.setPageSize(calcPageCount(dataList.total));
				albumItems.setCurrentPage(dataList.pg);
				albumItems.setTotalCount(dataList.total);

				for (SeriesList.result video : dataList.results) {
					PlayItemBuilder builder = new PlayItemBuilder(video.videoid);
					builder.title = video.title;
					builder.posterImgUrl = video.img;
					YoukuPlayItem item = new YoukuPlayItem(builder);
					albumItems.add(item);
				}
			}

		}
		return albumItems;
	}

	/**
	 * Rounds up: a total of 250 gives 250/100 = 2 with remainder 50, so 3; a total of 200 gives 2;
	 * a total of 0 gives 0.
	 */
	private int calcPageCount(int total) {
		int count = total / PAGE_SIZE;
		if (total % PAGE_SIZE != 0) {
			count += 1;
		}
		return count;
	}

	private String getAlbumCategory() {
		// Category "2" is sent only when the show's cats equals that one literal; a null videoInfo
		// or any other cats gives "1".
		return videoInfo == null ? "1" : "综艺".equals(videoInfo.cats) ? "2" : "1";
	}

}

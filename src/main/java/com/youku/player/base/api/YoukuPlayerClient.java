/*
 * Builds typed request descriptors for the player's backend calls and sends them over HTTP. Each
 * static builder gets a URL from URLContainer and pairs it with a JSONParser for the expected
 * entity and an OpenAPIValidator. It returns the resulting RequestParam, and some builders also
 * set isCryptType on it. An instance, made with the client and OS versions, passes such a
 * RequestParam to its HttpApi, which performs the call and returns the parsed result.
 * getPlayDetailParam also writes shared state: it saves the chosen codec to PlayerSettings and
 * stores a fresh session id in AppContext's play params.
 */
package com.youku.player.base.api;

import android.os.Build;

import com.youku.player.base.api.exception.ParseException;
import com.youku.player.base.api.exception.PlayerException;
import com.youku.player.base.api.validator.OpenAPIValidator;
import com.youku.player.base.entity.HardwarePlayer;
import com.youku.player.base.logger.LG;
import com.youku.player.base.parser.JSONParser;
import com.youku.player.base.utils.MD5Utils;
import com.youku.player.base.utils.PlayerUACheckUtils;
import com.youku.player.entity.AccResult;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.DetailTV;
import com.youku.player.entity.DetailTVList;
import com.youku.player.entity.LiveInfo;
import com.youku.player.entity.PlayAuthrConfig;
import com.youku.player.entity.PlayerDecodeConfig;
import com.youku.player.entity.PlayerSoUpdate;
import com.youku.player.entity.RequestResult;
import com.youku.player.entity.SeriesList;
import com.youku.player.entity.VideoInfo;
import com.youku.player.manager.AppContext;
import com.youku.player.setting.PlayerSettings;
import com.youku.player.setting.ReleaseConfig;
import com.youku.player.utils.SystemInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class YoukuPlayerClient {
	private static final String TAG = "YoukuPlayerClient";

	/**
	 * Created once in the constructor; both request overloads delegate to it.
	 */
	private HttpApi httpApi = null;

	// 请求参数名称
	private static final String NAME_PARTNER = "partner";
	private static final String NAME_POID = "poid";
	// 客户端平台
	private static final String NAME_PLAT = "plat";
	// 客户端版本号
	private static final String NAME_SVER = "sver";
	// 操作系统版本号
	private static final String NAME_SYSVER = "sysver";

	/**
	 * Static, so each new instance overwrites the versions seen by all the others; the client
	 * version is also handed to BasicHttpApi.
	 */
	private static String clientVersion = "";
	private static String systemVersion = "";

	public YoukuPlayerClient(String clientVersion, String systemVersion) {
		this.httpApi = new BasicHttpApi(AbstractHttpApi.createHttpClient(), clientVersion);
		YoukuPlayerClient.clientVersion = clientVersion;
		YoukuPlayerClient.systemVersion = systemVersion;
	}

	// 发送url请求
	public void request(String baseURL)
			throws ParseException, com.youku.player.base.api.exception.SecurityException, PlayerException, IOException {
		// Passes a null param, so the response is neither validated nor parsed, and nothing is
		// returned.
		this.httpApi.doHttpRequest(baseURL, null);
	}

	// 发送相关请求，并对返回的数据进校验和解析
	public <T> T request(RequestParam<T> param)
			throws ParseException, com.youku.player.base.api.exception.SecurityException, PlayerException, IOException {
		// The param supplies the URL as well as the parser and validator that turn the response
		// into T.
		return this.httpApi.doHttpRequest(param.baseURL, param);
	}
	
	// 构建请求视频信息的参数
	public static RequestParam<VideoInfo> getPlayDetailParam(String vid, VideoInfo.LanguageBean languageBean, boolean hasLang,
															 boolean needRecommend, String preAdPreviewId) {
		String format = PlayerUACheckUtils.isSupportMaxDefinitionFormat(AppContext.getContext());
		// A null language bean falls back to the literal "default" language code.
		String language = (languageBean == null ? "default" : languageBean.langcode);

		// Container type is flv when the own player is supported on this device, otherwise m3u8.
		String ct = PlayerUACheckUtils.isSupportYoukuPlayer(AppContext.getContext()) ? "flv" : "m3u8";
		String ctype = "7";
		// The codec starts from device H265 support and may be overridden below.
		boolean supports = PlayerUACheckUtils.isSupportH265Device(AppContext.getContext());
		String showh264h265 = supports ? "h265" : "h264";
		// The override applies only when all three conditions hold: not the official domain, own
		// player supported, and client-side decode chosen in settings. The H264 flag wins over the
		// H265 flag, and with neither set the device-based value stays.
		if (!ReleaseConfig.PLAYER_SDK_CORE_OFFICIAL_DOMAIN && PlayerUACheckUtils.isSupportYoukuPlayer(AppContext.getContext()) && PlayerSettings.getPlayTypeDecodeClient(AppContext.getContext())) {
			if (PlayerSettings.getPlayTypeDecodeH264(AppContext.getContext())) {
				showh264h265 = "h264";
				LG.d(TAG, "PlayerSettings.getPlayTypeDecodeClient H264");
			} else if (PlayerSettings.getPlayTypeDecodeH265(AppContext.getContext())) {
				showh264h265 = "h265";
				LG.d(TAG, "PlayerSettings.getPlayTypeDecodeClient H265");
			} else {
				LG.d(TAG, "PlayerSettings.getPlayTypeDecodeClient nothing");
			}
		}
		// Persists the final codec so that other code can read the choice made here.
		PlayerSettings.setPlayTypeShowH264H265(AppContext.getContext(), showh264h265);

		// The id is regenerated on every call and stored before the URL is built, because the same
		// value goes into the URL.
		AppContext.getInstance().playParams.sessionId = getSessionId(vid);
		// Boolean options are sent as 1 or 0, e.g. hasLang true becomes 1.
		String url = URLContainer.getVideoAdUrl(vid,
				language,
				hasLang ? 1 : 0,
				AppContext.getInstance().playParams.sessionId,
				format,
				ct,
				ctype,
				showh264h265,
				needRecommend ? 1 : 0,
				preAdPreviewId);
		RequestParam<VideoInfo> param = new RequestParam<VideoInfo>(new JSONParser<VideoInfo>(VideoInfo.class),
				new OpenAPIValidator(), true).setURL(url);
		param.isCryptType = true;
		return param;
	}

	// 构建暂停广告请求参数
	public static RequestParam<AdInfo> getPlayAdImageParam(String vid, String adPreviewID) {
		String url = URLContainer.getAdImageUrl(vid, 1, adPreviewID);
		RequestParam<AdInfo> param = new RequestParam<AdInfo>(new JSONParser<AdInfo>(AdInfo.class),
				new OpenAPIValidator(), true).setURL(url);
		param.isCryptType = true;
		return param;
	}
	
	// 构建中插广告请求参数
	public static RequestParam<AdInfo> getPlayMidAdParam(String vid, String adPreviewID,
														 int index, int pt, int vl) {
		String url = URLContainer.getMidAdUrl(vid, 1, adPreviewID, index, pt, vl);
		RequestParam<AdInfo> param = new RequestParam<AdInfo>(new JSONParser<AdInfo>(AdInfo.class),
				new OpenAPIValidator(), true).setURL(url);
		param.isCryptType = true;
		return param;
	}
	
	// 获取播放器的解码方式配置信息
	public static RequestParam<RequestResult<PlayerDecodeConfig>> getPlayerDecodeConfig(String sdk_version) {
		String url = URLContainer.getPlayerDecodeConfig(sdk_version);
		RequestParam<RequestResult<PlayerDecodeConfig>> param = new RequestParam<RequestResult<PlayerDecodeConfig>>(
				new JSONParser(RequestResult.class),
				new OpenAPIValidator(), true).setURL(url);
		param.isCryptType = true;
		return param;
	}
	
	// 获取播放器的授权配置信息
	public static RequestParam<RequestResult<PlayAuthrConfig>> getPlayerAuthr() {
		// The authorization URL is keyed by the vendor in play params, the device model and the
		// primary CPU ABI; unlike the decode config request, isCryptType is left unset.
		String url = URLContainer.getPlayerAuthr(AppContext.getInstance().playParams.vendor, SystemInfo.getDeviceModel(), Build.CPU_ABI);
		RequestParam<RequestResult<PlayAuthrConfig>> param = new RequestParam<RequestResult<PlayAuthrConfig>>(
				new JSONParser(RequestResult.class),
				new OpenAPIValidator(), true).setURL(url);
		return param;
	}
	
	public static RequestParam<DetailTV> getVideoAlbumDetailInfo(String showid) {
		RequestParam<DetailTV> param = new RequestParam<DetailTV>(new JSONParser<DetailTV>(DetailTV.class),
				new OpenAPIValidator(), true).setURL(URLContainer.getDetailInfoById(showid));
		return param;
	}

	// 获得专辑剧集列表
	public static RequestParam<DetailTVList> getVideoAlbumListInfo(String showid) {
		RequestParam<DetailTVList> param = new RequestParam<DetailTVList>(new JSONParser<DetailTVList>(DetailTVList.class),
				new OpenAPIValidator(), true).setURL(URLContainer.getDramaListTotal(showid));
		return param;
	}

	// 获得专辑列表信息，分页
	public static RequestParam<SeriesList> getVideoAlbumListByPage(String showid, int pagesize, int page, String order) {
		// Fixed stage list passed unchanged into every paged request.
		String stage = "6,1,5,7";
		RequestParam<SeriesList> param = new RequestParam<SeriesList>(new JSONParser<SeriesList>(SeriesList.class),
				new OpenAPIValidator(), true).setURL(URLContainer.getDramaListByPage(showid, pagesize, page, order, stage));
		return param;
	}

	// 获得acc解码能力配置
	public static RequestParam<AccResult> getAccAbility(String accVersion) {
		String url = URLContainer.getAccAbilityUrl(accVersion);
		// LG.d prints only in debug mode, so the URL is not logged in release builds.
		LG.d(TAG, "getAccAbility url : " + url);
		RequestParam<AccResult> param = new RequestParam<AccResult>(new JSONParser<AccResult>(AccResult.class),
				new OpenAPIValidator(), true).setURL(url);
		return param;
	}

	public static RequestParam<RequestResult<PlayerSoUpdate>> getLibVersion(String versionName) {
		String url = URLContainer.getSoUpdateUrl(versionName);
		RequestParam<RequestResult<PlayerSoUpdate>> param = new RequestParam<RequestResult<PlayerSoUpdate>>(
				new JSONParser(RequestResult.class),
				new OpenAPIValidator(), true).setURL(url);
		return param;
	}

	public static RequestParam<LiveInfo> getLiveParams(String sid, String streamname) {
		String url = URLContainer.getLiveUrl(sid, streamname);
		LG.d(TAG, "getLiveParams url : " + url);
		RequestParam<LiveInfo> param = new RequestParam<LiveInfo>(new JSONParser<LiveInfo>(LiveInfo.class),
				new OpenAPIValidator(), true).setURL(url);
		param.isCryptType = true;
		return param;
	}

	public static RequestParam<HardwarePlayer.HardwarePlayerUserSetting> getHardwareSettingParam(String dllVersion, String phoneModel,
			String phoneCyp) {
		return null;
	}

	private static String formatParamString(String text) {
		if (text == null) {
			text = "";
		} else {
			try {
				text = text.replaceAll(" ", "_");
				text = text.replaceAll(",", "-");
				text = URLEncoder.encode(text, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return text;
	}

	/*
	 * 生成sessionId所用的时间串
	 */
	public static String getTime() {
		// Formats the current time, then strips the separators and the first two year digits. The
		// 19-character formatted string becomes 14 digits, then 12 after substring(2), and finally
		// 15 characters once "000" is appended.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String data = sDateFormat.format(new java.util.Date());
		data = data.replace("-", "");
		data = data.replace("-", "");
		data = data.replace(":", "");
		data = data.replace(":", "");
		data = data.replace(" ", "");
		// Drops the leading two characters, which are the century digits of the year.
		data = data.substring(2, data.length());
		return data + "000";
	}

	/**
	 * The id is the MD5 of time string plus vid plus the GUID from play params. Since the time has
	 * one-second resolution and a fixed "000" tail, two calls with the same vid and GUID in the
	 * same second give the same id.
	 */
	public static String getSessionId(String vid) {
		String tmpSessionId = "";

		tmpSessionId = getTime() + vid;

		tmpSessionId += AppContext.getInstance().playParams.GUID;

		return MD5Utils.getMD5Str(tmpSessionId);
	}
}

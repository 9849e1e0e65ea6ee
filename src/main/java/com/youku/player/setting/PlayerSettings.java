/*
 * Persists player preferences through PreferencesUtil under fixed string keys, with one getter and
 * one setter per key. A second group of options is kept only in memory, in PlaybackOptions objects
 * held per partner key. The Context-taking methods read and write stored values, and each getter
 * passes its own fallback value. The Context-free methods go through getPlayerConfig, which
 * creates the options object on first use. Each getter and setter of a pair shares one key
 * constant, and map-held values are gone when the process ends because nothing here writes them
 * out.
 */
package com.youku.player.setting;

import android.content.Context;

import com.youku.player.base.utils.PreferencesUtil;
import com.youku.player.common.Constants;
import com.youku.player.manager.PlaybackOptions;
import com.youku.player.manager.Subtitle;

import java.util.HashMap;
import java.util.Map;

public class PlayerSettings {
  public static final String TAG             = "PlayerSettings";
  private static final String KEY_NEED_SKIP_HEADER      = "isNeedSkipHeader";

  private static final String KEY_NEED_SKIP_TAIL        = "isNeedSkipTail";
  private static final String KEY_NEED_AUTO_NEXT        = "isNeedAutoNext";

  private static final String KEY_NEED_SUBTITLE_LANG    = "isNeedSubtitleLang";
  private static final String KEY_NEED_SUBTITLE_SIZE    = "isNeedSubtitleSize";
  private static final String KEY_NEED_SUBTITLE_COLOR    = "isNeedSubtitleColor";

  private static final String KEY_NEED_PLAY_AUTH        = "isNeedPlayAuth";

  private static final String KEY_NEED_SO_UPDATE        = "isNeedSoUpdate";
  private static final String KEY_NEED_SDK_VERSION      = "isNeedSdkVersion";
  private static final String KEY_NEED_SO_VERSION       = "isNeedSoVersion";
  private static final String KEY_NEED_SUBTITLE_ENABLE    = "isNeedSubtitleEnable";

  private static final String KEY_NEED_USER_COOKIE      = "isNeedUserCookie";

  private static final String KEY_NEED_PLAYER_UA_CHECK    = "isNeedPlayerUaCheck";

  /**
   * Maps a partner key to its in-memory options. Entries are added only in getPlayerConfig and
   * nothing here removes them, so an options object lives as long as the class stays loaded.
   */
  private static Map<String, PlaybackOptions> playerConfigs = new HashMap<String, PlaybackOptions>();

  private static final String KEY_NEED_PLAY_REQUEST_AD_COOKIE    = "isNeedPlayRequestAdCookie";
  private static final String KEY_NEED_P2P_SWITCH    = "isNeedP2PSwitch";

  private static final String KEY_NEED_ALI_APP    = "isNeedAliApp";

  private static final String KEY_UPLOAD_GLEAN_TIME = "uploadGleanTime";

  private static final String KEY_NEED_PLAY_TYPE_M3U8    = "isNeedPlayM3U8";
  private static final String KEY_NEED_PLAY_TYPE_FLV    = "isNeedPlayFLV";
  private static final String KEY_NEED_PLAY_TYPE_DASH   = "isNeedPlayDASH";
  private static final String KEY_NEED_PLAY_DECODE_H264 = "isNeedPlayDecodeH264";
  private static final String KEY_NEED_PLAY_DECODE_H265 = "isNeedPlayDecodeH265";
  private static final String KEY_NEED_PLAY_DECODE_CLIENT = "isNeedPlayDecodeClient";
  private static final String KEY_NEED_PLAY_SHOW_H264_H265 = "isNeedPlayShowH264H265";
  private static final String KEY_NEED_PLAY_SHOW_M3U8_FLV = "isNeedPlayShowM3U8FLV";


  public static String channel_recommend_pwd = ""; 

  /**
   * Returns the options for partner, creating and storing a new PlaybackOptions the first time a
   * key is seen, so later calls with the same key get the same object with its earlier settings.
   * Synchronized so that two threads asking for a new key at once cannot each put a different
   * object. A null partner is a valid HashMap key and gets its own entry.
   */
  private synchronized static PlaybackOptions getPlayerConfig(String partner) {
      if (playerConfigs.containsKey(partner)) {
          return playerConfigs.get(partner);
      } else {
          PlaybackOptions config = new PlaybackOptions();
          playerConfigs.put(partner, config);
          return config;
      }
  }

  /**
   * Reads Constants.SUB_PARTNER at each call, so if that value differs between calls, options set
   * under the old value are not seen under the new one.
   */
  private static PlaybackOptions getPlayerConfig() {
      return getPlayerConfig(Constants.SUB_PARTNER);
  }

  public static void setNeedSkipHeader(Context mContext, boolean value) {
    PreferencesUtil.save(mContext, KEY_NEED_SKIP_HEADER, value);
  }

  /**
   * Passes true as the fallback for a key that was never saved, so skipping the header defaults to
   * on.
   */
  public static boolean getNeedSkipHeader(Context mContext) {
    return PreferencesUtil.load(mContext, KEY_NEED_SKIP_HEADER, true);
  }

  public static void setNeedSkipTail(Context mContext, boolean value) {
    PreferencesUtil.save(mContext, KEY_NEED_SKIP_TAIL, value);
  }

  public static boolean getNeedSkipTail(Context mContext) {
    return PreferencesUtil.load(mContext, KEY_NEED_SKIP_TAIL, true);
  }

  public static void setNeedAutoNext(Context mContext, boolean value) {
    PreferencesUtil.save(mContext, KEY_NEED_AUTO_NEXT, value);
  }

  public static boolean getNeedAutoNext(Context mContext) {
    // Unlike header and tail skipping, auto-next passes false as its fallback.
    return PreferencesUtil.load(mContext, KEY_NEED_AUTO_NEXT, false);
  }

  public static void setSubtitleLangcode(Context mContext, String value) {
    PreferencesUtil.save(mContext, KEY_NEED_SUBTITLE_LANG, value);
  }

  public static String getSubtitleLangcode(Context mContext) {
    return PreferencesUtil.load(mContext, KEY_NEED_SUBTITLE_LANG, "");
  }

  public static void setSubtitleSize(Context mContext, int value) {
      PreferencesUtil.save(mContext, KEY_NEED_SUBTITLE_SIZE, value);
  }

  /**
   * The size is stored as an enum ordinal, with the ordinal of Subtitle.Size.MIDDLE as fallback.
   * Reordering or inserting constants in Subtitle.Size therefore changes what an already saved
   * number means: if MIDDLE sits at index 1 and a new constant is inserted before it, a saved 1
   * then names the inserted constant.
   */
  public static int getSubtitleSize(Context mContext) {
      return PreferencesUtil.load(mContext, KEY_NEED_SUBTITLE_SIZE, Subtitle.Size.MIDDLE.ordinal());
  }

  public static void setSubtitleColor(Context mContext, int value) {
      PreferencesUtil.save(mContext, KEY_NEED_SUBTITLE_COLOR, value);
  }

  /**
   * Same ordinal scheme as the size, with the ordinal of Subtitle.Color.WHITE as fallback, so the
   * order of Subtitle.Color constants must stay fixed for saved values to keep their meaning.
   */
  public static int getSubtitleColor(Context mContext) {
      return PreferencesUtil.load(mContext, KEY_NEED_SUBTITLE_COLOR, Subtitle.Color.WHITE.ordinal());
  }

  public static void setPlayAuth(Context context, boolean isValid) {
      PreferencesUtil.save(context, KEY_NEED_PLAY_AUTH, isValid);
  }

  public static boolean getPlayAuth(Context context) {
      // Passes true as the fallback, so play auth counts as valid until false has been saved.
      return PreferencesUtil.load(context, KEY_NEED_PLAY_AUTH, true);
  }

  /**
   * Passes false as the fallback, so no update is requested until a setter has stored true.
   */
  public static boolean getNeedSoUpdate(Context mContext) {
  	return PreferencesUtil.load(mContext, KEY_NEED_SO_UPDATE, false);
  }

  public static void setNeedSoUpdate(Context mContext, boolean value) {
  	PreferencesUtil.save(mContext, KEY_NEED_SO_UPDATE, value);
  }

  public static void setSdkVersion(Context mContext, String value) {
  	PreferencesUtil.save(mContext, KEY_NEED_SDK_VERSION, value);
  }

  public static String getSdkVersion(Context mContext) {
  	return PreferencesUtil.load(mContext, KEY_NEED_SDK_VERSION, "");
  }

  public static void setSoVersion(Context mContext, String value) {
  	PreferencesUtil.save(mContext, KEY_NEED_SO_VERSION, value);
  }

  public static String getSoVersion(Context mContext) {
  	return PreferencesUtil.load(mContext, KEY_NEED_SO_VERSION, "");
  }

  public static void setNeedSubtitleEnable(Context mContext, boolean value) {
      PreferencesUtil.save(mContext, KEY_NEED_SUBTITLE_ENABLE, value);
  }

  public static boolean getNeedSubtitleEnable(Context mContext) {
      return PreferencesUtil.load(mContext, KEY_NEED_SUBTITLE_ENABLE, false);
  }

  /**
   * The cookie is kept as one raw string; nothing here parses or checks it.
   */
  public static String getUserCookie(Context mContext) {
      return PreferencesUtil.load(mContext, KEY_NEED_USER_COOKIE, "");
  }

  public static void setUserCookie(Context mContext, String value) {
	  PreferencesUtil.save(mContext, KEY_NEED_USER_COOKIE, value);
  }

  public static String getPlayerUA(Context mContext) {
	  return PreferencesUtil.load(mContext, KEY_NEED_PLAYER_UA_CHECK, "");
  }

  public static void setPlayerUA(Context mContext, String value) {
      PreferencesUtil.save(mContext, KEY_NEED_PLAYER_UA_CHECK, value);
  }

  /**
   * Changes only the in-memory options for the current partner; nothing here saves it, so in a new
   * process the value is whatever a new PlaybackOptions holds.
   */
  public static void setPreferDefinition(int definition) {
      PlaybackOptions config = getPlayerConfig();
      config.setPreferDefinition(definition);

  }

  public static int getPreferDefinition() {
      PlaybackOptions config = getPlayerConfig();
      return config.getPreferDefinition();
  }

  /**
   * Read from the in-memory options of the current partner, not from stored preferences, so it
   * takes no Context.
   */
  public static boolean getNeedContinuePlay() {
      PlaybackOptions config = getPlayerConfig();
      return config.isContinuePlay();
  }

  public static void setNeedContinuePlay(boolean value) {
      PlaybackOptions config = getPlayerConfig();
      config.setContinuePlay(value);
  }

  /**
   * In-memory like the definition and continue-play options; it is not kept across process
   * restarts.
   */
  public static boolean getNeedPlayAdvert() {
      PlaybackOptions config = getPlayerConfig();
      return config.isPlayAdvert();
  }

  public static void setNeedPlayAdvert(boolean value) {
      PlaybackOptions config = getPlayerConfig();
      config.setPlayAdvert(value);
  }

	/**
	 * Stored as a plain string under its own key, separate from the user cookie.
	 */
	public static void setPlayRequestAdCookie(Context context,
			String cookie) {
		PreferencesUtil.save(context, KEY_NEED_PLAY_REQUEST_AD_COOKIE, cookie);
	}

	public static String getPlayRequestAdCookie(Context context) {
		return PreferencesUtil.load(context, KEY_NEED_PLAY_REQUEST_AD_COOKIE, "");
	}

	public static void setPlayP2PSwitch(Context context,
			String p2pContent) {
		PreferencesUtil.save(context, KEY_NEED_P2P_SWITCH, p2pContent);
	}

	public static String getPlayP2PSwitch(Context context) {
		return PreferencesUtil.load(context, KEY_NEED_P2P_SWITCH, "");
	}

	/**
	 * In-memory flag on the current partner's options, with the same lifetime as the other
	 * map-held options.
	 */
	public static boolean getPlayerIsSmall() {
		PlaybackOptions config = getPlayerConfig();
		return config.isSmall();
	}

	public static void setPlayerIsSmall(boolean value) {
		PlaybackOptions config = getPlayerConfig();
		config.setSmall(value);
	}

	public static boolean getFromAliAPP(Context mContext) {
		return PreferencesUtil.load(mContext, KEY_NEED_ALI_APP, false);
	}

	public static void setFromAliAPP(Context mContext, boolean value) {
		PreferencesUtil.save(mContext, KEY_NEED_ALI_APP, value);
	}

	/**
	 * Saves the long exactly as given, so the unit is whatever the caller uses. The getter passes
	 * 0L as its fallback.
	 */
	public static void setUploadGleanTime(Context context, long lastTime) {
		PreferencesUtil.save(context, KEY_UPLOAD_GLEAN_TIME, lastTime);
	}

	public static long getUploadGleanTime(Context context) {
		return PreferencesUtil.load(context, KEY_UPLOAD_GLEAN_TIME, 0L);
	}

	/**
	 * Each of the three stream-type getters passes true as its fallback, while the decode getters
	 * below pass false.
	 */
	public static boolean getPlayTypeM3U8(Context mContext) {
		return PreferencesUtil.load(mContext, KEY_NEED_PLAY_TYPE_M3U8, true);
	}

	public static void setPlayTypeM3U8(Context mContext, boolean value) {
		PreferencesUtil.save(mContext, KEY_NEED_PLAY_TYPE_M3U8, value);
	}

	public static boolean getPlayTypeFLV(Context mContext) {
		return PreferencesUtil.load(mContext, KEY_NEED_PLAY_TYPE_FLV, true);
	}

	public static void setPlayTypeFLV(Context mContext, boolean value) {
		PreferencesUtil.save(mContext, KEY_NEED_PLAY_TYPE_FLV, value);
	}

	public static boolean getPlayTypeDASH(Context mContext) {
		return PreferencesUtil.load(mContext, KEY_NEED_PLAY_TYPE_DASH, true);
	}

	public static void setPlayTypeDASH(Context mContext, boolean value) {
		PreferencesUtil.save(mContext, KEY_NEED_PLAY_TYPE_DASH, value);
	}

	/**
	 * Passes false as the fallback, so this decode flag is off until true has been saved.
	 */
	public static boolean getPlayTypeDecodeH264(Context mContext) {
		return PreferencesUtil.load(mContext, KEY_NEED_PLAY_DECODE_H264, false);
	}

	public static void setPlayTypeDecodeH264(Context mContext, boolean value) {
		PreferencesUtil.save(mContext, KEY_NEED_PLAY_DECODE_H264, value);
	}

	public static boolean getPlayTypeDecodeH265(Context mContext) {
		return PreferencesUtil.load(mContext, KEY_NEED_PLAY_DECODE_H265, false);
	}

	public static void setPlayTypeDecodeH265(Context mContext, boolean value) {
		PreferencesUtil.save(mContext, KEY_NEED_PLAY_DECODE_H265, value);
	}

	public static boolean getPlayTypeDecodeClient(Context mContext) {
		return PreferencesUtil.load(mContext, KEY_NEED_PLAY_DECODE_CLIENT, false);
	}

	public static void setPlayTypeDecodeClient(Context mContext, boolean value) {
		PreferencesUtil.save(mContext, KEY_NEED_PLAY_DECODE_CLIENT, value);
	}

	/**
	 * Returns a string flag rather than a boolean, with "no" as the fallback, so callers compare
	 * string contents rather than testing a boolean.
	 */
	public static String getPlayTypeShowH264H265(Context mContext) {
		return PreferencesUtil.load(mContext, KEY_NEED_PLAY_SHOW_H264_H265, "no");
	}

	public static void setPlayTypeShowH264H265(Context mContext, String value) {
		PreferencesUtil.save(mContext, KEY_NEED_PLAY_SHOW_H264_H265, value);
	}

	/**
	 * Same string-flag scheme as the decode display flag, with "no" as the fallback.
	 */
	public static String getPlayTypeShowM3U8FLV(Context mContext) {
		return PreferencesUtil.load(mContext, KEY_NEED_PLAY_SHOW_M3U8_FLV, "no");
	}

	public static void setPlayTypeShowM3U8FLV(Context mContext, String value) {
		PreferencesUtil.save(mContext, KEY_NEED_PLAY_SHOW_M3U8_FLV, value);
	}

}

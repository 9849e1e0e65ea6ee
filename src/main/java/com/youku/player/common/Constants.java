/*
 * Collects the player's shared constant values: request format names, message and error codes, the
 * play intent action and its extra keys, play data types, video types and device capability codes.
 * Each is a public static field that other classes read directly, and only SUB_PARTNER is not
 * final.
 */
package com.youku.player.common;

public class Constants {
    /*
     * BIGEN Common Constants
     */
    public static final String PLAYER_ADVERT_REQUEST_FORMAT_M3U8 = "m3u8";
    public static final String PLAYER_ADVERT_REQUEST_FORMAT_FLV = "flv";

    /**
     * These are the string forms of the two codecs, while DEVICE_SUPPORT_DECODER_TYPE_H264 and
     * _H265 below give their integer forms, 0 and 1.
     */
    public static final String PLAYER_VIDEO_REQUEST_FORMAT_H264 = "h264";
    public static final String PLAYER_VIDEO_REQUEST_FORMAT_H265 = "h265";

    public static final String PLAYER_SDK_PPID = "YOUR_PLAYER_SDK_PPID";

    /**
     * This field is not final, so any class can replace it at runtime, and every later reader sees
     * the new value.
     */
    public static String SUB_PARTNER = "";
    /*
     * END Common Constants
     */

    public static final int MSG_UNKNOWN_ERROR = 0;
    /**
     * Error codes are zero or negative, and MSG_UNKNOWN_ERROR shares the value 0 with
     * MSG_FROMSERVER, so a code's meaning depends on which field or message slot it was read from.
     */
    public static final int MSG_NETWORK_ERROR = -1;
    public static final int MSG_PARSE_ERROR = -2;
    public static final int MSG_SECURITY_ERROR = -3;
    public static final int MSG_FROMSERVER = 0;
    public static final int MSG_FROMCACHE = 1;
    /**
     * These success and failure codes differ from each other and from every error and source code
     * above, so one int can carry the outcome without clashing with them.
     */
    public static final int MSG_WHAT_SUCCESS = 10086;
    public static final int MSG_WHAT_FAILED = 10010;


    /*
     * BIGEN Intents Constants
     */
    public static final String ACTION_PLAY = "com.youku.player.intent.action.PLAY";

    /**
     * These keys name values passed in an Intent or Bundle, and the sender and receiver must use
     * the same key string.
     */
    public static final String EXTRA_BUNDLE = "extra_bundle";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_VID = "extra_vid";
    public static final String EXTRA_SID = "extra_sid";
    public static final String EXTRA_TVID = "extra_tvid";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_SUB_PARTNER = "extra_sub_partner";
    public static final String EXTRA_START_POSITION = "extra_start_position";
    public static final String EXTRA_SUMMARY = "extra_summary";
    public static final String EXTRA_POSTER = "extra_poster";
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_URI = "extra_uri";
    public static final String EXTRA_ITEM_LIST = "extra_item_list";
    /**
     * Unlike the other keys, this key string has no extra_ prefix.
     */
    public static final String EXTRA_BUNDLE_OAD_ADVERT_URL = "oad_advert_url";
    public static final String EXTRA_TASK_ID = "extra_task_id";
    /**
     * The key string is "extra_user_source", not "extra_video_source", so code matching on the raw
     * value must use that text.
     */
    public static final String EXTRA_VIDEO_SOURCE= "extra_user_source";
    public static final String EXTRA_VIDEO_VR = "extra_is_vr";
    public static final String EXTRA_VIDEO_4K = "extra_is_4k";


    /*
     * END Intents Constants
     */


    public static final String PLAY_DATA_TYPE_TUDOU = "tudou";
    public static final String PLAY_DATA_TYPE_YOUKU = "youku";

    /**
     * Valid video types run from 0 to 3, and -1 marks none of them.
     */
    public static final int VIDEO_TYPE_INVALID = -1;//invalid

    public static final int VIDEO_TYPE_YOUKU = 0;
    public static final int VIDEO_TYPE_LIVE = 1;
    public static final int VIDEO_TYPE_URI = 2;
    public static final int VIDEO_TYPE_LIST = 3;

    public static final int DEVICE_SUPPORT_M3U8_TYPE_V2 = 0;//hls 2.0
    public static final int DEVICE_SUPPORT_M3U8_TYPE_V3 = 1;//hls 3.0

    public static final int DEVICE_SUPPORT_DECODER_TYPE_H264 = 0;//h264
    public static final int DEVICE_SUPPORT_DECODER_TYPE_H265 = 1;//h265

    /**
     * Definition levels rise by one in declaration order, from FLVHD at 0 to 4K at 4.
     */
    public static final int DEVICE_SUPPORT_DEFINITION_TYPE_FLVHD = 0;
    public static final int DEVICE_SUPPORT_DEFINITION_TYPE_HD = 1;
    public static final int DEVICE_SUPPORT_DEFINITION_TYPE_HD2 = 2;
    public static final int DEVICE_SUPPORT_DEFINITION_TYPE_HD3 = 3;
    public static final int DEVICE_SUPPORT_DEFINITION_TYPE_4K = 4;

    public static final int DEVICE_SUPPORT_P2P_TYPE_CLOSE = 0;// 不支持
    public static final int DEVICE_SUPPORT_P2P_TYPE_OPEN = 1;// 支持


    public static final int SDK_VERSION_CODE = 1;//player sdk version

}

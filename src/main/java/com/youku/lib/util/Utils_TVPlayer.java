/*
 * Translates between integer quality levels 0 to 4, the value strings and titles from
 * Settings.SettingOption, string resources and the StreamType codes, and tests whether a category
 * name equals one of three menu strings. levelToQuality and levelToQualityCh turn a level into a
 * string, giving an empty string outside 0 to 4, while qualityToLevel maps back, accepting several
 * spellings per level and giving -1 when none match. The class also holds shared string keys and a
 * static context field.
 */
package com.youku.lib.util;

import android.content.Context;
import android.text.TextUtils;

import com.youku.lib.R;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.Settings;

public class Utils_TVPlayer {
    
    private static final String TAG = Utils_TVPlayer.class.getSimpleName();
    
    /**
     * 是否为综艺、教育或纪录片类目
     */
    public static boolean isCats4RelatedLargeItem(String c) {
        // Null or empty gives false; otherwise the name must equal exactly one of the three
        // strings fetched through getStr.
        return TextUtils.isEmpty(c) ? false :
            c.equals(YoukuTVBaseApplication.getStr(R.string.lib_menu_variety))
            || c.equals(YoukuTVBaseApplication.getStr(R.string.lib_menu_education)) 
            || c.equals(YoukuTVBaseApplication.getStr(R.string.lib_menu_documentery));
    }

    /**
     * Static and public; nothing in this class assigns it.
     */
    public static Context mContext;

    /**
     * These keys are not final, so other code can reassign them.
     */
    public static String KEY_PLAYHISTORY = "playHistory";
    public static String KEY_CONFIGURATION = "configuration";
    public static String KEY_IS_LIVE = "islive";
    
    public static final String FROM_SPECIALSUBJECT = "from_specialsubject";
    public static final String FROM_SPECIALSUBJECT_POSITION = "from_specialsubject_position";

    /**
     * 将数字转为接口识别画质字符串
     * @param level
     * @return
     */
    public static String levelToQuality(int level){
        // Example: level 2 returns FORMAT_HD2's value; levels such as -1 or 5 return "".
        String quality = "";
        switch (level) {
            case 0:
                quality = Settings.SettingOption.FORMAT_SD.getValue();
                break;
            case 1:
                quality = Settings.SettingOption.FORMAT_HD.getValue();
                break;
            case 2:
                quality = Settings.SettingOption.FORMAT_HD2.getValue();
                break;
            case 3:
                quality = Settings.SettingOption.FORMAT_1080P.getValue();
                break;
            case 4:
                quality = Settings.SettingOption.FORMAT_4K.getValue();
                break;
            default:
                break;
        }
        return quality;
    }
    
    /**
     * 将数字转为汉字返回
     * @param level
     * @return
     */
    public static String levelToQualityCh(int level){
        // Levels 0 to 2 come from string resources, while levels 3 and 4 use SettingOption titles.
        String quality = "";
        switch (level) {
            case 0:
                quality = YoukuTVBaseApplication.getStr(R.string.lib_format_sd);
                break;
            case 1:
                quality = YoukuTVBaseApplication.getStr(R.string.lib_format_hd);
                break;
            case 2:
                quality = YoukuTVBaseApplication.getStr(R.string.lib_format_hd2);
                break;
            case 3:
                quality = Settings.SettingOption.FORMAT_1080P.getTitle();
                break;
            case 4:
                quality = Settings.SettingOption.FORMAT_4K.getTitle();
                break;
            default:
                break;
        }
        return quality;
        
    }
    

    /**
     * 将汉字画质转为数字级别
     * @param quality
     * @return
     */
    public static int qualityToLevel(String quality){
        // Groups are tested from level 4 down and the first match wins; titles, resource strings
        // and stream codes compare exactly, while SettingOption values ignore case. Example: "hd4"
        // matches STREAM_TYPE_4K in the first group and returns 4; null or "" returns -1.
        int level = -1;
        if(!TextUtils.isEmpty(quality)){
            if(quality.equals(Settings.SettingOption.FORMAT_4K.getTitle())||quality.equalsIgnoreCase(Settings.SettingOption.FORMAT_4K.getValue())|| quality.equals(Utils_TVPlayer.StreamType.STREAM_TYPE_4K)){
                level = 4;
            }else if(quality.equals(Settings.SettingOption.FORMAT_1080P.getTitle())||quality.equalsIgnoreCase(Settings.SettingOption.FORMAT_1080P.getValue())|| quality.equals(Utils_TVPlayer.StreamType.STREAM_TYPE_1080P)){
                level = 3;
            }else if(quality.equals(YoukuTVBaseApplication.getStr(R.string.lib_format_hd2))||quality.equals(Settings.SettingOption.FORMAT_HD2.getTitle())
                    ||quality.equalsIgnoreCase(Settings.SettingOption.FORMAT_HD2.getValue())|| quality.equals(Utils_TVPlayer.StreamType.STREAM_TYPE_HD2)){
                level = 2;
            }else if(quality.equals(YoukuTVBaseApplication.getStr(R.string.lib_format_hd))||quality.equals(Settings.SettingOption.FORMAT_HD.getTitle())
                    ||quality.equalsIgnoreCase(Settings.SettingOption.FORMAT_HD.getValue())|| quality.equals(Utils_TVPlayer.StreamType.STREAM_TYPE_HD)){
                level = 1;
            }else if(quality.equals(YoukuTVBaseApplication.getStr(R.string.lib_format_sd))||quality.equals(Settings.SettingOption.FORMAT_SD.getTitle())
                    ||quality.equalsIgnoreCase(Settings.SettingOption.FORMAT_SD.getValue())|| quality.equals(Utils_TVPlayer.StreamType.STREAM_TYPE_SD)){
                level = 0;
            }
        }
        return level;
    }


    /**
     * Stream codes accepted by qualityToLevel, flv, mp4, hd2, hd3 and hd4 standing for levels 0 to
     * 4.
     */
    public static class StreamType {
        /**
         * 标清
         */
        public static final String STREAM_TYPE_SD = "flv";
        /**
         * 高清
         */
        public static final String STREAM_TYPE_HD = "mp4";
        /**
         * 超清
         */
        public static final String STREAM_TYPE_HD2 = "hd2";
        
        /**
         * Recognised by qualityToLevel as level 3.
         */
        public static final String STREAM_TYPE_1080P = "hd3";
        
        /**
         * Recognised by qualityToLevel as level 4.
         */
        public static final String STREAM_TYPE_4K = "hd4";
    }
    
}

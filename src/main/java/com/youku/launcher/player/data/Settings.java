/*
 * Keeps a player's chosen options: a map from the string keys declared here to SettingOption
 * constants, plus the enum of every option with a display title and a stored value. The option
 * texts come from string resources, resolved through YoukuTVBaseApplication.getStr when the enum
 * class is first initialised, so the application must be able to serve strings before any
 * SettingOption is touched. Options of different settings reuse the same on and off strings, so
 * tell them apart by constant, not by text.
 */
package com.youku.launcher.player.data;

import com.youku.launcher.lib.YoukuTVBaseApplication;
import com.youku.launcher.player.R;

import java.util.HashMap;

public class Settings {

    /**
     * Keys for put and get; the map does not check that a key matches the kind of option stored
     * under it.
     */
    public static final String QUALITY = "setting_quality";

    public static final String LANGUAGE = "setting_language";

    public static final String COLLECT = "setting_collect";

    public static final String PLAYER_TYPE = "setting_player_type";

    public static final String ASPECT_RATIO = "setting_aspect_ratio";

    public static final String DLNA_NAME = "setting_dlna_name";

    public static final String MULTI_SCREEN = "setting_multi_screen";

    public static final String SKIP_HEAD_AND_TAIL = "setting_skip_head_and_tail";

    public static final String DPAD_KEY_UP_DOWN = "setting_dpad_key_up_down";

    public static final String DANMU_SHOW = "setting_danmu_show";

    /**
     * Starts as an empty map but can be replaced, or set to null, through setSelection; put, get
     * and clear check for null for that reason.
     */
    private HashMap<String, SettingOption> selection = new HashMap<String, SettingOption>();

    /**
     * With a null map the value is dropped silently, and a second put under the same key replaces
     * the first.
     */
    public void put(String key, SettingOption value) {
        if (null != selection) {
            selection.put(key, value);
        }
    }

    /**
     * Null when the map is null or the key has no entry.
     */
    public SettingOption get(String key) {
        return (null != selection) ? selection.get(key) : null;
    }

    public void clear() {
        if (null != selection) {
            selection.clear();
        }
    }

    /**
     * Returns the live map, not a copy, so changes made through it show up in get.
     */
    public HashMap<String, SettingOption> getSelection() {
        return selection;
    }

    /**
     * Takes the caller's map as is, so later changes by the caller are visible here; null turns
     * put and clear into no-ops and makes get return null.
     */
    public void setSelection(HashMap<String, SettingOption> s) {
        selection = s;
    }

    /**
     * Each constant holds a title and value read once at class initialisation, so later resource
     * or locale changes are not picked up unless setTitle or setValue is called.
     */
    public static enum SettingOption {
        // 画质
        FORMAT_1080P(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_title_format_1080P),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_value_format_1080P)),
        FORMAT_HD2(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_title_format_hd2),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_value_format_hd2)),
        FORMAT_HD(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_title_format_hd),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_value_format_hd)),
        FORMAT_SD(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_title_format_sd),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_value_format_sd)),
        // 跳过片头片尾开关
        SKIP_HEAD_AND_TAIL_ON(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_title_on),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_value_on)),
        SKIP_HEAD_AND_TAIL_OFF(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_title_off),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_value_off)),
        // 播放类型选项
        PLAYER_TYPE_SOFTWARE(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_title_player_type_software),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_value_player_type_software)),
        PLAYER_TYPE_HARDWARE(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_title_player_type_hardware),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_value_player_type_hardware)),
        PLAYER_TYPE_COMPATIBLE(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_title_player_type_compatible),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_value_player_type_compatible)),
        // 视频宽高比设置
        ASPECT_RATIO_ORIGINAL(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_title_aspect_ratio_original),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_value_aspect_ratio_original)),
        ASPECT_RATIO_FULLSCREEN(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_title_aspect_ratio_fullscreen),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_value_aspect_ratio_fullscreen)),
        // DLNA设置
        DLNA_NAME_LIVINGROOM(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_title_dlna_name_livingroom),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_value_dlna_name_livingroom)),
        DLNA_NAME_BEDROOM(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_title_dlna_name_bedroom),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_value_dlna_name_bedroom)),
        DLNA_NAME_LARGESCREEN(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_title_dlna_name_largescreen),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_value_dlna_name_largescreen)),
        // 多屏互动开关
        MULTI_SCREEN_ON(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_title_on),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_value_on)),
        /**
         * MULTI_SCREEN_ON and OFF use the same on and off resources as the skip and danmu
         * switches, so their titles and values are equal to those.
         */
        MULTI_SCREEN_OFF(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_title_off),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_value_off)),
        // 视频声道选项
        LANGUAGE1(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_language),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_language)),
        /**
         * LANGUAGE1 to LANGUAGE3 share one resource for both title and value, so all three read
         * the same text until setTitle or setValue changes one of them.
         */
        LANGUAGE2(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_language),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_language)),
        LANGUAGE3(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_language),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_language)),
        /**
         * The named language options also use one resource for both title and value.
         */
        LANGUAGE_CH(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_language_ch),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_language_ch)),
        LANGUAGE_EG(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_language_eg),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_language_eg)),
        LANGUAGE_YUE(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_language_yue),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_language_yue)),
        // 当前电影收藏选项
        TO_COLLECT(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_title_to_collect),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_value_to_collect)),
        COLLECTED(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_title_collected),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_value_collected)),
        // 遥控器上下键功能选项
        DPAD_KEY_UP_DOWN_CONTROL_VOLUME(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_title_dpad_key_up_down_control_volume),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_value_dpad_key_up_down_control_volume)),
        DPAD_KEY_UP_DOWN_SHOW_INFO_BAR(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_title_dpad_key_up_down_show_info_bar),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_value_dpad_key_up_down_show_info_bar)),
        // 弹幕显示或者关闭
        DANMU_SHOW_OPEN(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_title_on),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_value_on)),
        DANMU_SHOW_CLOSE(YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_title_off),
                YoukuTVBaseApplication.getStr(R.string.rotate_lib_option_value_off));

        /**
         * Not final: setTitle and setValue change the constant itself, and since enum constants
         * are single shared objects, the change is seen by every Settings instance for the rest of
         * the process.
         */
        private String title;

        private String value;

        private SettingOption(String t, String v) {
            this.title = t;
            this.value = v;
        }

        public String getTitle() {
            return this.title;
        }

        public String getValue() {
            return this.value;
        }

        public void setTitle(String t) {
            this.title = t;
        }

        public void setValue(String v) {
            this.value = v;
        }
    }

    /**
     * Pairs a title with an integer value, where SettingOption keeps a string value.
     */
    public static class SelectionItem {
        public String title;

        public int value;
    }
}

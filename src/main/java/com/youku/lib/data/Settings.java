/*
 * Pairs string preference keys with selected SettingOption values. The static constants name the
 * keys, and each Settings instance maps a key to one option through put and get. The nested enum
 * lists every selectable option with a title and value string resolved from resources. Callers
 * look up an option by key and read its title or value; the enum's setters can rename an option
 * for every holder at once.
 */
package com.youku.lib.data;

import com.youku.lib.R;
import com.youku.lib.YoukuTVBaseApplication;

import java.util.HashMap;

/**
 * The app's setting keys (preference names) and the options chosen for them. Like the player's
 * Settings, with the keys for weather, areas, Wi-Fi and power-on start, and the 4K and fourth
 * language options.
 */
public class Settings {

    /**
     * Each key is used as-is as a preference name and as a key of the selection map.
     */
    public static final String QUALITY = "setting_quality";

    public static final String LANGUAGE = "setting_language";

    public static final String PLAYER_TYPE = "setting_player_type";

    public static final String ASPECT_RATIO = "setting_aspect_ratio";

    public static final String DLNA_NAME = "setting_dlna_name";

    public static final String MULTI_SCREEN = "setting_multi_screen";

    public static final String SKIP_HEAD_AND_TAIL = "setting_skip_head_and_tail";

    public static final String DPAD_KEY_UP_DOWN = "setting_dpad_key_up_down";

    public static final String SWITCH_POWER_BOOT = "setting_switch_power_boot";

    public static final String SWITCH_WIFI = "setting_switch_wifi";

    public static final String HAS_LOAD_NATIVE_AREAS = "setting_has_load_native_areas";

    public static final String AREA_REQUESTED_TIME = "setting_area_requested_time";

    public static final String WEATHER_PROVINCE = "setting_weather_province";

    public static final String WEATHER_CITY = "setting_weather_city";

    /**
     * Holds at most one option per key; keys that were never put are simply absent.
     */
    private HashMap<String, SettingOption> selection = new HashMap<String, SettingOption>();

    /**
     * A second put with the same key replaces the earlier option; HashMap also accepts a null key
     * or value here.
     */
    public void put(String key, SettingOption value) {
        selection.put(key, value);
    }

    /**
     * Returns null for a key that was never put, so callers need a default of their own.
     */
    public SettingOption get(String key) {
        return selection.get(key);
    }

    /**
     * Returns the live map, so changes made through it change this Settings.
     */
    public HashMap<String, SettingOption> getSelection() {
        return selection;
    }

    /**
     * Title and value strings are read once, when SettingOption is first used.
     */
    public static enum SettingOption {
        // 画质
        FORMAT_4K(R.string.lib_option_title_format_4K, R.string.lib_option_value_format_4K),
        /**
         * Quality options run from the highest, 4K, down to SD.
         */
        FORMAT_1080P(R.string.lib_option_title_format_1080P, R.string.lib_option_value_format_1080P),
        FORMAT_HD2(R.string.lib_option_title_format_hd2, R.string.lib_option_value_format_hd2),
        FORMAT_HD(R.string.lib_option_title_format_hd, R.string.lib_option_value_format_hd),
        FORMAT_SD(R.string.lib_option_title_format_sd, R.string.lib_option_value_format_sd),
        // 跳过片头片尾开关
        SKIP_HEAD_AND_TAIL_ON(R.string.lib_option_title_on, R.string.lib_option_value_on),
        SKIP_HEAD_AND_TAIL_OFF(R.string.lib_option_title_off, R.string.lib_option_value_off),
        // 播放类型选项
        PLAYER_TYPE_SOFTWARE(R.string.lib_option_title_player_type_software, R.string.lib_option_value_player_type_software),
        /**
         * PLAYER_TYPE_COMPATIBLE is a third choice beside software and hardware, each with its own
         * strings.
         */
        PLAYER_TYPE_HARDWARE(R.string.lib_option_title_player_type_hardware, R.string.lib_option_value_player_type_hardware),
        PLAYER_TYPE_COMPATIBLE(R.string.lib_option_title_player_type_compatible, R.string.lib_option_value_player_type_compatible),
        // 视频宽高比设置
        ASPECT_RATIO_ORIGINAL(R.string.lib_option_title_aspect_ratio_original, R.string.lib_option_value_aspect_ratio_original),
        ASPECT_RATIO_FULLSCREEN(R.string.lib_option_title_aspect_ratio_fullscreen, R.string.lib_option_value_aspect_ratio_fullscreen),
        // DLNA设置
        DLNA_NAME_LIVINGROOM(R.string.lib_option_title_dlna_name_livingroom, R.string.lib_option_value_dlna_name_livingroom),
        DLNA_NAME_BEDROOM(R.string.lib_option_title_dlna_name_bedroom, R.string.lib_option_value_dlna_name_bedroom),
        DLNA_NAME_LARGESCREEN(R.string.lib_option_title_dlna_name_largescreen, R.string.lib_option_value_dlna_name_largescreen),
        // 多屏互动开关
        MULTI_SCREEN_ON(R.string.lib_option_title_on, R.string.lib_option_value_on),
        MULTI_SCREEN_OFF(R.string.lib_option_title_off, R.string.lib_option_value_off),
        // 视频声道选项
        LANGUAGE1(R.string.lib_option_language, R.string.lib_option_language),
        LANGUAGE2(R.string.lib_option_language, R.string.lib_option_language),
        LANGUAGE3(R.string.lib_option_language, R.string.lib_option_language),
        LANGUAGE4(R.string.lib_option_language, R.string.lib_option_language),
        /**
         * The Chinese, English and Cantonese options use one string as both their title and their
         * value.
         */
        LANGUAGE_CH(R.string.lib_option_language_ch, R.string.lib_option_language_ch),
        LANGUAGE_EG(R.string.lib_option_language_eg, R.string.lib_option_language_eg),
        LANGUAGE_YUE(R.string.lib_option_language_yue, R.string.lib_option_language_yue),
        // 当前电影收藏选项
        TO_COLLECT(R.string.lib_option_title_to_collect, R.string.lib_option_value_to_collect),
        COLLECTED(R.string.lib_option_title_collected, R.string.lib_option_value_collected),
        // 遥控器上下键功能选项
        DPAD_KEY_UP_DOWN_CONTROL_VOLUME(R.string.lib_option_title_dpad_key_up_down_control_volume,
                R.string.lib_option_value_dpad_key_up_down_control_volume),
        DPAD_KEY_UP_DOWN_SHOW_INFO_BAR(R.string.lib_option_title_dpad_key_up_down_show_info_bar,
                R.string.lib_option_value_dpad_key_up_down_show_info_bar);

        /**
         * Not final, because setTitle and setValue replace these after construction.
         */
        private String title;

        private String value;

        /**
         * Resource ids become strings through YoukuTVBaseApplication.getStr, so the text is
         * whatever that call returns when the enum is first used.
         */
        private SettingOption(int t, int v) {
            this.title = YoukuTVBaseApplication.getStr(t);
            this.value = YoukuTVBaseApplication.getStr(v);
        }

        /**
         * Returns the current title, which is the one from the last setTitle call if there was
         * one.
         */
        public String getTitle() {
            return this.title;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * Each constant is one shared instance, so these change it for every user.
         */
        public void setTitle(String t) {
            this.title = t;
        }

        public void setValue(String v) {
            this.value = v;
        }
    }
}

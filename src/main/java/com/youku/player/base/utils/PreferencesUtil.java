/*
 * Wraps one SharedPreferences file in static typed load and save overloads plus clear. The file is
 * opened lazily on first use, named SP_NAME plus custom_key. setCustom has to run before the first
 * load or save, because the opened instance is cached in sp and never reopened. The nested
 * HardwarePreferences stores a hardware-decode setting and the time it was set through these same
 * helpers.
 */
package com.youku.player.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description :  SharedPreferences 工具类
 */
public class PreferencesUtil {

    /**
     * Shared by every method; once assigned, later changes to custom_key do not switch files.
     */
    public static SharedPreferences sp;
    public static final String SP_NAME = "youku_player2.0.0.000";

    public static String custom_key = "";

    public static void setCustom(String key){
        custom_key = key;
    }

    /**
     * Synchronized so concurrent first calls open the file only once. With a null ctx and no file
     * opened yet, sp stays null and the caller's next sp access throws a NullPointerException.
     */
    private static synchronized void ensureSharedPreferences(Context ctx) {
        if(ctx != null) {
            if (sp == null) {
                sp = ctx.getSharedPreferences(SP_NAME + custom_key, Context.MODE_PRIVATE);
            }
        }
    }

    public static boolean load(Context ctx, String key, boolean defValue) {
        ensureSharedPreferences(ctx);
        return sp.getBoolean(key, defValue);
    }

    public static int load(Context ctx, String key, int defValue) {
        ensureSharedPreferences(ctx);
        return sp.getInt(key, defValue);
    }

    public static long load(Context ctx, String key, long defValue) {
        ensureSharedPreferences(ctx);
        return sp.getLong(key, defValue);
    }

    public static String load(Context ctx, String key, String defValue) {
        ensureSharedPreferences(ctx);
        return sp.getString(key, defValue);
    }

    public static boolean save(Context ctx, String key, boolean value) {
        ensureSharedPreferences(ctx);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously and returns whether the write succeeded; every save overload
        // and clear return that result.
        return editor.commit();
    }

    public static boolean save(Context ctx, String key, int value) {
        ensureSharedPreferences(ctx);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean save(Context ctx, String key, long value) {
        ensureSharedPreferences(ctx);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static boolean save(Context ctx, String key, String value) {
        ensureSharedPreferences(ctx);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * clear the All Preferences
     */
    public static boolean clear(Context ctx) {

        ensureSharedPreferences(ctx);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();

        return editor.commit();
    }

    public static class HardwarePreferences {
        // 硬解记录时间的key
        public static final String LAST_HARDWARESETTING_TIME = "hardware_setting_time";
        public static final String CURRENT_HARDWARE_SETTING = "current_hardware_setting";
        // 是否进入硬解引导
        public static final String CURRENT_HARDWARE_GUIDE = "current_hardware_guide";

        public static long getHardwareSettingTime(Context c) {
            // Returns -1 when no time has ever been saved.
            return PreferencesUtil.load(c, LAST_HARDWARESETTING_TIME, -1L);
        }

        /**
         * 硬解设置值
         *
         * @return 未设置时返回 -2
         */
        public static int getHardwareSetting(Context c) {
            // Returns -2 when the setting was never saved.
            return PreferencesUtil.load(c, CURRENT_HARDWARE_SETTING, -2);
        }

        /**
         * 设置硬解值
         */
        public static void setHardwareSettingValue(Context c, int value, boolean flag) {
            // The value is always saved, but the time only when flag is true, so the stored time
            // can belong to an earlier setting.
            PreferencesUtil.save(c, CURRENT_HARDWARE_SETTING, value);
            if (flag) {
                PreferencesUtil.save(c, LAST_HARDWARESETTING_TIME, System.currentTimeMillis());
            }
        }
    }
}

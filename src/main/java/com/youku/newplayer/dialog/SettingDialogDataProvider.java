/*
 * Static helper that reads quality and language choices from the video player of the activity
 * passed to init. The player reference is shared by every caller until init is called again with a
 * non-null activity. Before that, or with no player, the list getters return null, getCurQuality
 * returns -1 and getCurLanguage returns an empty string. Quality values are mapped through
 * QualityConvertUtil, and languages are reduced to their lang short names.
 */
package com.youku.newplayer.dialog;

import android.text.TextUtils;

import com.youku.lib.data.Settings;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.utils.QualityConvertUtil;
import com.youku.player.YoukuTVNewPlayerActivity;
import com.youku.player.YoukuVideoPlayer;
import com.youku.player.entity.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置界面 数据提供者
 */
public class SettingDialogDataProvider {

    private final static String TAG = SettingDialogDataProvider.class.getSimpleName();

    /**
     * Shared static state: a later init replaces it, but init with a null activity keeps the
     * previous player.
     */
    private static YoukuVideoPlayer player;

    public static void init(YoukuTVNewPlayerActivity dialogOwnerActivity) {
        if (dialogOwnerActivity != null) {
            player = dialogOwnerActivity.getYoukuVideoPlayer();
        }
    }

    private static void logMsg(String msg) {
        Logger.d(TAG, msg);
    }


    /** 获取全部的清晰度 */
    public static ArrayList<Settings.SettingOption> getAllQualitys() {
        ArrayList<Settings.SettingOption> qualitysOption = null;
        // Null or empty definition lists yield null instead of an empty list.
        if (player != null && player.getSupportDefinitions() != null && player.getSupportDefinitions().size() > 0) {
            qualitysOption = new ArrayList<Settings.SettingOption>();
            List<Integer> qualitys = player.getSupportDefinitions();
            int size = qualitys.size();
            int value;
            Settings.SettingOption option;
            // Iterates backwards, so the result is the reverse of the player's order: definitions
            // [a, b, c] give options for c, b, a. Values the converter maps to null are dropped.
            for (int i = size - 1; i >= 0; i--) {
                value = qualitys.get(i);
                option = QualityConvertUtil.convertPE_QUALITY2SettingOption(value);
                logMsg("getAllQualitys value=" + value + " option=" + option);
                if (option != null) {
                    qualitysOption.add(option);
                }
            }
            // When every value was dropped, null is returned, so callers only need to check for
            // null, never for an empty list.
            if (qualitysOption.size() <= 0) {
                qualitysOption = null;
            }
        }

        return qualitysOption;
    }

    /** 获取当前的清晰度 */
    public static int getCurQuality() {
        // -1 means no player. Otherwise the result is whatever the converter returns for the
        // player's current definition.
        int curQuality = -1;
        if (player != null) {
            int PE_QUALITY = player.getCurrentDefinition();
            curQuality = QualityConvertUtil.convertPE_QUALITY2VideoLevel(PE_QUALITY);
        }

        return curQuality;
    }

    /** 获取全部的语言的简称 */
    public static ArrayList<String> getAllLanguages() {
        ArrayList<String> languages = null;
        if (player != null && player.getLanguages() != null && player.getLanguages().size() > 0) {
            languages = new ArrayList<String>();
            List<VideoInfo.LanguageBean> lanBeans = player.getLanguages();
            int size = lanBeans.size();
            VideoInfo.LanguageBean bean;
            String lanShortName;
            // Keeps the player's order and skips null beans and beans with an empty lang, so
            // duplicates in the source stay duplicated.
            for (int i = 0; i < size; i++) {
                bean = lanBeans.get(i);
                if (bean != null && !TextUtils.isEmpty(bean.lang)) {
                    lanShortName = bean.lang;
                    languages.add(lanShortName);
                }
            }
            if (languages.size() <= 0) {
                languages = null;
            }
        }

        return languages;
    }

    /** 获取当前的语言 */
    public static String getCurLanguage() {
        // Returns the empty string when there is no player or no current language. If the current
        // bean's lang is null, null is returned instead.
        String language = "";
        if (player != null && player.getCurrentLanguage() != null) {
            language = player.getCurrentLanguage().lang;
        }

        return language;
    }

}

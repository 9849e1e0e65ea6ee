/*
 * Shared log tags, broadcast actions for the AirPlay photo screen, and display labels for the five
 * photo slideshow transitions.
 */
package com.youku.multiscreen.airplay;

public class AirplayConstant {
    public static final String TAG = "Airplay";
    public static final String TAG_VIDEO = "VideoAirplay";
    public static final String AIRPLAY_PHOTO_ACTIVITY_EXIT_ACTION = "com.youku.airplay.photo.activity.exit";
    public static final String AIRPLAY_PHOTO_DISPLAY_ACTION = "com.youku.airplay.photo.display";

    // 图片投屏特效，提供五种类型
    public static final String[] SlideShowsTypeArray = { "平滑进入", "渐变", "左右推动", "翻书", "折叠" };

}

/*
 * Holds fixed package-name lists and three virtual package names, each paired with a display
 * label. DISTINGUISH is a fixed compile-time switch set to false. No code here reads these
 * constants.
 */
package com.youku.launcher.lib.app;

public class AppsFilter {

    public static final String SYS_TMALL_PKGN = "com.yklauncher.virtual.tmall";
    public static final String SYS_TMALL_APPN = "天猫超市";

    public static final String SYS_HAIER_SYSTEM_SETTINGS_PKGN = "com.yklauncher.virtual.settings";
    public static final String SYS_HAIER_SYSTEM_SETTINGS_APPN = "系统设置";

    public static final String SYS_NOTIFICATION_CENTER_PKGN = "com.yklauncher.virtual.notificationcenter";
    public static final String SYS_NOTIFICATION_CENTER_APPN = "通知中心";

    public static final boolean DISTINGUISH = false;
    public static final String EXPLORER = "com.youku.explorer";

    public static final String KUMARKET = "com.youku.tv.app.market";

    public static final String TVSETTINGS = "com.youku.tvsettings";

    /**
     * A fixed list of eleven package names, held as a String array.
     */
    public static final String FILERAPP[] = {
    	"com.youku.tv.launcher",
        "com.cibn.yktv",
        "com.haier.factorysettings",
        "com.yunos.tv.videochat",
        "com.haier.haiertv.ims",
        "com.haier.uhome.uplustv",
        "com.yunos.tvhelperinstallguider",
        "com.yunos.voucherguider",
        "com.yunos.tv.probe",
        "com.yunos.tv.bluray",
        "com.android.dummyactivity"
    };


    /**
     * 默认初始状态的反向排序的应用
     */
    public static final String[] DEFAULT_INIT_REVERSE_SORT_APPS = {
            "com.audiocn.kalaok.tv.haier.amlogict866",
            "com.xiami.tv",
            "com.yunos.tv.appstore",
            "com.ali.tv.gamecenter",
            "com.yunos.tvtaobao",
            "com.yunos.tvmgr",
            "com.hrtvbic.usb.mm",
    };

    /**
     * Holds the two virtual package names from above plus six names from
     * DEFAULT_INIT_REVERSE_SORT_APPS, in reverse of that array's order.
     */
    public static final String[] V_APPS ={
            "com.yklauncher.virtual.notificationcenter",
            "com.yunos.tvmgr",
            "com.yunos.tvtaobao",
            "com.yklauncher.virtual.tmall",
            "com.ali.tv.gamecenter",
            "com.yunos.tv.appstore",
            "com.xiami.tv",
            "com.audiocn.kalaok.tv.haier.amlogict866",
    };
}

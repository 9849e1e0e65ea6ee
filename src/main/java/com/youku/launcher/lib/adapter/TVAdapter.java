/*
 * Sets up launcher-wide static settings once at startup through initTVAdapter, which runs three
 * steps in order: debug and server flags, then the pid with image and video defaults, then the
 * settings Intent. All results live in public static fields that the rest of the app reads
 * directly, so those readers only see real values after initTVAdapter has run. isPid compares a
 * string resource against Wireless_pid, so it only gives a meaningful answer after
 * initPidAndSamplesize. The signature helpers read the first signing certificate of the running
 * package and compare its serial number, as a decimal string, with a given value.
 */
package com.youku.launcher.lib.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;

import com.youku.launcher.lib.YoukuTVBaseApplication;
import com.youku.launcher.lib.data.VideoFormat;
import com.youku.logger.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 初始化厂家需要的Intend
 * 1.Intent netWorkSetingIntent 网络设置的页面
 * 2.String Wireless_pid 厂家运行需要的PID
 *
 */
public class TVAdapter {
    public static final String TAG = "TVAdapter";
    /**
     * 优酷pid
     */
    public static final String tv_pid = "65f3c131bb72f5e3";
    public static final String pid_not_adapter_tv = "0dd34e6431923a46";
    /**
     * Stays null until initPidAndSamplesize runs; afterwards it holds either the stored preference
     * or tv_pid.
     */
    public static String Wireless_pid;
    /**
     * 签名相关
     */
    public static final String SIGN_NUMBER = "1273545608";
    /**
     * 是否debug模式
     */
    public static boolean sDebuggable = false;
    /**
     * 是否使用正式服务器
     */
    public static boolean officialServer = false;
    /**
     * Assigned only by initNetworkSetingIntent.
     */
    public static Intent netWorkSetingIntent;
    public static int imageSamplesize = 1;
    //启动时判断是否是不适配机器
    public static boolean needShowDeviceAdapterDialog = false;
    /**
     * 图片取样比例
     */
    public static final String insamplesize = "1";
    /**
     * 默认播放格式
     */
    public static final String default_format = "0";
    /**
     * 默认播放清晰度
     */
    public static final String default_vlevel = "1";
    /**
     * 默认视频格式
     */
    public static VideoFormat defaultVideoFormat;


    /**
     * The order matters: Logger debug mode is set first, so the debug logs in the later steps
     * follow the chosen mode.
     */
    public static void initTVAdapter(Context mContext) {
        // 读取配置
        initManifestData();

        // 判断pid
        initPidAndSamplesize(mContext);

        //设定网路设置的Intent
        initNetworkSetingIntent();
    }

    /**
     * 初始化application属性中读取数据
     * 是否有官方服务器
     * 是否是Debug模式
     */
    public static void initManifestData() {
        // The two flags are always opposite: a debug build uses the non-official server, and a
        // release build uses the official one.
        try {
            // 区分是否debug模式
            if (YoukuTVBaseApplication.isDebug) {
                sDebuggable = true;
                officialServer = false;
            } else {
                sDebuggable = false;
                officialServer = true;
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        // This runs outside the try, so Logger mode is still set from the current sDebuggable even
        // if reading the debug flag throws.
        Logger.setDebugMode(sDebuggable);
        Logger.d(TAG, "sDebuggable=" + sDebuggable);
        Logger.d(TAG, "officialServer=" + officialServer);
    }

    /**
     * 判断签名
     */
    private static boolean isSingIn(Context mContext, String signNumber) {
        // Any failure, such as an unknown package name or an empty signatures array, is swallowed
        // and gives false.
        boolean isSign = false;
        try {
            // 获取packageManager
            PackageManager packageManager = mContext.getPackageManager();

            // 包名，签名是和所在包相关的
            String packageName = mContext.getPackageName();

            // 注意这里第二个参数是获取签名要用GET_SIGNATURES
            PackageInfo packageinfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            // Only the first signer is checked; any further certificates are ignored.
            Signature sign = packageinfo.signatures[0];

            isSign = parseSignature(sign.toByteArray(), signNumber);
        } catch (Exception e) {
        }
        return isSign;
    }

    /**
     * X509Certificate.getSerialNumber returns a BigInteger, and toString renders it in decimal, so
     * SignNumber must be written in decimal, as SIGN_NUMBER is. A CertificateException on
     * malformed bytes gives false.
     */
    private static boolean parseSignature(byte[] signature, String SignNumber) {
        boolean isSign = false;
        try {
            // 证书工厂类，这个类实现了出厂合格证算法的功能
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");

            // 解析证书
            InputStream is = new ByteArrayInputStream(signature);
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(is);

            // 证书序列号
            String pubKey = cert.getSerialNumber().toString();

            if (SignNumber.equals(pubKey)) {
                isSign = true;
            }
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        return isSign;
    }

    /**
     * 判断PID值
     */
    public static void initPidAndSamplesize(Context mContext) {
        // An empty string is the marker for a pid that has never been saved, which is normally the
        // first launch.
        String pid = YoukuTVBaseApplication.getPreferenceString("pid", "");
        Logger.d("RRR", "getPreferenceString pid:" + Wireless_pid);
        if (pid.equals("")) {

            Wireless_pid = tv_pid;
            Logger.d("RRR", "string pid:" + Wireless_pid);
            // Saving the default means later launches take the else branch and reuse the same
            // value.
            YoukuTVBaseApplication.savePreference("pid", Wireless_pid);
        } else {
            Wireless_pid = pid;
        }

        // 设置图片缩放
        imageSamplesize = Integer.parseInt(insamplesize);

        // 设置默认清晰度和视频格式
        int videoType = Integer.parseInt(default_format);
        // The constants parse to fixed values: insamplesize "1" gives imageSamplesize 1, and
        // default_format "0" with default_vlevel "1" gives new VideoFormat(0, 1).
        int videoLevel = Integer.parseInt(default_vlevel);

        defaultVideoFormat = new VideoFormat(videoType, videoLevel);

    }


    public static boolean isPid(Context mContext, int pidR) {
        boolean resultPid = false;

        try {
            // A missing resource id throws inside the try and makes the method return false; a
            // null Wireless_pid also gives false through equals.
            String curpid = mContext.getString(pidR);
            if (curpid.equals(Wireless_pid)) {
                resultPid = true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultPid;
    }

    /**
     *
     * 初始化网路设置的Intent
     */
    public static Intent initNetworkSetingIntent() {
        // ACTION_SETTINGS opens the system's main settings screen. The Intent is both stored in
        // the static field and returned to the caller.
        netWorkSetingIntent = new Intent(Settings.ACTION_SETTINGS);
        return netWorkSetingIntent;
    }

}

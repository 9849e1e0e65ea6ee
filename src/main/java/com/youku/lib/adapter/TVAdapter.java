/*
 * Holds process-wide TV settings in static fields and fills them from the build's debug flag, app
 * preferences and string resources. initTVAdapter runs three initializers in order: the debug and
 * server flags, then the pid, image sample size and default video format, then the settings
 * intent. Fields read before that call keep their defaults: null for the pid, format and intent,
 * and 1 for the sample size. The two switch-off checks reread the stored pid preference and fall
 * back to the tv_pid resource, so unlike isPid they do not depend on initTVAdapter having run.
 */
package com.youku.lib.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.youku.lib.R;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.VideoFormat;
import com.youku.lib.widget.selectdialog.SelectDialog_delay;
import com.youku.logger.utils.Logger;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class TVAdapter {
    public static final String TAG = "TVAdapter";
    /**
     * Null until initPidAndSamplesize builds it from the default_format and default_vlevel
     * resources.
     */
    public static VideoFormat defaultVideoFormat;
    public static final String SIGN_NUMBER = "1273545608";
    public static boolean sDebuggable;
    public static boolean officialServer;
    /**
     * Stays 1 until initPidAndSamplesize overwrites it with the parsed insamplesize resource.
     */
    public static int imageSamplesize = 1;
    public static Intent netWorkSetingIntent;
    /**
     * Null until initPidAndSamplesize sets it; isPid compares against this field, so before then
     * it returns false for every resource id.
     */
    public static String Wireless_pid;

    /**
     * initPidAndSamplesize can throw NumberFormatException from a non-numeric resource, and
     * nothing here catches it, so in that case initNetworkSetingIntent does not run.
     */
    public static void initTVAdapter(Context mContext) {

        initManifestData();
        initPidAndSamplesize(mContext);
        initNetworkSetingIntent();
    }

    /**
     * 获取sDebuggable officialServer 属性
     *
     */
    public static void initManifestData() {
        // sDebuggable : 判断是否为debug模式
        try {
            // The two flags are always set as opposites: a debug build turns officialServer off,
            // and a release build turns it on.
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

        Logger.d(TAG, "sDebuggable=" + sDebuggable);
        Logger.d(TAG, "officialServer=" + officialServer);
    }

    /**
     * Reads the signatures of the app's own package and checks only the first one; any exception,
     * such as an empty signature array, is swallowed and yields false.
     */
    private static boolean isSingIn(Context mContext, String signNumber) {
        boolean result = false;
        String signNumber1 = signNumber;
        PackageInfo pm = null;
        try {
            pm = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature sign = pm.signatures[0];
            result = parseSignature(sign.toByteArray(), signNumber1);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 比较签名证书的序列号与给定值是否一致
     */
    private static boolean parseSignature(byte[] signature, String SignNumber) {
        boolean flag = false;
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(new ByteArrayInputStream(signature));
            // BigInteger.toString is base 10, so a match needs the expected serial written in
            // decimal digits without leading zeros; a certificate that fails to parse leaves the
            // result false.
            String pubKey = cert.getSerialNumber().toString();
            if (SignNumber.equals(pubKey)) {
                flag = true;
            }
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 初始化pid、图片采样率，以及TV的默认清晰度
     *
     */
    public static void initPidAndSamplesize(Context mContext) {

        String sharePID = YoukuTVBaseApplication.getPreferenceString("pid", "");
        Logger.d("RRR", "getPreferenceString pid:" + sharePID);

        // On the first run the tv_pid resource is saved as the preference, and later runs read
        // that saved value, so changing the resource alone no longer changes the pid once it has
        // been stored.
        if (sharePID.equals("")) {
            Wireless_pid = mContext.getString(R.string.tv_pid);
            Logger.d("RRR", "string pid:" + Wireless_pid);
            YoukuTVBaseApplication.savePreference("pid", Wireless_pid);
        } else {
            Wireless_pid = sharePID;
        }

        // Mirrors the pid into the launcher library's adapter so that both classes hold the same
        // value.
        com.youku.launcher.lib.adapter.TVAdapter.Wireless_pid = Wireless_pid;

        // Integer.parseInt is not guarded here; a non-numeric resource throws and leaves
        // defaultVideoFormat unset.
        imageSamplesize = Integer.parseInt(mContext.getString(R.string.insamplesize));

        // 初始化默认清晰度
        int format, vlevel;
        format = Integer.parseInt(mContext.getString(R.string.default_format));
        vlevel = Integer.parseInt(mContext.getString(R.string.default_vlevel));

        // The focus index runs opposite to the level: vlevel 0 gives focus 2, 1 gives 1 and 2
        // gives 0. Any other vlevel leaves the dialog's focus unchanged but is still passed into
        // defaultVideoFormat.
        switch (vlevel) {
            case 0:
                SelectDialog_delay.setDefaultFocus(2);
                break;
            case 1:
                SelectDialog_delay.setDefaultFocus(1);
                break;
            case 2:
                SelectDialog_delay.setDefaultFocus(0);
                break;
        }
        defaultVideoFormat = new VideoFormat(format, vlevel);
    }

    /**
     * 判断指定资源id对应的pid是否为当前的Wireless_pid
     */
    public static boolean isPid(Context mContext, int strPidID) {
        boolean flag =false;
        try {

            // getString throws for an unknown id, and the catch turns that into false, just as a
            // string that differs from Wireless_pid does.
            String strPid = mContext.getString(strPidID);
            if (strPid.equals(Wireless_pid)) {
                return true;
            }
            return flag;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;

    }

    /**
     * pid的多屏开关状态 判断
     */
    public static boolean isDefaultMultiScreenSwitchOff(Context mContext) {
        boolean isInExceptions = false;
        try {
            // Reads the preference directly rather than Wireless_pid, so the result does not
            // depend on initialization order; an empty preference falls back to tv_pid, as in
            // initPidAndSamplesize.
            String sharePID = YoukuTVBaseApplication.getPreferenceString("pid", "");
            Logger.d("RRR", "!!=!! getPreferenceString pid:" + sharePID);

            String pid = sharePID;
            if (pid.equals("")) {
                pid = mContext.getString(R.string.tv_pid);
            }

            // True only when the pid equals one of these seven partner pid resources; any
            // exception while reading them leaves the result false.
            if (mContext.getString(R.string.pid_xiongmao).equals(pid) ||
                    mContext.getString(R.string.pid_haixin).equals(pid) ||
                    mContext.getString(R.string.pid_himedia).equals(pid) ||
                    mContext.getString(R.string.pid_changhong).equals(pid) ||
                    mContext.getString(R.string.pid_weilingkeji).equals(pid) ||
                    mContext.getString(R.string.pid_kangjia).equals(pid) ||
                    mContext.getString(R.string.pid_haier).equals(pid)) {
                isInExceptions = true;
            }
        } catch (Exception e) {
            Logger.d("RRR", "!!=!! isDefaultMultiScreenSwitchOff Exception " + e);
            e.printStackTrace();
        }
        Logger.d("RRR", "!!=!! isDefaultMultiScreenSwitchOff : " + isInExceptions);
        return isInExceptions;
    }

    /**
     * 初始化设置 网络 的 Intent
     */
    public static Intent initNetworkSetingIntent() {
        // The action opens the system's main settings screen; each call builds a new Intent and
        // replaces the stored one.
        netWorkSetingIntent = new Intent("android.settings.SETTINGS");
        return netWorkSetingIntent;

    }

    /**
     * pid的上下键音量控制设置开关状态 判断
     */
    public static boolean isDpadUpDownSetVolumeSwitchOff(Context mContext) {
        boolean isInExceptions = false;
        try {
            String sharePID = YoukuTVBaseApplication.getPreferenceString("pid", "");
            Logger.d("RRR", "!!=!! getPreferenceString pid:" + sharePID);

            String pid = sharePID;
            if (pid.equals("")) {
                pid = mContext.getString(R.string.tv_pid);
            }

            // Same lookup as isDefaultMultiScreenSwitchOff, but checked against four other partner
            // pid resources.
            if (mContext.getString(R.string.pid_chuangweikukai).equals(pid) ||
                    mContext.getString(R.string.pid_chuangweijidinghe).equals(pid) ||
                    mContext.getString(R.string.pid_chuangweipute).equals(pid) ||
                    mContext.getString(R.string.pid_chuangwei).equals(pid)) {
                isInExceptions = true;
            }
        } catch (Exception e) {
            Logger.d("RRR", "!!=!! isDpadUpDownSetVolumeSwitchOff Exception " + e);
            e.printStackTrace();
        }
        Logger.d("RRR", "!!=!! isDpadUpDownSetVolumeSwitchOff : " + isInExceptions);
        return isInExceptions;
    }
}

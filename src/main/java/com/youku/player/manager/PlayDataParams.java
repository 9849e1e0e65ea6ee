/*
 * Holds the parameters sent with playback: identifiers, user agent, vendor, site, client type and
 * app name, filled at construction from the caller's values and device ids, plus mutable playback
 * state such as decode type and language. verificationParams rechecks the required fields before
 * use, and pid is static, so all instances share it.
 */
package com.youku.player.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.youku.YKAnTracker.tool.CommonUnitil;
import com.youku.player.base.logger.LG;
import com.youku.player.entity.PlayerTypes;

import org.openudid.OpenUDID_manager;

/**视频播放时的SDK/Player参数*/
public class PlayDataParams {
	private static final String TAG = "PlayDataParams";
    public static String pid = "YOUR_PARTNER_ID";
    
    /**
     * 视频参数
     */
    public String sessionId = null;
    
    /**
     * 播放器参数
     */
    /** 0:软解, 1:硬解*/
    public int playerCurrentDecodeType = -1;
    public PlayerTypes mPlayerTypes = new PlayerTypes();
    
    /**
     * 语言参数
     */
    public String language = "default";
    public String site = "1";
    public int isChangingLan = 0;//是否正在渲染新语言频繁点击时的判断
    
    /**
     * 基础public参数
     */
    public String appName;
    public String cType;
    public String vendor;
    public String OUID;
    public String GUID;
    public String GDID;
    public String User_Agent;
    public String userId;
    public String mac;
    
    /**
     * 必须第一时间初始化PlayDataParams，确保全局参数完整性。
     * 
     * @param context
     * @param site
     * @param cType
     * @param appName
     */
    public PlayDataParams(Context context, Site site, String cType, String appName) {
        LG.d(TAG, "params site : " + site + " ,cType : " + cType + " ,appName : " + appName);

        // A null or empty appName throws NullPointerException before any field is set.
        if (TextUtils.isEmpty(appName)) {
            throw new NullPointerException("PlayDataParams field appName is null");
        }
        // A null site keeps "1"; a non-null site is replaced below by its getString value. A null
        // or empty cType becomes "30".
        if (site == null) {
            this.site = "1";
        }
        String tmpCType = cType;
        if (cType == null || cType.equals("")) {
            tmpCType = "30";
        }

        this.User_Agent = getUA();
        this.vendor = "Examplevid";

        GUID = CommonUnitil.getGUID(context);
        GDID = CommonUnitil.getGDID(context);
        // Empty unless the OpenUDID manager is already initialized, so building this object too
        // early leaves OUID as "".
        OUID = getOUID();
        sessionId = "";
        if (site != null) {
            this.site = site.getString();
        }
        this.cType = tmpCType;
        this.appName = appName;
    }
    
    
    
    /**
     * 播放参数校验（各参数是否设置）
     */
    public void verificationParams() {
        if (TextUtils.isEmpty(vendor)) {
            throw new NullPointerException("PlayDataParams field vendor is null");
        }
        if (TextUtils.isEmpty(appName)) {
            throw new NullPointerException("PlayDataParams field appName is null");
        }
    }
    
    public static String getOUID(){
       return  OpenUDID_manager.isInitialized() ? OpenUDID_manager.getOpenUDID() : "";
    }
    
    /**
     * 获取播放器的UA信息。
     * 
     * @return
     */
    private String getUA() {
        // Appends the Android release and device model to a fixed prefix, separated by semicolons.
        return "Examplevid SmartTV PlayerSDK;2.0.0.000;Android;" + Build.VERSION.RELEASE + ";" + Build.MODEL;
    }
}

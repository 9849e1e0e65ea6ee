/*
 * Saves a server decode-config reply and a P2P switch as strings, each with its save time joined
 * by a fixed separator, and later reads them back to answer device questions. The getters split
 * the string saved in PlayerSettings, parse the first half into a PlayerDecodeConfig and read one
 * field, such as P2P, HLS v3, H.265, maximum definition, player types per definition or reporting.
 * The getters never look at the timestamp. Only checkSaveUAIsValid and checkSaveP2PIsValid test
 * it, against a timeout chosen by ReleaseConfig. Each getter call reads and parses the saved
 * string again; only the player-support answer is cached, in static fields.
 */
package com.youku.player.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.youku.jni.MediaCodecPlayer;
import com.youku.player.base.api.RequestParam;
import com.youku.player.base.api.exception.ParseException;
import com.youku.player.base.api.exception.PlayerException;
import com.youku.player.base.api.validator.OpenAPIValidator;
import com.youku.player.base.logger.LG;
import com.youku.player.base.parser.JSONParser;
import com.youku.player.entity.PlayerDecodeConfig;
import com.youku.player.entity.PlayerTypes;
import com.youku.player.entity.RequestResult;
import com.youku.player.manager.AppContext;
import com.youku.player.setting.PlayerSettings;
import com.youku.player.setting.ReleaseConfig;

import java.io.IOException;

@SuppressWarnings("rawtypes")
public class PlayerUACheckUtils {

    private static final String TAG = "PlayerUACheckUtils";

    /**
     * 24*60*60*1000 = 86,400,000 ms; this is used only when the official-domain flag is set,
     * otherwise the one-hour 3,600,000 ms test value applies.
     */
    private static final long UA_TIME_OUT = 24 * 60 * 60 * 1000;// 24小时
    private static final long UA_TIME_OUT_TEST = 60 * 60 * 1000;// 测试时间到1小时
    /**
     * If the saved payload itself contains this separator, split yields more than two parts and
     * every reader treats the content as invalid.
     */
    private static final String UA_SPLIT = "_currentSystemTimeSplit_";

    /**
     * Builds "<reply>" + UA_SPLIT + current millis, the exact two-part form that
     * getSavePlayerDecode and checkSaveUAIsValid split apart.
     */
    public static String getSaveUARequest(String requestResult) {

        return requestResult + UA_SPLIT + System.currentTimeMillis();

    }

    /**
     * Never returns null, because each branch assigns a PlayerTypes. Either system-decode flag
     * forces PlayerTypes(0) without reading the saved config.
     */
    public static PlayerTypes getPlayerSaveUA(Context context) {

        PlayerTypes playerTypes = null;

        if (ReleaseConfig.PLAYER_DECODE_TYPE_SYSTEM) {
            LG.d(TAG, "getPlayerSaveUA  System Decode. defalut system player ");
            playerTypes = new PlayerTypes(0);
        } else if (ReleaseConfig.PLAYER_VR_DECODE_TYPE_SYSTEM) {
            LG.d(TAG, "getPlayerSaveUA  System Decode. vr system player ");
            playerTypes = new PlayerTypes(0);
        } else {

            // Stale content is still used here, because getSavePlayerDecode does not check the
            // save time.
            PlayerDecodeConfig playerDecodeConfig = getSavePlayerDecode(context);

            if (null != playerDecodeConfig && null != playerDecodeConfig.player_types) {

                playerTypes = playerDecodeConfig.player_types;

            } else {

                LG.d(TAG, "getPlayerSaveUA  defalut system player ");
                playerTypes = new PlayerTypes(0);
            }
        }

        return playerTypes;
    }

    @SuppressWarnings("unchecked")
    public static PlayerDecodeConfig getSavePlayerDecode(Context context) {

        PlayerDecodeConfig playerDecodeConfig = null;

        if (context == null) {
            LG.d(TAG, "getSavePlayerDecode context is null. ");
            return playerDecodeConfig;
        }

        // Only the parser of this RequestParam is used below, to turn the JSON into a
        // RequestResult.
        RequestParam<RequestResult<PlayerDecodeConfig>> requestParam = new RequestParam<RequestResult<PlayerDecodeConfig>>(new JSONParser(RequestResult.class),
                new OpenAPIValidator(), true);

        String saveUAContent = PlayerSettings.getPlayerUA(context);

        if (TextUtils.isEmpty(saveUAContent)) {
            LG.d(TAG, "getSavePlayerDecode saveUAContent is null. ");
            return playerDecodeConfig;
        }

        if (!saveUAContent.contains(UA_SPLIT)) {
            LG.d(TAG, "getSavePlayerDecode saveUAContent no SPLIT. ");
            return playerDecodeConfig;
        }

        // split takes a regex, but the separator has no metacharacters, so it matches literally.
        // Trailing empty parts are dropped, so "reply" + UA_SPLIT with no time gives length 1 and
        // fails the check below.
        String[] saveUA = saveUAContent.split(UA_SPLIT);

        if (null != saveUA && saveUA.length == 2) {

            String saveUAStr = saveUA[0];

            if (TextUtils.isEmpty(saveUAStr)) {
                LG.d(TAG, "getSavePlayerDecode saveUAStr is null. is not valid.");
                return playerDecodeConfig;
            }

            try {
                RequestResult<PlayerDecodeConfig> result = JSONUtil.consume(requestParam.parser, saveUAStr);
                playerDecodeConfig = result.getResult( PlayerDecodeConfig.class);
                // The config is returned only when player_types is present; otherwise control
                // falls through and null is returned, the same as a parse failure.
                if (null != playerDecodeConfig && null != playerDecodeConfig.player_types)
                    return playerDecodeConfig;
            } catch (PlayerException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Reached after any caught exception or when the parsed config lacks player_types.
            LG.d(TAG, "getSavePlayerDecode saveUAContent parser exception. ");
            playerDecodeConfig = null;
        } else {
            LG.d(TAG, "getSavePlayerDecode saveUA is null. ");
        }

        return playerDecodeConfig;
    }

    /**
     * Tests only the format and age of the saved reply, not whether it parses. It returns true
     * when both halves are non-empty and the age is within the timeout.
     */
    public static boolean checkSaveUAIsValid(Context context) {

        if (context == null) {
            LG.d(TAG, "checkSaveUAIsValid context is null. is not valid.");
            return false;
        }



        String saveUAContent = PlayerSettings.getPlayerUA(context);

        if (TextUtils.isEmpty(saveUAContent)) {
            LG.d(TAG, "checkSaveUAIsValid saveUAContent is null. is not valid.");
            return false;
        }

        String[] saveUA = saveUAContent.split(UA_SPLIT);

        if (null != saveUA && saveUA.length == 2) {

            String saveUAStr = saveUA[0];
            String saveUATime = saveUA[1];

            if (TextUtils.isEmpty(saveUAStr)) {
                LG.d(TAG, "checkSaveUAIsValid saveUAStr is null. is not valid.");
                return false;
            }

            if (TextUtils.isEmpty(saveUATime)) {
                LG.d(TAG, "checkSaveUAIsValid saveUATime is null. is not valid.");
                return false;
            }

            long nSaveUATime = 0;

            try {
                // On a NumberFormatException the time stays 0, so the age equals the current epoch
                // millis, far above either timeout, and the result is false.
                nSaveUATime = Long.parseLong(saveUATime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            long TimeOut = UA_TIME_OUT_TEST;

            if (ReleaseConfig.PLAYER_SDK_CORE_OFFICIAL_DOMAIN) {// 线上线上的时间点
                TimeOut = UA_TIME_OUT;
            }

            // Math.abs also expires a time in the future. Example with the test timeout: saved
            // 1,000,000, now 4,700,000, difference 3,700,000 > 3,600,000, so the content is
            // invalid.
            if (Math.abs(System.currentTimeMillis() - nSaveUATime) > TimeOut) {
                LG.d(TAG, "checkSaveUAIsValid time out. is not valid.");
                return false;
            }
            LG.d(TAG, "checkSaveUAIsValid saveContent is valid.");
            return true;
        }

        LG.d(TAG, "checkSaveUAIsValid saveUA error. is not valid.");
        return false;

    }



    /**
     * True only when the saved config exists and its p2p field is exactly 1; any other value, or
     * no config, gives false.
     */
    public static boolean isOpenP2PDevice(Context context) {

        PlayerDecodeConfig playerDecodeConfig = getSavePlayerDecode(context);
        boolean isOpen = false;

        if (playerDecodeConfig == null) {
            return isOpen;
        }

        isOpen = (playerDecodeConfig.p2p == 1) ? true : false;

        LG.d(TAG, "isOpenP2PDevice isOpen : " + isOpen);

        return isOpen;
    }

    /**
     * The initial true is always overwritten: the result is hls_v3 == 1, or false when there is no
     * config.
     */
    public static boolean isSupportHLS_V3_Device(Context context) {

        PlayerDecodeConfig playerDecodeConfig = getSavePlayerDecode(context);
        boolean isSupport = true;
        if (playerDecodeConfig != null) {
            isSupport = (playerDecodeConfig.hls_v3 == 1) ? true : false;
            LG.d(TAG, "isSupportHLS_V3_Device isSupport : " + isSupport);
        } else {
            isSupport = false;
            LG.d(TAG, "isSupportHLS_V3_Device default false : ");
        }
        return isSupport;
    }

    /**
     * Needs both the config's h265 flag equal to 1 and MediaCodecPlayer.supportHEVCDecoder(). The
     * flag set on a device without that decoder returns false, and no config also returns false.
     */
    public static boolean isSupportH265Device(Context context) {
        PlayerDecodeConfig playerDecodeConfig = getSavePlayerDecode(context);
        boolean isSupport = true;
        boolean isRealSupport = false;
        if (playerDecodeConfig != null) {
            isSupport = (playerDecodeConfig.h265 == 1) ? true : false;
            if (isSupport) {

                isRealSupport = MediaCodecPlayer.supportHEVCDecoder();
                LG.d(TAG, "isSupportH265Device isRealSupport : " + isRealSupport);
                return isRealSupport;
            } else {
                LG.d(TAG, "isSupportH265Device isSupport : " + isSupport);
                return isSupport;
            }

        } else {
            LG.d(TAG, "isSupportH265Device default false : ");

        }
        return isRealSupport;
    }


    /**
     * Defaults to 3 when no config is saved; otherwise the resolution field is returned as is,
     * with no range check.
     */
    public static int isSupportMaxDefinition(Context context) {

        PlayerDecodeConfig playerDecodeConfig = getSavePlayerDecode(context);

        int definition = 3;

        if (playerDecodeConfig != null) {
            LG.d(TAG, "isSupportMaxDefinition : " + playerDecodeConfig.resolution);
            definition = playerDecodeConfig.resolution;

        }

        return definition;
    }

    /**
     * Maps the maximum definition to a format list, for example 2 gives "1,5,6,7" and 0 gives
     * "5,6". Any value outside 0..4 keeps the initial "1,5,6,7,8", the same as 3.
     */
    public static String isSupportMaxDefinitionFormat(Context context) {

        int maxDef = isSupportMaxDefinition(context);

        String formatStr = "1,5,6,7,8";
        if (maxDef == 4) {
            formatStr = "1,5,6,7,8,9";
        } else if (maxDef == 3) {
            formatStr = "1,5,6,7,8";
        } else if (maxDef == 2) {
            formatStr = "1,5,6,7";
        } else if (maxDef == 1) {
            formatStr = "1,5,6";
        } else if (maxDef == 0) {
            formatStr = "5,6";
        }
        LG.d(TAG, "isSupportMaxDefinitionFormat formatStr : " + formatStr);
        return formatStr;
    }

    /**
     * Cached result of the first support check. It is kept until the public init flag below is set
     * back to false, which makes the next call recompute it.
     */
    private static boolean isSupportYoukuPlayerMask = false;
    public static boolean isSupportYoukuPlayerInit = false;
    public static boolean isSupportYoukuPlayer(Context context){

        if (!isSupportYoukuPlayerInit){
            // The flag is set before computing, so later calls return the cached value even if the
            // saved config changes.
            isSupportYoukuPlayerInit = true;

            isSupportYoukuPlayerMask = isSupportYoukuPlayerAction(context);

        }

        return isSupportYoukuPlayerMask;
    }

    /**
     * Picks the player-types field that matches the preferred definition: 1 flvhd, 2 hd, 3 hd2, 4
     * hd3, 5 h265, any other value hd2. Any non-zero value counts as supported.
     */
    private static boolean isSupportYoukuPlayerAction(Context context) {

        PlayerTypes playerTypes = getPlayerSaveUA(context);
        boolean isSupport = true;

        if (playerTypes == null) {

            isSupport = false;

            LG.d(TAG, "isSupportYoukuPlayer false.");

            return isSupport;
        }

        int currentDefinition = PlayerSettings.getPreferDefinition();

        LG.d(TAG, "isSupportYoukuPlayer currentDefinition  : " + currentDefinition);

        switch (currentDefinition) {

            case 1:
                isSupport = (playerTypes.flvhd != 0) ? true : false;
                break;
            case 2:
                isSupport = (playerTypes.hd != 0) ? true : false;

                break;
            case 3:
                isSupport = (playerTypes.hd2 != 0) ? true : false;
                break;
            case 4:
                isSupport = (playerTypes.hd3 != 0) ? true : false;
                break;
            case 5:
                isSupport = (playerTypes.h265 != 0) ? true : false;
                break;
            default:
                isSupport = (playerTypes.hd2 != 0) ? true : false;
                break;
        }

        return isSupport;
    }
    
    /**
     * Uses the same definition-to-field mapping as the support check but requires the value to be
     * exactly 2. Example: with definition 3 and hd2 = 1, the support check is true and this one is
     * false.
     */
    public static boolean isYoukuPlayer4Stagefright(Context context) {

        PlayerTypes playerTypes = getPlayerSaveUA(context);
        boolean isSupport = true;

        if (playerTypes == null) {

            isSupport = false;

            LG.d(TAG, "isYoukuPlayer4Stagefright false.");

            return isSupport;
        }

        int currentDefinition = PlayerSettings.getPreferDefinition();

        LG.d(TAG, "isYoukuPlayer4Stagefright currentDefinition  : " + currentDefinition);

        switch (currentDefinition) {

            case 1:
                isSupport = (playerTypes.flvhd == 2) ? true : false;
                break;
            case 2:
                isSupport = (playerTypes.hd == 2) ? true : false;

                break;
            case 3:
                isSupport = (playerTypes.hd2 == 2) ? true : false;
                break;
            case 4:
                isSupport = (playerTypes.hd3 == 2) ? true : false;
                break;
            case 5:
                isSupport = (playerTypes.h265 == 2) ? true : false;
                break;
            default:
                isSupport = (playerTypes.hd2 == 2) ? true : false;
                break;
        }

        return isSupport;
    }

    // ---------------- p2p switch -------------------

    private static final long UA_TIME_OUT_P2P = 6 * 60 * 60 * 1000;// 6小时

    /**
     * Same format and age test as checkSaveUAIsValid, but on the saved P2P switch. The production
     * timeout here is 6*60*60*1000 = 21,600,000 ms.
     */
    public static boolean checkSaveP2PIsValid(Context context) {

        if (context == null) {
            LG.d(TAG, "checkSaveP2PIsValid context is null. is not valid.");
            return false;
        }

        String saveP2PContent = PlayerSettings.getPlayP2PSwitch(context);

        if (TextUtils.isEmpty(saveP2PContent)) {
            LG.d(TAG, "checkSaveP2PIsValid saveUAContent is null. is not valid.");
            return false;
        }

        String[] saveUA = saveP2PContent.split(UA_SPLIT);

        if (null != saveUA && saveUA.length == 2) {

            String saveUAStr = saveUA[0];
            String saveUATime = saveUA[1];

            if (TextUtils.isEmpty(saveUAStr)) {
                LG.d(TAG, "checkSaveP2PIsValid saveUAStr is null. is not valid.");
                return false;
            }

            if (TextUtils.isEmpty(saveUATime)) {
                LG.d(TAG, "checkSaveP2PIsValid saveUATime is null. is not valid.");
                return false;
            }

            long nSaveUATime = 0;

            try {
                nSaveUATime = Long.parseLong(saveUATime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            long TimeOut = UA_TIME_OUT_TEST;

            if (ReleaseConfig.PLAYER_SDK_CORE_OFFICIAL_DOMAIN) {// 线上线上的时间点
                TimeOut = UA_TIME_OUT_P2P;
            }

            if (Math.abs(System.currentTimeMillis() - nSaveUATime) > TimeOut) {
                LG.d(TAG, "checkSaveP2PIsValid time out. is not valid.");
                return false;
            }
            LG.d(TAG, "checkSaveP2PIsValid saveContent is valid.");
            return true;
        }

        LG.d(TAG, "checkSaveP2PIsValid saveUA error. is not valid.");
        return false;

    }

    /**
     * Reads the same P2P switch string but ignores its timestamp; freshness has to be checked
     * separately with checkSaveP2PIsValid. It returns true only when the first half is exactly
     * "1".
     */
    public static boolean checkP2PSwitch(Context context) {

        if (context == null) {
            LG.d(TAG, "checkSaveP2PIsValid context is null. is not valid.");
            return false;
        }

        String saveP2PContent = PlayerSettings.getPlayP2PSwitch(context);

        if (TextUtils.isEmpty(saveP2PContent)) {
            LG.d(TAG, "checkSaveP2PIsValid saveUAContent is null. is not valid.");
            return false;
        }

        String[] saveUA = saveP2PContent.split(UA_SPLIT);

        if (null != saveUA && saveUA.length == 2) {

            String saveUAStr = saveUA[0];

            if (TextUtils.isEmpty(saveUAStr)) {
                LG.d(TAG, "checkSaveP2PIsValid saveUAStr is null. is not valid.");
                return false;
            }

            if ("1".equals(saveUAStr)) {
                LG.d(TAG, "checkSaveP2PIsValid switch is open.");
                return true;
            } else {
                LG.d(TAG, "checkSaveP2PIsValid switch is close.");
                return false;
            }

        }

        LG.d(TAG, "checkSaveP2PIsValid saveUA error. is not valid.");
        return false;

    }

    /**
     * Produces "1" or "0" + UA_SPLIT + current millis, the form that both P2P readers above split.
     */
    public static String P2PSaveContent(boolean isOpen) {

        if (isOpen) {
            return "1" + UA_SPLIT + System.currentTimeMillis();
        } else {
            return "0" + UA_SPLIT + System.currentTimeMillis();
        }
    }

    /**
     * Returns the config's enable field, or false when no config is saved or it fails to parse.
     */
    public static boolean isSupportAppSend(Context context) {

        PlayerDecodeConfig playerDecodeConfig = getSavePlayerDecode(context);
        boolean isSupport = false;
        if (playerDecodeConfig != null) {
            isSupport = playerDecodeConfig.enable;
            LG.d(TAG, "isSupportApp config.enable : " + isSupport);

        } else {
            LG.d(TAG, "isSupportApp default false : ");
        }
        return isSupport;
    }

    /**
     * Returns report_period from the saved config, or 48 when there is none.
     */
    public static int getSupportAppSendTimer(Context context) {

        PlayerDecodeConfig playerDecodeConfig = getSavePlayerDecode(context);
        int def = 48;
        if (playerDecodeConfig != null) {
            LG.d(TAG, "getSupportAppSendTimer time : " + playerDecodeConfig.report_period);
            def = playerDecodeConfig.report_period;

        } else {
            LG.d(TAG, "getSupportAppTimer default : ");
        }
        return def;
    }

    /**
     * System decode counts as a P2P device without reading the config; the result also needs the
     * VOD accelerator flag from P2PAcceleraterUtils.
     */
    public static boolean isStartP2PVod() {
        boolean isP2PDevice = false;
        if(ReleaseConfig.PLAYER_DECODE_TYPE_SYSTEM) {
            isP2PDevice = true;
        }else{
            isP2PDevice = PlayerUACheckUtils.isOpenP2PDevice(AppContext.getContext());
        }

        return P2PAcceleraterUtils.getP2PAccVodIsStart() && isP2PDevice;
    }
    
    /**
     * Gives exactly the VOD P2P answer, so preload follows the same device and accelerator
     * conditions.
     */
    public static boolean isStartPreload() {
        return isStartP2PVod();
    }

    /**
     * Same device rule as the VOD check, combined with the live accelerator flag instead.
     */
    public static boolean isStartP2PLive() {
        boolean isP2PDevice = false;
        if(ReleaseConfig.PLAYER_DECODE_TYPE_SYSTEM) {
            isP2PDevice = true;
        }else{
            isP2PDevice = PlayerUACheckUtils.isOpenP2PDevice(AppContext.getContext());
        }

        return P2PAcceleraterUtils.getP2PAccLiveIsStart() && isP2PDevice;
    }
}

/*
 * Resolves per-device behaviour through the branch-protocol HookManager. Each static method looks
 * up the branch configured for one hook name in the protocol's hooks map, runs the matching hook
 * class through excute, and casts the returned object to the type the caller needs. When the map
 * has no entry, the default branch runs instead. Any exception from the lookup, the call or the
 * cast triggers a second attempt on the default branch, and if that also fails, a method with a
 * result returns the preset value of its local variable. The methods share no state; each fetches
 * the HookManager instance from the given Application.
 */
package com.youku.lib.protocol;

import android.app.Application;
import android.content.Intent;

import com.youku.branchprotocol.HookManager;
import com.youku.lib.protocol.hooktype.ClientProvideMessageHook;
import com.youku.lib.protocol.hooktype.ClientTelHook;
import com.youku.lib.protocol.hooktype.MemberFilterURLParamsHook;
import com.youku.lib.protocol.hooktype.PlayerRelatedDataHook;
import com.youku.lib.protocol.hooktype.SettingIntentHook;
import com.youku.lib.protocol.hooktype.Switch3DHook;
import com.youku.lib.protocol.hooktype.VideoFormat4PlayUrlHook;
import com.youku.lib.protocol.hooktype.WetherSaveVersionToSystemHook;
import com.youku.lib.protocol.hooktype.WetherSendStickyIntentHook;
import com.youku.lib.switch3d.Switch3D;
import com.youku.logger.utils.Logger;

public class BranchHookManager {

    /**
     * Tag for the missing-branch debug messages; the last two methods log failures through
     * Logger.e without it.
     */
    private static final String TAG = BranchHookManager.class.getSimpleName();

    //获取系统设置跳转intent hook
    public static Intent executeSettingHook(Application application){
        // Returned as null if both attempts throw or the hook itself yields null.
        Intent mIntent = null;
        HookManager hookManager = HookManager.getInstance(application);
        String hostType = "";
        try{
            // If the configured branch throws, the catch block runs the default branch; on the
            // else path a throwing default branch is therefore tried twice.
            hostType = hookManager.getProtocol().hooks.get(HookName.SETTINGINTENT);
            if(hostType != null){
                // Passes null as the last argument, whereas the CLIENT_TEL and
                // CLIENT_PROVIDE_MESSAGE calls pass the Application there.
                mIntent = (Intent)hookManager.excute(SettingIntentHook.class,HookName.SETTINGINTENT,hostType,null,null);
            }else{
                Logger.d(TAG,"can not find " + HookName.SETTINGINTENT + " hookType." + "so use defaule hook");
                mIntent = (Intent)hookManager.excute(SettingIntentHook.class,HookName.SETTINGINTENT,HookBranch.DEFAULT,null,null);
            }
        }catch(Exception e){
            e.printStackTrace();
            try{
                mIntent = (Intent)hookManager.excute(SettingIntentHook.class,HookName.SETTINGINTENT,HookBranch.DEFAULT,null,null);
            }catch(Exception e1){
                e1.printStackTrace();
            }
        }
        return mIntent;
    }

    //过滤播放地址HookType
    public static int executeMemberFilterUrlParamsHook(Application application){
        HookManager hookManager = HookManager.getInstance(application);
        String hostType = "";
        // Returned when both attempts fail, including when the hook returns null: unboxing a null
        // Integer throws NullPointerException, which is caught like any other failure.
        int filterType = 1;
        try{
            hostType = hookManager.getProtocol().hooks.get(HookName.MEMBER_FILTER_URL_PARAMS);
            if(hostType != null){
                // The cast to Integer followed by unboxing into an int sends a null or non-Integer
                // result to the catch block, which retries the default branch.
                filterType = (Integer)hookManager.excute(MemberFilterURLParamsHook.class,HookName.MEMBER_FILTER_URL_PARAMS,hostType,null,null);
            }else{
                Logger.d(TAG,"can not find " + HookName.MEMBER_FILTER_URL_PARAMS + " hookType." + "so use defaule hook");
                filterType = (Integer)hookManager.excute(MemberFilterURLParamsHook.class,HookName.MEMBER_FILTER_URL_PARAMS,HookBranch.DEFAULT,null,null);
            }
        }catch(Exception e){
            e.printStackTrace();
            try{
                filterType = (Integer)hookManager.excute(MemberFilterURLParamsHook.class,HookName.MEMBER_FILTER_URL_PARAMS,HookBranch.DEFAULT,null,null);
            }catch(Exception e1){
                e1.printStackTrace();
            }
        }
        return filterType;
    }

    public static String executeCilentTelHook(Application application){
        HookManager hookManager = HookManager.getInstance(application);
        String hostType = "";
        // Returned as an empty string when neither attempt succeeds; a null from the hook passes
        // through as null, since casting null to String does not throw.
        String tel = "";
        try{
            hostType = hookManager.getProtocol().hooks.get(HookName.CLIENT_TEL);
            if(hostType != null){
                // Unlike most hooks here, this one receives the Application as the last argument
                // of excute.
                tel = (String)hookManager.excute(ClientTelHook.class,HookName.CLIENT_TEL,hostType,null,application);
            }else{
                Logger.d(TAG,"can not find " + HookName.CLIENT_TEL + " hookType." + "so use defaule hook");
                tel = (String)hookManager.excute(ClientTelHook.class,HookName.CLIENT_TEL,HookBranch.DEFAULT,null,application);
            }
        }catch(Exception e){
            e.printStackTrace();
            try{
                tel = (String)hookManager.excute(ClientTelHook.class,HookName.CLIENT_TEL,HookBranch.DEFAULT,null,application);
            }catch(Exception e1){
                e1.printStackTrace();
            }
        }
        return tel;
    }

    public static String executeClientProvideMessageHook(Application application){
        HookManager hookManager = HookManager.getInstance(application);
        String hostType = "";
        // Same fallback rules as the telephone hook: empty string when both attempts throw, null
        // passed through unchanged.
        String provideMsg = "";
        try{
            hostType = hookManager.getProtocol().hooks.get(HookName.CLIENT_PROVIDE_MESSAGE);
            if(hostType != null){
                provideMsg = (String)hookManager.excute(ClientProvideMessageHook.class,HookName.CLIENT_PROVIDE_MESSAGE,hostType,null,application);
            }else{
                Logger.d(TAG,"can not find " + HookName.CLIENT_PROVIDE_MESSAGE + " hookType." + "so use defaule hook");
                provideMsg = (String)hookManager.excute(ClientProvideMessageHook.class,HookName.CLIENT_PROVIDE_MESSAGE,HookBranch.DEFAULT,null,application);
            }
        }catch(Exception e){
            e.printStackTrace();
            try{
                provideMsg = (String)hookManager.excute(ClientProvideMessageHook.class,HookName.CLIENT_PROVIDE_MESSAGE,HookBranch.DEFAULT,null,application);
            }catch(Exception e1){
                e1.printStackTrace();
            }
        }
        return provideMsg;
    }
    public static boolean executeWetherSendStickyIntentHook(Application application){
        HookManager hookManager = HookManager.getInstance(application);
        String hostType = "";
        // Returned when both attempts fail; a null Boolean from the hook makes the unboxing throw,
        // so it also ends here unless the default retry returns a value.
        boolean wetherSend = false;
        try{
            hostType = hookManager.getProtocol().hooks.get(HookName.WETHER_SNED_STICKY_INTENT);
            if(hostType != null){
                wetherSend = (Boolean)hookManager.excute(WetherSendStickyIntentHook.class,HookName.WETHER_SNED_STICKY_INTENT,hostType,null,null);
            }else{
                Logger.d(TAG,"can not find " + HookName.WETHER_SNED_STICKY_INTENT + " hookType." + "so use defaule hook");
                wetherSend = (Boolean)hookManager.excute(WetherSendStickyIntentHook.class,HookName.WETHER_SNED_STICKY_INTENT,HookBranch.DEFAULT,null,null);
            }
        }catch(Exception e){
            e.printStackTrace();
            try{
                wetherSend = (Boolean)hookManager.excute(WetherSendStickyIntentHook.class,HookName.WETHER_SNED_STICKY_INTENT,HookBranch.DEFAULT,null,null);
            }catch(Exception e1){
                e1.printStackTrace();
            }
        }
        return wetherSend;
    }

    public static Switch3D executeSwitch3D(Application application){
        HookManager hookManager = HookManager.getInstance(application);
        String hostType = "";
        // Returned as null if both attempts throw or the hook returns null.
        Switch3D mSwitch3D = null;
        try{
            hostType = hookManager.getProtocol().hooks.get(HookName.SWITCH_3D);
            if(hostType != null){
                mSwitch3D = (Switch3D)hookManager.excute(Switch3DHook.class,HookName.SWITCH_3D,hostType,null,null);
            }else{
                Logger.d(TAG,"can not find " + HookName.SWITCH_3D + " hookType." + "so use defaule hook");
                mSwitch3D = (Switch3D)hookManager.excute(Switch3DHook.class,HookName.SWITCH_3D,HookBranch.DEFAULT,null,null);
            }
        }catch(Exception e){
            e.printStackTrace();
            try{
                mSwitch3D = (Switch3D)hookManager.excute(Switch3DHook.class,HookName.SWITCH_3D,HookBranch.DEFAULT,null,null);
            }catch(Exception e1){
                e1.printStackTrace();
            }
        }
        return mSwitch3D;
    }

    /**
     * Runs the hook only for its effect; the result of excute is discarded, so no cast can fail
     * and only exceptions from the lookup or the hook lead to the default retry.
     */
    public static void executeWetherSaveVersionToSystemHook(Application application){
        HookManager hookManager = HookManager.getInstance(application);
        String hostType = "";
        try{
            hostType = hookManager.getProtocol().hooks.get(HookName.SAVE_VERSION_TO_SYSTEM);
            if(hostType != null){
                hookManager.excute(WetherSaveVersionToSystemHook.class,HookName.SAVE_VERSION_TO_SYSTEM,hostType,null,null);
            }else{
                Logger.d(TAG,"can not find " + HookName.SAVE_VERSION_TO_SYSTEM + " hookType." + "so use defaule hook");
                hookManager.excute(WetherSaveVersionToSystemHook.class,HookName.SAVE_VERSION_TO_SYSTEM,HookBranch.DEFAULT,null,null);
            }
        }catch(Exception e){
            e.printStackTrace();
            try{
                hookManager.excute(WetherSaveVersionToSystemHook.class,HookName.SAVE_VERSION_TO_SYSTEM,HookBranch.DEFAULT,null,null);
            }catch(Exception e1){
                e1.printStackTrace();
            }
        }
    }
    
	/**
	 * Folds the missing-branch case into a single excute call by substituting DEFAULT, so no debug
	 * message is logged. If that call throws, the default branch runs again in the catch block.
	 * Returns an empty string when both attempts throw, and null if the hook returns null.
	 */
	public static String executeVideoFormat4PlayUrlHook(Application application){
		String result = "";
		HookManager hookManager = HookManager.getInstance(application);
		try{
		    String hostType = hookManager.getProtocol().hooks.get(HookName.VIDEO_FORMAT_4_PLAY_URL);
		    if(hostType == null){
		        hostType = HookBranch.DEFAULT;
		    }
            result = (String)hookManager.excute(VideoFormat4PlayUrlHook.class, HookName.VIDEO_FORMAT_4_PLAY_URL, hostType, null, null);
		}catch(Exception e){
		    Logger.e("executeVideoFormat4PlayUrlHook e:"+ e);
		    try{
		        result = (String)hookManager.excute(VideoFormat4PlayUrlHook.class, HookName.VIDEO_FORMAT_4_PLAY_URL, HookBranch.DEFAULT, null, null);
		    }catch(Exception e1){
		        Logger.e("executeVideoFormat4PlayUrlHook e1:"+ e1);
		    }
		}
		return result;
	}
	
    public static boolean executePlayerRelatedDataHook(Application application){
        // Returned when both attempts fail. A null from the hook makes the unboxing throw, which
        // triggers the default retry; if that also returns null, true is kept.
        boolean result = true;
        HookManager hookManager = HookManager.getInstance(application);
        try{
            String hostType = hookManager.getProtocol().hooks.get(HookName.PLAYER_RELATED_DATA);
            if(hostType == null){
                hostType = HookBranch.DEFAULT;
            }
            result = (Boolean)hookManager.excute(PlayerRelatedDataHook.class, HookName.PLAYER_RELATED_DATA, hostType, null, null);
        }catch(Exception e){
            Logger.e("executePlayerRelatedDataHook e:"+ e);
            try{
                result = (Boolean)hookManager.excute(PlayerRelatedDataHook.class, HookName.PLAYER_RELATED_DATA, HookBranch.DEFAULT, null, null);
            }catch(Exception e1){
                Logger.e("executePlayerRelatedDataHook e1:"+ e1);
            }
        }
        return result;
    }
  
}

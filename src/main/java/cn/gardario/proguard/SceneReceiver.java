/*
 * Broadcast receiver that unpacks scene-enter and scene-exit intents and hands their extras to the
 * owner's SceneListener.
 */
package cn.gardario.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.gardario.common.util.LogUtil;

/**
 * 全语音场景接收器
 *
 */
class SceneReceiver extends BroadcastReceiver{
    final FullVoiceBroadcast owner;

    SceneReceiver(FullVoiceBroadcast fullvoicebroadcast)
    {
        super();
        owner = fullvoicebroadcast;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtil.d("FullVoiceBroadcast", "action :" + action);
		if("cn.gardario.vui.fullvoice.scene.in".equals(action)){
			// getExtras returns null for an intent without extras, so both actions expect their
			// extra to be present.
			Bundle bundle = intent.getExtras();
			String fullVoiceData = bundle.getString("fullVoiceData");
			if(null != owner.listener){
				owner.listener.onSceneIn(fullVoiceData);
			}
		}else if("cn.gardario.vui.fullvoice.scene.exit".equals(action)){
			Bundle bundle = intent.getExtras();
			String sceneUdid = bundle.getString("sceneUdid");
			if(null != owner.listener){
				owner.listener.onSceneExit(sceneUdid);
			}
		}
		try {
			// Runs for every received intent and stops an ordered broadcast from reaching
			// lower-priority receivers; a failure is only printed.
			abortBroadcast();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

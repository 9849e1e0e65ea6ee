/*
 * Wraps a Context for broadcast mode. It registers a receiver for scene-enter and scene-exit
 * actions, which forwards them to the given SceneListener, and it sends scene results out as
 * ordered broadcasts. registerReceiver and unregisterReceiver must be paired, since the one
 * receiver is created together with this object.
 */
package cn.gardario.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConstants;

/**
 * 全语音广播工具
 */
public class FullVoiceBroadcast {
	private Context context;
	private IntentFilter intentFilter;
	SceneListener listener;
	private BroadcastReceiver receiver = new SceneReceiver(this);
	
	public FullVoiceBroadcast(Context context, SceneListener listener){
		LogUtil.d("FullVoiceBroadcast", "FullVoiceBroadcastReceiver");
		this.context = context;
		this.listener = listener;
	}
	
	public void registerReceiver(){
		LogUtil.d("FullVoiceBroadcast", "registerReceiver");
		intentFilter = new IntentFilter();
		intentFilter.addAction("cn.gardario.vui.fullvoice.scene.in");
		intentFilter.addAction("cn.gardario.vui.fullvoice.scene.exit");
		intentFilter.addCategory(PreferenceConstants.INTENT_CATEGORY);
		// Only intents that carry one of the two actions and also this category reach the
		// receiver.
		this.context.registerReceiver(this.receiver, intentFilter);
		
	}
	
	public void unregisterReceiver(){
		LogUtil.d("FullVoiceBroadcast", "unregisterReceiver");
		this.context.unregisterReceiver(receiver);
	}
	
	public void sendMessage(String message, String fullVoiceProtocal){
		LogUtil.d("FullVoiceBroadcast", "message : " + message + "protocal : " + fullVoiceProtocal);
		// 全语音控制广播
		Bundle fullBundle = new Bundle();
		fullBundle.putString("fullVoiceProtocol", fullVoiceProtocal);
		Intent fullIntent = new Intent(message);
		fullIntent.addCategory(PreferenceConstants.INTENT_CATEGORY);
		fullIntent.putExtras(fullBundle);
		// The action is the message string, and the protocol travels under the fullVoiceProtocol
		// extra; sending it ordered lets a receiver abort it.
		this.context.sendOrderedBroadcast(fullIntent, null);
	}
}

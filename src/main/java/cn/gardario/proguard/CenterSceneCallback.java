/*
 * Relays scene results from the center to the outside and chooses the channel by the owner's
 * messageType. BROADCAST sends an ordered broadcast, AIDL calls the listener, and any other value
 * sends nothing.
 */
package cn.gardario.proguard;

/**
 * 全语音场景结果回调
 *
 */
class CenterSceneCallback implements SceneCallback{
    final FullVoiceCenter owner;

    CenterSceneCallback(FullVoiceCenter fullvoicecenter)
    {
        super();
    	owner = fullvoicecenter;
    }
	@Override
	public void onSceneReset() {
		
	}
	
	@Override
	public void onSceneProtocol(String protocol){
		if(owner.messageType.equals("BROADCAST")){
			owner.broadcast.sendMessage("cn.gardario.vui.fullvoice.scene.callback", protocol);
		}else if(owner.messageType.equals("AIDL")){
			// Needs owner.listener set beforehand through the operator's setFullVoiceListener.
			owner.listener.onSceneProtocol(protocol);
		}
	}
	
	@Override
	public void onSceneCommandDone(String sceneUdid){
		if(owner.messageType.equals("BROADCAST")){
			owner.broadcast.sendMessage("cn.gardario.vui.fullvoice.scene.done", sceneUdid);
		}else if(owner.messageType.equals("AIDL")){
			owner.listener.onSceneCommandDone(sceneUdid);
		}
	}

}

package cn.gardario.proguard;

/**
 * 全语音场景监听器
 *
 */
public interface SceneListener {
	
	/**
	 * 进入场景通知
	 * @param fullVoiceData 场景协议
	 */
	void onSceneIn(String fullVoiceData);
	
	/**
	 * 退出场景通知
	 * @param sceneUdid 场景ID
	 */
	void onSceneExit(String sceneUdid);
}

/*
 * Outbound results of the center: protocols built from voice input and finished scene commands.
 */
package cn.gardario.proguard;

/**
 * 全语音场景结果回调
 *
 */
public interface SceneCallback {
	public void onSceneReset();
	public void onSceneProtocol(String protocol);
	public void onSceneCommandDone(String sceneUdid);
}

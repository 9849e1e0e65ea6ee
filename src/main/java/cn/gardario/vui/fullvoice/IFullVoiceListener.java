/*
 * Receives scene protocol text and the sceneUdid of each finished command.
 */
package cn.gardario.vui.fullvoice;

public interface IFullVoiceListener {
	public void onSceneProtocol(String protocol);

	public void onSceneCommandDone(String sceneUdid);
}

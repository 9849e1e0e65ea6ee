/*
 * Receives scene changes from the center; setListener is given the callback that delivers built
 * protocols.
 */
package cn.gardario.proguard;

import java.util.ArrayList;

/**
 * 全语音场景回调
 *
 */
public interface FullVoiceCenterListener{
	void setListener(Object listener);
	
	void onFreeTextScene();

	void onSceneUpdate(String sceneUdid, ArrayList sceneCommand,
			ArrayList sceneType, boolean topScene);

	void onSceneStackEmpty();
}

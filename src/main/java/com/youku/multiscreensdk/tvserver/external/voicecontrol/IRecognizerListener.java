/*
 * Callback contract for interim recognition messages and finished recognition results.
 */
package com.youku.multiscreensdk.tvserver.external.voicecontrol;

public interface IRecognizerListener {
	//收到正在识别的消息
	public void onRecognizingMessage(String message);
	//收到识别完成的消息
	public void onRecognizedMessage(RecognizerResult recResult);
}

/*
 * Called when a session has finished.
 */
package cn.gardario.vui.interfaces;

public interface ISessionListener {
	public void onSessionFinished();
}

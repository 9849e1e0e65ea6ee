/*
 * Operations for entering and leaving a voice scene with a text grammar, or setting free-text
 * mode.
 */
package cn.gardario.vui.fullvoice;

public interface IFullVoiceOperate
{
	public void setFullVoiceListener(Object listener);
	
	public void inScene(String sceneID , String textGrammar);
	
	public void exitScene(String sceneID);
	
	public void setSceneFreeText();
}

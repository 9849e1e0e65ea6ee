/*
 * Declares onReply, taking message, sessionId and from, plus a parameterless onClose.
 */
package cn.gardario.proguard;

public interface SessionCallback {

    public void onReply(String message, String sessionId, String from);

    public void onClose();
}

package cn.gardario.proguard;

/**
 * Takes the same three arguments, in the same order, as SessionCallback.onReply.
 */
public interface ReplyChannel {

    /**
     * 消息发送。
     * 
     * @param message
     *            消息正文
     * @param sessionId
     *            会话标识
     * @param from
     *            发送者
     */
    public void send(String message, String sessionId, String from);

}

package com.youku.pushsdk.control;

/**
 * Client of the push broker: connect, subscribe to topics, unsubscribe and disconnect.
 */
public interface IPushControl {

    boolean connect();

    void disConnect();

    boolean subscribe(String[] topicFilters);

    boolean unsubscribe(String topic);
}

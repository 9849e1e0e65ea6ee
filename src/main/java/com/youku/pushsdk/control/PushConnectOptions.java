package com.youku.pushsdk.control;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * Connection options of the push client: a clean session, 10 s connect timeout and a 60 s
 * keep-alive.
 */
public class PushConnectOptions extends MqttConnectOptions {

    public PushConnectOptions(Context ctx) {
        setCleanSession(true);
        setConnectionTimeout(10);
        setKeepAliveInterval(60);
    }
}

package com.youku.pushsdk.control;

import com.youku.pushsdk.service.PushService;
import com.youku.pushsdk.util.Logger;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;

/**
 * The app's handler of push messages (messageArrived). A lost connection also drops the
 * subscription.
 */
public abstract class PushCallback implements MqttCallback {

    private static final String TAG = PushCallback.class.getSimpleName();

    @Override
    public void connectionLost(Throwable cause) {
        Logger.e(TAG, "connection lost: " + cause);
        PushService.SUBSCRIBED = false;
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}

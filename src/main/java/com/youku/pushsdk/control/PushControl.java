package com.youku.pushsdk.control;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.youku.pushsdk.service.PushService;
import com.youku.pushsdk.util.Logger;

import java.util.Arrays;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class PushControl implements IPushControl {

    private static final String TAG = PushControl.class.getSimpleName();
    private final String server;
    private MqttClient mqttClient;
    private String clientId;
    private PushConnectOptions connOptions;
    private PushCallback pushCallBack;
    /**
     * True only after a connect() that threw no MqttException; cleared by a failed connect and by
     * every disConnect.
     */
    private boolean connSuccessful = false;
    /**
     * Milliseconds, used both as the disconnect quiesce timeout and as the client's wait time for
     * blocking actions.
     */
    private static final int TIME_OUT = 2000;
    private Handler eventHandler;

    public PushControl(Context ctx, String server, String port, String cid,
            PushCallback callback) {
        Logger.e(TAG, "PushManager initial constructor");
        this.server = getBrokerUrl(server, port);
        clientId = cid;
        pushCallBack = callback;
        // Default options built from the context; setPushConnectOptions replaces them, and the
        // change applies at the next connect().
        connOptions = new PushConnectOptions(ctx);
    }

    public PushControl(Context ctx, String server, int port, String cid, PushCallback callback) {
        this(ctx, server, String.valueOf(port), cid, callback);
    }

    public void setPushConnectOptions(PushConnectOptions connOptions) {
        this.connOptions = connOptions;
    }

    @Override
    public void disConnect() {
        disConnect(TIME_OUT);
    }

    /**
     * Errors are only logged; the connection flag is cleared either way, so subscribe() refuses
     * until the next successful connect().
     */
    public void disConnect(int timeOut) {
        Logger.d(TAG, "PushManager: stop push work...");
        try {
            if (mqttClient != null) mqttClient.disconnect(timeOut);
        } catch (MqttException e) {
            Logger.e(TAG, "PushManager: stop push work failed!");
            if (e.getReasonCode() == MqttException.REASON_CODE_CLIENT_TIMEOUT) {
                Logger.d(TAG, "disconnect timeout ");
            }
            e.printStackTrace();
        }
        connSuccessful = false;
        Logger.d(TAG, "PushManager: stop push work done");
    }

    private String getBrokerUrl(String serverAdress, String port) {

        return "tcp://" + serverAdress + ":" + port;
    }

    /**
     * Throws if connect() has never created the client.
     */
    public boolean isConnected() {
        if (mqttClient == null)
            throw new NullPointerException("mqttClient is null in isConnected()");
        return mqttClient.isConnected();
    }

    @Override
    public boolean connect() {
        Logger.d(TAG, "connect mqtt server");
        boolean res = false;
        // clientId must be non-null; an empty id skips connecting and returns false.
        if (!server.equals("") && !clientId.equals("")) {

            // When the client is already connected nothing is redone and the current flag is
            // returned.
            if (mqttClient == null || !mqttClient.isConnected()) {
                try {
                    // The client is created once and reused for later reconnects; callback and
                    // wait time are applied again on each attempt.
                    if (mqttClient == null) mqttClient = new MqttClient(server, clientId, new MemoryPersistence());
                    mqttClient.setCallback(pushCallBack);
                    mqttClient.setTimeToWait(TIME_OUT);
                } catch (MqttException e) {
                    e.printStackTrace();
                }

                try {
                    mqttClient.connect(connOptions);
                    Logger.d(TAG, "MQTT connect successfully!");
                    connSuccessful = true;
                    // what=1 with a text payload tells the handler the connection succeeded.
                    eventHandler.obtainMessage(1, "PUSH_MQTT成功连接").sendToTarget();
                } catch (MqttSecurityException e) {
                    connSuccessful = false;
                    Logger.d(TAG, "connect server MqttSecurityException: " + e.toString());
                    e.printStackTrace();
                } catch (MqttException e) {
                    connSuccessful = false;
                    Logger.d(TAG, "connect server MqttException: " + e.toString());
                    if (e.getReasonCode() == MqttException.REASON_CODE_CLIENT_TIMEOUT) {
                        Logger.d(TAG, "connect timeout ");
                    }
                    e.printStackTrace();
                }
            }
            res = connSuccessful;
        } else {
            Logger.d(TAG, "PushManager initial failed");
        }
        return res;
    }

    @Override
    public boolean subscribe(String[] topicFilters) {
        boolean res = false;
        Logger.d(TAG, "subcribe : " + Arrays.toString(topicFilters));
        if (mqttClient != null && connSuccessful) {
            if (topicFilters != null) {
                try {
                    // Paho needs one QoS entry per filter, so the array matches the filter count
                    // and every topic is requested at QoS 1.
                    int[] requestedQos = new int[topicFilters.length];
                    for (int i = 0; i < requestedQos.length; i++) {
                        requestedQos[i] = 1;// qos
                    }
                    mqttClient.subscribe(topicFilters, requestedQos);
                    res = true;
                    // Static flag shared with PushService, so the outcome is visible outside this
                    // instance.
                    PushService.SUBSCRIBED = true;
                    Logger.d(TAG, "set PushService.SUBSCRIBED = true");
                } catch (MqttException e) {
                    PushService.SUBSCRIBED = false;
                    Logger.d(TAG, "set PushService.SUBSCRIBED = false");
                    // 错误反馈
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = "PUSH_MQTT订阅失败";
                    Bundle bundle = new Bundle();

                    // 上报TOPIC和APPNAME在mqtt上订阅失败
                    Logger.d(TAG, "subscribe failed topics ");
                    // The bundle is only filled and sent when the first topic is non-empty;
                    // otherwise the failure shows only in PushService.SUBSCRIBED.
                    if (topicFilters != null && topicFilters.length != 0
                            && topicFilters[0].length() > 0) {
                        StringBuilder topics = new StringBuilder();
                        StringBuilder apps = new StringBuilder();
                        // Each topic's last character is collected as its app: topics
                        // ["ab1","cd2"] give event_topics "ab1,cd2," (trailing comma kept) and
                        // event_apps "1,2" (last comma trimmed).
                        if (topicFilters.length != 1) {
                            for (int i = 0; i < topicFilters.length; i++) {
                                topics.append(topicFilters[i]).append(",");
                                apps.append(topicFilters[i].substring(topicFilters[i].length() - 1))
                                        .append(",");
                            }
                            bundle.putString("event_topics", topics.toString());
                            bundle.putString("event_apps", apps.substring(0, apps.length() - 1));
                        } else {
                            bundle.putString("event_topics", topicFilters[0]);
                            bundle.putString("event_apps", topicFilters[0].substring(topicFilters[0]
                                    .length() - 1));
                        }
                        msg.setData(bundle);
                        eventHandler.sendMessage(msg);
                        Logger.d(TAG, "subcribe failed : " + e.getReasonCode() + ": "
                                + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
        return res;
    }

    @Override
    public boolean unsubscribe(String topic) {
        boolean res = false;
        Logger.d(TAG, "unsubcribe : " + topic);
        if (mqttClient != null) {
            try {
                mqttClient.unsubscribe(topic);
                res = true;
                Logger.d(TAG, "unscribe successfully!");
            } catch (MqttException e) {
                Logger.d(TAG, "unsubscribe failed : " + e.getReasonCode() + ": " + e.getMessage());
                if (e.getReasonCode() == MqttException.REASON_CODE_CLIENT_TIMEOUT) {
                    Logger.d(TAG, "unsubscribe timeout ,close connect");
                }
                e.printStackTrace();
            }
        }
        return res;
    }

    public void setEventHandler(Handler handler) {
        eventHandler = handler;
    }

}

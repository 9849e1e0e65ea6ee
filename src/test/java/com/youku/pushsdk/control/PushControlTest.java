/*
 * Runs PushControl end to end against an MQTT broker process that is started fresh on a free local
 * port before each test and destroyed after it. Each test builds a PushControl for client id
 * "tv-1" with its own callback. The first test has a second, plain MQTT client publish to the
 * subscribed topic, and checks that the message reaches the callback only while the subscription
 * lasts. The other tests check that connect works again after disConnect, and that connect and
 * subscribe both answer false once the broker is gone.
 */
package com.youku.pushsdk.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;



import com.youku.pushsdk.service.PushService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The push client against a real MQTT broker (Debian's mosquitto) on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class PushControlTest {

    /**
     * The broker process belongs to the current test; stopBroker destroys it, and
     * noBrokerGivesNoConnection destroys it early.
     */
    private Process broker;
    private int port;

    @Before
    public void startBroker() throws Exception {
        // Binding to port 0 lets the system pick a free port; the socket is closed at once so the
        // broker can bind the same number.
        ServerSocket s = new ServerSocket(0);
        port = s.getLocalPort();
        s.close();
        broker = new ProcessBuilder("/usr/sbin/mosquitto", "-p", String.valueOf(port)).redirectErrorStream(true).start();
        // Tries a TCP connection up to 50 times, 100 ms apart (about 5 s), and returns as soon as
        // the broker accepts one; if it never does, the loop just ends and the test fails later,
        // at connect.
        for (int i = 0; i < 50; i++) {
            try {
                new Socket("127.0.0.1", port).close();
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
    }

    @After
    public void stopBroker() {
        broker.destroy();
    }

    @Test
    public void publishedMessageReachesHandler() throws Exception {
        // A blocking queue hands messages from whatever thread delivers them to the test thread,
        // which waits on poll with a timeout.
        final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<String>();
        PushControl control = new PushControl(RuntimeEnvironment.getApplication(), "127.0.0.1", port, "tv-1",
                new PushCallback() {
                    @Override
                    public void messageArrived(String topic, MqttMessage message) {
                        received.add(topic + ":" + new String(message.getPayload()));
                    }
                });
        control.setEventHandler(new Handler(Looper.getMainLooper()));
        assertTrue(control.connect());
        assertTrue(control.subscribe(new String[] { "youku/tv/1" }));
        // A successful subscribe is expected to also set this static flag on PushService.
        assertTrue(PushService.SUBSCRIBED);

        // A separate client with id "phone" and in-memory persistence plays the sender; its id
        // differs from "tv-1", so the broker keeps both sessions.
        MqttClient phone = new MqttClient("tcp://127.0.0.1:" + port, "phone", new MemoryPersistence());
        phone.connect();
        phone.publish("youku/tv/1", new MqttMessage("hello".getBytes()));
        // poll waits up to 5 s and gives null on timeout, so a message that never arrives fails as
        // a mismatch against null.
        assertEquals("youku/tv/1:hello", received.poll(5, TimeUnit.SECONDS));

        assertTrue(control.unsubscribe("youku/tv/1"));
        phone.publish("youku/tv/1", new MqttMessage("again".getBytes()));
        // After the unsubscribe, half a second with an empty queue is taken as proof that the
        // second message was not delivered.
        assertEquals(null, received.poll(500, TimeUnit.MILLISECONDS));
        phone.disconnect();
        control.disConnect();
        assertFalse(control.isConnected());
    }

    @Test
    public void connectsAgainAfterDisconnect() throws Exception {
        PushControl control = new PushControl(RuntimeEnvironment.getApplication(), "127.0.0.1", port, "tv-1",
                new PushCallback() {
                    @Override
                    public void messageArrived(String topic, MqttMessage message) {
                    }
                });
        control.setEventHandler(new Handler(Looper.getMainLooper()));
        assertTrue(control.connect());
        control.disConnect();
        assertTrue(control.connect());
        assertTrue(control.isConnected());
        control.disConnect();
    }

    @Test
    public void noBrokerGivesNoConnection() throws Exception {
        // waitFor makes sure the broker has really exited, so nothing is listening on the port
        // when connect runs.
        broker.destroy();
        broker.waitFor();
        PushControl control = new PushControl(RuntimeEnvironment.getApplication(), "127.0.0.1", port, "tv-1",
                new PushCallback() {
                    @Override
                    public void messageArrived(String topic, MqttMessage message) {
                    }
                });
        assertFalse(control.connect());
        // Subscribing without a connection is expected to report failure rather than throw.
        assertFalse(control.subscribe(new String[] { "youku/tv/1" }));
    }
}

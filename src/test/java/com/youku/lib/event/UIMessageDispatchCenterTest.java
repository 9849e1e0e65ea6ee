package com.youku.lib.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.youku.lib.data.NetworkInfos;
import com.youku.lib.data.WeatherInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UIMessageDispatchCenterTest {

    /**
     * Subscribes the way the home screen does.
     */
    public static class Subscriber {
        final List<Object> events = new ArrayList<Object>();
        final List<Thread> threads = new ArrayList<Thread>();

        public void onEventMainThread(EventNetwork event) {
            events.add(event.getNetworkInfo());
            threads.add(Thread.currentThread());
        }

        public void onEventMainThread(EventWeather event) {
            events.add(event.getWeatherInfo());
        }
    }

    private final Subscriber subscriber = new Subscriber();

    @After
    public void tearDown() {
        UIMessageDispatchCenter.getInstance().unregister(subscriber);
    }

    @Test
    public void networkEventFromAReceiverThreadReachesTheSubscriberOnTheMainThread() throws Exception {
        UIMessageDispatchCenter.getInstance().register(subscriber);
        final NetworkInfos info = new NetworkInfos();
        info.wifiConnected = true;

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                UIMessageDispatchCenter.getInstance().dispatchEvent4Network(info);
            }
        });
        worker.start();
        worker.join();
        assertTrue(subscriber.events.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, subscriber.events.size());
        assertSame(info, subscriber.events.get(0));
        assertSame(Looper.getMainLooper().getThread(), subscriber.threads.get(0));
    }

    @Test
    public void eachEventGoesOnlyToItsOwnMethodAndNotAfterUnregister() {
        UIMessageDispatchCenter center = UIMessageDispatchCenter.getInstance();
        center.register(subscriber);
        WeatherInfo weather = new WeatherInfo();
        center.dispatchEvent4Weather(weather);
        assertEquals(1, subscriber.events.size());
        assertSame(weather, subscriber.events.get(0));

        center.unregister(subscriber);
        center.dispatchEvent4Network(new NetworkInfos());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, subscriber.events.size());
    }
}

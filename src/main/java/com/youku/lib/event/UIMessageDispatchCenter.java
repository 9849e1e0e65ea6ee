/*
 * A lazily created singleton keeps a copy-on-write subscriber list. The three dispatch methods
 * wrap or pass on their argument and funnel it into dispatch, which either delivers at once or
 * posts to mainHandler. deliver finds handlers by reflection on every event, so a subscriber
 * declares nothing beyond its methods. setContext swaps the handler to that context's main looper.
 */
package com.youku.lib.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.youku.lib.data.NetworkInfos;
import com.youku.lib.data.PlayVideo;
import com.youku.lib.data.WeatherInfo;
import com.youku.logger.utils.Logger;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands app-wide events (network, weather, play state) to the registered subscribers. A subscriber
 * declares public onEventMainThread(EventType) methods; each event reaches the methods whose
 * parameter takes it, on the main thread (at once when dispatched from the main thread).
 */
public class UIMessageDispatchCenter {
    private static final String TAG = UIMessageDispatchCenter.class.getSimpleName();
    private static final String METHOD_NAME = "onEventMainThread";

    private static UIMessageDispatchCenter instance;

    /**
     * Copy-on-write lets deliver iterate while subscribers register or unregister, even from
     * inside a handler.
     */
    private final List<Object> subscribers = new CopyOnWriteArrayList<Object>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized UIMessageDispatchCenter getInstance() {
        if (instance == null) {
            instance = new UIMessageDispatchCenter();
        }
        return instance;
    }

    public void setContext(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public void register(Object subscriber) {
        // Registering an equal object again is ignored, so it never receives one event twice.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void dispatchEvent4Network(NetworkInfos networkInfos) {
        dispatch(new EventNetwork(networkInfos));
    }

    public void dispatchEvent4Weather(WeatherInfo weatherInfo) {
        dispatch(new EventWeather(weatherInfo));
    }

    public void dispatchEvent4Play(PlayVideo playVideo) {
        // PlayVideo is not wrapped, so handlers take a PlayVideo parameter or a supertype of it.
        dispatch(playVideo);
    }

    private void dispatch(final Object event) {
        // On the handler's looper the handlers run before dispatch returns; from any other thread
        // they run later.
        if (Looper.myLooper() == mainHandler.getLooper()) {
            deliver(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private void deliver(Object event) {
        for (Object subscriber : subscribers) {
            // getMethods lists only public methods, inherited ones included.
            for (Method method : subscriber.getClass().getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (METHOD_NAME.equals(method.getName()) && params.length == 1
                        && params[0].isInstance(event)) {
                    try {
                        method.invoke(subscriber, event);
                    } catch (Exception e) {
                        // A failing handler is logged and skipped; the remaining methods and
                        // subscribers still get the event.
                        Logger.e(TAG, "deliver " + event.getClass().getSimpleName() + " failed", e);
                    }
                }
            }
        }
    }
}

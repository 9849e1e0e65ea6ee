/*
 * Fans out player state and frame callbacks from one shared dispatcher to any number of registered
 * listeners. Callers get the single instance through getInstance and register StateListener and
 * FrameListener objects. Whatever drives playback then calls the dispatcher's own listener
 * methods, and each one forwards its arguments unchanged to every registered listener of the
 * matching kind. The two listener lists are the only shared state; each is a synchronized list,
 * and each dispatch walks a copy of it.
 */
package com.youku.player.manager;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.youku.player.player.BasePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayEventDispatcher implements PlayEvent.StateListener, FrameEvent.FrameListener {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * dispatcher.
     */
    private static volatile PlayEventDispatcher instance;

    /**
     * State listeners in registration order; adding filters duplicates, so each listener is called
     * once per event.
     */
    private List<PlayEvent.StateListener> playListeners;

    private List<FrameEvent.FrameListener> frameListeners;

    private PlayEventDispatcher() {
        try {
            playListeners = Collections.synchronizedList(new ArrayList<PlayEvent.StateListener>());
            frameListeners = Collections.synchronizedList(new ArrayList<FrameEvent.FrameListener>());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first null check skips the lock once the instance exists, and the second check inside
     * the lock stops two racing threads from each building a dispatcher.
     */
    public static PlayEventDispatcher getInstance() {
        if (null == instance) {
            synchronized (PlayEventDispatcher.class) {
                if (null == instance) {
                    instance = new PlayEventDispatcher();
                }
            }
        }
        return instance;
    }

    public void addPlayListener(PlayEvent.StateListener listener) {
        try {
            // Listeners are matched with equals, so adding the same listener twice leaves one
            // entry.
            if (!playListeners.contains(listener)) {
                playListeners.add(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removePlayListener(PlayEvent.StateListener listener) {
        try {
            playListeners.remove(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addFrameListener(FrameEvent.FrameListener listener) {
        try {
            if (!frameListeners.contains(listener)) {
                frameListeners.add(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeFrameListener(FrameEvent.FrameListener listener) {
        try {
            frameListeners.remove(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties both lists but keeps the singleton, so listeners must register again before they
     * receive events.
     */
    public void clearListeners() {
        try {
            playListeners.clear();
            frameListeners.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFrameCaptured(Bitmap screenCapture, Rect clip) {
        try {
            // Iterates over a snapshot, so a listener that adds or removes listeners during the
            // callback does not change the list being walked. An exception from one listener ends
            // the loop, so the listeners after it miss this event.
            for (FrameEvent.FrameListener l : new ArrayList<FrameEvent.FrameListener>(frameListeners)) {
                l.onFrameCaptured(screenCapture, clip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoSizeChanged(BasePlayer player, int width, int height) {
        try {
            for (FrameEvent.FrameListener l : new ArrayList<FrameEvent.FrameListener>(frameListeners)) {
                l.onVideoSizeChanged(player, width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent(int event, int position) {
        try {
            // Uses the same snapshot pattern as the frame callbacks; event and position pass
            // through unchanged, and their meaning is left to the listeners.
            for (PlayEvent.StateListener l : new ArrayList<PlayEvent.StateListener>(playListeners)) {
                l.onEvent(event, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventWithArgs(int event, int position, int duration) {
        try {
            for (PlayEvent.StateListener l : new ArrayList<PlayEvent.StateListener>(playListeners)) {
                l.onEventWithArgs(event, position, duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBuffering(int event, boolean micMute, int percent) {
        try {
            for (PlayEvent.StateListener l : new ArrayList<PlayEvent.StateListener>(playListeners)) {
                l.onBuffering(event, micMute, percent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDecodeTypeChanged(boolean current, int source, int newDecodeType) {
        try {
            for (PlayEvent.StateListener l : new ArrayList<PlayEvent.StateListener>(playListeners)) {
                l.onDecodeTypeChanged(current, source, newDecodeType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBufferingSize(int size) {
        try {
            for (PlayEvent.StateListener l : new ArrayList<PlayEvent.StateListener>(playListeners)) {
                l.onBufferingSize(size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

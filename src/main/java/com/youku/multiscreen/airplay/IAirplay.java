/*
 * Playback control and query operations that AirplayProxy implements: transport, rate, position,
 * duration, volume, end times and info maps.
 */
package com.youku.multiscreen.airplay;

import java.util.Map;

public interface IAirplay {

    void play();

    void seek(int value);

    void stop();

    void pause();

    void setRate(float value);

    float getRate();

    int getCurrentPostition();

    int getDuration();

    Map<String, String> getPlayInfo();

    int setForwardEndTime(int flags, int timescale, int epoch, int value);

    int setReverseEndTime();

    Map<String, String> getPlaybackAccessLogger();

    Map<String, String> getPlaybackErrorLogger();

    void setVolume(int percentage);

    boolean isPlaying();

}

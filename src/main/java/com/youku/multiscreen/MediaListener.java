package com.youku.multiscreen;

/**
 * Playback events of the player, reported to the side that started the cast. Positions and
 * durations are in seconds, the volume in percent.
 */
public interface MediaListener {

    void onStop();

    void onPlayStart();

    void onPlay();

    void onPause();

    void onPositionChange(int position);

    void onDurationChanged(int duration);

    void onVolumeChange(int volume);

    void onMute(boolean mute);

    void onPlayEnd();

    void onLoading();

    /**
     * The position in seconds the sender asked playback to start from.
     */
    int getStartedPosition();
}

package com.youku.lib.data;

/**
 * Play state sent to subscribers when the player starts or leaves a video.
 */
public class PlayVideo {
    public boolean isVideoStart;
}

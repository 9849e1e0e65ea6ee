package com.youku.multiscreensdk.common.sceneprotocol.voicecontrol;

/**
 * Maps the phone's recording volume (0-100) to the level of the popup's level drawable (0-10000).
 */
public class VolumeLevel {
    public static int toDrawableLevel(int volume) {
        return Math.max(0, Math.min(100, volume)) * 100;
    }
}

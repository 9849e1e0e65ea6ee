package com.youku.multiscreensdk.tvserver.devicemanager;

/**
 * Device switches of the SDK. speakReplies: speak the voice-control replies (text to speech); off unless a
 * device turns it on.
 */
public class DeviceSwitches {
    public static boolean speakReplies = false;
}

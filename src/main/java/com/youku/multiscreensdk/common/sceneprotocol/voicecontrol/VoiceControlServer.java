package com.youku.multiscreensdk.common.sceneprotocol.voicecontrol;

import com.youku.multiscreensdk.common.sceneprotocol.BrandInfo;

/**
 * The TV side of the phone's voice control: recording state, the recording volume and the
 * recognizer's data.
 */
public interface VoiceControlServer {

    void startVoiceInput(BrandInfo brandInfo);

    void stopVoiceInput(BrandInfo brandInfo);

    void cancelVoiceInput(BrandInfo brandInfo);

    void updateVolume(int volume, BrandInfo brandInfo);

    void sendVoiceInfo(String message, BrandInfo brandInfo);
}

package com.youku.multiscreensdk.tvserver.external.voicecontrol.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * Speaks the voice-control replies through the system's text to speech, once init has been
 * given a context.
 */
public class YoukuTTSPlayer {

    private static final YoukuTTSPlayer instance = new YoukuTTSPlayer();
    private TextToSpeech tts;

    public static YoukuTTSPlayer getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (tts == null) {
            tts = new TextToSpeech(context.getApplicationContext(), null);
        }
    }

    public void play(String text) {
        if (tts != null) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "voice_control");
        }
    }
}

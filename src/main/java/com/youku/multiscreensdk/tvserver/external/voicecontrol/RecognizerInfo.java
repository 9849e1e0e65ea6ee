package com.youku.multiscreensdk.tvserver.external.voicecontrol;

/**
 * A message sent while recognition is still running (JSON with a "message" field).
 */
public class RecognizerInfo {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

/*
 * Holds a RecognizerTalk reference for the RecognitionSessionCallback interface and adds no
 * behaviour.
 */
package cn.gardario.proguard;

class SessionCallbackHolder implements RecognitionSessionCallback {
    final RecognizerTalk recognizer;

    SessionCallbackHolder(RecognizerTalk recognizer) {
        this.recognizer = recognizer;
    }
}

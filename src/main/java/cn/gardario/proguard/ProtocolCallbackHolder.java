/*
 * Holds a RecognizerTalk reference for the ProtocolCallback interface and adds no behaviour.
 */
package cn.gardario.proguard;

class ProtocolCallbackHolder implements ProtocolCallback {
    final RecognizerTalk recognizer;

    ProtocolCallbackHolder(RecognizerTalk recognizer) {
        this.recognizer = recognizer;
    }
}

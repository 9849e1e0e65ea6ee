/*
 * Stores each message as pending for getPendingRequest, emits a SESSION_BEGIN notice with an empty
 * session id and finishes. accepts always returns false.
 */
package cn.gardario.proguard;

import cn.gardario.preference.ReplyStrings;

public class RecognizerSession extends BaseSession {

    private DomainMessage pendingRequest = null;

    @Override
    public String getDomain() {
        return "DOMAIN_RECOGNIZER";
    }

    @Override
    public void handle(DomainMessage message) {
        pendingRequest = message;
        ShowMessage result = new ShowMessage();
        result.type = "SESSION_BEGIN";
        result.text = ReplyStrings.RECOGNIZER_BEGIN_TEXT;
        result.source = message.source;
        result.sessionId = "";
        // init receives null for both domain and session id here.
        init(result.toString(), null, null);
        finish();
    }

    @Override
    public boolean accepts(DomainMessage message) {
        return false;
    }

    public DomainMessage getPendingRequest() {
        return pendingRequest;
    }

}

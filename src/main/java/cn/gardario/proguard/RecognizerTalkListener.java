/*
 * Receives recognizer events for RecognizerTalk and keeps its shared result state. Each
 * trans2Protocol method turns recognized text into a protocol string, records result text and
 * timings, and sets resultReceived and useOfflineProtocol according to mode. onPVRResult then
 * stores the protocol per source, where source 1 fills the online fields and 2 the offline ones,
 * and once a result has been received hands the chosen protocol to handleProtocol or reports an
 * error. When vuiStatus is "VUI_STATUS_FAKE", conversions return fixed no-result protocols and
 * errors and PVR results are ignored.
 */
package cn.gardario.proguard;

import android.text.TextUtils;

import cn.gardario.common.logpush.UscLogPush;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConfig;

import org.json.JSONObject;

class RecognizerTalkListener implements RecognizerListener {
    final RecognizerTalk recognizer;

    RecognizerTalkListener(RecognizerTalk recognizer) {
        this.recognizer = recognizer;
    }

    @Override
    public String onlineTrans2Protocol(String type, String text) {
        LogUtil.d("RecognizerTalk", "onlineTrans2Protocol type:" + type + "; result:" + text);
        String protocol = "";
        // The elapsed time since recording start is logged as onlineTime, e.g. start 1000 and
        // result 1800 log "800".
        recognizer.onlineResultTime = System.currentTimeMillis();
        UscLogPush.addVoiceLog("onlineTime",
                (recognizer.onlineResultTime - recognizer.recordingStartTime) + "");
        // In fake status the fixed protocol is returned without touching result fields or calling
        // onTransProtocolDone.
        if(PreferenceConfig.vuiStatus.equals("VUI_STATUS_FAKE")){
            protocol = PreferenceConfig.onlineNoResultProtocol;
        }else{
            recognizer.onlineResultText = RecognizerTalk.parseResultText(text);
            if (recognizer.onlineResultText != null && !recognizer.onlineResultText.equals("")) {
                // A contact type whose text is a known contact, or an app type whose text is a
                // known app, yields a plain text protocol; any other case leaves protocol empty
                // for the converter below.
                if (!"TYPE_CONTACT".equals(type)
                        || !recognizer.protocolConverter.hasEntry("Contact", recognizer.onlineResultText)) {
                    if ("TYPE_APP".equals(type)
                            && recognizer.protocolConverter.hasEntry("Apps", recognizer.onlineResultText)) {
                        protocol = RecognizerTalk.createTextProtocol(recognizer.onlineResultText);
                    }
                } else {
                    protocol = RecognizerTalk.createTextProtocol(recognizer.onlineResultText);
                }

                if (protocol == null || protocol.equals("")) {
                    protocol = recognizer.protocolConverter.getOnlineProtocol(recognizer.onlineResultText);
                    // Free text whose converted protocol lacks a "confirm" key falls back to the
                    // plain text protocol.
                    if ("TYPE_FREETEXT".equals(type)) {
                        if (protocol == null || protocol.indexOf("\"confirm\"") < 0)
                            protocol = RecognizerTalk.createTextProtocol(recognizer.onlineResultText);
                    }
                }
            } else {
                // Empty or unparsable text becomes the NO_RESULT marker with the configured
                // no-result protocol.
                recognizer.onlineResultText = "NO_RESULT";
                protocol = PreferenceConfig.onlineNoResultProtocol;
            }
            // Only online mode marks a result received and selects the online protocol here; mixed
            // and offline modes leave both flags to the offline path.
            if ("MODE_ONLINE".equals(recognizer.mode)) {
                recognizer.resultReceived = true;
                recognizer.useOfflineProtocol = false;
            } else if ("MODE_MIX".equals(recognizer.mode)) {
                ;
            } else if ("MODE_OFFLINE".equals(recognizer.mode)) {
                ;
            }
            LogUtil.d("RecognizerTalk", "onlineTrans2Protocol protocal:" + protocol);
            // Runs after the flags are updated, on every non-fake path.
            recognizer.onTransProtocolDone();
        }
        return protocol;
    }

    @Override
    public void onInitDone() {
        LogUtil.d("RecognizerTalk", "onInitDone");
        // Order: RecognizerTalk is notified, then the outer talk listener, then checkInitFinished.
        recognizer.notifyInitDone();
        if (recognizer.talkListener != null)
            recognizer.talkListener.onInitDone();
        recognizer.checkInitFinished();
    }

    @Override
    public void onStatusChanged(int state) {
        // Status changes are forwarded only while notifyStatus is set.
        if (recognizer.notifyStatus)
            recognizer.notifyStatusChanged(state);
    }

    @Override
    public void onError(int recogResource, ErrorUtil error) {
        LogUtil.e("RecognizerTalk", "onError recognizer:" + recogResource + "; " + error);
        if(!PreferenceConfig.vuiStatus.equals("VUI_STATUS_FAKE")){
            boolean requestCoachData = false;
            // Source 1 only stores its error, which onPVRResult reports later if no online
            // protocol arrives; any source other than 1 or 2 reports at once.
            switch (recogResource) {
                case 1:
                    recognizer.onlineError = error;
                    break;
                case 2:
                    recognizer.offlineError = error;
                    // an offline error is only reported while no result has arrived in mixed or offline mode
                    if (("MODE_MIX".equals(recognizer.mode) || "MODE_OFFLINE".equals(recognizer.mode))
                            && !recognizer.resultReceived)
                        requestCoachData = true;
                    else
                        requestCoachData = false;
                    break;
                default:
                    requestCoachData = true;
                    break;
            }

            // A null error is never reported, whatever the source.
            if (requestCoachData && error != null) {
                recognizer.reportError(error);
            }
        }
    }

    @Override
    public void onRecognitionResult(int recogResource, String result) {
        // Results are ignored here; the conversion callbacks and onPVRResult carry them.
        LogUtil.d("RecognizerTalk", "onRecognitionResult");
    }

    @Override
    public void onRecognitionPartialResult(String result) {
        LogUtil.d("RecognizerTalk", "onRecognitionParticalResult");
    }

    @Override
    public String offlineTrans2Protocol(String type, String text) {
        LogUtil.d("RecognizerTalk", "offlineTrans2Protocol type:" + type + "; result:" + text);
        String protocol = "";
        recognizer.offlineResultTime = System.currentTimeMillis();
        UscLogPush.addVoiceLog("offlineTime",
                (recognizer.offlineResultTime - recognizer.recordingStartTime) + "");
        if (PreferenceConfig.vuiStatus.equals("VUI_STATUS_FAKE")) {
            protocol = PreferenceConfig.offlineNoResultProtocol;
        } else {
            // For example "a\nb\nscore" becomes "a\nb", while single-line text is used unchanged.
            String[] array = text.split("\\n");
            String resultStr = "";
            // joins all lines except the last one
            if (array != null && array.length >= 2) {
                resultStr = array[0];
                for (int i = 1; i < array.length - 1; i++)
                    resultStr = resultStr + "\n" + array[i];

            } else {
                resultStr = text;
            }

            recognizer.offlineResultText = RecognizerTalk.parseResultText(resultStr);
            // Any offline result marks a result received, whatever the mode, unlike the online
            // path.
            recognizer.resultReceived = true;
            // Keeps the parsed text before it is replaced by NO_RESULT or the message value, for
            // mergeOfflineProtocol below.
            String offResultStr = recognizer.offlineResultText;
            if (recognizer.offlineResultText != null && !recognizer.offlineResultText.equals("")) {
                if (!"TYPE_CONTACT".equals(type)
                        || !recognizer.protocolConverter.hasEntry("Contact", recognizer.offlineResultText)) {
                    if ("TYPE_APP".equals(type)
                            && recognizer.protocolConverter.hasEntry("Apps", recognizer.offlineResultText)) {
                        protocol = RecognizerTalk.createTextProtocol(recognizer.offlineResultText);
                    }
                } else {
                    protocol = RecognizerTalk.createTextProtocol(recognizer.offlineResultText);
                }

                if (protocol == null || protocol.equals("")) {
                    // The converter receives the full text, including the last line dropped above.
                    protocol = recognizer.protocolConverter.getOfflineProtocol(text);
                    // Each ResultType value maps to its configured protocol and resets the text to
                    // NO_RESULT; free text without "confirm" counts as no result here, whereas the
                    // online path falls back to a text protocol.
                    if (protocol == null || protocol.equals("") || ResultType.NONE.equals(protocol)) {
                        recognizer.offlineResultText = "NO_RESULT";
                        protocol = PreferenceConfig.offlineNoResultProtocol;
                    } else if (ResultType.REJECT.equals(protocol)) {
                        recognizer.offlineResultText = "NO_RESULT";
                        protocol = PreferenceConfig.rejectProtocol;
                    } else if (ResultType.UNSUPPORTED.equals(protocol)) {
                        recognizer.offlineResultText = "NO_RESULT";
                        protocol = PreferenceConfig.unsupportedProtocol;
                    } else if ("TYPE_FREETEXT".equals(type) && protocol.indexOf("\"confirm\"") < 0) {
                        recognizer.offlineResultText = "NO_RESULT";
                        protocol = PreferenceConfig.offlineNoResultProtocol;
                    }
                    // takes the quoted value after "message" as the result text
                    if (protocol != null && !protocol.equals("")) {
                        // For {"message":"hi"} the text becomes "hi"; an empty value "" keeps the
                        // earlier text, since closeQuote is then exactly openQuote + 1.
                        String messageStr = "\"message\"";
                        int loc = protocol.indexOf(messageStr);
                        if (loc >= 0) {
                            int openQuote = protocol.indexOf("\"", loc + messageStr.length());
                            int closeQuote = protocol.indexOf("\"", openQuote + "\"".length());
                            if (closeQuote > openQuote + "\"".length())
                                recognizer.offlineResultText = protocol.substring(openQuote + "\"".length(), closeQuote);
                        }
                    }
                }
            } else {
                recognizer.offlineResultText = "NO_RESULT";
                protocol = PreferenceConfig.offlineNoResultProtocol;
            }
            // Online mode never uses the offline protocol, offline mode always does, and mixed
            // mode uses it unless the protocol is one of the three configured fallback protocols.
            if ("MODE_ONLINE".equals(recognizer.mode))
                recognizer.useOfflineProtocol = false;
            else if ("MODE_MIX".equals(recognizer.mode)) {
                if (PreferenceConfig.offlineNoResultProtocol.equals(protocol) || PreferenceConfig.rejectProtocol.equals(protocol)
                        || PreferenceConfig.unsupportedProtocol.equals(protocol))
                    recognizer.useOfflineProtocol = false;
                else
                    recognizer.useOfflineProtocol = true;
            } else if ("MODE_OFFLINE".equals(recognizer.mode))
                recognizer.useOfflineProtocol = true;
            // The merge comes after the mode decision, so the comparisons above see the unmerged
            // protocol.
            protocol = recognizer.mergeOfflineProtocol(protocol, offResultStr);
            LogUtil.d("RecognizerTalk", "offlineTrans2Protocol protocal:" + protocol);
            recognizer.onTransProtocolDone();
        }
        return protocol;
    }

    @Override
    public void onModelLoaded() {
        LogUtil.d("RecognizerTalk", "onModelLoaded");
    }

    @Override
    public void onPVRResult(int recogResource, String result) {
        LogUtil.d("RecognizerTalk", "onPVRResult recognizer:" + recogResource + "; result:" + result);
        if(!PreferenceConfig.vuiStatus.equals("VUI_STATUS_FAKE")){
            String protocol = "";
            LogUtil.d("RecognizerTalk", "onPVRResult recognizer=" + recogResource + "; mUseOfflineProtocal="
                            + recognizer.useOfflineProtocol + "; result=" + result);
            // Null or empty results are stored as NO_RESULT, so the source that called in never
            // leaves its protocol field empty.
            if (result == null) {
                result = "";
            }
            if (result.equals("")) {
                result = "NO_RESULT";
            }
            switch (recogResource) {
                case 1:
                    recognizer.onlineProtocol = result;
                    break;
                case 2:
                    recognizer.offlineProtocol = result;
                    break;
            }
            // Nothing is handled until a conversion has set resultReceived; in mixed mode only the
            // offline conversion sets it.
            if (recognizer.resultReceived) {
                if (recognizer.useOfflineProtocol) {
                    if (!TextUtils.isEmpty(recognizer.offlineProtocol)) {
                        protocol = recognizer.offlineProtocol;
                        // Cleared after being taken so the same protocol is not handled twice by a
                        // later call.
                        recognizer.offlineProtocol = "";
                        recognizer.handleProtocol(protocol);
                    } else if (recogResource != 1) {
                        // An empty offline protocol is reported with error code Integer.MIN_VALUE,
                        // unless the online source called in.
                        recognizer.reportError(new ErrorUtil(
                                Integer.MIN_VALUE, "离线识别协议结果为空！"));
                    }
                } else {
                    // Without an online protocol, a stored online error is reported; with neither,
                    // nothing happens.
                    if (!TextUtils.isEmpty(recognizer.onlineProtocol)) {
                        protocol = recognizer.onlineProtocol;
                        recognizer.onlineProtocol = "";
                        recognizer.handleProtocol(protocol);
                    } else if (recognizer.onlineError != null) {
                        recognizer.reportError(recognizer.onlineError);
                    }
                }
            }
        }
    }

    @Override
    public void onRecordingStart() {
        LogUtil.d("RecognizerTalk", "onRecordingStart");
        // This timestamp is the base for both the onlineTime and offlineTime logs.
        recognizer.recordingStartTime = System.currentTimeMillis();
        // Created lazily and kept across recordings.
        if (recognizer.talkInfo == null) {
            recognizer.talkInfo = new JSONObject();
        }
        recognizer.onRecordingStarted();
    }

    @Override
    public void onRecordingStop() {
        LogUtil.d("RecognizerTalk", "onRecordingStop");
        recognizer.onRecordingStopped();
    }

    @Override
    public void onSpeechTimeout() {
        // The timeout stops recognition only while stopOnTimeout is set.
        if (recognizer.stopOnTimeout) {
            recognizer.stop();
        }
    }

    @Override
    public void onCancel() {
        LogUtil.d("RecognizerTalk", "Recognizer onCancel isCancel:" + recognizer.isCancel);
        // Only cancels flagged through isCancel are notified, and resetting the flag limits that
        // to one notification per flagged cancel.
        if (recognizer.isCancel) {
            recognizer.isCancel = false;
            recognizer.notifyCancel();
        }
    }
}

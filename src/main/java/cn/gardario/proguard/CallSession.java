/*
 * Runs a multi-turn voice dialogue that ends in placing or cancelling a phone call. handle routes
 * each message by its service. A call request carries a number, a contact name, or neither.
 * DOMAIN_LOCAL events carry list selections, ok/cancel confirmations or typed text. UNKNOWN and
 * MAYBE_SEARCH text is used only while waiting for a contact. The mode field holds the dialogue
 * stage (INPUT_CONTACT, MUTIPLE_CONTACTS, MUTIPLE_NUMBERS, CONFIRM_CALL), and the contact fields
 * hold the current pick, so later turns and buildCallingResult read what earlier turns stored.
 * Each reply is a SessionResponse whose JSON string is passed to init, and finish closes the
 * session.
 */
package cn.gardario.proguard;

import cn.gardario.common.DataTool;
import cn.gardario.common.NumberAttribution;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.ReplyStrings;
import cn.gardario.vui.interfaces.ContactOperator;
import cn.gardario.vui.modes.ContactInfo;
import cn.gardario.vui.modes.PhoneNumberInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallSession extends BaseSession {
    /**
     * Services this session takes. accepts matches them exactly, so a message with a null domain
     * matches none of them.
     */
    private static final String[] handledDomains = new String[]{
            "cn.gardario.call",
            "DOMAIN_LOCAL",
            "UNKNOWN",
            "MAYBE_SEARCH"
    };

    /**
     * Starts empty. It is later overwritten by the requested name or the picked contact's name, or
     * cleared back to empty when a dialled number has no matching contact. The answer strings
     * quote it.
     */
    private String displayName = "";
    private String phoneNumber = "";
    private String photoId;
    private String contactId;
    /**
     * Candidates from the last name lookup. A 1-based select value from the contact list indexes
     * it as index - 1.
     */
    private ArrayList contacts;
    /**
     * Numbers of the chosen contact. MUTIPLE_NUMBERS selections index them with the same 1-based
     * scheme.
     */
    private ArrayList phones;// PhoneNumberInfo
    /**
     * Dialogue stage, null until a request sets it. handleChoiceEvent, buildRetryReply and the
     * busy check in handle read it to decide which events fit the current turn.
     */
    private String mode;

    /**
     * handle assigns cn.gardario.call here on every message that reaches the domain branches, and
     * replies copy it into their service field.
     */
    private String sessionDomain;
    /**
     * Assigned only from a call request, so later DOMAIN_LOCAL and free-text turns reuse the id of
     * the request that opened the dialogue.
     */
    private String sessionId;

    /**
     * Contact lookup provider. When it is unset, lookups are skipped and only a log line records
     * this, so numbers come out as unknown and name searches find nothing new.
     */
    private ContactOperator contactOperate;

    public String resultTemplate = "{"
            + "\"name\":\"{0}\" , "
            + "\"pic\":\"{1}\" , "
            + "\"number\":\"{2}\" , "
            + "\"answer\":\"{3}\" , "
            + "\"onOK\":\"" + "{\\\"service\\\":\\\"DOMAIN_LOCAL\\\" , \\\"confirm\\\":\\\"ok\\\" ,\\\"message\\\":\\\"确定\\\"}" + "\" ,"
            + "\"onCancel\":\"" + "{\\\"service\\\":\\\"DOMAIN_LOCAL\\\" , \\\"confirm\\\":\\\"cancel\\\" , \\\"message\\\":\\\"取消\\\" }" + "\""
            + "}}";

    @Override
    public String getDomain() {
        return "cn.gardario.call";
    }

    /**
     * Must be called before names or numbers can be resolved to contacts.
     */
    public void setContactOperate(ContactOperator operate) {
        contactOperate = operate;
    }

    /**
     * Filters first, then dispatches. While a dialogue is busy, DOMAIN_RECOGNIZER is ignored and a
     * DOMAIN_KEY back key ends the session. Any other foreign service gets the retry prompt. When
     * idle, only accepted services get through.
     */
    @Override
    public void handle(DomainMessage recog) {
        if (busy) {
            if (accepts(recog)) {
                // Among accepted services, only UNKNOWN and MAYBE_SEARCH pass this test. In a list
                // stage they would otherwise reach the branch below that ends the session with an
                // unsupported-request answer, so here the list stays open and the user is asked
                // again.
                if (!"cn.gardario.call".equals(recog.domain)
                        && !"DOMAIN_LOCAL".equals(recog.domain)
                        && ("MUTIPLE_CONTACTS".equals(mode) ||
                            "MUTIPLE_NUMBERS".equals(mode))) {
                    SessionResponse responseReply = buildRetryReply();
                    init(responseReply.toString(), sessionDomain, sessionId);
                    return;
                }
            } else if ("DOMAIN_RECOGNIZER".equals(recog.domain)) {
                return;
            } else if("DOMAIN_KEY".equals(recog.domain)) {
                // Only the back key ends the session. Any other key falls through to the domain
                // branches below; none of them matches DOMAIN_KEY, so nothing is sent.
                if("back".equals(((ActionRequest)recog).getKey())) {
                    finish();
                    return;
                }
            } else {
                SessionResponse responseReply = buildRetryReply();
                init(responseReply.toString(), sessionDomain, sessionId);
                return;
            }
        } else if (!accepts(recog)) {
            return;
        }

        // From here on, replies are labelled with the call service whichever accepted service the
        // message came from.
        sessionDomain = "cn.gardario.call";

        if ("cn.gardario.call".equals(recog.domain)) {
            captureIds(recog);
            CallRequest callRecog = (CallRequest) recog;
            // Later turns reuse this id, because only call requests set it.
            sessionId = callRecog.sessionId;

            // A number takes priority over a name when both are present. For example, number
            // 123456 together with some name goes straight to confirmation with no name search.
            if (callRecog.phoneNumber != null && !callRecog.phoneNumber.equals("")) {
                confirmPhoneNumber(callRecog.phoneNumber);
            } else if (callRecog.contactName != null && !callRecog.contactName.equals("")) {
                handleContactName(callRecog.contactName, callRecog.displayName);
            } else if((callRecog.phoneNumber==null||callRecog.phoneNumber.equals("")) && (callRecog.contactName==null||callRecog.contactName.equals(""))){
                SessionResponse responseReply = new SessionResponse();
                responseReply.type = "SESSION_SHOW";
                mode = "INPUT_CONTACT";
                responseReply.showType = mode;
                responseReply.service = sessionDomain;
                responseReply.sessionId = sessionId;

                String answer = ReplyStrings.CALL_INPUT_CONTACT;

                JSONObject jsonResult = new JSONObject();
                putJsonIfNotEmpty(jsonResult, "answer", answer);


                responseReply.data = jsonResult;
                init(responseReply.toString(), sessionDomain, sessionId);
            }
        } else if ("DOMAIN_LOCAL".equals(recog.domain)) {
            ActionEvent e = (ActionEvent) recog;
            int type = e.getType();
            // Events that do not fit the current stage are answered inside handleChoiceEvent and
            // stop here. Only fitting events reach the switch.
            boolean handled = handleChoiceEvent(e);
            if (handled) {
                return;
            }
            LogUtil.i("CallSession", "---DOMAIN_LOCAL---" + recog.domain);
            // Event types: 2 is a list selection, 0 an ok/cancel confirmation and 1 free text.
            // Other values fall to default and get no reply.
            switch (type) {
                case 2:
                    // Only type 2 gets here in this stage, because handleChoiceEvent answers every
                    // other type while a list is shown.
                    if ("MUTIPLE_CONTACTS".equals(mode)) {
                        SessionResponse responseReply = new SessionResponse();
                        //SESSION_SHOW
                        responseReply.type = "SESSION_SHOW";
                        responseReply.service = sessionDomain;
                        responseReply.sessionId = sessionId;
                        JSONObject jsonResult = null;
                        // The select value is 1-based because the list builders emit i + 1. For
                        // example, select 2 out of 3 contacts reads contacts.get(1).
                        // Integer.valueOf throws on a non-numeric value.
                        int index = Integer.valueOf(e.getSelect());
                        if (index <= contacts.size()) {
                            ContactInfo info = (ContactInfo) contacts.get(index - 1);
                            displayName = info.getDisplayName();
                            photoId = String.valueOf(info.getPhotoId());
                            phones = info.getPhones();
                            contactId = String.valueOf(info.getId());
                            if (phones != null) {
                                // The chosen contact's number count picks the next stage. Several
                                // numbers open a number list, one goes straight to confirmation,
                                // and none ends the session with a not-found answer.
                                if (phones.size() > 1) {
                                    mode = "MUTIPLE_NUMBERS";
                                    responseReply.showType = mode;
                                    jsonResult = buildNumberListResult(phones, displayName, photoId, contactId);
                                } else if (phones.size() == 1) {
                                    mode = "CONFIRM_CALL";
                                    responseReply.showType = mode;
                                    phoneNumber = ((PhoneNumberInfo) phones.get(0)).getNumber();
                                    jsonResult = buildConfirmCallResult(contactId, displayName, photoId, phoneNumber);
                                } else {
                                    responseReply.showType = "TALK_SHOW";
                                    responseReply.data = buildNotFoundResult();
                                    init(responseReply.toString(), sessionDomain, sessionId);
                                    // The session ends right after the not-found reply is handed
                                    // to init, so no further selection is read.
                                    finish();
                                    jsonResult = null;
                                    return;
                                }
                            } else {
                                responseReply.showType = "TALK_SHOW";
                                responseReply.data = buildNotFoundResult();
                                init(responseReply.toString(), sessionDomain, sessionId);
                                finish();
                                jsonResult = null;
                                return;
                            }
                        } else {
                            // For an index beyond the list, the mode stays MUTIPLE_CONTACTS, so
                            // the next selection is still read against the same contacts.
                            responseReply.showType = "TALK_SHOW";
                            String answer = ReplyStrings.CALL_RESELECT;
                            jsonResult = new JSONObject();
                            putJsonIfNotEmpty(jsonResult, "answer", answer);
                        }
                        responseReply.data = jsonResult;
                        init(responseReply.toString(), sessionDomain, sessionId);
                    } else if ("MUTIPLE_NUMBERS".equals(mode)) {
                        SessionResponse responseReply = new SessionResponse();
                        responseReply.showType = mode;
                        JSONObject jsonResult = null;
                        int index = Integer.valueOf(e.getSelect());
                        // For example, select 1 with two numbers stores phones.get(0) in
                        // phoneNumber, which buildCallingResult reports if the user then confirms
                        // with ok.
                        if (index <= phones.size()) {
                            mode = "CONFIRM_CALL";
                            responseReply.showType = mode;
                            phoneNumber = ((PhoneNumberInfo) phones.get(index - 1)).getNumber();
                            jsonResult = buildConfirmCallResult(contactId, displayName, photoId, phoneNumber);
                        } else {
                            String answer = ReplyStrings.CALL_RESELECT;
                            responseReply.showType = "TALK_SHOW";
                            jsonResult = new JSONObject();
                            putJsonIfNotEmpty(jsonResult, "answer", answer);
                        }

                        responseReply.type = "SESSION_SHOW";
                        responseReply.data = jsonResult;
                        responseReply.service = sessionDomain;
                        responseReply.sessionId = sessionId;

                        init(responseReply.toString(), sessionDomain, sessionId);
                    }

                    break;
                // Reached in CONFIRM_CALL or before any stage is set, because the list and
                // INPUT_CONTACT stages answer type 0 in handleChoiceEvent.
                case 0:
                    SessionResponse responseReply = new SessionResponse();
                    responseReply.type = "SESSION_END";
                    responseReply.sessionId = sessionId;
                    responseReply.service = sessionDomain;
                    // ok reports the call using the stored contact fields, and cancel sends the
                    // cancel answer. Any other confirm value sends nothing, yet the session still
                    // finishes below.
                    if (e.getConfirm().equals("ok")) {//ok
                        responseReply.showType = "CALL_OK";
                        responseReply.data = buildCallingResult();
                        init(responseReply.toString(), sessionDomain, sessionId);
                    } else if (e.getConfirm().equals("cancel")) {//cancel
                        responseReply.showType = "CALL_CANCEL";

                        String answer = ReplyStrings.CALL_CANCEL;
                        JSONObject cancelResult = new JSONObject();
                        putJsonIfNotEmpty(cancelResult, "answer", answer);

                        responseReply.data = cancelResult;
                        init(responseReply.toString(), sessionDomain, sessionId);
                    }
                    finish();
                    break;
                case 1:
                    // Reached in INPUT_CONTACT or before any stage is set, because CONFIRM_CALL
                    // and the list stages answer type 1 in handleChoiceEvent.
                    String rawText = e.getFreeText();
                    String freeText = DataTool.delChar(rawText);
                    LogUtil.e("CallSession", "getFreetext is" + freeText + " " + rawText);
                    // After DataTool.delChar, an all-digit text is confirmed as a number. Anything
                    // else, empty text included, is searched as a contact name.
                    if (isDigits(freeText)) {
                        confirmPhoneNumber(freeText);
                    } else {
                        handleContactName(freeText, null);
                    }
                    break;
                default:
                    break;
            }
        } else if ("UNKNOWN".equals(recog.domain) || "MAYBE_SEARCH".equals(recog.domain)) {
            String freeText = "";
            // The two services arrive as different message classes, so the text is read through
            // the matching cast.
            if ("UNKNOWN".equals(recog.domain)) {
                freeText = ((AnswerSession) recog).getText();
            } else {
                freeText = ((TextEvent) recog).getText();
            }
            // Only the INPUT_CONTACT stage consumes this text. In any other stage it ends the
            // session with an unsupported-request answer.
            if ("INPUT_CONTACT".equals(mode)) {
                freeText = DataTool.delChar(freeText);
                if (isDigits(freeText)) {
                    confirmPhoneNumber(freeText);
                } else {
                    handleContactName(freeText, null);
                }
            } else {
                //SESSION_END
                SessionResponse responseReply = new SessionResponse();
                responseReply.type = "SESSION_END";
                responseReply.service = sessionDomain;
                responseReply.sessionId = sessionId;

                responseReply.showType = "TALK_SHOW";

                String answer = ReplyStrings.UNSUPPORTED_REQUEST;

                JSONObject jsonResult = new JSONObject();
                putJsonIfNotEmpty(jsonResult, "answer", answer);

                responseReply.data = jsonResult;
                init(responseReply.toString(), sessionDomain, sessionId);
                finish();
            }
        }
    }

    /**
     * Always moves to CONFIRM_CALL, whether or not the number belongs to a contact. When no
     * contact matches, contactId, displayName and photoId are cleared before buildCallingResult
     * uses them.
     */
    private void confirmPhoneNumber(String phoneNumber) {
        SessionResponse responseReply = new SessionResponse();
        responseReply.type = "SESSION_SHOW";

        JSONObject jsonResult = null;
        // Stored before the lookup, so buildCallingResult later reports this number whether or not
        // a contact matches.
        this.phoneNumber = phoneNumber;
        ContactInfo info = null;
        if (contactOperate != null) {
            // A match fills the contact fields, so the confirmation shows that contact's id, name
            // and photo next to the number.
            info = contactOperate.findContactByNumber(this.phoneNumber);
        } else {
            ErrorResponse.logNotSet("CallSession", "IContactOperate");
        }
        if (info != null) {
            contactId = String.valueOf(info.getId());
            this.displayName = info.getDisplayName();
            photoId = String.valueOf(info.getPhotoId());
            mode = "CONFIRM_CALL";
            responseReply.showType = mode;
            jsonResult = buildConfirmCallResult(contactId, this.displayName, photoId, this.phoneNumber);
        } else {
            contactId = null;
            this.displayName = "";
            photoId = null;
            mode = "CONFIRM_CALL";
            responseReply.showType = mode;
            // With no match, the confirmation shows the number, its attribution and the generic
            // confirm answer instead of a contact.
            jsonResult = buildUnknownNumberResult(this.phoneNumber);
        }
        responseReply.data = jsonResult;
        responseReply.service = sessionDomain;

        init(responseReply.toString(), sessionDomain, sessionId);
    }

    /**
     * Searches contacts by name and picks the stage from the hit count. Several contacts open a
     * contact list. One contact is resolved through its number count, the same way as a list pick.
     * None ends the session. The requested name is stored first so that not-found answers can
     * quote it.
     */
    @SuppressWarnings("unchecked")
    private void handleContactName(String name, String displayName) {

        //判断是否在联系人中有这个人
        this.displayName = name;
        if (contactOperate != null) {
            // When contactOperate is null, this assignment is skipped, so the checks below see
            // whatever contacts held before.
            contacts = contactOperate.findContacts(name);
        } else {
            ErrorResponse.logNotSet("CallSession", "IContactOperate");
        }
        SessionResponse responseReply;
        if (contacts != null) {
            if (contacts.size() > 1) {
                mode = "MUTIPLE_CONTACTS";
                // The list stages are also passed to setPendingTag here.
                setPendingTag(mode);

                responseReply = new SessionResponse();
                responseReply.type = "SESSION_SHOW";

                responseReply.showType = mode;
                JSONObject jsonResult = buildContactListResult(contacts);
                responseReply.data = jsonResult;
                responseReply.service = sessionDomain;
                responseReply.sessionId = sessionId;
                init(responseReply.toString(), sessionDomain, sessionId);
            } else if (contacts.size() == 1) {
                responseReply = new SessionResponse();
                responseReply.type = "SESSION_SHOW";

                JSONObject jsonResult = null;

                // A single match skips the contact list, and its fields are stored as if it had
                // been picked.
                ContactInfo info = (ContactInfo) contacts.get(0);
                this.displayName = info.getDisplayName();
                contactId = String.valueOf(info.getId());
                photoId = String.valueOf(info.getPhotoId());
                phones = info.getPhones();

                if (phones != null) {
                    if (phones.size() > 1) {
                        mode = "MUTIPLE_NUMBERS";
                        setPendingTag(mode);
                        responseReply.showType = mode;
                        jsonResult = buildNumberListResult(phones, this.displayName, photoId, contactId);
                    } else if (phones.size() == 1) {
                        mode = "CONFIRM_CALL";
                        responseReply.showType = mode;
                        phoneNumber = ((PhoneNumberInfo) phones.get(0)).getNumber();
                        jsonResult = buildConfirmCallResult(contactId, this.displayName, photoId, phoneNumber);
                    } else if (phones.size() == 0) {
                        responseReply.showType = "TALK_SHOW";
                        jsonResult = buildNotFoundResult();
                    }
                } else {
                    responseReply.showType = "TALK_SHOW";
                    jsonResult = buildNotFoundResult();
                }
                responseReply.service = sessionDomain;
                responseReply.sessionId = sessionId;
                responseReply.data = jsonResult;
                init(responseReply.toString(), sessionDomain, sessionId);

                // Only the not-found outcomes end the session. List and confirm replies keep it
                // open for the next turn.
                if ("TALK_SHOW".equals(responseReply.showType)) {
                    finish();
                }
            } else if (contacts.size() == 0) {
                // An empty result and a null result both get the not-found-contact end reply.
                responseReply = buildSessionEndResult();
                init(responseReply.toString(), sessionDomain, sessionId);
                finish();
            }
        } else {
            responseReply = buildSessionEndResult();
            init(responseReply.toString(), sessionDomain, sessionId);
            finish();
        }
    }

    /**
     * Returns true when an out-of-place event has already been answered. In the list stages,
     * "cancel" ends the session, while a type 0 event with any other confirm value repeats the
     * selection prompt.
     */
    private boolean handleChoiceEvent(ActionEvent e) {
        boolean handled = false;

        int type = e.getType();

        LogUtil.i("CallSession", "type--------: " + type + "  " + mode);

        SessionResponse responseReply;

        // In the list stages, every event type except 2 is answered here, so only selections reach
        // the switch in handle.
        if ("MUTIPLE_CONTACTS".equals(mode) || "MUTIPLE_NUMBERS".equals(mode)) {
            if (type == 0) {
                responseReply = new SessionResponse();
                responseReply.type = "SESSION_END";
                responseReply.sessionId = sessionId;
                responseReply.service = sessionDomain;

                if (e.getConfirm().equals("cancel")) {
                    responseReply.showType = "TALK_SHOW";

                    String answer = ReplyStrings.CALL_CANCEL;
                    JSONObject cancelResult = new JSONObject();
                    putJsonIfNotEmpty(cancelResult, "answer", answer);

                    responseReply.data = cancelResult;
                    init(responseReply.toString(), sessionDomain, sessionId);
                    finish();
                    return true;
                }
                // buildRetryReply picks the reselect or select wording from the mode, matching the
                // branch below.
                init(buildRetryReply().toString(), sessionDomain, sessionId);
                return true;
            } else if (type != 2 || type == -1) {
                responseReply = new SessionResponse();
                responseReply.type = "SESSION_SHOW";

                responseReply.showType = "TALK_SHOW";
                responseReply.service = "cn.gardario.call";
                responseReply.sessionId = sessionId;

                String answer;
                if ("MUTIPLE_CONTACTS".equals(mode)) {
                    answer = ReplyStrings.CALL_RESELECT;
                } else {
                    answer = ReplyStrings.CALL_SELECT;
                }

                JSONObject jsonResult = new JSONObject();
                putJsonIfNotEmpty(jsonResult, "answer", answer);

                responseReply.data = jsonResult;

                init(responseReply.toString(), sessionDomain, sessionId);
                return true;
            }
        }

        // While awaiting confirmation, every type except 0 gets the confirm prompt again and the
        // stage stays CONFIRM_CALL. For example, a late type 2 selection is answered here, not
        // processed.
        if ("CONFIRM_CALL".equals(mode)) {
            if (type != 0 || type == -1) {
                responseReply = new SessionResponse();
                responseReply.type = "SESSION_SHOW";

                responseReply.showType = "TALK_SHOW";
                responseReply.service = "cn.gardario.call";
                responseReply.sessionId = sessionId;

                String answer = ReplyStrings.CALL_CONFIRM;
                JSONObject jsonResult = new JSONObject();
                putJsonIfNotEmpty(jsonResult, "answer", answer);

                responseReply.data = jsonResult;
                init(responseReply.toString(), sessionDomain, sessionId);
                return true;
            }
        }

        // While awaiting a contact, every type except 1 gets the input prompt again. Free text
        // passes through to the switch in handle.
        if ("INPUT_CONTACT".equals(mode)) {
            System.out.println("--INPUT_CONTACT--");
            if (type != 1 || type == -1) {
                responseReply = new SessionResponse();
                responseReply.type = "SESSION_SHOW";

                responseReply.showType = "TALK_SHOW";
                responseReply.service = "cn.gardario.call";
                responseReply.sessionId = sessionId;

                String answer = ReplyStrings.CALL_INPUT_CONTACT;
                JSONObject jsonResult = new JSONObject();
                putJsonIfNotEmpty(jsonResult, "answer", answer);

                responseReply.data = jsonResult;
                init(responseReply.toString(), sessionDomain, sessionId);
                return true;
            }
        }

        // Still false here: either the mode is null or the event type fits the current stage.
        return handled;
    }

    /**
     * Scans handledDomains for an exact match. handle relies on this to drop foreign services when
     * idle and to spot UNKNOWN and MAYBE_SEARCH text while busy.
     */
    @Override
    public boolean accepts(DomainMessage recog) {
        for (String s: handledDomains) {
            if (s.equals(recog.domain))
                return true;
        }
        return false;
    }

    /**
     * Returns false for null or empty input. Character.isDigit also
     * accepts non-ASCII Unicode digits.
     */
    private boolean isDigits(String str) {
        if (str == null || str.length() == 0)
            return false;
        // Any single non-digit character, such as '+' or a space, makes the text count as a name
        // rather than a number.
        for (int i = 0; (str != null) && (i < str.length()); i++) {
            if (!Character.isDigit(str.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * 构造待确认呼叫的结果，包含号码、归属地以及确定/取消的动作
     */
    private JSONObject buildUnknownNumberResult(String number) {

        String answer = ReplyStrings.CALL_CONFIRM;

        JSONObject jsonResult = new JSONObject();
        putJsonIfNotEmpty(jsonResult, "answer", answer);

        // Attribution comes from getVendorAndAttribution here, while buildCallingResult and
        // buildConfirmCallResult call getAttributionAndVendor.
        String numberAttribution = NumberAttribution.getVendorAndAttribution(number);

        JSONObject result = new JSONObject();
        putJsonIfNotEmpty(result, "number", number);
        putJsonIfNotEmpty(result, "numberAttribution", numberAttribution);
        // onOK and onCancel are stored as JSON text strings, not nested objects. They name
        // DOMAIN_LOCAL with confirm ok or cancel, the two values that case 0 in handle compares
        // against.
        putJsonIfNotEmpty(result, "onOK", "{\"service\":\""
                + "DOMAIN_LOCAL" + "\" , \"confirm\":\""
                + "ok" + "\" ,\"message\":\""
                + "确定" + "\"}");
        putJsonIfNotEmpty(result, "onCancel",
                "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" ,"
                        + " \"message\":\"取消\" }");
        putJson(jsonResult, "result", result);
        return jsonResult;
    }

    /**
     * 构造未找到联系人号码的结果
     */
    private JSONObject buildNotFoundResult() {

        // Reads the displayName field, which by now holds the requested or chosen contact's name.
        String answer = "没有找到联系人" + displayName + "的号码";

        JSONObject jsonResult = new JSONObject();
        putJsonIfNotEmpty(jsonResult, "answer", answer);
        putJsonIfNotEmpty(jsonResult, ReplyStrings.EXTRA_KEY,
                ReplyStrings.NO_NUMBER_EXTRA);

        return jsonResult;
    }

    /**
     * 构造未找到联系人的SessionEnd结果
     */
    private SessionResponse buildSessionEndResult() {

        SessionResponse responseReply = new SessionResponse();
        responseReply.type = "SESSION_END";
        responseReply.showType = "TALK_SHOW";
        responseReply.service = "cn.gardario.call";
        responseReply.sessionId = sessionId;

        JSONObject jsonResult = new JSONObject();
        // Built as SESSION_END, and every caller calls finish right after handing it to init.
        putJsonIfNotEmpty(jsonResult, "answer", "没有找到联系人" + displayName);
        putJsonIfNotEmpty(jsonResult, ReplyStrings.EXTRA_KEY,
                ReplyStrings.NO_CONTACT_EXTRA);

        responseReply.data = jsonResult;

        return responseReply;
    }

    /**
     * 构造多个联系人结果的列表
     */
    private JSONObject buildContactListResult(ArrayList contactsList) {

        JSONArray person = new JSONArray();
        JSONObject jsonResult = new JSONObject();
        for (int i = 0; i < contactsList.size(); i++) {
            ContactInfo info = (ContactInfo) contactsList.get(i);
            // These locals shadow the fields, so building the list leaves the session's current
            // contact unchanged.
            String displayName = info.getDisplayName();
            String photoId = String.valueOf(info.getPhotoId());
            String contactId = String.valueOf(info.getId());
            ArrayList listPhones = info.getPhones();// PhoneNumberInfo
            StringBuilder numberString = new StringBuilder();
            // Numbers are joined with commas and no trailing comma. For example, numbers A and B
            // give "A,B", and a contact with no numbers gives an empty string.
            for (int j = 0; listPhones != null && j < listPhones.size(); j++) {
                numberString.append(((PhoneNumberInfo) listPhones.get(j)).getNumber());
                if (j + 1 != listPhones.size()) {
                    numberString.append(",");
                }
            }
            String number = numberString.toString();
            // The 1-based position i + 1 is what case 2 in handle reads back through getSelect and
            // maps to contacts.get(index - 1).
            String onSelected = "{\"service\":\"DOMAIN_LOCAL\" , " + "\"select\":\"" + (i + 1) + "\"}";
            JSONObject item = new JSONObject();
            putJsonIfNotEmpty(item, "id", contactId);
            putJsonIfNotEmpty(item, "name", displayName);
            putJsonIfNotEmpty(item, "pic", photoId);
            putJsonIfNotEmpty(item, "number", number);
            putJsonIfNotEmpty(item, "onSelected", onSelected);
            putJsonItem(person, item);

        }

        JSONObject result = new JSONObject();
        putJson(result, "person", person);

        putJsonIfNotEmpty(result, "onCancel",
                "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , "
                        + "\"message\":\"取消\" }");

        putJsonIfNotEmpty(jsonResult, "answer", ReplyStrings.CALL_SELECT);
        putJson(jsonResult, "result", result);
        return jsonResult;
    }

    /**
     * 构造一个联系人有多个号码时的号码列表
     */
    private JSONObject buildNumberListResult(ArrayList phoneList, String displayName,
                                             String photoId, String contactId) {
        JSONObject jsonResult = new JSONObject();
        JSONArray numbers = new JSONArray();
        for (int i = 0; i < phoneList.size(); i++) {
            String number = ((PhoneNumberInfo) phoneList.get(i)).getNumber();
            // Same 1-based select scheme as the contact list, here read back against phones.
            String onSelected = "{\"service\":\"DOMAIN_LOCAL\" , " + "\"select\":\"" + (i + 1) + "\"}";
            String numberAttribution = NumberAttribution.getVendorAndAttribution(number);
            JSONObject item = new JSONObject();
            putJsonIfNotEmpty(item, "number", number);
            putJsonIfNotEmpty(item, "numberAttribution", numberAttribution);
            putJsonIfNotEmpty(item, "onSelected", onSelected);
            putJsonItem(numbers, item);
        }

        JSONObject result = new JSONObject();
        putJson(result, "numbers", numbers);
        putJsonIfNotEmpty(result, "name", displayName);
        putJsonIfNotEmpty(result, "id", contactId);
        putJsonIfNotEmpty(result, "pic", photoId);
        putJsonIfNotEmpty(result, "onCancel",
                "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , "
                        + "\"message\":\"取消\" }");

        // The answer quotes the number count; for example, a contact with 3 numbers gets a prompt
        // that names 3.
        putJsonIfNotEmpty(jsonResult, "answer",
                "找到" + displayName + "的" + phoneList.size() + "个号码，请选择需要拨打的号码");
        putJson(jsonResult, "result", result);
        return jsonResult;
    }

    /**
     * Reports the call from the fields left by the last confirmation. These are the chosen
     * contact's id, name and photo, or the cleared values for an unknown number, plus phoneNumber.
     */
    private JSONObject buildCallingResult() {
        String answer = "正在为您接通" + displayName + "的电话";

        JSONObject jsonResult = new JSONObject();
        putJsonIfNotEmpty(jsonResult, "answer", answer);

        String numberAttribution = NumberAttribution.getAttributionAndVendor(phoneNumber);
        JSONObject result = new JSONObject();
        putJsonIfNotEmpty(result, "id", contactId);
        putJsonIfNotEmpty(result, "name", displayName);
        putJsonIfNotEmpty(result, "pic", photoId);
        putJsonIfNotEmpty(result, "number", phoneNumber);
        putJsonIfNotEmpty(result, "numberAttribution", numberAttribution);

        putJson(jsonResult, "result", result);

        return jsonResult;
    }

    /**
     * Takes its values as parameters rather than fields. Each caller passes the fields it has just
     * set, so the reply matches the stored state that buildCallingResult reads later.
     */
    private JSONObject buildConfirmCallResult(String contactId,
                                              String displayName, String photoId, String phone) {
        String tts = "为您找到" + displayName + "的号码" + "，" + "请确定拨打或取消电话";

        String numberAttribution = NumberAttribution.getAttributionAndVendor(phone);

        JSONObject answerJsonObject = new JSONObject();

        putJsonIfNotEmpty(answerJsonObject, "answer", tts);

        JSONObject result = new JSONObject();
        putJsonIfNotEmpty(result, "id", contactId);
        putJsonIfNotEmpty(result, "name", displayName);
        putJsonIfNotEmpty(result, "pic", photoId);
        putJsonIfNotEmpty(result, "number", phone);
        putJsonIfNotEmpty(result, "numberAttribution", numberAttribution);

        putJsonIfNotEmpty(result, "onOK", "{\"service\":\""
                + "DOMAIN_LOCAL" + "\" , \"confirm\":\""
                + "ok" + "\" ,\"message\":\""
                + "确定" + "\"}");
        putJsonIfNotEmpty(result, "onCancel",
                "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" ,"
                        + " \"message\":\"取消\" }");

        putJson(answerJsonObject, "result", result);
        return answerJsonObject;
    }


    /**
     * Repeats the selection prompt without changing the mode: reselect wording in
     * MUTIPLE_CONTACTS, select wording in any other stage.
     */
    private SessionResponse buildRetryReply() {

        SessionResponse responseReply = new SessionResponse();
        responseReply.type = "SESSION_SHOW";
        responseReply.showType = "TALK_SHOW";
        responseReply.service = "cn.gardario.call";
        responseReply.sessionId = sessionId;

        String answer;
        if ("MUTIPLE_CONTACTS".equals(mode)) {
            answer = ReplyStrings.CALL_RESELECT;
        } else {
            answer = ReplyStrings.CALL_SELECT;
        }

        JSONObject jsonResult = new JSONObject();
        putJsonIfNotEmpty(jsonResult, "answer", answer);

        responseReply.data = jsonResult;

        return responseReply;
    }


    /**
     * Appends at the end, so items keep list order and each position matches its select value.
     */
    private void putJsonItem(JSONArray jsonArray, Object jsonObject) {
        jsonArray.put(jsonObject);
    }

}

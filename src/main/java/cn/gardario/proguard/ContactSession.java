/*
 * Runs a contact-lookup dialogue. handle takes contact-domain requests to search for, show or add
 * a contact, and DOMAIN_LOCAL action events for picks, spoken input and cancel. Each reply is a
 * SessionResponse string passed to init, and finish follows every SESSION_END reply. A name search
 * with several matches stores them in contacts and moves to MUTIPLE_CONTACTS. A later 1-based pick
 * loads one contact into displayName, photoId, contactId and phones, and a pick made in
 * CONTACT_SHOW narrows the card to one phone. Each card's number carries prebuilt call, SMS and
 * send-contact pre-semantics.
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

public class ContactSession extends BaseSession {
    /**
     * Order matters: domains[0] is the contact service domain, used as every reply's service and
     * to tell contact requests from the rest. The other two entries are only accepted by accepts.
     */
    private static final String[] domains = new String[] { "cn.gardario.contact",
            "DOMAIN_LOCAL", "UNKNOWN", };
    /**
     * Result of the latest searchContacts call. handleSelection indexes into it with a 1-based
     * position, so entry k of the shown list is contacts.get(k - 1).
     */
    private ArrayList contacts;
    /**
     * Used directly by searchContacts and showContact with no null check, so setContactManager
     * must be called before either runs.
     */
    private ContactOperator contactManager;
    private String extra;
    /**
     * displayName, photoId and contactId describe the contact being shown. searchContacts,
     * handleSelection or showContact fill them, and the type 2 phone pick reuses them to rebuild
     * the card.
     */
    private String displayName;
    private String photoId;
    private String number;
    private String contactId;
    /**
     * Phone list of the chosen contact. The type 2 pick in CONTACT_SHOW reads entry position - 1
     * from it.
     */
    private ArrayList phones;
    /**
     * Dialogue step: MUTIPLE_CONTACTS while a list awaits a pick, INPUT_CONTACT while a name is
     * awaited, CONTACT_SHOW once a card is out. It is null until one of these is set. Cancel
     * handling, busy replies and pick handling all branch on it.
     */
    private String state;
    /**
     * Reset to domains[0] at the start of every handle call.
     */
    private String domain;
    /**
     * Taken from the code of the latest contact-domain request and echoed in replies.
     */
    private String sessionId;

    /**
     * Builds a one-element array with a CONTACT_SEND pre-semantic whose intent carries the name,
     * every number in list order and the receiver. buildContactCard passes receiverName as null,
     * and string concatenation then writes the letters null into the text: name Ann gives
     * 把Ann的号码发给null.
     */
    private JSONArray buildSendContact(String name, ArrayList numbers,
            String receiverName) {
        JSONArray preSemantics = new JSONArray();

        JSONObject preSemantic = new JSONObject();
        putJsonIfNotEmpty(preSemantic, "rc", "0");
        putJsonIfNotEmpty(preSemantic, "code", "CONTACT_SEND");
        putJsonIfNotEmpty(preSemantic, "service", "cn.gardario.contact");
        putJsonIfNotEmpty(preSemantic, "text", "把" + name + "的号码发给" + receiverName);

        JSONObject semantic = new JSONObject();
        JSONObject intent = new JSONObject();
        putJsonIfNotEmpty(intent, "name", name);
        JSONArray contactNumbers = new JSONArray();
        for (int i = 0; i < numbers.size(); i++) {
            contactNumbers.put(numbers.get(i));
        }
        putJson(intent, "contactNumber", contactNumbers);
        putJsonIfNotEmpty(intent, "receiverName", receiverName);
        putJson(semantic, "intent", intent);
        putJson(preSemantic, "semantic", semantic);
        putJsonIfNotEmpty(preSemantic, "codeUnsupportedText", "很抱歉，暂不支持联系人发送功能，请参考帮助尝试其他指令");
        putJsonIfNotEmpty(preSemantic, "history", "cn.gardario.contact");

        preSemantics.put(preSemantic);
        return preSemantics;
    }

    /**
     * Builds a card's answer and result. Each phone gets an entry with its 1-based onSelected tag,
     * its number, an optional attribution and call and SMS commands, and the card adds one
     * send-contact command over all numbers. Example: two phones give entries tagged 1 and 2 and
     * the answer 找到Ann的2个号码. An empty list gives an empty numbers array and a count of 0.
     */
    private JSONObject buildContactCard(String id, ArrayList phones,
            String name, String picId) {
        JSONArray numbers = new JSONArray();
        ArrayList<String> sendPhones = new ArrayList<String>();
        for (int i = 0; i < phones.size(); i++) {
            // Every element must be a PhoneNumberInfo; any other type fails the cast with
            // ClassCastException.
            String number = ((PhoneNumberInfo) phones.get(i)).getNumber();
            sendPhones.add(number);
            // The tag uses i + 1, so the first phone is pick 1. The type 2 pick in handle maps it
            // back with phones.get(position - 1).
            String onSelected = ReplyStrings.buildOnSelected(i + 1);
            JSONObject contact = new JSONObject();
            putJsonIfNotEmpty(contact, "number", number);

            // Attribution lookup runs only for a non-null, non-empty number. A blank number never
            // reaches NumberAttribution, and the entry gets no attribution field.
            if (number != null && !"".equals(number)) {
                String attribution = NumberAttribution
                        .getAttributionAndVendor(number);
                putJsonIfNotEmpty(contact, "numberAttribution", attribution);
            }
            putJsonIfNotEmpty(contact, "onSelected", onSelected);

            // The SMS command is built with a null message; the call command uses the same name
            // and number.
            putJson(contact, "onSMS", buildSmsReply(name, number, null));
            putJson(contact, "onCall", buildCallReply(name, number));
            numbers.put(contact);
        }
        String ttsStr = "找到" + name + "的" + phones.size() + "个号码";
        JSONObject pepItem = new JSONObject();
        putJsonIfNotEmpty(pepItem, "answer", ttsStr);

        JSONObject pepData = new JSONObject();
        putJsonIfNotEmpty(pepData, "id", id);
        putJsonIfNotEmpty(pepData, "name", name);
        putJsonIfNotEmpty(pepData, "pic", picId);
        putJson(pepData, "numbers", numbers);
        putJson(pepData, "onSendContact", buildSendContact(name, sendPhones,
                null));

        putJson(pepItem, "result", pepData);
        return pepItem;
    }

    /**
     * Ends the session with a CONTACT_ADD reply that echoes the request's name and number. The
     * answer appends the name to CONTACT_ADD_ANSWER, so a null name appends the text null. handle
     * calls finish right after.
     */
    private void replyContactAdd(ContactRequest cRequest) {
        SessionResponse response = new SessionResponse();
        response.type = "SESSION_END";
        response.show = "CONTACT_ADD";
        response.service = domain;
        response.sessionId = sessionId;

        JSONObject object = new JSONObject();
        String answer = ReplyStrings.CONTACT_ADD_ANSWER + cRequest.name;
        putJsonIfNotEmpty(object, "answer", answer);
        JSONObject result = new JSONObject();
        putJsonIfNotEmpty(result, "number", cRequest.number);
        putJsonIfNotEmpty(result, "name", cRequest.name);
        putJson(object, "result", result);

        response.data = object;
        init(response.toString(), domain, sessionId);
    }

    /**
     * Handles a pick that is not a phone pick on a shown card. In MUTIPLE_CONTACTS an index up to
     * contacts.size() loads that contact and ends the session, with its card or with a no-number
     * answer. A larger index keeps the session open with the select-again answer. In INPUT_CONTACT
     * it repeats the name prompt.
     */
    private void handleSelection(ActionEvent actionEvent) {
        SessionResponse response = new SessionResponse();
        JSONObject data = null;
        response.type = "SESSION_SHOW";
        response.service = domain;
        response.sessionId = sessionId;

        if ("MUTIPLE_CONTACTS".equals(state)) {
            // The index is 1-based, matching the i + 1 tags from buildPersonList. Example: with
            // three contacts, index 2 selects contacts.get(1), and index 4 fails the size check.
            int position = Integer.valueOf(actionEvent.getIndex());

            if (position <= contacts.size()) {
                ContactInfo contactInfo = (ContactInfo) contacts
                        .get(position - 1);
                displayName = contactInfo.getDisplayName();
                photoId = String.valueOf(contactInfo.getPhotoId());
                phones = contactInfo.getPhones();
                contactId = String.valueOf(contactInfo.getId());
                // A valid pick ends the session whether or not the contact has numbers.
                response.type = "SESSION_END";

                if (phones != null && phones.size() > 0) {
                    state = "CONTACT_SHOW";
                    response.show = "CONTACT_SHOW";
                    data = buildContactCard(contactId, phones, displayName,
                            photoId);
                } else {
                    String answer = "没有找到联系人" + displayName + "的号码";
                    data = new JSONObject();
                    response.show = "TALK_SHOW";
                    putJsonIfNotEmpty(data, "answer", answer);
                }
                response.data = data;
                init(response.toString(), domain, sessionId);
                // Returns here so the shared TALK_SHOW reply at the end is not sent as a second
                // reply.
                finish();
                return;
            } else {
                response.show = "TALK_SHOW";
                String answer = ReplyStrings.SELECT_AGAIN_ANSWER;
                data = new JSONObject();
                putJsonIfNotEmpty(data, "answer", answer);
            }
        } else if ("INPUT_CONTACT".equals(state)) {
            String answer = ReplyStrings.INPUT_CONTACT_ANSWER;
            data = new JSONObject();
            putJsonIfNotEmpty(data, "answer", answer);
        }
        // Reached for an out-of-range pick or in INPUT_CONTACT. type is still SESSION_SHOW from
        // the top, so the session stays open.
        response.show = "TALK_SHOW";
        response.service = domain;
        response.sessionId = sessionId;
        response.data = data;
        init(response.toString(), domain, sessionId);
    }

    /**
     * Ends the session with a card for one given number. With no name, the contact is looked up by
     * number to fill displayName, photoId and contactId. If the lookup finds nothing, those fields
     * keep the values earlier turns left. With a name, only displayName is replaced.
     */
    private void showContact(String number, String name) {
        SessionResponse response = new SessionResponse();
        response.type = "SESSION_END";

        state = "CONTACT_SHOW";
        response.show = state;
        response.service = domain;
        response.sessionId = sessionId;

        this.number = number;
        if (name == null) {
            ContactInfo contactInfo = contactManager.findContactByNumber(this.number);
            if (contactInfo != null) {
                displayName = contactInfo.getDisplayName();
                photoId = String.valueOf(contactInfo.getPhotoId());
                contactId = String.valueOf(contactInfo.getId());
            }
        } else {
            displayName = name;
        }
        // Wraps the number in a one-element list so buildContactCard renders it like a stored
        // contact's phones, with a count of 1.
        ArrayList phoneNumbers = new ArrayList();
        PhoneNumberInfo phoneNumberInfo = new PhoneNumberInfo();
        phoneNumberInfo.setNumber(number);
        phoneNumbers.add(phoneNumberInfo);
        response.data = buildContactCard(contactId, phoneNumbers, displayName,
                photoId);

        init(response.toString(), domain, sessionId);
        finish();
    }

    /**
     * Builds a one-element array holding a call-service pre-semantic for this name and number.
     * buildContactCard stores it as a number's onCall.
     */
    private JSONArray buildCallReply(String name, String number) {
        JSONArray preSemantics = new JSONArray();

        JSONObject preSemantic = new JSONObject();
        putJsonIfNotEmpty(preSemantic, "rc", "0");
        putJsonIfNotEmpty(preSemantic, "service", "cn.gardario.call");

        JSONObject semantic = new JSONObject();
        JSONObject intent = new JSONObject();
        putJsonIfNotEmpty(intent, "name", name);
        putJsonIfNotEmpty(intent, "number", number);
        putJson(semantic, "intent", intent);
        putJson(preSemantic, "semantic", semantic);

        putJsonIfNotEmpty(preSemantic, "history", "cn.gardario.call");
        preSemantics.put(preSemantic);

        return preSemantics;
    }

    /**
     * Builds a one-element array holding an SMS_SEND pre-semantic with hasAnswer false. msg
     * becomes the intent's content, and buildContactCard passes null for it.
     */
    private JSONArray buildSmsReply(String name, String number, String msg) {
        JSONArray preSemantics = new JSONArray();

        JSONObject preSemantic = new JSONObject();
        putJsonIfNotEmpty(preSemantic, "rc", "0");
        putJsonIfNotEmpty(preSemantic, "id", "test_id");
        putJsonIfNotEmpty(preSemantic, "service", "cn.gardario.sms");
        putJsonIfNotEmpty(preSemantic, "code", "SMS_SEND");
        putJson(preSemantic, "hasAnswer", false);

        JSONObject semantic = new JSONObject();
        JSONObject intent = new JSONObject();
        putJsonIfNotEmpty(intent, "name", name);
        putJsonIfNotEmpty(intent, "number", number);
        putJsonIfNotEmpty(intent, "content", msg);
        putJsonIfNotEmpty(intent, "codeUnsupportedText", "暂不支持发送短信操作");
        putJson(semantic, "intent", intent);
        putJson(preSemantic, "semantic", semantic);
        putJsonIfNotEmpty(preSemantic, "history", "cn.gardario.sms");

        preSemantics.put(preSemantic);
        return preSemantics;
    }

    /**
     * Returns true when it has sent a reply and handle must stop there. It acts only in
     * MUTIPLE_CONTACTS. Type 0 with confirm cancel ends the session with the cancel answer, and
     * any type other than 0 or 2 keeps the list open with a select-again reply. It returns false
     * in other states, for type 2 (so the pick reaches handleSelection) and for type 0 without
     * cancel.
     */
    private boolean handleCancel(ActionEvent actionEvent) {
        int type = actionEvent.getType();
        LogUtil.i("ContactSession", "type--------: " + type + "  " + state);
        if ("MUTIPLE_CONTACTS".equals(state)) {
            if (type == 0) {
                SessionResponse response = new SessionResponse();
                response.type = "SESSION_END";
                response.sessionId = sessionId;
                response.service = domain;

                if (actionEvent.getConfirm().equals("cancel")) {
                    response.show = "TALK_SHOW";
                    JSONObject data = new JSONObject();
                    putJsonIfNotEmpty(data, "answer", ReplyStrings.CANCEL_ANSWER);
                    response.data =  data;
                    init(response.toString(), domain, sessionId);
                    finish();
                    return true;
                }
            } else if (type != 2 || type == -1) {
                SessionResponse response = new SessionResponse();
                response.type = "SESSION_SHOW";
                response.show = "TALK_SHOW";
                response.service = domain;
                response.sessionId = sessionId;
                JSONObject data = new JSONObject();
                // state is MUTIPLE_CONTACTS inside this branch, so the select-again answer is the
                // one chosen. Type 1 spoken input while a list is open is answered here too.
                putJsonIfNotEmpty(data, "answer", "MUTIPLE_CONTACTS".equals(state)
                        ? ReplyStrings.SELECT_AGAIN_ANSWER : ReplyStrings.CONTACT_BUSY_ANSWER);
                response.data = data;
                init(response.toString(), domain, sessionId);
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves spoken input given in INPUT_CONTACT. After DataTool.delChar, an all-digit result is
     * shown as a number with no name, and anything else is searched as a name. Example: 5551234
     * goes to showContact, and Ann goes to searchContacts.
     */
    private void searchByName(String name) {
        System.out.print("sendMsgWithName : ");
        String validatedName = DataTool.delChar(name);
        // An empty string is not taken as a number, so it goes to searchContacts.
        if (isAllDigits(validatedName)) {
            showContact(validatedName, null);
        } else {
            searchContacts(validatedName);
        }
    }

    /**
     * Keeps the session open asking for a name and moves to INPUT_CONTACT, so the next type 1
     * event is read by searchByName.
     */
    private void promptContactName() {
        SessionResponse response = new SessionResponse();
        response.type = "SESSION_SHOW";
        response.sessionId = sessionId;
        response.service = domain;
        state = "INPUT_CONTACT";
        response.show = state;

        JSONObject data = new JSONObject();
        putJsonIfNotEmpty(data, "answer", ReplyStrings.INPUT_CONTACT_ANSWER);
        response.data = data;

        init(response.toString(), domain, sessionId);
    }

    /**
     * Looks up contacts by name and branches on the count. More than one match opens a list in
     * MUTIPLE_CONTACTS, passes that state to setPendingTag and keeps the session open. Exactly one
     * ends the session with its card or a no-number answer. Zero matches or a null result end it
     * with a not-found answer that asks for a new search.
     */
    private void searchContacts(String name) {
        SessionResponse response = new SessionResponse();
        response.service = domain;
        response.sessionId = sessionId;

        contacts = contactManager.findContacts(name);

        if (contacts != null) {
            if (contacts.size() > 1) {
                response.type = "SESSION_SHOW";
                state = "MUTIPLE_CONTACTS";
                setPendingTag(state);
                response.show = state;
                response.data = buildPersonList(contacts);
                init(response.toString(), domain, sessionId);
            } else if (contacts.size() == 1) {
                ContactInfo contactInfo = (ContactInfo) contacts.get(0);
                displayName = contactInfo.getDisplayName();
                photoId = String.valueOf(contactInfo.getPhotoId());
                phones = contactInfo.getPhones();
                contactId = String.valueOf(contactInfo.getId());

                JSONObject result;
                response.type = "SESSION_END";
                if (phones != null && phones.size() > 0) {
                    state = "CONTACT_SHOW";
                    response.show = state;

                    result = buildContactCard(contactId, phones, displayName,
                            photoId);
                } else {
                    response.show = "TALK_SHOW";
                    result = buildNotFound(displayName);
                }
                response.data = result;
                init(response.toString(), domain, sessionId);
                finish();
            } else {
                // not found matched contact
                response.type = "SESSION_END";
                response.show = "TALK_SHOW";
                response.data = buildNotFoundRetry(name);
                init(response.toString(), domain, sessionId);
                finish();
            }
        } else {
            // not found matched contact
            response.type = "SESSION_END";
            response.show = "TALK_SHOW";
            response.data = buildNotFoundRetry(name);
            init(response.toString(), domain, sessionId);
            finish();
        }
    }

    /**
     * Answer for a found contact that has no numbers, tagged STATUS_NO_NUMBER, with the contact's
     * name in the text.
     */
    private JSONObject buildNotFound(String displayName) {
        String answer = "没有找到联系人" + displayName + "的号码";

        JSONObject json = new JSONObject();
        putJsonIfNotEmpty(json, "answer", answer);
        putJsonIfNotEmpty(json, ReplyStrings.STATUS_KEY, ReplyStrings.STATUS_NO_NUMBER);
        return json;
    }

    /**
     * Moves to INPUT_CONTACT and keeps the session open with SELECT_CONTACT_ANSWER.
     */
    private void promptSelectAgain() {
        SessionResponse response = new SessionResponse();
        response.service = domain;
        response.sessionId = sessionId;

        response.type = "SESSION_SHOW";
        state = "INPUT_CONTACT";
        response.show = state;

        JSONObject data = new JSONObject();
        putJsonIfNotEmpty(data, "answer", ReplyStrings.SELECT_CONTACT_ANSWER);
        response.data = data;
        init(response.toString(), domain, sessionId);
    }

    /**
     * Builds, but does not send, the reply given while the session is busy with another domain's
     * message. It is select-again while a list is open and CONTACT_BUSY_ANSWER otherwise. Callers
     * pass it to init themselves.
     */
    private SessionResponse buildTalkReply() {
        SessionResponse response = new SessionResponse();

        response.type = "SESSION_SHOW";
        response.show = "TALK_SHOW";
        response.service = domain;
        response.sessionId = sessionId;

        JSONObject data = new JSONObject();
        String answer;
        if ("MUTIPLE_CONTACTS".equals(state)) {
            answer = ReplyStrings.SELECT_AGAIN_ANSWER;
        } else {
            answer = ReplyStrings.CONTACT_BUSY_ANSWER;
        }
        putJsonIfNotEmpty(data, "answer", answer);

        response.data = data;

        return response;
    }

    /**
     * Answer for a name with no match, tagged STATUS_NOT_FOUND, with the searched text in the
     * answer.
     */
    private JSONObject buildNotFoundRetry(String searchName) {
        String answer = "没有找到联系人" + searchName + "，请重新查找";

        JSONObject json = new JSONObject();
        putJsonIfNotEmpty(json, "answer", answer);
        putJsonIfNotEmpty(json, ReplyStrings.STATUS_KEY, ReplyStrings.STATUS_NOT_FOUND);
        return json;
    }

    /**
     * True only for a non-empty string of digits. Character.isDigit accepts any Unicode decimal
     * digit, so full-width digits such as １２３ also count. A null argument throws
     * NullPointerException at length().
     */
    private boolean isAllDigits(String digitsStr) {
        if (digitsStr.length() == 0) {
            return false;
        }
        for (int i = 0; i < digitsStr.length(); i++) {
            if (!Character.isDigit(digitsStr.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the list shown in MUTIPLE_CONTACTS. Each contact gets its id, name, photo id, its
     * phones joined into one string and a 1-based onSelected tag, and the list adds an onCancel
     * command and the select-contact answer. Entry order follows contactList, which is what lets
     * handleSelection map index k back to contacts.get(k - 1).
     */
    protected JSONObject buildPersonList(ArrayList contactList) {
        JSONArray person = new JSONArray();

        for (int i = 0; i < contactList.size(); i++) {
            ContactInfo contactInfo = (ContactInfo) contactList.get(i);

            String name = contactInfo.getDisplayName();
            String picId = String.valueOf(contactInfo.getPhotoId());

            String id = String.valueOf(contactInfo.getId());

            ArrayList phoneList = contactInfo.getPhones();

            StringBuilder builder = new StringBuilder();
            // Joins numbers with commas and no trailing comma, so phones A, B and C give A,B,C. A
            // null or empty phone list gives an empty string.
            for (int j = 0; phoneList != null && j < phoneList.size(); j++) {
                builder.append(((PhoneNumberInfo) phoneList.get(j)).getNumber());
                if (j + 1 != phoneList.size()) {
                    builder.append(",");
                }
            }

            String numbers = builder.toString();
            String onSelected = ReplyStrings.buildOnSelected(i + 1);

            JSONObject contact = new JSONObject();
            putJsonIfNotEmpty(contact, "id", id);
            putJsonIfNotEmpty(contact, "name", name);
            putJsonIfNotEmpty(contact, "pic", picId);
            putJsonIfNotEmpty(contact, "number", numbers);
            putJsonIfNotEmpty(contact, "onSelected", onSelected);
            person.put(contact);
        }
        JSONObject result = new JSONObject();
        putJson(result, "person", person);
        // onCancel 以字符串形式给出
        putJsonIfNotEmpty(result, "onCancel",
                "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");

        JSONObject pepItem = new JSONObject();
        putJsonIfNotEmpty(pepItem, "answer", ReplyStrings.SELECT_CONTACT_ANSWER);
        putJson(pepItem, "result", result);
        return pepItem;
    }

    /**
     * Keeps the extra of the last pick, e.g. NO_NUMBER.
     */
    private void setExtra(String extra) {
        this.extra = extra;
    }

    public void setContactManager(ContactOperator contactManager) {
        this.contactManager = contactManager;
    }

    @Override
    public boolean accepts(DomainMessage message) {
        // The comparison is case-sensitive and exact.
        for (String domain : domains) {
            if (message.domain.equals(domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes one message. While busy, a message from an unaccepted domain is dropped if it comes
     * from the recognizer, and otherwise calls finish on a back key or gets a busy reply. An
     * accepted UNKNOWN-domain message gets that busy reply only while a list is open. After that,
     * a contact request starts a search, show, prompt or add, and a DOMAIN_LOCAL event goes
     * through cancel handling and then the type switch.
     */
    @Override
    public void handle(DomainMessage cmdMessage) {
        // Reset on every call, so replies name the contact service even for DOMAIN_LOCAL events.
        domain = domains[0];
        if (busy) {
            if (!accepts(cmdMessage)) {
                if ("DOMAIN_RECOGNIZER".equals(cmdMessage.domain)) {
                    return;
                }
                if (!"DOMAIN_KEY".equals(cmdMessage.domain)) {
                    SessionResponse response = buildTalkReply();
                    init(response.toString(), domain, sessionId);
                    return;
                } else if ("back"
                        .equals(((ActionRequest) cmdMessage).getKey())) {
                    finish();
                    return;
                }
            } else {
                // Of the accepted domains, only UNKNOWN passes this check.
                if (!domains[0].equals(cmdMessage.domain)
                        && !"DOMAIN_LOCAL".equals(cmdMessage.domain)) {
                    if ("MUTIPLE_CONTACTS".equals(state)) {
                        SessionResponse response = buildTalkReply();
                        init(response.toString(), domain, sessionId);
                        return;
                    }
                }
            }
        }
        if (domains[0].equals(cmdMessage.domain)) {
            captureIds(cmdMessage);
            ContactRequest contactRequest = (ContactRequest) cmdMessage;
            // The request's code serves as the session id and also selects search or add below.
            sessionId = contactRequest.code;
            LogUtil.i("ContactSession", "code:" + cmdMessage.code);
            // Search branches: name plus number shows that number under the name; a name alone is
            // searched; a number alone is shown after a lookup; neither prompts for a name. Empty
            // strings count as absent. Any other code is treated as an add.
            if ("CONTACT_SEARCH".equals(cmdMessage.code)) {
                if (contactRequest.name != null && !contactRequest.name.equals("")) {
                    if (contactRequest.number != null
                            && !contactRequest.number.equals("")) {
                        showContact(contactRequest.number, contactRequest.name);
                    } else {
                        searchContacts(contactRequest.name);
                    }
                } else {
                    if (contactRequest.number != null
                            && !contactRequest.number.equals("")) {
                        showContact(contactRequest.number, null);
                    } else {
                        promptContactName();
                    }
                }
            } else {
                replyContactAdd(contactRequest);
                finish();
            }
        } else if ("DOMAIN_LOCAL".equals(cmdMessage.domain)) {
            ActionEvent actionEvent = (ActionEvent) cmdMessage;
            // Cancel handling runs first and takes the event if it replied. Otherwise the type
            // picks the step: 1 is spoken input, 2 is a pick, and other types do nothing.
            if (!handleCancel(actionEvent)) {
                switch (actionEvent.getType()) {
                case 1:
                    if ("MUTIPLE_CONTACTS".equals(state)) {
                        promptSelectAgain();
                    } else {
                        // In INPUT_CONTACT the event's message is the spoken name or number.
                        if ("INPUT_CONTACT".equals(state)) {
                            searchByName(actionEvent.getMessage());
                        }
                    }
                    break;
                case 2:
                    setExtra(actionEvent.getExtra());
                    LogUtil.i("ContactSession", "contact .." + state);
                    // On a shown card a pick narrows the card to one phone. In other states the
                    // pick goes to handleSelection.
                    if (state.equals("CONTACT_SHOW")) {
                        LogUtil.i("ContactSession", "---contact_show select----");
                        int position = Integer.valueOf(actionEvent.getIndex());
                        // An index past the phone list gets no reply, and no finish is called.
                        // Example: with two phones, index 2 rebuilds the card with phones.get(1)
                        // only.
                        if (phones != null && position <= phones.size()) {
                            PhoneNumberInfo phoneNumberInfo = ((PhoneNumberInfo) phones
                                    .get(position - 1));
                            ArrayList phoneNumbers = new ArrayList();
                            phoneNumbers.add(phoneNumberInfo);
                            SessionResponse response = new SessionResponse();
                            response.type = "SESSION_END";
                            state = "CONTACT_SHOW";
                            response.show = state;
                            response.service = domain;
                            response.sessionId = sessionId;
                            response.data = buildContactCard(contactId,
                                    phoneNumbers, displayName, photoId);
                            init(response.toString(), domain, sessionId);
                            finish();
                        }
                        break;
                    }
                    handleSelection(actionEvent);
                    break;
                }
            }
        }
    }
}

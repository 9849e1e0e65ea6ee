/*
 * Runs a spoken phone-call dialog for hotline search results. handle receives the search result,
 * prefers local contacts that match an entry name through contactSearcher, and otherwise works
 * from the hotline entries themselves. Each step builds a SessionResponse with a JSON answer as
 * content, serializes it and passes it to init with domain and intent; several ending branches
 * then call finish. Later DOMAIN_LOCAL action events carry a confirmation or a 1-based selection,
 * read against the step stored earlier: selectionMode plus contacts, phones and the contact fields
 * on the local path, or selectionState plus hotlineEntries, numbers, personName and selectedNumber
 * on the hotline path.
 */
package cn.gardario.proguard;

import cn.gardario.common.NumberAttribution;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.ReplyStrings;
import cn.gardario.vui.interfaces.ContactOperator;
import cn.gardario.vui.modes.ContactInfo;
import cn.gardario.vui.modes.PhoneNumberInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class YellowpageSession extends BaseSession {

    /**
     * Queried once per hotline entry name in handle; findContacts is called on it directly.
     */
    private ContactOperator contactSearcher;

    /**
     * Hotline-path contact name, set from the chosen entry and used in the confirm, calling and
     * not-found answers.
     */
    private String personName;

    /**
     * Hotline-path numbers of the chosen entry; case 2 indexes it with the 1-based selection minus
     * one.
     */
    private ArrayList numbers;

    /**
     * Kept only when a call search returns several entries, so a later selection resolves against
     * the same list that was shown.
     */
    private ArrayList hotlineEntries;

    /**
     * Hotline number awaiting confirmation; buildCallingResult reads it when the user answers ok.
     */
    private String selectedNumber;

    /**
     * Hotline-path step name. handleConfirmInput and the hotline half of case 2 read it, and
     * buildNumberChoiceResult sets it to MUTIPLE_NUMBERS as a side effect.
     */
    private String selectionState;

    /**
     * Overwritten with the hotline domain at the start of every handle call, so every response
     * carries it whatever the incoming domain was.
     */
    private String domain;

    /**
     * Taken only from hotline messages and reused in the replies to later action events and
     * unknown input.
     */
    private String intent;

    /**
     * Only ever set to true here, so once a local match is found, every later action event in this
     * session takes the local-contact branch.
     */
    private boolean hasLocalContacts;

    /**
     * Result of the last findContacts call; after a match it is the list that local contact
     * selections index into.
     */
    ArrayList contacts;

    /**
     * Phones of the contact currently in focus on the local path; its size bounds a number
     * selection.
     */
    ArrayList phones;

    /**
     * Local-path counterparts of the hotline fields: selectionMode tracks the step, and the others
     * describe the contact and number used in the confirm and connected answers.
     */
    String contactName, contactId, photoId, selectionMode, phoneNumber;

    // Domains handled by this session
    private static final String[] handledTypes = {
            "cn.gardario.hotline", "UNKNOWN", "DOMAIN_LOCAL"
    };

    /**
     * Builds the hotline confirm step: an answer naming the contact and a result holding name,
     * number and the onOK and onCancel payloads. These payloads are DOMAIN_LOCAL confirm messages
     * embedded as strings.
     */
    private JSONObject buildConfirmCallResult(String name, String number) {

        String answer = "为您找到" + name + "的号码，请确定拨打或取消电话";
        JSONObject answerObj = new JSONObject();
        putJsonIfNotEmpty(answerObj, "answer", answer);

        JSONObject resultObj = new JSONObject();
        putJsonIfNotEmpty(resultObj, "name", name);
        putJsonIfNotEmpty(resultObj, "number", number);
        putJsonIfNotEmpty(resultObj, "onOK",
                "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}");
        putJsonIfNotEmpty(resultObj, "onCancel",
                "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");

        putJson(answerObj, "result", resultObj);
        return answerObj;
    }

    /**
     * Local-contact version of the confirm step. It adds id, pic and a number attribution looked
     * up from the number, and reuses the same onOK and onCancel payloads.
     */
    private JSONObject buildSingleContactResult(String contactId, String contactName,
            String photoId, String phoneNumber) {
        String answer = "为您找到" + contactName + "的号码，请确定拨打或取消电话";

        String numberAttribution = NumberAttribution.getAttributionAndVendor(phoneNumber);

        JSONObject answerObj = new JSONObject();
        putJsonIfNotEmpty(answerObj, "answer", answer);

        JSONObject resultObj = new JSONObject();

        putJsonIfNotEmpty(resultObj, "id", contactId);
        putJsonIfNotEmpty(resultObj, "name", contactName);
        putJsonIfNotEmpty(resultObj, "pic", photoId);
        putJsonIfNotEmpty(resultObj, "number", phoneNumber);
        putJsonIfNotEmpty(resultObj, "numberAttribution", numberAttribution);

        putJsonIfNotEmpty(resultObj, "onOK",
                "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}");
        putJsonIfNotEmpty(resultObj, "onCancel",
                "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");

        putJson(answerObj, "result", resultObj);
        return answerObj;
    }

    /**
     * Lists hotline entries with their numbers joined by commas. Each onSelected payload carries
     * the 1-based position i + 1, which case 2 in handle turns back into an index; for example,
     * the third entry sends select 3 and resolves to hotlineEntries.get(2).
     */
    private JSONObject buildContactListResult(ArrayList contactList) {
        JSONArray personsArray = new JSONArray();
        JSONObject answerObj = new JSONObject();

        for (int i = 0; i < contactList.size(); i++) {
            String name = ((ContactSearchResult.ContactEntry) contactList.get(i)).name;
            ArrayList numbers = ((ContactSearchResult.ContactEntry) contactList.get(i)).numbers;

            StringBuilder pumbersBuilder = new StringBuilder();
            for (int j = 0; j < numbers.size(); j++) {
                pumbersBuilder.append((String) numbers.get(j));

                // A comma goes only between numbers: two numbers give a,b, one gives just that
                // number, and none give an empty string.
                if (j + 1 != numbers.size()) {
                    pumbersBuilder.append(",");
                }
            }
            JSONObject personObj = new JSONObject();
            putJsonIfNotEmpty(personObj, "name", name);
            String strNumber = pumbersBuilder.toString();
            String onSelected = "{\"service\":\"DOMAIN_LOCAL\" , \"select\":\"" + (i + 1) + "\"}";
            putJsonIfNotEmpty(personObj, "number", strNumber);
            putJsonIfNotEmpty(personObj, "onSelected", onSelected);
            personsArray.put(personObj);
        }
        JSONObject resultObj = new JSONObject();
        putJson(resultObj, "person", personsArray);

        putJsonIfNotEmpty(answerObj, "answer", ReplyStrings.SELECT_ENTRY_ANSWER);
        putJson(answerObj, "result", resultObj);

        return answerObj;
    }

    /**
     * Besides building the reply, this stores numbers and name in the hotline fields and, for more
     * than one number, moves selectionState to MUTIPLE_NUMBERS. With a single number the state is
     * left as it was. Callers that read selectionState right after this call see the updated
     * value.
     */
    private JSONObject buildNumberChoiceResult(ArrayList numbers, String name, String answer) {
        JSONObject answerObj = new JSONObject();
        JSONArray numbersArray = new JSONArray();

        this.numbers = numbers;
        this.personName = name;

        if (numbers.size() > 1) {
            this.selectionState = "MUTIPLE_NUMBERS";
        }
        for (int j = 0; j < numbers.size(); j++) {
            String number = (String) numbers.get(j);
            String onSelected = "{\"service\":\"DOMAIN_LOCAL\" , \"select\":\"" + (j + 1) + "\"}";
            JSONObject numberdObj = new JSONObject();
            putJsonIfNotEmpty(numberdObj, "number", number);
            putJsonIfNotEmpty(numberdObj, "onSelected", onSelected);
            numbersArray.put(numberdObj);
        }
        JSONObject resultObj = new JSONObject();
        putJson(resultObj, "numbers", numbersArray);
        putJsonIfNotEmpty(resultObj, "name", name);
        String onCanceldObj = "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }";
        putJsonIfNotEmpty(resultObj, "onCancel", onCanceldObj);

        putJsonIfNotEmpty(answerObj, "answer", answer);
        putJson(answerObj, "result", resultObj);
        return answerObj;
    }

    /**
     * Local-path number list: each PhoneNumberInfo gives a number, an attribution and a 1-based
     * onSelected. Unlike buildNumberChoiceResult it changes no fields, and the answer states
     * phones.size() as the count.
     */
    private JSONObject buildPhoneNumberChoiceResult(ArrayList phones, String name, String pic,
            String id) {
        JSONObject answerObj = new JSONObject();
        JSONArray numbersArray = new JSONArray();

        for (int j = 0; j < phones.size(); j++) {
            String number = ((PhoneNumberInfo) phones.get(j)).getNumber();
            String onSelected = "{\"service\":\"DOMAIN_LOCAL\" , \"select\":\"" + (j + 1) + "\"}";
            String numberAttribution = NumberAttribution.getVendorAndAttribution(number);
            JSONObject numberdObj = new JSONObject();

            putJsonIfNotEmpty(numberdObj, "number", number);
            putJsonIfNotEmpty(numberdObj, "numberAttribution", numberAttribution);
            putJsonIfNotEmpty(numberdObj, "onSelected", onSelected);

            addJsonItem(numbersArray, numberdObj);
        }
        JSONObject resultObj = new JSONObject();
        putJson(resultObj, "numbers", numbersArray);
        putJsonIfNotEmpty(resultObj, "name", name);
        putJsonIfNotEmpty(resultObj, "id", id);
        putJsonIfNotEmpty(resultObj, "pic", pic);
        String onCanceldObj = "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }";
        putJsonIfNotEmpty(resultObj, "onCancel", onCanceldObj);
        String asw = "找到" + name + "的" + phones.size() + "个号码，请选择需要拨打的号码";
        putJsonIfNotEmpty(answerObj, "answer", asw);
        putJson(answerObj, "result", resultObj);
        return answerObj;
    }

    private void addJsonItem(JSONArray array, Object o) {
        array.put(o);
    }

    /**
     * Returns true when the action type does not fit the current hotline step and a re-prompt has
     * been sent; handle then skips its switch. Multiple-choice steps expect type 2 (the number
     * choice also takes its offered cancel), CONFIRM_CALL expects 0 and INPUT_CONTACT expects 1.
     * Only selectionState is consulted.
     */
    private boolean handleConfirmInput(int eventIdx, String confirm) {
        boolean handled = false;
        System.out.println("type--------: " + eventIdx + "  " + selectionState);
        // Re-prompt when the input does not fit the current step
        if (("MUTIPLE_CONTACTS".equals(this.selectionState) || "MUTIPLE_NUMBERS"
                .equals(this.selectionState)) && eventIdx != 2
                && !("MUTIPLE_NUMBERS".equals(this.selectionState) && "cancel".equals(confirm))) {
            handled = true;
            String answer = "MUTIPLE_CONTACTS".equals(this.selectionState) ? ReplyStrings.SELECT_CONTACT_ANSWER
                    : ReplyStrings.RESELECT_ANSWER;
            SessionResponse response = new SessionResponse();
            response.sessionState = "SESSION_SHOW";
            response.type = "TALK_SHOW";
            response.jsonData = this.domain;
            response.intent = this.intent;
            JSONObject object = new JSONObject();
            putJsonIfNotEmpty(object, "answer", answer);
            response.content = object;
            // selectionState is left unchanged, so the user stays on the same step and the next
            // event is checked against it again.
            this.init(response.toString(), domain, intent);
        } else if ("CONFIRM_CALL".equals(this.selectionState) && eventIdx != 0) {
            handled = true;
            SessionResponse response = new SessionResponse();
            response.sessionState = "SESSION_SHOW";
            response.type = "TALK_SHOW";
            response.jsonData = domain;
            response.intent = intent;
            JSONObject object = new JSONObject();
            putJsonIfNotEmpty(object, "answer", ReplyStrings.CONFIRM_CALL_ANSWER);
            response.content = object;
            init(response.toString(), domain, intent);
        } else if ("INPUT_CONTACT".equals(this.selectionState)) {
            System.out.println("--INPUT_CONTACT--");
            if (eventIdx != 1) {
                handled = true;
                SessionResponse response = new SessionResponse();
                response.sessionState = "SESSION_SHOW";
                response.type = "TALK_SHOW";
                response.jsonData = domain;
                response.intent = intent;
                JSONObject object = new JSONObject();
                putJsonIfNotEmpty(object, "answer", ReplyStrings.INPUT_CONTACT_ANSWER);
                response.content = object;
                init(response.toString(), domain, intent);
            }
        }
        return handled;
    }

    /**
     * Local-path entry point after a match. Several contacts show a contact list, one contact goes
     * straight to its numbers, and each branch records the step in selectionMode for case 2.
     * handle only calls this after a non-empty lookup, so no branch covers zero contacts.
     */
    private void handleContactsFound(ArrayList contacts) {
        SessionResponse response = new SessionResponse();
        response.sessionState = "SESSION_SHOW";
        response.jsonData = this.domain;
        response.intent = this.intent;
        if (contacts.size() > 1) {
            // 在出现所有匹配的联系人面板过程中
            selectionMode = "MUTIPLE_CONTACTS";
            response.type = selectionMode;
            // phones is not filled on this branch; case 2 sets it once a contact is picked from
            // this list.
            response.content = buildContactChoiceResult(contacts);
            init(response.toString(), domain, intent);
        } else if (contacts.size() == 1) {
            // The id, name, photo and phones fields are filled here because case 0 and case 2
            // later build their answers from them.
            ContactInfo info = (ContactInfo) contacts.get(0);
            contactName = info.getDisplayName();
            contactId = String.valueOf(info.getId());
            photoId = String.valueOf(info.getPhotoId());
            phones = info.getPhones();

            // Example: phones [p1, p2] leads to MUTIPLE_NUMBERS with two choices; [p1] leads to
            // CONFIRM_CALL with phoneNumber p1; a null or empty list leads to the no-number end
            // below.
            if (phones != null && phones.size() > 0) {
                if (phones.size() > 1) {
                    selectionMode = "MUTIPLE_NUMBERS";
                    response.type = selectionMode;
                    response.content = buildPhoneNumberChoiceResult(phones, contactName, photoId,
                            contactId);
                    init(response.toString(), domain, intent);
                } else if (phones.size() == 1) {
                    selectionMode = "CONFIRM_CALL";
                    response.type = selectionMode;
                    phoneNumber = ((PhoneNumberInfo) phones.get(0)).getNumber();
                    response.content = buildSingleContactResult(contactId, contactName, photoId,
                            phoneNumber);
                    init(response.toString(), domain, intent);
                }
            } else {
                // A sole match without any number ends the dialog: init sends the answer first,
                // then finish closes the session.
                response.sessionState = "SESSION_END";
                response.type = "TALK_SHOW";
                response.content = buildNoContactResult();
                init(response.toString(), domain, intent);
                finish();
            }
        }
    }

    /**
     * A null name gives the generic not-found answer; any other name, even an empty one, is placed
     * in the sentence.
     */
    private JSONObject buildNotFoundResult(String searcedName) {
        JSONObject answerObj = new JSONObject();

        if (searcedName == null) {
            putJsonIfNotEmpty(answerObj, "answer", "没有找到你要的号码");
        } else {
            putJsonIfNotEmpty(answerObj, "answer", "没有找到" + searcedName + "的号码");
        }
        return answerObj;
    }

    /**
     * Lists local contacts for choice with id, name, photo, comma-joined numbers and a 1-based
     * onSelected, plus one onCancel for the whole list. Each contact's phones list is iterated
     * without a null check, so every contact passed here needs a non-null getPhones.
     */
    private JSONObject buildContactChoiceResult(ArrayList contacs) {
        JSONArray personsArray = new JSONArray();
        JSONObject answerObj = new JSONObject();
        for (int i = 0; i < contacs.size(); i++) {
            ContactInfo info = (ContactInfo) contacs.get(i);
            String name = info.getDisplayName();
            String pic = String.valueOf(info.getPhotoId());
            String id = String.valueOf(info.getId());

            ArrayList phones = info.getPhones();
            StringBuilder pumbersBuilder = new StringBuilder();
            for (int j = 0; j < phones.size(); j++) {
                pumbersBuilder.append(((PhoneNumberInfo) phones.get(j)).getNumber());
                if (j + 1 != phones.size()) {
                    pumbersBuilder.append(",");
                }
            }
            String strNumber = pumbersBuilder.toString();
            String onSelected = "{\"service\":\"DOMAIN_LOCAL\" , \"select\":\"" + (i + 1) + "\"}";

            JSONObject personObj = new JSONObject();
            putJsonIfNotEmpty(personObj, "id", id);
            putJsonIfNotEmpty(personObj, "name", name);
            putJsonIfNotEmpty(personObj, "pic", pic);
            putJsonIfNotEmpty(personObj, "number", strNumber);
            putJsonIfNotEmpty(personObj, "onSelected", onSelected);
            addJsonItem(personsArray, personObj);
        }
        JSONObject resultObj = new JSONObject();
        putJson(resultObj, "person", personsArray);

        String onCanceldObj = "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }";
        putJsonIfNotEmpty(resultObj, "onCancel", onCanceldObj);

        putJsonIfNotEmpty(answerObj, "answer", ReplyStrings.SELECT_CONTACT_ANSWER);
        putJson(answerObj, "result", resultObj);
        return answerObj;
    }

    /**
     * Handles a hotline YP_CALL that had no local match. Several entries lead to a contact choice
     * and are kept in hotlineEntries, a single entry is sorted by its number count, and no entries
     * give a not-found answer.
     */
    private SessionResponse buildCallResponse(DomainMessage message) {
        ArrayList entries = ((ContactSearchResult) message).getEntries();
        SessionResponse response = new SessionResponse();
        response.jsonData = this.domain;
        // Empty or missing entries return early, so the branches below always see at least one
        // entry.
        if (entries == null || entries.size() == 0) {
            response.type = "TALK_SHOW";
            response.content = this.buildNotFoundResult((String) null);
            return response;
        }

        if (entries != null) {
            if (entries.size() > 1) {
                // The list shown and hotlineEntries are the same object, so the selection i + 1 in
                // the reply maps to hotlineEntries.get(i).
                selectionState = "MUTIPLE_CONTACTS";
                hotlineEntries = entries;
                response.sessionState = "SESSION_SHOW";
                response.type = selectionState;
                response.content = this.buildContactListResult(entries);
                response.jsonData = this.domain;
            } else if (entries.size() == 1) {
                // Default for the single-entry case. It is overridden below only when a number
                // choice or a call confirmation is still pending.
                response.sessionState = "SESSION_END";
                ContactSearchResult.ContactEntry entry = (ContactSearchResult.ContactEntry) entries
                        .get(0);
                personName = entry.name;
                numbers = entry.numbers;

                // Example: an entry with numbers [a, b] yields MUTIPLE_NUMBERS and a two-item
                // choice; [a] yields CONFIRM_CALL with selectedNumber a; an empty or null list
                // ends with a not-found answer naming the entry.
                if (numbers != null) {
                    // 多于一个号码
                    if (numbers.size() > 1) {
                        response.sessionState = "SESSION_SHOW";
                        selectionState = "MUTIPLE_NUMBERS";
                        response.type = selectionState;
                        String answer = "找到" + personName + "的" + numbers.size() + "个号码，"
                                + "请选择需要拨打的号码";
                        response.content = buildNumberChoiceResult(numbers, personName, answer);

                    } else if (numbers.size() == 1) {
                        response.sessionState = "SESSION_SHOW";
                        selectionState = "CONFIRM_CALL";
                        response.type = selectionState;
                        selectedNumber = (String) numbers.get(0);

                        response.content = buildConfirmCallResult(personName, selectedNumber);

                    } else if (numbers.size() == 0) {
                        response.sessionState = "SESSION_END";
                        response.type = "TALK_SHOW";
                        response.content = this.buildNotFoundResult(personName);
                    }
                } else {
                    response.sessionState = "SESSION_END";
                    response.type = "TALK_SHOW";
                    response.content = this.buildNotFoundResult(personName);
                }

            } else {
                response.sessionState = "SESSION_END";
                response.type = "TALK_SHOW";
                response.content = this.buildNotFoundResult((String) null);
            }
        }
        return response;
    }

    /**
     * Hotline answer for a confirmed call, built from personName and selectedNumber as the confirm
     * step left them.
     */
    private JSONObject buildCallingResult() {
        String answer = "正在为您接通" + personName + "的电话";
        JSONObject answerObj = new JSONObject();
        putJsonIfNotEmpty(answerObj, "answer", answer);
        JSONObject resultObj = new JSONObject();
        putJsonIfNotEmpty(resultObj, "name", this.personName);
        putJsonIfNotEmpty(resultObj, "number", this.selectedNumber);
        putJson(answerObj, "result", resultObj);
        return answerObj;
    }

    /**
     * Answers a YP_SEARCH by showing the numbers of the first entry only. The session state is
     * SESSION_END from the start, and handle finishes right after sending the reply.
     */
    private SessionResponse buildSearchResponse(DomainMessage message) {
        SessionResponse response = new SessionResponse();
        response.sessionState = "SESSION_END";
        response.type = "CONTACT_SHOW";
        response.jsonData = "cn.gardario.hotline";
        ArrayList entries = ((ContactSearchResult) message).getEntries();

        if (entries == null || entries.size() == 0) {
            response.type = "TALK_SHOW";
            response.content = this.buildNotFoundResult((String) null);
            return response;
        }
        response.type = "CONTACT_SHOW";
        ContactSearchResult.ContactEntry entry = (ContactSearchResult.ContactEntry) entries.get(0);
        // A null first entry gets the generic not-found answer instead of the numbers.
        if (entry != null) {
            if (entry.numbers != null && entry.numbers.size() > 0) {
                String answer = "找到" + entry.name + "的" + entry.numbers.size() + "个号码，";
                // buildNumberChoiceResult also updates personName, numbers and, for several
                // numbers, selectionState, even though the dialog ends here.
                response.content = buildNumberChoiceResult(entry.numbers, entry.name, answer);
            } else {
                response.type = "TALK_SHOW";
                response.content = this.buildNotFoundResult(entry.name);
            }
        } else {
            response.type = "TALK_SHOW";
            response.content = this.buildNotFoundResult((String) null);
        }
        return response;
    }

    /**
     * Local-path answer for a confirmed call, built from contactName, contactId, photoId and
     * phoneNumber as set during the earlier steps.
     */
    private JSONObject buildConnectedResult() {
        String answer = "正在为您接通" + contactName + "的电话";

        JSONObject answerObj = new JSONObject();
        putJsonIfNotEmpty(answerObj, "answer", answer);

        String numberAttribution = NumberAttribution.getAttributionAndVendor(phoneNumber);
        JSONObject resultObj = new JSONObject();
        putJsonIfNotEmpty(resultObj, "id", contactId);
        putJsonIfNotEmpty(resultObj, "name", contactName);
        putJsonIfNotEmpty(resultObj, "pic", photoId);
        putJsonIfNotEmpty(resultObj, "number", phoneNumber);
        putJsonIfNotEmpty(resultObj, "numberAttribution", numberAttribution);
        putJson(answerObj, "result", resultObj);

        return answerObj;
    }

    /**
     * Reads the contactName field, so it must run after the current contact's fields are filled.
     */
    private JSONObject buildNoContactResult() {
        JSONObject answerObj = new JSONObject();
        putJsonIfNotEmpty(answerObj, "answer", "没有找到联系人" + contactName + "的号码");
        return answerObj;
    }

    @Override
    public void handle(DomainMessage message) {
        LogUtil.i("YellowpageSession", ".putMode.YellowpageSession." + message.domain);
        this.domain = "cn.gardario.hotline";
        if ("cn.gardario.hotline".equals(message.domain)) {
            this.captureIds(message);
            intent = message.intent;
            DomainMessage hotlineMessage = message;
            ArrayList entries = ((ContactSearchResult) hotlineMessage).getEntries();
            // The first entry whose name matches at least one local contact wins and stops the
            // loop. If none match, contacts keeps the result of the last lookup.
            if (entries != null) {// search local contact first
                for (int i = 0; i < entries.size(); i++) {
                    String name = ((ContactSearchResult.ContactEntry) entries.get(i)).name;
                    contacts = contactSearcher.findContacts(name);
                    if (contacts != null && contacts.size() > 0) {
                        hasLocalContacts = true;
                        break;
                    }
                }
            }
            if (hasLocalContacts&&contacts!=null) {
                handleContactsFound(contacts);
            } else {
                // Intents other than YP_CALL and YP_SEARCH get no reply. Only the search reply is
                // followed by finish here, since a call may still need a choice or a confirmation.
                if ("YP_CALL".equals(message.intent)) {
                    init(buildCallResponse(message).toString(), domain, intent);
                }else if ("YP_SEARCH".equals(message.intent)) {
                    init(buildSearchResponse(message).toString(), domain, intent);
                    finish();
                }
            }
        } else if ("DOMAIN_LOCAL".equals(message.domain)) {
            // Action events: type 0 carries a confirm value and type 2 a 1-based selection; other
            // types reach no case after the gate.
            ActionEvent actionEvent = (ActionEvent) message;
            int type = actionEvent.getActionType();
            // The gate reads only selectionState, which the local path does not set; local
            // multi-choice steps are instead checked again at the start of case 0.
            boolean handled = handleConfirmInput(type, actionEvent.getConfirm());
            if (!handled) {
                switch (type) {
                    case 0:
                        // While a local contact or number list is shown nothing is chosen yet, so
                        // "ok" asks for the choice again instead of calling.
                        if (hasLocalContacts && "ok".equals(actionEvent.getConfirm())
                                && ("MUTIPLE_CONTACTS".equals(selectionMode) || "MUTIPLE_NUMBERS".equals(selectionMode))) {
                            SessionResponse retry = new SessionResponse();
                            retry.sessionState = "SESSION_SHOW";
                            retry.type = "TALK_SHOW";
                            retry.jsonData = domain;
                            retry.intent = intent;
                            JSONObject retryObj = new JSONObject();
                            putJsonIfNotEmpty(retryObj, "answer", "MUTIPLE_CONTACTS".equals(selectionMode)
                                    ? ReplyStrings.SELECT_CONTACT_ANSWER : ReplyStrings.RESELECT_ANSWER);
                            retry.content = retryObj;
                            init(retry.toString(), domain, intent);
                            break;
                        }
                        SessionResponse response = new SessionResponse();
                        response.sessionState = "SESSION_END";
                        response.jsonData = domain;
                        // Type 0 events need a non-null confirm. A value other than ok or cancel
                        // sends no reply but still reaches finish below.
                        if (actionEvent.getConfirm().equals("ok")) {
                            response.type = "CALL_OK";
                            // hasLocalContacts decides which fields fill the answer: the local
                            // contact with phoneNumber, or personName with selectedNumber from the
                            // hotline path.
                            if (hasLocalContacts) {
                                response.content = buildConnectedResult();
                            } else {
                                response.content = buildCallingResult();
                            }
                            init(response.toString(), domain, intent);
                        } else if (actionEvent.getConfirm().equals("cancel")) {
                            response.type = "CALL_CANCEL";
                            JSONObject object = new JSONObject();
                            putJsonIfNotEmpty(object, "answer", ReplyStrings.CALL_CANCEL_ANSWER);
                            response.content = object;
                            init(response.toString(), domain, intent);
                        }
                        // finish runs for ok, cancel and any other confirm, so case 0 ends the
                        // dialog once past the multi-choice check above.
                        finish();
                        break;
                    case 2:
                        SessionResponse selectionResponse = new SessionResponse();
                        selectionResponse.sessionState = "SESSION_SHOW";

                        selectionResponse.jsonData = domain;
                        selectionResponse.intent = this.intent;
                        // selection must be a decimal string. Only the upper bound is checked
                        // below, so values are expected to start at 1. Example: with three local
                        // contacts, 3 maps to contacts.get(2) and 4 sends nothing.
                        int selectVal = Integer.valueOf(actionEvent.getSelection());
                        if (hasLocalContacts) {
                            LogUtil.i("YellowpageSession", "Use.local.contact");
                            if ("MUTIPLE_CONTACTS".equals(this.selectionMode)) {
                                // An out-of-range contact choice sends no reply and keeps
                                // selectionMode, so the same list stays active.
                                if (selectVal <= contacts.size()) {// select in range
                                    ContactInfo info = (ContactInfo) this.contacts
                                            .get(selectVal - 1);
                                    this.contactName = info.getDisplayName();
                                    this.photoId = String.valueOf(info.getPhotoId());
                                    this.phones = info.getPhones();
                                    this.contactId = String.valueOf(info.getId());
                                    JSONObject contactResult = null;
                                    if (phones != null && phones.size() > 0) {
                                        if (phones.size() > 1) {
                                            selectionMode = "MUTIPLE_NUMBERS";
                                            selectionResponse.type = selectionMode;
                                            contactResult = this.buildPhoneNumberChoiceResult(phones,
                                                    contactName, photoId, contactId);
                                        } else if (phones.size() == 1) {
                                            selectionMode = "CONFIRM_CALL";
                                            selectionResponse.type = selectionMode;
                                            phoneNumber = ((PhoneNumberInfo) phones.get(0)).getNumber();
                                            contactResult = this.buildSingleContactResult(contactId, contactName, photoId, phoneNumber);
                                        }
                                    } else {
                                        // A chosen contact with no numbers ends the dialog; the
                                        // break skips the shared init below, so only this answer
                                        // is sent.
                                        selectionResponse.type = "TALK_SHOW";
                                        selectionResponse.content = this.buildNoContactResult();
                                        init(selectionResponse.toString(), domain, intent);
                                        finish();
                                        break;
                                    }
                                    selectionResponse.content = contactResult;
                                    init(selectionResponse.toString(), domain, intent);
                                }
                            } else if ("MUTIPLE_NUMBERS".equals(this.selectionMode)) {
                                // Unlike the hotline path, an out-of-range number choice here ends
                                // the session with the re-select answer.
                                if (selectVal <= phones.size()) {// select in range
                                    selectionMode = "CONFIRM_CALL";
                                    selectionResponse.type = selectionMode;
                                    phoneNumber = ((PhoneNumberInfo) phones.get(selectVal - 1)).getNumber();
                                    selectionResponse.content = this.buildSingleContactResult(contactId,
                                            contactName, photoId, phoneNumber);
                                    init(selectionResponse.toString(), domain, intent);
                                } else {
                                    selectionResponse.sessionState = "SESSION_END";
                                    String answer = ReplyStrings.RESELECT_ANSWER;
                                    selectionResponse.type = "TALK_SHOW";
                                    JSONObject obj = new JSONObject();
                                    putJsonIfNotEmpty(obj, "answer", answer);
                                    selectionResponse.content = obj;
                                    init(selectionResponse.toString(), domain, intent);
                                    finish();
                                }
                            }
                        } else {
                            LogUtil.i("YellowpageSession", "Use.hotline..");
                            // An out-of-range hotline contact choice sends nothing and keeps
                            // selectionState at MUTIPLE_CONTACTS.
                            if ("MUTIPLE_CONTACTS".equals(selectionState)) {
                                if (selectVal <= hotlineEntries.size()) {
                                    ContactSearchResult.ContactEntry entry = (ContactSearchResult.ContactEntry) hotlineEntries
                                            .get(selectVal - 1);
                                    personName = entry.name;
                                    numbers = entry.numbers;
                                    SessionResponse hotlineResponse = new SessionResponse();
                                    hotlineResponse.sessionState = "SESSION_SHOW";
                                    hotlineResponse.intent = intent;
                                    hotlineResponse.jsonData = domain;
                                    if (numbers != null && numbers.size() > 1) {
                                        String answer = "找到" + personName + "的" + numbers.size() + "个号码，"
                                                + "请选择需要拨打的号码";
                                        hotlineResponse.content = buildNumberChoiceResult(numbers, personName, answer);
                                        // buildNumberChoiceResult on the line above has already
                                        // moved selectionState to MUTIPLE_NUMBERS, so this type
                                        // reads MUTIPLE_NUMBERS.
                                        hotlineResponse.type = selectionState;
                                        init(hotlineResponse.toString(), domain, intent);
                                    } else if (numbers != null && numbers.size() == 1) {
                                        selectionState = "CONFIRM_CALL";
                                        hotlineResponse.type = selectionState;
                                        selectedNumber = (String) numbers.get(0);
                                        hotlineResponse.content = buildConfirmCallResult(personName, selectedNumber);
                                        init(hotlineResponse.toString(), domain, intent);
                                    } else {
                                        hotlineResponse.sessionState = "SESSION_END";
                                        hotlineResponse.type = "TALK_SHOW";
                                        hotlineResponse.content = buildNotFoundResult(personName);
                                        init(hotlineResponse.toString(), domain, intent);
                                        finish();
                                    }
                                }
                            } else if (!"MUTIPLE_CONTACTS".equals(selectionState)
                                    && "MUTIPLE_NUMBERS".equals(this.selectionState)) {
                                SessionResponse numberResponse = new SessionResponse();
                                JSONObject answerObj = null;
                                // Example: numbers [a, b] with selection 2 picks b and moves to
                                // CONFIRM_CALL; selection 3 keeps MUTIPLE_NUMBERS and sends the
                                // re-select answer without ending.
                                if (selectVal <= numbers.size()) {
                                    selectionState = "CONFIRM_CALL";
                                    numberResponse.type = selectionState;
                                    selectedNumber = (String) numbers.get(selectVal - 1);
                                    answerObj = this.buildConfirmCallResult(personName,
                                            selectedNumber);
                                } else {
                                    answerObj = new JSONObject();
                                    putJsonIfNotEmpty(answerObj, "answer", ReplyStrings.RESELECT_ANSWER);
                                }
                                numberResponse.sessionState = "SESSION_SHOW";
                                // Set after the branch so both outcomes carry the current step:
                                // CONFIRM_CALL after a valid pick, MUTIPLE_NUMBERS otherwise.
                                numberResponse.type = selectionState;
                                numberResponse.content = answerObj;
                                numberResponse.intent = intent;
                                numberResponse.jsonData = domain;
                                init(numberResponse.toString(), domain, intent);
                            }
                        }

                        break;
                    default:
                        break;
                }
            }
        } else if ("UNKNOWN".equals(message.domain)
                || "MAYBE_SEARCH".equals(message.domain)) {
            SessionResponse response = new SessionResponse();
            response.sessionState = "SESSION_END";
            response.jsonData = this.domain;
            response.intent = this.intent;

            response.type = "TALK_SHOW";
            JSONObject object = new JSONObject();
            putJsonIfNotEmpty(object, "answer", ReplyStrings.UNKNOWN_INPUT_ANSWER);
            response.content = object;
            init(response.toString(), domain, intent);
            finish();
        }

    }

    /**
     * Must be called before handle receives a hotline message with entries.
     */
    public void setContactSearcher(ContactOperator contactSearcher) {

        this.contactSearcher = contactSearcher;
    }

    @Override
    public boolean accepts(DomainMessage message) {
        // Exact, case-sensitive match of message.domain against handledTypes. message.domain must
        // be non-null because equals is called on it.
        boolean accepted = false;
        for (String string : handledTypes) {
            if (message.domain.equals(string)) {
                accepted = true;
                break;
            }
        }
        return accepted;
    }
}

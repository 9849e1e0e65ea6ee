/*
 * Runs a multi-turn SMS-sending dialog. handle routes each incoming DomainMessage by its domain
 * and by currentType, looks recipients up through a ContactOperator, and answers by building a
 * SessionResponse whose serialized form it passes to init. An SMS request starts the dialog from
 * whatever number, name and body it carries. DOMAIN_LOCAL action events, free text and hand-input
 * messages then continue it. currentType records which step is waiting (typing the body, naming a
 * contact, choosing among contacts or among numbers), and the recipient, body, contacts and phones
 * fields carry what earlier steps found into later replies.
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

public class MessageSession extends BaseSession
{
    private final int  defaultState = 0;

    private final int  activeState  = 1;

    /**
     * Names the dialog step now waiting for input; the values set here are INPUT_FREETEXT_SMS,
     * INPUT_CONTACT, MUTIPLE_CONTACTS and MUTIPLE_NUMBERS, and handle, checkInputEnd,
     * buildTalkShow and handleSelection all branch on it.
     */
    public String      currentType;

    /**
     * Contact lookup used by the name and number paths; when it is null, each lookup site reports
     * it through ErrorResponse and makes no lookup.
     */
    private ContactOperator contactOperator;

    /**
     * Recipient number shown on the confirmation card and in the SMS_OK result; set from a
     * request, a typed or chosen number, or the single number of a found contact.
     */
    private String     number;

    /**
     * Message body. handleSendMessage and handleSendMessageByContact take it from the request,
     * DOMAIN_HAND_INPUT_CONTENT replaces it, appendMessage extends it, and the cn.gardario.contact
     * branch and showContactChoices build it from contact details.
     */
    private String     content;

    /**
     * Display name, photo id and contact id of the recipient (with the fields below) are filled
     * from whichever contact the current step resolved and go into the confirmation card; a step
     * that finds nothing new leaves their earlier values in place.
     */
    private String     contactName;

    /**
     * Result of the last name lookup by sendMessageByName or handleSendMessageByContact;
     * handleSelection indexes it one-based when a contact is chosen from the list.
     */
    private ArrayList  contacts;

    /**
     * Numbers of the contact currently being resolved; handleSelection indexes it one-based when a
     * number is chosen.
     */
    private ArrayList  phones;

    /**
     * Reported by getDomain and put on the responses; handle sets it to cn.gardario.sms at the
     * start of each call, so it is null only before the first message.
     */
    private String     domain;

    /**
     * Session id from the latest SMS request, copied onto each response so later replies stay in
     * that session.
     */
    private String     sessionId;

    private String     photoId;

    private String     contactId;

    /**
     * Domains that accepts recognises by exact string match. MAYBE_SEARCH is handled by handle but
     * is not listed, so while the session is busy such a message is answered with the choice
     * prompt instead of reaching its text branch.
     */
    private static final String[] supportedDomains = new String[] {
            "cn.gardario.sms", "DOMAIN_LOCAL", "DOMAIN_HAND_INPUT_CONTENT", "UNKNOWN",
            "cn.gardario.contact" };

    @Override
    public String getDomain()
    {
        return domain;
    }

    /**
     * Each entry's numbers are comma-joined, for example "1,2", and onSelected comes from the
     * entry's one-based position. The content argument, when given, carries a body that was
     * already spoken.
     */
    protected JSONObject buildContactList(ArrayList contactList, String content)
    {
        JSONArray person = new JSONArray();
        int i = 0;
        while (i < contactList.size())
        {
            // Entries keep the order of contactList; both callers pass the contacts field, so
            // position i here is the same one handleSelection maps back through contacts.get(index
            // - 1).
            ContactInfo contact = (ContactInfo) contactList.get(i);
            String name = contact.getDisplayName();
            String pic = String.valueOf(contact.getPhotoId());
            String id = String.valueOf(contact.getId());
            ArrayList numbers = contact.getPhones();
            StringBuilder number = new StringBuilder();
            for (int j = 0; j < numbers.size(); j++)
            {
                number.append(((PhoneNumberInfo) numbers.get(j)).getNumber());
                // The separator goes only between numbers, so there is no trailing comma, and a
                // contact with no phones gives an empty string.
                if (j + 1 != numbers.size())
                {
                    number.append(",");
                }
            }
            String numberStr = number.toString();
            JSONObject personObj = new JSONObject();
            putJsonIfNotEmpty(personObj, "id", id);
            putJsonIfNotEmpty(personObj, "name", name);
            putJsonIfNotEmpty(personObj, "pic", pic);
            putJsonIfNotEmpty(personObj, "number", numberStr);
            putJsonIfNotEmpty(personObj, "onSelected", ReplyStrings.selectCommand(i + 1));
            putArrayItem(person, personObj);

            i++;
        }

        JSONObject answerObj = new JSONObject();
        putJsonIfNotEmpty(answerObj, "answer", ReplyStrings.CONTACT_LIST_ANSWER);
        JSONObject resultObj = new JSONObject();
        putJson(resultObj, "person", person);
        putJsonIfNotEmpty(resultObj, "content", content);
        // The cancel payload names DOMAIN_LOCAL with confirm value cancel, the domain and value
        // that the DOMAIN_LOCAL branch of handle and checkInputEnd test for.
        putJsonIfNotEmpty(resultObj, "onCancel", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
        putJson(answerObj, "result", resultObj);

        return answerObj;
    }

    /**
     * Entry point for every message. The domain field is reset first; while busy, the guard below
     * filters messages that do not fit the dialog, and then the message is dispatched by domain,
     * with currentType selecting the step inside each branch.
     */
    @Override
    public void handle(DomainMessage messge)
    {
        LogUtil.i("MessageSession", "putMode :" + messge.domain);
        domain = "cn.gardario.sms";
        // While a dialog is running, recognizer messages are ignored, a back key finishes the
        // session, and other unsupported domains repeat the choice prompt. A supported but
        // unrelated domain also repeats it while a list choice is pending.
        if (busy)
        {
            if (!accepts(messge))
            {
                if ("DOMAIN_RECOGNIZER".equals(messge.domain))
                {
                    return;
                }
                else if ("DOMAIN_KEY".equals(messge.domain))
                {
                    // A key message other than back falls through to the dispatch below, where no
                    // branch matches its domain.
                    ActionRequest request = (ActionRequest) messge;
                    if ("back".equals(request.getKey()))
                    {
                        finish();
                    }
                }
                else
                {
                    // The prompt comes from buildTalkShow and follows currentType, so the user
                    // sees the pending question again.
                    init(buildTalkShow().toString(), domain, sessionId);
                    return;
                }
            }
            else if (!"cn.gardario.sms".equals(messge.domain)
                    && !"DOMAIN_LOCAL".equals(messge.domain)
                    && ("MUTIPLE_CONTACTS".equals(currentType) || "MUTIPLE_NUMBERS".equals(currentType)))
            {
                // A choice among contacts or numbers continues only through SMS or DOMAIN_LOCAL
                // messages; any other accepted domain re-shows the same list question.
                init(buildTalkShow().toString(), domain, sessionId);
                return;
            }
        }

        if ("cn.gardario.sms".equals(messge.domain))
        {
            captureIds(messge);
            // sessionId is taken before branching so every reply below carries it.
            SmsRequest smsRequest = (SmsRequest) messge;
            sessionId = smsRequest.sessionId;
            // Send requests are routed by which fields are non-empty: number with body, number
            // alone, name with body, name alone. For example, number 12345 with empty content goes
            // to sendMessageToNumber, carrying any name from the request.
            if (ReplyStrings.CODE_SEND.equals(messge.code))
            {
                if (smsRequest.number != null && !smsRequest.number.equals(""))
                {
                    if (smsRequest.content != null && !smsRequest.content.equals(""))
                    {
                        handleSendMessage(smsRequest);
                        return;
                    }
                    else
                    {
                        sendMessageToNumber(smsRequest.number, smsRequest.name);
                        return;
                    }
                }
                else if (smsRequest.name != null && !smsRequest.name.equals(""))
                {
                    if (smsRequest.content != null && !smsRequest.content.equals(""))
                    {
                        handleSendMessageByContact(smsRequest);
                        return;
                    }
                    else
                    {
                        sendMessageByName(smsRequest.name);
                        return ;
                    }
                }
                else if (smsRequest.name != null && smsRequest.number != null)
                {
                    // Reached only when name and number are both non-null but empty; a request
                    // whose fields are null and carry no usable value gets no reply here.
                    sendInputContactPrompt();
                    return;
                }

            }
            else if (ReplyStrings.CODE_READ.equals(messge.code))
            {
                // A read request closes the session right away with the SMS_READ reply.
                sendReadEnd();
                finish();
                return;
            }

        }
        else if ("DOMAIN_LOCAL".equals(messge.domain))
        {

            // checkInputEnd decides whether the event is one the current step cannot use; if so,
            // the step's question is asked again and the event goes no further.
            ActionEvent actionEvent = (ActionEvent) messge;
            boolean isInputEnd = checkInputEnd(actionEvent);
            System.out.println("current type: " + currentType + "  " + isInputEnd);
            if (isInputEnd)
            {
                SessionResponse response = new SessionResponse();
                response.action = "SESSION_SHOW";
                response.type = "TALK_SHOW";
                response.domain = domain;
                response.sessionId = sessionId;
                JSONObject answerObj = new JSONObject();
                String answer = null;
                // The repeated question follows currentType; for any other step, answer stays
                // null.
                if ("INPUT_FREETEXT_SMS".equals(currentType))
                {
                    answer = ReplyStrings.INPUT_CONTENT_ANSWER;
                }
                else if ("MUTIPLE_NUMBERS".equals(currentType))
                {
                    answer = ReplyStrings.MULTIPLE_NUMBERS_ANSWER;
                }
                else if ("MUTIPLE_CONTACTS".equals(currentType))
                {
                    answer = ReplyStrings.MULTIPLE_CONTACTS_ANSWER;
                }
                else if ("INPUT_CONTACT".equals(currentType))
                {
                    answer = ReplyStrings.INPUT_CONTACT_ANSWER;
                }
                putJsonIfNotEmpty(answerObj, "answer", answer);
                response.data = answerObj;
                init(response.toString(), domain, sessionId);
                return;
            }

            // 0: confirm or cancel, 1: text input, 2: item selected from a list
            switch (actionEvent.getType())
            {
            // A confirm event. In the body-input step, ok or send completes the dialog and cancel
            // abandons it, both ending the session; any other confirm value leaves it waiting.
            // While choosing from a list, it moves to a prompt for the body.
            case 0:
                if ("INPUT_FREETEXT_SMS".equals(currentType))
                {
                    SessionResponse response = new SessionResponse();
                    response.action = "SESSION_END";
                    response.domain = domain;
                    response.sessionId = sessionId;
                    JSONObject answerObj = null;
                    if (actionEvent.getConfirm().equals("ok") || actionEvent.getConfirm().equals("send"))
                    {

                        // SMS_OK carries the final recipient and body from buildSmsOkResult.
                        response.type = "SMS_OK";
                        response.data = buildSmsOkResult();
                        init(response.toString(), domain, sessionId);
                        finish();
                    }
                    else if (actionEvent.getConfirm().equals("cancel"))
                    {
                        response.type = "TALK_SHOW";
                        answerObj = new JSONObject();
                        putJsonIfNotEmpty(answerObj, "answer", ReplyStrings.CANCEL_ANSWER);
                        response.data = answerObj;
                        init(response.toString(), domain, sessionId);
                        finish();
                    }
                    else
                    {
                        break;
                    }
                }
                else if ("MUTIPLE_CONTACTS".equals(currentType))
                {
                    sendWriteContentPrompt();
                }
                else if ("MUTIPLE_NUMBERS".equals(currentType))
                {
                    sendRewriteContentPrompt();
                }
                break;

            case 2:
                // An item picked from a list shown by buildContactList or
                // buildMultipleNumbersReply.
                handleSelection(actionEvent);
                break;

            case 1:
                System.out.println("mCurrentType: " + currentType);
                // Typed text is used only in the body-input and contact-input steps; in other
                // steps it is dropped.
                if ("INPUT_FREETEXT_SMS".equals(currentType) || "INPUT_CONTACT".equals(currentType))
                {
                    String message = DataTool.delChar(actionEvent.getText());
                    if ("INPUT_CONTACT".equals(currentType))
                    {
                        // A reply made only of digits is taken as a number and anything else as a
                        // name; for example, 12345 goes to sendMessageToNumber with no name, while
                        // A is looked up as a contact name.
                        if (isAllDigits(message))
                        {
                            sendMessageToNumber(message, null);
                        }
                        else
                        {
                            sendMessageByName(message);
                        }
                    }
                    else
                    {
                        // In the body-input step each typed piece is added to the body rather than
                        // replacing it.
                        appendMessage(message);
                    }
                }

                break;
            }
        }
        else if ("MAYBE_SEARCH".equals(messge.domain)
                || "UNKNOWN".equals(messge.domain))
        {
            // Both domains carry free text; UNKNOWN arrives as an AnswerSession and MAYBE_SEARCH
            // as a TextEvent.
            String text;
            if ("UNKNOWN".equals(messge.domain))
            {
                text = ((AnswerSession) messge).getText();
            }
            else
            {
                text = ((TextEvent) messge).getText();
            }
            if ("INPUT_FREETEXT_SMS".equals(currentType) || "INPUT_CONTACT".equals(currentType))
            {
                // Only contact input passes through DataTool.delChar here, and body text is
                // appended as it arrives, whereas the DOMAIN_LOCAL text case strips both.
                if ("INPUT_CONTACT".equals(currentType))
                {
                    String message = DataTool.delChar(text);
                    if (isAllDigits(message))
                    {
                        sendMessageToNumber(message, null);
                    }
                    else
                    {
                        sendMessageByName(message);
                    }
                }
                else
                {
                    appendMessage(text);
                }

            }
        }
        else if ("DOMAIN_HAND_INPUT_CONTENT".equals(messge.domain))
        {
            // Hand-written content replaces the body instead of appending to it, and moves the
            // dialog to the body-input step.
            currentType = "INPUT_FREETEXT_SMS";
            HandInputMessage msg = (HandInputMessage) messge;
            content = msg.getContent();
            sendOutputMessage(msg.getContent());
        }
        else if ("cn.gardario.contact".equals(messge.domain))
        {
            ContactMessage cntMsg = (ContactMessage) messge;
            String strName = cntMsg.getName();
            String strIntoeq = cntMsg.getDetail();
            String strPhone = cntMsg.getRecipient();
            StringBuffer strResult = new StringBuffer();
            // With a detail present, the body becomes the contact's name line followed by the
            // detail, for example 姓名:A, a newline, then the detail.
            if (strIntoeq != null)
            {
                strResult.append("姓名:").append(strName).append("\n").append(strIntoeq);
                content = strResult.toString();
                LogUtil.e("MessageSession", " transfer data :" + content);
            }
            if (strPhone != null && !"".equals(strPhone))
            {
                // showContactChoices returns false when the name matched contacts, after rewriting
                // the body into their listing, and the recipient value is then searched as a name
                // by sendMessageByName. When nothing matched, it has already replied and finished.
                if (!showContactChoices(strName))
                {
                    sendMessageByName(strPhone);
                }
            }
            else
            {
                sendInputContactPrompt();
            }
        }

    }

    /**
     * Builds the question repeated while a list choice is pending: the contacts question for
     * MUTIPLE_CONTACTS and the numbers question for every other step. The domain is written as the
     * same literal that handle always assigns to the domain field.
     */
    private SessionResponse buildTalkShow()
    {
        SessionResponse resposne = new SessionResponse();
        resposne.action = "SESSION_SHOW";
        resposne.type = "TALK_SHOW";
        resposne.domain = "cn.gardario.sms";
        resposne.sessionId = sessionId;
        String answer = null;
        JSONObject answerObj = new JSONObject();
        if ("MUTIPLE_CONTACTS".equals(currentType))
        {
            answer = ReplyStrings.MULTIPLE_CONTACTS_ANSWER;
        }
        else
        {
            answer = ReplyStrings.MULTIPLE_NUMBERS_ANSWER;
        }
        putJsonIfNotEmpty(answerObj, "answer", answer);
        resposne.data = answerObj;
        return resposne;
    }

    /**
     * Empty text does not count as all digits. Character.isDigit also accepts non-ASCII decimal
     * digits such as full-width ones. For example "12345" passes and "123a5" does not.
     */
    private boolean isAllDigits(String text)
    {
        boolean isAllDigits = false;

        if (text.length() == 0)
        {
            return isAllDigits;
        }
        for (int i = 0; i < text.length(); ++i)
        {
            char c = text.charAt(i);
            if (!Character.isDigit(c))
            {
                return isAllDigits;
            }
        }
        isAllDigits = true;
        return isAllDigits;
    }

    /**
     * Ends the session with the SMS_READ reply; the caller calls finish afterwards.
     */
    private void sendReadEnd()
    {
        SessionResponse response = new SessionResponse();
        response.action = "SESSION_END";
        response.type = "SMS_READ";
        response.domain = domain;
        response.sessionId = sessionId;
        JSONObject answerObj = new JSONObject();
        putJsonIfNotEmpty(answerObj, "answer", ReplyStrings.SMS_READ_ANSWER);
        response.data = answerObj;
        init(response.toString(), domain, sessionId);
    }

    /**
     * Asks for the message body on a confirm event in the MUTIPLE_NUMBERS step; it differs from
     * sendWriteContentPrompt only in its answer text, and currentType is left unchanged.
     */
    private void sendRewriteContentPrompt()
    {
        SessionResponse response = new SessionResponse();
        response.action = "SESSION_SHOW";
        response.type = "INPUT_MSG_CONTENT";
        response.domain = domain;
        response.sessionId = sessionId;
        JSONObject answerObj = new JSONObject();
        putJsonIfNotEmpty(answerObj, "answer", ReplyStrings.NUMBER_CONTENT_ANSWER);
        response.data = answerObj;
        init(response.toString(), domain, sessionId);
    }

    /**
     * Adds a typed piece to the body, joined with a comma; for example, body hi plus ok gives
     * hi,ok, and a null body simply takes the piece. It then re-shows the confirmation card.
     */
    private void appendMessage(String message)
    {

        if (content == null)
        {
            content = message;
        }
        else
        {
            StringBuilder sb = new StringBuilder();
            sb.append(content).append(",").append(message);
            content = sb.toString();
        }
        System.out.println("Out put message: " + message);
        // buildSendConfirmation reads the content field for the card, so the card shows the whole
        // joined body.
        sendOutputMessage(message);

    }

    /**
     * Shows the confirmation card for the INPUT_FREETEXT_SMS step, built from the current
     * recipient and body fields.
     */
    private void sendOutputMessage(String text)
    {

        SessionResponse response = new SessionResponse();
        response.domain = domain;
        response.sessionId = sessionId;
        response.action = "SESSION_SHOW";
        response.type = "INPUT_FREETEXT_SMS";
        JSONObject answerObj = buildSendConfirmation(text);
        response.data = answerObj;
        init(response.toString(), domain, sessionId);
    }

    /**
     * Same INPUT_MSG_CONTENT prompt as sendRewriteContentPrompt, used on a confirm event in the
     * MUTIPLE_CONTACTS step, with the contact-list answer text.
     */
    private void sendWriteContentPrompt()
    {
        SessionResponse response = new SessionResponse();
        response.action = "SESSION_SHOW";
        response.type = "INPUT_MSG_CONTENT";
        response.domain = domain;
        response.sessionId = sessionId;
        JSONObject answerObj = new JSONObject();
        putJsonIfNotEmpty(answerObj, "answer", ReplyStrings.CONTACT_LIST_ANSWER);
        response.data = answerObj;
        init(response.toString(), domain, sessionId);
    }

    /**
     * Looks up the name and returns true only when nothing matched or no operator is set, after
     * sending the not-found reply and finishing. On a match it writes a text listing of every
     * contact and its numbers into content and returns false without replying. The lookup result
     * stays in a local variable, so the contacts field is not changed here.
     */
    private boolean showContactChoices(String name)
    {
        boolean handled = false;
        ArrayList contacts = null;
        if (contactOperator != null)
        {
            contacts = contactOperator.findContacts(name);
        }
        else
        {
            ErrorResponse.reportNullInterface("MessageSession", "IContactOperate");
        }
        SessionResponse response = new SessionResponse();
        response.action = "SESSION_SHOW";
        response.domain = domain;
        if (contacts != null && contacts.size() >= 1)
        {
            // Example: contact A with numbers 1 and 2 and contact B with number 3 give 姓名:A,
            // newline, 号码:1, newline, 号码:2;姓名:B, newline, 号码:3, with contacts separated by
            // semicolons and numbers by newlines.
            StringBuilder sbNamePhone = new StringBuilder();
            for (int j = 0; j < contacts.size(); j++)
            {
                ArrayList phones = ((ContactInfo) contacts.get(j)).getPhones();
                StringBuilder sbPhone = new StringBuilder();
                for (int k = 0; k < phones.size(); k++)
                {
                    sbPhone.append("号码:").append(((PhoneNumberInfo) phones.get(k)).getNumber());
                    if (k != phones.size() - 1)
                    {
                        sbPhone.append("\n");
                    }
                }
                sbNamePhone.append("姓名:").append(((ContactInfo) contacts.get(j)).getDisplayName())
                        .append("\n").append(sbPhone.toString());
                if (j != contacts.size() - 1)
                {
                    sbNamePhone.append(";");
                }
            }
            content = sbNamePhone.toString();
        }
        else
        {
            // sendTalkReply fills in the session id and domain, which this response was not given.
            sendTalkReply(response, 0, name);
            finish();
            handled = true;
        }
        return handled;
    }

    /**
     * Builds the confirmation card from the recipient fields and the content field (this.content,
     * not the argument), adding NumberAttribution.getVendorAndAttribution for the number. The onOK
     * and onCancel payloads name DOMAIN_LOCAL with confirm ok or cancel, which case 0 of handle
     * answers in the body-input step.
     */
    private JSONObject buildSendConfirmation(String content)
    {
        JSONObject answerObj = new JSONObject();
        String answer = ReplyStrings.SEND_CONFIRM_ANSWER;
        putJsonIfNotEmpty(answerObj, "answer", answer);

        String numberAttribution = NumberAttribution.getVendorAndAttribution(number);
        JSONObject resultObj = new JSONObject();
        putJsonIfNotEmpty(resultObj, "id", contactId);
        putJsonIfNotEmpty(resultObj, "name", contactName);
        putJsonIfNotEmpty(resultObj, "pic", photoId);
        putJsonIfNotEmpty(resultObj, "content", this.content);
        putJsonIfNotEmpty(resultObj, "number", number);
        putJsonIfNotEmpty(resultObj, "numberAttribution", numberAttribution);
        putJsonIfNotEmpty(resultObj, "onOK", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}");
        putJsonIfNotEmpty(resultObj, "onCancel", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
        putJson(answerObj, "result", resultObj);

        return answerObj;
    }

    /**
     * Moves to the INPUT_CONTACT step, so the next typed or spoken text is read as a name or a
     * number, and asks for the contact.
     */
    private void sendInputContactPrompt()
    {
        SessionResponse response = new SessionResponse();
        response.action = "SESSION_SHOW";
        response.domain = domain;
        response.sessionId = sessionId;
        currentType = "INPUT_CONTACT";
        response.type = currentType;
        JSONObject answerObj = new JSONObject();
        putJsonIfNotEmpty(answerObj, "answer", ReplyStrings.INPUT_CONTACT_ANSWER);
        response.data = answerObj;
        init(response.toString(), domain, sessionId);
    }

    /**
     * Looks up the name into the contacts field and picks the next step from the count. Several
     * contacts give a numbered list, one contact with several numbers gives a number list, and one
     * number goes straight to the confirmation card. No contact, or a contact with no numbers,
     * ends the session with a not-found reply.
     */
    private void sendMessageByName(String name)
    {
        System.out.print("sendMsgWithName : ");
        SessionResponse response = new SessionResponse();
        response.action = "SESSION_SHOW";
        response.domain = domain;
        response.sessionId = sessionId;

        if (contactOperator != null)
        {
            contacts = contactOperator.findContacts(name);
        }
        else
        {
            ErrorResponse.reportNullInterface("MessageSession", "IContactOperate");
        }
        if (contacts != null)
        {
            if (contacts.size() > 1)
            {
                currentType = "MUTIPLE_CONTACTS";
                setPendingTag(currentType);
                response.type = currentType;
                JSONObject answerObj = buildContactList(contacts, null);
                response.data = answerObj;
                init(response.toString(), domain, sessionId);
            }
            else if (contacts.size() == 1)
            {
                ContactInfo info = (ContactInfo) contacts.get(0);
                contactName = info.getDisplayName();
                photoId = String.valueOf(info.getPhotoId());
                phones = info.getPhones();
                contactId = String.valueOf(info.getId());
                if (phones != null)
                {
                    if (phones.size() > 1)
                    {
                        currentType = "MUTIPLE_NUMBERS";
                        response.type = currentType;
                        setPendingTag(currentType);
                        JSONObject answerObj = buildMultipleNumbersReply(phones, contactName, photoId,
                                null, contactId);
                        response.data = answerObj;
                        init(response.toString(), domain, sessionId);
                    }
                    else
                    {
                        if (phones.size() == 1)
                        {
                            currentType = "INPUT_FREETEXT_SMS";
                            response.type = currentType;
                            // The sole number becomes the recipient; the card still shows any body
                            // already held in the content field.
                            number = ((PhoneNumberInfo) phones.get(0)).getNumber();
                            JSONObject answerObj = buildSendConfirmation(null);
                            response.data = answerObj;
                            init(response.toString(), domain, sessionId);
                        }
                        else if (phones.size() == 0)
                        {
                            // Not-found type 1 is the missing-number reply; type 0, used below, is
                            // the missing-contact reply.
                            sendTalkReply(response, 1, name);
                            finish();
                        }

                    }
                }
            }
            else if (contacts.size() == 0)
            {

                sendTalkReply(response, 0, name);
                finish();
            }
        }
        else if (contacts == null)
        {
            sendTalkReply(response, 0, name);
            finish();
        }

    }

    /**
     * Returns true when the action cannot be used by the current step, so the question should be
     * asked again. Body input returns false for confirm and text and true for other types. A list
     * choice returns true for text and false for confirm and selection. Contact input returns
     * false only for text, and any other step returns false. A cancel during a list choice sends
     * the cancel reply and finishes here before returning false.
     */
    private boolean checkInputEnd(ActionEvent actionEvent)
    {

        boolean isInputEnd = true;
        int actionType = actionEvent.getType();
        if ("INPUT_FREETEXT_SMS".equals(currentType))
        {
            if (actionType != 1 && actionType != 0)
            {
                return isInputEnd;
            }
            else if (actionType == 0)
            {
                return !isInputEnd;
            }
        }
        if ("MUTIPLE_NUMBERS".equals(currentType) || "MUTIPLE_CONTACTS".equals(currentType))
        {
            if (actionType == 0)
            {
                SessionResponse response = new SessionResponse();
                response.action = "SESSION_END";
                response.sessionId = sessionId;
                response.domain = domain;
                if (actionEvent.getConfirm().equals("cancel"))
                {
                    response.type = "TALK_SHOW";
                    JSONObject answerObj = new JSONObject();
                    putJsonIfNotEmpty(answerObj, "answer", ReplyStrings.CANCEL_ANSWER);
                    response.data = answerObj;
                    init(response.toString(), domain, sessionId);
                    finish();
                    return !isInputEnd;
                }
            }
            else if (actionType != 2)
            {
                return isInputEnd;
            }
        }
        // Reached by every case not returned above; it flips the result to false except in the
        // INPUT_CONTACT step with a non-text action.
        if (!"INPUT_CONTACT".equals(currentType) || actionType == 1)
        {
            isInputEnd = !isInputEnd;
        }
        return isInputEnd;
    }

    /**
     * Handles a request that names a contact and carries a body. The body is stored first, then
     * the name lookup picks the step as in sendMessageByName, with the body carried into the list
     * or number reply. A contact whose phone list is null is answered as not found.
     */
    private void handleSendMessageByContact(SmsRequest smsRequest)
    {
        SessionResponse response = new SessionResponse();
        response.action = "SESSION_SHOW";
        response.domain = domain;
        response.sessionId = sessionId;
        content = smsRequest.content;
        if (contactOperator != null)
        {
            contacts = contactOperator.findContacts(smsRequest.name);
        }
        else
        {
            ErrorResponse.reportNullInterface("MessageSession", "IContactOperate");
        }
        if (contacts == null)
        {
            response.type = "TALK_SHOW";
            response.data = buildNotFoundReply(0, smsRequest.name, null);
            init(response.toString(), domain, sessionId);
            finish();
        }
        else if (contacts.size() > 1)
        {
            currentType = "MUTIPLE_CONTACTS";
            response.type = currentType;
            response.data = buildContactList(contacts, content);
            init(response.toString(), domain, sessionId);
        }
        else if (contacts.size() == 1)
        {
            contactName = ((ContactInfo) contacts.get(0)).getDisplayName();
            photoId = String.valueOf(((ContactInfo) contacts.get(0)).getPhotoId());
            phones = ((ContactInfo) contacts.get(0)).getPhones();
            contactId = String.valueOf(((ContactInfo) contacts.get(0)).getId());
            if (phones != null)
            {
                if (phones.size() > 1)
                {
                    currentType = "MUTIPLE_NUMBERS";
                    response.type = currentType;
                    response.data = buildMultipleNumbersReply(phones, contactName, photoId, content,
                            contactId);
                    init(response.toString(), domain, sessionId);
                }
                else
                {
                    if (phones.size() == 1)
                    {
                        currentType = "INPUT_FREETEXT_SMS";
                        response.type = currentType;
                        number = ((PhoneNumberInfo) phones.get(0)).getNumber();
                        response.data = buildSendConfirmation(content);
                        init(response.toString(), domain, sessionId);
                    }
                    else if (phones.size() == 0)
                    {
                        response.type = "TALK_SHOW";
                        response.data = buildNotFoundReply(1, smsRequest.name, null);
                        init(response.toString(), domain, sessionId);
                        finish();
                    }
                }
            }
            else
            {
                response.type = "TALK_SHOW";
                response.data = buildNotFoundReply(0, smsRequest.name, null);
                init(response.toString(), domain, sessionId);
                finish();
            }
        }
        else if (contacts.size() == 0)
        {
            response.type = "TALK_SHOW";
            response.data = buildNotFoundReply(0, smsRequest.name, null);
            init(response.toString(), domain, sessionId);
            finish();
        }
    }

    /**
     * Handles a request with both number and body by going straight to the confirmation card,
     * adding the display name and photo when the number belongs to a known contact.
     */
    private void handleSendMessage(SmsRequest smsRequest)
    {
        SessionResponse response = new SessionResponse();
        response.action = "SESSION_SHOW";
        response.domain = domain;
        response.sessionId = sessionId;
        currentType = "INPUT_FREETEXT_SMS";
        response.type = currentType;
        number = smsRequest.number;
        content = smsRequest.content;
        ContactInfo tempContact = null;
        if (contactOperator != null)
        {
            tempContact = contactOperator.findContactByNumber(number);
        }
        else
        {
            ErrorResponse.reportNullInterface("MessageSession", "IContactOperate");
        }
        if (tempContact != null)
        {
            contactName = tempContact.getDisplayName();
            photoId = String.valueOf(tempContact.getPhotoId());
        }
        JSONObject answerObj = buildSendConfirmation(content);
        response.data = answerObj;
        System.out.print("sendMsgWithNumberAndContent : ");
        init(response.toString(), domain, sessionId);

    }

    /**
     * Starts the body-input step for a given number. A non-empty name is used as given and skips
     * the lookup; otherwise the number is looked up to fill name, photo and id. For example,
     * sendMessageToNumber of 12345 with no name looks up 12345, while a name of A is shown
     * unchanged.
     */
    private void sendMessageToNumber(String number, String name)
    {
        SessionResponse response = new SessionResponse();
        response.action = "SESSION_SHOW";
        response.domain = domain;
        response.sessionId = sessionId;
        currentType = "INPUT_FREETEXT_SMS";
        response.type = currentType;
        this.number = number;
        ContactInfo tempContact = null;
        if (name != null && !"".equals(name))
        {
            contactName = name;
        }
        else
        {
            if (contactOperator != null)
            {
                tempContact = contactOperator.findContactByNumber(this.number);
            }
            else
            {
                ErrorResponse.reportNullInterface("MessageSession", "IContactOperate");
            }
            if (tempContact != null)
            {
                contactName = tempContact.getDisplayName();
                photoId = String.valueOf(tempContact.getPhotoId());
                contactId = String.valueOf(tempContact.getId());

            }
        }

        // The card still shows any body already held in the content field.
        JSONObject answerObj = buildSendConfirmation(null);
        response.data = answerObj;
        System.out.print("sendMsgWithNumber : ");
        init(response.toString(), domain, sessionId);

    }

    /**
     * Fills the given response as a TALK_SHOW not-found reply and sends it; notfoundtype 0 reports
     * a missing contact and 1 a missing number, with name inserted into the answer.
     */
    private void sendTalkReply(SessionResponse response, int notfoundtype, String name)
    {
        response.type = "TALK_SHOW";
        response.data = buildNotFoundReply(notfoundtype, name, null);
        response.domain = domain;
        response.sessionId = sessionId;
        init(response.toString(), domain, sessionId);
    }

    /**
     * Lookups made before this is set are reported through ErrorResponse and skipped.
     */
    public void setContactOperator(ContactOperator contactOperator)
    {
        this.contactOperator = contactOperator;
    }

    /**
     * True when the message domain equals one of supportedDomains; in this class handle calls it
     * only while busy.
     */
    @Override
    public boolean accepts(DomainMessage msg)
    {

        for (String domain : supportedDomains)
        {
            if (msg.domain.equals(domain))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Each entry's onSelected comes from its one-based position. For example, name "A" with three
     * numbers gives the answer "找到A的3个号码，请选择发送短信的号码".
     */
    private JSONObject buildMultipleNumbersReply(ArrayList phonesList, String name, String pic,
            String content, String id)
    {
        JSONArray numbers = new JSONArray();
        for (int j = 0; j < phonesList.size(); j++)
        {
            String number = ((PhoneNumberInfo) phonesList.get(j)).getNumber();
            String numberAttribution = NumberAttribution.getVendorAndAttribution(number);

            JSONObject numberObj = new JSONObject();
            putJsonIfNotEmpty(numberObj, "number", number);
            putJsonIfNotEmpty(numberObj, "numberAttribution", numberAttribution);
            putJsonIfNotEmpty(numberObj, "onSelected", ReplyStrings.selectCommand(j + 1));
            putArrayItem(numbers, numberObj);
        }
        String answer = "找到" + name + "的" + phonesList.size() + "个号码，请选择发送短信的号码";
        JSONObject answerObj = new JSONObject();
        putJsonIfNotEmpty(answerObj, "answer", answer);
        JSONObject resultObj = new JSONObject();
        putJsonIfNotEmpty(resultObj, "id", id);
        putJsonIfNotEmpty(resultObj, "name", name);
        putJsonIfNotEmpty(resultObj, "pic", pic);
        putJson(resultObj, "numbers", numbers);
        // content is null when called from sendMessageByName and handleSelection, and holds the
        // request body when called from handleSendMessageByContact.
        putJsonIfNotEmpty(resultObj, "content", content);
        putJsonIfNotEmpty(resultObj, "onCancel", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
        putJson(answerObj, "result", resultObj);

        return answerObj;
    }

    /**
     * Applies a one-based selection from the list last shown. In the contact list it resolves the
     * chosen contact like a single lookup match; in the number list it moves to the confirmation
     * card; in the body-input step the event's message text is appended to the body. An index past
     * the end of the list asks again with the multiple-contacts answer and keeps the step.
     */
    private void handleSelection(ActionEvent actionEvent)
    {
        if ("MUTIPLE_CONTACTS".equals(currentType))
        {
            JSONObject answerObj = null;
            SessionResponse response = new SessionResponse();
            response.action = "SESSION_SHOW";
            response.domain = domain;
            response.sessionId = sessionId;
            // Example: with three listed contacts, index 2 picks contacts.get(1), while index 4
            // takes the else branch.
            int index = Integer.valueOf(actionEvent.getIndex());
            if (index <= contacts.size())
            {
                ContactInfo contact = (ContactInfo) contacts.get(index - 1);
                contactName = contact.getDisplayName();
                photoId = String.valueOf(contact.getPhotoId());
                phones = contact.getPhones();
                contactId = String.valueOf(contact.getId());
                if (phones.size() > 1)
                {
                    currentType = "MUTIPLE_NUMBERS";
                    response.type = currentType;
                    answerObj = buildMultipleNumbersReply(phones, contactName, photoId, null,
                            contactId);

                }
                else if (phones.size() == 1)
                {
                    currentType = "INPUT_FREETEXT_SMS";
                    response.type = currentType;
                    number = ((PhoneNumberInfo) phones.get(0)).getNumber();
                    answerObj = buildSendConfirmation(null);

                }
                else
                {
                    // A chosen contact without numbers ends the session with the missing-number
                    // reply; return skips the shared send below.
                    response.type = "TALK_SHOW";
                    sendTalkReply(response, 1, contactName);
                    finish();
                    return;
                }
            }
            else
            {
                response.type = "TALK_SHOW";
                answerObj = new JSONObject();
                putJsonIfNotEmpty(answerObj, "answer", ReplyStrings.MULTIPLE_CONTACTS_ANSWER);
            }
            response.data = answerObj;
            init(response.toString(), domain, sessionId);
        }
        else if ("MUTIPLE_NUMBERS".equals(currentType))
        {
            JSONObject answerObj = null;
            SessionResponse response = new SessionResponse();
            response.domain = domain;
            response.sessionId = sessionId;
            response.type = currentType;
            int index = Integer.valueOf(actionEvent.getIndex());
            if (index <= phones.size())
            {
                currentType = "INPUT_FREETEXT_SMS";
                response.type = currentType;
                number = ((PhoneNumberInfo) phones.get(index - 1)).getNumber();
                answerObj = buildSendConfirmation(null);

            }
            else
            {
                // The out-of-range reply in the number list also uses the multiple-contacts answer
                // text.
                response.type = "TALK_SHOW";
                answerObj = new JSONObject();
                putJsonIfNotEmpty(answerObj, "answer", ReplyStrings.MULTIPLE_CONTACTS_ANSWER);
            }
            response.action = "SESSION_SHOW";
            response.data = answerObj;
            init(response.toString(), domain, sessionId);
        }
        else if (currentType != null && "INPUT_FREETEXT_SMS".equals(currentType))
        {
            String newnumber = actionEvent.getMessage();
            if (newnumber != null)
            {
                appendMessage(newnumber);
            }
        }
    }

    /**
     * Type 0 gives the missing-contact text and 1 the missing-number text, each with its
     * ReplyStrings code under NOT_FOUND_KEY; any other type leaves answer empty and the code null.
     * For example, type 1 with name A answers 没有找到联系人A的号码.
     */
    private JSONObject buildNotFoundReply(int type, String name, String pic)
    {
        String answer = "";
        String onCantChoose = null;
        switch (type)
        {
        case 0:
            answer = "没有找到联系人" + name;
            onCantChoose = ReplyStrings.CONTACT_NOT_FOUND;
            break;
        case 1:
            answer = "没有找到联系人" + name + "的号码";
            onCantChoose = ReplyStrings.NUMBER_NOT_FOUND;
            break;
        default:
            break;
        }
        JSONObject answerObj = new JSONObject();
        putJsonIfNotEmpty(answerObj, "answer", answer);
        putJsonIfNotEmpty(answerObj, ReplyStrings.NOT_FOUND_KEY, onCantChoose);
        return answerObj;
    }

    /**
     * Summary for the SMS_OK end response: the final recipient name, photo, number and body,
     * without the contact id or the number attribution.
     */
    private JSONObject buildSmsOkResult()
    {
        String answer = ReplyStrings.SMS_OK_ANSWER;
        JSONObject answerObj = new JSONObject();
        putJsonIfNotEmpty(answerObj, "answer", answer);
        JSONObject resultObj = new JSONObject();
        putJsonIfNotEmpty(resultObj, "name", contactName);
        putJsonIfNotEmpty(resultObj, "pic", photoId);
        putJsonIfNotEmpty(resultObj, "number", number);
        putJsonIfNotEmpty(resultObj, "content", content);
        putJson(answerObj, "result", resultObj);
        return answerObj;
    }

    /**
     * JSONArray.put with an Object appends it at the end of the array.
     */
    private void putArrayItem(JSONArray array, Object value)
    {
        array.put(value);
    }
}

package cn.gardario.vui.interfaces;

import cn.gardario.vui.modes.ContactInfo;
import java.util.ArrayList;

/**
 * Looks up contacts (ContactInfo) for the call, sms, contact and hotline sessions.
 */
public interface ContactOperator extends VoiceService {
	public ArrayList findContacts(String name);

	public ContactInfo findContactByNumber(String number);
}

/*
 * Contact lookup by phone number; HostContacts answers with the first match or null.
 */
package cn.gardario.vui.interfaces;

import cn.gardario.vui.modes.ContactInfo;

public interface ContactDataOperator {
	public ContactInfo searchContactsByNumber(String number);
}

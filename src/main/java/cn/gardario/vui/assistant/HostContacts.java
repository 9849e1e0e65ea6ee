/*
 * Reads contacts from the provider's phone rows, one row per number, and groups them into
 * ContactInfo objects by contact id. All lookups share query with a different selection: none for
 * every contact, an exact display name, or an exact number. init must store the Context first.
 */
package cn.gardario.vui.assistant;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import cn.gardario.proguard.ResourceConfig;
import cn.gardario.vui.interfaces.ContactDataOperator;
import cn.gardario.vui.interfaces.ContactDataProvider;
import cn.gardario.vui.interfaces.ContactOperator;
import cn.gardario.vui.modes.ContactInfo;
import cn.gardario.vui.modes.PhoneNumberInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The device's contacts with their phone numbers, from the contacts provider.
 */
class HostContacts implements ContactDataProvider, ContactOperator, ContactDataOperator {
	private Context context;

	@Override
	public void init(Context context, ResourceConfig resCfg) {
		this.context = context;
	}

	private ArrayList query(String selection, String[] args) {
		// Keyed by contact id in first-seen order, so a contact with two numbers gives one entry
		// with two phones, not two entries.
		LinkedHashMap byId = new LinkedHashMap();
		Cursor c = null;
		try {
			c = context.getContentResolver().query(Phone.CONTENT_URI,
					new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.PHOTO_ID, Phone.NUMBER }, selection, args,
					null);
			while (c != null && c.moveToNext()) {
				long id = c.getLong(0);
				ContactInfo info = (ContactInfo) byId.get(id);
				if (info == null) {
					info = new ContactInfo();
					info.setId(id);
					info.setDisplayName(c.getString(1));
					info.setPhotoId(c.getLong(2));
					byId.put(id, info);
				}
				PhoneNumberInfo number = new PhoneNumberInfo();
				number.setNumber(c.getString(3));
				info.getPhones().add(number);
			}
		} catch (RuntimeException e) {
			// A provider RuntimeException is printed and the contacts grouped so far are still
			// returned.
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return new ArrayList(byId.values());
	}

	@Override
	public ArrayList getContacts() {
		return query(null, null);
	}

	@Override
	public ArrayList findContacts(String name) {
		return query(Phone.DISPLAY_NAME + "=?", new String[] { name });
	}

	@Override
	public ContactInfo findContactByNumber(String number) {
		ArrayList list = query(Phone.NUMBER + "=?", new String[] { number });
		// The first contact that has a row with exactly this number, or null.
		return list.size() > 0 ? (ContactInfo) list.get(0) : null;
	}

	@Override
	public ContactInfo searchContactsByNumber(String number) {
		return findContactByNumber(number);
	}
}

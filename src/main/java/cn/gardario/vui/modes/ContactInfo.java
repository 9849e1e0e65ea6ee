/*
 * One contact's id, display name, photo id and phone numbers.
 */
package cn.gardario.vui.modes;

import java.util.ArrayList;

/**
 * One contact with its numbers (PhoneNumberInfo).
 */
public class ContactInfo {
	private long id;
	private String displayName;
	private long photoId;
	/**
	 * Created with the object and returned as the same list, so HostContacts.query adds numbers to
	 * it directly.
	 */
	private ArrayList phones = new ArrayList();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public long getPhotoId() {
		return photoId;
	}

	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	public ArrayList getPhones() {
		return phones;
	}
}

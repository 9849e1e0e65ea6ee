/*
 * Holds one phone number of a contact as a string.
 */
package cn.gardario.vui.modes;

public class PhoneNumberInfo {
	private String number;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}

/*
 * Replacement for Apple's com.apple.dnssd.TXTRecord (not served): a DNS TXT record as
 * length-prefixed "key=value" strings.
 */
package com.apple.dnssd;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class TXTRecord {
	private ByteArrayOutputStream data = new ByteArrayOutputStream();

	public TXTRecord() {
	}

	public TXTRecord(byte[] initialRawBytes) {
		data.write(initialRawBytes, 0, initialRawBytes.length);
	}

	public void set(String key, String value) {
		byte[] entry = (value == null ? key : key + "=" + value).getBytes(Charset.forName("UTF-8"));
		data.write(entry.length);
		data.write(entry, 0, entry.length);
	}

	public byte[] getRawBytes() {
		return data.toByteArray();
	}
}

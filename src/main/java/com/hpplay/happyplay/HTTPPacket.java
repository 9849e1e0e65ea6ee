/*
 * Parses one HTTP request or response held in a byte buffer into a request line, header pairs and
 * a body copy, all computed once in the constructor and exposed through getters. Input that has no
 * HTTP, GET, POST or PUT line start, has no blank line, or has an inconsistent size keeps the raw
 * buffer and is marked invalid.
 */
package com.hpplay.happyplay;

import java.nio.charset.Charset;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTTPPacket {
    private byte[] mRawData;
    private String mRequest = "";
    private String mHeaders = null;
    private String mDirectory = null;
    private String mHttpVersion = "HTTP/1.1";
    private String Authorization = null;
    private String mContent = null;
    private long mContent_Length = 0;
    private String mUser_Agent = null;
    private String mX_Apple_Session_ID = null;
    private String mContent_Type = "";
    private int mRawDataLength = 0;
    private int mLength = 0;
    private int mSize = 0;
    private boolean mHasHeader = false;
    private boolean mIsValid = true;
    /**
     * mKey and mKeyvalue are parallel: entry i of mKey is the header name whose trimmed value is
     * entry i of mKeyvalue.
     */
    private Vector mKey;
    private Vector mKeyvalue;

    /**
     * Parses an HTTP packet from raw bytes.
     *
     * @param data the packet payload
     * @param size the packet payload size
     */
    public HTTPPacket(byte[] data, int size) {
        mLength = size;
        mKey = new Vector();
        mKeyvalue = new Vector();

        // ISO-8859-1 maps each byte to exactly one char, so indexOf results on this string are
        // byte offsets into data.
        String bytes = new String(data, Charset.forName("ISO-8859-1"));
        // Because of MULTILINE, ^ also matches after any line break, so the marker may start any
        // line, not only the buffer's first.
        Matcher m = Pattern.compile("(^HTTP)/+.*|(^GET) /.*|(^POST) /.*|(^PUT) /.*",
                Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL).matcher(bytes);
        if (m.find()) {
            int head_size = bytes.indexOf("\r\n\r\n");
            // Example: size 100 with the blank line at offset 40 gives a 56-byte body copied from
            // offset 44. A size below 44, above data.length or negative is rejected here.
            if (head_size < 0 || mLength < 0 || mLength > data.length || head_size + 4 > mLength) {
                mRawData = data;
                mIsValid = false;
                return;
            }

            mRawDataLength = mLength - head_size - 4;
            mRawData = new byte[mRawDataLength];
            System.arraycopy(data, head_size + 4, mRawData, 0, mLength - head_size - 4);

            // Body and header block are decoded with the platform default charset, not the
            // ISO-8859-1 used for the scan above.
            mContent = new String(mRawData);
            byte[] head = new byte[head_size + 4];
            System.arraycopy(data, 0, head, 0, head_size + 4);
            mHeaders = new String(head);
            mHeaders.replace("\\r\\n\\r\\n", "\\r\\n");
            String[] array = mHeaders.split("\\r\\n");
            if (array.length > 0) {
                mRequest = array[0];
                mHasHeader = true;
            }

            // Each header must be "name: value" followed by CRLF; the block is copied with its
            // trailing CRLFs, so the last header matches too. Names are compared case-insensitively
            // below.
            m = Pattern.compile("(.+): (.+)\\r\\n", Pattern.MULTILINE).matcher(mHeaders);
            while (m.find()) {
                if (m.group(1).equalsIgnoreCase("Content-Type")) {
                    mContent_Type = m.group(2).trim();
                }
                if (m.group(1).equalsIgnoreCase("Content-Length")) {
                    try {
                        mContent_Length = Long.valueOf(m.group(2).trim());
                    } catch (NumberFormatException e) {
                        mContent_Length = 0;
                    }
                }
                if (m.group(1).equalsIgnoreCase("User-Agent")) {
                    mUser_Agent = m.group(2).trim();
                }
                if (m.group(1).equalsIgnoreCase("X-Apple-Session-ID")) {
                    mX_Apple_Session_ID = m.group(2).trim();
                }
                mKey.add(m.group(1));
                mKeyvalue.add(m.group(2).trim());
            }

            // A missing session id gets a zero placeholder, so valueOfHeader still finds one.
            // getX_Apple_Session_ID stays null, and mSize leaves the placeholder out of the count.
            if (mX_Apple_Session_ID == null) {
                mKey.add("X-Apple-Session-ID");
                mKeyvalue.add("00000000-0000-0000-0000-000000000000");
            }

            mSize = mX_Apple_Session_ID == null ? mKey.size() - 1 : mKey.size();
        } else {
            mRawData = data;
            mIsValid = false;
        }
    }

    /**
     * Get the http code
     *
     * @return http code
     */
    public int getCode() {
        return 200;
    }

    /**
     * Get the Content String
     */
    public String getContent() {
        return mContent;
    }

    /**
     * Get the Content Length
     */
    public long getContent_Length() {
        return mContent_Length;
    }

    /**
     * Get the Content Type
     */
    public String getContent_Type() {
        return mContent_Type;
    }

    /**
     * Get the mSize
     */
    public int getCount() {
        return mSize;
    }

    /**
     * Get the mDirectory
     */
    public String getDirectory() {
        return mDirectory;
    }

    /**
     * Get the mHeaders
     */
    public String getHeaders() {
        return mHeaders;
    }

    /**
     * Get the mRawData
     */
    public byte[] getRawData() {
        return mRawData;
    }

    /**
     * Get the mRawDataLength
     */
    public int getRawDataLength() {
        return mRawDataLength;
    }

    /**
     * Get the mRequest
     */
    public String getRequest() {
        return mRequest;
    }

    /**
     * Get the mUser_Agent
     */
    public String getUser_Agent() {
        return mUser_Agent;
    }

    /**
     * Get the mHttpVersion
     */
    public String getVersion() {
        return mHttpVersion;
    }

    /**
     * Get the mX_Apple_Session_ID
     */
    public String getX_Apple_Session_ID() {
        return mX_Apple_Session_ID;
    }

    /**
     * Get the mLength
     */
    public int getlength() {
        return mLength;
    }

    /**
     * Get the mHasHeader status
     */
    public boolean hasHTTPHeader() {
        return mHasHeader;
    }

    /**
     * Get the mIsValid status
     */
    public boolean isValid() {
        return mIsValid;
    }

    @Override
    public String toString() {
        return mHeaders;
    }

    /**
     * Get the value of Header
     */
    public String valueOfHeader(String key) {
        String value;
        int i;
        // The first match wins, so for a repeated header name the earliest value is returned; no
        // match returns null.
        for (i = 0; i < mKey.size(); i++) {
            if (((String) mKey.elementAt(i)).equalsIgnoreCase(key)) {
                break;
            }
        }
        if (i == mKey.size()) {
            value = null;
        } else {
            value = (String) mKeyvalue.elementAt(i);
        }
        return value;
    }
}

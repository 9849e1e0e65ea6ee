/*
 * Collects int error codes named for file checksum, unzip, native library load, download and asset
 * copy steps, a code 99 named NULL, and the log tag that FileUtil logs under.
 */
package com.youku.youkuacc;

public class ErrorCode {

    public static final int    FILE_MD5      = 2;
    public static final int    FILE_UNZIP    = 3;
    public static final int    SO_LOADERROR  = 6;
    public static final int    FILE_DOWNLOAD = 7;
    public static final int    COPY_ASSET    = 9;

    public static final int    NULL          = 99;

    public static final String TAG           = "YoukuAcc";
}

/*
 * Process-wide native bridge. A static block loads the native library by name and, on failure,
 * from an absolute system path chosen by ABI. A lock-guarded singleton keeps the application
 * context used to read the stored password preference. getInstance returns null until
 * initWithContext has stored a context, so that call must come first.
 */
package com.hpplay.happyplay;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class JDNS {
    private static final Lock lock = new ReentrantLock();
    private static Context appContext;
    private static JDNS instance;

    static {
        try {
            System.loadLibrary("hpplaymdns");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();

            try {
                // On API 21+ the first supported ABI picks lib64 for arm64-v8a; otherwise
                // /system/lib is used. If this also fails, it is only logged: the class still
                // loads, and its native methods throw UnsatisfiedLinkError when called.
                if (Build.VERSION.SDK_INT >= 21) {
                    String abi = Build.VERSION.SDK_INT >= 21 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
                    if (abi.startsWith("arm64-v8a")) {
                        System.load(new StringBuilder("/system/lib64/lib").append("hpplaymdns").append(".so").toString());
                    } else {
                        System.load(new StringBuilder("/system/lib/lib").append("hpplaymdns").append(".so").toString());
                    }
                } else {
                    System.load(new StringBuilder("/system/lib/lib").append("hpplaymdns").append(".so").toString());
                }
            } catch (UnsatisfiedLinkError e2) {
                e2.printStackTrace();
                instance = null;
                appContext = null;
            }
        }
    }

    public static JDNS getInstance() {
        JDNS jdns;

        if (appContext == null) {
            jdns = null;
        } else {
            lock.lock();
            if (instance == null) {
                instance = new JDNS();
            }
            lock.unlock();
            jdns = instance;
        }

        return jdns;
    }

    public static JDNS initWithContext(Context context) {
        lock.lock();
        // Only the first non-null context is kept. Later calls reuse it but still return the
        // shared instance.
        if (appContext == null) {
            appContext = context;
        }

        if (instance == null) {
            instance = new JDNS();
        }
        lock.unlock();

        return instance;
    }

    public static void setListener(JdnsListener listener) {
    }

    public static String getAirPlayPassword() {
        return appContext == null ? "" : PreferenceManager.getDefaultSharedPreferences(appContext).getString("happyplay_airplay_password", "");
    }

    /**
     * Unlike getAirPlayPassword, this turns a null stored value or a SecurityException into an
     * empty string.
     */
    public static String getAirPlayPasswordSafe() {
        String _password;
        if (appContext == null) {
            _password = "";
        } else {
            try {
                _password = PreferenceManager.getDefaultSharedPreferences(appContext).getString("happyplay_airplay_password", "");
                if (_password == null) {
                    _password = "";
                }
            } catch (SecurityException e) {
                e.printStackTrace();
                _password = "";
            }
        }
        return _password;
    }

    public static String formatHttpDate() {
        // Locale.US keeps day and month names in English whatever the device locale; the result is
        // the current time in HTTP date form in GMT.
        SimpleDateFormat formatter = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return formatter.format(new Date());
    }

    public native String GetFun50(String airplay_host);

    public native boolean IsHappyPlay(String model);

    public native int getFun1();

    public native int getFun110();

    public native boolean getFun120();

    public native String getFun130();

    public native String getFun132();

    public native String getFun2(String CLIENTADDRESS);

    public native int getFun3(String CLIENT_ADDRESS);

    public native void setFun131(String MAC, String path);

    public native void setFun26(byte plat_id);
}

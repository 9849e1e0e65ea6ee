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

/**
 * Native bindings from hpplaymdns plus a process-wide singleton tied to the first application
 * context it receives.
 */
public class JDNS {
    private static final Lock lock = new ReentrantLock();
    private static Context appContext;
    private static JDNS instance;

    static {
        // If the app cannot load the library by name, it tries the system library directories; on
        // API 21+ with a primary ABI of arm64-v8a it uses lib64. If both fail, later native calls
        // throw UnsatisfiedLinkError, which DaemonHandler catches around getFun1.
        try {
            System.loadLibrary("hpplaymdns");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();

            try {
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

    /**
     * Returns null until initWithContext has stored a context.
     */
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

    /**
     * The first context stays; later calls do not replace it, and they return the same instance.
     */
    public static JDNS initWithContext(Context context) {
        lock.lock();
        if (appContext == null) {
            appContext = context;
        }

        if (instance == null) {
            instance = new JDNS();
        }
        lock.unlock();

        return instance;
    }

    /**
     * Does nothing; the listener is not stored.
     */
    public static void setListener(JdnsListener listener) {
    }

    public static String getAirPlayPassword() {
        return appContext == null ? "" : PreferenceManager.getDefaultSharedPreferences(appContext).getString("happyplay_airplay_password", "");
    }

    /**
     * Never returns null; a SecurityException or a missing value gives "".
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
        // Locale.US keeps day and month names in English whatever the device locale; the date is
        // always formatted in GMT.
        SimpleDateFormat formatter = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return formatter.format(new Date());
    }

    // The library hpplaymdns cannot be had: the methods below are its Java stand-in.

    /** A system property, read through android.os.SystemProperties; "" when unknown. */
    public String GetFun50(String airplay_host) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class, String.class).invoke(null, airplay_host, "");
        } catch (Exception e) {
            return "";
        }
    }

    public boolean IsHappyPlay(String model) {
        return false;
    }

    /** State id of the receiver; 68085 would ask for relicensing. */
    public int getFun1() {
        return 0;
    }

    public int getFun110() {
        return 0;
    }

    public boolean getFun120() {
        return false;
    }

    /** The receiver's device id, a MAC-like string kept in the preferences. */
    public String getFun130() {
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        String id = prefs.getString("happyplay_device_id", "");
        if (id.equals("")) {
            java.util.Random random = new java.util.Random();
            StringBuilder sb = new StringBuilder("02");
            for (int i = 0; i < 5; i++) {
                sb.append(String.format(Locale.US, ":%02X", random.nextInt(256)));
            }
            id = sb.toString();
            prefs.edit().putString("happyplay_device_id", id).commit();
        }
        return id;
    }

    public String getFun132() {
        return "";
    }

    /** The body of the AirPlay server-info reply. */
    public String getFun2(String CLIENTADDRESS) {
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
                + "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\r\n"
                + "<plist version=\"1.0\">\r\n<dict>\r\n"
                + "\t<key>deviceid</key>\r\n\t<string>" + getFun130() + "</string>\r\n"
                + "\t<key>features</key>\r\n\t<integer>14839</integer>\r\n"
                + "\t<key>model</key>\r\n\t<string>AppleTV2,1</string>\r\n"
                + "\t<key>name</key>\r\n\t<string>" + prefs.getString("happyplay_name_custom", "") + "</string>\r\n"
                + "\t<key>protovers</key>\r\n\t<string>1.0</string>\r\n"
                + "\t<key>srcvers</key>\r\n\t<string>130.14</string>\r\n"
                + "</dict>\r\n</plist>\r\n";
    }

    /** Non-zero when AirPlay is switched on (AllCast.setAirPlaySwitch). */
    public int getFun3(String CLIENT_ADDRESS) {
        return PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("happyplay_airplay_enabled", true) ? 1 : 0;
    }

    public void setFun131(String MAC, String path) {
    }

    public void setFun26(byte plat_id) {
    }
}

package com.baseproject.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * Network state, hashing, URL encoding and hardware facts read from /proc and /sys.
 */
public class Util {

    public static boolean hasInternet() {
        if (Profile.mContext == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) Profile.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String URLEncoder(String s) {
        if (s == null) {
            return "";
        }
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static long getTime() {
        return System.currentTimeMillis();
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of s. */
    public static String getMD5Str(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String md5(String s) {
        return getMD5Str(s);
    }

    public static boolean isNeonSupportedFromFile() {
        try {
            for (String line : readLines("/proc/cpuinfo")) {
                String l = line.toLowerCase();
                if (l.startsWith("features") && l.contains("neon")) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /** MemTotal from /proc/meminfo, in kB. */
    public static double getTotalMemoryFromFile() throws IOException {
        for (String line : readLines("/proc/meminfo")) {
            if (line.startsWith("MemTotal")) {
                return Double.parseDouble(line.replaceAll("[^0-9]", ""));
            }
        }
        return 0;
    }

    /** The highest frequency of cpu0, in kHz. */
    public static double getCpuMaxFreqFromFile() throws IOException {
        String[] lines = readLines("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        return lines.length > 0 ? Double.parseDouble(lines[0].trim()) : 0;
    }

    private static String[] readLines(String path) throws IOException {
        BufferedReader r = new BufferedReader(new FileReader(path));
        try {
            java.util.ArrayList<String> lines = new java.util.ArrayList<String>();
            String line;
            while ((line = r.readLine()) != null) {
                lines.add(line);
            }
            return lines.toArray(new String[lines.size()]);
        } finally {
            r.close();
        }
    }
}

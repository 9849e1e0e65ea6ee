/*
 * Static helpers used around the settings screens. They check which activity answers the HOME
 * intent, read an asset file as UTF-8 text, write a serialized object to a file, build a feedback
 * description string, and join strings. They also turn times into local midnights and weekday
 * names, and split a home vv_from at its last underscore. No state is shared besides the constant
 * weekday-name table.
 */
package com.youku.tv.settings.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Helpers of the settings and the screens around them: HOME app checks, asset files, dates.
 */
public class Utils {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one: SUNDAY is 1, so it maps to index 0 and SATURDAY
     * (7) maps to index 6.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static Intent homeIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        return intent;
    }

    /**
     * Whether this app is the device's default HOME app.
     */
    public static boolean isCurrentAppHome(Context context) {
        // MATCH_DEFAULT_ONLY resolves to the default HOME. When no default is chosen, the resolved
        // activity comes from another package, so the result is false.
        ResolveInfo info = context.getPackageManager().resolveActivity(homeIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null
                && context.getPackageName().equals(info.activityInfo.packageName);
    }

    /**
     * The activities that can be the HOME app.
     */
    public static List<ResolveInfo> getResolveInfoList(Context context) {
        // Flags 0 return every activity that can handle the HOME intent, not just the default one.
        return context.getPackageManager().queryIntentActivities(homeIntent(), 0);
    }

    /**
     * The text of an asset file, or null when it cannot be read.
     */
    public static String getJsonFromAssetFile(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream; the loop also stops on a 0-byte read, which a
            // 4096-byte buffer does not normally produce.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Bytes are collected first and decoded at the end, so a multi-byte UTF-8 character
            // split across two reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing in finally covers both the success return and the failure path that returns
            // null.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getJsonFromFile(Context context, String fileName) {
        return getJsonFromAssetFile(context, fileName);
    }

    /**
     * Writes obj to path with Java serialization.
     */
    public static boolean saveObj(String path, Serializable obj) {
        ObjectOutputStream out = null;
        try {
            // FileOutputStream creates the file or truncates an existing one, so a successful save
            // replaces earlier contents.
            out = new ObjectOutputStream(new FileOutputStream(path));
            out.writeObject(obj);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getCurrentVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // An empty name rather than null, so getFeedbackString still concatenates cleanly.
            return "";
        }
    }

    /**
     * The app and device description sent with feedback.
     */
    public static String getFeedbackString(Context context) {
        // Example result: "version:2.1;model:X;os:4.4". Parts are joined with ";" and each key is
        // followed by ":".
        return "version:" + getCurrentVersionName(context) + ";model:" + Build.MODEL
                + ";os:" + Build.VERSION.RELEASE;
    }

    /**
     * The items joined with the separator ("" for null).
     */
    public static String convertArray2String(List<String> items, String separator) {
        // An empty list also yields "", because the loop never runs. Null items append as "null".
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String item : items) {
            if (!first) {
                sb.append(separator);
            }
            first = false;
            sb.append(item);
        }
        return sb.toString();
    }

    /**
     * The start (00:00) of the day that holds the time.
     */
    public static Date getDay(long timeMillis) {
        // Uses the default time zone, so "day" means the device's local calendar day.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static Date daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        // Truncates to midnight first, then steps back whole calendar days. Calendar.add handles
        // month and year boundaries; for example, one day before March 1 is the last day of
        // February.
        c.setTime(getDay(System.currentTimeMillis()));
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTime();
    }

    public static Date getToday() {
        return daysAgo(0);
    }

    public static Date getYesterDay() {
        return daysAgo(1);
    }

    public static Date getDayBeforeYesterDay() {
        return daysAgo(2);
    }

    public static String getDayInWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Example: a Date falling on a Monday gives DAY_OF_WEEK 2, which maps to index 1.
        return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * A home vv_from is the channel name, "_", then the position: the part after the last "_".
     */
    public static String getHomeVVFromPosition(String vvFrom) {
        if (vvFrom == null) {
            return "";
        }
        // With no "_", lastIndexOf gives -1 and the whole string is returned. For "tv_3" the
        // result is "3", and "a_b_7" gives "7".
        return vvFrom.substring(vvFrom.lastIndexOf('_') + 1);
    }

    /**
     * The part of a home vv_from before its last "_".
     */
    public static String getHomeVVFromChannelName(String vvFrom) {
        // With no "_", the input comes back unchanged. For "a_b_7" the result is "a_b".
        if (vvFrom == null || vvFrom.lastIndexOf('_') < 0) {
            return vvFrom == null ? "" : vvFrom;
        }
        return vvFrom.substring(0, vvFrom.lastIndexOf('_'));
    }
}

package com.youku.lib.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baseproject.utils.Util;
import com.youku.lib.R;
import com.youku.lib.data.PlayHistory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formatting, string and flag helpers shared by the screens.
 */
public class YoukuUtil {

    /** The activity in front, set by TVBaseActivity. */
    public static WeakReference<Context> gCurrentContext;

    private static String sessionID = "";

    /** Seconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    public static String formatDurationMillisecond(long millis) {
        return formatDuration((int) (millis / 1000));
    }

    public static String formatToTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    public static String getCurrentTime() {
        return formatToTime(System.currentTimeMillis());
    }

    /** A count with thousands separators; throws NumberFormatException for a non-number. */
    public static String fromatNumber(String number) {
        return fromatNumber(Long.parseLong(number.trim()));
    }

    public static String fromatNumber(long number) {
        return new DecimalFormat("#,###").format(number);
    }

    public static String URLEncoder(String s) {
        return Util.URLEncoder(s);
    }

    public static String normalizeString(String s) {
        return s == null ? "" : s;
    }

    public static boolean isNull(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    public static boolean isStringValid(String s) {
        return !isNull(s);
    }

    public static boolean isContains(String s, String[] array) {
        if (s == null || array == null) {
            return false;
        }
        for (String item : array) {
            if (s.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The numeric form of a user id. Ids that are already numbers are returned as they are; no
     * other id encoding is known to the app, so any other id is returned unchanged.
     */
    public static String getUIDNumber(String uid) {
        return uid == null ? "" : uid.trim();
    }

    /** Corner flag of a poster: VIP (pay_type 1) before paid (paid 1); 0 for none. */
    public static int getLeftTopIconResource(int paid, int pay_type) {
        if (pay_type == 1) {
            return R.drawable.list_poster_flag_user;
        }
        if (paid == 1) {
            return R.drawable.list_poster_flag_pay;
        }
        return 0;
    }

    /** Flag of an episode button: trailer, new release or VIP; hidden when none applies. */
    public static void getDramaImageFlag(ImageView image, int pay_type, int is_trailer, int is_new_release) {
        if (image == null) {
            return;
        }
        int res = 0;
        if (is_trailer == 1) {
            res = R.drawable.item_drama_image_preview;
        } else if (is_new_release == 1) {
            res = R.drawable.item_drama_image_new;
        } else if (pay_type == 1) {
            res = com.youku.tv.R.drawable.small_poster_flag_user;
        }
        if (res != 0) {
            image.setImageResource(res);
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
    }

    public static boolean isOpenMutilServiceModule(Context context) {
        return context.getResources().getBoolean(R.bool.isOpenMutilServiceModule);
    }

    /** A new play session: the MD5 of the video id, the device GUID and the time. */
    public static void initSessionID(String vid, String guid) {
        sessionID = Util.getMD5Str(vid + guid + System.currentTimeMillis());
    }

    public static String getSessionID() {
        return sessionID;
    }

    public static String convertStreamToString(InputStream is) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /** Sets the history's episode text ("第N集") for an entry with an episode number, else "". */
    public static void createHistoryVideoInfo(Context context, PlayHistory history) {
        if (history == null) {
            return;
        }
        if (history.getStage() > 0) {
            history.setVideoinfo(context.getString(com.youku.tv.R.string.lib_the) + history.getStage()
                    + context.getString(com.youku.tv.R.string.lib_set));
        } else {
            history.setVideoinfo("");
        }
    }

    public static void makeToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}

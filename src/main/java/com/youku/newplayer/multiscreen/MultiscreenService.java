/*
 * Configures and extends a multiscreen server service so that requests from other devices open
 * local screens. On creation it passes the base service the app's version code, a display name
 * chosen from the DLNA name preference, an RSA private key read from a raw resource, and the debug
 * flag. Video requests launch the player activity with a PlayHistory that describes the item, and
 * photo requests open the AirPlay photo activity. Later photo events are forwarded to the photo
 * proxy when it is set.
 */
package com.youku.newplayer.multiscreen;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.RemoteException;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.data.Settings;
import com.youku.lib.util.Utils_TVPlayer;
import com.youku.logger.utils.Logger;
import com.youku.multiscreensdk.tvserver.api.MultiScreenServerCoreService;
import com.youku.newplayer.R;
import com.youku.player.YoukuTVNewPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

public class MultiscreenService extends MultiScreenServerCoreService {

    private static final String TAG = "MultisreenService";

    @Override
    public void startPlayerActivity(Intent intent) {
        // The history id joins a fixed prefix to the current time in milliseconds, so each launch
        // from a mobile device gets a distinct id.
        PlayHistory his = new PlayHistory("XFromMultiScreen" + System.currentTimeMillis(), "", "来自移动设备的视频", "", "");
        intent.putExtra(Utils_TVPlayer.KEY_PLAYHISTORY, his);
        intent.setClass(getApplicationContext(), YoukuTVNewPlayerActivity.class);
        getApplicationContext().startActivity(intent);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        // All four settings are given to the base class before its onCreate runs; the key may be
        // null if loading failed.
        setVerCode(getVersionCode(this));
        setServiceName(getPreferenceServiceName());
        setPk(getPk());
        setDebug(YoukuTVBaseApplication.isDebug);
        super.onCreate();
    }

    public static int getVersionCode(Context ctx) {
        // Falls back to 0 when the package lookup throws.
        int versionCode = 0;
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    public String getPreferenceServiceName() {
        // Returned only when reading or matching the preference throws; an unrecognised stored
        // value instead falls through to the large-screen title.
        String service = "YoukuTV";
        try {
            // The preference defaults to the large-screen option when it is unset.
            String value = YoukuTVBaseApplication.getPreferenceString(Settings.DLNA_NAME, Settings.SettingOption.DLNA_NAME_LARGESCREEN.getValue());
            Logger.d(TAG, "onCreate dlnaName:value=" + value);

            String title;
            if (value.equals(Settings.SettingOption.DLNA_NAME_LIVINGROOM.getValue())) {
                title = Settings.SettingOption.DLNA_NAME_LIVINGROOM.getTitle();
            } else if (value.equals(Settings.SettingOption.DLNA_NAME_BEDROOM.getValue())) {
                title = Settings.SettingOption.DLNA_NAME_BEDROOM.getTitle();
            } else {
                title = Settings.SettingOption.DLNA_NAME_LARGESCREEN.getTitle();
            }
            Logger.d(TAG, "onCreate dlnaName:title=" + title);

            return title;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return service;
    }

    /**
     * Returns null if the resource is missing or cannot be parsed. Error is caught as well as
     * Exception, so a key problem does not propagate out of onCreate from here.
     */
    private PrivateKey getPk() {
        PrivateKey pk = null;

        try {
            Resources res = getResources();
            if (res != null) {
                // 打开key文件
                InputStream instream = res.openRawResource(R.raw.key);

                try {
                    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                    // The resource bytes are decoded as a PKCS#8 private key spec, and the finally
                    // block closes the stream whether or not parsing succeeds.
                    PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(getByteArrayFromStream(instream));
                    pk = keyFactory.generatePrivate(spec);
                } finally {
                    instream.close();
                }
            }
        } catch (Exception e) {
            Logger.i("Airplay", "getPk Exception, " + e);
            e.printStackTrace();
        } catch (Error e) {
            Logger.i("Airplay", "getPk Error, " + e);
            e.printStackTrace();
        }
        return pk;
    }

    private byte[] getByteArrayFromStream(InputStream is) throws IOException {
        // Copies the stream in 10000-byte chunks until read reports no more data, then returns all
        // the bytes read.
        byte[] tmpbytes = new byte[10000];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            int read = is.read(tmpbytes, 0, tmpbytes.length);
            if (read <= 0)
                break;
            out.write(tmpbytes, 0, read);
        }
        Logger.i("Airplay", "out:" + out.toByteArray().toString());
        return out.toByteArray();
    }

    @Override
    protected void openApp(String vid) {
        Logger.d(TAG, "openYoukuApp ");
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // The launcher activity is addressed by component name in another package; if it
            // cannot be started, the exception is printed and nothing else happens.
            intent.setComponent(ComponentName.unflattenFromString("com.youku.tv/.WelcomeActivity"));
            startActivity(intent);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void startPlayer(String vid, String vtag) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the video id is filled in; the other PlayHistory fields are empty.
        intent.putExtra(Utils_TVPlayer.KEY_PLAYHISTORY, new PlayHistory(vid, "", "", "", ""));
        intent.setClass(getApplicationContext(), YoukuTVNewPlayerActivity.class);
        getApplicationContext().startActivity(intent);
    }

    @Override
    public void startPhotoActivity(Intent intent) {
        intent.setClass(getApplicationContext(), ShowAirplayPhotoActivity.class);
        getApplicationContext().startActivity(intent);
    }

    @Override
    public void finishPhotoActivity() {
        // Photo events are forwarded only when the photo proxy is set; remote call failures are
        // printed and ignored.
        if (mPhotoPlayerProxy != null) {
            try {
                mPhotoPlayerProxy.stopPhotoActivity();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewPhoto(String path, String name, int time) {
        if (mPhotoPlayerProxy != null) {
            try {
                mPhotoPlayerProxy.onNewPhoto(path, name, time);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStopSlideShow() {
        if (mPhotoPlayerProxy != null) {
            try {
                mPhotoPlayerProxy.onSlideShowstop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}

package com.youku.newplayer.multiscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.ImageView;

import com.youku.logger.utils.Logger;
import com.youku.multiscreen.aidl.IMultiScreenService;
import com.youku.multiscreen.aidl.IPhotoPlayerProxy;
import com.youku.multiscreen.airplay.AirplayConstant;
import com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService;

/**
 * Shows a photo cast to the TV: the file "bmapPath" (AirPlay) or the image bytes "data". It closes
 * when the sender ends the photo display, and takes new photos and stop requests from the casting
 * service through its IPhotoPlayerProxy.
 */
public class ShowAirplayPhotoActivity extends Activity {

    private static final String TAG = "ShowAirplayPhotoActivity";

    private ImageView imageView;
    private IMultiScreenService multiScreenService;
    private boolean bound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        showPhoto(getIntent());
        IntentFilter filter = new IntentFilter(AirplayConstant.AIRPLAY_PHOTO_DISPLAY_ACTION);
        filter.addAction(AirplayConstant.AIRPLAY_PHOTO_ACTIVITY_EXIT_ACTION);
        registerReceiver(exitReceiver, filter);
        bound = bindService(new Intent(this, MultiscreenService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showPhoto(intent);
    }

    private void showPhoto(Intent intent) {
        Bitmap bitmap = null;
        byte[] data = intent.getByteArrayExtra("data");
        String path = intent.getStringExtra("bmapPath");
        if (data != null) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } else if (path != null) {
            bitmap = BitmapFactory.decodeFile(path);
        }
        Logger.d(TAG, "showPhoto " + path + " " + bitmap);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(exitReceiver);
        if (multiScreenService != null) {
            try {
                multiScreenService.setActivityStarted(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (bound) {
            unbindService(connection);
        }
        super.onDestroy();
    }

    private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private final IPhotoPlayerProxy photoPlayerProxy = new IPhotoPlayerProxy.Stub() {
        @Override
        public void stopPhotoActivity() {
            finish();
        }

        @Override
        public void onNewPhoto(final String path, String name, int time) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPhoto(new Intent().putExtra("bmapPath", path));
                }
            });
        }

        @Override
        public void onSlideShowstop() {
            finish();
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                multiScreenService = IRemoteMultiScreenService.Stub.asInterface(service).getPlayerService();
                multiScreenService.registerPhotoPlayerProxy(photoPlayerProxy);
                multiScreenService.setActivityStarted(true);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            multiScreenService = null;
        }
    };
}

/*
 * A GLSurfaceView renders on its own thread with this activity as its Renderer. The shared photos
 * list, locked by synchronizing on itself, is where intents, binder calls and the GL thread meet.
 * Every incoming photo, from onCreate, onNewIntent or the proxy's onNewPhoto, goes through
 * showPhoto; onDrawFrame then hands the grown list to the slide manager. Binding to
 * MultiscreenService registers the proxy and sets the activity-started flag, and onDestroy clears
 * that flag and unbinds.
 */
package com.youku.newplayer.multiscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.youku.logger.utils.Logger;
import com.youku.multiscreen.aidl.IMultiScreenService;
import com.youku.multiscreen.aidl.IPhotoPlayerProxy;
import com.youku.multiscreen.airplay.AirplayConstant;
import com.youku.multiscreen.airplay.photo.gl.photo.photoslide.PhotoSlideManager;
import com.youku.multiscreen.airplay.photo.gl.util.GLView;
import com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the photos cast to the TV as a GL slideshow (PhotoSlideManager): the file "bmapPath"
 * (AirPlay; a slideshow sends one per slide) or the image bytes "data". Each photo path not yet
 * shown is queued after the others and the slide manager cycles through the queue on its own
 * timer; up/down change the transition effect. It closes when the sender ends the photo display,
 * and takes new photos and stop requests from the casting service through its IPhotoPlayerProxy.
 */
public class ShowAirplayPhotoActivity extends Activity implements GLSurfaceView.Renderer {

    private static final String TAG = "ShowAirplayPhotoActivity";

    private GLSurfaceView glView;
    /**
     * Created on the GL thread in onSurfaceChanged. It is null before the first surface exists,
     * which is why onDrawFrame and the key runnable both check it.
     */
    private PhotoSlideManager slideManager;
    /** Photo paths in the order they came; read by the GL thread. */
    private final List<String> photos = new ArrayList<String>();
    /**
     * Counts how many entries of photos the current slide manager has received. Only the GL thread
     * touches it, and it is reset whenever a new manager is built.
     */
    private int photosGiven;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected.
     */
    private IMultiScreenService multiScreenService;
    /**
     * Records whether bindService succeeded, so onDestroy unbinds only a binding that exists.
     */
    private boolean bound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glView = new GLSurfaceView(this);
        // The client version must be set before setRenderer, which starts the GL thread. Version 2
        // matches the GLES20 calls in the renderer methods.
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(this);
        setContentView(glView);
        // The first photo comes with the launching intent; later photos arrive through onNewIntent
        // or the proxy.
        showPhoto(getIntent());
        IntentFilter filter = new IntentFilter(AirplayConstant.AIRPLAY_PHOTO_DISPLAY_ACTION);
        // Both actions go to exitReceiver, which finishes the activity whichever one arrives.
        filter.addAction(AirplayConstant.AIRPLAY_PHOTO_ACTIVITY_EXIT_ACTION);
        registerReceiver(exitReceiver, filter);
        // Binding is asynchronous; the proxy is registered only when onServiceConnected runs.
        bound = bindService(new Intent(this, MultiscreenService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showPhoto(intent);
    }

    private void showPhoto(Intent intent) {
        // When both extras are present, the bytes win: the saved file's path replaces bmapPath.
        byte[] data = intent.getByteArrayExtra("data");
        String path = intent.getStringExtra("bmapPath");
        if (data != null) {
            // saveData returns null when the write fails, and then nothing is queued.
            path = saveData(data);
        }
        Logger.d(TAG, "showPhoto " + path);
        if (path != null) {
            // Callers run on the main thread or a binder thread while onDrawFrame reads the list
            // on the GL thread, so the list is locked.
            synchronized (photos) {
                // A path that is already queued is not added again, so resending the same file
                // does not repeat it in the slideshow.
                if (!photos.contains(path)) {
                    photos.add(path);
                }
            }
        }
    }

    /** Image bytes go to a cache file of their own so the slide manager can load them by path. */
    private String saveData(byte[] data) {
        // The millisecond timestamp gives each saved photo its own name in the cache directory.
        // The .jpg suffix is fixed regardless of the bytes.
        File file = new File(getCacheDir(), "airplay_data_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                // The stream is closed even when write throws; that IOException still reaches the
                // catch below.
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        GLView.initGL(this, width / 2f, height / 2f);
        // Each surface change builds a fresh manager, for example when the surface is recreated
        // after resume. Resetting photosGiven makes the next frame hand the new manager the whole
        // list.
        slideManager = new PhotoSlideManager(this, width, height);
        photosGiven = 0;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Frames drawn before the first onSurfaceChanged only clear the screen.
        if (slideManager == null) {
            return;
        }
        synchronized (photos) {
            // The manager gets the whole queue each time it grows.
            if (photos.size() > photosGiven) {
                // For example, when photos grows from 2 to 3, photosGiven becomes 3 and the
                // manager gets a copy of all three. Frames with no growth pass nothing, and the
                // copy keeps the manager's list apart from later additions.
                photosGiven = photos.size();
                slideManager.setMUrlList(new ArrayList<String>(photos));
            }
        }
        // The slide manager times its transitions from the wall-clock milliseconds passed here.
        slideManager.drawSelf(System.currentTimeMillis());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            final boolean up = keyCode == KeyEvent.KEYCODE_DPAD_UP;
            // queueEvent runs the change on the GL thread, where slideManager is created and
            // drawn.
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (slideManager == null) {
                        return;
                    }
                    if (up) {
                        slideManager.keyUp();
                    } else {
                        slideManager.keyDown();
                    }
                }
            });
            // Up and down are consumed even before a manager exists; the runnable then does
            // nothing.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Pausing the GL view stops its render thread. On resume the surface may be recreated,
        // which calls onSurfaceChanged again.
        glView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        glView.onResume();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(exitReceiver);
        if (multiScreenService != null) {
            try {
                // Undoes the true set in onServiceConnected. It is skipped when the service never
                // connected or has disconnected.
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

    /**
     * A binder stub whose methods run on binder threads, which is why onNewPhoto goes through
     * showPhoto's lock.
     */
    private final IPhotoPlayerProxy photoPlayerProxy = new IPhotoPlayerProxy.Stub() {
        @Override
        public void stopPhotoActivity() {
            finish();
        }

        @Override
        public void onNewPhoto(String path, String name, int time) {
            // Wraps the path as a bmapPath extra so it follows the same route as an intent.
            showPhoto(new Intent().putExtra("bmapPath", path));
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
                // The remote service hands out the player service. The proxy is registered before
                // the started flag is set.
                multiScreenService = IRemoteMultiScreenService.Stub.asInterface(service).getPlayerService();
                multiScreenService.registerPhotoPlayerProxy(photoPlayerProxy);
                multiScreenService.setActivityStarted(true);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is cleared, so onDestroy then skips setActivityStarted.
            multiScreenService = null;
        }
    };
}

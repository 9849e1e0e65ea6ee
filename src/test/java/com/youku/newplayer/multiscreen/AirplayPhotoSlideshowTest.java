/*
 * Checks that photos handed to the AirPlay receiver's photo callback reach
 * ShowAirplayPhotoActivity in order, and that its slideshow cycles through them.
 * GLUtils.texImage2D is shadowed to record the width of each uploaded bitmap instead of touching
 * OpenGL. Each photo is written with its own width, so the recorded list reads as the sequence of
 * pictures uploaded. The test binds the casting service and feeds in two slides: the first
 * launches the activity and the second arrives as a new intent. It then calls the renderer
 * callbacks by hand until five uploads are recorded or six seconds pass.
 */
package com.youku.newplayer.multiscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLUtils;
import android.os.Looper;

import com.hpplay.happyplay.ReceiverState;
import com.youku.multiscreen.AirplayHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AirplayPhotoSlideshowTest.RecordingGLUtils.class)
public class AirplayPhotoSlideshowTest {

    /** Records the width of each photo uploaded as a texture: the pictures in the order shown. */
    @Implements(GLUtils.class)
    public static class RecordingGLUtils {
        /**
         * The list is static, so it collects uploads from anywhere in the test; it is cleared
         * before drawing so that uploads made during setup are not counted.
         */
        static final List<Integer> uploads = new ArrayList<Integer>();

        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            // Only the width is kept, because the width is what tells the test photos apart.
            uploads.add(bitmap.getWidth());
        }
    }

    /**
     * Writes a bitmap of the given width and 30 pixels high into the cache directory and returns
     * its absolute path.
     */
    private static String photo(String name, int width) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    @Test
    public void slidesReachTheSlideManagerInOrderAndCycleOnItsTimer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Widths 40 and 60 identify the two photos in the assertion; the file names play no part
        // in it.
        String first = photo("airplay_slide_1.jpg", 40);
        String second = photo("airplay_slide_0.jpg", 60);
        // The handler is built only for what its constructor sets up; the reference is not kept.
        new AirplayHandler(app);
        ServiceController<MultiscreenService> serviceController = Robolectric.buildService(MultiscreenService.class).create();
        MultiscreenService service = serviceController.get();
        // Registering the service's binder makes a bindService call for MultiscreenService connect
        // to this instance, because Robolectric starts no real services.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MultiscreenService.class),
                service.onBind(new Intent()));

        // Two slides of an AirPlay slideshow, as the receiver hands them to the app.
        ReceiverState.getInstance().playerControl.onPhotoDisplay("s1", first, "phone");
        // The first slide starts the photo activity, and building the activity from that intent
        // gives it the first photo.
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<ShowAirplayPhotoActivity> controller =
                Robolectric.buildActivity(ShowAirplayPhotoActivity.class, started).setup();
        ReceiverState.getInstance().playerControl.onPhotoDisplay("s1", second, "phone");
        // The second slide's intent is delivered to the running activity through newIntent rather
        // than starting a second one.
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();

        ShowAirplayPhotoActivity activity = controller.get();
        RecordingGLUtils.uploads.clear();
        // Nothing drives rendering under Robolectric, so the renderer callbacks are called
        // directly with a null GL object and a 1920×1080 surface.
        activity.onSurfaceChanged(null, 1920, 1080);
        long end = System.currentTimeMillis() + 6000;
        // Thread.sleep lets real time pass for the slideshow timer between frames. The six-second
        // cap ends the loop if fewer than five uploads come, and the assertion then shows the
        // partial list.
        while (RecordingGLUtils.uploads.size() < 5 && System.currentTimeMillis() < end) {
            activity.onDrawFrame(null);
            Thread.sleep(15);
        }
        // First frame loads the focus (first) and the preloaded second photo into the three views;
        // each transition's end then preloads the next photo: second, then first again.
        assertEquals(Arrays.asList(40, 60, 60, 60, 40), RecordingGLUtils.uploads);
        // The activity is taken through its whole lifecycle before the service is destroyed.
        controller.pause().stop().destroy();
        serviceController.destroy();
    }
}

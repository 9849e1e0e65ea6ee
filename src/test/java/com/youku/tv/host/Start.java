package com.youku.tv.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host that starts the program as a TV launcher would: the Application, then the Activity
 * named on the command line (WelcomeActivity by default), then the key events and broadcasts given
 * after it. Activities that the app starts are created in turn (a singleTop or singleTask one that
 * runs gets onNewIntent); finished ones are destroyed; services are run by Services. After each
 * step the main looper and background work settle, and the activity on top, its visible texts,
 * the toast of the step and a PNG of its window (target/screen-N.png) are printed. The host plays
 * the device's part for the network (wired, up), for video (a media source plays for its length,
 * each SurfaceView gets its surface) and for its hardware AVC decoder.
 *
 * Arguments (system property start.args, see README):
 * [Activity class] [--extra key=value]... [--data uri] [--settle ms] [KEY | --broadcast ACTION [--extra key=value]...]...
 */
@RunWith(Start.Runner.class)
@Config(qualifiers = "w1280dp-h720dp-xlarge-land-television-mdpi", shadows = {Services.Requests.class, Services.SelfStop.class, Start.DeviceSurfaceView.class,
        Start.DeviceGLSurfaceView.class, Wifi.Radio.class, Packages.Boot.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<SurfaceHolder, Boolean> surfaces = new IdentityHashMap<>();
    private long settleMs = 2000;
    /** The wall time to which the device's clock was last moved. */
    private long clock;
    private int shot;
    private int toasts;

    /** Robolectric, with the stand-in servers of stubs/ up before the Application is created. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
            StubServers.start();
        }
    }

    @Test
    public void run() throws Exception {
        String[] args = System.getProperty("start.args", "").trim().split("\\s+");
        String activity = "com.youku.tv.WelcomeActivity";
        Intent intent = new Intent(Intent.ACTION_MAIN);
        Intent extrasTo = intent;
        List<Object> steps = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.isEmpty()) {
                continue;
            } else if (a.equals("--extra")) {
                String[] kv = args[++i].split("=", 2);
                extrasTo.putExtra(kv[0], kv[1]);
            } else if (a.equals("--data")) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(args[++i]));
            } else if (a.equals("--settle")) {
                settleMs = Long.parseLong(args[++i]);
            } else if (a.equals("--broadcast")) {
                extrasTo = new Intent(args[++i]);
                steps.add(extrasTo);
            } else if (a.contains(".")) {
                activity = a;
            } else {
                steps.add(a);
            }
        }
        // a TV is not in touch mode: views take D-pad focus
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(length(source), 300));
        // the device's hardware video decoder
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.device.avc.decoder").setIsVendor(true)
                .setIsHardwareAccelerated(true).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        // its input and output buffers hold a 1080p YUV 4:2:0 frame
        ShadowMediaCodec.addDecoder("OMX.device.avc.decoder", new ShadowMediaCodec.CodecConfig(1920 * 1080 * 3 / 2, 1920 * 1080 * 3 / 2,
                (in, out) -> out.put(in)));
        // the device's network, a wired one that is up: the system keeps its broadcast sticky, so a
        // receiver registered later gets it too
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0,
                true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(network, "mTypeName", "ETHERNET");
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(network);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        intent.setClassName(RuntimeEnvironment.getApplication(), activity);
        launch(intent);
        report("start");
        for (int i = 0; i < steps.size(); i++) {
            Activity top = top();
            if (top == null) {
                break;
            }
            Object step = steps.get(i);
            if (step instanceof Intent) {
                // a broadcast from outside, as another app or the system sends it
                RuntimeEnvironment.getApplication().sendBroadcast((Intent) step);
                settle(settleMs);
                report("broadcast " + ((Intent) step).getAction());
                continue;
            }
            String key = (String) step;
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.toUpperCase());
            Dialog dialog = ShadowDialog.getLatestDialog();
            Window window = dialog != null && dialog.isShowing() ? dialog.getWindow() : top.getWindow();
            boolean handled = window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            if (!handled) {
                moveFocus(window, code);
            }
            // BACK twice in a row is pressed as a user leaving does, within the app's double-press windows
            settle(key.equals("BACK") && "BACK".equals(i + 1 < steps.size() ? steps.get(i + 1) : null) ? 500 : settleMs);
            report(key);
        }
    }

    /** The window's part for a D-pad key that no view consumed: focus moves to the next view that way. */
    private static void moveFocus(Window window, int code) {
        int dir = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = window.getDecorView().findFocus();
        if (dir != 0 && focused != null) {
            View next = focused.focusSearch(dir);
            if (next != null) {
                next.requestFocus(dir);
            }
        }
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /**
     * Starts the activity of the intent on top, or, as the activity manager does for an activity
     * with launchMode singleTop that is on top or singleTask that is in the stack, gives the
     * running one the intent by onNewIntent (a singleTask one after those above it finish).
     */
    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        ActivityController<? extends Activity> running = null;
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass() == cls && !c.get().isFinishing()
                    && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_TOP && c == stack.peek())) {
                running = c;
                break;
            }
        }
        if (!stack.isEmpty()) {
            stack.peek().pause();
        }
        if (running != null) {
            while (stack.peek() != running) {
                stack.pop().stop().destroy();
            }
            System.out.println("[host] onNewIntent " + cls.getName());
            running.newIntent(intent).resume();
        } else {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            stack.push(c);
            c.setup();
        }
        settle(settleMs);
    }

    /** Runs the main looper and lets background threads work; follows started and finished activities. */
    private void settle(long ms) throws Exception {
        clock = System.currentTimeMillis();
        long end = clock + ms;
        do {
            // the device's clock moves with the wall clock, so delayed work comes due
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - clock, java.util.concurrent.TimeUnit.MILLISECONDS);
            clock = now;
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            if (!stack.isEmpty()) {
                createSurfaces(stack.peek().get().getWindow().getDecorView());
            }
            Intent next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (next != null) {
                if (next.getComponent() != null
                        && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    System.out.println("[host] start " + next.getComponent().getClassName() + " " + next.getExtras());
                    launch(next);
                } else {
                    System.out.println("[host] intent " + next + (next.getData() == null ? "" : " data " + next.getData()));
                }
                next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                done.pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.peek().resume();
                }
            }
        } while (clock < end && !stack.isEmpty());
    }

    /**
     * The device's part for a media source: its length in ms. An HLS playlist lasts the sum of its
     * segments (a master playlist: its first variant's); a source of another kind plays as a
     * ten-minute stream.
     */
    static int length(DataSource source) {
        String uri = ReflectionHelpers.getField(source, "dataSource");
        try {
            double seconds = 0;
            BufferedReader in = new BufferedReader(new InputStreamReader(new URL(uri).openStream(), StandardCharsets.UTF_8));
            try {
                if (!"#EXTM3U".equals(in.readLine())) {
                    return 600000;
                }
                for (String line; (line = in.readLine()) != null;) {
                    if (line.startsWith("#EXTINF:")) {
                        seconds += Double.parseDouble(line.substring(8).split(",")[0]);
                    } else if (line.startsWith("#EXT-X-STREAM-INF")) {
                        return length(DataSource.toDataSource(new URL(new URL(uri), in.readLine().trim()).toString()));
                    }
                }
            } finally {
                in.close();
            }
            return (int) Math.round(seconds * 1000);
        } catch (IOException | RuntimeException e) {
            System.out.println("[host] media " + uri + ": " + e);
            return 600000;
        }
    }

    /** The device's SurfaceView: its holder gives the view's surface, as SurfaceView's own does. */
    @Implements(SurfaceView.class)
    public static class DeviceSurfaceView extends ShadowSurfaceView {
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface();

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Override
        public FakeSurfaceHolder getFakeSurfaceHolder() {
            return holder;
        }
    }

    /** A GLSurfaceView has the device's SurfaceView holder too. */
    @Implements(android.opengl.GLSurfaceView.class)
    public static class DeviceGLSurfaceView extends DeviceSurfaceView {
    }

    /** The device's compositor: a SurfaceView that is shown gets its surface once. */
    private void createSurfaces(View v) {
        // a GLSurfaceView gets none: this host has no EGL for its GL thread, which waits for a surface
        if (v instanceof SurfaceView && !(v instanceof android.opengl.GLSurfaceView) && v.isShown()) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(v)).getFakeSurfaceHolder();
            if (surfaces.put(holder, Boolean.TRUE) == null) {
                for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
                    cb.surfaceCreated(holder);
                    cb.surfaceChanged(holder, 0, v.getWidth(), v.getHeight());
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                createSurfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private void report(String step) throws Exception {
        Activity top = top();
        System.out.println("==== after " + step + ": " + (top == null ? "no activity (program ended)" : top.getClass().getName()));
        if (top == null) {
            return;
        }
        View decor = top.getWindow().getDecorView();
        View focus = decor.findFocus();
        System.out.println("  focus: " + (focus == null ? "none" : describe(focus)));
        List<String> texts = new ArrayList<>();
        collect(decor, texts);
        System.out.println("  texts: " + texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            List<String> d = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), d);
            System.out.println("  dialog: " + d);
            View dialogFocus = dialog.getWindow().getDecorView().findFocus();
            System.out.println("  dialog focus: " + (dialogFocus == null ? "none" : describe(dialogFocus)));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            // the toast shown in this step; one with its own view by the texts of that view
            toasts = ShadowToast.shownToastCount();
            List<String> t = new ArrayList<>();
            if (ShadowToast.getTextOfLatestToast() != null) {
                t.add(ShadowToast.getTextOfLatestToast());
            } else if (ShadowToast.getLatestToast().getView() != null) {
                collect(ShadowToast.getLatestToast().getView(), t);
            }
            System.out.println("  toast: " + String.join(" ", t));
        }
        int w = decor.getWidth() > 0 ? decor.getWidth() : 1280;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 720;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            // a shown dialog over it, where the window manager places it by its gravity and offsets
            View d = dialog.getWindow().getDecorView();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            Rect frame = new Rect();
            Gravity.apply(lp.gravity, d.getWidth(), d.getHeight(), new Rect(0, 0, w, h), lp.x, lp.y, frame);
            canvas.translate(frame.left, frame.top);
            d.draw(canvas);
        }
        File png = new File(System.getProperty("start.out", "target"), "screen-" + (shot++) + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  png: " + png.getPath());
    }

    private static String describe(View v) {
        String id = "";
        try {
            id = v.getId() == View.NO_ID ? "" : "#" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            id = "#" + v.getId();
        }
        List<String> texts = new ArrayList<>();
        collect(v, texts);
        return v.getClass().getSimpleName() + id + (texts.isEmpty() ? "" : " " + texts);
    }

    private static void collect(View v, List<String> out) {
        if (v.isAttachedToWindow() ? !v.isShown() : v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}

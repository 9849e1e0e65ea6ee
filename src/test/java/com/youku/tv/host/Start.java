package com.youku.tv.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * The host that starts the program as a TV launcher would: the Application, then the Activity
 * named on the command line (WelcomeActivity by default), then the key events given after it.
 * Activities that the app starts are created in turn; finished ones are destroyed. After each
 * step the main looper and background work settle, and the activity on top, its visible texts
 * and a PNG of its window (target/screen-N.png) are printed. The host plays the device's part for
 * video: every media source plays as a ten-minute stream, and each SurfaceView gets its surface.
 *
 * Arguments (system property start.args, see README):
 * [Activity class] [--extra key=value]... [--data uri] [--settle ms] [KEY]...
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-xlarge-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<SurfaceHolder, Boolean> surfaces = new IdentityHashMap<>();
    private long settleMs = 2000;
    private int shot;

    @Test
    public void run() throws Exception {
        String[] args = System.getProperty("start.args", "").trim().split("\\s+");
        String activity = "com.youku.tv.WelcomeActivity";
        Intent intent = new Intent(Intent.ACTION_MAIN);
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.isEmpty()) {
                continue;
            } else if (a.equals("--extra")) {
                String[] kv = args[++i].split("=", 2);
                intent.putExtra(kv[0], kv[1]);
            } else if (a.equals("--data")) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(args[++i]));
            } else if (a.equals("--settle")) {
                settleMs = Long.parseLong(args[++i]);
            } else if (a.contains(".")) {
                activity = a;
            } else {
                keys.add(a);
            }
        }
        // a TV is not in touch mode: views take D-pad focus
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 300));
        StubServers.start();
        intent.setClassName(RuntimeEnvironment.getApplication(), activity);
        launch(intent);
        report("start");
        for (String key : keys) {
            Activity top = top();
            if (top == null) {
                break;
            }
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.toUpperCase());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            } else {
                boolean handled = top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                if (!handled) {
                    moveFocus(top, code);
                }
            }
            settle();
            report(key);
        }
    }

    /** The window's part for a D-pad key that no view consumed: focus moves to the next view that way. */
    private static void moveFocus(Activity top, int code) {
        int dir = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = top.getWindow().getDecorView().findFocus();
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

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) {
            stack.peek().pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.push(c);
        c.setup();
        settle();
    }

    /** Runs the main looper and lets background threads work; follows started and finished activities. */
    private void settle() throws Exception {
        long end = System.currentTimeMillis() + settleMs;
        do {
            // the device's clock moves with the wall clock, so delayed work comes due
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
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
                    System.out.println("[host] intent " + next);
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
        } while (System.currentTimeMillis() < end && !stack.isEmpty());
    }

    /** The device's compositor: a SurfaceView that is shown gets its surface once. */
    private void createSurfaces(View v) {
        if (v instanceof SurfaceView && v.isShown()) {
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
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        int w = decor.getWidth() > 0 ? decor.getWidth() : 1280;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 720;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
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
        if (!v.isShown()) {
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

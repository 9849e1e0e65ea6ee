/*
 * Full-screen waiting screen shown on the receiver while a cast session runs; it stays open only
 * as long as the shared ReceiverState reports a live session. onResume schedules a delayed alive
 * check on LauncherHandler and onPause cancels it, so the check runs only while the activity is in
 * the foreground. onCreate registers LauncherReceiver and onDestroy unregisters it. Those two
 * methods also set and clear launcherCreated, and onDestroy clears launcherPending. Back presses
 * broadcast stop requests for any active mirror, player or audio session before finishing.
 */
package com.hpplay.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import com.hpplay.happyplay.BuildChannel;
import com.hpplay.happyplay.ReceiverState;
import com.hpplay.happyplay.ReceiverLog;
import com.tencent.stat.StatService;

import java.util.Locale;

public class Launcher extends Activity {
    /**
     * Process-wide state object: LauncherHandler reads it for the session checks, and this class
     * writes its launcher lifecycle flags.
     */
    ReceiverState appState = ReceiverState.getInstance();

    /**
     * Created with the activity so onCreate can register, and onDestroy unregister, the same
     * instance.
     */
    private LauncherReceiver receiver = new LauncherReceiver(this);
    private IntentFilter intentFilter = null;
    private String installChannel;
    /**
     * countdown is reset to timeout whenever the alive check is scheduled, and LauncherHandler
     * decrements it once per second; timeout, in seconds, also sets the alive-check delay, 4 s
     * here.
     */
    int countdown = 4;
    int timeout = 4;
    private String tclChannel = "tcl";
    /**
     * Reads a value from the application's manifest meta-data and returns its toString form. When
     * the package lookup fails or the key is absent it yields "allcast", so callers never get null
     * from it.
     */
    private String getMetaData(String key){
        PackageManager m = this.getPackageManager();
        Object value = null;
        try {
            ApplicationInfo ai = m.getApplicationInfo(this.getPackageName(),PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                value = ai.metaData.get(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "allcast";
        }
        if(value == null){
            return "allcast";
        }
        return value.toString();
    }

    private String getMetaDataOrDefault(String key, String defaultValue){
        String ret = getMetaData(key);
        if (ret != null){
            return ret;
        }else{
            return defaultValue;
        }
    }

    public Handler handler = new LauncherHandler(this);

    private FrameLayout rootLayout;
    private TextView infoView;
    private TextView titleView;


    private void sendCreateSurfaceBroadcast(){
        // Only a TCL install channel broadcasts the create-surface request; any other channel
        // sends nothing. This runs from both onCreate and onResume, so the broadcast repeats on
        // every return to the foreground.
        String channel = getMetaDataOrDefault("InstallChannel", "sdk");
        if (channel.equalsIgnoreCase(tclChannel)) {
            ReceiverLog.debug("Launcher", "send com.hpplay.happyplay.aw.createsurfaceview");
            Intent intent = new Intent("com.hpplay.happyplay.aw.createsurfaceview");
            sendBroadcast(intent);
        }
    }

    @Override
    public void onBackPressed() {
        ReceiverLog.info("Launcher", "onBackPressed");
        // Stop requests go out only for sessions the shared state marks as active. A player
        // session and an audio session share the same stop action.
        if (appState.isMirrorStarting || appState.isMirroring){
            sendBroadcast(new Intent("com.hpplaysdk.happyplay.MIRROR_FORCE_STOP"));
        }
        if (appState.isPlayerActive || appState.isAudioActive){
            sendBroadcast(new Intent("com.hpplaysdk.happyplay.STOPPLAYER_FROMAUDIO"));
        }

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReceiverLog.info("Launcher", "onCreate");
        sendCreateSurfaceBroadcast();
        appState.launcherCreated = true;
        // Cached here so onDestroy can compare it against the TCL channel without reading the
        // manifest again.
        installChannel = getMetaDataOrDefault("InstallChannel", "sdk");
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the navigation bar and status bar and drops the title so the dark background fills
        // the screen; requestWindowFeature has to come before setContentView below.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rootLayout = new FrameLayout(this);
        LayoutParams rootParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER);
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setBackgroundColor(Color.parseColor("#ff14161A"));

        LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        titleView = new TextView(this);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        titleParams.bottomMargin = 48;
        titleView.setLayoutParams(titleParams);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(48);

        infoView = new TextView(this);
        LayoutParams infoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
        infoView.setLayoutParams(infoParams);
        infoView.setTextColor(Color.WHITE);
        infoView.setTextSize(32);

        String country = Locale.getDefault().getCountry();


        rootLayout.addView(titleView);
        rootLayout.addView(infoView);

        this.setContentView(rootLayout);

        // Both LAUNCHER_STOP and LAUNCHER_FORCE_STOP are registered, but LauncherReceiver acts
        // only on the force-stop action.
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.hpplaysdk.happyplay.LAUNCHER_STOP");
        intentFilter.addAction("com.hpplaysdk.happyplay.LAUNCHER_FORCE_STOP");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        ReceiverLog.info("Launcher", "destroyed");
        appState.launcherCreated = false;
        // On a TCL build, whether identified by the manifest channel or by BuildChannel, the time
        // of leaving is recorded. If at least one mirror session is counted and no play session,
        // mirror2tving is also set. Other channels reset lastDisconnectTime to 0.
        if (installChannel.equalsIgnoreCase(tclChannel) || BuildChannel.channel.equalsIgnoreCase("tcl")){
            appState.lastDisconnectTime = System.currentTimeMillis();
            if (ReceiverState.mirrorSessionCount != 0 && ReceiverState.playSessionCount == 0) {
                ReceiverState.mirror2tving = true;
            }
        }else{
            appState.lastDisconnectTime = 0;
        }
        appState.launcherPending = false;
        ReceiverLog.info("Launcher", "mirror2tving=" + ReceiverState.mirror2tving + ",LastDisconnectTime=" + appState.lastDisconnectTime + ",interval=" + appState.disconnectInterval);
    }

    @Override
    protected void onPause() {
        super.onPause();
        appState.launcherResumed = false;
        ReceiverLog.info("Launcher", "onPause");
        // Cancels every pending alive check and countdown tick, so LauncherHandler never finishes
        // the activity while it is in the background.
        while (handler.hasMessages(5)) {
            handler.removeMessages(5);
        }
        while(handler.hasMessages(6)) {
            handler.removeMessages(6);
        }
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReceiverLog.info("Launcher", "onResume");
        sendCreateSurfaceBroadcast();
        appState.launcherResumed = true;
        // Clears ticks left over from an earlier resume before posting fresh ones, so only one
        // alive check and one countdown chain run at a time.
        while (handler.hasMessages(5)) {
            handler.removeMessages(5);
        }
        while(handler.hasMessages(6)) {
            handler.removeMessages(6);
        }
        // 5: 会话存活检查，6: 每秒倒计时
        countdown = timeout;
        // With timeout 4, the alive check fires after 4000 ms and the first countdown tick after
        // 1000 ms.
        handler.sendEmptyMessageDelayed(5, timeout * 1000);
        handler.sendEmptyMessageDelayed(6, 1000);

        StatService.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ReceiverLog.info("Launcher", "onStop");
    }

    /**
     * Holds the activity strongly; it is registered in onCreate and unregistered in onDestroy.
     */
    public static class LauncherReceiver extends BroadcastReceiver {
        private Launcher launcher;

        public LauncherReceiver (Launcher launcher) {
            this.launcher = launcher;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                // Matched with startsWith, so any action beginning with the force-stop string
                // finishes the launcher; null intents and null actions are ignored.
                if (intent.getAction().startsWith("com.hpplaysdk.happyplay.LAUNCHER_FORCE_STOP")) {
                    launcher.finish();
                }
            }
        }
    }
}

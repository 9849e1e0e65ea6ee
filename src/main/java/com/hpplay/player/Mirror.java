/*
 * Shows an AirPlay mirroring session full screen. onCreate takes the video size and renderer
 * choice from the shared ReceiverState, then stacks a surface, a spinner, a hidden stats text and
 * a black cover, and hands timing to the handler. The surface callback and handler are built with
 * this activity and work on its package-visible fields. Back sends a force-stop broadcast, and
 * onDestroy drops all pending handler work.
 */
package com.hpplay.player;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hpplay.happyplay.ReceiverState;
import com.hpplay.happyplay.happyplay;

/** Full-screen surface of an AirPlay mirroring session, with its statistics and loading views. */
public class Mirror extends Activity {
	int frameDelta, lastFrames, byteDelta, lastBytes, timeDelta, lastTime;
	TextView statsView;
	View loadingView;
	View overlayView;
	View hideView;
	Handler handler = new MirrorHandler(this);
	ReceiverState state;
	boolean surfaceReady = false;
	int videoWidth;
	int videoHeight;
	boolean useRenderer;
	happyplay renderer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		state = ReceiverState.getInstance();
		videoWidth = state.mirrorWidth;
		videoHeight = state.mirrorHeight;
		// The renderer singleton is fetched only when abiType is 0; otherwise renderer stays null.
		useRenderer = state.abiType == 0;
		if (useRenderer)
			renderer = happyplay.getInstance();

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		SurfaceView surfaceView = new SurfaceView(this);
		surfaceView.getHolder().addCallback(new MirrorSurfaceCallback(this));
		root.addView(surfaceView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
		loadingView = new ProgressBar(this);
		root.addView(loadingView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
		statsView = new TextView(this);
		statsView.setTextColor(Color.WHITE);
		statsView.setVisibility(View.INVISIBLE);
		root.addView(statsView, new FrameLayout.LayoutParams(-2, -2, Gravity.LEFT | Gravity.TOP));
		hideView = new View(this);
		hideView.setBackgroundColor(Color.BLACK);
		// Added last, so while visible it is drawn above every other child and covers them in
		// black.
		root.addView(hideView, new FrameLayout.LayoutParams(-1, -1));
		overlayView = statsView;
		setContentView(root);

		// The delayed runnable and the four queued messages all go through the same handler that
		// onDestroy clears.
		handler.postDelayed(new MirrorHideRunnable(this), 500);
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(3);
		handler.sendEmptyMessage(5);
		handler.sendEmptyMessage(7);
	}

	@Override
	public void onBackPressed() {
		// Announces the forced stop by broadcast before the default back handling closes the
		// activity.
		sendBroadcast(new Intent("com.hpplaysdk.happyplay.MIRROR_FORCE_STOP"));
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// A null token clears every runnable and message of this handler, including the delayed
		// one posted in onCreate, so none of them runs after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}

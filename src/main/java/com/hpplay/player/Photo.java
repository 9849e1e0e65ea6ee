/*
 * Full-screen activity that shows pictures cast to the receiver. Incoming intents and broadcasts
 * go through handleIntent, which dispatches by action and cast type. DLNA images are downloaded by
 * PhotoUrlLoader through loadBitmap, and AirPlay images are read from a file path by
 * PhotoFileLoader. Both loaders post message 1 to PhotoHandler, which displays the bitmap or
 * closes the activity. Stop requests end in release, delayed 4 s for DLNA. The broadcast receiver
 * is live only between onResume and onPause, and onPause also finishes the activity.
 */
package com.hpplay.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.hpplay.happyplay.BuildChannel;
import com.hpplay.happyplay.ReceiverState;
import com.hpplay.happyplay.ReceiverLog;
import com.tencent.stat.StatService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

public class Photo extends Activity {
	private FrameLayout rootLayout;
	/**
	 * bitmap, imageView and imageUrl are package-visible because the loader threads and
	 * PhotoHandler read and write them.
	 */
	ImageView imageView;
	private TextView sourceView;
	private ReceiverState appState;
	/**
	 * Stays AIRPLAY until an intent carries a TYPE extra; onBackPressed uses it to pick which stop
	 * action to broadcast.
	 */
	private String castType = "AIRPLAY";
	Bitmap bitmap = null;
	String imageUrl = "";
	private AlphaAnimation fadeAnimation = null;
	private String sessionId = "";

	/**
	 * Clearing imageView here also makes any later message 1 in PhotoHandler call release instead
	 * of showing an image.
	 */
	final void release() {
		bitmap = null;
		fadeAnimation = null;
		imageView = null;
		finish();
	}

	/**
	 * Downloads the image twice. The first pass reads only its dimensions and consumes that
	 * stream, so the second pass opens a new connection and decodes the pixels at a reduced sample
	 * size. Returns null on a malformed URL or any I/O failure.
	 */
	static Bitmap loadBitmap(String imageUrl) {
		Bitmap result = null;
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		try {
			URL url = new URL(imageUrl);
			conn = (HttpURLConnection) url.openConnection();

			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			conn.connect();

			inputStream = conn.getInputStream();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();
			conn.disconnect();

			int scale = 0;
			// Finds the smallest power-of-two divisor that brings the height to at most 1920 and
			// the width to at most 1080. For example, an image 3000 wide and 4000 high needs scale
			// 2, giving 750 by 1000 and inSampleSize 4.
			while ((options.outHeight >> scale) > 1920 || (options.outWidth >> scale) > 1080) {
		        scale++;
		    }
			options.inSampleSize = 1 << scale;

			options.inJustDecodeBounds = false;
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			conn.connect();
			inputStream = conn.getInputStream();
			result = BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();
			conn.disconnect();
		} catch (MalformedURLException e) {
			result = null;
		} catch (IOException e) {
			result = null;
		} finally {
			// Closes whatever the try block left open when an exception interrupted it; errors
			// from close are ignored.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	Handler handler = new PhotoHandler(this);

	private IntentFilter intentFilter = null;
	private PlaybackReceiver receiver = new PlaybackReceiver(this);

	/**
	 * Called for the launch intent from onCreate and for every broadcast via PlaybackReceiver. A
	 * null action finishes at once. Otherwise any extras replace the image source, cast type,
	 * session id and source label text before the action is dispatched.
	 */
	private void handleIntent(Intent intent) {
		Bundle b = intent.getExtras();
		String action = intent.getAction();
		if (action == null) {
			imageView = null;
			finish();
			return;
		}

		if (b != null) {
			imageUrl = b.getString("IMAGE");
			castType = b.getString("TYPE");
			sessionId = b.getString("SESSIONID", "");
			sourceView.setText(b.getString("SOURCE", ""));
		}

		if (action.equals("com.hpplaysdk.photo.STOP_SLIDER")) {
			if (castType.equals("DLNA")) {
				// 4 秒后由 PhotoHandler 执行 release()
				handler.sendEmptyMessageDelayed(2, 4000);
			} else {
				release();
			}
		} else if (castType.equals("DLNA") && action.equals("com.hpplaysdk.photo.C_IMAGE")) {
			// A new DLNA image cancels a pending delayed release from STOP_SLIDER, so a picture
			// sent within those 4 s keeps the activity open.
			if (handler.hasMessages(2)) {
				handler.removeMessages(2);
			}
			if (handler.hasMessages(2)) {
				handler.removeMessages(2);
			}
			//从 url 中下载图片生成 bitmap
			PhotoUrlLoader loader = new PhotoUrlLoader(this);
			loader.start();
		} else if (castType.equals("AIRPLAY")) {
			PhotoFileLoader loader = new PhotoFileLoader(this);
			loader.start();
		} else {
			release();
		}
	}
	@Override
	public void onBackPressed() {
		Intent intent;
		if (castType.equals("AIRPLAY")) {
			intent = new Intent("com.hpplaysdk.photo.AIRPLAY_STOP_SLIDER_BY_USER");
		} else {
			intent = new Intent("com.hpplaysdk.photo.DLNA_STOP_SLIDER_BY_USER");
		}

		// The stop notice reports stopped and ended, together with the session id taken from the
		// last handled intent.
		Bundle b = new Bundle();
		b.putString("STATUS", "stopped");
		b.putString("REASON", "ended");
		b.putString("SESSIONID", sessionId);
		intent.putExtras(b);
		sendBroadcast(intent);

		super.onBackPressed();
		imageView = null;
		finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Only the letv build keeps the screen on while a picture shows.
		if (BuildChannel.channel.equals("letv")) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		rootLayout = new FrameLayout(this);
		ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		rootLayout.setLayoutParams(rootParams);
		rootLayout.setBackgroundColor(Color.BLACK);

		imageView = new ImageView(this);
		LayoutParams imageParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER);
		imageView.setLayoutParams(imageParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setBackgroundColor(Color.BLACK);
		rootLayout.addView(imageView);

		sourceView = new TextView(this);
		LayoutParams sourceParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
		sourceView.setLayoutParams(sourceParams);
		sourceView.setTextColor(Color.WHITE);
		rootLayout.addView(sourceView);

		this.setContentView(rootLayout);
		fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeAnimation.setDuration(500);
		appState = ReceiverState.getInstance();
		// Because these flags are set before handleIntent runs, LauncherHandler's alive check
		// counts a photo session from creation on.
		appState.isPhotoShowing = true;
		appState.isPhotoActive = true;
		Intent intent = getIntent();
		handleIntent(intent);
		Properties properties = new Properties();
		properties.setProperty("start", "PhotoActivitystart");
		StatService.trackCustomKVEvent(this, "photo", properties);

		Properties properties2 = new Properties();
		properties2.setProperty("start", "ServiceLinkStart");
		StatService.trackCustomKVEvent(this, "ServiceLink", properties2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ReceiverLog.info("PhotoPlayer", "onDestroy");
		appState.isPhotoShowing = false;
		appState.isPhotoActive = false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ReceiverLog.info("PhotoPlayer", "onPause");
		// Leaving the foreground clears the photo flags, stops receiving broadcasts and finishes
		// the activity, so it does not stay open in the background.
		appState.isPhotoShowing = false;
		appState.isPhotoActive = false;
		unregisterReceiver(receiver);
		StatService.onPause(this);
        finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ReceiverLog.info("PhotoPlayer", "onResume");
		appState.isPhotoShowing = true;
		appState.isPhotoActive = true;
		// A new filter is built on each resume. MIRROR_STOP is included, and handleIntent treats
		// it like any other non-stop action for the current cast type.
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.hpplaysdk.photo.C_IMAGE");
		intentFilter.addAction("com.hpplaysdk.photo.P_IMAGE");
		intentFilter.addAction("com.hpplaysdk.photo.N_IMAGE");
		intentFilter.addAction("com.hpplaysdk.photo.STOP_SLIDER");
		intentFilter.addAction("com.hpplaysdk.happyplay.MIRROR_STOP");
		registerReceiver(receiver, intentFilter);
		StatService.onResume(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		Properties properties = new Properties();
		properties.setProperty("stop", "PhotoActivitystop");
		StatService.trackCustomKVEvent(this, "photo", properties);
        StatService.onStop(this);
		ReceiverLog.info("PhotoPlayer", "onStop");
	}

	/**
	 * Forwards every matching broadcast to handleIntent, which runs on the main thread as a
	 * dynamically registered receiver.
	 */
	public static class PlaybackReceiver extends BroadcastReceiver {
	    private Photo photo;

	    public PlaybackReceiver(Photo photo) {
	        this.photo = photo;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        photo.handleIntent(intent);
	    }
	}
}

/*
 * Android service that links playback broadcasts to an external player reached through a bound
 * binder interface, and to an event socket held in the shared ReceiverState singleton. onCreate
 * binds that player, registers PlaybackReceiver for a fixed set of actions plus a package
 * add/remove receiver, and creates a RemoteServer; onDestroy undoes these and closes the event
 * socket. PlaybackReceiver dispatches on the action. Video state broadcasts become plist event
 * messages written to the event socket on a worker thread, LINK_* actions go to the external
 * player when the link type is "7", and volume actions change the music stream. The receiver reads
 * and writes the service's fields directly, such as sessionCounter, isEnd and the timers.
 */
package com.hpplay.lelink;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.hpplay.happyplay.BuildChannel;
import com.hpplay.happyplay.ReceiverState;
import com.hpplay.happyplay.Logger;
import com.hpplay.happyplay.Statistics;
import com.jalronor.android.service.IExternalService;

import java.io.IOException;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class LeLinkService extends Service{
	/**
	 * Stays null until the binder interface is available. Each LINK_* handler checks it and skips
	 * its player call when null, and LINK_THREE rebinds and may wait for it.
	 */
	IExternalService externalService = null;

	SharedPreferences preferences;
	/**
	 * Lets onDestroy unregister playbackReceiver only when it was registered, because
	 * unregisterReceiver throws IllegalArgumentException for an unknown receiver.
	 */
	private boolean bRegisterReceiver = false;
	private IntentFilter filter = null;
	Context context;
	/**
	 * Shared ReceiverState instance, fetched in onCreate. Its fields carry link type, package,
	 * video state, volume and the event socket between this service and other code.
	 */
	ReceiverState playback = null;
	AudioManager audioManager;
	/**
	 * Used as the sessionID of each event plist and incremented once per event built. It is reset
	 * to 0 on VIDEO_LINK and LINK_THREE, and wraps to 0 once it passes 3,600,000 (60*60*10*100).
	 */
	int sessionCounter = 0;
	/**
	 * Created lazily by startStateTimer and dropped by stopTimers, together with timerTask.
	 */
	Timer timer = null;
	TimerTask timerTask = null;
	private IntentFilter packageFilter = null;
	private boolean isRegisterPackage = false;
	String lastAction = "";
	boolean isEnd = false;
	boolean isSeek = false;
	int lastIndex = -1;
	boolean isPaused = false;
	RemoteServer remoteServer = null;
	boolean pendingFlag = false;
	boolean timerFlag = false;
	/**
	 * Builds an HTTP-style date in GMT. Locale.US keeps the day and month names in English
	 * whatever the device language is.
	 */
	static String getHttpDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		return sdf.format(new Date());
	}
	/**
	 * Both objects are cancelled and nulled. A cancelled Timer or TimerTask cannot be scheduled
	 * again, so the next startStateTimer has to build fresh ones.
	 */
	final void stopTimers(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		if(timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
		
	}

	/**
	 * Clears isEnd whatever the argument.
	 */
	final void resetEnd(boolean end) {
		isEnd = false;
	}

	// Polls the player state once a second.
	final void startStateTimer() {
		// Runs at once and then every 1000 ms. Scheduling a task that is already scheduled, or
		// using a cancelled timer, throws IllegalStateException, which is printed. So calling this
		// twice without stopTimers in between leaves the first schedule running.
		if (timer == null) {
			timer = new Timer();
		}
		if (timerTask == null) {
			timerTask = new PlaybackTimerTask(this);
		}
		if (timer != null && timerTask != null) {
			try {
				timer.schedule(timerTask, 0, 1000);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 判断指定包名的程序是否安装
	 */
	static boolean isPackageInstalled(Context context, String packageName) {
		// getPackageInfo throws NameNotFoundException for an unknown package, and that is the only
		// case that yields false.
		boolean installed = false;
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
	/**
	 * Returns the empty string when the package is not found.
	 */
	public static String getAppLabel(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo ai = null;
		String appName = "";
		try {
			ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			appName = pm.getApplicationLabel(ai).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return appName;

	}
	/**
	 * Looks for the process named after this app's package. It reports background only when that
	 * process's importance is BACKGROUND or SERVICE, and returns false when no such process is
	 * listed.
	 */
	private static boolean isAppInBackground(Context context) {
		boolean isBackground = false;
		String packageName = context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)) {
				isBackground = appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
						|| appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
				break;
			}
		}
		return isBackground;
	}
	/**
	 * getLaunchIntentForPackage returns null for a package without a launcher activity, so
	 * setFlags throws and the empty catch turns the launch into a no-op. FLAG_ACTIVITY_NEW_TASK is
	 * needed because the activity is started from a service context.
	 */
	private void launchApp(String packageName){
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
			        | Intent.FLAG_ACTIVITY_CLEAR_TOP
			        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(intent);
		} catch (Exception e) {
		}
	}
	/**
	 * Field initializers run when the service object is built, before onCreate, so these objects
	 * exist by the time onCreate registers and binds them.
	 */
	private  BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);
	private PlaybackReceiver playbackReceiver = new PlaybackReceiver(this);
	ServiceConnection moliConnection = new ExternalServiceConnection(this);
	/**
	 * Receives message 110 after the external player is bound on LINK_THREE, and message 111 on
	 * every stop path.
	 */
	Handler handler = new PlayerHandler(this);
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		Logger.e("LeLinkService", "onCreate");
		 context = getApplicationContext();
		Statistics.getInstance().init(context, BuildChannel.channel, "", "");
		 // The explicit package makes the intent explicit, which bindService requires on Android 5
		 // and later.
		 Intent i = new Intent("com.jalronor.android.intent.action.EXTERNAL");
         i.setPackage("com.jalronor.android");
         context.bindService(i, moliConnection, Context.BIND_AUTO_CREATE);
		// Actions are matched as exact strings, so each must stay spelled exactly as its sender
		// broadcasts it, including the odd ones.
		filter = new IntentFilter();
		filter.addAction("com.hpplay.happyplay.aw.MOLI_PLAY");
		filter.addAction("com.hpplay.happyplay.aw.MOLI_STOP");
		filter.addAction("com.hpplay.happyplay.aw.MOLI_PASUE");
		filter.addAction("com.hpplay.happyplay.aw.MOLI_NEXT");
		filter.addAction("com.hpplay.happyplay.aw.STOP_MOLIVIDEO");
		filter.addAction("com.hpplay.happyplay.aw.VIDEO_LOADING");
		filter.addAction("com.hpplay.happyplay.aw.VIDEO_PLAY");
		filter.addAction("com.hpplay.happyplay.aw.VIDEO_STOP");
		filter.addAction("com.hpplay.happyplay.aw.VIDEO_PASUE");
		filter.addAction("com.hpplay.happyplay.aw.VIDEO_END");
		filter.addAction("com.hpplay.happyplay.aw.VIDEO_VOLUME");
		filter.addAction("com.hpplay.happyplay.aw.LINK_THREE");
		filter.addAction("com.hpplay.happyplay.aw.LINK_SEEK");
		filter.addAction("com.hpplay.happyplay.aw.LINK_PASUE");
		filter.addAction("com.hpplay.happyplay.aw.LINK_PLAY");
		filter.addAction("com.hpplay.happyplay.aw.LINK_STOP");
		filter.addAction("com.hpplay.happyplay.aw.LINK_NEXT");
		filter.addAction("com.hpplay.happyplay.aw.LINK_PREV");
		filter.addAction("com.hpplay.happyplay.aw.LINK_VOLUME");
		filter.addAction("com.hpplay.happyplay.aw.LINK_SWITCHVD");
		filter.addAction("com.hpplay.happyplay.aw.LINK_PLAYINDEX");
		filter.addAction("com.hpplay.happyplay.aw.VIDEO_ERROR");
		filter.addAction("com.hpplay.happypaly.stop_for_client");
		filter.addAction("com.hpplay.happyplay.aw.VIDEO_LINK");
		filter.addAction("com.hpplay.happyplay.aw.VOLUME_ADD");
		filter.addAction("com.hpplay.happyplay.aw.VOLUME_SUB");
		registerReceiver(playbackReceiver, filter);
		bRegisterReceiver = true;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		playback = ReceiverState.getInstance();
		audioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
		// Stopped again in onDestroy.
		remoteServer = new RemoteServer(context);

		super.onCreate();

		if (!isRegisterPackage) {
			// The "package" data scheme is required: package added/removed broadcasts carry a
			// package: URI, and a filter without that scheme would not match them.
			packageFilter = new IntentFilter();
			packageFilter.addDataScheme("package");
			packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			registerReceiver(packageReceiver, packageFilter);
			isRegisterPackage = true;
		}

	}

	@Override
	public void onDestroy() {
		Logger.e("LeLinkService", "onDestroy");
		if (bRegisterReceiver) {
			bRegisterReceiver = false;
			unregisterReceiver(playbackReceiver);
		}
		if (isRegisterPackage) {
			isRegisterPackage = true;
			unregisterReceiver(packageReceiver);
		}
		if (remoteServer != null) {
			remoteServer.stop();
		}
		// playback is the shared singleton, so clearing eventSocket after closing it keeps other
		// holders of that state from writing to a closed socket.
		if (playback.eventSocket != null) {
			try {
				playback.eventSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			playback.eventSocket = null;
		}
		super.onDestroy();
	}

	/**
	 * Static nested receiver that reaches the service only through the reference passed to its
	 * constructor.
	 */
	public static class PlaybackReceiver extends BroadcastReceiver {
		private LeLinkService service = null;

		public PlaybackReceiver(LeLinkService service) {
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without an action is logged and otherwise ignored.
			if (intent.getAction() == null) {
				Logger.e("LeLinkService", "intent.getAction() == null");
			} else {
				if (service.sessionCounter > (60 * 60 * 10 * 100)) {
					service.sessionCounter = 0;
				}
				String action = intent.getAction();
				Logger.e("LeLinkService", action);
				if (action.equals("com.hpplay.happyplay.aw.MOLI_PLAY")) {

				} else if (action.equals("com.hpplay.happyplay.aw.VIDEO_LINK")) {
					service.sessionCounter = 0;
				} else if (action.equals("com.hpplay.happyplay.aw.VIDEO_LOADING") || action.equals("com.hpplay.happyplay.aw.VIDEO_PLAY") || action.equals("com.hpplay.happyplay.aw.VIDEO_STOP") || action.equals("com.hpplay.happyplay.aw.VIDEO_PASUE") || action.equals("com.hpplay.happyplay.aw.VIDEO_END") || action.equals("com.hpplay.happyplay.aw.VIDEO_ERROR")) {
					// Video state broadcasts take the state, duration and position from the
					// default shared preferences, not from the intent.
					Logger.d("LeLinkService", "**********mPlaybackValue.mIsNewLink********" + service.playback.isNewLink);
					int max_volume = service.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					int current_volume = service.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					// Defaults to "" when the preference is missing.
					service.playback.videoState = service.preferences.getString("video_state", "");
					// When the link is new and the state read is "stoped", nothing is reported and
					// no app is launched.
					if (service.playback.isNewLink && service.playback.videoState.equals("stoped")) {

					} else {
						service.playback.videoDuration = service.preferences.getInt("video_duration", 0);
						service.playback.videoPosition = service.preferences.getInt("video_position", 0);
						if (service.playback.eventSocket != null) {
							// The counter advances only when an event is actually built for an
							// open socket with events enabled.
							if (service.playback.eventEnabled) {
								service.sessionCounter++;
								// Duration and Position use integer division by 1000, so 95500
								// becomes 95. The reason is always "ended", whatever the state.
								String playbackInfo = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" +
										"<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\r\n" +
										"<plist version=\"1.0\">\r\n" +
										"<dict>\r\n" +
										"\t<key>category</key>\r\n" +
										"\t<string>video</string>\r\n" +
										"\t<key>sessionID</key>\r\n" +
										"\t<integer>" + service.sessionCounter + "</integer>\r\n" +
										"\t<key>state</key>\r\n" +
										"\t<string>" + service.playback.videoState + "</string>\r\n" +
										"\t<key>Duration</key>\r\n" +
										"\t<integer>" + service.playback.getDuration() / 1000 + "</integer>\r\n" +
										"\t<key>Position</key>\r\n" +
										"\t<integer>" + service.playback.getPosition() / 1000
										+ "</integer>\r\n" +
										"\t<key>volumemax</key>\r\n" +
										"\t<integer>" + max_volume + "</integer>\r\n" +
										"\t<key>currentvolume</key>\r\n" +
										"\t<integer>" + current_volume + "</integer>\r\n" +
										"\t<key>reason</key>\r\n" +
										"\t<string>ended</string>\r\n" +
										"</dict>\r\n" +
										"</plist>\r\n";

								HttpMessage httpRequest = new HttpMessage("POST /event HTTP/1.1");
								httpRequest.addHeader("Date", getHttpDate());
								httpRequest.addHeader("Content-Type", "text/x-apple-plist+xml");
								httpRequest.addHeader("Content-Length", "" + playbackInfo.length());
								httpRequest.addHeader("X-Apple-Session-ID", "1bd6ceeb-fffd-456c-a09c-996053a7a08c");
								httpRequest.finalize();
								httpRequest.appendBody(playbackInfo);
								// The socket is copied to a local, so the worker thread writes to
								// the socket current at send time even if eventSocket is replaced
								// or cleared afterwards.
								Socket socket = service.playback.eventSocket;
								// the main thread may not use the network
								new Thread() {
									@Override
									public void run() {
										try {
											// getBytes uses the platform default charset. A failed
											// write is printed and not retried.
											socket.getOutputStream().write(httpRequest.toString().getBytes());
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								}.start();
							}
						}
						// After a stop has been reported, the app's own package is brought to the
						// front.
						if (action.equals("com.hpplay.happyplay.aw.VIDEO_STOP")) {
							Log.e("LeLinkService", "VIDEO_STOP------------sll-------------isbuckgg=-----" + isAppInBackground(service.context) + "---mIsOpenMainActivity--==" + service.playback.isOpenMainActivity);
							service.launchApp("com.hpplay.happyplay.aw");
						}
					}
				} else if (action.equals("com.hpplay.happyplay.aw.VIDEO_VOLUME")) {
				} else if (action.equals("com.hpplay.happyplay.aw.LINK_THREE")) {
					// LINK_THREE acts only for link type "7". It stops the state timers before any
					// launch or bind.
					service.sessionCounter = 0;
					if (service.playback.isLinkThree) {
						if (service.playback.linkType.equals("7")) {
							service.stopTimers();
							boolean installed = isPackageInstalled(service.context, service.playback.linkPackage);
							if(installed){
							// When isYunOs is set, the player package is launched before the
							// binding is checked.
							if(service.playback.isYunOs){
								Logger.d("LeLinkService", "isyunos");
								service.launchApp(service.playback.linkPackage);
							}
							// the connection comes on the main thread only after this returns, so it is not waited for there
							if (service.externalService == null) {
								Intent i = new Intent("com.jalronor.android.intent.action.EXTERNAL");
								i.setPackage("com.jalronor.android");
								service.context.bindService(i, service.moliConnection, Context.BIND_AUTO_CREATE);
								int timeCount = 0;
								// A receiver registered without a Handler runs onReceive on the
								// main thread, so there this loop is skipped. On another thread it
								// sleeps 1 s at a time and breaks once timeCount reaches 6, so it
								// waits about 6 s at most.
								while (service.externalService == null && Looper.myLooper() != Looper.getMainLooper()) {
									if (timeCount > 5) {
										break;
									}
									try {
										Thread.sleep(1000);
										timeCount++;
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}

							}
							// Second attempt if still unbound: it launches the player package when
							// installed, rebinds, and waits up to about 11 s (break at timeCount
							// 11) under the same main-thread rule.
							if (service.externalService == null) {
								if(isPackageInstalled(service.context, service.playback.linkPackage)){
								service.launchApp(service.playback.linkPackage);
								}
								Intent i = new Intent("com.jalronor.android.intent.action.EXTERNAL");
								i.setPackage("com.jalronor.android");
								service.context.bindService(i, service.moliConnection, Context.BIND_AUTO_CREATE);
								int timeCount = 0;
								while (service.externalService == null && Looper.myLooper() != Looper.getMainLooper()) {
									if (timeCount > 10) {
										break;
									}
									try {
										Thread.sleep(1000);
										timeCount++;
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}

							}
							Logger.e("LeLinkService", "*****start moli app******");
							// Message 110 goes out 10 ms later, and only when the binding is
							// present; otherwise LINK_THREE ends here.
							if(service.externalService != null){
								Logger.e("LeLinkService", "*****DELAYPLAY******");
							service.handler.sendEmptyMessageDelayed(110, 10);
							}
							}else{
								// Reached when the player package is not installed. It builds an
								// app_install=0 request and logs its text.
								if(service.playback.eventSocket != null){
									HttpMessage req = new HttpMessage("POST /app_install=0 HTTP/1.1");
									req.addHeader("Date", getHttpDate());
									req.addHeader("Content-Length", "0");
									req.addHeader("X-Apple-Session-ID", "1bd6ceeb-fffd-456c-a09c-996053a7a08c");
									req.finalize();
									Logger.e("LeLinkService", "*****install moli app******" + req.toString());
								}
								
							}
						
						}
					}
				} else if (action.equals("com.hpplay.happyplay.aw.LINK_SEEK")) {
					if (service.playback.isLinkThree) {
						if (service.playback.linkType.equals("7") && service.externalService != null) {
							try {

								// A seek is not forwarded once the state is "ended".
								if (!service.playback.videoState.equals("ended")) {
									service.externalService.player_seekTo(service.playback.seekPosition);
								}
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				} else if (action.equals("com.hpplay.happyplay.aw.LINK_PASUE")) {
					if (service.playback.isLinkThree) {
						if (service.playback.linkType.equals("7") && service.externalService != null) {
							try {
								service.externalService.player_pause();
								// The state becomes "paused" only after the remote call returns; a
								// RemoteException leaves the state unchanged.
								service.playback.videoState = "paused";
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				} else if (action.equals("com.hpplay.happyplay.aw.LINK_PLAY")) {
					if (service.playback.isLinkThree) {
						if (service.playback.linkType.equals("7") && service.externalService != null) {
							try {
								// Play is forwarded only when not already "playing", so repeated
								// LINK_PLAY broadcasts do not reach the player twice.
								if (!service.playback.videoState.equals("playing")) {
									service.externalService.player_play();
									service.playback.videoState = "playing";
								}
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				} else if (action.equals("com.hpplay.happyplay.aw.LINK_STOP")) {
					try {
						if (service.playback.isLinkThree) {
							if (service.playback.linkType.equals("7")) {
								// Message 111 is posted with no delay. A null linkType makes
								// equals throw NullPointerException, and the empty catch absorbs
								// it.
								service.handler.sendEmptyMessageDelayed(111, 0);
								service.playback.videoState = "stoped";
								service.isEnd = true;
							}
						}
					} catch (NullPointerException ex) {
					}
				} else if (action.equals("com.hpplay.happyplay.aw.LINK_NEXT")) {
					if (service.playback.isLinkThree) {
						if (service.playback.linkType.equals("7") && service.externalService != null) {
							try {
								service.externalService.player_playNext();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				} else if (action.equals("com.hpplay.happyplay.aw.LINK_PREV")) {
					if (service.playback.isLinkThree) {
						if (service.playback.linkType.equals("7") && service.externalService != null) {
							try {
								service.externalService.player_playPrev();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				} else if (action.equals("com.hpplay.happyplay.aw.LINK_VOLUME")) {
					if (service.playback.isLinkThree) {
						if (service.playback.linkType.equals("7")) {
							try {
								int max_volume = service.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
								int current_volume = service.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
								// The requested volume is applied as an absolute music-stream
								// index. Flags 0 means no system volume UI is shown, and any
								// exception is swallowed.
								int volume = service.playback.volume;
								service.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
							} catch (Exception exception) {
							}

						}
					}
				}else if (action.equals("com.hpplay.happyplay.aw.VOLUME_ADD")) {
							try {
								// Raises the music stream by one step and shows the system volume
								// UI. VOLUME_SUB lowers it the same way.
								service.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
							} catch (Exception exception) {
							}

						
				} else if (action.equals("com.hpplay.happyplay.aw.VOLUME_SUB")) {
					
							try {
								service.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
							} catch (Exception exception) {
							}

						
				} else if (action.equals("com.hpplay.happyplay.aw.LINK_SWITCHVD")) {
					if (service.playback.isLinkThree) {
						if (service.playback.linkType.equals("7") && service.externalService != null) {
							// -1 means no definition was set, so nothing is sent.
							if (service.playback.videoDefinition != -1) {
								try {
									service.externalService.player_switchVD(service.playback.videoDefinition);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} else if (action.equals("com.hpplay.happyplay.aw.LINK_PLAYINDEX")) {
					if (service.playback.isLinkThree) {
						if (service.playback.linkType.equals("7") && service.externalService != null) {
							// -1 means no index was set, so nothing is sent.
							if (service.playback.playIndex != -1) {
								try {
									service.externalService.player_playAtIndex(service.playback.playIndex);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} else if (action.equals("com.hpplay.happyplay.aw.STOP_MOLIVIDEO")) {
					// Stops only when the player is bound: message 111, state "stoped", isEnd set
					// and timers cancelled.
					if (service.externalService != null) {
						service.handler.sendEmptyMessageDelayed(111, 0);
						service.playback.videoState = "stoped";
						service.isEnd = true;
						service.stopTimers();
					}
				} else if (action.equals("com.hpplay.happypaly.stop_for_client")) {
					if (service.playback.eventSocket != null) {
						// Tells the event-socket peer that the receiver is taken, using an
						// empty-bodied POST /occupy written on a worker thread.
						String heartBeat =  "POST /occupy HTTP/1.1";
						HttpMessage request = new HttpMessage(heartBeat);
						request.addHeader("Date", getHttpDate());
						request.addHeader("Content-Length", "0");
						request.addHeader("X-Apple-Session-ID", "1bd6ceeb-fffd-456c-a09c-996053a7a08c");
						request.finalize();
						Socket socket = service.playback.eventSocket;
						new Thread() {
							@Override
							public void run() {
								try {
									socket.getOutputStream().write(request.toString().getBytes());
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}.start();
				}
				// Still inside the stop_for_client branch. Whether or not a socket was open, a
				// bound player is then stopped the same way as STOP_MOLIVIDEO.
				if (service.externalService != null) {
					service.handler.sendEmptyMessageDelayed(111, 0);
					service.playback.videoState = "stoped";
					service.isEnd = true;
					service.stopTimers();
				}
				}
			}
		}
	}
	
}

/*
 * Keeps the login cookie fresh by renewing it on a 30-minute loop while the service runs.
 * onStartCommand starts the loop by posting message 0 to the handler, either at once or after one
 * interval, depending on the intent's flags. Each time the handler gets message 0 it calls
 * refreshCookie and posts the next message 0, so the loop goes on until onDestroy removes the
 * pending message. refreshCookie logs in again with the stored cookie; on success it saves the
 * refresh time, and on a 401 error it logs out and broadcasts that the cookie is invalid.
 */
package com.youku.service.login;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.widget.YoukuHandler;
import com.youku.logger.utils.Logger;

public class ValidateCookieService extends Service {

	/**
	 * Interval between refreshes: 30 * 60 * 1000 = 1,800,000 ms.
	 */
	private final long VALIDATE_COOKIE_TIME = 30 * 60 * 1000;
	
	public static final int VALIDATE_COOKIE_IMME = 100;
	public static final int VALIDATE_COOKIE_AFTER = 200;
	
	private static final  String TAG = ValidateCookieService.class.getSimpleName();
	
	@Override
	public void onCreate() {
		Logger.d(TAG, " onCreate");
		super.onCreate();
		
		validateHandler = new ValidateCookieHandler(this);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private ValidateCookieHandler validateHandler;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.d(TAG, "onStartCommand, intent = " + intent + ", startId = " + startId + ", flags = " + flags + ", isLogined = " + YoukuTVBaseApplication.isLogined);
		// The command is read from the intent's flags, not from its extras, so callers must set
		// VALIDATE_COOKIE_IMME or VALIDATE_COOKIE_AFTER as the flags value; any other value
		// schedules nothing.
		int intentFlags = intent.getFlags();
		Logger.d(TAG, "intentFlags : "+intentFlags);
		if(null != validateHandler) {
			// If message 0 is already queued, the loop is running, so a repeated start command
			// does not begin a second loop.
			if(!validateHandler.hasMessages(0)) {
				if(intentFlags == VALIDATE_COOKIE_AFTER) {
					validateHandler.sendEmptyMessageDelayed(0, VALIDATE_COOKIE_TIME);
				}else if(intentFlags == VALIDATE_COOKIE_IMME) {
					validateHandler.sendEmptyMessage(0);
				}
			}
		}
		return Service.START_NOT_STICKY;
	}
	
	@Override
	public void onDestroy() {
		Logger.d(TAG, "onDestory");
		super.onDestroy();
		
		if(null != validateHandler) {
			validateHandler.removeMessages(0);
			validateHandler = null;
		}
	}
	
	private static class ValidateCookieHandler extends YoukuHandler<ValidateCookieService> {

		public ValidateCookieHandler(ValidateCookieService service) {
			super(service);
		}

		@Override
		public void handleYKMessage(ValidateCookieService service, Message msg) {
			switch (msg.what) {
			case 0:
				service.refreshCookie();
				// The next refresh is scheduled whether or not this one succeeds, or even runs.
				this.sendEmptyMessageDelayed(0, service.VALIDATE_COOKIE_TIME);
				break;
			}
		}
		
	}
	
	private void recordRefreshCookieTime() {
		try {
			YoukuTVBaseApplication.putPreferenceString(
					"refresh_cookie_time",
					YoukuUtil.getCurrentTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void refreshCookie() {
		// When not logged in, no request is made, but the handler still keeps the loop going.
		if(!YoukuTVBaseApplication.isLogined) return;
		
		LoginManager.getInstance().login(null, null, null, YoukuTVBaseApplication.COOKIE, true, new ILogin.ICallBack() {
			@Override
			public void onSuccess() {
				Logger.e(TAG, "refreshCookie success");
				recordRefreshCookieTime();
			}
			
			@Override
			public void onFailed(LoginException e) {
				switch (e.getErrorCode()) {
				// 401 means the server rejected the cookie, so the local session is ended too.
				case 401:
					Logger.e(TAG, "cookie is invalid,login out");
					LoginManager.getInstance().logout();
					sendBroadcast(new Intent(YoukuTVBaseApplication.ACTION_COOKIE_INVALIDATE));
					break;
				default:
					Logger.e(TAG, "refreshCookie fail");
					break;
				}
			}
		});
	}
}

/*
 * Fetches rotate channels, hot channels, rotate videos, live recommendations, live channels and
 * live videos, with one independent request per call. Each method builds a GET HttpIntent from a
 * URLContainer URL, marks it with the "is_set_cookie" extra, sets the shared application cookie
 * and sends it through a new HttpRequestManager. On success the body is parsed with fastjson into
 * the matching data class and passed to the listener only when its status equals "success". Any
 * other status, a parse error or a network failure ends in the listener's onFailed. Nothing is
 * kept between calls.
 */
package com.youku.launcher.lib.service;

import com.alibaba.fastjson.JSON;
import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.launcher.lib.YoukuTVBaseApplication;
import com.youku.launcher.lib.data.HotChannels;
import com.youku.launcher.lib.data.LiveEvents;
import com.youku.launcher.lib.data.LiveRecommendations;
import com.youku.launcher.lib.data.LiveSource;
import com.youku.launcher.lib.data.RotateChannels;
import com.youku.launcher.lib.data.RotateVideos;
import com.youku.launcher.lib.http.URLContainer;
import com.youku.logger.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RotateAndLiveService {
	private static final String TAG = RotateAndLiveService.class
			.getSimpleName();

	public void getRotateChannelsTask(final RotateChannelsListener lis) {
		HttpRequestManager httpRequestTask = new HttpRequestManager();
		HttpIntent httpIntent = new HttpIntent(URLContainer.getRotateChannels(), 
				"GET");
		// Every request method here repeats this extra and the setCookie call before sending.
		httpIntent.putExtra("is_set_cookie", true);
		httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
		httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack(){

			@Override
			public void onSuccess(HttpRequestManager httpRequestTask) {
				// The try also wraps the listener call, so an exception thrown by lis.onSuccess is
				// caught and followed by lis.onFailed for the same request.
				try {
					Logger.e(TAG, "getRotateChannelsTask onSuccess" + httpRequestTask.getDataString());
					RotateChannels rotateChannels = JSON.parseObject(httpRequestTask.getDataString(), RotateChannels.class);
					// A null object or a status other than "success" calls onFailed. A null status
					// throws inside the try and also ends in onFailed.
					if(rotateChannels != null && rotateChannels.status.equals("success"))
					{
						lis.onSuccess(rotateChannels);
					}
					else
					{
						lis.onFailed();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Logger.d(TAG, "getRotateChannelsTask Exception " + e.toString());
					lis.onFailed();
				}
			}

			@Override
			public void onFailed(String failReason) {
				// The failure reason is only logged; the listener learns only that the call
				// failed.
				Logger.e(TAG, "getRotateChannelsTask onFailed failReason " + failReason);
			    lis.onFailed();
			}
			
		});
	}

	public void getHotChannelsTask(final HotChannelsListener listener) {
		HttpRequestManager httpRequestTask = new HttpRequestManager();
		HttpIntent httpIntent = new HttpIntent(URLContainer.getHotChannels(), 
				"GET");
		httpIntent.putExtra("is_set_cookie", true);
		httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
		httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack(){

			@Override
			public void onSuccess(HttpRequestManager httpRequestTask) {
				try {
					Logger.e(TAG, "getHotChannelsTask onSuccess"  + httpRequestTask.getDataString());
					HotChannels hotChannels = JSON.parseObject(httpRequestTask.getDataString(), HotChannels.class);
					// Same status test as above: a missing status throws and is reported as
					// onFailed.
					if(hotChannels != null && hotChannels.status.equals("success"))
					{
						listener.onSuccess(hotChannels);
					}
					else
					{
						listener.onFailed();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Logger.d(TAG, "getHotChannelsTask Exception " + e.toString());
					listener.onFailed();
				}
			}

			@Override
			public void onFailed(String failReason) {
				Logger.e(TAG, "getHotChannelsTask onFailed failReason" + failReason);
			    listener.onFailed();
			}
			
		});
	}

	/**
	 * channelId is used both to build the URL and to stamp the result.
	 */
	public void getRotateVideosTask(final String channelId, final RotateVideosListener lis) {
		HttpRequestManager httpRequestTask = new HttpRequestManager();
		HttpIntent httpIntent = new HttpIntent(URLContainer.getRotateVideos(channelId), 
				"GET");
		httpIntent.putExtra("is_set_cookie", true);
		httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
		// Turns off HttpRequestManager's ETag and time based caching for this request only; the
		// other methods keep the defaults.
		httpRequestTask.setUseEtagCache(false);
		httpRequestTask.setUseTimeCache(false);
        httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            
            @Override
            public void onSuccess(HttpRequestManager httpRequestTask) {
            	try {
            		Logger.e(TAG, "getRotateVideosTask onSuccess" + httpRequestTask.getDataString());
            		RotateVideos rotateVideos = JSON.parseObject(httpRequestTask.getDataString(), RotateVideos.class);
            		if(rotateVideos != null && rotateVideos.status.equals("success"))
            		{
            			// Both compute steps run before the listener sees the object. channel_id
            			// is then overwritten with the requested channelId, whatever the response
            			// held.
            			rotateVideos.computeCurrent();
            			rotateVideos.computeStartTime();
            			rotateVideos.channel_id = channelId;
                        lis.onSuccess(rotateVideos);
            		}
            		else
            		{
            			lis.onFailed();
            		}
            	}
            	catch(Exception e)
            	{
            		e.printStackTrace();
            		Logger.d(TAG, "getRotateVideosTask Exception " + e.toString());
            		lis.onFailed();
            	}
            }
            
            @Override
            public void onFailed(String failReason) {
                Logger.e(TAG, "getRotateVideosTask onFailed failReason " + failReason);
                lis.onFailed();
            }
        });
	}
	
	/**
	 * starInfo must be non-null, because the escaping loop reads its length. title and genre may
	 * be null and are then passed to the URL builder as null. pl and type are not URL-encoded.
	 */
	public void getLiveRecommendationsTask(String title, String starInfo, int pl,
			String genre, String type, final LiveRecListener lis) {
		HttpRequestManager  httpRequestTask = new HttpRequestManager();
		
		StringBuffer starStringBuffer = new StringBuffer();
		// Escape double quotes with a backslash
		char addbackSlash = 92;
		// Example: starInfo a"b becomes a\"b here, then a%5C%22b after URL encoding below.
		for(int index = 0; index < starInfo.length(); ++ index){
			char ch = starInfo.charAt(index);
			if (ch == '"') {
				starStringBuffer.append(addbackSlash);
			}
			starStringBuffer.append(ch);
		}	
		
		String titleUTF8 = title;
		String starInfoUTF8 = starStringBuffer.toString();
		String genreUTF8 = genre;
		// UTF-8 URL encoding turns spaces into + and other unsafe bytes into %XX escapes. If
		// encoding throws, values encoded before the failure stay encoded and the rest stay raw.
		String encode = "utf-8";
		try {
			if(title!=null)  
				titleUTF8 = URLEncoder.encode(title, encode);
			
			if(starInfoUTF8!=null)  
				starInfoUTF8 = URLEncoder.encode(starInfoUTF8, encode);
			
			if(genreUTF8!=null)  
				genreUTF8 = URLEncoder.encode(genreUTF8, encode);
		} catch (UnsupportedEncodingException e) {
			Logger.e("encode", e.toString());
			e.printStackTrace();
		}
		
		Logger.d(TAG, "encode = " + encode + " title:" + title  + " titleUTF-8:" + titleUTF8);
		Logger.d(TAG, "getLiveRecommendationsTask starInfo StringBuffer:" + starStringBuffer);
		
		HttpIntent httpIntent = new HttpIntent(URLContainer.getLiveRecommendations(titleUTF8, starInfoUTF8, pl,	genreUTF8, type), 
				"GET");
		httpIntent.putExtra("is_set_cookie", true);
		httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
		httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            
            @Override
            public void onSuccess(HttpRequestManager httpRequestTask) {
            	try {
            		Logger.e(TAG, "getLiveRecommendationsTask onSuccess" + httpRequestTask.getDataString());
            		LiveRecommendations liveRecommendations = JSON.parseObject(httpRequestTask.getDataString(), LiveRecommendations.class);
            		if(liveRecommendations != null && liveRecommendations.status.equals("success"))
            		{
                        lis.onSuccess(liveRecommendations);
            		}
            		else
            		{
            			lis.onFailed();
            		}
            	}
            	catch(Exception e)
            	{
            		e.printStackTrace();
            		Logger.d(TAG, "getLiveRecommendationsTask Exception " + e.toString());
            		lis.onFailed();
            	    Logger.d(TAG, "getLiveChannelsTask Exception " + e.toString());
            	}            
            }
            
            @Override
            public void onFailed(String failReason) {
                Logger.e(TAG, "getLiveRecommendationsTask onFailed failReason " + failReason);
                lis.onFailed();
            }
        });
	}
	
	/**
	 * liveSource.trans() runs before delivery, so listeners get the transformed object. An
	 * exception from trans goes to onFailed.
	 */
	public void getLiveChannelsTask(final LiveChannelsListener lis) {
		HttpRequestManager httpRequestManager = new HttpRequestManager();
		HttpIntent httpIntent = new HttpIntent(URLContainer.getLiveChannels(), 
				"GET");
		httpIntent.putExtra("is_set_cookie", true);
		httpRequestManager.setCookie(YoukuTVBaseApplication.COOKIE);
		
		httpRequestManager.request(httpIntent,
				new IHttpRequest.IHttpRequestCallBack() {
		
					@Override
					public void onSuccess(
							HttpRequestManager httpRequestManager) {
		            	try {
		            		Logger.e(TAG, "getLiveChannelsTask onSuccess" + httpRequestManager.getDataString());
		            		LiveSource liveSource = JSON.parseObject(httpRequestManager.getDataString(), LiveSource.class);
		            		if(liveSource != null && liveSource.status.equals("success"))
		            		{
		            		    liveSource.trans();
		            			lis.onSuccess(liveSource);
		            		}
		            		else
		            		{
		            			lis.onFailed();
		            		}
		            	}
		            	catch(Exception e)
		            	{
		            		e.printStackTrace();
		            		Logger.d(TAG, "getLiveChannelsTask Exception " + e.toString());
		            		lis.onFailed();
		            	    Logger.d(TAG, "getLiveChannelsTask Exception " + e.toString());
		            	}
					}
		
					@Override
					public void onFailed(String failReason) {
		            	Logger.e(TAG, "getLiveChannelsTask onFailed failReason " + failReason);
						lis.onFailed();
					}
		});
	}
	
	/**
	 * date must be non-null, since formatting a null Date throws before any request is made.
	 */
	public void getLiveVideosTask(String channel, Date date, final LiveVideosListener lis) {
		 // The date is formatted as year-month-day in the default time zone. The same instant can
		 // therefore name different days on devices set to different zones.
		 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
		 HttpRequestManager httpRequestTask = new HttpRequestManager();
		 HttpIntent httpIntent = new HttpIntent(URLContainer.getLiveVideos(channel, formatter.format(date)), 
                 "GET");
		 httpIntent.putExtra("is_set_cookie", true);
		 httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
		 httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            
            @Override
            public void onSuccess(HttpRequestManager httpRequestTask) {
                try {
                    Logger.e(TAG, "getLiveVideosTask onSuccess" + httpRequestTask.getDataString());
					LiveEvents liveEvents = JSON.parseObject(httpRequestTask.getDataString(), LiveEvents.class);
					if(liveEvents != null && liveEvents.status.equals("success"))
					{
						// results must be non-null; a null results field throws here and the
						// listener gets onFailed instead.
						liveEvents.results.computeCurrent();
						lis.onSuccess(liveEvents);
					}
					else
					{
						lis.onFailed();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Logger.d(TAG, "getLiveVideosTask Exception " + e.toString());
					lis.onFailed();
				}
            }

            @Override
            public void onFailed(String failReason) {
                Logger.e(TAG, "getLiveVideosTask onFailed failReason " + failReason);
                lis.onFailed();
            }
        });
	}
		

	/**
	 * Each listener receives either the parsed object whose status was "success" or a bare
	 * onFailed with no reason. The failure reason and any exception are only logged.
	 */
	public interface RotateChannelsListener {
		public void onSuccess(RotateChannels rotateChannels);
		public void onFailed();
	}

	public interface HotChannelsListener {
		public void onSuccess(HotChannels hotChannels);
		public void onFailed();
	}

	public interface RotateVideosListener {
		public void onSuccess(RotateVideos rotateVideos);
		public void onFailed();
	}

	public interface LiveRecListener {
		public void onSuccess(LiveRecommendations liveRecommendations);
		public void onFailed();
	}

	public interface LiveChannelsListener {
		public void onSuccess(LiveSource liveSource);
		public void onFailed();
	}

	public interface LiveVideosListener {
		public void onSuccess(LiveEvents events);
		public void onFailed();
	}

}

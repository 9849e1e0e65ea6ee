/*
 * Shows a three-page image carousel with dot indicators, a QR code fetched from the server, and
 * sends a page-open log when the screen is created. A handler message fires every
 * SCHEDULE_INTERVAL milliseconds and moves focus and the pager to the next dot, then schedules the
 * next tick. D-pad left or right cancels pending ticks on key down, moves the pager, and schedules
 * a new tick on key up. The QR code comes from two chained asynchronous steps: a JSON request for
 * its image URL, then an image load. Its views stay hidden until a bitmap arrives. onDestroy
 * clears and nulls the handler so no tick outlives the activity.
 */
package com.youku.tv.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Profile;
import com.baseproject.volley.VolleyError;
import com.baseproject.volley.toolbox.ImageLoader;
import com.youku.lib.AppConfig;
import com.youku.lib.adapter.TVAdapter;
import com.youku.lib.http.URLContainer;
import com.youku.lib.widget.YoukuHandler;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.vo.MultiScreenQRCode;

import java.net.URLEncoder;
import java.util.ArrayList;

public class MultiScreenActivity extends BaseActivity {
	private static final String TAG = "MultiScreenActivity";
	
	/**
	 * Delay in milliseconds between automatic page changes.
	 */
	private static final int SCHEDULE_INTERVAL = 5000;
	
	/**
	 * Page and dot count; the image id array, the three dots and the adapter count must all match
	 * it.
	 */
	private static final int IMAGE_SIZE = 3;
	private ImageView mDot0, mDot1, mDot2;
	private ArrayList<ImageView> mImages;
	private ArrayList<ImageView> mDots;
	private ViewPager mViewPager;
	private ViewPagerAdapter mAdapter;
	private MultiScreenHandler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multiscreen);
		mImages = new ArrayList<ImageView>();		
		// Each ImageView is created once and reused by the adapter, so a page always shows the
		// same view instance.
		int[] imageId = {R.drawable.activity_multiscreen_view1, 
				R.drawable.activity_multiscreen_view2, 
				R.drawable.activity_multiscreen_view3
				};
		for(int i = 0;i < IMAGE_SIZE;i++){
			ImageView image = new ImageView(this);
			image.setBackgroundResource(imageId[i]);
			mImages.add(image);
		}
		
		mDot0 = (ImageView) findViewById(R.id.dot0);
		mDot1 = (ImageView) findViewById(R.id.dot1);
		mDot2 = (ImageView) findViewById(R.id.dot2);
		mDots = new ArrayList<ImageView>();
		mDots.add(mDot0);
		mDots.add(mDot1);
		mDots.add(mDot2);
		
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mAdapter = new ViewPagerAdapter();
		mViewPager.setAdapter(mAdapter);
		
		mHandler = new MultiScreenHandler(this);
		// The first automatic page change fires five seconds after creation.
		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, SCHEDULE_INTERVAL);
		
		// 请求二维码
		requestPayQRCodeInfo();
		// Focusing the first dot matters because judgeNextFocus derives the next page from
		// whichever dot has focus; without a focused dot the automatic cycle never advances.
		mDot0.requestFocus();
		
		sendMultiScreenLog();
	}
	
	/**
	 * 获取二维码信息
	 */
	private void requestPayQRCodeInfo() {
		// Success with a missing or empty qrcode field and request failure are both only logged,
		// leaving the QR area hidden.
		String url = URLContainer.getMultiScreenQRCodeUrl();
		Logger.d(TAG, "loadQRCode url=" + url);
		HttpIntent httpIntent = new HttpIntent(url);
		HttpRequestManager<MultiScreenQRCode> mQRCodeRequestTask = new HttpRequestManager<MultiScreenQRCode>();
		mQRCodeRequestTask.request(httpIntent,
				new IHttpRequest.IHttpRequestCallBack<MultiScreenQRCode>() {
					@Override
					public void onSuccess(HttpRequestManager<MultiScreenQRCode> result) {
						MultiScreenQRCode mQRCode = result.getDataObject();
						if(mQRCode != null && !TextUtils.isEmpty(mQRCode.qrcode)){
							loadPayQRCodeImage(mQRCode.qrcode);
						} else {
							Logger.e(TAG, "qrCode image url is empty!!!");
						}
					}

					@Override
					public void onFailed(String error) {
						Logger.d(TAG, "qrCode onFailed " + error);
					}
				}, MultiScreenQRCode.class);
	}
	
	private void loadPayQRCodeImage(String url) {
		Logger.d(TAG, "loadQRCodeImage url=" + url);
		Profile.getImageLoader().get(url, new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError err) {
				Logger.d(TAG, "loadQRCodeImage onErrorResponse " + err);
			}
			@Override
			public void onResponse(ImageLoader.ImageContainer container,
					boolean isFromInMemoryCache) {
				// Responses without a bitmap are ignored; the background, both texts and the code
				// image become visible together only once a bitmap is present.
				if (container != null
						&& container.getBitmap() != null) {
					ImageView qrcodeIV = (ImageView)findViewById(R.id.qrcode);
					qrcodeIV.setImageBitmap(container.getBitmap());
					ImageView qrCodeBg = (ImageView)findViewById(R.id.rightbg);
					TextView qrcodeTV1 = (TextView)findViewById(R.id.qrcode_tv1);
					TextView qrcodeTV2 = (TextView)findViewById(R.id.qrcode_tv2);
					qrCodeBg.setVisibility(View.VISIBLE);
					qrcodeTV1.setVisibility(View.VISIBLE);
					qrcodeTV2.setVisibility(View.VISIBLE);
					qrcodeIV.setVisibility(View.VISIBLE);
					
		        }
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		if(mHandler != null){
			// Removing every pending message and nulling the field stops the tick from
			// rescheduling itself, because the tick reschedules only through this field.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onCreateTinyMenu(BaseActivity.TinyMenu menu) { }
	@Override
	public void onClickDialogRetry() { }
	@Override
	public void onClickDialogCancel() { }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key down cancels the scheduled tick so the automatic advance cannot compete with manual
		// paging; key up arms it again.
		if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT ){
			Logger.d(TAG, "onKeyDown mScheduledExecutorService shutdownNow");
			if(mHandler != null){
				mHandler.removeCallbacksAndMessages(null);
			}
			// With no focused dot the result is -1, so the pager does not move.
			int nextFocus = judgeNextFocus( keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
			if( nextFocus >= 0 && nextFocus < IMAGE_SIZE ){
				mViewPager.setCurrentItem(nextFocus);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Finds the focused dot and returns the neighbouring index, wrapping at both ends. With three
	 * dots, focus on index 2 and right gives (2+1)%3 = 0, and focus on index 0 and left gives 2.
	 * It returns -1 when no dot has focus or an exception occurs.
	 */
	private int judgeNextFocus(boolean isRight) {
		int nextFocus = -1;
		try {
			for(int i = 0;i < mDots.size();i++){
		        if(mDots.get(i).hasFocus()){
		        	if(isRight){
		        		nextFocus = (i + 1) % mDots.size();
		        	} else {
		        		if(i == 0){
		        			nextFocus = mDots.size() - 1;
		        		} else {
		        			nextFocus = i - 1;
		        		}
		        	}
		        	Logger.d(TAG, "judgeNextFocus nextFocus =  " + nextFocus +" requestFocus");
		            break;
		        }
		    }	
		} catch (Exception e) {
			e.printStackTrace();
			nextFocus = -1;
		}
		return nextFocus;
	}
	
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT ){
			Logger.d(TAG, "onKeyUp mScheduledExecutorService scheduleWithFixedDelay");
			if(mHandler != null){
				// Key up schedules a new tick without removing earlier ones, so repeated key-up
				// events can queue several ticks.
				mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, SCHEDULE_INTERVAL);				
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * The only message type the handler handles.
	 */
	private static final int MSG_UPDATE_IMAGE = 0;
	
	private static class MultiScreenHandler extends YoukuHandler<MultiScreenActivity>{

		public MultiScreenHandler(MultiScreenActivity activity) {
			super(activity);
		}

		@Override
		public void handleYKMessage(MultiScreenActivity object, Message msg) {
			switch(msg.what)  
			{  
				case MSG_UPDATE_IMAGE:  
					// Moving focus to the next dot is what lets the following tick step on again
					// from the new position.
					int nextFocus = object.judgeNextFocus(true);
					// A new tick is scheduled only after a valid step, so a tick that finds no
					// focused dot ends the cycle until a left or right key-up starts it again.
					if( nextFocus >= 0 && nextFocus < IMAGE_SIZE ){
						object.mDots.get(nextFocus).requestFocus();
						object.mViewPager.setCurrentItem(nextFocus);
						if(object.mHandler != null){
							object.mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, SCHEDULE_INTERVAL);				
						}
					}
					break;  
			}
		}
		
	}
	
	/**
	 * Pages are the prebuilt ImageViews themselves: instantiateItem adds the view and returns it
	 * as the page key, isViewFromObject compares by identity, and destroyItem removes the same
	 * view.
	 */
	private class ViewPagerAdapter extends PagerAdapter{  
	    @Override  
	    public int getCount() {  
	        return IMAGE_SIZE;  
	    }  
	    @Override  
	    public boolean isViewFromObject(View view, Object object) {  
	        return view==object;  
	    }  
	
	    @Override  
	    public void destroyItem(ViewGroup container, int position,  
	            Object object) {  
	        if(mImages != null){
	        	container.removeView(mImages.get(position)); 
	        }
	    }  
	
	    @Override  
	    public Object instantiateItem(ViewGroup container, int position) {  
	    	if(mImages != null){
	    		container.addView(mImages.get(position));
	            return mImages.get(position);  
	    	} else {
	    		return null;
	    	}
	    }  
	}

	/**
	 * 发送多屏电视端页面打开日志
	 */
	private void sendMultiScreenLog() {
		try {
			StringBuilder sb = new StringBuilder();
			// Builds a GET URL carrying the wireless pid in both pid fields, the GUID, the app's
			// version name and a UTF-8 URL-encoded device model. The product value is written
			// already percent-encoded.
			sb.append( AppConfig.getServer(AppConfig.useOfficialInterface()) + "/tv/multi_screen/tv-end?" )
			.append( "pid=" ).append( TVAdapter.Wireless_pid ).append( '&' )
			.append( "tvPid=" ).append( TVAdapter.Wireless_pid ).append( '&' )
			.append( "tv_guid=" ).append( URLContainer.GUID ).append( '&' )
			.append( "tvVersion=" )
			.append( getPackageManager().getPackageInfo(
					getPackageName(), 0 ).versionName ).append( '&' )
			.append( "tvModel=" ).append( URLEncoder.encode( Build.MODEL, "utf-8" ) ).append( '&' )
			.append( "tvProduct=" ).append( "Youku%20SmartTV" ).append( '&' )
			.append( "operation=" ).append( "PAGE_OPEN" ).append( '&' )
			.append( "info=" ).append( "PAGE_OPEN" ).append( '&' )
			.append( "is_support=" ).append( "1" );
			
			HttpRequestManager<Void> httpTask = new HttpRequestManager<Void>();
			// Caching is disabled and no retries are made; with a null callback the result is
			// ignored.
			httpTask.setUseEtagCache(false);
			httpTask.setRetryTimes(0);
			
			HttpIntent intent = new HttpIntent(sb.toString());
			
			Logger.d(TAG, "urlSb = " + sb.toString());
			
			httpTask.request(intent, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

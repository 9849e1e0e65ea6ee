/*
 * Shows a full-screen subject page with a background image, a title and up to ten item rows
 * fetched over HTTP. onCreate reads sid, the background image URL and the title from the intent,
 * substitutes built-in defaults for any that are missing, sets the title and calls executeTask.
 * executeTask starts the item request and the background image load. The request callback inflates
 * one row per item into a LinearLayout, and each row opens DetailActivity with the item's showid.
 * The no-network dialog's retry runs executeTask again, and cancel finishes the activity.
 */
package com.youku.tv.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Profile;
import com.baseproject.volley.VolleyError;
import com.baseproject.volley.toolbox.ImageLoader;
import com.youku.lib.AppConfig;
import com.youku.lib.http.URLContainer;
import com.youku.lib.widget.MarqueeTextView;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.vo.SubjectItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class NewSubjectActivity extends BaseActivity{

	String TAG = this.getClass().getSimpleName();
	
	private String sid;
	private String bgImg;
	private String title;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    	                       WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		setContentView(R.layout.activity_new_subject); 
		// Any exception while reading extras is swallowed, leaving the fields null so the defaults
		// below apply.
		try {
			Intent mIntent = getIntent();
			sid = mIntent.getStringExtra("sid");
			bgImg = mIntent.getStringExtra("background_image");
			title = mIntent.getStringExtra("title");
			Logger.d(TAG, "sid: " +sid+" bgImg: "+ bgImg +" title: " + title);
		} catch (Exception e) {
		}
		if(sid == null){
			sid = "437";
		}
		if(bgImg == null){
			bgImg = AppConfig.getServer(AppConfig.useOfficialInterface()) + "/0510000051BE7E9B6714C049E40AE844";
		}
		if(title == null){
			title = "测试！测试！";
		}
				
		TextView page_title_text = (TextView) findViewById(R.id.page_title_text);
		// ARGB value: alpha 0x7D (125 of 255) over white, so the title is semi-transparent white.
		page_title_text.setTextColor(0x7DFFFFFF);
		// After the defaults, title is never null, so only an empty extra keeps the layout's own
		// text.
		if(title != null && !title.equals("")){
			page_title_text.setText(title);
		}
		executeTask();
	}
	void executeTask(){
		loadSuggestItems(sid); 
		// An empty URL skips the image. The loading text stays until a bitmap arrives, and load
		// errors leave it visible.
		if(bgImg != null && !bgImg.equals("")){
			final ImageView bg = (ImageView) findViewById(R.id.subject_bg_img);
			final TextView loading = (TextView)findViewById(R.id.subject_loading_img);
			Profile.getImageLoader().get(bgImg, new ImageLoader.ImageListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					// Volley's ImageLoader can call back immediately with no bitmap when the image
					// is not cached, so only a real bitmap replaces the placeholder.
					if(response!=null&&response.getBitmap()!=null){
						bg.setImageBitmap(response.getBitmap());
						loading.setVisibility(View.GONE);
					}
				}
			});
		}
	}
	private void loadSuggestItems(String sid) {
		HttpRequestManager<SubjectItem> mHttpTask = new HttpRequestManager<SubjectItem>();
		HttpIntent httpIntent = new HttpIntent(URLContainer.getSubjectURL(sid));
		Logger.d(TAG, "suggest URL: " + URLContainer.getSubjectURL(sid));
		mHttpTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<SubjectItem>() {
			@Override
			public void onSuccess(HttpRequestManager<SubjectItem> httpRequestManager) {
				Context ctx = NewSubjectActivity.this;
				// The row container is shown as soon as any successful response arrives, before
				// rows are added.
				final LinearLayout scroll = (LinearLayout)findViewById(R.id.subject_scroll_view);
				scroll.setVisibility(View.VISIBLE);
				LayoutInflater inflater = LayoutInflater.from(ctx);
				SubjectItem subject = null;
				try {
					subject = httpRequestManager.getDataObject();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// A missing body or results list gets the no-network dialog.
				if(subject != null && subject.results != null){
					final ArrayList<SubjectItem.Subject> mSubject = subject.results;
					
					// show at most 10 items
					int limit = mSubject.size();	
					if(limit > 10){
						limit = 10;
					}
					for(int i = 0; i<limit; i++){
						// Inflating without a parent means the layout params on the item XML's
						// root are not applied.
						LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.new_subject_item, null);
						final MarqueeTextView title = (MarqueeTextView)layout.findViewById(R.id.subject_item_title);						
						// The title scrolls only while its row has focus.
						layout.setOnFocusChangeListener(new View.OnFocusChangeListener() { 
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (hasFocus == true) {
									title.setMarquee(true);
								}else{
									title.setMarquee(false);
								}
							}
						});
						// A copy of the loop index that the click listener can capture; the item
						// is looked up in mSubject at click time.
						final int ii = i;
						layout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								final Activity activity = NewSubjectActivity.this;
								final Intent intent = new Intent(activity, DetailActivity.class);							
								intent.putExtra("showid", mSubject.get(ii).showid);
								// The statistics call is guarded so that a failure there never
								// stops the detail screen from opening.
								try {
									HashMap<String, String> purchase = new HashMap<String, String>();
									purchase.put("名称", mSubject.get(ii).title);
									Youku.umengStat(NewSubjectActivity.this, "SPECIAL_PROGRAM", purchase);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								
								activity.startActivity(intent);
							}
						});						
						title.setText(mSubject.get(i).title);
						TextView releasedate = (TextView)layout.findViewById(R.id.subject_item_releasedate);
						releasedate.setText("发行: " + mSubject.get(i).releasedate);
						final TextView reputation1 = (TextView)layout.findViewById(R.id.subject_item_reputation1);
						final TextView reputation2 = (TextView)layout.findViewById(R.id.subject_item_reputation2);
						// Splits the rating text at dots. For example, 8.57 gives "8." and "5"
						// (the first digit of the fraction); with no fraction, the second view
						// shows 0.
						StringTokenizer st = new StringTokenizer(mSubject.get(i).reputation + "", ".");
						if (st.hasMoreTokens())
							reputation1.setText(st.nextToken()+".");					  
						if (st.hasMoreTokens())
							reputation2.setText( "" + st.nextToken().charAt(0)); 
						else
							reputation2.setText("0");
						//地区
		               final TextView area = (TextView)layout.findViewById(R.id.subject_item_area);
		               // Only the first separator is stripped. The placeholder for an empty list
		               // cannot be returned here, because the size is checked first.
		               if (mSubject.get(i).area != null && mSubject.get(i).area.size() >0) {
		                   area.setText("地区: " + getStringFromList(mSubject.get(i).area).replaceFirst(", ", ""));
		                } else {
		                    area.setText("地区："+ getString(R.string.noinfo));
		                }
						final ImageView img = (ImageView)layout.findViewById(R.id.new_subject_item_image);
						// Zero resource ids mean no placeholder or error image is set on the
						// thumbnail.
						Profile.getImageLoader().get(mSubject.get(i).show_vthumburl,ImageLoader.getImageListener(img,0,0));
						PlayVideo sv = new PlayVideo();
						sv.index = i;
						sv.showid = mSubject.get(i).showid;
						sv.title = mSubject.get(i).title;
						sv.videoid = mSubject.get(i).videoid;
						sv.show_vthumburl = mSubject.get(i).show_vthumburl;
						scroll.addView(layout);
						// The first row takes focus so remote navigation starts at the top.
						if(i == 0){
							layout.requestFocus();
						}
					}		
					scroll.setVisibility(View.VISIBLE);
				}
				else{
					showNoNetworkCancelDialog();
				}	
			}
			@Override
			public void onFailed(String failReason) {
				showNoNetworkCancelDialog();
			}
		},SubjectItem.class);
	}	
	
	@Override
	public void onClickDialogRetry() {
		// Retry repeats both the item request and the background image load.
		executeTask();
	}

	@Override
	public void onClickDialogCancel() {
		finish();
	}
	
	protected String getStringFromList(String area) {
		return null;
	}

    /**
     * Prefixes every element with ", ", so [A, B] becomes ", A, B". A null or empty list returns a
     * fixed placeholder string instead of an empty string.
     */
    String getStringFromList(ArrayList<String> list){
        StringBuffer sb = new StringBuffer();

       if (list != null) {
        for(String str : list){
            sb.append(", " + str);
        }
       }
        return sb.toString().equals("")?"暂无":sb.toString();
    }
}

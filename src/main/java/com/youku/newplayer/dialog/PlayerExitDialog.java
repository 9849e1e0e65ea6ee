/*
 * Full-screen exit confirmation for the player that also fills a row of recommendation views with
 * videos related to the current one. onCreate inflates the layout and binds the ensure and cancel
 * buttons. It then reuses the static ChannelVideos.showRelated cache or requests related videos
 * sized to the number of child views, and showRecommendVideos binds each child to one item. Each
 * button or recommendation click dismisses the dialog before calling the DialogCallback given to
 * setDialogCallback. A shared key listener stops rightward focus at the last filled item and sends
 * up presses to the ensure button.
 */
package com.youku.newplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.lib.http.URLContainer;
import com.youku.lib.ui.ViewBlockHelper;
import com.youku.lib.util.YoukuUtil;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.R;
import com.youku.newplayer.data.ChannelVideos;
import com.youku.newplayer.data.PlayData;
import com.youku.newplayer.data.ShowRelated;

public class PlayerExitDialog extends Dialog implements View.OnClickListener {

	private static final String TAG = PlayerExitDialog.class.getSimpleName();

	private Button btnEnsure;
	private Button btnCancel;
	private LinearLayout layoutRecommend;
	
	/**
	 * May be null; clicks then only dismiss the dialog, and a button click also logs an error.
	 */
	private DialogCallback mCallback;
	
	public interface DialogCallback{
		void onEnsure();
		void onCancel();    
		void onRecommendClick(View recommend);
	}
	
	/** 最后一个显示了推荐视频的视图下标 */
	private int indexOfLastVisibleView = -5;
	
	public PlayerExitDialog(Context context) {
		super(context);
	}
	
	public PlayerExitDialog(Context context, int theme) {
		super(context,theme);
	}
	
	protected PlayerExitDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    initView();
	}
	
	protected void initView(){
		setContentView(R.layout.player_exit); 
		// -1 is MATCH_PARENT, so the window fills the screen in both width and height.
		getWindow().setLayout(-1, -1); 
		findView();
		// findView must run first, because layoutRecommend gives both the request page size and
		// the views to fill.
		getRecommendVideos();
	}
	
	private void findView() {
		btnEnsure = (Button) findViewById(R.id.btn_ensure);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		
		btnEnsure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		layoutRecommend = (LinearLayout) findViewById(R.id.layout_recommend); 
	}
	
	/** 推荐视频 */
	private void getRecommendVideos(){
		// The cache is static and shared by every dialog instance, so reopening the dialog reuses
		// the earlier result without a new request.
		if(hasRecommendVideos()){ // 没必要重复获取
			Logger.d(TAG, "getRecommendVideos has data already~");    
			showRecommendVideos(); // 直接显示 
		}else{
			requestRecommendVideos();
		}    
		
	}
	
	private void requestRecommendVideos(){
		// The page size equals the number of child slots, so at most one item per slot is
		// requested; e.g. 5 children ask for 5 items.
		int requestPageSize = layoutRecommend == null ? 0 :layoutRecommend.getChildCount();
		
		String id = PlayData.getVid();
		// With no slots or no current vid, the problem is logged and no request is made.
		if(requestPageSize <= 0 || TextUtils.isEmpty(id)){
			Logger.e(TAG, "requestRecommendVideos invalid args: pz=" + requestPageSize + " id=" + id);
			return;
		}
		
		String url = URLContainer.getRelatedUrl(id, requestPageSize);
		Logger.d(TAG, "requestRecommendVideos url=" + url);
		HttpIntent httpIntent = new HttpIntent(url);
		IHttpRequest<ShowRelated> httpRequest = new HttpRequestManager<ShowRelated>();
		
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<ShowRelated>() {
			
			@Override
			public void onSuccess(HttpRequestManager<ShowRelated> showRelatedRequestManager) {
				Logger.d(TAG, "requestRecommendVideos onSuccess " + showRelatedRequestManager.getDataString());
				// The response replaces the shared cache even when it is null; the views are
				// filled only when results is non-null.
				ChannelVideos.showRelated = showRelatedRequestManager.getDataObject();
				if(ChannelVideos.showRelated != null && ChannelVideos.showRelated.results != null){
					showRecommendVideos();
				}
			}
			
			@Override
			public void onFailed(String failReason) {
				Logger.e(TAG, "requestRecommendVideos onFailed "+failReason);
			}
		}, ShowRelated.class);
	}
	
	/** 是否有推荐视频 */
	private boolean hasRecommendVideos(){
		return ChannelVideos.showRelated != null && ChannelVideos.showRelated.results != null && ChannelVideos.showRelated.results.size()>0;
	}
	
	private void showRecommendVideos(){
		Logger.d(TAG, "showRecommendVideos layoutRecommend=" + layoutRecommend);    
		if(layoutRecommend == null){
			return;
		}
		int viewSize = layoutRecommend.getChildCount();
		// Callers reach this point only after the cache and its results have been checked as
		// non-null.
		int dataSize = ChannelVideos.showRelated.results.size();
		Logger.d(TAG, "showRecommendVideos viewSize=" + viewSize + " dataSize=" + dataSize);  
		if(viewSize <= 0 ){
			return; 
		}
		
		ViewBlockHelper.VerticVideoLayoutWorker<ShowRelated.ShowRelatedItem> layoutWorker = createRelatedItemLayoutWorker(); 
		View.OnKeyListener itemOnKeyListener = createRelatedItemOnKeyListener();  
		// With 5 views and 3 items, views 0 to 2 are bound, 3 and 4 become INVISIBLE, and
		// indexOfLastVisibleView ends at 2.
		for(int i=0; i<viewSize; ++i){
			View view = layoutRecommend.getChildAt(i);   
			if(i >= dataSize){
				view.setVisibility(View.INVISIBLE);
				continue;
			}
			
			indexOfLastVisibleView = i;	
			ShowRelated.ShowRelatedItem data = ChannelVideos.showRelated.results.get(i);
			ViewBlockHelper.initVerticVideoBlock(view, data, layoutWorker);     
			// The item is stored as the tag so the view handed to onRecommendClick carries its
			// data.
			view.setTag(data);
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog closes before the callback receives the clicked view.
					PlayerExitDialog.this.dismiss();
					Logger.d(TAG, "v="+v+" mCallback="+mCallback);
					if(mCallback != null){
						mCallback.onRecommendClick(v);
					}
				}     
			}); 
			view.setOnKeyListener(itemOnKeyListener);   
		}
	}
	
	private View.OnKeyListener createRelatedItemOnKeyListener(){
		return new View.OnKeyListener() {  
			
			@Override 
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						Logger.d(TAG, "OnKeyListener indexOfLastVisibleView=" + indexOfLastVisibleView);    
						// 焦点停在最后一个可见的推荐视频上
						if(v != null && layoutRecommend != null && indexOfLastVisibleView < layoutRecommend.getChildCount()-1){
							View lastVisibleView = layoutRecommend.getChildAt(indexOfLastVisibleView);
							if(v.equals(lastVisibleView)){ 
								return true;
							}
						}
						break; 
					case KeyEvent.KEYCODE_DPAD_UP:
						// An up press from any item moves focus to the ensure button and is
						// consumed.
						btnEnsure.requestFocus();
						return true;    
					}
				}     
				// Key-up events, other keys and right presses that are not blocked fall through to
				// default focus handling.
				return false;
			}
		};
	}
	
	private ViewBlockHelper.VerticVideoLayoutWorker<ShowRelated.ShowRelatedItem> createRelatedItemLayoutWorker(){
		return new ViewBlockHelper.VerticVideoLayoutWorker<ShowRelated.ShowRelatedItem>() {

			@Override     
			public CharSequence getTitle(ShowRelated.ShowRelatedItem data) {   
				return  data != null ? data.showname : "";
			}

			@Override    
			public String getPosterURL(ShowRelated.ShowRelatedItem data) {
				return data != null ? data.show_vthumburl : "";
			}

			@Override    
			public int getPosterBgID(ShowRelated.ShowRelatedItem data) {
				return -1;
			}

			@Override
			public int getLeftTopCoverImgID(ShowRelated.ShowRelatedItem data) {
				// The corner icon resource is picked from the item's paid and pay_type fields.
				return YoukuUtil.getLeftTopIconResource(data.paid, data.pay_type);
			}

			@Override   
			public int getInfoOnPosterLineNum(ShowRelated.ShowRelatedItem data) {
				return 1;   
			}

			@Override 
			public int getInfoOnPosterTextSize() {
				return 0;
			}

			@Override
			public int getInfoOnPosterBgID(ShowRelated.ShowRelatedItem data) {
				return 0;
			}

			@Override
			public int getInfoOnPosterAlign(ShowRelated.ShowRelatedItem data) {
				return 11;
			}

			@Override
			public CharSequence getInfoOnPoster(ShowRelated.ShowRelatedItem data) {
				return "";
			}
			
		};
	}

	public void setDialogCallback(DialogCallback callback){
	    this.mCallback = callback;
	}
	
    @Override
    public void onClick(View view) {  
        // The dialog is dismissed before the null check, so a click always closes it even with no
        // callback set.
        dismiss();
        if(mCallback == null){  
        	Logger.e(TAG, "the callback of PlayerExitDialog is null !!!");
        	return;
        }
        if (view == btnEnsure) {
            mCallback.onEnsure();
        } else if (view == btnCancel) {
            mCallback.onCancel();
        }
    }
	
}

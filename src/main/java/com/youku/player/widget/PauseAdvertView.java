/*
 * Shows a pause-time advert image centred in a RelativeLayout, with an optional caption strip
 * directly below it and left-aligned to the image. Callers pass text styling and an explicit image
 * size through setPauseAdvertParams. They may also pass the container size through
 * setContainerViewWH. They then hand over the bitmap with setPauseAdvertImage, which sizes the
 * image and applies the caption. The image view's string tag records whether a bitmap is currently
 * shown, and closePauseAdvert hides the view and clears that state.
 */
package com.youku.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.player.base.logger.LG;
import com.youku.player.entity.PauseAdvertShowParams;

public class PauseAdvertView extends RelativeLayout{

	public static final String PAUSE_AD_SHOW = "show";
	public static final String PAUSE_AD_HIDE = "hide";
	
	private static int AD_DEFAULT_TEXT_COLOR = Color.WHITE;
	private static int AD_DEFAULT_TEXT_BACKGROUND_COLOR = 0x7f000000;
	
	private Context mContext;
	
	private ImageView mPauseAdvertImageView;
	
	private TextView mTipTextView;
	
	private int mImageViewWidth = 0;
	private int mImageViewHeight = 0;
	private int containerViewWidth = 0;
	private int containerViewHeight = 0;
	
	/**
	 * Child ids exist so the caption's BELOW and ALIGN_LEFT rules can reference the image; the two
	 * ids must differ.
	 */
	private int mPauseAdvertViewID = 1;
	private int mTextViewID = 2;
	
	private PauseAdvertShowParams mPauseAdvertShowParams;
	/**
	 * Caption width fallback, copied from the image width whenever setPauseAdvertImage resizes the
	 * image; it stays 0 if no size was known.
	 */
	private int textLength = 0;
	public PauseAdvertView(Context context) {
		super(context);
		init(context);
	}
	
	public PauseAdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public PauseAdvertView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		LayoutParams imageViewLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageViewLP.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
		mPauseAdvertImageView = new ImageView(mContext);
		mPauseAdvertImageView.setId(mPauseAdvertViewID);
		mPauseAdvertImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		
		LayoutParams textViewLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewLP.addRule(RelativeLayout.BELOW,mPauseAdvertViewID);
		textViewLP.addRule(RelativeLayout.ALIGN_LEFT,mPauseAdvertViewID);
		mTipTextView = new TextView(mContext);
		mTipTextView.setId(mTextViewID);		
		mTipTextView.setTextColor(AD_DEFAULT_TEXT_COLOR);		
		mTipTextView.setBackgroundColor(AD_DEFAULT_TEXT_BACKGROUND_COLOR);
		mTipTextView.setGravity(Gravity.LEFT);
		mTipTextView.setPadding(5, 10, 5, 10);
		
		addView(mPauseAdvertImageView, imageViewLP);
		addView(mTipTextView, textViewLP);
		
	}

	/**
	 * 设置父控件大小
	 * @param w
	 * @param h
	 */
	public void setContainerViewWH(int w , int h){
		LG.d(TAG,"setContainerViewWH width : " + w + " ,height : " + h);		
		containerViewWidth = w;
		containerViewHeight = h;
	}
	
	/**
	 * 设置暂停广告的背景
	 * @param bitmap
	 */
	public void setPauseAdvertImage(Bitmap bitmap){
		LG.d(TAG,"setPauseAdvertImage");
		if(bitmap == null){
			LG.e(TAG,"bitmap is null");
			return;
		}
		// Size priority: an explicit size from setPauseAdvertParams wins, otherwise a size derived
		// from the container, otherwise the image keeps its wrap-content params. Both dimensions
		// must be nonzero for a branch to apply.
		if(mImageViewWidth!=0 && mImageViewHeight!=0){
			LayoutParams imageViewLP = (LayoutParams) mPauseAdvertImageView.getLayoutParams();
			imageViewLP.width = mImageViewWidth;
			imageViewLP.height = mImageViewHeight;
			textLength = imageViewLP.width;
			mPauseAdvertImageView.setLayoutParams(imageViewLP);			
		}else if(containerViewWidth != 0 && containerViewHeight != 0){
			// Scales by fixed ratios of the container; e.g. a 1280x720 container gives w =
			// 1280*600/1920 = 400 and h = (int)(720*430/1080) = 286.
			int w = (int)(containerViewWidth * 600f / 1920f);
			int h = (int)(containerViewHeight * 430f / 1080f);
			LG.d(TAG,"width : " + w + " ,height : " + h);	
			
			LayoutParams imageViewLP = (LayoutParams) mPauseAdvertImageView.getLayoutParams();
			imageViewLP.width = w;
			imageViewLP.height = h;
			textLength = imageViewLP.width;
			mPauseAdvertImageView.setLayoutParams(imageViewLP);
		}
		// Marker read by getPauseAdvertImageViewHasBitmap; this method does not change this view's
		// own visibility, which the caller manages.
		mPauseAdvertImageView.setTag("true");
		mPauseAdvertImageView.setImageBitmap(bitmap);
		// Runs after sizing so textLength already holds the new image width for the caption
		// fallback.
		setPauseAdvertTipText();
	}
	
	
	/**
	 * Hides the caption when no params are set or the text is empty. Each style field uses 0 as
	 * "not set", so a zero colour or size keeps the previous value. Caption width comes from the
	 * params, else the image width, else stays as it was.
	 */
	public void setPauseAdvertTipText(){
		if(mPauseAdvertShowParams == null){
			mTipTextView.setVisibility(View.GONE);
			return;
		}
		String tipText = mPauseAdvertShowParams.getText();
	
		if(!TextUtils.isEmpty(tipText)){
			//字体颜色
			if(mPauseAdvertShowParams.getTextColor() != 0){
				mTipTextView.setTextColor(mPauseAdvertShowParams.getTextColor());
			}
			//字体大小
			if(mPauseAdvertShowParams.getTextSize() != 0){
				mTipTextView.setTextSize(mPauseAdvertShowParams.getTextSize());
			}
			//字体背景颜色
			if(mPauseAdvertShowParams.getTextViewBackColor() != 0){
				mTipTextView.setBackgroundColor(mPauseAdvertShowParams.getTextViewBackColor());
			}
			//字体框的宽度
			if(mPauseAdvertShowParams.getWidth() != 0){
				mTipTextView.setWidth(mPauseAdvertShowParams.getWidth());
			}else {
				if(textLength !=0){
					mTipTextView.setWidth(textLength);
				}
			}
			mTipTextView.setText(tipText);
			mTipTextView.setVisibility(View.VISIBLE);
			
		}else{
			mTipTextView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only stores values; they take effect on the next setPauseAdvertImage or
	 * setPauseAdvertTipText call, so call this first.
	 */
	public void setPauseAdvertParams(PauseAdvertShowParams params , int width , int height){
		mPauseAdvertShowParams = params;
		mImageViewWidth = width;
		mImageViewHeight = height;		
	}
	
	/**
	 * 关闭暂停广告
	 */
	public void closePauseAdvert(){
		setVisibility(View.GONE);						
		mPauseAdvertImageView.setTag("false");
		mPauseAdvertImageView.setImageBitmap(null);
	}
	
	/**
	 * True only while the tag is "true" (case-insensitive), i.e. after setPauseAdvertImage with a
	 * non-null bitmap and before closePauseAdvert.
	 */
	public boolean getPauseAdvertImageViewHasBitmap(){
		if(mPauseAdvertImageView != null){
			String tag = (String) mPauseAdvertImageView.getTag();
			if("true".equalsIgnoreCase(tag)){
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}
	
	public void release(){
		mContext = null;
	}
	
	public interface PauseAdvertStateListener{
		public void onStateChanged(boolean isShow);
	}
	
	private static final String TAG = "PauseAdvertView";
}

/*
 * Horizontal strip over a video advert with two text cells: a close/skip cell and a remaining-time
 * countdown cell. Callers push the state on each tick through showAdCloseText and
 * showAdCountDownText. Each cell keeps its last shown second in its tag so the number never rises,
 * and sizes itself to its measured text plus padding. AdvertManager.hasSkipAdvert decides whether
 * the close cell appears and whether the countdown gets the "广告" prefix. The close icon is decoded
 * from assets once and cached in drawable.
 */
package com.youku.player.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.player.base.logger.LG;
import com.youku.player.statis.advert.AdvertManager;

import java.io.IOException;
import java.io.InputStream;

public class VideoAdvertView extends LinearLayout {

	/**
	 * States for showAdCloseText: SMALL shows a hint with no icon, COUNTING shows the time left
	 * until closing, and END shows the caller's text with the close icon.
	 */
	public static final int CLOSE_AD_STATE_SMALL = 0x0;
	public static final int CLOSE_AD_STATE_COUNTING = 0x1;
	public static final int CLOSE_AD_STATE_END = 0x02;

	public static final int AD_DEFAULT_TEXT_SIZE = 20;
	public static final int AD_CLOSE_COUNTDOWN_BACKGROUND = 0x4C000000;
	public static final int AD_CLOSE_FONT_BACKGROUND = 0xFFFF5417;
	public static final int AD_COUNt_DOWN_FONT_BACKGROUND = Color.WHITE;
	
	/**
	 * Close-cell formats have no trailing unit, because the caller's text around the number
	 * carries the wording; the countdown formats below add 秒.
	 */
	public static final String AD_CLOSE_TIME_FORMAT_LESS_120 = "%02d";
	public static final String AD_CLOSE_TIME_FORMAT_MORE_120 = "%02d分%02d";
	public static final String AD_CLOSE_TIME_FORMAT_MORE_HOUR = "%d时%02d分%02d";

	public static final String AD_COUNT_DOWN_TIME_FORMAT_LESS_120 = "%02d秒";
	public static final String AD_COUNT_DOWN_TIME_FORMAT_MORE_120 = "%02d分%02d秒";
	public static final String AD_COUNT_DOWN_TIME_FORMAT_HOUR = "%d时%02d分%02d秒";

	public static final int AD_CLOSE_TV_LEFT_PAD = 15;
	public static final int AD_CLOSE_TV_RIGHT_PAD = 8;
	public static final int AD_CLOSE_TV_TOP_PAD = 8;
	public static final int AD_CLOSE_TV_DRAWABLE_PADDING = 7;
	public static final int AD_CLOSE_TV_DRAWABLE_RIGHT_PAD = 5;
	
	private static String AD_CLOSE_NAME = "youku_player_sdk_ad_close.png";
	private static String AD_SMALL_TIPS_TEXT = "全屏可关闭广告";
	private static String AD_NORMALL_TIPS_TEXT = "广告";
	
	private LinearLayout.LayoutParams mAdvertCloseLP = new LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams mAdvertCountDownLP = new LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	private TextView skipCloseTextView;
	private TextView skipCountDownTextView;
	public Drawable drawable;
	private Context context;

	private static final String TAG = "VideoAdvertView";

	public VideoAdvertView(Context context) {
		super(context);
		init(context);
	}

	public VideoAdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoAdvertView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		this.context = context;
		setBackgroundColor(AD_CLOSE_COUNTDOWN_BACKGROUND);
		setOrientation(LinearLayout.HORIZONTAL);
		skipCloseTextView = new TextView(context);
		LayoutParams layoutParams = getViewLayoutParams(skipCloseTextView);
		skipCloseTextView.setLayoutParams(layoutParams);
		skipCloseTextView.setTextColor(AD_CLOSE_FONT_BACKGROUND);
		skipCloseTextView.setPadding(AD_CLOSE_TV_LEFT_PAD, AD_CLOSE_TV_TOP_PAD, AD_CLOSE_TV_RIGHT_PAD, AD_CLOSE_TV_TOP_PAD);
		skipCloseTextView.setTextSize(AD_DEFAULT_TEXT_SIZE);
		skipCloseTextView.setSingleLine();
		// A null tag means no second has been shown yet, so adCountDownCheck accepts whatever
		// value comes first.
		skipCloseTextView.setTag(null);
		skipCountDownTextView = new TextView(context);
		layoutParams = getViewLayoutParams(skipCountDownTextView);
		skipCountDownTextView.setLayoutParams(layoutParams);
		skipCountDownTextView.setTextColor(AD_COUNt_DOWN_FONT_BACKGROUND);
		skipCountDownTextView.setPadding(AD_CLOSE_TV_LEFT_PAD, AD_CLOSE_TV_TOP_PAD, AD_CLOSE_TV_LEFT_PAD, AD_CLOSE_TV_TOP_PAD);
		skipCountDownTextView.setTextSize(AD_DEFAULT_TEXT_SIZE);
		skipCountDownTextView.setSingleLine();
		skipCountDownTextView.setTag(null);
		// addView installs these params on each cell, so later getViewLayoutParams calls return
		// them rather than the ones set above.
		addView(skipCloseTextView, mAdvertCloseLP);
		addView(skipCountDownTextView, mAdvertCountDownLP);
		// Starts hidden; nothing in this class makes the strip itself visible, only its cells.
		setVisibility(View.GONE);
		// Loads and caches the close icon up front so later END states reuse it.
		getAdCloseBitmap();
	}
	
	private void resetTextView(TextView tv){
		if(tv != null){
			tv.setTag(null);
			tv.setText("");
		}
	}
	
	/**
	 * After this both cells are null, so every show and hide method returns without effect until
	 * init runs again.
	 */
	public void uninit() {
		LG.d(TAG, "uninit");
		try {
			resetTextView(skipCountDownTextView);
			skipCountDownTextView = null;
			resetTextView(skipCloseTextView);
			skipCloseTextView = null;
			drawable = null;
			context = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike uninit, keeps both cells; clearing their tags lets the next countdown start from any
	 * value, even a higher one.
	 */
	public void close() {
		LG.d(TAG, "close");
		try {
			resetTextView(skipCountDownTextView);
			resetTextView(skipCloseTextView);
			drawable = null;
			context = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideAdCloseText() {
		if(skipCloseTextView != null && skipCloseTextView.getVisibility()!=View.GONE)
			skipCloseTextView.setVisibility(View.GONE);
	}

	public void showAdCloseText(int closeAdState, int second, String text) {
		LG.d(TAG, "showAdCloseText closeAdState : " + closeAdState + " ,second : " + second + " ,text : " + text);
		if(skipCloseTextView == null){
			LG.d(TAG, "showAdCloseText skipCloseTextView is null.");
			return;
		}
		String showText = "";
		// With no skippable advert the close cell is hidden whatever the state.
		if (AdvertManager.getInstance().hasSkipAdvert()) {
			if (closeAdState == CLOSE_AD_STATE_SMALL) {
				showText = AD_SMALL_TIPS_TEXT;
				setTextViewWidth(skipCloseTextView,showText);
				skipCloseTextView.setCompoundDrawables(null, null, null, null);
				LG.d(TAG, "showAdCloseText CLOSE_AD_STATE_SMALL showText "+ showText);
			} else if (closeAdState == CLOSE_AD_STATE_COUNTING) {
				second = adCountDownCheck(skipCloseTextView, second);
				String timeText = getDisplayTimeFromSeconds(second, false);
				// A "|" in text marks where the time goes; e.g. text "skip in |s" with 5 seconds
				// gives "skip in 05s", while text without it gets the time prepended.
				if(!TextUtils.isEmpty(text) && text.contains("|")){
					showText = text.replace("|",timeText);
				}else{
					showText = timeText + text;
				}
				setTextViewWidth(skipCloseTextView,showText);
				skipCloseTextView.setCompoundDrawables(null, null, null, null);
				LG.d(TAG, "showAdCloseText CLOSE_AD_STATE_COUNTING showText : " + showText);
			} else if (closeAdState == CLOSE_AD_STATE_END) {
				showText = text;
				// Bounds must be set before setCompoundDrawables, which uses the drawable's
				// existing bounds; both getAdCloseBitmap calls return the same cached drawable.
				int drawableBound = setTextViewDrawableBound(skipCloseTextView, getAdCloseBitmap());
				skipCloseTextView.setCompoundDrawablePadding(AD_CLOSE_TV_DRAWABLE_RIGHT_PAD);
				int paddingWidth = getTextViewDrawablePadding(skipCloseTextView);
				int textWidth = setTextViewWidth(skipCloseTextView, text);
				// Final width = icon size + icon padding + text width (which already includes both
				// side paddings), because setTextViewWidth(String) alone ignores the icon.
				setTextViewWidth(skipCloseTextView, drawableBound + paddingWidth + textWidth);
				skipCloseTextView.setCompoundDrawables(getAdCloseBitmap(),null, null, null);
				LG.d(TAG, "showAdCloseText CLOSE_AD_STATE_END showText : " + showText + " ,drawableBound : " + drawableBound + " ,drawablePadding : " + paddingWidth +" ,textLength: "+textWidth);
			}
			skipCloseTextView.setText(showText);
			skipCloseTextView.setVisibility(View.VISIBLE);
		} else {
			skipCloseTextView.setVisibility(View.GONE);
		}
	}

	public void showAdCountDownText(int second) {
		if(skipCountDownTextView != null){
			int checkSecond = adCountDownCheck(skipCountDownTextView, second);
			String text = getDisplayTimeFromSeconds(checkSecond, true);
			if(!AdvertManager.getInstance().hasSkipAdvert())
				text = AD_NORMALL_TIPS_TEXT + text;
			setTextViewWidth(skipCountDownTextView,text);
			LG.d(TAG, "showAdCountDownText second : " + second + " ,checkSecond : " + checkSecond + " ,showSecond : " + text);
			skipCountDownTextView.setText(text);
			skipCountDownTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Keeps a shown countdown from rising: the view tag holds the lowest second accepted so far.
	 * E.g. with tag 10, a new 12 returns 10 and leaves the tag; a new 9 stores 9 and returns 9; a
	 * new -3 stores -3 but returns 0. A null view returns 0.
	 */
	private int adCountDownCheck(View view, int newSecond) {
		int oldSecond = 0;
		int returnSecond = 0;
		if(view == null){
			LG.d(TAG, "adCountDownCheck default 0. ");
		}else if (view.getTag() == null) {
			view.setTag(newSecond);
			returnSecond = newSecond < 0 ? 0 : newSecond;
		} else {
			oldSecond = (Integer) view.getTag();
			if (newSecond <= oldSecond) {
				view.setTag(newSecond);
				returnSecond = newSecond < 0 ? 0 : newSecond;
			} else {
				returnSecond = oldSecond < 0 ? 0 : oldSecond;
			}
		}
		return returnSecond;
	}

	/**
	 * Splits seconds into hours, minutes and seconds. Up to 120 seconds the raw total is printed,
	 * so 90 gives "90秒"; 125 gives "02分05秒"; from 3600 up the hour form is used, e.g. 3725 gives
	 * "1时02分05秒". isCountDownAd picks the formats with the seconds unit.
	 */
	public static String getDisplayTimeFromSeconds(int totalSeconds,
			boolean isCountDownAd) {
		int sec = totalSeconds % 60;
		int mins = totalSeconds / 60 % 60;
		int hours = totalSeconds / 3600;
		String countDownTime = "";// "03分43秒";
		if (hours > 0) {
			if (isCountDownAd) {
				countDownTime = String.format(AD_COUNT_DOWN_TIME_FORMAT_HOUR,
						hours, mins, sec);
			} else {
				countDownTime = String.format(AD_CLOSE_TIME_FORMAT_MORE_HOUR,
						hours, mins, sec);
			}
		} else {
			if (totalSeconds <= 120) {
				if (isCountDownAd) {
					countDownTime = String.format(AD_COUNT_DOWN_TIME_FORMAT_LESS_120,
							totalSeconds);
				} else {
					countDownTime = String.format(AD_CLOSE_TIME_FORMAT_LESS_120,
							totalSeconds);
				}
			} else {
				if (isCountDownAd) {
					countDownTime = String.format(AD_COUNT_DOWN_TIME_FORMAT_MORE_120,
							mins, sec);
				} else {
					countDownTime = String.format(AD_CLOSE_TIME_FORMAT_MORE_120,
							mins, sec);
				}
			}
		}
		return countDownTime;
	}

	/**
	 * Builds the close icon lazily and caches it, so it is not reloaded until close or uninit
	 * clears the field.
	 */
	public Drawable getAdCloseBitmap() {
		try {
			if(drawable == null){
				Bitmap bitmap = getBitmapFromAssets();
				drawable = new BitmapDrawable(bitmap);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}

	/**
	 * Returns null when the asset cannot be opened or decoded; the stream is closed in every case.
	 */
	public Bitmap getBitmapFromAssets() {
		Bitmap image = null;
		InputStream is = null;
		try {
			AssetManager am = getResources().getAssets();
			is = am.open(AD_CLOSE_NAME);
			image = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return image;
	}

	/**
	 * Falls back to 30 pixels only when both cells are null.
	 */
	public int getTextSizePxValue() {
		if (skipCloseTextView != null) {
			return (int) skipCloseTextView.getTextSize();
		} else if (skipCountDownTextView != null) {
			return (int) skipCountDownTextView.getTextSize();
		}
		return 30;
	}

	public int getPaintTextWidth(TextView tv, String text) {
		int width = 0;
		if (tv != null) {
			width = (int) tv.getPaint().measureText(text);
		}else{
			LG.d(TAG, "getPaintTextWidth 0.");
		}
		return width;
	}

	public int setTextViewWidth(TextView tv, String text) {
		int lpWidth = 0;
		if (tv != null) {
			LayoutParams layoutParams = getViewLayoutParams(tv);
			// Width = measured text plus left and right padding; e.g. text measuring 100 px in the
			// close cell (padding 15 + 8) gives 123.
			lpWidth = getPaintTextWidth(tv, text) + tv.getPaddingLeft()+ tv.getPaddingRight() ;
			layoutParams.width = lpWidth;
			tv.setLayoutParams(layoutParams);
			lpWidth = layoutParams.width;
		} else {
			LG.d(TAG, "setTextViewWidth view is null.");
		}
		return lpWidth;
	}

	public void setTextViewWidth(TextView tv, int width) {
		if (tv != null) {
			LayoutParams layoutParams = getViewLayoutParams(tv);
			layoutParams.width = width;
			tv.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Reuses the view's own LinearLayout params when it has them, otherwise returns fresh
	 * wrap-content params that the caller must set back on the view.
	 */
	public LayoutParams getViewLayoutParams(TextView tv) {
		LayoutParams layoutParams = null;
		if (tv != null) {
			layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
		}
		if (layoutParams == null) {
			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		}
		return layoutParams;
	}

	public int setTextViewDrawableBound(TextView tv, Drawable drawable) {
		int width = 0;
		if (tv != null && drawable != null) {
			// Square icon sized from the text: e.g. a 30 px text size with the close cell's 8 + 8
			// vertical padding gives 30 + 16 - 14 = 32 px. Returns 0 and sets no bounds if either
			// argument is null.
			width = getTextSizePxValue() + tv.getPaddingTop()+ tv.getPaddingBottom() - 14;
			drawable.setBounds(0, 0, width, width);
		} else {
			LG.d(TAG, "setTextViewDrawableBound tv|drawable is null.");
		}
		return width;
	}

	public int getTextViewDrawablePadding(TextView tv) {
		// 9 is returned only for a null view; otherwise the method returns the padding set on the
		// view.
		int wdt = 9;
		if (tv != null) {
			wdt = tv.getCompoundDrawablePadding();
		}
		return wdt;
	}
}

package com.youku.tv.ui.activity;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.youku.lib.InitData;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.vo.SpecifiChannelEntity;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.settings.util.Utils;
import java.util.HashMap;

/**
 * Home screen with a toolbar (search, settings, multiscreen, wifi, weather) above a view pager.
 * When search has focus, the box widens and the item labels collapse. When a toolbar item gains
 * focus while collapsed, the labels and icons expand again.
 */
public class HomeActivityWithViewPager extends BaseActivity {
	private static final String TAG = HomeActivityWithViewPager.class.getSimpleName();
	private View mToolBar;
	private ImageView mSearchIconView;
	private ImageView mSearchIconBg;
	private RelativeLayout mSearchLayout;
	private ImageView mMultiScreenIcon;
	private ImageView mWeatherIconView;
	private ImageView mWifiIconView;
	private ImageView mSettingIcon;
	private TextView mSettingView;
	private TextView mWifiView;
	private TextView mSearchTipView;
	private TextView mMultiscreenView;
	private TextView mWeatherView;
	private LinearLayout mSettingContainerLayout;
	private LinearLayout mMultiscreenContainerLayout;
	private LinearLayout mWifiContainerLayout;
	private LinearLayout mWeatherContainerLayout;
	private LinearLayout mWeatherLayout;
	private LinearLayout mMultiscreenLayout;
	private LinearLayout mSettingLayout;
	private LinearLayout mWifiLayout;
	private RelativeLayout mSearchContainer;
	private boolean mIsSearchViewExpand = false;
	private PopupWindow mMultiScreenPopupWindow;
	private HomeCellOnClickListener topbarContainerListener;
	

	@SuppressWarnings("rawtypes")
	private void sendStatistics(){
		HashMap m = new HashMap();
		
		String devicetype=YoukuTVBaseApplication.isMobileOrPad?"mobile_or_pad":"tv_or_tvbox";
		//check if value folder is applied
		try{
			// values_dir is expected to read "values-nodpi-" plus the screen pixels; a mismatch
			// means no resource folder matched this screen, and it is reported with model and
			// screen info.
			if(!getString(R.string.values_dir).equals("values-nodpi-" + getScreenPixels())){
				HashMap cm = new HashMap();
				String info = Build.MODEL + " " + getScreenInfo() + " " + getString(R.string.values_dir);
				cm.put("no_adapter", info);
				YoukuTVBaseApplication.umengStat(this, "NO_ADAPTER_SCREEN2", cm);
			}else{
				Logger.d(TAG,"!!!--### is adapter:" + getString(R.string.values_dir));
			}
		}catch(Exception e){
			Logger.w(TAG,e);
		}
		
		//report hardware info
		try{
			HashMap cm = new HashMap();
			cm.put("model", Build.MODEL);
			cm.put("brand", Build.BRAND);
			cm.put("cpu", getHWRange(YoukuTVBaseApplication.getCpuMaxFreq())+"MHZ");
			cm.put("memory", getHWRange(YoukuTVBaseApplication.getTotalMemory())+"M");
			cm.put("armv7_neon", YoukuTVBaseApplication.isNeonSupported()+"");
			cm.put("android_ver", Build.VERSION.RELEASE);
			cm.put("type", devicetype);
			cm.put("screen", getScreenInfo());
			YoukuTVBaseApplication.umengStat(this, "HARDWARE_INFO2", cm);
		}catch(Exception e){
			Logger.w(TAG,e);
		}
	}
	
	
    public static boolean shouldShowAppPager(){
    	// Assumes InitData is already initialised and mRecommendApp is set; otherwise this throws.
    	return InitData.getInstance(null).mRecommendApp.has_appstore;
    }
    
    public static boolean shouldShowSpecificChannelPager(){
    	SpecifiChannelEntity entity=InitData.getInstance(null).mSpecificChannel;
    	// True only when there is a result list with at least one entry; a null entity or an empty
    	// list both give false.
    	return entity!=null && entity.results!=null && entity.results.size()>0;
    }
    
    public static boolean shouldHideMultiScreen(){
    	return !InitData.SHOW_MULTISCREEN;
    }

	private void initUi() {
        setContentView(R.layout.activity_home);
        initToolBar();

        initViewPager();
        
        showToast("\u83dc\u5355\u952e\u6253\u5f00\u5feb\u6377\u9762\u677f", Toast.LENGTH_LONG);
	}

	private void initToolBar(){
        mToolBar = (View) findViewById(R.id.title_bar);
        mToolBar.setTag(FocusUtil.VIEW_ID_MARK_FOCUS_COLLEAGUE,1);
        mToolBar.setNextFocusLeftId(FocusUtil.VIEW_ID_MY_SELF);
        mToolBar.setNextFocusRightId(FocusUtil.VIEW_ID_MY_SELF);
        mToolBar.setNextFocusDownId(R.id.top_viewpager_navigator);
        mSettingContainerLayout = (LinearLayout) mToolBar.findViewById(R.id.ll_setting_container);

        mMultiscreenContainerLayout = (LinearLayout) mToolBar.findViewById(R.id.ll_multiscreen_container);
        mWifiContainerLayout = (LinearLayout) mToolBar.findViewById(R.id.ll_wifi_container);
        mWeatherContainerLayout = (LinearLayout) mToolBar.findViewById(R.id.ll_weather_container);
        mSearchContainer = (RelativeLayout) mToolBar.findViewById(R.id.rl_search_layout);
        // Both fields point to the same view, so the width animation and background swaps act on
        // the focusable container.
        mSearchLayout = mSearchContainer;
        mSettingLayout = (LinearLayout) mToolBar.findViewById(R.id.ll_setting_text);
        mMultiscreenLayout = (LinearLayout) mToolBar.findViewById(R.id.ll_multiscreen_text);
        mWifiLayout = (LinearLayout) mToolBar.findViewById(R.id.ll_wifi_text);
        mWeatherLayout = (LinearLayout) mToolBar.findViewById(R.id.ll_weather_text);
        mSearchTipView = (TextView) mToolBar.findViewById(R.id.tv_search);
        mSearchIconView = (ImageView) mToolBar.findViewById(R.id.iv_search_logo);
        mSearchIconBg = (ImageView) mToolBar.findViewById(R.id.iv_search_light_bg);
        mSettingView = (TextView) mToolBar.findViewById(R.id.tv_setting_text);
        mSettingIcon = (ImageView) mToolBar.findViewById(R.id.iv_setting_icon);
        mMultiScreenIcon = (ImageView) mToolBar.findViewById(R.id.iv_multiscreen_icon);
        mMultiscreenView = (TextView) mToolBar.findViewById(R.id.tv_multiscreen_text);
        mWifiView = (TextView) mToolBar.findViewById(R.id.tv_wifi_text);
        mWeatherView = (TextView) mToolBar.findViewById(R.id.tv_weather_text);
        mWeatherIconView = (ImageView) mToolBar.findViewById(R.id.iv_weather_icon);
        mWifiIconView = (ImageView) mToolBar.findViewById(R.id.iv_wifi_icon);

        //searchView
        mSearchContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					hideMultiScreenTip();
					// Focus on search hides the multiscreen tip and collapses the item labels
					// before the box widens.
					topBarItemIndention(false);				
					mSearchTipView.setText(getString(R.string.search_hint_selected));
					mSearchTipView.setTextColor(getResources().getColorStateList(R.color.top_bar_item_search_tip_color));	
					expandSearchView(HomeActivityWithViewPager.this,500,true);
				}else{					
					mSearchTipView.setText(getString(R.string.search_hint));
					mSearchTipView.setTextColor(getResources().getColorStateList(R.color.top_bar_item_alpha_color));		
					expandSearchView(HomeActivityWithViewPager.this,500,false);		
				}
			}
		});
        mSearchContainer.setOnClickListener(topbarContainerListener);

        //setting
        mSettingContainerLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mSettingIcon.setSelected(hasFocus);
				changeSettingsTextColor(mSettingView,hasFocus);
				((View)v.getParent()).invalidate();
				// Moving focus from search onto settings collapses the search box if it is still
				// expanded.
				if (hasFocus && mIsSearchViewExpand) {
					expandSearchView(HomeActivityWithViewPager.this,500,false);
				}
				// Labels expand only when they are currently hidden, so moving focus between
				// toolbar items does not restart the animation.
				if(mSettingView.getVisibility() != View.VISIBLE){
					if (hasFocus) {
						topBarItemIndention(true);
					}
				}
			}
		});
        mSettingContainerLayout.setOnClickListener(topbarContainerListener);

        //multiscreen
        mMultiscreenContainerLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mMultiScreenIcon.setSelected(hasFocus);
				changeSettingsTextColor(mMultiscreenView,hasFocus);
				((View)v.getParent()).invalidate();
				if(mMultiscreenView.getVisibility() != View.VISIBLE){
					if (hasFocus) {
						topBarItemIndention(true);
					}
				}
			}
		});
        mMultiscreenContainerLayout.setOnClickListener(topbarContainerListener);

        //wifi
        mWifiContainerLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mWifiIconView.setSelected(hasFocus);
				changeSettingsTextColor(mWifiView,hasFocus);
				((View)v.getParent()).invalidate();
				if(mWifiView.getVisibility() != View.VISIBLE){
					if (hasFocus) {
						topBarItemIndention(true);
					}
				}
			}
		});
        mWifiContainerLayout.setOnClickListener(topbarContainerListener);

        //weather
        mWeatherContainerLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mWeatherIconView.setSelected(hasFocus);
				changeSettingsTextColor(mWeatherView,hasFocus);
				((View)v.getParent()).invalidate();
				if(mWeatherView.getVisibility() != View.VISIBLE){
					if (hasFocus) {
						topBarItemIndention(true);
					}
				}
			}
		});
        mWeatherContainerLayout.setOnClickListener(topbarContainerListener);

        // Wifi and weather are shown only when this app is the current home app.
        if(!Utils.isCurrentAppHome(this)){
            mWifiContainerLayout.setVisibility(View.GONE);
            mWeatherContainerLayout.setVisibility(View.GONE);
	}
	
        // Multiscreen is hidden whenever InitData.SHOW_MULTISCREEN is false.
        if(shouldHideMultiScreen()){
        	((View)findViewById(R.id.ll_multiscreen_container)).setVisibility(View.GONE);
        }
	}

    private void changeSettingsTextColor(TextView textview,boolean isSelected){
    	// Focused items use the focus colour, all others the normal colour.
    	textview.setTextColor(isSelected?getResources().getColor(R.color.top_bar_item_focus_color):getResources().getColor(R.color.top_bar_item_normal_color));
    }

	private void hideMultiScreenTip() {
		if (mMultiScreenPopupWindow != null && mMultiScreenPopupWindow.isShowing()) {
			mMultiScreenPopupWindow.dismiss();
		}
	}

	private void showMultiScreenTip(String tipString) {
		// Created once and reused. It is not focusable, so D-pad focus stays on the toolbar while
		// the tip is shown.
		if (mMultiScreenPopupWindow == null) {
			TextView v = (TextView) getLayoutInflater().inflate(R.layout.popup_multi_screen_tip, null);
			mMultiScreenPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			mMultiScreenPopupWindow.setFocusable(false);
			mMultiScreenPopupWindow.setOutsideTouchable(true);
		}
		TextView tv = ((TextView)mMultiScreenPopupWindow.getContentView().findViewById(R.id.tv_tip));
		tv.setMaxWidth(getResources().getDimensionPixelOffset(R.dimen.px328));
		// The popup is re-shown only when it is hidden or the text differs, so repeating the same
		// tip does not re-anchor it. The -64 px x-offset shifts it left of the multiscreen icon.
		if (!mMultiScreenPopupWindow.isShowing() || !tipString.equals(tv.getText())) {
			tv.setText(tipString);
			mMultiScreenPopupWindow.showAsDropDown(mMultiScreenIcon, -64, 0);
		}
	}
	
	private void expandSearchView(final Context ctx,int duration,final boolean expend){
		final int searchButtonShakeTopMargin = ctx.getResources().getDimensionPixelSize(R.dimen.px10);
		final int searchButtonShakeBottomMargin = ctx.getResources().getDimensionPixelSize(R.dimen.px5);
    	// The flag changes as soon as the animation starts, not when it ends; the shake listener
    	// below reads it later, so it always reflects the latest focus change.
    	mIsSearchViewExpand = expend;
    	final ValueAnimator value;
    	if(expend){
    		// Expanding widens the box from px282 to px360; collapsing reverses it. Callers pass
    		// 500 ms.
    		value = ValueAnimator.ofInt(ctx.getResources().getDimensionPixelSize(R.dimen.px282),ctx.getResources().getDimensionPixelSize(R.dimen.px360));
    	}else{
    		value = ValueAnimator.ofInt(ctx.getResources().getDimensionPixelSize(R.dimen.px360),ctx.getResources().getDimensionPixelSize(R.dimen.px282));
    	}
    	final ViewGroup.LayoutParams lp = mSearchLayout.getLayoutParams();
    	value.setInterpolator(new AccelerateDecelerateInterpolator());
    	value.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

	    	public void onAnimationUpdate(ValueAnimator animation) {
	    		// The same params object is changed and set again on every frame so that the
	    		// layout is redone.
	    		lp.width = (Integer) animation.getAnimatedValue();
	    		mSearchLayout.setLayoutParams(lp);
	    	}
    	});
    	
    	value.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				// The icon and underline change only after the width animation ends, and the shake
				// plays only on expand.
				if(expend){
					mSearchIconView.setImageResource(R.drawable.home_search_focused);
					mSearchLayout.setBackgroundResource(R.drawable.home_search_line_focused_selector);
					doSearchShakeAnimation();
				}else{
					mSearchIconView.setImageResource(R.drawable.home_search);
					mSearchLayout.setBackgroundResource(R.drawable.home_search_line_default_selector);
					// Collapsing hides the glow at once; expanding shows it only after the shake.
					mSearchIconBg.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
			}
			
			private void doSearchShakeAnimation(){
				AnimatorSet set = new AnimatorSet();
				// Shake: up by px10 (150 ms), down to +px5 (70 ms), up to -px10 (100 ms), back to
				// 0 (50 ms), 370 ms in all, each step after the previous one.
				ObjectAnimator ob1 = ObjectAnimator.ofFloat(mSearchIconView, "translationY", 0.0f,-searchButtonShakeTopMargin);
				ob1.setDuration(150);
				ObjectAnimator ob2 = ObjectAnimator.ofFloat(mSearchIconView, "translationY", -searchButtonShakeTopMargin,searchButtonShakeBottomMargin);
				ob2.setDuration(70);
				ObjectAnimator ob3 = ObjectAnimator.ofFloat(mSearchIconView, "translationY", searchButtonShakeBottomMargin,-searchButtonShakeTopMargin);
				ob3.setDuration(100);
				ObjectAnimator ob4 = ObjectAnimator.ofFloat(mSearchIconView, "translationY", -searchButtonShakeTopMargin,0);
				ob4.setDuration(50);
				
				set.play(ob1).before(ob2);
				set.play(ob2).before(ob3);
				set.play(ob3).before(ob4);
				set.start();
				set.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator arg0) {
					}
					
					@Override
					public void onAnimationRepeat(Animator arg0) {
					}
					
					@Override
					public void onAnimationEnd(Animator arg0) {
						// This reads the field rather than the captured expend, so if focus left
						// the search box while the shake was playing, the glow stays hidden
						// instead of appearing on a collapsed box.
						if(mIsSearchViewExpand){
							mSearchIconBg.setVisibility(View.VISIBLE);
						}else{
							mSearchIconBg.setVisibility(View.INVISIBLE);
						}
					}
					
					@Override
					public void onAnimationCancel(Animator arg0) {
					}
				});
			}
		});

    	value.setDuration(duration);
    	value.start();
    }
	
	private void topBarItemIndention(boolean expend){
		// A collapse request is ignored when the labels are already gone; an expand request always
		// runs.
		if((mSettingView.getVisibility() == View.GONE) && (!expend)){
			return;
		}
		AnimationSet set = new android.view.animation.AnimationSet(true);
		set.setInterpolator(new AccelerateDecelerateInterpolator());

		// Labels fade over 500 ms while widths and icons change over 400 ms, so the fade finishes
		// last.
		set.addAnimation(getExpendAnimator(mSettingView,500,expend));
		set.addAnimation(getExpendAnimator(mMultiscreenView,500,expend));
		set.addAnimation(getExpendAnimator(mWifiView,500,expend));
		doWeatherTextAnimator(HomeActivityWithViewPager.this,400,expend);
		doParentAnimation(HomeActivityWithViewPager.this,400,expend);
		doScaleAnimator(HomeActivityWithViewPager.this, mSettingIcon, 400, expend);
		doScaleAnimator(HomeActivityWithViewPager.this, mMultiScreenIcon, 400, expend);
		doScaleAnimator(HomeActivityWithViewPager.this, mWifiIconView, 400, expend);
		doScaleAnimator(HomeActivityWithViewPager.this, mWeatherIconView, 400, expend);
		set.startNow();
	}
	
	private void doParentAnimation(final Context ctx,int duration,final boolean expend){
		final ValueAnimator value;
    	if(expend){
    		// Label containers grow from 0 to px80 wide. One params object is applied to all
    		// three, so they always share one width.
    		value = ValueAnimator.ofInt(0,ctx.getResources().getDimensionPixelSize(R.dimen.px80));
    	}else{
    		value = ValueAnimator.ofInt(ctx.getResources().getDimensionPixelSize(R.dimen.px80),0);
    	}
    	final ViewGroup.LayoutParams lp = mSettingLayout.getLayoutParams();
    	value.setInterpolator(new AccelerateDecelerateInterpolator());

    	value.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	    	public void onAnimationUpdate(ValueAnimator animation) {
	    		lp.width = (Integer) animation.getAnimatedValue();
	    		mSettingLayout.setLayoutParams(lp);
	    		mMultiscreenLayout.setLayoutParams(lp);
	    		mWifiLayout.setLayoutParams(lp);
	    	}
    	});

    	value.setDuration(duration);
    	value.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
    	value.start();
    }
	
	private Animation getExpendAnimator(final TextView child,int duration,boolean expend){
		// Clears any fade still running so that the new one replaces it.
		child.clearAnimation();
		AlphaAnimation animation =  null;
		if(expend){
			animation = new AlphaAnimation(0.0f,1.0f);
		}else{
			animation = new AlphaAnimation(1.0f,0.0f);
		}
		animation.setDuration(duration);
		// Visibility is set at once; the fade is attached afterwards and is started by the
		// caller's set.
		child.setVisibility(expend?View.VISIBLE:View.GONE);
		child.setAnimation(animation);
	    return animation;
	}
	
	private void doScaleAnimator(final Context ctx,final ImageView imageview,int duration,final boolean isExpend){
    	final ValueAnimator valueAnimator;
    	if(isExpend){
    		// Icons scale as squares from px32 to px48 when expanding and back when collapsing.
    		valueAnimator = ValueAnimator.ofInt(ctx.getResources().getDimensionPixelSize(R.dimen.px32),ctx.getResources().getDimensionPixelSize(R.dimen.px48));
    	}else{
    		valueAnimator = ValueAnimator.ofInt(ctx.getResources().getDimensionPixelSize(R.dimen.px48),ctx.getResources().getDimensionPixelSize(R.dimen.px32));
    	}
    	final ViewGroup.LayoutParams lp = imageview.getLayoutParams();
    	valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    	
    	valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

	    	public void onAnimationUpdate(ValueAnimator animation) {
	    		lp.width = (Integer) animation.getAnimatedValue();
	    		lp.height = (Integer) animation.getAnimatedValue();
	    		imageview.setLayoutParams(lp);
	    	}
    	});
    	valueAnimator.setDuration(duration).start();
    }
}

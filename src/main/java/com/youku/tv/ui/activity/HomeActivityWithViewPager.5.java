package com.youku.tv.ui.activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Profile;
import com.baseproject.utils.Util;
import com.baseproject.volley.toolbox.ImageLoader;
import com.youku.lib.InitData;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.Initial;
import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.focuslayer.TvAnimatorFocusLayout;
import com.youku.lib.http.URLContainer;
import com.youku.lib.support.v4.widget.ViewPager;
import com.youku.lib.util.ViewUtil;
import com.youku.lib.vo.RecommendApp;
import com.youku.lib.widget.YoukuHandler;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.app.allappscomponent.adapter.RecommendAppsAdapter;
import com.youku.tv.app.allappscomponent.core.AppsComponentService;
import com.youku.tv.app.allappscomponent.core.IAppExcutorObserver;
import com.youku.tv.app.allappscomponent.data.App;
import com.youku.tv.app.allappscomponent.sort.IAdapterContainer;
import com.youku.tv.app.allappscomponent.utils.CollectionUtil;
import com.youku.tv.settings.util.Utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class HomeActivityWithViewPager extends BaseActivity {
    
	private static final String TAG = HomeActivityWithViewPager.class.getSimpleName();
	
	private ViewPager mPager;

	private ArrayList<HomeBasePage> mPagerSpecs;
	private ViewGroup mTopNavigatorContainer;


    /**
     * Contract for a ViewPager page: it creates its content view, refreshes it, and supplies a
     * title and a title flag resource. A flag resource of 0 is what HomeRecommendApp returns.
     */
    interface IViewPagerContentFactory {

        View createContentView();

        void updateContentView();

        int getContentViewTitleFlagResource();

        String getContentViewTitle();
    }
    
    private void logDirtyPage(boolean[] dirtyPage) {
        Logger.d(TAG, "dirty page: " + dirtyPage);
        for (int i = 0; i < dirtyPage.length; i++) {
            Logger.d(TAG, i + "th: " + dirtyPage[i]);
        }
    }

    /**
     * Clears selection on every navigator child before selecting the given one, so at most one tab
     * appears selected. Its focus is also saved.
     */
    private void updateSelectedState(View save) {
        //update selected state
        mTopNavigatorContainer.dispatchSetSelected(false);
        save.setSelected(true);

        FocusUtil.saveFocus(save);
    }

    public static void loadImageSmartly(ImageView view, int tagId, String url, int width, int height) {
        loadImageSmartly(view, tagId, url, width, height, false);
    }

    /**
     * A null or empty url leaves the view untouched. Otherwise the recycle tag always gets the
     * latest url, but a load is started only when the url differs from the one stored under tagId,
     * or when force is set. The url is stored before loading so that repeated binds skip the
     * request.
     */
    public static void loadImageSmartly(ImageView view, int tagId, String url, int width, int height, boolean force) {

	    String oldUrl = (String) view.getTag(tagId);
        if (!TextUtils.isEmpty(url)) {
            view.setTag(R.id.tag_url4recycle, url);
			if (!url.equals(oldUrl) || force) {
				view.setTag(tagId, url);

				Profile.getImageLoader().get(url, ImageLoader.getImageListener(view, 0, 0), width, height);
            }
        }
    }

    /**
     * Converts the child's drawing rect into oldParent coordinates, then shifts each edge by its
     * own offset. Negative right or bottom offsets shrink the result. For example, a child at
     * (10,20)-(110,70) with offsets (5,5,-5,-5) gives a 90x40 box at (15,25).
     */
    public static AbsoluteLayout.LayoutParams from(ViewGroup oldParent, View oldChild, Rect tempRect, int offsetLeft, int offsetTop, int offsetRight, int offsetBottom) {
	    AbsoluteLayout.LayoutParams lp;
	    oldChild.getDrawingRect(tempRect);

	    // Works on a copy, so tempRect keeps the child's local drawing rect and can be reused
	    // across calls.
	    Rect oldRect = new Rect(tempRect);
	    oldParent.offsetDescendantRectToMyCoords(oldChild, oldRect);


	    oldRect.left = oldRect.left + offsetLeft;
	    oldRect.top = oldRect.top + offsetTop;
	    oldRect.right = oldRect.right + offsetRight;
	    oldRect.bottom = oldRect.bottom + offsetBottom;

	    lp = new AbsoluteLayout.LayoutParams(oldRect.width(), oldRect.height(), oldRect.left, oldRect.top);

	    return lp;
    }


	/**
	 * Measures with UNSPECIFIED specs and lays the old parent out at the origin so child positions
	 * are known. Each tagged view's layout params are computed before it is removed, because
	 * offsetDescendantRectToMyCoords throws IllegalArgumentException for a view that is no longer
	 * a descendant.
	 */
	public static void moveViewWithTag(AbsoluteLayout newParent, ViewGroup oldParent, Object tag, Rect offset) {

    	// lay out the old parent first so the children's positions are known
    	int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    	int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

	    oldParent.measure(widthSpec, heightSpec);
	    oldParent.layout(0, 0, oldParent.getMeasuredWidth(), oldParent.getMeasuredHeight());
    	oldParent.getLayoutParams();


	    ArrayList<View> views = new ArrayList<View>();
	    ViewUtil.findViewsWithTag(oldParent, views, tag);


	    Rect tempRect = new Rect();
	    for (View view : views) {
		    AbsoluteLayout.LayoutParams lp = from(oldParent, view, tempRect, offset.left, offset.top, offset.right, offset.bottom);
		    ((ViewGroup) view.getParent()).removeView(view);
		    newParent.addView(view, lp);
	    }
    }

    /**
     * Only the page currently shown keeps smooth scrolling. Other HomeScrollView pages have it
     * disabled, and non-HomeScrollView children are untouched.
     */
    private void resetSmoothScroll() {
	    View current = mPagerSpecs.get(mPager.getCurrentItem()).mContent;
	    int N = mPager.getChildCount();
	    for (int i = 0; i < N; i++) {
		    View child = mPager.getChildAt(i);
		    if (child instanceof HomeScrollView) {

			   if (child == current) {
				   ((HomeScrollView) child).setSmoothScrollingEnabled(true);
			   } else {
				   ((HomeScrollView) child).setSmoothScrollingEnabled(false);
			   }
		    }

	    }
    }
    
    /**
     * 获取3D配置接口
     */
    private void get3DConfigInfo() {
        // ETag caching is off, so every call goes to the network. Failure, a null body or any
        // exception leaves isSupport3D false, and only support3d == 1 turns it on.
        final HttpRequestManager<Initial> httpRequestTask = new HttpRequestManager<Initial>();
        httpRequestTask.setUseEtagCache(false);
        HttpIntent httpIntent = new HttpIntent(URLContainer.getInitURL(getApplicationContext(), Utils.isCurrentAppHome(getApplicationContext())), "POST");
        httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<Initial>() {

            @Override
            public void onFailed(String errorType) {
                YoukuTVBaseApplication.isSupport3D = false;
            }

            @Override
            public void onSuccess(HttpRequestManager<Initial> result) {
                Initial initial;
                try {
                    initial = (Initial) httpRequestTask.getDataObject();
                    if (initial != null) {//如果状态值为1,表示开启，否则关闭
                        YoukuTVBaseApplication.isSupport3D = (initial.support3d == 1);
                    } else {//默认关闭
                        YoukuTVBaseApplication.isSupport3D = false;
                    }
                } catch (Exception e) {
                    YoukuTVBaseApplication.isSupport3D = false;
                    e.printStackTrace();
                }
            }
        }, Initial.class);
    }

    /**
     * Connectivity is checked on every click, so subclasses only implement onNormalClick for the
     * online case.
     */
    private static abstract class HomeCellOnClickListener implements View.OnClickListener {

        private BaseActivity baseActivity;

        public HomeCellOnClickListener(BaseActivity baseActivity) {
            this.baseActivity = baseActivity;
        }

        @Override
        public void onClick(View v) {
            if (!Util.hasInternet()) {
                onNoNetWorkClick();
            } else {
                onNormalClick(v);
            }
        }


        public void onNoNetWorkClick() {
            baseActivity.showNoNetworkCancelDialog();
        }

        public abstract void onNormalClick(View v);
    }

    private static class RefreshDataHandler extends YoukuHandler<HomeActivityWithViewPager> {


        public RefreshDataHandler(HomeActivityWithViewPager object) {
            super(object);
        }

        @Override
        public void handleYKMessage(HomeActivityWithViewPager object, Message msg) {
            // Message 0 refreshes the home data and then reschedules itself 30 minutes later
            // (1000*60*30 = 1,800,000 ms). The chain repeats until the pending message is removed.
            switch (msg.what) {
                case 0:
                    object.updateHomeData();
                    sendEmptyMessageDelayed(0, 1000 * 60 * 30);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 主页推荐应用电视的layout的View模型
     */
    class HomeRecommendApp extends HomeBasePage implements IViewPagerContentFactory {

        public HomeRecommendApp(Context context) {
            super(context);
        }

        public HomeRecommendApp(Context context, String title) {
            super(context, title);
        }

        @Override
        public void updateContentView() {
        }

        @Override
        public String getContentViewTitle() {
            return mTitle;
        }

        @Override
        public String getDefaultTitle() {
            return "应用";
        }

        @Override
        public int getContentViewTitleFlagResource() {
            return 0;
        }

        @Override
        protected View onCreateContentView() {
            View appLayout = new AppLayout(mContext);
	        // From API 11 the animator-based focus layout is used. Older versions keep the
	        // AbsoluteLayout.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		        appLayout = new AppAnimatorLayout(mContext);
	        }
            // Pressing up from the app page moves focus to the top navigator.
            appLayout.setNextFocusUpId(R.id.top_viewpager_navigator);
            appLayout.setNextFocusDownId(FocusUtil.VIEW_ID_MY_SELF);
            appLayout.setId(R.id.home_page_app);

            return appLayout;
        }
        
        /**
         * 处理推荐的应用为2的 RecommendAppsAdapter
         *
         */

        private class HomeRecommendAdapter extends RecommendAppsAdapter {


            /**
             * Two fixed tiles ("all apps" and "market") plus the recommendations. With 2
             * recommendations this is 4, so adapter position 4 maps to installed app 0.
             * recommendApps must be non-null here, which getAdapter ensures by filling it right
             * after construction.
             */
            private int getNonInstalledCount() {
                return 2 + recommendApps.size();
            }

            public HomeRecommendAdapter(Context context) {
                super(context);

            }

            /**
             * 保存初始化数据中的推荐应用
             */
            private List<RecommendApp.App> recommendApps;
            private static final int MAX_RECOMMEND_SIZE = 2;





            /**
             * Acts only on ACTION_PACKAGE_ADDED and drops the first recommendation whose package
             * was just installed. It returns immediately, so the index shift caused by remove does
             * not matter. Entries are unique, so one removal is enough.
             */
            public void refreshRecommendApps(String packName, String action) {

                if (action != null && action.equals(Intent.ACTION_PACKAGE_ADDED) && CollectionUtil.isNotEmpty(recommendApps)) {
                    for (int i = 0; i < recommendApps.size(); i++) {
                        RecommendApp.App rapp = recommendApps.get(i);
                        if (rapp.package_name.equals(packName)) {
                            recommendApps.remove(rapp);
                            return;
                        }
                    }
                }
            }

            /**
             * 将电视上没有装的应用加入推荐应用，最多 MAX_RECOMMEND_SIZE 个
             */
            public void fillUpRecommendedApp(String packName, String action) {

                if (recommendApps == null) {
                    recommendApps = new ArrayList<RecommendApp.App>();
                }

                RecommendApp apps = InitData.getInstance(null).mRecommendApp;
                for (int i = 0; i < apps.results.size(); i++) {
                    if (recommendApps.size() < MAX_RECOMMEND_SIZE) {
                        RecommendApp.App app = apps.results.get(i);

                        boolean duplicated = false;
                         if (CollectionUtil.isNotEmpty(recommendApps)) {
                           for (int j = 0; j < recommendApps.size(); j++) {
                               if (recommendApps.get(j).package_name.equals(app.package_name)) {
                                   duplicated = true;
                                   break;
                               }
                           }
                          }
                        if (duplicated) continue;

                        App tempComApp = AppsComponentService.getInstance().findApp(app.package_name);
                        if (tempComApp == null) {

	                    	recommendApps.add(app);
                        }
                    }
                }
            }


            @Override
            protected void onAllAppClicked() {
                Intent intent = new Intent(HomeActivityWithViewPager.this, AllAppsActivity.class);
                startActivity(intent);
            }

            @Override
            public int getCount() {
                // Layout order is: positions 0 and 1 fixed, then recommendations, then the
                // installed apps from the superclass.
                return super.getCount() + getNonInstalledCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Inflates a cell only when none is supplied. The rest of getView rebinds every
                // field so that reused cells show the new position.
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.layout_recommend_item, null);
                }

                TextView title = (TextView) convertView.findViewById(R.id.txt);
                ImageView img = (ImageView) convertView.findViewById(R.id.img);
                ImageView bg = (ImageView) convertView.findViewById(R.id.bg);

                if (position == 0) {
                    //所有应用
                    bg.setBackgroundResource(R.drawable.all_app);
                    title.setText("全部应用");
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onAllAppClicked();
                        }
                    });

                } else if (position == 1) {

                    //应用市场
                    bg.setBackgroundResource(R.drawable.app_market);
	                title.setText("应用市场");

	                convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Youku.callMarket(HomeActivityWithViewPager.this, "_home", null);
                        }
                    });
                } else if (position < getNonInstalledCount()) {

		            // Position 2 is recommendation 0. The bounds check covers the list shrinking
		            // between count and bind.
		            int recommendAppsIndex = position - 2;
		            if (recommendAppsIndex < recommendApps.size()) {
			            RecommendApp.App app = recommendApps.get(recommendAppsIndex);

			            Profile.getImageLoader().get(app.icon, ImageLoader.getImageListener(img, 0, 0));
			            title.setText(app.title);
			            bg.setBackgroundResource(R.drawable.app_bg_recommend);

			            convertView.setTag(app);

			            convertView.setOnClickListener(new View.OnClickListener() {

				            @Override
				            public void onClick(View v) {
					            RecommendApp.App app = (RecommendApp.App) v.getTag();
					            Youku.callMarket(HomeActivityWithViewPager.this, "_detail", app.package_name);


				            }
			            });
		            }
	            } else {


                    // Installed apps follow the fixed tiles and recommendations, so their index is
                    // offset by that count.
                    App app = getItem(position - getNonInstalledCount());
                    title.setText(app.getName());
                    if (app.isTop()) {
						title.setTextColor(0xffffffff);

                    } else {
						title.setTextColor(0xFFD0D0D0);
                    }

                    HomeActivityWithViewPager.this.getResources().getDrawable(R.drawable.transparent_background);

	                if (!HomeRecommendApp.this.mShouldLoadNetWorkImage) {
	                }
	                Drawable d = app.getIcon();

	                // Only BitmapDrawable icons are downsampled. They are re-encoded as PNG and
	                // decoded with inSampleSize toward the recommend icon dimensions. Other
	                // drawable types are shown as they are.
	                if (d instanceof BitmapDrawable) {

		                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
		                int width = bitmap.getWidth();
		                int height = bitmap.getHeight();
		                ByteArrayOutputStream baos = new ByteArrayOutputStream();
		                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		                BitmapFactory.Options options = new BitmapFactory.Options();
		                int requestWidth = HomeActivityWithViewPager.this.getResources().getDimensionPixelOffset(R.dimen.home_recommend_app_icon_wight);
		                int requestHeight = HomeActivityWithViewPager.this.getResources().getDimensionPixelOffset(R.dimen.home_recommend_app_icon_height);
		                options.inSampleSize = calculateInSampleSize(requestWidth, requestHeight, width, height);
		                bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size(), options);
		                d = new BitmapDrawable(bitmap);
	                }
                    img.setImageDrawable(d);
                    convertView.setTag(app);
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            App app = (App) v.getTag();
                            AppsComponentService.getInstance().openApp(app, getContext());
                        }
                    });


                    bg.setBackgroundResource(R.drawable.app_bg_normal);
                    bg.setImageResource(R.drawable.app_bg_normal);
                }
                return convertView;
            }


		    //Calculate the sample size needed to decode the image close to the target size
            public int calculateInSampleSize(int reqWidth, int reqHeight, int realWidth, int realHeight) {

                int inSampleSize = 1;
                if (realHeight > reqHeight || realWidth > reqWidth) {

                    final int halfHeight = realHeight / 2;
                    final int halfWidth = realWidth / 2;

                    // Largest power of two that keeps both halved dimensions above the requested size
                    while ((halfHeight / inSampleSize) > reqHeight
                            && (halfWidth / inSampleSize) > reqWidth) {
                        inSampleSize *= 2;
                    }
                }

                return inSampleSize;
            }

        }


        private class AppLayout extends AbsoluteLayout implements IAppExcutorObserver, IAdapterContainer {

            private HomeRecommendAdapter mAppsAdapter;
            private ViewGroup mAppContainer;

            /**
             * The observer is registered only while attached and removed on detach, so app change
             * notifications reach only a layout that is in a window.
             */
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                AppsComponentService.getInstance().registerObserver(this);
            }

            @Override
            protected void onDetachedFromWindow() {
                super.onDetachedFromWindow();
                AppsComponentService.getInstance().removeObserver(this);
            }


            private void init() {
                HomeRecommendApp.this.generatePageContent(this, R.layout.layout_recommend_grid, HomeRecommendApp.this.mOffsetX, HomeRecommendApp.this.mOffsetY, false);
                mAppContainer = (ViewGroup) findViewById(R.id.content);
            }

            public AppLayout(Context context) {
                super(context);
                init();
            }

            /**
             * Lazily created, and the first creation fills the recommendations so that
             * recommendApps is non-null before getCount or getView runs.
             */
            @Override
            public HomeRecommendAdapter getAdapter() {
                if (mAppsAdapter == null) {
                    mAppsAdapter = new HomeRecommendAdapter(getContext());
                    mAppsAdapter.fillUpRecommendedApp(null, null);
                }

                return mAppsAdapter;
            }


            @Override
            public void notifyAppChanged(List<App> apps, String packName, String action) {
	           //update app reload layout


	            HomeRecommendAdapter adapter = getAdapter();
                adapter.refreshRecommendApps(packName, action);
                adapter.fillUpRecommendedApp(packName, action);
                adapter.refresh(apps, packName);


	            // Rebinds the existing grid cells in place as convertViews. Cells past getCount
	            // are hidden, and items beyond the number of cells are not shown.
	            for (int i = 0; i < mAppContainer.getChildCount(); i++) {
		            View appView = mAppContainer.getChildAt(i);
		            if (i < adapter.getCount()) {
                       appView.setVisibility(View.VISIBLE);
                       adapter.getView(i, appView, null);
		            } else {
			           appView.setVisibility(View.GONE);
		            }
	            }
            }


        }

	    private class AppAnimatorLayout extends TvAnimatorFocusLayout implements IAppExcutorObserver, IAdapterContainer {

		    private HomeRecommendAdapter mAppsAdapter;
		    private ViewGroup mAppContainer;

		    @Override
		    protected void onAttachedToWindow() {
			    super.onAttachedToWindow();
			    AppsComponentService.getInstance().registerObserver(this);
		    }

		    @Override
		    protected void onDetachedFromWindow() {
			    super.onDetachedFromWindow();
			    AppsComponentService.getInstance().removeObserver(this);
		    }


		    private void init() {
			    HomeRecommendApp.this.generatePageContent(this, R.layout.layout_recommend_grid, HomeRecommendApp.this.mOffsetX, HomeRecommendApp.this.mOffsetY, false);
			    mAppContainer = (ViewGroup) findViewById(R.id.content);
		    }

		    public AppAnimatorLayout(Context context) {
			    super(context);
			    init();
		    }

		    @Override
		    public HomeRecommendAdapter getAdapter() {
			    if (mAppsAdapter == null) {
				    mAppsAdapter = new HomeRecommendAdapter(getContext());
				    mAppsAdapter.fillUpRecommendedApp(null, null);
			    }

			    return mAppsAdapter;
		    }


		    @Override
		    public void notifyAppChanged(List<App> apps, String packName, String action) {
			    //update app reload layout

			    HomeRecommendAdapter adapter = getAdapter();
			    adapter.refreshRecommendApps(packName, action);
			    adapter.fillUpRecommendedApp(packName, action);
			    adapter.refresh(apps, packName);


			    // Same rebinding as in AppLayout: existing cells are reused, and surplus cells are
			    // hidden.
			    for (int i = 0; i < mAppContainer.getChildCount(); i++) {
				    View appView = mAppContainer.getChildAt(i);
				    if (i < adapter.getCount()) {
					    appView.setVisibility(View.VISIBLE);
					    adapter.getView(i, appView, null);
				    } else {
					    appView.setVisibility(View.GONE);
				    }
			    }
		    }


	    }
    }

}

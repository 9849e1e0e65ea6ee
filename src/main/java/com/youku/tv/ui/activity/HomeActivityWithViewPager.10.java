package com.youku.tv.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.youku.lib.InitData;
import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.focuslayer.TvAnimationFocusLayout;
import com.youku.lib.focuslayer.TvAnimatorFocusLayout;
import com.youku.lib.http.URLContainer;
import com.youku.lib.support.v4.widget.ViewPager;
import com.youku.lib.util.ViewUtil;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.vo.BigData;
import com.youku.lib.vo.RecommendApp;
import com.youku.lib.vo.TopEntity;
import com.youku.logger.utils.Logger;
import com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.util.YoukuMSGlobalUtil;
import com.youku.tv.widget.HorizontalScrollView_Donut;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HomeActivityWithViewPager extends BaseActivity {

    private static final String TAG = HomeActivityWithViewPager.class.getSimpleName();

    private ViewPager mPager;
    private KeyEvent mLastDownKeyEvevnt;

    public enum RestoreFocusPolicy {
        NONE(1, "none"), BY_ID(2, "restore by view id"), BY_TAG(3, "restore by save view tag");
        private final int mPolicy;
        private final String mDesc;

        private RestoreFocusPolicy(int policy, String desc) {
            this.mPolicy = policy;
            this.mDesc = desc;
        }

        @Override
        public String toString() {
            // e.g. BY_ID prints "2 :restore by view id".
            return mPolicy + " :" + mDesc;
        }
    }

    class Adapter extends PagerAdapter {
        private Context mContext;
        private List<HomeBasePage> mPages;
        private View mCurrentView;

        public Adapter(Context context, List<HomeBasePage> pages) {
            mContext = context;
            mPages = pages;
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup arg0, int position) {
            final int count = getCount();
            final HomeBasePage page = mPages.get(position);
            final View content = page.createContentView();
            // destroyItem and updateContentView read these tags back. Every page view must carry
            // R.id.tag_home_base_page.
            content.setTag(R.id.tag_home_base_page, page);
            content.setTag(R.id.home_page_position, position);
            arg0.addView(content);
            // Only the outer edges are redirected, so left and right still move between inner
            // pages. A single page gets both edges.
            if (position == 0) {
                content.setNextFocusLeftId(FocusUtil.VIEW_ID_MY_SELF);
            }
            if (position == count - 1) {
                content.setNextFocusRightId(FocusUtil.VIEW_ID_MY_SELF);
            }
            Logger.d(TAG, "instantiateItem. position: " + position + " content: " + content);
            return content;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Kept for HomeViewPager.dispatchKeyEvent, which reads the current page from this
            // view's tag.
            mCurrentView = (View) object;
            super.setPrimaryItem(container, position, object);
        }

        public View getPrimaryItem() {
            return mCurrentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view and drops the page's reference to it. A later instantiateItem
            // builds new content through createContentView.
            final View content = (View) object;
            container.removeView(content);
            final HomeBasePage page = (HomeBasePage) content.getTag(R.id.tag_home_base_page);
            // 主动释放资源
            page.mContent = null;
        }

        public void updateRecommendPageData() {
            // findViewById only finds pages the pager currently holds. Pages not yet instantiated
            // are skipped.
            final View content = mPager.findViewById(R.id.home_page_recommend);
            if (content != null)
                updateContentView(content);
        }

        public void updateChannelPageData() {
            final View content = mPager.findViewById(R.id.home_page_channel);
            if (content != null)
                updateContentView(content);
        }

        public void updateTopPageData() {
            final View content = mPager.findViewById(R.id.home_page_top);
            if (content != null)
                updateContentView(content);
        }

        public void updateUserCenterPageData() {
            final View content = mPager.findViewById(R.id.home_page_usercenter);
            if (content != null)
                updateContentView(content);
        }

        public void updateNavigatorItem() {
            // Refreshes the recommend page, the same lookup as updateRecommendPageData.
            final View content = mPager.findViewById(R.id.home_page_recommend);
            if (content != null)
                updateContentView(content);
        }

        public void updateSpecificChannelPageData() {
            // More than one page can match this tag id, so every match is collected and updated,
            // not just the first one found.
            final ArrayList<View> allAffectedPages = new ArrayList<View>();
            ViewUtil.findViewsWithTagId(mPager, allAffectedPages, R.id.home_page_specific_channel);
            for (View content : allAffectedPages) {
                if (content != null) {
                    updateContentView(content);
                }
            }
        }

        public void updateAppData() {
            InitData initData = InitData.getInstance(null);
            RecommendApp app = initData.mRecommendApp;
            Logger.w(TAG, "TODO need updateAppData");
            Logger.w(TAG, "app: " + app);
            // TODO need updateAppData.
        }

        void updateContentView(View content) {
            // The view must carry R.id.tag_home_base_page, set in instantiateItem, or page is
            // null.
            final HomeBasePage page = (HomeBasePage) content.getTag(R.id.tag_home_base_page);
            page.updateContentView();
        }
    }

    public static class HomeItemContainer extends RelativeLayout {

        private static final String TAG = HomeItemContainer.class.getSimpleName();

        public HomeItemContainer(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        /**
         * Only this constructor sets up the rects, drawable and paint, and turns off willNotDraw
         * so onDraw gets called. The other constructors leave these fields null. onDraw reaches
         * them only when mDrawShadow is set.
         */
        public HomeItemContainer(Context context, AttributeSet attrs) {
            super(context, attrs);
            setWillNotDraw(false);
            mTmpRect = new Rect();
            mBound = new Rect();
            mDrawable = getResources().getDrawable(R.drawable.poster_shadow_4);
            mPaint = new Paint();
            mPaint.setColor(Color.RED);
            setChildrenDrawingOrderEnabled(true);
        }

        public HomeItemContainer(Context context) {
            super(context);
        }

        private static final int SHADOW_OFFSET = 39;
        private Rect mTmpRect;
        private Rect mBound;
        private Drawable mDrawable;
        private boolean mDrawShadow;
        private Paint mPaint;

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // && binds tighter than ||, so a TvAnimationFocusLayout parent qualifies on any SDK.
            // The result is overwritten just below, so mDrawShadow is always false after attach.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getParent() instanceof TvAnimatorFocusLayout
                    || getParent() instanceof TvAnimationFocusLayout) {
                mDrawShadow = true;
            }
            // 阴影绘制当前始终关闭
            mDrawShadow = false;
        }

        @SuppressLint("NewApi")
        @Override
        public void buildLayer() {
            // Exceptions from building the hardware layer are logged, not rethrown.
            try {
                super.buildLayer();
            } catch (Exception e) {
                Logger.w(TAG, e);
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
        }

        @SuppressLint("NewApi")
        @Override
        protected void onDraw(Canvas canvas) {
            // 若未获得焦点，则不绘制
            final boolean hasFocus = hasFocus();
            // Returning here skips this container's own background and content. Children are still
            // drawn by dispatchDraw.
            if (!hasFocus) {
                return; // 不绘制
            }
            if (mDrawShadow && hasFocus) { // 此处：由于父容器的绘制顺序，
                                           // 有焦点的子view覆盖了所有其它的子view
                super.getDrawingRect(mTmpRect);
                // Grows the shadow 39 px on each side, e.g. a 200x100 drawing rect becomes
                // 278x178.
                mBound.set(mTmpRect.left - SHADOW_OFFSET, mTmpRect.top - SHADOW_OFFSET, mTmpRect.right + SHADOW_OFFSET,
                        mTmpRect.bottom + SHADOW_OFFSET);
                mDrawable.setBounds(mBound);
                mDrawable.draw(canvas);
            }
            super.onDraw(canvas);// 绘制原始内容
        }

        @Override
        public Bitmap getDrawingCache() {
            return super.getDrawingCache();
        }

        @Override
        public void buildDrawingCache(boolean autoScale) {
            super.buildDrawingCache(autoScale);
        }

        @Override
        public void getDrawingRect(Rect outRect) {
            super.getDrawingRect(outRect);
        }

        @Override
        protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
            getTag(R.id.home_top_bar);
        }

        @Override
        public String toString() {
            String txt = null;
            // Falls back to the default text when there is no R.id.text child, or when that child
            // is not a TextView.
            try {
                txt = ((TextView) findViewById(R.id.text)).getText().toString();
            } catch (Exception e) {
                txt = super.toString();
            }
            return txt;
        }

        private static final boolean DEBUG_HW = false;

    }

    public static class HomeNavigatorLayout extends LinearLayout {

        public HomeNavigatorLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            setOrientation(LinearLayout.HORIZONTAL);
        }

        /**
         * Same reordering as HomeViewPager: the focused child is drawn last so it sits on top,
         * e.g. 4 children with focus at 1 draw as 0,2,3,1.
         */
        @Override
        protected int getChildDrawingOrder(int childCount, int index) {
            final View focused = getFocusedChild();
            final int indexOfChild = indexOfChild(focused);
            final int count = getChildCount();
            int alternativeIndex = index;
            if (indexOfChild >= 0) {
                if (index == count - 1) {
                    alternativeIndex = indexOfChild;
                } else if (index < indexOfChild) {
                    alternativeIndex = index;
                } else {
                    alternativeIndex = index + 1;
                }
            }
            return alternativeIndex;
        }
    }

    /** 横向滚动条，提供屏幕外图片的回收功能 */
    public static class HomeScrollView extends HorizontalScrollView_Donut {

        private static final String TAG = HomeScrollView.class.getSimpleName();
        private Rect mTempRect;
        private static final int RECYCLE_DELTA = 300;

        public HomeScrollView(Context context) {
            super(context);
            setSmoothScrollingEnabled(true);
            mTempRect = new Rect();
            mRecycler = new Runnable() {

                @Override
                public void run() {
                    recycleBitmap();
                }
            };
        }

        protected void recycleBitmap() {
            final ArrayList<View> itemHolders = new ArrayList<View>();
            ViewUtil.findViewsWithTag(this, itemHolders, "item_holder");
            // Each "item_holder" must contain an ImageView with id R.id.img. Off-screen items get
            // a transparent image and a blank tag_url. On-screen items reload from
            // tag_url4recycle, which recycling leaves intact.
            for (View item : itemHolders) {
                final ImageView imgView = (ImageView) item.findViewById(R.id.img);
                boolean within = isWithinDeltaOfScreen(item, RECYCLE_DELTA);
                if (!within) {
                    Logger.d(TAG, "recycle bitmap. view: " + imgView);
                    imgView.setImageResource(R.drawable.transparent_background);
                    imgView.setTag(R.id.tag_url, "");
                } else {
                    Logger.d(TAG, "re-load bitmap. view: " + imgView);
                    loadImageSmartly(imgView, R.id.tag_url, (String) imgView.getTag(R.id.tag_url4recycle), 0, 0, false);
                }
            }
        }

        protected void scheduleRecycleBitmapIfnecessary() {
        }

        private static final long RECYCLE_DELAY = 200;
        private Runnable mRecycler;

        /**
         * True only if the whole child lies inside the visible range widened by delta on both
         * sides. With scrollX 1000, width 1280 and delta 300, left must be >= 700 and right <=
         * 2580. A child wider than width + 2*delta is never within.
         */
        protected boolean isWithinDeltaOfScreen(View descendant, int delta) {
            descendant.getDrawingRect(mTempRect);
            offsetDescendantRectToMyCoords(descendant, mTempRect);

            boolean within = mTempRect.left + delta >= getScrollX() && mTempRect.right - delta <= getScrollX()
                    + getWidth();
            return within;
        }

        @Override
        public boolean isHorizontalScrollBarEnabled() {
            return false;
        }

        @Override
        public int getMaxScrollAmount() {
            // Caps one arrow or page scroll at 500 px.
            final int maximumScrollAmount = (int) (500);
            return maximumScrollAmount;
        }

        @Override
        public int getHorizontalFadingEdgeLength() {
            return (int) (200);
        }
    }

    /**
     * Tracks focus changes inside the pages and remembers the focus state of the current page.
     */
    class FocusHistoryTracker implements View.OnFocusChangeListener {

        /**
         * Weak references keep the tracker from holding views of pages the adapter has already
         * removed.
         */
        private WeakReference<View> mOldFocusRef;
        private WeakReference<View> mNewFocusRef;
        private boolean mSessionEnd;

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                mNewFocusRef = new WeakReference<View>(v);
            } else {
                mOldFocusRef = new WeakReference<View>(v);
            }
            if (hasFocus) {
                resetSmoothScroll(); // 获得焦点的控件立刻生效
            }
            // The first focus gain after endSession re-runs page selection for the current item
            // and records no focus state. Only the gains after that are remembered.
            if (hasFocus && mSessionEnd) { // 有新的会话开始
                performPageSelected(mPager.getCurrentItem());
                mSessionEnd = false; // 会话开始
            } else if (hasFocus) {
                View oldFocusView = null;
                if (mOldFocusRef != null)
                    oldFocusView = mOldFocusRef.get();
                View newFocusView = null;
                if (mNewFocusRef != null)
                    newFocusView = mNewFocusRef.get();
                if (oldFocusView != null && newFocusView != null) {
                    // Focus state is remembered only when old and new views share a parent. A NONE
                    // policy records nothing.
                    if (oldFocusView.getParent().equals(newFocusView.getParent())) {
                        final HomeBasePage currentPage = (HomeBasePage) HomeViewPager.currentItem2child(mPager).getTag(
                                R.id.tag_home_base_page);
                        final RestoreFocusPolicy policy = currentPage.getRestoreFocusPolicy();
                        if (policy == RestoreFocusPolicy.BY_ID) {
                            FocusUtil.remmberFocusStateById(oldFocusView, newFocusView, mLastDownKeyEvevnt, true);
                        } else if (policy == RestoreFocusPolicy.BY_TAG) {
                            FocusUtil.remmberFocusState(oldFocusView, newFocusView, mLastDownKeyEvevnt,
                                    true);
                        }
                    }
                }
            }
        }

        /**
         * Clears both references, so the next gain cannot be paired with a view from before the
         * session ended.
         */
        public void endSession() {
            Logger.d(TAG, "focus Session stop.");
            mOldFocusRef = null;
            mNewFocusRef = null;
            mSessionEnd = true;
        }
    }

    public static class HomeViewPager extends ViewPager {

        private static final String TAG = HomeViewPager.class.getSimpleName();

        public HomeViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public HomeViewPager(Context context) {
            super(context);
            init();
        }

        private void init() {
            setNextFocusLeftId(FocusUtil.VIEW_ID_MY_SELF);
            setNextFocusRightId(FocusUtil.VIEW_ID_MY_SELF);
            setNextFocusDownId(FocusUtil.VIEW_ID_MY_SELF);
            setChildrenDrawingOrderEnabled(true);
        }

        /**
         * Check whether all focusable views in other pages are to be added to
         * the focusables. If this method returns false, only views in the current
         * page of this ViewPager are to be added to the focusables.
         * 
         * @return true if all {@link View#getFocusables(int)} are findable.
         */
        @Override
        public boolean addAllFocusableViewInOtherPage() {
            return mAddAllFocusableView;
        }

        private boolean mAddAllFocusableView;

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            boolean handled = false;
            // The flag is true only while a key event is being dispatched, so focus search during
            // that key can reach views in other pages. Outside of dispatch, only the current page
            // is searched.
            mAddAllFocusableView = true;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Needs the adapter to be Adapter and setPrimaryItem to have run already, because
                // the page is read from the primary item's tag.
                final HomeBasePage page = (HomeBasePage) ((Adapter) getAdapter()).getPrimaryItem().getTag(
                        R.id.tag_home_base_page);
                Logger.d(TAG, "dispatchKeyEvent-HomeBasePage:" + page);
                final RestoreFocusPolicy policy = page.getRestoreFocusPolicy();
                // 当为内聚式焦点
                if (policy == RestoreFocusPolicy.BY_TAG) {
                    handled = FocusUtil.handleFocusKeyEventIntraFocusColleagueByTag(event,
                            this);
                }
            }
            handled = handled || super.dispatchKeyEvent(event);

            mAddAllFocusableView = false;
            return handled;
        }

        /**
         * Draws the focused page last so it lies above its neighbours. The other children keep
         * their order and shift down one slot after the focused one. With 4 children and the
         * focused one at index 1, draw steps 0,1,2,3 map to children 0,2,3,1. With no focused
         * child, indexOfChild returns -1 and the order is unchanged.
         */
        @Override
        protected int getChildDrawingOrder(int childCount, int index) {
            final View focused = getFocusedChild();
            final int indexOfChild = indexOfChild(focused);
            final int count = getChildCount();
            int alternativeIndex = index;
            if (indexOfChild >= 0) {
                if (index == count - 1) {
                    alternativeIndex = indexOfChild;
                } else if (index < indexOfChild) {
                    alternativeIndex = index;
                } else {
                    alternativeIndex = index + 1;
                }
            }
            return alternativeIndex;
        }

        /** 当前页在ViewPager中的子view索引 */
        public static int currentItem2childIndex(ViewPager pager) {
            // Assumes the pager keeps at most offscreenPageLimit pages before the current one as
            // children, in page order. With a limit of 1, item 0 is child 0 and item 3 is child 1.
            // The result is only right while the children stay in page order.
            final int currentItem = pager.getCurrentItem();
            final int offscreenPageLimit = pager.getOffscreenPageLimit();
            int childIndex = -1;
            if (currentItem < offscreenPageLimit) {
                childIndex = currentItem;
            } else {
                childIndex = offscreenPageLimit;
            }
            Logger.d(TAG, "currentItem2childIndex. currentItem: " + currentItem + " offScreenLimit: " + offscreenPageLimit
                    + " childIndex: " + childIndex);
            return childIndex;
        }

        public static View currentItem2child(ViewPager pager) {
            int childIndex = currentItem2childIndex(pager);
            return pager.getChildAt(childIndex);
        }

    }

    // 上报数据
    public static class BigDataStatHandler extends Handler {

        private static final String TAG = BigDataStatHandler.class.getSimpleName();
        private BigData mData;

        /**
         * The no-looper Handler constructor binds to the constructing thread's Looper, so this
         * must be built on a looper thread.
         */
        public BigDataStatHandler(BigData data) {
            mData = data;
        }

        /**
         * Restarts the 3000 ms exposure timer and marks it unsent. If onUiHide runs first, no
         * exposure is reported for this showing.
         */
        public void onUiShow() {
            mSent = false;
            removeMessages(0);
            sendEmptyMessageDelayed(0, MSG_DELAY);
        }

        public void onUiHide() {
            removeMessages(0);
        }

        /**
         * If the click comes before the timer fires, the exposure is sent first so the show log
         * comes before the click log. The pending message is cancelled so the exposure is not sent
         * twice.
         */
        public void onClick(BigData.Data item) {
            if (!mSent) { // 曝光尚未上报时，先整体上报
                removeMessages(0);
                sendStat();
            }
            // 马上上报click
            sendClickLog(item);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            sendStat();
        }

        public static final int MSG_DELAY = 3000;
        private boolean mSent;

        private void sendClickLog(BigData.Data das) {
            final HttpRequestManager httpTask = new HttpRequestManager();
            httpTask.setUseEtagCache(false);
            final String url = getClickLog(das);
            final HttpIntent httpIntent = new HttpIntent(url);
            // 不需要处理回调
            httpTask.request(httpIntent, null);
            final Calendar calendar = Calendar.getInstance(Locale.getDefault());
            Logger.d(TAG, "click:" + calendar.getTime().toString());
        }

        private void sendStat() {
            mSent = true;
            final HttpRequestManager httpTask = new HttpRequestManager();
            httpTask.setUseEtagCache(false);
            final String url = getShowLog(mData.results);
            final HttpIntent httpIntent = new HttpIntent(url);
            // 不需要处理回调
            httpTask.request(httpIntent, null);
            final Calendar calendar = Calendar.getInstance(Locale.getDefault());
            Logger.d(TAG, "show:" + calendar.getTime().toString());
        }

        // 一次曝光包括多个视频的曝光结果（showlist中有多个结果），按照顺序存放到对应到各个字段。
        // showlist=曝光视频1id_视频1type_视频1dma_视频1algInfo,曝光视频2id_视频2type_视频2dma_视频2algInfo ...
        private String getShowLog(List<BigData.Data> das) {
            final StringBuilder sb = new StringBuilder();
            sb.append("http://log.example/tvshow?").append(getGuidPid());
            sb.append("&cost=0&sct=0&sid=0&vid=0&ord=0");
            sb.append("&uid=").append(getShowLogUid());
            // Request-level fields come from the first item only. Each item adds
            // id_type_dma_algInfo, joined by commas, e.g. "11_1_a_x,22_2_b_y". With null or empty
            // data, no req_id or showlist parameters are added.
            if (das != null && das.size() > 0) {
                final BigData.Data d = das.get(0);
                sb.append("&req_id=").append(d.req_id).append("&apptype=").append(d.apt).append("&pg=").append(d.pg)
                        .append("&module=").append(d.module);
                // 展示列表
                sb.append("&showlist=");
                for (int i = 0; i < das.size(); i++) {
                    final BigData.Data video = das.get(i);
                    sb.append(video.id).append("_").append(video.type).append("_").append(video.dma).append("_")
                            .append(video.algInfo);
                    if (i < das.size() - 1) {
                        sb.append(",");
                    }
                }
            }
            Logger.d(TAG, "show=" + sb.toString());
            return sb.toString();
        }

        // 点击统计：用户每点击一次即上报一条tvclick
        private String getClickLog(BigData.Data das) {
            final StringBuilder sb = new StringBuilder();
            sb.append("http://log.example/tvclick?").append(getGuidPid())
                    .append("&dsid=").append(das.id).append("&algInfo=").append(das.algInfo).append("&abver=")
                    .append(das.abver).append("&dma=").append(das.dma).append("&req_id=").append(das.req_id)
                    .append("&apptype=").append(das.apt).append("&page=").append(das.pg).append("&module=")
                    .append(das.module).append("&pos=").append(das.pos)
                    .append("&dct=").append(das.dct).append("&sct=0&ord=0");
            sb.append("&sid=0&vid=0&dvid=0");
            sb.append("&uid=").append(getShowLogUid());
            Logger.d(TAG, "click=" + sb.toString());
            return sb.toString();
        }

        private String getShowLogUid() {
            // Reports "0" when no user is logged in.
            String uid = "0";
            if (Youku.isLogined) {
                uid = YoukuUtil.getUIDNumber(Youku.UID);
            }
            return uid;
        }

        private String getGuidPid() {
            final StringBuilder sb = new StringBuilder();
            sb.append("&guid=").append(URLContainer.GUID).append("&pid=").append(Youku.getStr(R.string.das_pid));
            return sb.toString();
        }
    }

    private IRemoteMultiScreenService remoteMultiScreenService;

    private class MultiScreenCoreServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            remoteMultiScreenService = IRemoteMultiScreenService.Stub.asInterface(service);
            try {
                remoteMultiScreenService.registerGlobalCallback(globalModel);
                InitData initData = InitData.getInstance(HomeActivityWithViewPager.this.getApplication());
                List<TopEntity.Channel> channelList = initData.mTop.results.channel;
                remoteMultiScreenService.initVideoChannelInfo(YoukuMSGlobalUtil.channelsToJson(channelList));
                remoteMultiScreenService.initAppInfo(YoukuMSGlobalUtil.genAppInfo(HomeActivityWithViewPager.this.getApplicationContext()));
            } catch (RemoteException e) {
                Logger.e(TAG, e);
            } catch (Exception e) {
                Logger.w(TAG, e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                // The field is cleared even if unregistering fails with a RemoteException.
                remoteMultiScreenService.unregisterGlobalCallback(globalModel);
            } catch (RemoteException e) {
                Logger.e(TAG, e);
            }
            remoteMultiScreenService = null;
        }
    }

}

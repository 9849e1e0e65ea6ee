package com.youku.tv.ui.activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.youku.launcher.player.RotateAndLiveActivity;
import com.youku.lib.InitData;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.focuslayer.TvAnimatorFocusLayout;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.ui.ViewBlockHelper;
import com.youku.lib.util.ViewUtil;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.vo.BigData;
import com.youku.lib.vo.Recommend20Entity;
import com.youku.lib.widget.LoginDialog;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.util.YoukuMSGlobalUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeActivityWithViewPager extends BaseActivity {

    private static final String TAG = HomeActivityWithViewPager.class.getSimpleName();

    private FocusHistoryTracker mFocusHistoryTracker;

    private ArrayList<HomeBasePage> mPagerSpecs;

    private int mLastClickId;

    private LoginDialog mLoginDialog;

    private int curentPosition = 0;

    private boolean channelListUpdated = false;

    public enum RestoreFocusPolicy {
        NONE(1, "none"), BY_ID(2, "restore by view id"), BY_TAG(3,
                "restore by save view tag");

        private final int mPolicy;
        private final String mDesc;

        RestoreFocusPolicy(int policy, String desc) {
            this.mPolicy = policy;
            this.mDesc = desc;
        }

        @Override
        public String toString() {
            // For example, BY_ID prints as "2 :restore by view id".
            return mPolicy + " :" + mDesc;
        }
    }

    interface IViewPagerContentFactory {
        View createContentView();
        void updateContentView();
        int getContentViewTitleFlagResource();
        String getContentViewTitle();
    }

    abstract class HomeBasePage implements IViewPagerContentFactory {
        private boolean mHasLoadImage, mHasUnloadImage;
        protected View mContent;
        private static final boolean SHRINK_VIEW_HIERARCHY = true;
        private final boolean SHOW_VIEWID = false;
        protected final int OFFSET_HOME_X = R.dimen.px136;
        protected final int OFFSET_HOME_Y = R.dimen.px98;
        protected Context mContext;
        protected String mTitle;
        private int mPosition;
        private Rect mTmp;
        protected final int mOffsetX, mOffsetY;
        protected boolean mShouldLoadNetWorkImage;
        protected boolean mFirstUpdate;

        public HomeBasePage(Context context) {
            mContext = context;
            mTmp = new Rect();
            mOffsetX = (int) mContext.getResources().getDimension(
                    OFFSET_HOME_X);
            mOffsetY = (int) mContext.getResources().getDimension(
                    OFFSET_HOME_Y);
            mShouldLoadNetWorkImage = true;
            // This runs during construction, so an override of getDefaultTitle cannot rely on
            // fields a subclass sets in its own constructor.
            mTitle = getDefaultTitle();
        }

        public HomeBasePage(Context context, String title) {
            this(context);
            // A null or empty title falls back to the default title.
            if (!TextUtils.isEmpty(title)) {
                mTitle = title;
            } else {
                mTitle = getDefaultTitle();
            }
        }

        public String getDefaultTitle() {
            return "";
        }

        /**
         * The first updateContentView runs with mFirstUpdate true, so initHomeBlock registers
         * focus-change listeners only once. Later updates, such as those from doNetWorkImage,
         * rebuild content without adding listeners again.
         */
        final public View createContentView() {
            mContent = onCreateContentView();
            mFirstUpdate = true;
            updateContentView();
            mFirstUpdate = false;
            // Pressing up from any page content moves focus to the top navigator.
            mContent.setNextFocusUpId(R.id.top_viewpager_navigator);
            mContent.setTag(FocusUtil.VIEW_ID_MARK_FOCUS_COLLEAGUE, 1);
            return mContent;
        }

        public <Data> void initHomeBlock(View item, boolean homeBlock,
                Data data, ViewBlockHelper.HomeBlockLayoutWorker<Data> worker) {
            ViewBlockHelper.initHomeBlock(item, homeBlock, data, worker);
            if (mFirstUpdate) {
                ViewBlockHelper.initHomeBlockFocusChangeListener(item,
                        homeBlock);
            }
        }

        protected abstract View onCreateContentView();

        public void performPageSelected(int position) {

            // The page position comes from a tag stored on the content view, so that tag must be
            // set before the first selection. A missing tag fails when it is unboxed.
            mPosition = (Integer) mContent.getTag(R.id.home_page_position);

            // Pages within 20 of the selected one keep their network images, and farther pages
            // release them. For example, with page 3 selected, page 23 loads and page 24 unloads.
            if (Math.abs(mPosition - position) <= 20) {
                loadNetWorkImage();
            } else {
                unLoadNetWorkImage();
            }

        }

        RestoreFocusPolicy getRestoreFocusPolicy() {
            return RestoreFocusPolicy.BY_TAG;
        }

        /**
         * The two flags make each load or unload run only once per change, so repeated selections
         * do not rebuild the page. Both start false, so the first call of either method always
         * runs.
         */
        void loadNetWorkImage() {
            if (!mHasLoadImage) {
                doNetWorkImage(true);
                mHasLoadImage = true;
                mHasUnloadImage = false;
            }
        }

        void unLoadNetWorkImage() {
            if (!mHasUnloadImage) {
                doNetWorkImage(false);
                mHasUnloadImage = true;
                mHasLoadImage = false;
            }
        }

        /**
         * The flag must be set before updateContentView, because loadImage reads it to choose
         * between fetching the url and showing the transparent placeholder.
         */
        void doNetWorkImage(boolean enable) {
            mShouldLoadNetWorkImage = enable;
            updateContentView();
        }

        private void onUserCenterClick(View v) {
            String whichUi = "";
            switch (mLastClickId) {
            case R.id.user_center_nav_login:
                whichUi = "登录";
                break;
            case R.id.user_center_nav_my_favour:
                whichUi = "我的收藏";
                break;
            case R.id.user_center_nav_watch_history:
                whichUi = "观看记录";
                break;
            case R.id.user_center_nav_my_subscribe:
                whichUi = "我的订阅";
                break;
            case R.id.user_center_nav_my_recommend:
                whichUi = "为我推荐";
                break;
            case R.id.user_center_nav_my_upload:
                whichUi = "我的上传";
                break;

            default:
                break;
            }
            Youku.umengStat(HomeActivityWithViewPager.this, "USER_CENTER_CLICK",
                    whichUi);
            mLastClickId = v.getId();
            // The cases fall through on purpose. Login while logged in opens the member detail
            // page. Login while logged out falls into the next check and shows the login dialog.
            // Subscribe and upload show the dialog when logged out, and otherwise fall through to
            // performUserCenterClick. Favour, recommend and navigator_2 always reach
            // performUserCenterClick.
            switch (mLastClickId) {
            case R.id.user_center_nav_login:
                if (Youku.isLogined) {
                    Intent intent = new Intent(HomeActivityWithViewPager.this, MemberDetailActivity.class);
                    intent.putExtra("UserInfo", InitData.getInstance(HomeActivityWithViewPager.this.getApplication()).mUserInfor);
                    startActivityWithPageRef(intent);
                    break;
                }
            case R.id.user_center_nav_my_subscribe:
            case R.id.user_center_nav_my_upload:
                if (!Youku.isLogined) {
                    mLoginDialog.show();
                    break;
                }
            case R.id.navigator_2:
            case R.id.user_center_nav_my_favour:
            case R.id.user_center_nav_my_recommend:

                performUserCenterClick();

                break;
            case R.id.user_center_nav_watch_history:
                mHistoryListener.onClick(v);
                break;
            }
        }

        /**
         * Focus state is recorded in both directions, so moving right from the left view and left
         * from the right view each restore by tag.
         */
        void simulateFocusChangeH(int leftId, int rightId) {
            FocusUtil.remmberFocusStateByTag(mContent.findViewById(leftId),
                    mContent.findViewById(rightId), View.FOCUS_RIGHT,
                    true);

            FocusUtil.remmberFocusStateByTag(mContent.findViewById(rightId),
                    mContent.findViewById(leftId), View.FOCUS_LEFT,
                    true);
        }

        /**
         * This is the vertical counterpart: down from the top view and up from the bottom view.
         */
        void simulateFocusChangeV(int topId, int bottomId) {
            FocusUtil.remmberFocusStateByTag(mContent.findViewById(topId),
                    mContent.findViewById(bottomId), View.FOCUS_DOWN,
                    true);

            FocusUtil.remmberFocusStateByTag(mContent.findViewById(bottomId),
                    mContent.findViewById(topId), View.FOCUS_UP,
                    true);
        }

        /**
         * Below API 14 a plain AbsoluteLayout is used. With horizontal scroll, the returned view
         * is the HomeScrollView and the real layout sits inside it, padded on the right by
         * offsetX.
         */
        private ViewGroup generatePageContentContainer(int offsetX,
                boolean horizontalScroll) {
            ViewGroup content;
            if (Build.VERSION.SDK_INT < 14) {
                content = new AbsoluteLayout(mContext);
            } else {
                content = new TvAnimatorFocusLayout(HomeActivityWithViewPager.this
                        .getApplicationContext());
            }
            content.setId(R.id.content);
            // Clipping is turned off so children drawn past their parent's bounds stay visible.
            content.setClipChildren(false);
            content.setClipToPadding(false);
            if (horizontalScroll) {
                content.setPadding(0, 0, offsetX, 0);
                HomeScrollView scrollView = new HomeScrollView(mContext);
                scrollView.addView(content);
                scrollView.setClipChildren(false);
                scrollView.setClipToPadding(false);
                content = scrollView;
            }
            return content;
        }

        protected View generatePageContent(int templateLayout, int offsetX,
                int offsetY) {
            return generatePageContent(null, templateLayout, offsetX, offsetY,
                    false);
        }

        protected View generatePageContent(ViewGroup contentContainer,
                int templateLayout, int offsetX, int offsetY,
                boolean horizontalScroll) {
            ViewGroup content = (ViewGroup) View.inflate(mContext,
                    templateLayout, null);
            ViewGroup realContent;
            if (contentContainer != null) {
                contentContainer.setId(R.id.content);
                realContent = contentContainer;
                realContent.setClipChildren(false);
                realContent.setClipToPadding(false);
            } else {
                realContent = generatePageContentContainer(offsetX,
                        horizontalScroll);
            }

            // This lookup finds either the container itself or, when it was wrapped in a scroll
            // view, the inner layout that carries R.id.content. The result is cast to
            // AbsoluteLayout, so a supplied contentContainer must be one.
            ViewGroup newParent = (ViewGroup) realContent
                    .findViewById(R.id.content);

            // The same offset is used on both sides: for example, offsetX 136 and offsetY 98 give
            // Rect(136, 98, 136, 98).
            Rect offsetR = new Rect(offsetX, offsetY, offsetX, offsetY);
            moveViewWithTag((AbsoluteLayout) newParent, content, "item_holder",
                    offsetR);

            // After the move, the inflated template is dropped, and item holders are searched in
            // the real container.
            content = realContent;

            // move completed, track focus changes of the item holders
            ArrayList<View> list = new ArrayList<View>();
            ViewUtil.findViewsWithTag(content, list, "item_holder");
            for (View item : list) {
                registerFocusHistoryListener(item);
            }

            return content;
        }

        /**
         * The existing listener is wrapped rather than replaced. It runs first, then the history
         * tracker, and the view's selected state follows its focus.
         */
        private void registerFocusHistoryListener(View item) {
            final View.OnFocusChangeListener originalListener = item
                    .getOnFocusChangeListener();
            item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (originalListener != null) {
                        originalListener.onFocusChange(v, hasFocus);
                    }
                    mFocusHistoryTracker.onFocusChange(v, hasFocus);
                    v.setSelected(hasFocus);
                }
            });
        }

        /**
         * Makes the child with the given id its own next focus down.
         */
        protected void cycleNextFocusDown(View v, int focusToId) {
            // A null v is ignored, but a child missing under focusToId throws.
            if (v != null) {
                final View view = v.findViewById(focusToId);
                view.setNextFocusDownId(view.getId());
            }
        }

        protected void loadImage(View container, int imageId, String url) {
            loadImage(container, imageId, url, 0, 0);
        }

        protected void loadImage(View container, int imageId, String url,
                int requireWidth, int requireHeight) {
            ImageView imageView = (ImageView) container.findViewById(imageId);
            if (mShouldLoadNetWorkImage) {
                loadImageSmartly(imageView, R.id.tag_url, url, requireWidth, requireHeight);
            } else {
                // The stored url tag is reset before the placeholder is shown.
                imageView.setTag(R.id.tag_url, "");
                imageView.setImageResource(R.drawable.transparent_background);
            }
        }

        protected void setText(View container, int textId, String text) {
            TextView title = (TextView) container.findViewById(textId);
            title.setText(text);
        }

        protected void initRecItemView(View parent, int viewId,
                List<Recommend20Entity.ShowItem> datas, int positon,
                boolean showBigVerticalImage, boolean forceUseBigImage) {
            // Any failure, such as an index outside datas or a missing view, is logged and leaves
            // that item uninitialised.
            try {
                final Recommend20Entity.ShowItem data = (Recommend20Entity.ShowItem) datas
                        .get(positon);
                final View item = parent.findViewById(viewId);
                item.setTag(R.id.home_top_bar, data);
                String realUrl;
                // The vertical image is the default, and the horizontal one is used when
                // showBigVerticalImage is false. A "serial" mtype overrides both with data.image.
                realUrl = data.big_vertical_image;
                if (false == showBigVerticalImage) {
                    realUrl = data.big_horizontal_image;
                }
                if ("serial".equalsIgnoreCase(data.mtype)) {
                    realUrl = data.image;
                }
                final String finalUrl = realUrl;

                initHomeBlock(item, true, data,
                        new ViewBlockHelper.HomeBlockLayoutWorker<Recommend20Entity.ShowItem>() {

                            @Override
                            public String getPosterURL(
                                    Recommend20Entity.ShowItem data) {
                                return finalUrl;
                            }

                            @Override
                            public CharSequence getInfoOnPoster(
                                    Recommend20Entity.ShowItem data) {
                                return data.title;
                            }

                            @Override
                            public CharSequence getSecondInfoOnPoster(
                                    Recommend20Entity.ShowItem data) {
                                return data.second_title;
                            }

                            @Override
                            public int getLeftTopCoverImgID(
                                    Recommend20Entity.ShowItem data) {
                                // A null data gives 0, meaning no cover icon.
                                return data != null ? YoukuUtil
                                        .getLeftTopIconResource(data.paid,
                                                data.pay_type) : 0;
                            }
                        });
            } catch (Exception e) {
                Logger.w(TAG, e);
            }
        }

        /**
         * Branch order matters. A non-empty showid wins and opens details. Otherwise the mtype
         * decides between subject, live, rotate and finally direct playback by videoid. The live
         * branch also fires on a live_id or live_name, but only when mtype is non-empty.
         */
        protected void performShowClick(Recommend20Entity.ShowItem data, int position) {
            // Each statistics call sits in its own try, so a failure there never stops the
            // navigation that follows.
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("类型", data.mtype);
                params.put("节目名", data.title);
                YoukuTVBaseApplication.umengStat(mContext, "HOME_FIRSTPAGE_CLICK1", params);
            } catch (Exception e) {
                Logger.w(TAG, e);
            }

            HashMap<String, String> params = new HashMap<String, String>();
            Intent intent = new Intent(mContext, DetailActivity.class);
            if (!TextUtils.isEmpty(data.showid)) {
                intent.putExtra("showid", data.showid);
                try {
                    params.put("频道",
                            mPagerSpecs.get(curentPosition).getContentViewTitle());
                    params.put("类型", data.mtype);
                    params.put("名称", data.title);
                    params.put("位置",
                            mPagerSpecs.get(curentPosition).getContentViewTitle()
                                    + ", " + position);
                    params.put("跳转", "详情");
                    YoukuTVBaseApplication.umengStat(HomeActivityWithViewPager.this, "home_action", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Youku.startActivity(mContext, intent);
            } else if (!TextUtils.isEmpty(data.mtype) && data.mtype.contains("subject")) {
                try {
                    params.put("频道",
                            mPagerSpecs.get(curentPosition).getContentViewTitle());
                    params.put("类型", data.mtype);
                    params.put("名称", data.title);
                    params.put("位置", 
                            mPagerSpecs.get(curentPosition).getContentViewTitle()
                                    + ", " + position);
                    params.put("跳转", "专题");
                    YoukuTVBaseApplication.umengStat(HomeActivityWithViewPager.this, "home_action", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                YoukuMSGlobalUtil.goSubjectActivity(mContext, "" + data.title, "" + data.layout_type, "" + data.subject_id);
            } else if (!TextUtils.isEmpty(data.mtype) && (data.mtype.contains("live") || !TextUtils.isEmpty(data.live_id) || 
            		!TextUtils.isEmpty(data.live_name))) {
                // A live entry carries no video info and starts at point 0.
                PlayHistory ph = new PlayHistory();
                ph.setLive_id(data.live_id);
                ph.setLive_name(data.live_name);
                ph.setLive_url(data.live_url);
                ph.setTitle(data.title);
                ph.setVideoinfo("");
                ph.setPoint(0);
                try {
                	params.put("频道",
                			mPagerSpecs.get(curentPosition).getContentViewTitle());
                	params.put("类型", data.mtype);
                	params.put("名称", data.title);
                	params.put("位置", 
                			mPagerSpecs.get(curentPosition).getContentViewTitle()
                			+ ", " + position);
                	params.put("跳转", "直播");
                	YoukuTVBaseApplication.umengStat(HomeActivityWithViewPager.this, "home_action", params);
                } catch (Exception e) {
                	e.printStackTrace();
                }
                Youku.goPlayer(mContext, ph, true);
            } else if (!TextUtils.isEmpty(data.mtype) && data.mtype.contains("rotate")) {
                Logger.d(TAG, "##rotate_channel_id:"+ data.rotate_channel_id);
                // A rotate click only opens the player once the channel list has been updated.
                // Before that, the click just starts the update and nothing opens.
                if (channelListUpdated) {
                    Logger.d(TAG, "category : " + data.category);
                    Logger.d(TAG, "vv_from : " + data.vv_from);
                    Intent intent2 = new Intent(mContext, RotateAndLiveActivity.class);
                    // Missing values are passed as empty strings, so the extras are never null.
                    intent2.putExtra("rotate_rotate_channel_id", TextUtils.isEmpty(data.rotate_channel_id) ? "" : data.rotate_channel_id);
                    intent2.putExtra("vv_from", TextUtils.isEmpty(data.vv_from) ? "" : data.vv_from);
                    intent2.putExtra("rotate_category", TextUtils.isEmpty(data.category) ? "" : data.category);
                    try {
                        params.put("频道",
                                mPagerSpecs.get(curentPosition).getContentViewTitle());
                        params.put("类型", data.mtype);
                        params.put("名称", data.title);
                        params.put("位置", 
                                mPagerSpecs.get(curentPosition).getContentViewTitle()
                                + ", " + position);
                        params.put("跳转", "轮播");
                        YoukuTVBaseApplication.umengStat(HomeActivityWithViewPager.this, "home_action", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mContext.startActivity(intent2);
                } else {
                    updateChannelListData();
                }
            }
            else {
                try {

                    // When stored history exists for the video, it is reused, so playback keeps
                    // its saved point. A new entry starts at 0.
                    if (data != null && !TextUtils.isEmpty(data.videoid)) {
                        PlayHistoryService service = new PlayHistoryService(
                                mContext);
                        PlayHistory ph = service
                                .getHistoryByvideoid(data.videoid);
                        if (ph == null) {
                            ph = new PlayHistory();
                            ph.setVideoid(data.videoid);
                            ph.setTitle(data.title);
                            ph.setVideoinfo("");
                            ph.setImg(data.big_horizontal_image);
                            ph.setPoint(0);
                        }
                        try {
                            params.put("频道",
                                    mPagerSpecs.get(curentPosition).getContentViewTitle());
                            params.put("类型", data.mtype);
                            params.put("名称", data.title);
                            params.put("位置", 
                                    mPagerSpecs.get(curentPosition).getContentViewTitle()
                                    + ", " + position);
                            params.put("跳转", "播放");
                            YoukuTVBaseApplication.umengStat(HomeActivityWithViewPager.this, "home_action", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Youku.goPlayer(mContext, ph);
                    }
                } catch (Exception e) {
                    Logger.w(TAG, e);
                }
            }

        }
    }

    class HomeRecommendPage extends HomeBasePage implements
            IViewPagerContentFactory {

        /**
         * This overload always passes false for forceUseBigImage.
         */
        protected void initRecItemView(View parent, int viewId,
                List<Recommend20Entity.ShowItem> datas, int positon,
                boolean showBigVerticalImage) {
            initRecItemView(parent, viewId, datas, positon, showBigVerticalImage, false);
        }

        /**
         * Big-data items always use the horizontal image and never show a top-left cover icon.
         */
        private void initBigDataItemView(View parent, int viewId, BigData.Data data) {
            try {
                final View item = parent.findViewById(viewId);
                item.setTag(R.id.home_top_bar, data);

                initHomeBlock(item, true, data,
                        new ViewBlockHelper.HomeBlockLayoutWorker<BigData.Data>() {
                            @Override
                            public String getPosterURL(BigData.Data data) {
                                // 大数据小图用big_horizontal_image
                                return data.big_horizontal_image;
                            }

                            @Override
                            public CharSequence getInfoOnPoster(
                                    BigData.Data data) {
                                return data.title;
                            }

                            @Override
                            public CharSequence getSecondInfoOnPoster(
                                    BigData.Data data) {
                                return data.second_title;
                            }

                            @Override
                            public int getLeftTopCoverImgID(BigData.Data data) {
                                return 0;
                            }
                        });
            } catch (Exception e) {
                Logger.w(TAG, e);
            }
        }
    }
}

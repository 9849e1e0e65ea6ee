package com.youku.tv.ui.activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import com.baseproject.utils.Util;
import com.youku.launcher.player.RotateAndLiveActivity;
import com.youku.lib.InitData;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.ui.TVBaseActivity;
import com.youku.lib.ui.ViewBlockHelper;
import com.youku.lib.util.ViewUtil;
import com.youku.lib.vo.Recommend20Entity;
import com.youku.lib.vo.SpecifiChannelEntity;
import com.youku.lib.vo.TopEntity;
import com.youku.logger.utils.Logger;
import com.youku.statistics.StatUtils;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.util.UTAnalyticsUtils;
import com.youku.tv.util.YoukuMSGlobalUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeActivityWithViewPager extends BaseActivity {

    private static final String TAG = HomeActivityWithViewPager.class.getSimpleName();

    interface IViewPagerContentFactory {
        public View createContentView();

        public void updateContentView();

        public String getContentViewTitle();
        public int getContentViewTitleFlagResource();
    }

    /**
     * mPolicy is a plain code starting at 1, independent of ordinal().
     */
    public enum RestoreFocusPolicy {
        NONE(1, "none"),
        BY_ID(2, "restore by view id"),
        BY_TAG(3, "restore by save view tag");
        private final int mPolicy;
        private final String mDesc;
        private RestoreFocusPolicy(int policy, String desc){
            mPolicy = policy;
            mDesc = desc;
        }
        @Override
        public String toString() {
            // BY_ID prints as "2 :restore by view id".
            return String.valueOf(mPolicy + " :" + mDesc);
        }
    }

    /**
     * Base for home tiles. Every click checks the network first, so subclasses only implement
     * onNormalClick, which runs only when a connection is reported.
     */
    private static abstract class HomeCellOnClickListener implements View.OnClickListener {

        private BaseActivity baseActivity;

        public HomeCellOnClickListener(BaseActivity activity) {
            baseActivity = activity;
        }

        @Override
        public void onClick(View v) {
            if (!Util.hasInternet()) { // 判断是否有网络
                onNoNetWorkClick();
            } else {
                onNormalClick(v);
            }
        }

        /**
         * Subclasses can override this to change what happens when a click arrives without a
         * network.
         */
        public void onNoNetWorkClick() {
            baseActivity.showNoNetworkCancelDialog();
        }

        public abstract void onNormalClick(View v);
    }

    class HomeRecommendPage extends HomeBasePage implements IViewPagerContentFactory {

        public HomeRecommendPage(Context context) {
            super(context);
        }

        public HomeRecommendPage(Context context, String title) {
            super(context, title);
        }

        private RotateAnimation navitem1Anim;

        @Override
        RestoreFocusPolicy getRestoreFocusPolicy() {
            return RestoreFocusPolicy.BY_ID;
        }

        @Override
        public View onCreateContentView() {
            View content = generatePageContent(null, R.layout.home_page_recommend_template, mOffsetX, mOffsetY, true);
            content.setNextFocusLeftId(FocusUtil.VIEW_ID_MY_SELF);
            content.setId(R.id.home_page_recommend);
            return content;
        }

    }

    class HomeSpecificChannelPage extends HomeBasePage implements IViewPagerContentFactory {

        private SpecifiChannelEntity.Results mChannel;
        private String mTitle;
        private int mIndex;
        private int mNavFlag;

        public HomeSpecificChannelPage(Context context, String title, int index,int navFlag) {
            super(context);
            mTitle = title;
            mIndex = index;
            mNavFlag = navFlag;
        }

        @Override
        public void updateContentView() {

            simulateFocusChangeH(R.id.navigator_1, R.id.recommend_0);
            simulateFocusChangeH(R.id.navigator_2, R.id.recommend_0);
            simulateFocusChangeH(R.id.navigator_0, R.id.recommend_0);

            simulateFocusChangeH(R.id.recommend_0, R.id.recommend_2);
            simulateFocusChangeH(R.id.recommend_0, R.id.recommend_1);

            simulateFocusChangeV(R.id.recommend_1, R.id.recommend_2);
            simulateFocusChangeV(R.id.recommend_1, R.id.recommend_3);
            simulateFocusChangeH(R.id.recommend_2, R.id.recommend_3);
            simulateFocusChangeH(R.id.recommend_3, R.id.recommend_5);

            simulateFocusChangeH(R.id.recommend_1, R.id.recommend_4);
            simulateFocusChangeV(R.id.recommend_4, R.id.recommend_5);
            simulateFocusChangeV(R.id.recommend_4, R.id.recommend_6);
            simulateFocusChangeH(R.id.recommend_5, R.id.recommend_6);

            // updateNav must run before updateVideos, because it assigns mChannel. If the channel
            // lookup fails, mChannel stays null, and updateVideos throws inside its own try and
            // only logs.
            updateNav();
            updateVideos();
            final View content = mContent;
            ArrayList<View> list = new ArrayList<>();
            ViewUtil.findViewsWithTag(content, list, "item_holder");
            int listSize = list.size();
            for (int i = 0; i < listSize; i++) {
                final int index = i;
                View item = list.get(i);
                item.setOnClickListener(new HomeCellOnClickListener(HomeActivityWithViewPager.this) {
                    @Override
                    public void onNormalClick(View v) {
                        // Navigator items carry a SubChannel under this key, set in
                        // initSubChannelItemView. A ShowItem starts playback through
                        // performShowClick. Any other tag, or none, does nothing.
                        final Object tag = v.getTag(R.id.home_top_bar);
                        if (tag == null) {
                            return;
                        }
                        if(tag instanceof Recommend20Entity.ShowItem){
                            // The page ref is set before launching, so the launched activity is
                            // tied to this page's channel title.
                            TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
                            pageRef.tag = StatUtils.tranHomeNavigatorChannel2VVFrom(mChannel.title);
                            HomeActivityWithViewPager.this.setCurPageRef(pageRef);
                            final Recommend20Entity.ShowItem show = (Recommend20Entity.ShowItem) tag;
                            performShowClick(show, index);
                            final HashMap<String, String> p = new HashMap<>();
                            p.put("title", show.title);
                            p.put("videoId", show.videoid);
                            p.put("showId", show.showid);
                            Youku.umengStat(mContext, "HOME_CHANNEL_VIDEO_CLICK", p);
                        }else if(tag instanceof SpecifiChannelEntity.SubChannel){
                            TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
                            pageRef.tag = StatUtils.tranHomeNavigatorChannel2VVFrom(mChannel.title);
                            HomeActivityWithViewPager.this.setCurPageRef(pageRef);
                            final SpecifiChannelEntity.SubChannel data = (SpecifiChannelEntity.SubChannel) tag;
                            final Intent channel = new Intent(HomeActivityWithViewPager.this, ChannelActivity.class);
                            channel.putExtra("extra_cid", data.cid);
                            channel.putExtra("extra_channel_id", data.channel_id);
                            channel.putExtra("extra_filter", data.filter);
                            channel.putExtra("extra_filter_id", data.filter_id);
                            HomeActivityWithViewPager.this.startActivityWithPageRef(channel);

                            //UMENG
                            final HashMap<String, String> p = new HashMap<>();
                            p.put("filter", data.filter);
                            p.put("filterId", data.filter_id);
                            p.put("title", data.sub_channel_title);
                            p.put("channelTitle", mChannel.title);
                            Youku.umengStat(mContext, "HOME_CHANNEL_FILTER_CLICK", p);
                            HashMap<String, String> map = new HashMap<String, String>();

                            // Titles are looked up by curentPosition, the current pager page, not
                            // by the page that built this listener.
                            map.put("频道", mPagerSpecs.get(curentPosition).getContentViewTitle());
                            map.put("类型","频道");
                            map.put("名称",data.sub_channel_title);
                            map.put("位置", mPagerSpecs.get(curentPosition).getContentViewTitle() + ", " + index);
                            map.put("跳转","频道");

                            YoukuTVBaseApplication.umengStat(HomeActivityWithViewPager.this,"home_action",map);

                        }
                    }
                });
            }
        }

        private void updateNav() {
            // All three navigators need at least three sub_channel entries. With fewer, get()
            // throws, and the navigators already filled keep their data while the rest stay unset.
            // The exception is only logged.
            try {
                mChannel = InitData.getInstance(null).mSpecificChannel.getResult(mTitle);
                // Only the first channel page sends left focus from its navigators to
                // big_data_3..5.
                if (mIndex == 0) {
                    mContent.findViewById(R.id.navigator_0).setNextFocusLeftId(R.id.big_data_3);
                    mContent.findViewById(R.id.navigator_1).setNextFocusLeftId(R.id.big_data_4);
                    mContent.findViewById(R.id.navigator_2).setNextFocusLeftId(R.id.big_data_5);
                }
                initSubChannelItemView(mContent, R.id.navigator_0, mChannel.sub_channel.get(0));
                initSubChannelItemView(mContent, R.id.navigator_1, mChannel.sub_channel.get(1));
                initSubChannelItemView(mContent, R.id.navigator_2, mChannel.sub_channel.get(2));
                cycleNextFocusDown(mContent, R.id.navigator_2);
            }catch (Exception e){
                Logger.w(TAG, e);
            }
        }

        private void updateVideos(){
            try {
                final List<Recommend20Entity.ShowItem> videos = mChannel.videos;
                // Each recommend slot reads videos at the same index, so slots 0 to 6 need seven
                // entries. A failure at any slot is logged, and slots before it keep their data.
                initRecItemView(mContent, R.id.recommend_0, videos, 0, true, true);
                cycleNextFocusDown(mContent, R.id.recommend_0);

                initRecItemView(mContent, R.id.recommend_1, videos, 1, false, true);
                initRecItemView(mContent, R.id.recommend_2, videos, 2, true, false);
                cycleNextFocusDown(mContent, R.id.recommend_2);
                initRecItemView(mContent, R.id.recommend_3, videos, 3, true, false);
                cycleNextFocusDown(mContent, R.id.recommend_3);
                initRecItemView(mContent, R.id.recommend_4, videos, 4, false, true);
                initRecItemView(mContent, R.id.recommend_5, videos, 5, true, true);
                cycleNextFocusDown(mContent, R.id.recommend_5);
                initRecItemView(mContent, R.id.recommend_6, videos, 6, true, true);
                cycleNextFocusDown(mContent, R.id.recommend_6);
            }catch (Exception e){
                Logger.w(TAG, e);
            }
        }
        @Override
        public String getContentViewTitle() {
            return mTitle;
        }

        @Override
        public int getContentViewTitleFlagResource() {
            int resource = 0;
            // Flags 1, 2 and 3 select the vip, new and hot badges. Any other value returns 0.
            switch (mNavFlag) {
                case 1 :
                    resource = R.drawable.nav_vip;
                    break;
                case 2 :
                    resource = R.drawable.nav_new;
                    break;
                case 3 :
                    resource = R.drawable.nav_hot;
                    break;
            }
            return resource;
        }

        @Override
        protected View onCreateContentView() {
            View content = generatePageContent(null, R.layout.home_page_specific_channel_template, mOffsetX, mOffsetY, false);
            content.setNextFocusLeftId(FocusUtil.VIEW_ID_MY_SELF);
            content.setId(R.id.home_page_specific_channel);
            // Integer 1 is stored under the page's own id as a tag key. It is separate from setId
            // above.
            content.setTag(R.id.home_page_specific_channel, Integer.valueOf(1));
            return content;
        }

        /**
         * The SubChannel is stored under home_top_bar, where the click listener in
         * updateContentView reads it. Lookup or layout failures are logged, not thrown.
         */
        protected void initSubChannelItemView(View parent, int recViewId, SpecifiChannelEntity.SubChannel data) {
            try {
                final View item = parent.findViewById(recViewId);
                item.setTag(R.id.home_top_bar, data);
                initHomeBlock(item, false, data, new ViewBlockHelper.HomeBlockLayoutWorker<SpecifiChannelEntity.SubChannel>() {
                    @Override
                    public String getPosterURL(SpecifiChannelEntity.SubChannel item) {
                        return item.image;
                    }

                    @Override
                    public CharSequence getInfoOnPoster(SpecifiChannelEntity.SubChannel item) {
                        return item.sub_channel_title;
                    }

                    @Override
                    public CharSequence getSecondInfoOnPoster(SpecifiChannelEntity.SubChannel item) {
                        return "";
                    }

                    @Override
                    public int getLeftTopCoverImgID(SpecifiChannelEntity.SubChannel item) {
                        return 0;
                    }
                });
            }catch (Exception e){
                Logger.w(TAG, e);
            }
        }

    }

    class HomeChannelPage extends HomeBasePage implements IViewPagerContentFactory {

        /**
         * Pixel width of a big channel tile. It is compared against each item's width to choose
         * the large or small image.
         */
        private int mBigItemViewWidth;

        public HomeChannelPage(Context context) {
            super(context);
            final Resources r = context.getResources();
            mBigItemViewWidth = r.getDimensionPixelSize(R.dimen.home_channel_big_width);
        }

        public HomeChannelPage(Context context, String title) {
            super(context, title);
            final Resources r = context.getResources();
            mBigItemViewWidth = r.getDimensionPixelSize(R.dimen.home_channel_big_width);
        }

        @Override
        RestoreFocusPolicy getRestoreFocusPolicy() {
            return RestoreFocusPolicy.NONE;
        }

        @Override
        public View onCreateContentView() {
            View content = generatePageContent(null, R.layout.home_page_channel_template, mOffsetX, mOffsetY, true);
            content.setId(R.id.home_page_channel);
            return content;
        }

        @Override
        public void updateContentView() {
            fillChannelPageData();
        }

        @Override
        public String getContentViewTitle() {
            return mTitle;
        }

        void fillChannelPageData() {
            InitData data = InitData.getInstance(null);
            ArrayList<View> list = new ArrayList<>();
            final View content = mContent;
            ViewUtil.findViewsWithTag(content, list, "item_holder");
            // Set OnClickListener for each 'item_holder'
            for (int i = 0; i < list.size(); i++) {
                View item = list.get(i);
                final int position = i;
                item.setOnClickListener(new HomeCellOnClickListener(HomeActivityWithViewPager.this) {
                    @Override
                    public void onNormalClick(View v) {
                        final Context context = mContext;
                        final TopEntity.Channel data = (TopEntity.Channel) v.getTag(R.id.home_top_bar);
                        Logger.d(TAG, "type : " + data.mtype);
                        // "rotate" items open RotateAndLiveActivity with an empty channel id.
                        // vv_from is one-based: the third item sends HOME_NAVIGATOR_ROTATE_VV_3.
                        if (data != null && "rotate".equals(data.mtype)) {
                            Intent rotateIntent = new Intent(context, RotateAndLiveActivity.class);

                            rotateIntent.putExtra("rotate_rotate_channel_id", "");

                            // statistic
                            rotateIntent.putExtra("vv_from", "HOME_NAVIGATOR_ROTATE_VV_" + (position + 1));
                            context.startActivity(rotateIntent);
                            // The stat is sent after the activity starts and sits inside its own
                            // try, so a failed lookup in mPagerSpecs cannot stop the navigation.
                            try {
                                HashMap<String, String> map = new HashMap<String, String>();

                                map.put("频道", mPagerSpecs.get(curentPosition).getContentViewTitle());
                                map.put("类型", data.mtype);
                                map.put("名称",data.title);
                                // The umeng position is zero-based ("title, 2" for the third
                                // item), while the UT event below sends position + 1.
                                map.put("位置", mPagerSpecs.get(curentPosition).getContentViewTitle() + ", " + position);
                                map.put("跳转","轮播");

                                YoukuTVBaseApplication.umengStat(HomeActivityWithViewPager.this,"home_action",map);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else if (data != null && data.mtype != null) {

                            //home_action
                            try {
                                HashMap<String, String> map = new HashMap<String, String>();

                                map.put("频道", mPagerSpecs.get(curentPosition).getContentViewTitle());
                                map.put("类型", data.mtype);
                                map.put("名称",data.title);
                                map.put("位置", mPagerSpecs.get(curentPosition).getContentViewTitle() + ", " + position);
                                map.put("跳转","频道");

                                YoukuTVBaseApplication.umengStat(HomeActivityWithViewPager.this,"home_action",map);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            YoukuMSGlobalUtil.goChannel(context, data, true);
                        }
                        UTAnalyticsUtils.sendHomeBlockClickEvent(getContentViewTitle(), getContentViewTitle(), data.title, position + 1);
                    }
                });
            }

            // set data for current view
            try {
                List<TopEntity.Channel> channels = data.mTop.results.channel;
                int index = 0;
                for (View item : list) {
                    // Holders beyond the number of channels are detached from their parent. Their
                    // click listeners were already set above, but they are no longer shown.
                    if (index < channels.size()) {
                        initChannelItemView(item, channels.get(index));
                        if (index % 3 == 2) {
                        }
                    } else {
                        ((ViewGroup)item.getParent()).removeView(item);
                    }
                    index++;
                    // Every item loses its layout id here, removed ones included. After the search
                    // below, the only ids left on items are the three rightmost ones.
                    item.setId(View.NO_ID);
                }

                // The search is rerun after removing surplus items, so the last three entries
                // found are the last three items still in the page, whether or not the list is
                // cleared first. With five channels and six holders, the sixth holder is gone and
                // holders three to five get the rightmost ids.
                ViewUtil.findViewsWithTag(content, list, "item_holder");
                int childCount = list.size();
                // At least three items must remain. With fewer, get() throws
                // IndexOutOfBoundsException, which the catch below logs, and no rightmost ids are
                // set.
                list.get(childCount - 3).setId(R.id.home_page_channel_rightmost_0);
                list.get(childCount - 2).setId(R.id.home_page_channel_rightmost_1);
                list.get(childCount - 1).setId(R.id.home_page_channel_rightmost_2);
            }catch (Exception e){
                Logger.w(TAG, e);
            }

        }

        void initChannelItemView(View parent, int recViewId, TopEntity.Channel data) {
            initChannelItemView(parent.findViewById(recViewId), data);
        }

        void initChannelItemView(View item, TopEntity.Channel data) {
            try {
                boolean ifBigImg = false;
                // The width is read when this runs. Before layout getWidth() is 0, so the item
                // counts as big only if it is laid out within 6 px of home_channel_big_width. For
                // a big width of 400, a 394 px item gets large_image and a 393 px item gets
                // small_image.
                int delta = item.getWidth() - mBigItemViewWidth;
                if (Math.abs(delta) < 7) {
                    ifBigImg = true;
                }
                item.setTag(R.id.home_top_bar, data);
                final boolean z = ifBigImg;
                initHomeBlock(item, false, data, new ViewBlockHelper.HomeBlockLayoutWorker<TopEntity.Channel>() {
                    @Override
                    public String getPosterURL(TopEntity.Channel item) {
                        return z ? item.large_image : item.small_image;
                    }

                    @Override
                    public CharSequence getInfoOnPoster(TopEntity.Channel item) {
                        return item.title;
                    }

                    @Override
                    public CharSequence getSecondInfoOnPoster(TopEntity.Channel item) {
                        return "";
                    }

                    @Override
                    public int getLeftTopCoverImgID(TopEntity.Channel item) {
                        return 0;
                    }
                });
            } catch (Exception e) {
                Logger.w(TAG, e);
            }
        }

        @Override
        public String getDefaultTitle() {
            return "频道";
        }
        @Override
        public int getContentViewTitleFlagResource() {
            return 0;
        }

    }

    /**
     * Indexed by curentPosition when click statistics look up the current page title.
     */
    private ArrayList<HomeBasePage> mPagerSpecs;
    private int curentPosition = 0;
}

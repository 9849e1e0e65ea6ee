package com.youku.tv.ui.activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.baseproject.utils.Util;
import com.youku.lib.InitData;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.util.ViewUtil;
import com.youku.lib.vo.TopEntity;
import com.youku.lib.vo.UserInfo;
import com.youku.lib.widget.TopBarLoginStatus;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen whose pager pages build and fill their own content views.
 */
public class HomeActivityWithViewPager extends BaseActivity {

    private static final String TAG = HomeActivityWithViewPager.class.getSimpleName();

    /**
     * Sends a click to the no-network dialog when there is no connection, and to onNormalClick
     * otherwise.
     */
    private abstract static class HomeCellOnClickListener implements View.OnClickListener {
        private BaseActivity baseActivity;

        public HomeCellOnClickListener(BaseActivity activity) {
            baseActivity = activity;
        }

        @Override
        public void onClick(View v) {
            if(!Util.hasInternet()){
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

    /**
     * A page supplies its view once through createContentView and refreshes it through
     * updateContentView.
     */
    interface IViewPagerContentFactory {
        View createContentView();
        void updateContentView();
        int getContentViewTitleFlagResource();
        String getContentViewTitle();
    }

    class HomeUserPage  extends HomeBasePage implements IViewPagerContentFactory{

        private final String[] sUserCenterTitle = new String[]{"未登录", "我的收藏", "观看记录", "我的订阅", "为我推荐", "我的上传"};
        private final String[] sUserCenterSubTitle = new String[]{"登录可以攒时长玩升级哦", "", "", "", "为我推荐感兴趣的视频", ""};

        public HomeUserPage(Context context) {
            super(context);
        }

        @Override
        public void updateContentView() {
            fillUserCenterPageData();
        }

        private void fillUserCenterPageData() {
            View content = mContent;

            ArrayList<View> list = new ArrayList<View>();
            // Titles and subtitles are matched to cells by position, so the tag search must return
            // the cells in the array order, and more than six tagged cells would overrun both
            // arrays.
            ViewUtil.findViewsWithTag(content, list, "item_holder");
            for (int i = 0; i < list.size(); i++) {
                TextView t = (TextView) list.get(i).findViewById(R.id.title);
                t.setText(sUserCenterTitle[i]);
            }
            for (int i = 0; i < list.size(); i++) {
                TextView t = (TextView) list.get(i).findViewById(R.id.sub_title);
                t.setText(sUserCenterSubTitle[i]);
            }
            // initUserCenterUi overwrites the login cell's title set above; a failure there is
            // only logged, so icons and click listeners below are still attached.
            try {
                initUserCenterUi(content);
            } catch (Exception e) {
                Logger.w(TAG, e);
            }
            for (View item : list) {
                int res = 0;
                switch (item.getId()) {
                    case R.id.user_center_nav_login:
                        res = R.drawable.mine_user_foc_login;
                        break;
                    case R.id.user_center_nav_my_favour:
                        res = R.drawable.mine_collect_foc;
                        break;
                    case R.id.user_center_nav_watch_history:
                        res = R.drawable.mine_history_foc;
                        break;
                    case R.id.user_center_nav_my_subscribe:
                        res = R.drawable.mine_subscription_foc;
                        break;
                    case R.id.user_center_nav_my_recommend:
                        res = R.drawable.mine_recommend_foc;
                        break;
                    case R.id.user_center_nav_my_upload:
                        res = R.drawable.mine_upload_foc;
                        break;
                }
                // With network images off, every cell, including one with an unmatched id, gets
                // the transparent drawable instead of its focus icon.
                if (!mShouldLoadNetWorkImage) {
                    res = R.drawable.transparent_background;
                }
                if(res != 0){
                    ImageView img = (ImageView) item.findViewById(R.id.img);
                    img.setImageResource(res);
                }
                item.setOnClickListener(new HomeCellOnClickListener(HomeActivityWithViewPager.this) {
                    @Override
                    public void onNormalClick(View v) {
                        onUserCenterClick(v);
                    }
                });
            }
            cycleNextFocusDown(content.findViewById(R.id.user_center_nav_watch_history),
                    R.id.user_center_nav_watch_history);
            cycleNextFocusDown(content.findViewById(R.id.user_center_nav_my_favour), R.id.user_center_nav_my_favour);
            cycleNextFocusDown(content.findViewById(R.id.user_center_nav_my_subscribe), R.id.user_center_nav_my_subscribe);
            cycleNextFocusDown(content.findViewById(R.id.user_center_nav_my_upload), R.id.user_center_nav_my_upload);
            simulateFocusChangeH(R.id.user_center_nav_my_favour, R.id.user_center_nav_watch_history);
            simulateFocusChangeH(R.id.user_center_nav_my_subscribe, R.id.user_center_nav_my_recommend);
            simulateFocusChangeH(R.id.user_center_nav_login, R.id.user_center_nav_watch_history);
            // Pressing left from these cells moves focus to the rightmost channel cells named
            // here.
            mContent.findViewById(R.id.user_center_nav_login).setNextFocusLeftId(R.id.home_page_channel_rightmost_0);
            mContent.findViewById(R.id.user_center_nav_my_favour).setNextFocusLeftId(R.id.home_page_channel_rightmost_2);
        }

        /*
         * Dynamic show the view in  which position is big        
         */
        private void initUserCenterUi(View content) {
            UserInfo uInfo = InitData.getInstance(null).mUserInfor;
            final ViewGroup login = (ViewGroup) content.findViewById(R.id.user_center_nav_login);
            ViewGroup logExtraContainer = ((ViewGroup) login.findViewById(R.id.user_center_large_sub_title_container));
            int subTitleV = View.VISIBLE;
            int vipV = View.GONE;
            String userName = "未登录";
            userName = TopBarLoginStatus.formatUserName(userName);
            ViewGroup subscribe = (ViewGroup) content.findViewById(R.id.user_center_nav_my_subscribe);
            ImageView userIcon = (ImageView)login.findViewById(R.id.user_icon);
            int tag = R.id.tag_home_user_icon;
            if (Youku.isLogined) {
                subTitleV = View.GONE;
                userName = TopBarLoginStatus.formatUserName(Youku.userName);
                ViewGroup top;
                // With a parent given, View.inflate returns that parent, so top is the container
                // itself and later lookups search the whole container.
                if (logExtraContainer.getChildCount() == 0) {
                    top = (ViewGroup) View.inflate(mContext, R.layout.home_page_user_center_login_extra_layout, logExtraContainer);
                } else {
                    top = (ViewGroup) logExtraContainer.getChildAt(0);
                }
                if(uInfo.results.is_vip){
                    vipV = View.VISIBLE;
                }
                loadImageSmartly(userIcon, tag, uInfo.results.avatar, 0, 0);
                String num = uInfo.results.rank_info.rank + "";
                ((TextView)login.findViewById(R.id.textView1)).setText(num);
                String upgrade = "距升级还有" + format(uInfo.results.rank_info.need_viewdura);
                String todayView = "今日观看" + format(uInfo.results.rank_info.day_viewdura);
                // From rank 50 upward the remaining-time text is replaced by the top-grade tip.
                if(uInfo.results.rank_info.rank >= 50){
                    upgrade = HomeActivityWithViewPager.this.getResources().getString(R.string.top_member_grade_tip_short);
                }
                ((TextView)login.findViewById(R.id.textView2)).setText(upgrade);
                ((TextView)login.findViewById(R.id.textView3)).setText(todayView);
            } else {
                // Logged out: shows the placeholder icon and clears the tag under which
                // loadImageSmartly is handed this icon.
                userIcon.setImageResource(R.drawable.mine_user_not_login);
                userIcon.setTag(tag, null);
            }
            ((TextView) login.findViewById(R.id.title)).setText(userName);
            login.findViewById(R.id.sub_title).setVisibility(subTitleV);
            // The plain subtitle and the logged-in extra block are shown exclusively: one is
            // VISIBLE exactly when the other is GONE.
            logExtraContainer.setVisibility(subTitleV == View.VISIBLE ? View.GONE : View.VISIBLE);
            login.findViewById(R.id.user_vip).setVisibility(vipV);
            
            subscribe.findViewById(R.id.sub_title).setVisibility(subTitleV);
            ViewGroup history = (ViewGroup) content.findViewById(R.id.user_center_nav_watch_history)
                    .findViewById(R.id.user_center_large_sub_title_container);
            // Children are cleared first, so the history layout is inflated anew on every refresh.
            history.removeAllViews();
            final List<UserInfo.HistoryInfo> hInfo = uInfo.results.history_info;
            // With an empty history the container's visibility is left as it was; only the first
            // two entries are ever shown.
            if(hInfo.size() > 0){
                history.setVisibility(View.VISIBLE);
                ViewGroup extra;
                if(history.getChildCount() == 0){
                    extra = (ViewGroup) View.inflate(mContext, R.layout.home_page_user_center_history_extra_layout, history);
                }else{
                    extra = (ViewGroup)history.getChildAt(0);
                }
                UserInfo.HistoryInfo h = hInfo.get(0);
                String name = h.showname;
                // Falls back to the title when the show name is empty; a non-empty category is
                // prefixed as "[cats] ".
                if(TextUtils.isEmpty(name)) name = h.title;
                String title = "";
                if(!TextUtils.isEmpty(h.cats)){
                    title = "[" + h.cats + "] ";
                }
                title += name;
                String subTitle = "已看到" + h.playpercent + "%";
                // When toHW gives a device name the progress reads "已在<device>看到N%", otherwise
                // "已看到N%".
                String preHw = UserInfo.HistoryInfo.toHW(h.hwclass);
                if(!TextUtils.isEmpty(preHw)){
                    subTitle = "已在" + preHw + "看到" + h.playpercent + "%";
                }
                ((TextView)extra.findViewById(R.id.textView1)).setText(title);
                ((TextView)extra.findViewById(R.id.textView2)).setText(subTitle);
                if(hInfo.size() > 1){
                    h = hInfo.get(1);
                    name = h.showname;
                    if(TextUtils.isEmpty(name)) name = h.title;
                    title = "";
                    if(!TextUtils.isEmpty(h.cats)){
                        title = "[" + h.cats + "] ";
                    }
                    title += name;
                    subTitle = "已看到" + h.playpercent + "%";
                    preHw = UserInfo.HistoryInfo.toHW(h.hwclass);
                    if(!TextUtils.isEmpty(preHw)){
                        subTitle = "已在" + preHw + "看到" + h.playpercent + "%";
                    }
                    ((TextView)extra.findViewById(R.id.textView3)).setText(title);
                    ((TextView)extra.findViewById(R.id.textView4)).setText(subTitle);
                }
            }

            ViewGroup subscribeExtra = (ViewGroup) subscribe.findViewById(R.id.user_center_large_sub_title_container);
            List<UserInfo.SubscribeInfo> sInfo = uInfo.results.subscribe_info;
            int subExtraV = View.GONE;
            // Only the first subscription is shown, next to the total following_count.
            if(sInfo.size() > 0){
                subExtraV = View.VISIBLE;
                UserInfo.SubscribeInfo i = sInfo.get(0);
                ViewGroup extra;
                if(subscribeExtra.getChildCount() == 0){
                    extra = (ViewGroup) View.inflate(mContext, R.layout.home_page_user_center_subscribe_extra_layout, subscribeExtra);
                }else{
                    extra = (ViewGroup)subscribeExtra.getChildAt(0);
                }
                String title = i.title;
                ((TextView)extra.findViewById(R.id.textView1)).setText(uInfo.results.following_count + "");
                ((TextView)extra.findViewById(R.id.textView3)).setText(title);
            }
            subscribeExtra.setVisibility(subExtraV);
            // This overrides the login-based visibility set earlier, so the subscribe subtitle
            // ends up hidden exactly when subscription data is shown.
            subscribe.findViewById(R.id.sub_title).setVisibility(subExtraV == View.VISIBLE ? View.GONE : View.VISIBLE);
            ((TextView) content.findViewById(R.id.user_center_nav_my_recommend).findViewById(R.id.sub_title))
                    .setTextColor(Color.parseColor("#49d3ff"));
        }

        /**
         * Turns a count of minutes into hours and minutes, leaving out hours when zero: 125 gives
         * "2小时5分钟", 45 gives "45分钟".
         */
        String format(int num) {
            String ret = "";
            int hour = num / 60;
            if (hour > 0) ret += hour + "小时";
            ret += num % 60 + "分钟";
            return ret;
        }

        @Override
        public String getContentViewTitle() {
            return "我的";
        }

        @Override
        public int getContentViewTitleFlagResource() {
            return 0;
        }

        @Override
        protected View onCreateContentView() {
            View content = generatePageContent(R.layout.home_page_user_center_template, mOffsetX, mOffsetY);
            content.setId(R.id.home_page_usercenter);
            return content;
        }
    }

    class HomeTopPage extends HomeBasePage implements IViewPagerContentFactory{
        
        public HomeTopPage(Context context) {
            super(context);
        }

        @Override
        public void updateContentView() {
            fillTopPageData();
        }

        private void fillTopPageData() {
            InitData data = InitData.getInstance(null);
            ArrayList<View> list = new ArrayList<View>();
            View content = mContent;
            ViewUtil.findViewsWithTag(content, list, "item_holder");
            for (View item : list) {
                item.setOnClickListener(new HomeCellOnClickListener(HomeActivityWithViewPager.this) {
                    @Override
                    public void onNormalClick(View v) {
                        // The entry comes from the tag set in initTopItemView; a cell that was
                        // never filled has no tag and the click does nothing.
                        TopEntity.Top data = (TopEntity.Top) v.getTag(R.id.home_top_bar);
                        if (data != null) {
                            YoukuTVBaseApplication.umengStat(mContext, "CLICK_OPT", data.title);
                            Intent top = new Intent(mContext, TopsActivity.class);
                            top.putExtra("topID", data.top_id);
                            top.putExtra("topTitle", data.title);
                            mContext.startActivity(top);
                        }
                    }
                });
            }

            // Exactly three entries are expected; with fewer, get throws, the error is logged, and
            // cells filled before it keep their data while the rest are left untouched.
            try {
                initTopItemView(content, R.id.top_0, data.mTop.results.top.get(0));
                cycleNextFocusDown(content, R.id.top_0);
                initTopItemView(content, R.id.top_1, data.mTop.results.top.get(1));
                cycleNextFocusDown(content, R.id.top_1);
                initTopItemView(content, R.id.top_2, data.mTop.results.top.get(2));
                cycleNextFocusDown(content, R.id.top_2);
                // Pressing left from the first entry moves focus to home_page_channel_rightmost_0.
                mContent.findViewById(R.id.top_0).setNextFocusLeftId(R.id.home_page_channel_rightmost_0);
            } catch(Exception e) {
                Logger.w(TAG, e);
            }
        }

        private void initTopItemView(View content, int id, TopEntity.Top top) {
            View item = content.findViewById(id);
            item.setTag(R.id.home_top_bar, top);
            setText(item, R.id.text, top.title);
            loadImage(item, R.id.img, top.image);
            // top_id "1", "2" and "3" pick an icon; any other id leaves res at 0, which clears the
            // icon's background.
            int res = 0;
            if ("2".equals(top.top_id)) {
                res = R.drawable.ranking_search_icon;
            } else if ("1".equals(top.top_id)) {
                res = R.drawable.ranking_reco_icon;
            } else if ("3".equals(top.top_id)) {
                res = R.drawable.ranking_cinemas_icon;
            }
            ImageView img = (ImageView) item.findViewById(R.id.icon);
            img.setBackgroundResource(res);
        }

        @Override
        public String getContentViewTitle() {
            return "排行榜";
        }

        @Override
        public int getContentViewTitleFlagResource() {
            return 0;
        }

        @Override
        protected View onCreateContentView() {
            View content = generatePageContent(R.layout.home_page_top_template, mOffsetX, mOffsetY);
            content.setId(R.id.home_page_top);
            return content;
        }
    }
}

/*
 * Shows the signed-in user's member page: avatar, VIP badge, viewing rank, time left to the next
 * grade, privilege card, and a row of poster slots. onCreate takes the UserInfo passed in the
 * Intent and renders it, then fills the slots. Shows the user has bought are fetched first, and
 * recommendations are fetched only to fill the slots that remain. Resuming the page, a successful
 * payment or a VIP card activation calls updateUserInfo, which re-runs both parts in refresh mode.
 * The cached bought and recommended lists decide whether the UI needs redrawing and whether
 * recommendations must be fetched again.
 */
package com.youku.tv.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.mma.mobile.tracking.util.Logger;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Profile;
import com.baseproject.utils.Util;
import com.baseproject.volley.VolleyError;
import com.baseproject.volley.toolbox.ImageLoader;
import com.youku.lib.AppConfig;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.http.URLContainer;
import com.youku.lib.ui.TVBaseActivity;
import com.youku.lib.ui.ViewBlockHelper;
import com.youku.lib.util.DialogManager;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.vo.UserInfo;
import com.youku.lib.widget.MarqueeTextView;
import com.youku.lib.widget.selectdialog.BaseDialog;
import com.youku.lib.widget.selectdialog.NewSelectDialog;
import com.youku.newplayer.dialog.PayDialog;
import com.youku.newplayer.dialog.SimplePayDialogFactory;
import com.youku.newplayer.dialog.VipCardPwdDialog;
import com.youku.service.login.LoginManager;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.widget.MergeDataDialog;
import com.youku.tv.widget.RoundedImageView;
import com.youku.vo.MemberBought;
import com.youku.vo.MemberRecommend;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Handles clicks on poster slots 1..n through their view tags, and switches a poster's title into
 * a marquee while it has focus.
 */
public class MemberDetailActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Main content container. It stays hidden behind mLoading until the first slot render
     * finishes.
     */
    private LinearLayout mMemberLayout;
    private RelativeLayout mLoading;
    /**
     * Poster row. Child 0 is the fixed "会员免费" entry and children 1..mMemberListSize are data
     * slots.
     */
    private LinearLayout mMemberRecomLayout;
    /**
     * Number of data slots, which is the row's child count minus the fixed entry. It sets how many
     * bought items are requested and is doubled for recommendations.
     */
    private int mMemberListSize;
    /**
     * Stays false through the first onResume after onCreate, so only later resumes trigger a
     * refresh.
     */
    private boolean mResumeFromBackground = false;
    private UserInfo mUserInfo;
    /**
     * Last non-empty recommendation result, in server order, including shows later filtered out as
     * already bought. A refresh reuses it instead of requesting again.
     */
    private ArrayList<MembersListItem> mRecommMembersListItems;
    /**
     * Bought list from the last successful request. Each new response is compared with it to
     * decide how much of the row to redraw.
     */
    private ArrayList<MembersListItem> mBoughtMembersListItems;
    
    /**
     * Data behind one poster slot. Bought entries fill show id, name, thumbnail and end_time.
     * Recommended entries also carry the fields sent in the click log.
     */
    private class MembersListItem {
        /**
         * Compared against showType to choose a recommended poster's corner icon.
         */
        public static final String PAID = "Paid";
        public static final String SVIP = "SVIP";
        public String showName;
        public String showId;
        public String showVthumburl;
        public String showType;
        public boolean isRecomm;
        public String ord;
        public String id;
        public String algInfo;
        public String ver;
        public String dct;
        public String dma;
        public int apptype;
        public int pg;
        public int module;
        /**
         * Set to the loop index over the server's result list, so entries skipped for a missing
         * showid still count.
         */
        public int pos;//推荐列表中的位置序号
        //购买内容
        public String end_time;//会员的截止日期
        public String req_id;
    }
    /**
     * Result of checkMemberListEqual. NOT_EQUAL means the sizes differ or exactly one list is
     * null. EQUAL_SIZE means the sizes match but some show id or end_time differs. EQUAL_ALL means
     * nothing changed.
     */
    private enum EqualType{
        NOT_EQUAL,
        EQUAL_ALL,
        EQUAL_SIZE
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.activity_member);
        
        // Without user data nothing on the page can be drawn. The return stops the view setup from
        // dereferencing a null mUserInfo after finish().
        mUserInfo = (UserInfo)getIntent().getSerializableExtra("UserInfo");
        if (mUserInfo == null || mUserInfo.results == null) {
            finish();
            return;
        }
        
        mLoading = (RelativeLayout) findViewById(R.id.loading);
        mMemberLayout = (LinearLayout) findViewById(R.id.memberLayout);
        
        // The first onResume after creation turns this true without refreshing, because the data
        // just rendered is fresh.
        mResumeFromBackground = false;
        showMemberInfo(false);
        // Passing false makes showMemberList wire up the slot row and compute mMemberListSize
        // before the first request uses it.
        showMemberList(false);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Every resume after the first refetches user info, for example when returning from a
        // detail page, so VIP state and bought shows stay current.
        if (mResumeFromBackground) {
            //刷新信息
            updateUserInfo();
        } else {
            mResumeFromBackground = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClickDialogRetry() {
    }

    @Override
    public void onClickDialogCancel() {
    }

    @Override
    public void onClick(View v) {
        // The tag is set by showMemberListUI. A slot that was never filled has no tag and the
        // click does nothing.
        MembersListItem result = (MembersListItem)v.getTag();
        if (result != null) {
            String showid = result.showId;
            Intent intent = new Intent(this,DetailActivity.class);
            // Items built from server data are created only when showid is non-empty, so this
            // check guards against tags that lack one.
            if(!TextUtils.isEmpty(showid)){
                //明确设置curPageRef标识
                TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
                pageRef.tag = "MEMBER_DETAIL_RECOMMEND_VV";
                setCurPageRef(pageRef);
                intent.putExtra("showid", showid);
                Youku.startActivity(this, intent);
            }
            // Only recommended items produce a click log. Bought items just navigate.
            if (result.isRecomm) {
                sendClickLog(result);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        //焦点变成水平滚动
        if(hasFocus){
            // Assumes the focused view's parent holds a MarqueeTextView at child index 1. Any
            // other layout would fail the cast here.
            ViewGroup pv = (ViewGroup) v.getParent();
            MarqueeTextView tv = (MarqueeTextView) (pv).getChildAt(1);
            tv.setHorizontalFadingEdgeEnabled(true);
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setMarquee(true);
        }else{
            ViewGroup pv = (ViewGroup) v.getParent();
            MarqueeTextView tv = (MarqueeTextView) (pv).getChildAt(1);
            tv.setTextColor(getResources().getColor(R.color.text_color_normal));
            tv.setMarquee(false);
        }
    }

    private void showMemberInfo(boolean isRefresh) {
        // Only the initial render loads the avatar. A refresh keeps the image already shown.
        if (!isRefresh) {
            final RoundedImageView avatar = (RoundedImageView)findViewById(R.id.member_avatar);
            Profile.getImageLoader().get(mUserInfo.results.avatar, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    avatar.setImageResource(R.drawable.mine_user_not_login);
                }
                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean intermediate) {
                    // Shows the bitmap once it arrives. An intermediate response with no bitmap
                    // yet shows the not-logged-in placeholder while loading continues.
                    if (imageContainer != null && imageContainer.getBitmap() != null) {
                        avatar.setImageBitmap(imageContainer.getBitmap());
                    } else if (intermediate) {
                        avatar.setImageResource(R.drawable.mine_user_not_login);
                    }
                }
            });
        }
        
        ImageView queenIV = (ImageView)findViewById(R.id.member_queen);
        if (mUserInfo.results.is_vip) {
            queenIV.setVisibility(View.VISIBLE);
        } else {
            queenIV.setVisibility(View.GONE);
        }
        
        String userName = mUserInfo.results.name;
        TextView userNameTV = (TextView)findViewById(R.id.username);
        userNameTV.setText(userName);
        
        showPercentTV();
        
        showUpgradeTV();
        
        showPrivilegeLayout();
        
        Button memberButton = (Button)findViewById(R.id.member);
        if (mUserInfo.results.is_vip) {
            memberButton.setText("续费会员");
        } else {
            memberButton.setText("开通会员");
        }
        // Click listeners and initial focus are attached once. A refresh only updates the button's
        // text.
        if (!isRefresh) {
            memberButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mUserInfo when clicked, so after a refresh the choice between renewing
                    // and opening follows the latest VIP state.
                    if (mUserInfo != null && mUserInfo.results != null) {
                        showMemberPayDialog(mUserInfo.results.is_vip);
                    }
                }
            });
            memberButton.requestFocus();
        }
        
        if (!isRefresh) {
            Button logoutButton = (Button)findViewById(R.id.logout);
            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performLogout();
                }
            });
        }
    }

    private void showPercentTV() {
        TextView percentTV = (TextView)findViewById(R.id.percent);
        try{
            StringBuilder percentInfoSb= new StringBuilder();
            // For day_viewdura 125 this builds "已看2小时5分钟, 击败", and percentPreLength then marks
            // where the percent digits begin.
            percentInfoSb.append("已看").append(minute2Hour(mUserInfo.results.rank_info.day_viewdura)).append(", 击败");
            int percentPreLength = percentInfoSb.length();
            String percentNumber = String.valueOf(mUserInfo.results.rank_info.percent);
            percentInfoSb.append(percentNumber).append("%小伙伴");
            percentTV.setText(percentInfoSb.toString());
            SpannableStringBuilder percentBuilder = new SpannableStringBuilder(percentTV.getText().toString());  
            // The span covers the digits plus the following "%". For percent 87 it colours "87%"
            // red. Any exception, such as a missing rank_info, hides the whole line.
            percentBuilder.setSpan(new ForegroundColorSpan(Color.rgb(0xEF,0x4A,0x37)), percentPreLength, percentPreLength + 1 + percentNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
            percentTV.setText(percentBuilder);
        }catch(Exception e){
            percentTV.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }
    
    private void showUpgradeTV() {
        TextView gradeTV = (TextView)findViewById(R.id.grade);
        try{
            // A missing rank_info throws here and hides only the grade view. The upgrade line is
            // handled separately below.
            gradeTV.setText(String.valueOf(mUserInfo.results.rank_info.rank));
        }catch(Exception e){
            e.printStackTrace();
            gradeTV.setVisibility(View.GONE);
        }
        TextView upgradeTV = (TextView)findViewById(R.id.update);
        try{
            StringBuilder upgradeInfoSb = new StringBuilder();
            upgradeInfoSb.append("距升级还有");
            // For need_viewdura 135, hour is 2 and minute is 15, giving "距升级还有2小时15分钟". For 45 the
            // hour part is omitted: "距升级还有45分钟".
            int leftTime = mUserInfo.results.rank_info.need_viewdura;//总分钟数
            int hour = leftTime / 60;//小时数
            if(hour > 0){
                upgradeInfoSb.append(hour).append("小时");
            }
            // Records where the minute digits start, whether or not an hour part was appended.
            int preMinuteLength = upgradeInfoSb.length();
            int minute = leftTime % 60;
            upgradeInfoSb.append(minute).append("分钟");
            // At rank 50 or above, a fixed top-grade tip replaces the countdown, which is built
            // but not used.
            if(mUserInfo.results.rank_info.rank >= 50){
                StringBuilder topGradeTip = new StringBuilder(getResources().getString(R.string.top_member_grade_tip));
                upgradeTV.setText(topGradeTip.toString());
            } else {
                SpannableStringBuilder upgradeBuilder = new SpannableStringBuilder(upgradeInfoSb.toString());
                if(hour > 0){
                	// The prefix "距升级还有" is 5 characters long, so the hour digits start at offset
                	// 5. For hour 2 the span covers offsets 5 to 6.
                	upgradeBuilder.setSpan(new ForegroundColorSpan(Color.rgb(0xEF,0x4A,0x37)), 5, 5 + String.valueOf(hour).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
                 }
                upgradeBuilder.setSpan(new ForegroundColorSpan(Color.rgb(0xEF,0x4A,0x37)), preMinuteLength, preMinuteLength + String.valueOf(minute).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    
                upgradeTV.setText(upgradeBuilder);
            }
             
        }catch(Exception e){
            e.printStackTrace();
            upgradeTV.setVisibility(View.GONE);
        }
    }
    
    private void showPrivilegeLayout() {
        TextView privilegeInfoTV = (TextView)findViewById(R.id.privilegeinfo);
        TextView privilegeInfo2TV = (TextView)findViewById(R.id.privilegeinfo2);
        ImageView privilegeIV = (ImageView)findViewById(R.id.privilege);

        // VIP users see the days remaining. Other users see an invitation and the shadowed
        // privilege image.
        if (mUserInfo.results.is_vip) {
            privilegeInfoTV.setText("我的特权");
            privilegeInfo2TV.setText("有效期还有" + mUserInfo.results.vip_dura + "天");
            privilegeIV.setImageResource(R.drawable.activity_member_privilege);
        } else {
            privilegeInfoTV.setText("成为会员");
            privilegeInfo2TV.setText("拥有更多特权");
            privilegeIV.setImageResource(R.drawable.activity_member_privilege_shadow);
        }
    }
    
    private void showMemberList(boolean isRefresh) {
        
        // Slot listeners and the slot count are set up only once. A refresh goes straight to the
        // data request.
        if (!isRefresh) {
            initMemberListLayout();
        }
        
        getMemberBoughtData(isRefresh);
    }
    
    private void initMemberListLayout() {
        mMemberRecomLayout = (LinearLayout)findViewById(R.id.member_bottom);
        // Excludes child 0, the fixed member entry. With 7 children there are 6 data slots.
        mMemberListSize = mMemberRecomLayout.getChildCount() - 1;
        
        
        for (int i =0; i < mMemberRecomLayout.getChildCount(); i++) {
            ViewGroup viewGroup = (ViewGroup)mMemberRecomLayout.getChildAt(i);
            viewGroup.setClickable(true);
            // The fixed entry opens MembersActivity with filter id "1". Every other slot routes to
            // this activity's onClick, which reads the slot's tag.
            if (i == 0) {
                //会员入口
                viewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
                        pageRef.tag = "MEMBER_DETAIL_MEMBER_FREE_VV";
                        setCurPageRef(pageRef);
                        Intent intent = new Intent(MemberDetailActivity.this,MembersActivity.class);
                        intent.putExtra("extra_filter_id", "1");
                        Youku.startActivity(MemberDetailActivity.this, intent);
                    }
                });
            } else {
                viewGroup.setOnClickListener(this);
            }
        }
    }
    
    private void getMemberBoughtData(final boolean isRefresh) {
        // Collects the bought items. The same list is passed to the recommendation step, which
        // appends to it, so bought shows come first in the row.
        final ArrayList<MembersListItem> membersListItems = new ArrayList<MembersListItem>();
        HttpRequestManager<MemberBought> httpTask = new HttpRequestManager<MemberBought>();
        String url = URLContainer.getMemberBoughtVideos(Youku.UID, mMemberListSize);
        HttpIntent httpIntent = new HttpIntent(url);
        httpTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<MemberBought>() {
           @Override
            public void onSuccess(HttpRequestManager<MemberBought> httpRequestManager) {
               
                MemberBought memberBought = httpRequestManager.getDataObject();
                
                if (memberBought != null && memberBought.results != null) {
                    for (MemberBought.Result result : memberBought.results) {
                        // Entries without a showid are dropped and never occupy a slot.
                        if (result != null && !TextUtils.isEmpty(result.showid)) {
                            MembersListItem membersListItem = new MembersListItem();
                           
                            //已购买数据
                            membersListItem.isRecomm = false;
                            membersListItem.showId = result.showid;
                            membersListItem.showName = result.showname;
                            membersListItem.showVthumburl = result.show_vthumburl;
                            membersListItem.end_time = result.end_time;
                            
                            membersListItems.add(membersListItem);
                        }
                    }
                }

                // Comparison must happen before the cache is overwritten below. On the first load
                // the cache is null, so a non-null new list always yields NOT_EQUAL.
                EqualType equalType = checkMemberListEqual(mBoughtMembersListItems, membersListItems);
                if (mBoughtMembersListItems != null) {
                    mBoughtMembersListItems.clear();
                } else {
                    mBoughtMembersListItems = new ArrayList<MembersListItem>();
                }
                // Copies the new items into the emptied cache through the merge, which also drops
                // repeated show ids.
                mergeMembersListData(membersListItems, mBoughtMembersListItems);
                if (equalType.equals(EqualType.NOT_EQUAL)) {
                    // When bought items alone fill every slot, recommendations are not needed.
                    // Otherwise they fill the rest.
                    if (membersListItems.size() >= mMemberListSize) {
                        //购买的数据已填满视频位
                        showMemberListUI(false, isRefresh, membersListItems);
                    } else {
                        getMemberRecommData(isRefresh, membersListItems);
                    }
                } else if (equalType.equals(EqualType.EQUAL_SIZE)) {
                    //购买数据相同，但是有可能时间不同
                    showMemberListUI(true, isRefresh, membersListItems);
                }
            }

            @Override
            public void onFailed(String message) {
                //刷新时购买数据获取失败不再获取推荐数据
                if (!isRefresh) {
                    getMemberRecommData(isRefresh, membersListItems);
                }
            }
        }, MemberBought.class);
    }
    
    private void getMemberRecommData(final boolean isRefresh, final ArrayList<MembersListItem> membersListItems) {
        // On refresh with cached recommendations, they are merged after the bought items, skipping
        // shows already present, and shown without a network request.
        if (isRefresh && mRecommMembersListItems != null && mRecommMembersListItems.size() > 0) {
            //如果列表已经存在了，不需要重新获取
            mergeMembersListData(mRecommMembersListItems, membersListItems);
            showMemberListUI(false, isRefresh, membersListItems);
        } else {
            HttpRequestManager<MemberRecommend> httpTask = new HttpRequestManager<MemberRecommend>();
            // Twice the slot count is requested because recommendations matching bought shows are
            // filtered out below.
            String url = URLContainer.getMemberRecommVideos(Youku.UID, mMemberListSize * 2);
            HttpIntent httpIntent = new HttpIntent(url);
            httpTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<MemberRecommend>() {
                @Override
                public void onSuccess(HttpRequestManager<MemberRecommend> httpRequestManager) {
                    
                    MemberRecommend memberRecommend = httpRequestManager.getDataObject();
                   
                    if (memberRecommend != null && memberRecommend.results != null && memberRecommend.results.size() > 0) {
                        // The cache is cleared only when the first valid item arrives, so an empty
                        // or unusable response keeps the previous recommendations.
                        boolean first = true;
                        for (int i = 0; i < memberRecommend.results.size(); i++) {
                            MemberRecommend.Result result = memberRecommend.results.get(i);
                            if (result != null && !TextUtils.isEmpty(result.showid)) {
                                MembersListItem membersListItem = new MembersListItem();
                               
                                //推荐数据
                                membersListItem.isRecomm = true;
                                membersListItem.showId = result.showid;
                                membersListItem.showName = result.showname;
                                membersListItem.showType = result.showtype;
                                membersListItem.showVthumburl = result.show_vthumburl;
                                membersListItem.req_id = memberRecommend.req_id;
                                membersListItem.ord = memberRecommend.ord;
                                membersListItem.dma = result.dma;
                                membersListItem.ver = result.ver;
                                membersListItem.id = result.id;
                                membersListItem.dct = result.dct;
                                membersListItem.algInfo = result.algInfo;
                                membersListItem.pos = i;
                                membersListItem.apptype = memberRecommend.apptype;
                                membersListItem.pg = memberRecommend.pg;
                                membersListItem.module = memberRecommend.module;
                                
                                if (first) {
                                    if (mRecommMembersListItems != null) {
                                        mRecommMembersListItems.clear();
                                    } else {
                                        mRecommMembersListItems = new ArrayList<MembersListItem>();
                                    }
                                    first = false;
                                }
                                mRecommMembersListItems.add(membersListItem);
                                // Skips recommendations already in the bought cache. At this point
                                // that cache holds the latest bought result, or the older one if
                                // that request failed. Skipped items are still kept in
                                // mRecommMembersListItems.
                                boolean findEqual = false;
                                if (mBoughtMembersListItems != null) {
                                    for (MembersListItem item : mBoughtMembersListItems) {
                                        if (item != null && result.showid.equals(item.showId)) {
                                            findEqual = true;
                                            break;
                                        }
                                    }
                                }
                                if (!findEqual) {
                                    membersListItems.add(membersListItem);
                                }
                            }
                        }
                    }
                    // Renders whatever was collected. With no usable recommendations, the row
                    // shows only the bought items.
                    showMemberListUI(false,isRefresh, membersListItems);
                }
                @Override
                public void onFailed(String message) {
                    // On failure only the bought items are shown, and the remaining slots are
                    // hidden.
                    showMemberListUI(false, isRefresh, membersListItems);
                }
            }, MemberRecommend.class);
        }
    }

    private void showMemberListUI(boolean onlyUpdateBought, boolean isRefresh, ArrayList<MembersListItem> membersListItems) {
        // realSize is the number of data items that fit, capped at the slot count. For example, 9
        // items and 6 slots give 6.
        int realSize;
        int dataSize = membersListItems.size();
        if (dataSize > mMemberListSize) {
            realSize = mMemberListSize;
        } else {
            realSize = dataSize;
        }
        
        int i = 0;
        try{
            // Runs from slot 0 to realSize inclusive, because slot 0 is the fixed entry and slot k
            // shows item k-1. With 3 items and 6 slots, slots 0 to 3 are filled and i ends at 4.
            for (i = 0; i <= realSize; i++) {
                // A final copy of i, needed for the anonymous worker below.
                final int index = i;
                View view = mMemberRecomLayout.getChildAt(i);
                
                ViewBlockHelper.VerticVideoLayoutWorker<MembersListItem> layoutWorker = new ViewBlockHelper.VerticVideoLayoutWorker<MembersListItem>(){
    
                    @Override
                    public CharSequence getTitle(MembersListItem data) {
                        return data != null ? data.showName : "";
                    }
    
                    @Override
                    public String getPosterURL(MembersListItem data) {
                        return data != null ? data.showVthumburl : "";
                    }
    
                    @Override
                    public int getLeftTopCoverImgID(MembersListItem data) {
                        // The fixed entry gets no corner icon. Data slots get the bought or type
                        // icon.
                        return index==0?0:getPosterFlagIconResID(data);
                    }
    
                    @Override
                    public CharSequence getInfoOnPoster(MembersListItem data) {
                        // A deadline overlay appears only for bought items that have an end_time.
                        return (data != null && !data.isRecomm && !TextUtils.isEmpty(data.end_time))?createStyleDeadline(data.end_time):"";
                    }
    
                    @Override
                    public int getInfoOnPosterBgID(MembersListItem data) {
                        return 0;
                    }
    
                    @Override
                    public int getInfoOnPosterAlign(MembersListItem data) {
                        return RelativeLayout.ALIGN_PARENT_LEFT;
                    }
    
                    @Override
                    public int getInfoOnPosterTextSize() {
                        return getResources().getDimensionPixelSize(R.dimen.px18);
                    }
    
                    @Override
                    public int getInfoOnPosterLineNum(MembersListItem data) {
                        return 2;
                    }
                    
                    @Override
                    public int getPosterBgID(MembersListItem data) {
                        return index==0?R.drawable.activity_member:-1;
                    }
                };
                
                MembersListItem itemData = null;
                if (index == 0) {
                    //会员标识位置
                    itemData = new MembersListItem();
                    itemData.showName = "会员免费";
                    itemData.showVthumburl = "";
                    itemData.end_time = "";
                } else {
                    itemData = membersListItems.get(index - 1);
                }
                ViewBlockHelper.initVerticVideoBlock(view, itemData, layoutWorker);
                
                // The tag is what onClick reads to find the show to open.
                view.setTag(itemData);
                view.setVisibility(View.VISIBLE);
                
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        
        if (!onlyUpdateBought) {
            //隐藏剩余没有显示的位置
            for (int j = i; j <= mMemberListSize; j++) {
                View view = mMemberRecomLayout.getChildAt(j);
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
        // The loading view is swapped for the content only on first render. On refresh it is
        // already hidden.
        if (!isRefresh) {
            mLoading.setVisibility(View.GONE);
            mMemberLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Bought items get the bought icon. Recommended items get a user or pay flag when showType is
     * "SVIP" or "Paid". Anything else, or null data, returns 0, meaning no icon.
     */
    private int getPosterFlagIconResID(MembersListItem data){
        int flag = 0;
        if (data != null) {
            if (!data.isRecomm) {
                flag = R.drawable.activity_member_bought_icon;
            } else if (data.showType != null) {
                if (data.showType.equals(MembersListItem.SVIP)) {
                    flag = R.drawable.list_poster_flag_user;
                } else if (data.showType.equals(MembersListItem.PAID)) {
                    flag = R.drawable.list_poster_flag_pay;
                }
            }
        }
        
        return flag;
    }

    private SpannableStringBuilder createStyleDeadline(String end_time){//为海报底部信息添加色彩
    	String deadline = "截止日期";
    	// Builds "截止日期" and end_time on two lines. The label is coloured white and the date red,
    	// the same red used in the text above.
    	StringBuffer source = new StringBuffer(deadline).append("\n").append(end_time);
    	SpannableStringBuilder ss = new SpannableStringBuilder(source);
    	int start = 0;
    	int end = deadline.length();
    	
    	ss.setSpan(new ForegroundColorSpan(0xFFFFFFFF), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
    	
    	// The date span starts right after the newline and runs to the end.
    	start = source.indexOf("\n") + 1;
    	end = source.length();
    	ss.setSpan(new ForegroundColorSpan(0xFFEF4A37), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	return ss;
    }
    
    
    /**
     * Matches each item of list1 to the first item in list2 with the same showId. Items match when
     * both end_times are empty or the two strings are equal. For example, old [A end "x", B]
     * against new [A end "y", B] gives EQUAL_SIZE.
     */
    private EqualType checkMemberListEqual(ArrayList<MembersListItem> list1, ArrayList<MembersListItem> list2) {
        try{
            if (list1 != null && list2 != null) {
                if (list1.size() != list2.size()) {
                    return EqualType.NOT_EQUAL;
                }
                for (MembersListItem item1 : list1) {
                    boolean equal = false;
                    // An item in list1 with an empty showId never matches, so it makes the result
                    // EQUAL_SIZE.
                    if (item1 != null && !TextUtils.isEmpty(item1.showId)) {
                        for (MembersListItem item2 : list2) {
                            if (item2 != null && item1.showId.equals(item2.showId)) {
                                if (TextUtils.isEmpty(item1.end_time)) {
                                    //公共数据
                                    if (TextUtils.isEmpty(item2.end_time)) {
                                        equal = true;
                                    }
                                } else {
                                    //购买数据上的时间可能有变动
                                    
                                    if (item1.end_time.equals(item2.end_time)) {
                                        equal = true;
                                    }
                                }
                                
                                break;
                            }
                        }
                    }
                    if (!equal) {
                        //数据不相同， 需要更新界面
                        return EqualType.EQUAL_SIZE;
                    }
                }
                
                //数据都相同，不需要更新
                return EqualType.EQUAL_ALL;
            } else if (list1 == null && list2 == null) {
                // Two null lists count as unchanged. Exactly one null list, or any exception,
                // falls through to NOT_EQUAL.
                return EqualType.EQUAL_ALL;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return EqualType.NOT_EQUAL;
    }
    
    /**
     * Appends, in order, each fromList item whose non-null showId is not yet in toList. toList
     * grows during the loop, so repeated ids within fromList are added only once.
     */
    private void mergeMembersListData(final ArrayList<MembersListItem> fromList, ArrayList<MembersListItem> toList) {
        if (fromList != null && toList != null) {
            try{
                for (MembersListItem item1 : fromList) {
                    boolean equal = false;
                    if (item1 != null && item1.showId != null) {
                        for (MembersListItem item2 : toList) {
                            if (item2 != null && item1.showId.equals(item2.showId)) {
                                equal = true;
                                break;
                            }
                        }
                        if (!equal) {
                            //数据不相同，找到数据将其添加到toList
                            toList.add(item1);
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    
    private void showMemberPayDialog(boolean is_vip) {
        PayDialog dialogPay = null;
        // Renewal and first-time purchase create the pay dialog with different arguments and
        // record different statistics events.
        if (is_vip) {
            dialogPay = SimplePayDialogFactory.createPayDialog(MemberDetailActivity.this, 260);
            YoukuTVBaseApplication.umengStat(MemberDetailActivity.this, "CLICK_RENEWAL_MEMBERSHIP", "会员续费");
        } else {
            dialogPay = SimplePayDialogFactory.createPayDialog(MemberDetailActivity.this, 259);
            YoukuTVBaseApplication.umengStat(MemberDetailActivity.this, "CLICK_OPEN_MEMBERSHIP", "开通会员");
        }
        
        // A successful payment refetches user info so the VIP badge, button text and slots update.
        // Choosing card activation opens the card-password dialog.
        dialogPay.setPayResultCallback(new PayDialog.IPayResultCallback() {
            @Override
            public void onPaySuccess() {
                //刷新信息
                updateUserInfo();
            }

            @Override
            public void onPayFailed() {
            }

            @Override
            public void onSelectActivateVipCard() {
                showVipCardPwdDialog();
            }

            @Override
            public void onPayFailed(String errorMsg) {
            }
        });
        
        dialogPay.show();
    }
    
    private void showVipCardPwdDialog() {
        VipCardPwdDialog dialog = new VipCardPwdDialog(this);
        dialog.setActivateResultCallback(new VipCardPwdDialog.IActivateResultCallback() {
            @Override
            public void onSuccess() {
                // A successful card activation refreshes the page the same way a payment does.
                updateUserInfo();
            }

            @Override
            public void onFailed() {
                
            }
        });
        dialog.show();
    }
    
    private void updateUserInfo() {
        //请求个人中心信息
        String userInfoUrl = URLContainer.getHomeUserInfoWithoutHistory(YoukuTVBaseApplication.UID);
        HttpRequestManager<UserInfo> hm = new HttpRequestManager<UserInfo>(); 
        // The request carries the stored login cookie, because the endpoint returns the current
        // user's own data.
        hm.setCookie(YoukuTVBaseApplication.COOKIE); 
        hm.request(new HttpIntent(userInfoUrl, true), new IHttpRequest.IHttpRequestCallBack<UserInfo>(){

            @Override
            public void onFailed(String message) {
            }

            @Override
            public void onSuccess(HttpRequestManager<UserInfo> httpRequestManager) {
                UserInfo userInfo = httpRequestManager.getDataObject();
               
                // A failed request or an empty result leaves the current page untouched. A valid
                // result replaces mUserInfo and redraws both parts in refresh mode.
                if (userInfo != null && userInfo.results != null) {
                    //更新用户信息
                    mUserInfo = userInfo;
                    showMemberInfo(true);
                    showMemberList(true);
                }
            }
            
        },UserInfo.class);
    }
    
    protected void performLogout() {
        // Captured when the confirmation opens, so the callback checks local data for the user who
        // was signed in at that moment.
        final String oldUsername = Youku.userName;
        NewSelectDialog dia = DialogManager.showDialog(this, DialogManager.CONFIRM_LOGINOUT, new BaseDialog.ButtonCallback() {
            @Override
            public void callback(int btnStringId) {
                switch (btnStringId) {
                case android.app.AlertDialog.BUTTON_POSITIVE:
                    // When local data exists for that user, a merge dialog is shown first.
                    // Confirming and cancelling both continue to log out.
                    if(Youku.isExistLocalData(oldUsername)){
                        new MergeDataDialog(MemberDetailActivity.this, false, R.layout.dialog_select, oldUsername).setCallback(new MergeDataDialog.CallBack() {
                            @Override
                            public void onOk() {
                                doLogout();
                            }
                            @Override
                            public void onCancel() {
                                doLogout();
                            }

                            @Override
                            public void onBegin() {}
                        }).show();
                    } else {
                        doLogout();
                    }
                    break;
                default:
                    break;

                }
            }
        });
        // Gives initial focus to the dialog's button2 view rather than the dialog's default.
        dia.getWindow().getDecorView().findViewById(R.id.button2).requestFocus();
    }
    
    private void doLogout() {
        Logger.d("MemberDetailActivity","doLogout in memberDetailActivity!");
        // Finishing afterwards closes the page, since it cannot be shown without a signed-in user.
        LoginManager.getInstance().logout();
        finish();
    }
    
    private void sendClickLog(MembersListItem item) {
        try{
            StringBuilder logUrl = new StringBuilder();
            // Sends the recommendation fields as query parameters. rand is an MD5 of the current
            // time, the show id and the device GUID, so each click gives a different value.
            logUrl.append(AppConfig.getServer(AppConfig.useOfficialInterface()) + "/tvclick?")
                    .append("cookie_id=").append(URLContainer.GUID)
                    .append("&uid=").append(YoukuUtil.getUIDNumber(Youku.UID))
                    .append("&apt=").append(item.apptype)
                    .append("&pg=").append(item.pg)
                    .append("&md=").append(item.module)
                    .append("&pos=").append(item.pos)
                    .append("&dvid=").append(item.id)
                    .append("&dct=").append(item.dct)
                    .append("&abver=").append(item.ver)
                    .append("&dma=").append(item.dma)
                    .append("&ord=").append(item.ord)
                    .append("&req_id=").append(item.req_id)
                    .append("&alginfo=").append(item.algInfo)
                    .append("&rand=").append(Util.getMD5Str(Util.getTime() + item.showId + URLContainer.GUID)) ;
            
            
            HttpRequestManager<Void> httpTask = new HttpRequestManager<Void>();
            // A one-shot request with no ETag cache, no retries and a null callback, so its result
            // is ignored. Exceptions are only printed and do not affect the navigation that
            // already happened.
            httpTask.setUseEtagCache(false);
            httpTask.setRetryTimes(0);
            HttpIntent httpIntent = new HttpIntent(logUrl.toString());
            httpTask.request(httpIntent, null);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    private String minute2Hour(int minute)
    {
        StringBuilder result = new StringBuilder();
        // 125 minutes gives "2小时5分钟". 45 gives "45分钟", because the hour part is omitted when it is
        // zero.
        int h = minute/60;
        if(h > 0){
            result.append(h).append("小时");
        }
        result.append(minute % 60).append("分钟");
       
        return result.toString();
    }
    
    /**
     * Returns today's date and the date `days` later, joined by "/", in the default locale's date
     * format. Calendar carries the addition across year ends, and any failure returns an empty
     * string.
     */
    private String day2Date(int days) {
        String result = "";
        
        try{
            StringBuilder str = new StringBuilder();
            DateFormat sdf = DateFormat.getDateInstance();
            Date date = new Date();
            String today = sdf.format(date);
            str.append(today);
        
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_YEAR, days);
            date = calendar.getTime();
            String endday = sdf.format(date);
            str.append("/").append(endday);
            result = str.toString();
        }catch(Exception e){
            e.printStackTrace();
        }

        return result;
    }
}

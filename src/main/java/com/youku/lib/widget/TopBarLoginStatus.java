/*
 * Top bar strip that shows a category icon and title, plus the signed-in user's avatar, name and
 * VIP badge. The constructor inflates the layout, reads the category id from the TopBar styleable
 * attribute and then fills both halves; setCatId and setUserInfo let callers refresh them later.
 * User data comes from the static login flag and user name on YoukuTVBaseApplication and from the
 * user info held by InitData. Detaching drops every view reference and attaching looks them up
 * again, so refreshes reach the views only while their references are set.
 */
package com.youku.lib.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baseproject.volley.toolbox.NetworkImageView;
import com.youku.lib.InitData;
import com.youku.lib.R;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.logger.utils.Logger;

public class TopBarLoginStatus extends LinearLayout {
    private static final String TAG = TopBarLoginStatus.class.getSimpleName();
    private static final int DEFAULT_CAT_ID = -1;

    private TextView txvUserName;
    private YoukuImageView imgVipIcon;
    private YoukuImageView imgCatIcon;
    private TextView txvCatName;
    private NetworkImageView imgUserIcon;

    public TopBarLoginStatus(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();

        // With no category attribute the id stays -1, and setCatInfo then leaves the category
        // views as the layout defined them.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
        int catId = typedArray.getInt(R.styleable.TopBar_category, DEFAULT_CAT_ID);
        Logger.d(TAG, "init catId=" + catId);
        // The attributes are read before recycle; the array must not be touched afterwards.
        typedArray.recycle();
        setCatInfo(catId);

        setUserInfo();
    }

    private void initView() {
        LayoutInflater li = LayoutInflater.from(getContext());
        li.inflate(R.layout.top_bar_login_status, this);

        imgCatIcon = (YoukuImageView) findViewById(R.id.img_top_bar_cat_icon);
        txvCatName = (TextView) findViewById(R.id.txv_top_bar_cat_name);

        imgUserIcon = (NetworkImageView) findViewById(R.id.img_top_bar_user_icon);
        imgVipIcon = (YoukuImageView) findViewById(R.id.img_top_bar_vip_icon);
        txvUserName = (TextView) findViewById(R.id.txv_top_bar_user_name);

        // Starting visibility follows the login flag at construction time; setUserInfo re-applies
        // it only in the logged-in branch.
        if (YoukuTVBaseApplication.isLogined) {
            imgUserIcon.setVisibility(View.VISIBLE);
            txvUserName.setVisibility(View.VISIBLE);
        } else {
            imgUserIcon.setVisibility(View.INVISIBLE);
            txvUserName.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps catId to an icon and a title by comparing it with integer resources in a fixed order,
     * and the first match wins. An id that matches none leaves both at -1, so neither view is
     * touched.
     */
    private void setCatInfo(int catId) {
        if (catId != DEFAULT_CAT_ID) {
            try {
                int resIdCatIcon = -1;
                int resIdCatName = -1;
                if (catId == getResources().getInteger(R.integer.cat_id_collect)) {
                    resIdCatIcon = R.drawable.icon_my_collect;
                    resIdCatName = R.string.lib_page_name_my_collect;
                } else if (catId == getResources().getInteger(R.integer.cat_id_recommend)) {
                    resIdCatIcon = R.drawable.icon_my_recommend;
                    resIdCatName = R.string.lib_page_name_my_recommend;
                } else if (catId == getResources().getInteger(R.integer.cat_id_subscription)) {
                    resIdCatIcon = R.drawable.icon_my_subscription;
                    resIdCatName = R.string.lib_page_name_my_subscription;
                } else if (catId == getResources().getInteger(R.integer.cat_id_upload)) {
                    resIdCatIcon = R.drawable.icon_my_upload;
                    resIdCatName = R.string.lib_page_name_my_upload;
                } else if (catId == getResources().getInteger(R.integer.cat_id_history)) {
                    resIdCatIcon = R.drawable.icon_my_history;
                    resIdCatName = R.string.lib_page_name_my_history;
                }

                if (imgCatIcon != null && resIdCatIcon != -1) {
                    imgCatIcon.setImageResource(resIdCatIcon);
                }
                if (txvCatName != null && resIdCatName != -1) {
                    txvCatName.setText(resIdCatName);
                }

            } catch (Resources.NotFoundException e) {
                // A missing integer or drawable resource is only logged, which leaves the category
                // views unchanged or, if the failure comes after the icon is set, half updated.
                e.printStackTrace();

                Logger.e(TAG, "setCatInfo e=" + e);
            }
        }
    }

    /**
     * Refreshes the user half from the global login state. Each InitData lookup has its own catch,
     * so a missing user record turns into an empty avatar URL or a false VIP flag without stopping
     * the rest. The outer catch also absorbs failures when the view fields are null after
     * detaching.
     */
    public void setUserInfo() {
        try {
            if (YoukuTVBaseApplication.isLogined) {
                imgUserIcon.setVisibility(View.VISIBLE);
                txvUserName.setVisibility(View.VISIBLE);

                // 设置用户头像
                String imgUrl = "";
                try {
                    imgUrl = InitData.getInstance(null).mUserInfor.results.avatar;
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(TAG, "setUserInfo e=" + e);
                }
                Logger.d(TAG, "imgUrl:" + imgUrl);
                // The placeholder background sits behind the network image, so it still shows when
                // the URL is empty.
                imgUserIcon.setBackgroundResource(R.drawable.icon_topbar_user_nor);
                imgUserIcon.setImageUrl(imgUrl);

                //设置用户名
                txvUserName.setText(formatUserName(YoukuTVBaseApplication.userName));

                boolean isVip = false;
                try {
                    isVip = InitData.getInstance(null).mUserInfor.results.is_vip;
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(TAG, "setUserInfo e=" + e);
                }
                imgVipIcon.setVisibility(isVip ? View.VISIBLE : View.INVISIBLE);
            } else {
                // The logged-out branch clears the image and shows the logged-out text, but it
                // does not change the visibility of the icon and name views, which keep what
                // initView or an earlier call set.
                imgUserIcon.setBackgroundResource(R.drawable.icon_topbar_user_nor);
                imgUserIcon.setImageUrl(null);
                txvUserName.setText(R.string.lib_login_status_false);

                imgVipIcon.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "setUserInfo e=" + e);
        }
    }

    public void setCatId(int catId) {
        Logger.d(TAG, "setCatId catId=" + catId);

        setCatInfo(catId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        Logger.d(TAG, "onAttachedToWindow");

        // Restores the references that cleanUp cleared on an earlier detach; the child views stay
        // in the hierarchy, so the same ids resolve again.
        imgCatIcon = (YoukuImageView) findViewById(R.id.img_top_bar_cat_icon);
        txvCatName = (TextView) findViewById(R.id.txv_top_bar_cat_name);
        imgUserIcon = (NetworkImageView) findViewById(R.id.img_top_bar_user_icon);
        imgVipIcon = (YoukuImageView) findViewById(R.id.img_top_bar_vip_icon);
        txvUserName = (TextView) findViewById(R.id.txv_top_bar_user_name);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Logger.d(TAG, "onDetachedFromWindow");

        cleanUp();
    }

    /**
     * References are restored on re-attach. Until then setCatInfo skips the views, and
     * setUserInfo fails into its catch.
     */
    private void cleanUp() {
        Logger.d(TAG, "cleanUp");

        imgCatIcon = null;
        txvCatName = null;
        imgUserIcon = null;
        imgVipIcon = null;
        txvUserName = null;
    }

    /**
     * 用户名超过六个字符时，截取前六个字符并加省略号显示
     */
    public static String formatUserName(String userName) {
        // Names of seven or more characters become the first six plus three dots, so "abcdefgh"
        // gives "abcdef..."; names of six characters or fewer, and null, pass through unchanged.
        if (userName != null && userName.length() >= 7) {
            userName = userName.substring(0, 6) + "...";
        }
        return userName;
    }
}

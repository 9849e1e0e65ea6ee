/*
 * Base activity for TV screens: it sets up a kept-on, full-screen, landscape window with no title,
 * and registers itself with TVActivityHelper from onCreate until onDestroy. On resume and pause it
 * switches remote-controller modes and starts or ends analytics tracking. It also carries a trail
 * of PageRef entries from screen to screen: each launch reads the list the previous activity
 * stored under "pageRef", appends this activity's own PageRef, and puts the result into the next
 * intent.
 */
package com.youku.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.youku.analytics.AnalyticsAgent;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.util.ReflectionUtils;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.youkumultiscreen.TVActivityHelper;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class TVBaseActivity extends FragmentActivity {
    /**
     * Set by subclasses through setCurPageRef; it joins the outgoing trail only when its tag is
     * non-empty.
     */
    private PageRef curPageRef;
    /** 遥控器功能对象 */
    private Object mRemoteController;

    public static final String TAG_PAGE_REF = "pageRef";
    public static final String SYMBOL_SEPARATE_PAGE_REF = "!!";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The object is only stored here and handed to the ReflectionUtils remote calls in
        // onResume and onPause.
        mRemoteController = ReflectionUtils.getRemoteObject(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
        // 分析ref
        parseLastPageRef();
        // 保存
        TVActivityHelper.add(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume sets this global to a weak reference to this activity, so clearing it here
        // keeps a paused activity from being treated as current.
        YoukuUtil.gCurrentContext = null;

        ReflectionUtils.remote_SetDefaultMode(mRemoteController);
        // Umeng and MiStat tracking runs only for adapter builds that are not debug and have umeng
        // enabled; exceptions from any analytics call are printed and swallowed so the pause still
        // completes.
        try {
            // 当使用umeng统计的时候该代码不能注释掉
            if (YoukuTVBaseApplication.isAdapter
                    && !YoukuTVBaseApplication.isDebug
                    && YoukuTVBaseApplication.isUseUmengStat()) {
                MobclickAgent.onPause(this);
                MiStatInterface.recordPageEnd();
            }
            if(YoukuTVBaseApplication.isUseYoukuStat()) {
                AnalyticsAgent.endSession(this, YoukuTVBaseApplication.getUserIdNumber());
            }
        } catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        YoukuUtil.gCurrentContext = new WeakReference<Context>(this);

        ReflectionUtils.remote_displayCursor(mRemoteController, false);
        ReflectionUtils.remote_SetRcGestureOnly(mRemoteController);

        // Uses the same conditions as onPause, so every session or page started here is the one
        // ended there.
        try {
            // 当使用umeng统计的时候该代码不能注释掉
            if (YoukuTVBaseApplication.isAdapter
                    && !YoukuTVBaseApplication.isDebug
                    && YoukuTVBaseApplication.isUseUmengStat()) {
                MobclickAgent.onResume(this);
                MiStatInterface.recordPageStart(this, null);
            }
            if(YoukuTVBaseApplication.isUseYoukuStat()) {
                AnalyticsAgent.startSession(this, "activity", YoukuTVBaseApplication.getUserIdNumber());
            }
        } catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the add in onCreate.
        TVActivityHelper.delete(this);
    }

    public String getLasePageRefTag() {
        // Gives the tag of the last entry in the incoming trail, the page that launched this one;
        // for an incoming [home, search] it returns "search", and "" when the trail is empty.
        ArrayList<PageRef> list = parseLastPageRef();
        if (list != null && list.size() > 0) {
            PageRef page = list.get(list.size() - 1);
            if (page != null) {
                return page.tag;
            }
        }
        return "";
    }


    /**
     * 解析上一页面传入的refs,来获取该跳转过程中所有页面的ref参数
     */
    public ArrayList<PageRef> parseLastPageRef() {
        ArrayList<PageRef> list;
        try {
            Intent intent = getIntent();
            if (intent == null) {
                list = new ArrayList<PageRef>();
            } else {
                Serializable s = intent.getSerializableExtra(TAG_PAGE_REF);
                // A missing extra means no earlier page passed a trail.
                if (s == null) { // 首页
                    list = new ArrayList<PageRef>();
                } else if (s instanceof ArrayList<?>) {
                    // Copying into a new list means the add in getPageRef changes only this copy,
                    // not the object taken from the extra.
                    list = new ArrayList<PageRef>((ArrayList<PageRef>) s);
                } else {
                    list = new ArrayList<PageRef>();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<PageRef>();
        }
        return list;
    }

    public boolean setCurPageRef(PageRef pageRef) {
        this.curPageRef = pageRef;
        return true;
    }

    public PageRef getCurPageRef() {
        return curPageRef;
    }

    /**
     * 获取到当前页面的ref,只需要进行增加当前ref即可
     */
    public ArrayList<PageRef> getPageRef() {
        ArrayList<PageRef> list = parseLastPageRef();
        // The list is rebuilt from the intent on each call, so repeated calls do not stack
        // entries: incoming [A, B] with current tag "C" gives [A, B, C], and with tag "" gives [A,
        // B].
        if (curPageRef != null && !TextUtils.isEmpty(curPageRef.tag)) {
            list.add(curPageRef);
        }
        return list;
    }

    private void prepareNextIntent(Intent intent) {
        ArrayList<PageRef> pageRefs = getPageRef();
        // With an empty trail no extra is written, so the next activity reads null and starts its
        // own trail.
        if (pageRefs != null && pageRefs.size() > 0) {
            intent.putExtra(TAG_PAGE_REF, pageRefs);
        }

    }

    public void startActivityWithPageRef(Intent intent) {
        prepareNextIntent(intent);
        // Launch failures are printed and ignored here, while the for-result variant below lets
        // them reach the caller.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startActivityForResultWithPageRef(Intent intent, int requestCode) {
        prepareNextIntent(intent);
        startActivityForResult(intent, requestCode);
    }

    public static class PageRef implements Serializable {
        /**
         * The empty default keeps a page out of the trail until a subclass sets a tag.
         */
        public String tag = "";
        public HashMap<String, String> datas = new HashMap<>();
    }
}

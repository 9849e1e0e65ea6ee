package com.youku.tv;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import com.youku.tv.ui.activity.HomeActivityWithViewPager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.youku.tv.Youku.class, qualifiers = "w1280dp-h720dp-xlarge-land-television-mdpi")
public class DbgScratch {
    @Test
    public void run() throws Exception {
        stub.server.ContentServer.start();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ActivityController<HomeActivityWithViewPager> c = Robolectric.buildActivity(HomeActivityWithViewPager.class);
        c.create();
        Activity a = c.get();
        ViewGroup nav = (ViewGroup) a.findViewById(R.id.top_viewpager_navigator);
        View n0 = nav.getChildAt(0);
        System.out.println("DBG after create: nav0=" + n0 + " focusable=" + n0.isFocusable() + " hasFocus=" + n0.hasFocus() + " decorFocus=" + a.getWindow().getDecorView().findFocus() + " inTouch=" + n0.isInTouchMode());
        c.start().postCreate(null).resume().visible();
        System.out.println("DBG after visible: decorFocus=" + a.getWindow().getDecorView().findFocus() + " curFocus=" + a.getCurrentFocus());
        for (int i = 0; i < 40; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        System.out.println("DBG after idle: decorFocus=" + a.getWindow().getDecorView().findFocus());
    }
}

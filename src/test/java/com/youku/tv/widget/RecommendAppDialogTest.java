package com.youku.tv.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baseproject.utils.Profile;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.tv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendAppDialogTest {
    private Activity activity;
    private final boolean[] tried = new boolean[1];

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Profile.initProfile("Youku", "test", activity);
    }

    private RecommendAppDialog show(boolean mobileApp) {
        RecommendAppDialog dialog = new RecommendAppDialog(activity, R.style.PayDialog);
        dialog.setDescription("A game for the TV");
        dialog.setMobileApp(mobileApp);
        dialog.setIconOrQrcodeUrl("http://127.0.0.1:1/app.png");
        dialog.setPositiveButton("试用一下", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tried[0] = true;
            }
        });
        dialog.setNegativeButton("不用了", null);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void showsTheRecommendationAndItsTryButton() {
        RecommendAppDialog dialog = show(false);
        assertEquals("A game for the TV", ((TextView) dialog.findViewById(R.id.tv_description)).getText().toString());
        assertEquals("不用了", ((Button) dialog.findViewById(R.id.btn_cancel)).getText().toString());
        Button ok = (Button) dialog.findViewById(R.id.btn_ok);
        assertEquals("试用一下", ok.getText().toString());
        ok.performClick();
        assertTrue(tried[0]);
    }

    @Test
    public void aPhoneAppOffersNoTryButtonOnTheTv() {
        YoukuTVBaseApplication.isAdapter = true;
        RecommendAppDialog dialog = show(true);
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_ok).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancel).getVisibility());
    }
}

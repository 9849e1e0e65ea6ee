/*
 * A LinearLayout that takes part in FocusUtil's simple focus scheme. Every constructor runs init,
 * which sets the left, right and up focus targets to FocusUtil.VIEW_ID_MY_SELF, while down keeps
 * the platform's default focus search.
 */
package com.youku.tv.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.youku.lib.focuslayer.FocusUtil;

import java.lang.ref.WeakReference;

public class NavigatorLinearLayout extends LinearLayout implements FocusUtil.ISimpleFocusColleague {

    private static final String TAG = NavigatorLinearLayout.class.getSimpleName();
    private WeakReference<View> mLastFocus;

    @SuppressLint("NewApi")
    public NavigatorLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NavigatorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavigatorLinearLayout(Context context) {
        super(context);
        init();
    }

    /**
     * All three constructors call this, so layouts inflated from XML and layouts built in code get
     * the same focus rules.
     */
    private void init() {
        setNextFocusLeftId(FocusUtil.VIEW_ID_MY_SELF);
        setNextFocusRightId(FocusUtil.VIEW_ID_MY_SELF);
        setNextFocusUpId(FocusUtil.VIEW_ID_MY_SELF);
    }

}

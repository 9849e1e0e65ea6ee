/*
 * The RelativeLayout counterpart of the same focus setup: every constructor gives left, right and
 * up focus the FocusUtil.VIEW_ID_MY_SELF target. It also keeps a weak reference to the focused
 * view passed to saveFocus.
 */
package com.youku.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.youku.lib.focuslayer.FocusUtil;

import java.lang.ref.WeakReference;

public class NavigatorRelativeLayout extends RelativeLayout implements FocusUtil.ISimpleFocusColleague {

    private WeakReference<View> mLastFocus;

    public NavigatorRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NavigatorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavigatorRelativeLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        setNextFocusLeftId(FocusUtil.VIEW_ID_MY_SELF);
        setNextFocusRightId(FocusUtil.VIEW_ID_MY_SELF);
        setNextFocusUpId(FocusUtil.VIEW_ID_MY_SELF);
    }

    /**
     * A null argument leaves the previously saved view in place. Holding the view weakly does not
     * keep a removed view alive.
     */
    public void saveFocus(View focus) {
        if (focus != null) {
            mLastFocus = new WeakReference<View>(focus);
        }
    }

}

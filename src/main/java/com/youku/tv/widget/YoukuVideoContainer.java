/*
 * A LinearLayout that, when inflated from XML, points its up and down focus targets at
 * FocusUtil.VIEW_ID_MY_SELF and its right target at the categories view; the Context-only
 * constructor sets no focus targets.
 */
package com.youku.tv.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.youku.lib.focuslayer.FocusUtil;
import com.youku.tv.R;

public class YoukuVideoContainer extends LinearLayout {

    private static final String TAG = YoukuVideoContainer.class.getSimpleName();

    public YoukuVideoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNextFocusDownId(FocusUtil.VIEW_ID_MY_SELF);
        setNextFocusUpId(FocusUtil.VIEW_ID_MY_SELF);
        setNextFocusRightId(R.id.categories);
    }

    public YoukuVideoContainer(Context context) {
        super(context);
    }

    private Bundle mSavedFocusState;
}

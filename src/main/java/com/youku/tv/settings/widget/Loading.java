/*
 * A square loading indicator built on LoadingView. The two-argument constructor sets the big
 * play-loading drawable as background and starts the animation. Measuring always reports the same
 * fixed size for width and height.
 */
package com.youku.tv.settings.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.tv.settings.R;

public class Loading extends LoadingView {
    
    private static final String ATTR_TAG = "tag";
    private static final String NAME_SPACE = "http://schemas.android.com/apk/res/android";
    private static final int LOADING_L = -1;
    private static final int LOADING_H = 1;
    private int mLoadingMode ;
    private int mLoadingSize = YoukuTVBaseApplication.dip2px(48);
    
    /**
     * This constructor sets no background and starts no animation. mLoadingSize keeps its field
     * default of 48 dp converted to pixels.
     */
    public Loading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Loading(Context context, AttributeSet attrs) {
        super(context, attrs);
        String loadingLayoutId = attrs.getAttributeValue(NAME_SPACE, ATTR_TAG);
        int bg = R.drawable.play_loading_big;
        switch (mLoadingMode) {
        case LOADING_L:
            mLoadingSize = YoukuTVBaseApplication.dip2px(16);
            break;
        case LOADING_H:
            mLoadingSize = YoukuTVBaseApplication.dip2px(76);
            break;
        }
        mLoadingSize = YoukuTVBaseApplication.dip2px(150);
        // The assignments above are replaced in turn, so after this constructor the size is 110
        // raw pixels, whatever mLoadingMode holds.
        mLoadingSize = 110;
        bg = R.drawable.play_loading_big;
        setBackgroundResource(bg);
        startAnimation();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored; mLoadingSize is reported as both measured width
        // and height.
        setMeasuredDimension(mLoadingSize, mLoadingSize);
    }
}

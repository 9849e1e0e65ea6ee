/*
 * Inflates the recommendation grid layout and receives AppsComponentService notifications while it
 * is attached. Incoming app lists are not read beyond an emptiness check, so notifications leave
 * the view unchanged.
 */
package com.youku.tv.app.allappscomponent.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.youku.tv.app.allappscomponent.R;
import com.youku.tv.app.allappscomponent.core.AppsComponentService;
import com.youku.tv.app.allappscomponent.core.IAppExcutorObserver;
import com.youku.tv.app.allappscomponent.data.App;
import com.youku.tv.app.allappscomponent.utils.CollectionUtil;

import java.util.List;

/**
 * Inflates layout_recommend_grid and registers as an app-change observer when constructed and
 * again when attached to a window, and unregisters when detached from it.
 */
public class RecommendGridLayout extends RelativeLayout implements IAppExcutorObserver {

    public static final String TAG = "RecommendGridLayout";

    public RecommendGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RecommendGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendGridLayout(Context context) {
        this(context, null);
    }

    private void init() {
        // The inflated layout is added as a child of this view.
        View.inflate(getContext(), R.layout.layout_recommend_grid, this);
        AppsComponentService.getInstance().registerObserver(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach so a reattached view keeps getting notifications; for a
        // new view this follows the registration in init.
        AppsComponentService.getInstance().registerObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppsComponentService.getInstance().removeObserver(this);
    }

    @Override
    public void notifyAppChanged(List<App> data, String pkgName, String action) {
        // Null or empty data returns early, non-empty data also falls through unused, and pkgName
        // and action are ignored.
        if(!CollectionUtil.isNotEmpty(data)) {
            return;
        }
    }

}

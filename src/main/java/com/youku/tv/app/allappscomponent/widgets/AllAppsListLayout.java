/*
 * Shows the apps reported by AppsComponentService in a ListView, backed by an AllAppsListAdapter
 * that is built together with the view.
 */
package com.youku.tv.app.allappscomponent.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.youku.tv.app.allappscomponent.R;
import com.youku.tv.app.allappscomponent.adapter.AllAppsListAdapter;
import com.youku.tv.app.allappscomponent.core.AppsComponentService;
import com.youku.tv.app.allappscomponent.core.IAppExcutorObserver;
import com.youku.tv.app.allappscomponent.data.App;

import java.util.List;

/**
 * List of apps. It registers with AppsComponentService when constructed and again when attached to
 * a window, unregisters when detached from it, and passes every notification to its adapter.
 */
public class AllAppsListLayout extends RelativeLayout implements IAppExcutorObserver {

    private ListView list;
    private AllAppsListAdapter adapter;

    public AllAppsListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    public AllAppsListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public AllAppsListLayout(Context context) {
        this(context, null);
    }

    private void init() {
        View.inflate(getContext(), R.layout.layout_allapps_list, this);
        list = (ListView) findViewById(R.id.list);
        // The adapter exists before registration, so notifyAppChanged can use it without a null
        // check.
        adapter = new AllAppsListAdapter(getContext());
        list.setAdapter(adapter);
        AppsComponentService.getInstance().registerObserver(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // For a freshly inflated view this follows the registration in init; after a detach and
        // reattach it restores notifications.
        AppsComponentService.getInstance().registerObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppsComponentService.getInstance().removeObserver(this);
    }

    @Override
    public void notifyAppChanged(List<App> data, String pkgName, String action) {
        // Unlike the grid layout, this passes null or empty data through unfiltered, leaves the
        // handling to the adapter, and ignores action.
        adapter.refresh(data, pkgName);
    }

}

/*
 * Shows the apps reported by AppsComponentService in a six-column grid and opens the app whose
 * cell is clicked. The view registers as an observer while it is being built and unregisters when
 * it is detached from its window. The grid's adapter is created only on the first change
 * notification, so the grid stays empty until one arrives.
 */
package com.youku.tv.app.allappscomponent.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.youku.lib.support.v4.widget.AdapterView;
import com.youku.lib.support.v4.widget.GridView;
import com.youku.tv.app.allappscomponent.R;
import com.youku.tv.app.allappscomponent.adapter.AllAppsGridAdapter;
import com.youku.tv.app.allappscomponent.core.AppsComponentService;
import com.youku.tv.app.allappscomponent.core.IAppExcutorObserver;
import com.youku.tv.app.allappscomponent.data.App;
import com.youku.tv.app.allappscomponent.utils.CollectionUtil;

import java.util.List;

public class AllAppsGridLayout extends RelativeLayout implements IAppExcutorObserver {

    private GridView        grid;
    private AllAppsGridAdapter adapter;

    public AllAppsGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AllAppsGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsGridLayout(Context context) {
        this(context, null);
    }

    private void init() {
        inflate(getContext(), R.layout.layout_allapps_grid, this);
        grid = (GridView) findViewById(R.id.grid);
        grid.setNumColumns(6);
        grid.setSelector(new ColorDrawable(getResources().getColor(R.color.translucent_background)));
        AppsComponentService.getInstance().registerObserver(this);
        // Clicks can only arrive after notifyAppChanged has set an adapter on the grid, so adapter
        // is non-null whenever this listener runs.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                App app = adapter.getItem(position);
                AppsComponentService.getInstance().openApp(app, getContext());
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops notifications to the detached view; nothing registers it again if it is later
        // reattached.
        AppsComponentService.getInstance().removeObserver(this);
    }

    @Override
    public void notifyAppChanged(List<App> data, String pkgName, String action) {
        // The first notification builds and attaches the adapter even when data is empty.
        if(adapter == null) {
            adapter = new AllAppsGridAdapter(getContext());
            grid.setAdapter(adapter);
        }
        // A null or empty list leaves whatever the adapter already shows in place.
        if(CollectionUtil.isNotEmpty(data)) {
            adapter.refresh(data, pkgName);
        }
    }
}

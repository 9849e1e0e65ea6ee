/*
 * Abstract adapter that binds an app's name and icon into a view it is given, showing the titles
 * of apps marked top in a brighter colour. Subclasses supply onAllAppClicked.
 */
package com.youku.tv.app.allappscomponent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.tv.app.allappscomponent.R;
import com.youku.tv.app.allappscomponent.data.App;

public abstract class RecommendAppsAdapter extends AppsAdapter {
    
    public RecommendAppsAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    protected View getAppView(App app, View convertView, ViewGroup parent) {
        // Nothing is inflated here, so convertView must be non-null or findViewById throws a
        // NullPointerException.
        TextView title = (TextView) convertView.findViewById(R.id.txt);
        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        title.setText(app.getName());
        // Opaque white for apps marked top, light grey otherwise, set in both branches so a
        // recycled view drops its old colour.
        if(app.isTop()){
            title.setTextColor(0xffffffff);
        }else{
            title.setTextColor(0xffd0d0d0);
        }
        img.setImageDrawable(app.getIcon());
        return convertView;
    }


    protected abstract void onAllAppClicked();
}

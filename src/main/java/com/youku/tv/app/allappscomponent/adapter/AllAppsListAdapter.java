/*
 * Builds a row for each app, inflating a new view on every call and never using convertView. Apps
 * marked top get a fixed suffix after their name.
 */
package com.youku.tv.app.allappscomponent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.tv.app.allappscomponent.R;
import com.youku.tv.app.allappscomponent.data.App;

public class AllAppsListAdapter extends AppsAdapter {

	public AllAppsListAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	protected View getAppView(App app, View convertView, ViewGroup parent) {
		View view = View.inflate(getContext(), R.layout.layout_recommend_item, null);
		// AppsAdapter.getView sets the same tag again after this method returns.
		view.setTag(app);
		TextView title = (TextView) view.findViewById(R.id.txt);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		// This text is replaced below in both branches.
		title.setText(app.getName());
		img.setImageDrawable(app.getIcon());
		if (app.isTop()) {
			title.setText(app.getName()+"---已置顶!");
		}else{
			title.setText(app.getName());
		}
		
		return view;
	}

}

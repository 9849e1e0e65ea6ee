/*
 * Shows each app as a grid cell with its name, icon and a flag for apps marked top, and opens the
 * app through AppsComponentService when clicked.
 */
package com.youku.tv.app.allappscomponent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.tv.app.allappscomponent.R;
import com.youku.tv.app.allappscomponent.core.AppsComponentService;
import com.youku.tv.app.allappscomponent.data.App;

public class AllAppsGridAdapter extends AppsAdapter {

	public AllAppsGridAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	protected View getAppView(final App app, View convertView, ViewGroup parent) {
		// A recycled cell is reused as is; only a null convertView is inflated.
		if(null == convertView){
			convertView = View.inflate(getContext(), R.layout.layout_allapps_item, null);
		}
		convertView.setClickable(true);
		TextView title = (TextView) convertView.findViewById(R.id.txt);
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		ImageView flag = (ImageView) convertView.findViewById(R.id.flag);
		// Both branches set visibility because a recycled cell may still show the previous app's
		// flag.
		if(app.isTop()){
			flag.setVisibility(View.VISIBLE);
		}else{
			flag.setVisibility(View.GONE);
		}
		title.setText(app.getName());
		img.setImageDrawable(app.getIcon());
		// A new listener is bound each time, so a recycled cell opens its current app, not an
		// earlier one.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppsComponentService.getInstance().openApp(app, getContext());
			}
		});
		return convertView;
	}

}

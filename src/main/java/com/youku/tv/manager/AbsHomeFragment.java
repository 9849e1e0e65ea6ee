/*
 * Base fragment for home pages: the host activity is set from outside, onInflateView builds and
 * caches the content view, and subclasses load their data through setData once that view exists.
 */
package com.youku.tv.manager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbsHomeFragment extends Fragment {
	private FragmentActivity activity;
	private View contentView;
	
	public FragmentActivity getFragmentActivity(){
		return activity;
	}
	
	@Override
	public View getView(){
		return contentView;
	}
	
	public void setFragmentActivity(FragmentActivity activity){
		this.activity = activity;
	}
	public void onEnterFragment(){};
	public void onLeaveFragment(){};
	
	public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		contentView = onCreateView(inflater, container, savedInstanceState);
		// Posting defers setData to the view's message queue, so it runs after onInflateView has
		// returned the view rather than during inflation.
		contentView.post(new Runnable() {
			
			@Override
			public void run() {
				setData();
			}
		});
		return contentView;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	public abstract void setData();
}

/*
 * Loads a channel's filter options over HTTP and feeds them into a GridFilterGroup view, with
 * subclasses supplying the request URL and the response parser. onCreateView inflates the view,
 * and onActivityCreated then routes the filter's results to the registered listener and starts the
 * request, so mFilter exists before either step. A failed request is retried once, and a parse
 * failure shows a toast instead.
 */
package com.youku.tv.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.vo.ChannelFilterContent;

import java.util.HashMap;

public abstract class AbsFilterFragment extends FocusableFragment {
	
	private static final String TAG = AbsFilterFragment.class.getSimpleName();
	private GridFilterGroup mFilter;
	private IFilter.OnFilterResultListener mListener;
	
	/**
	 * Retries left after a failed request; it starts at 1 and is never reset, so at most one retry
	 * happens.
	 */
	private int RETRY_COUNT = 1;
	
	public static final String TAG_CHANNEL_NAME = "channelName";
	private String channelName = "";
	private static final String INIT_BUNDLE = "initBundle";
	
	public static HashMap<String, ChannelFilterContent.FilterItem> filterSelection = new HashMap<String, ChannelFilterContent.FilterItem>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle initBundle = null;
		if(savedInstanceState != null) {
			initBundle = savedInstanceState.getBundle(INIT_BUNDLE);
		}
		// Arguments take precedence over the saved bundle, which onSaveInstanceState only ever
		// fills with those same arguments.
		Bundle arg = getArguments();
		if(arg!=null) {
			initBundle = arg;
		}
		if(initBundle!=null) {
			parseInitBundle(initBundle);
		}
		
		int layout = (R.layout.fragment_grid_filter);
		
		final View root = inflater.inflate(layout, container, false);
		mFilter=(GridFilterGroup)root.findViewById(R.id.filter);
		mFilter.setChannelName(channelName);
		
		return root;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mListener is read when each result arrives, so registerOnFilterResultListener works
		// whether it is called before or after this point.
		mFilter.registerOnFilterResultListener(new IFilter.OnFilterResultListener(){

			@Override
			public void onFilterResult(IFilter.FilterResult result) {
				if(mListener != null) mListener.onFilterResult(result);
			}});
		excuteTask();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle init = getArguments();
		if(init!=null) {
			outState.putBundle(INIT_BUNDLE, init);
		}
	}
	
	public void registerOnFilterResultListener(IFilter.OnFilterResultListener mListener) {
		this.mListener=mListener;
	}

	
	public abstract String getFilterURL();
	public abstract ChannelFilterContent converStr2FilterContent(String result) throws Exception;

	
	public void parseInitBundle(Bundle initBundle) {
		String channelName = initBundle.getString(TAG_CHANNEL_NAME);
		// An empty or missing name keeps the current value, which starts as an empty string.
		if(!TextUtils.isEmpty(channelName)) this.channelName = channelName;
	}
	
	private void excuteTask() {
		excuteGetFilters();
	}
	
	private void retryIfNeed() {
		if(RETRY_COUNT>0) {
			// With RETRY_COUNT at 1, the first failure sends one more request, and any later
			// failure is only logged.
			excuteGetFilters();
			RETRY_COUNT--;
		}
	}
	
	private void excuteGetFilters() {
		HttpRequestManager httpTask = new HttpRequestManager();
		
		final String url = getFilterURL();
		
		HttpIntent httpIntent = new HttpIntent(url);
		IHttpRequest.IHttpRequestCallBack requestCallBack = new IHttpRequest.IHttpRequestCallBack(){

			@Override
			public void onSuccess(HttpRequestManager request) {
				Logger.d(TAG, "----FILTER_SUCCESS----");
				ChannelFilterContent filterContent = null;
				
				try {
					// Any exception from the subclass parser ends the callback. The nested try
					// keeps a failure while showing the toast, such as having no activity, from
					// escaping.
					filterContent = converStr2FilterContent(request.getDataString());
				} catch(Exception e) {
					e.printStackTrace();
					try {
						Toast.makeText(getActivity(), Youku.getStr(R.string.retry_network_error), Toast.LENGTH_SHORT).show();
					} catch (Exception ee) {
						ee.printStackTrace();
					}
					return;
				}
				// The view is updated only when status is exactly "success" and at least one
				// result exists. Otherwise nothing changes, and there is no message or retry.
				if(filterContent!=null&&"success".equals(filterContent.status)&&filterContent.results!=null&&filterContent.results.size()>0) {
					mFilter.setFilterContent(filterContent);
				}
			}

			@Override
			public void onFailed(String request) {
				Logger.e(TAG, "get filter failed");
				retryIfNeed();
			}};
			
		httpTask.request(httpIntent, requestCallBack, ChannelFilterContent.class);
	}
	
	public boolean isReady() {
		return mFilter.isFilterContentReady();
	}
	

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden) mFilter.restoreSelectState();
	}



}

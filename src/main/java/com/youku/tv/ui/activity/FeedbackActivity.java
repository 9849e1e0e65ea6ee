/*
 * Shows a feedback screen that fetches a list of feedback categories from the server and fills a
 * grid of preset tiles with their titles and images, along with the user's IP address and a QR
 * code. Tapping a tile posts a JSON report built from that item plus user, device, app and network
 * details, and a custom toast shows the outcome. The fetch stores userId and userIp, which the
 * report later reads. Click listeners are attached only after a successful fetch, so both fields
 * are set before any report is built.
 */
package com.youku.tv.ui.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Profile;
import com.baseproject.utils.Util;
import com.baseproject.volley.toolbox.ImageLoader;
import com.youku.lib.AppConfig;
import com.youku.lib.adapter.TVAdapter;
import com.youku.lib.http.URLContainer;
import com.youku.lib.widget.MarqueeTextView;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.settings.util.Utils;
import com.youku.vo.FeedbackData;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Built once at class load from whichever server AppConfig selects, and used as the POST
	 * target for every report.
	 */
	public final static String FEEDBACK_URL = AppConfig.getServer(AppConfig.useOfficialInterface()) + "/service/feedback";// 反馈地址
	/**
	 * Filled by the category fetch and copied into each report as userid and userip.
	 */
	private int userId;
	private String userIp;
	private ImageView feedbackImage;
	private TextView txvIp;
	/**
	 * A single Toast is reused: showToast replaces its view on each call and onPause cancels it.
	 */
	private Toast toast;
	private View errorContainerView;

	private View submitInfoLayout;
	private RelativeLayout mLoadingLayout;

	/**
	 * Shape the POST response is parsed into; only a msg of "success" is treated as success.
	 */
	private static class FeedbackResult {
		public int error_code;
		public String msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submmit_advice);

		errorContainerView = findViewById(R.id.submit_container);
		submitInfoLayout = findViewById(R.id.submit_info_layout);
		mLoadingLayout = (RelativeLayout) findViewById(R.id.loading);
		
		TextView tvTitle = (TextView) findViewById(R.id.left_title);
		tvTitle.setText(getString(R.string.feedback_title));

		feedbackImage = (ImageView) findViewById(R.id.feedback_image);
		TextView txvQQ = (TextView) findViewById(R.id.txv_qq);
		String qqStr = getString(R.string.tencent_qq);

		SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(qqStr);
		// The first two characters are white and the rest blue, so for a 10-character string
		// indices 0–1 are white and 2–9 blue. The string must be at least two characters long.
		mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#1c9dd7")), 2, qqStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		txvQQ.setText(mSpannableStringBuilder);

		MarqueeTextView txvGuid = (MarqueeTextView)findViewById(R.id.txv_guid);
		// The GUID view is optional here; when it exists it shows URLContainer.GUID as scrolling
		// marquee text.
		if(txvGuid != null){
			txvGuid.setText(URLContainer.GUID);
			txvGuid.setMarquee(true);
		}

		TextView txvVersion = (TextView) findViewById(R.id.txv_version);
		txvVersion.setText(getString(R.string.fb_submit_version) + getAppVersionName(this));

		txvIp = (TextView) findViewById(R.id.txv_ip_address);

		// Created without a view; showToast supplies the inflated layout before each show.
		toast = new Toast(this);
	}

	@Override
	public void onClickDialogRetry() {
		// Retry reruns the whole category fetch, including showing the loading layout again.
		executeGetSubmitErrorList();
	}
	
	@Override
	public void onClickDialogCancel() {
		
	}

	@Override
	protected void onResume() {
		// The fetch runs on every resume, so returning to the screen reloads the categories and
		// tiles.
		executeGetSubmitErrorList();
		super.onResume();
	}

	/**
	 * Returns an empty string when the package lookup throws or versionName is null or empty.
	 */
	private String getAppVersionName(Context context) {
		String name = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm
					.getPackageInfo(getPackageName(), 0);
			name = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		return name;
	}

	/**
	 * 获取反馈信息
	 */
	private void executeGetSubmitErrorList() {
		// Shows the loading layout and hides the submit layout until the response arrives.
		loading();
		HttpRequestManager<FeedbackData> httpRequestTask = new HttpRequestManager<FeedbackData>();
		httpRequestTask.setCookie(Youku.COOKIE);
		httpRequestTask.setRetryTimes(2);
		String url = URLContainer.getFeedbackUrl(Utils.getFeedbackString(this));
		HttpIntent httpIntent = new HttpIntent(url, true);
		httpRequestTask.request(httpIntent,
				new IHttpRequest.IHttpRequestCallBack<FeedbackData>() {

					@Override
					public void onSuccess(HttpRequestManager<FeedbackData> requester) {
						FeedbackData mFeedbackData = requester.getDataObject();
						// Only a non-null response with status "success" updates the IP, QR code
						// and tiles, and then calls loadingFinish.
						if (mFeedbackData != null && mFeedbackData.status.equals("success")) {
							userId = mFeedbackData.userid;
							userIp = mFeedbackData.user_ip;
							txvIp.setText(getString(R.string.fb_submit_ipAddress)+ mFeedbackData.user_ip);
							// Passing 0 for both resource IDs loads the QR code with no
							// placeholder or error image.
							Profile.getImageLoader().get(mFeedbackData.qrcode_url,ImageLoader.getImageListener(feedbackImage, 0, 0));
							initSubmitView(mFeedbackData);

							loadingFinish();
						}
					}

					@Override
					public void onFailed(String error) {
						showNoNetworkCancelDialog();
						Logger.e(TAG, "onFailed getFeedback Info");
					}
				}, FeedbackData.class);
	}

	private void initSubmitView(FeedbackData mFeedbackData) {
		if (mFeedbackData != null) {
			// Each child of errorContainerView is a row of tiles, and the index is position = row
			// * line_row + column. For example, i=2 and j=3 give 4 + 2 = 6, the seventh result.
			// Tiles whose position is past the end of the results are left untouched. This mapping
			// assumes each row holds line_row tiles.
			for (int i = 1; i <= ((ViewGroup) errorContainerView).getChildCount(); i++) {
				ViewGroup container = (ViewGroup) ((ViewGroup) errorContainerView).getChildAt(i - 1);
				for (int j = 1; j <= container.getChildCount(); j++) {
					int position = (i - 1) * line_row + j - 1;
					if (position < mFeedbackData.results.size()) {
						fillData(container.getChildAt(j - 1),mFeedbackData.results.get(position));
					}
				}
			}
		}
	}

	private void fillData(View v, final FeedbackData.FeedbackItem mFeedbackItem) {
		// Only tiles that receive data are made visible and clickable.
		v.setVisibility(View.VISIBLE);
		TextView title = (TextView) v.findViewById(R.id.submit_title);
		title.setText(mFeedbackItem.title);
		ImageView image = (ImageView) v.findViewById(R.id.submit_image);
		Profile.getImageLoader().get(mFeedbackItem.image,
				ImageLoader.getImageListener(image, R.drawable.sl_image_nopading, R.drawable.sl_image_nopading));
		v.setBackgroundResource(R.drawable.background_youku_channel_module_item);
		// The listener captures this tile's item, so a click reports exactly the category shown on
		// the tile.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				submitError(mFeedbackItem);
			}
		});
	}

	/**
	 * Number of tiles per row; initSubmitView uses it to turn a row and column into a result
	 * index.
	 */
	private static final int line_row = 4;

	private void submitError(FeedbackData.FeedbackItem feedback) {
		HttpRequestManager<FeedbackResult> httpRequestTask = new HttpRequestManager<FeedbackResult>();
		httpRequestTask.setRetryTimes(2);
		// ETag caching is off so that every tap sends a fresh POST rather than reusing a cached
		// reply.
		httpRequestTask.setUseEtagCache(false);
		String url = FEEDBACK_URL;
		Logger.d(TAG, ">> send feedback url : " + url);
		HttpIntent httpIntent = new HttpIntent(url, "POST", false);
		// The request body is a single form field, json_data, holding the URL-encoded JSON report.
		httpIntent.putExtra("post_param","json_data=" + Util.URLEncoder(constructFeedbackData(feedback).toString()));

		httpRequestTask.request(httpIntent,
				new IHttpRequest.IHttpRequestCallBack<FeedbackResult>() {

					@Override
					public void onSuccess(HttpRequestManager<FeedbackResult> requester) {
						Logger.d(TAG, ">> feedback result is : " + requester.getDataString());
						FeedbackResult feedkback = requester.getDataObject();
						// Success requires the parsed msg to equal "success"; in that case
						// error_code is only logged.
						if (feedkback != null && "success".equals(feedkback.msg)) {
							Logger.d(TAG,
									">> feedback error_code : "+ feedkback.error_code);
							showToast("提交成功，谢谢反馈!");
						} 

					}

					@Override
					public void onFailed(String error) {
						Logger.d(TAG, ">> onFailed send Feedback Info : " + error);
						if(error.contains("ContentLength Error")){
							showToast("提交成功，谢谢反馈!");
						}else{
							showToast("提交失败，请重试!");
						}
					}
				}, FeedbackResult.class);

	}

	/**
	 * 构造提交反馈的数据
	 * 
	 * @param feedback
	 *            FeedbackItem
	 * @return 反馈数据
	 */
	private JSONObject constructFeedbackData(FeedbackData.FeedbackItem feedback) {
		// If a JSONException occurs, the remaining puts are skipped and the partially filled
		// object is still returned and sent.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("issuetype", feedback.feedback_type);
			jsonObj.put("summary", feedback.title);
			jsonObj.put("description", feedback.desc);
			// Creation time is recorded as epoch milliseconds at the moment of the tap.
			jsonObj.put("createtime", System.currentTimeMillis());
			jsonObj.put("userid", userId);
			jsonObj.put("username", Youku.userName);
			jsonObj.put("userip", userIp);
			jsonObj.put("useragent", Youku.User_Agent);

			DisplayMetrics dm = new DisplayMetrics();
			// Resolution is read from the current display and formatted as width x height, for
			// example "1920x1080".
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int Density_Width = dm.widthPixels;
			int Density_Height = dm.heightPixels;
			String network = "";
			jsonObj.put("resolution", Density_Width + "x" + Density_Height);
			jsonObj.put("appname", Youku.APP_NAME);
			jsonObj.put("apppid", TVAdapter.Wireless_pid);
			jsonObj.put("appversion", Youku.versionName); // 版本号
			jsonObj.put("devicename", android.os.Build.MODEL);
			jsonObj.put("deviceos", "Android");
			jsonObj.put("deviceosversion", android.os.Build.VERSION.RELEASE);
			
			ConnectivityManager connec = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			// 判断网络
			try {
				// Uses the active network's type name when one exists, and otherwise writes
				// "unknown". The inner try ensures a failure here leaves the fields already added
				// intact.
				if (connec != null&& connec.getActiveNetworkInfo() != null && !TextUtils.isEmpty(connec.getActiveNetworkInfo().getTypeName())) {

					network = connec.getActiveNetworkInfo().getTypeName();
					
					jsonObj.put("networktype", network);
				}else{
					jsonObj.put("networktype", "unknown");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}

		Logger.d(TAG, "try to send feedback jsonObject is: " + jsonObj);
		return jsonObj;
	}

	private void loading() {
		if (mLoadingLayout != null) {
			// Only switches the layouts when loading is not already shown.
			if (mLoadingLayout.getVisibility() != View.VISIBLE) {				
				mLoadingLayout.setVisibility(View.VISIBLE);
				submitInfoLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void loadingFinish() {
		if (mLoadingLayout != null) {
			mLoadingLayout.setVisibility(View.INVISIBLE);
		}
		// The submit layout is shown even when the loading layout is absent.
		submitInfoLayout.setVisibility(View.VISIBLE);
	}

	private void showToast(String msg) {
		// A new toast view is inflated from the application context on every call.
		View toastRoot = LayoutInflater.from(getApplication()).inflate(R.layout.feedback_toast_layout, null);
		TextView txv = (TextView) toastRoot.findViewById(R.id.toast_title);
		txv.setText(msg);
		if (toast != null) {
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setView(toastRoot);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	private void dismissToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	@Override
	protected void onPause() {
		// Cancels any pending toast so it does not linger after the screen is left.
		dismissToast();
		super.onPause();
	}
}

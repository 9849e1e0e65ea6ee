/*
 * Shows a purchase dialog for either a membership plan or a single show or video, fills in prices
 * fetched over HTTP, and displays a payment QR code image. show() creates the message handler,
 * requests the price data for the current type, then fetches the QR code, starts a 15-minute
 * timeout and opens one or two WebSocket listeners tied to a fresh session ID. A pay-result
 * message carrying that session ID swaps the price layout for a success layout, then closes the
 * dialog after five seconds and notifies the IPayResultCallback. A login-token message with the
 * same session ID logs the user in. onStop clears pending handler messages and drops both sockets,
 * so each show() starts the flow again.
 */
package com.youku.newplayer.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest.IHttpRequestCallBack;
import com.baseproject.utils.Profile;
import com.baseproject.volley.VolleyError;
import com.baseproject.volley.toolbox.ImageLoader.ImageContainer;
import com.baseproject.volley.toolbox.ImageLoader.ImageListener;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.autobahn.WebSocket.ConnectionHandler;
import com.youku.lib.autobahn.WebSocketConnection;
import com.youku.lib.autobahn.WebSocketException;
import com.youku.lib.http.URLContainer;
import com.youku.lib.vo.LoginTokenResult;
import com.youku.lib.widget.YoukuHandler;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.R;
import com.youku.newplayer.data.PayInfo;
import com.youku.newplayer.data.PayInfo.PayQRCode;
import com.youku.newplayer.data.PayInfo.PayResult;
import com.youku.newplayer.data.PayInfo.PayShow;
import com.youku.newplayer.data.PayInfo.PayVideo;
import com.youku.newplayer.data.PayInfo.PayVip;
import com.youku.newplayer.data.PlayData;
import com.youku.newplayer.utils.CommUtil;
import com.youku.player.YoukuTVNewPlayerActivity;
import com.youku.service.login.ILogin.ICallBack;
import com.youku.service.login.LoginManager;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class PayDialog extends Dialog {
	private static final String TAG = PayDialog.class.getSimpleName();

	/**
	 * Message codes handled by PayDialogHandler: the first closes the dialog when the QR code
	 * times out, the second closes it after a successful payment has been shown.
	 */
	private static final int MSG_WHAT_QRCODE_TIMEOUT = 2014;
	private static final int MSG_WHAT_GONE_PAY_RESULT = 2015;

	/**
	 * One socket waits for a login token and the other for a payment result. Both send the same
	 * sessionID when they open, and both are disconnected and set to null in onStop.
	 */
	private WebSocketConnection wsCon4LoginResult;
	private WebSocketConnection wsCon4PayResult;

	private PayDialogHandler mHandler;
	/**
	 * Regenerated on each updateQRCode call; incoming login and pay results are acted on only when
	 * their sessionid equals this value.
	 */
	private String sessionID;

	private RelativeLayout layoutPayInfo;
	private LinearLayout layoutPayResult;

	private ImageView imgQRCode;

	private TextView txvPayResultTips;
	private TextView txvPayResultExpiryDate;
	private TextView txvPayDialogOriginalPrice;

	protected TextView txvPayDialogTitle;
	protected TextView txvPayDialogDetail;
	protected LinearLayout layoutPayShow;
	protected LinearLayout layoutPayVip;

	/**
	 * Seconds the success layout stays up; multiplied by 1000 it becomes a 5000 ms handler delay.
	 */
	private final int DISPLAY_TIME_PAY_SUCCESS = 5;
	/**
	 * Seconds before the dialog closes itself; 900 * 1000 = 900000 ms, which is 15 minutes.
	 */
	private final int TIMEOUT_QRCODE = 900;

	/**
	 * Every VIP type from 257 to 260 has the 256 bit set, so (type & TYPE_PAY_VIP) == TYPE_PAY_VIP
	 * picks out the whole VIP family.
	 */
	static final int TYPE_PAY_VIP = 256;
	public static final int TYPE_PAY_VIP_IN_DETAIL_PAGE = 257;
	public static final int TYPE_PAY_VIP_IN_PLAYER = 258;
	public static final int TYPE_PAY_VIP_IN_PERSONAL_CENTER = 259;
	public static final int TYPE_PAY_VIP_RENEWAL = 260;

	/**
	 * Show types 513 to 515 have the 512 bit set. 515 also has it (515 = 512 + 3), so getPsid
	 * treats the server video type as a show type.
	 */
	static final int TYPE_PAY_SHOW = 512;
	public static final int TYPE_PAY_SHOW_IN_DETAIL_PAGE = 513;
	public static final int TYPE_PAY_SHOW_IN_PLAYER = 514;
	public static final int TYPE_PAY_VIDEO_INFO_FROM_SERVER = 515;

	/**
	 * Until setType is called, the dialog takes the show branch of requestData and asks for show
	 * info using showId.
	 */
	protected int type = TYPE_PAY_SHOW;
	private String showId;
	protected IPayResultCallback payResultCallback;
	private ICallBack loginCallBack;

	PayDialog(Context context) {
		super(context);
	}

	PayDialog(Context context, int theme) {
		super(context, theme);
	}

	PayDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setShowId(String showId) {
		this.showId = showId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_dialog);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		findView();
		initView();
	}

	protected void findView() {
		layoutPayInfo = (RelativeLayout) findViewById(R.id.layout_pay_dialog_info);
		layoutPayResult = (LinearLayout) findViewById(R.id.layout_result);
		
		layoutPayShow = (LinearLayout) findViewById(R.id.layout_pay_dialog_show);
		layoutPayVip = (LinearLayout) findViewById(R.id.layout_pay_dialog_vip);
		
		txvPayDialogTitle = (TextView) findViewById(R.id.txv_pay_dialog_title);
		txvPayDialogDetail = (TextView) findViewById(R.id.txv_pay_dialog_detail);

		imgQRCode = (ImageView) findViewById(R.id.img_pay_dialog_qrcode);

		txvPayResultTips = (TextView) findViewById(R.id.txv_pay_dialog_result_tips);
		txvPayResultExpiryDate = (TextView) findViewById(R.id.txv_pay_dialog_result_expiry_date);

		txvPayDialogOriginalPrice = (TextView) findViewById(R.id.txv_pay_dialog_original_price);
	}

	protected void initView() {
		CommUtil.setVisibilityOfView(layoutPayInfo, View.VISIBLE);
		CommUtil.setVisibilityOfView(layoutPayResult, View.GONE);
	}

	protected void setText(TextView tv, int resId) {
		if (tv != null) {
			tv.setText(resId);
		}
	}

	protected void setText(TextView tv, CharSequence resText) {
		if (tv != null) {
			tv.setText(resText);
		}
	}

	/**
	 * Builds a SpannableString that colours the first occurrence of a fixed substring, found with
	 * indexOf, over exactly that substring's length.
	 */
	private SpannableString createStyleTitle(String title) {
		SpannableString styleTitle = new SpannableString(title);
		String spStr = "会员";
		int start = title.indexOf(spStr);
		int end = start + spStr.length();
		styleTitle.setSpan(new ForegroundColorSpan(
				YoukuTVBaseApplication.mContext.getResources().getColor(
						R.color.color_1c9dd7)), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return styleTitle;
	}

	/**
	 * The handler has to exist before requestData runs, because updateQRCode schedules the timeout
	 * on it and count4QRCode skips scheduling when the handler is null.
	 */
	public void show() {
		super.show();
		initHandler();
		requestData();
	}

	@Override
	protected void onStop() {
		// Clearing all handler messages here stops a pending QR timeout or success-close from
		// acting on the stopped dialog. Nulling the handler makes the next show() build a new one.
		super.onStop();
		Logger.d(TAG, "onStop");
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}

		if (wsCon4LoginResult != null) {
			if (wsCon4LoginResult.isConnected()) {
				wsCon4LoginResult.disconnect();
			}
			wsCon4LoginResult = null;
		}
		if (wsCon4PayResult != null) {
			if (wsCon4PayResult.isConnected()) {
				wsCon4PayResult.disconnect();
			}
			wsCon4PayResult = null;
		}
	}

	/**
	 * The VIP bit test comes first; of the non-VIP types, only 515 exactly fetches video info, and
	 * every other type, including 513 and 514, falls through to show info.
	 */
	private void requestData() {
		if ((type & TYPE_PAY_VIP) == TYPE_PAY_VIP) {
			requestPayVipInfo();
		} else if (type == TYPE_PAY_VIDEO_INFO_FROM_SERVER) {
			requestPayVideoInfo();
		} else {
			requestPayShowInfo(showId);
		}

		// Runs straight after the info request has been started, without waiting for that
		// asynchronous response.
		updateQRCode();
	}

	/**
	 * Show info is cached in the static PayInfo.payShowInfo, so once a request succeeds, later
	 * dialogs reuse it and make no network call. With no cache and an empty showid, nothing is
	 * requested and no prices are set.
	 */
	public void requestPayShowInfo(String showid) {
		if (PayInfo.payShowInfo == null) {
			if (TextUtils.isEmpty(showid)) {
				Logger.d(TAG, "requestPayShowInfo showid is empty!");
			} else {
				CommUtil.requestPayShowInfo(showid,
						new IHttpRequestCallBack<PayShow>() {
							
							@Override
							public void onSuccess(
									HttpRequestManager<PayShow> response) {
								Logger.d(TAG,
										"PayShowInfo onSuccess "
												+ response.getDataString());
								PayInfo.payShowInfo = response.getDataObject();
								setPayShowData(PayInfo.payShowInfo);
							}
							
							@Override
							public void onFailed(String error) {
								Logger.d(TAG, "PayShowInfo onFailed " + error);
								// Keeping the cache null on failure means the next dialog tries
								// the request again.
								PayInfo.payShowInfo = null;
							}
						});
			}
		} else {
			setPayShowData(PayInfo.payShowInfo);
		}
	}

	/**
	 * Works like requestPayShowInfo but uses the current video ID from PlayData and caches the
	 * result in PayInfo.payVideoInfo.
	 */
	public void requestPayVideoInfo() {
		if (PayInfo.payVideoInfo == null) {
			if (TextUtils.isEmpty(PlayData.getVid())) {
				Logger.d(TAG, "requestPayVideoInfo vid is empty!");
			} else {
				CommUtil.requestPayVideoInfo(PlayData.getVid(),
						new IHttpRequestCallBack<PayVideo>() {

							@Override
							public void onSuccess(
									HttpRequestManager<PayVideo> response) {
								Logger.d(TAG,
										"requestPayVideoInfo onSuccess "
												+ response.getDataString());
								PayInfo.payVideoInfo = response.getDataObject();
								setPayVideodata(PayInfo.payVideoInfo);
							}

							@Override
							public void onFailed(String error) {
								Logger.d(TAG, "requestPayVideoInfo onFailed " + error);
								PayInfo.payVideoInfo = null;
							}
						});
			}
		} else {
			setPayVideodata(PayInfo.payVideoInfo);
		}
	}
	
	/**
	 * Prices arrive as integer hundredths and are formatted by formatPrice. Each view is looked up
	 * before it is written, so a layout without the price view still gets the original-price
	 * handling.
	 */
	private void setPayShowData(PayShow payShow) {
		Logger.d(TAG, "setPayShowData " + payShow);
		if (payShow != null && payShow.results != null) {
			if (findViewById(R.id.txv_pay_dialog_show_price) != null) {
				TextView txvShowPrice = (TextView) findViewById(R.id.txv_pay_dialog_show_price);
				int price = payShow.results.price;
				// A price of zero or below falls back to original_price; for example, price 0 and
				// original_price 1500 show "15.00".
				if(price <= 0){
					price = payShow.results.original_price;
				}
				txvShowPrice.setText(formatPrice(price, "%.2f"));
			}

			// For VIP users the original price is shown struck through and italic, followed by the
			// unit string; for everyone else that view is hidden.
			if (CommUtil.isVip()) {
				if (txvPayDialogOriginalPrice != null) {
					StringBuffer sbOriginalPrice = new StringBuffer();
					sbOriginalPrice.append(formatPrice(payShow.results.original_price, "%.2f"));
					sbOriginalPrice.append(YoukuTVBaseApplication.getStr(R.string.pay_dialog_price_unit));
					SpannableString ssPayDialogOriginalPrice = new SpannableString(sbOriginalPrice);
					ssPayDialogOriginalPrice.setSpan(new StrikethroughSpan(), 0, ssPayDialogOriginalPrice.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					ssPayDialogOriginalPrice.setSpan(new StyleSpan(Typeface.ITALIC), 0, ssPayDialogOriginalPrice.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					txvPayDialogOriginalPrice.setText(ssPayDialogOriginalPrice);
					CommUtil.setVisibilityOfView(txvPayDialogOriginalPrice, View.VISIBLE);
				}
			} else {
				CommUtil.setVisibilityOfView(txvPayDialogOriginalPrice, View.GONE);
			}
		} else {
			Logger.d(TAG, "payShow is null");
		}
	}
	
	/**
	 * Display templates 2 and 3 turn on discount handling; any other template always shows
	 * vod_price and hides the original-price view.
	 */
	private void setPayVideodata(PayVideo payVideo) {
		Logger.d(TAG, "setPayVideoData " + payVideo);
		if (payVideo != null && payVideo.result != null) {
			if (findViewById(R.id.txv_pay_dialog_show_price) != null) {
				TextView txvShowPrice = (TextView) findViewById(R.id.txv_pay_dialog_show_price);
				int price = payVideo.result.vod_price;
				// For example, with template 2, vod_price 500 and discount_vod_price 300, the
				// price shows "3.00". A discount of 0 leaves "5.00".
				if ((payVideo.result.display_template == 3 || payVideo.result.display_template == 2) && payVideo.result.discount_vod_price != 0) {
					price = payVideo.result.discount_vod_price;
				}
				txvShowPrice.setText(formatPrice(price, "%.2f"));
			}
			
			// The struck-through original price also needs the discount to differ from vod_price,
			// so an equal discount shows a single price.
			if ((payVideo.result.display_template == 3 || payVideo.result.display_template == 2) 
					&& payVideo.result.discount_vod_price != 0
					&& payVideo.result.discount_vod_price != payVideo.result.vod_price) {
				if (txvPayDialogOriginalPrice != null) {
					StringBuffer sbOriginalPrice = new StringBuffer();
					sbOriginalPrice.append(formatPrice(payVideo.result.vod_price, "%.2f"));
					sbOriginalPrice.append(YoukuTVBaseApplication.getStr(R.string.pay_dialog_price_unit));
					SpannableString ssPayDialogOriginalPrice = new SpannableString(sbOriginalPrice);
					ssPayDialogOriginalPrice.setSpan(new StrikethroughSpan(), 0, ssPayDialogOriginalPrice.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					ssPayDialogOriginalPrice.setSpan(new StyleSpan(Typeface.ITALIC), 0, ssPayDialogOriginalPrice.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					txvPayDialogOriginalPrice.setText(ssPayDialogOriginalPrice);
					CommUtil.setVisibilityOfView(txvPayDialogOriginalPrice, View.VISIBLE);
				}
			} else {
				CommUtil.setVisibilityOfView(txvPayDialogOriginalPrice, View.GONE);
			}
			
		} else {
			Logger.d(TAG, "payVideo is null");
		}
	}

	/**
	 * VIP plans are fetched on every call, unlike show and video info, and are never cached. The
	 * request sends the application's cookie.
	 */
	private void requestPayVipInfo() {
		String url = URLContainer.getPayVipInfoUrl();
		Logger.d(TAG, "requestPayVipInfo url=" + url);
		HttpIntent httpIntent = new HttpIntent(url, true);
		HttpRequestManager<PayVip> requestManager = new HttpRequestManager<PayVip>();
		requestManager.setCookie(YoukuTVBaseApplication.COOKIE);
		requestManager.request(httpIntent,
				new IHttpRequestCallBack<PayVip>() {
					@Override
					public void onSuccess(HttpRequestManager<PayVip> response) {
						Logger.d(TAG, "PayVipInfo onSuccess "
								+ response.getDataString());
						PayVip payVip = response.getDataObject();
						setPayVipData(payVip);
					}

					@Override
					public void onFailed(String error) {
						Logger.d(TAG, "PayVipInfo onFailed " + error);
					}
				}, PayVip.class);
	}

	/**
	 * Fills the price rows under layout_pay_dialog_vip_price in order: child i is treated as a
	 * LinearLayout and shows results.get(i). The view existence checks search the whole dialog,
	 * but the text views are then taken from each row.
	 */
	private void setPayVipData(final PayVip payVip) {
		if (payVip != null && payVip.results != null) {
			if (findViewById(R.id.layout_pay_dialog_vip_price) != null) {
				RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.layout_pay_dialog_vip_price);
				final int childCount = parentLayout.getChildCount();
				final int dataSize = payVip.results.size();
				for (int i = 0; i < childCount; i ++) {
					LinearLayout child = (LinearLayout) parentLayout.getChildAt(i);
					if (i < dataSize && payVip.results.get(i) != null) {
						int price = 0;
						// A non-empty sale_price string is parsed and takes the place of the
						// integer price field.
						if (!TextUtils.isEmpty(payVip.results.get(i).sale_price)) {
							price = Integer.parseInt(payVip.results.get(i).sale_price);
						} else {
							price = payVip.results.get(i).price;
						}
						if (findViewById(R.id.txv_pay_dialog_vip_price_item_num) != null) {
							TextView txvPrice = (TextView) child.findViewById(R.id.txv_pay_dialog_vip_price_item_num);
							txvPrice.setText(formatPrice(price, "%.2f"));
						}
						if (findViewById(R.id.txv_pay_dialog_vip_price_item_periods) != null) {
							TextView txvPeriods = (TextView) child.findViewById(R.id.txv_pay_dialog_vip_price_item_periods);
							txvPeriods.setText(payVip.results.get(i).periods + YoukuTVBaseApplication.getStr(R.string.pay_dialog_per_month));
						}
					} else {
						// Rows with no matching result, either past the end of the list or a null
						// entry, are hidden, so three rows with two plans show two.
						child.setVisibility(View.GONE);
					}
				}
			}
		} else {
			Logger.d(TAG, "setPayVipData payVip is null!");
		}
	}

	/**
	 * For the server video type, a cached qrcodeid_link is loaded directly as the image URL. Every
	 * other case first asks the server for a QR code URL, built from getPsid and getPstype.
	 */
	private void requestPayQRCodeInfo() {
		if (type == TYPE_PAY_VIDEO_INFO_FROM_SERVER && PayInfo.payVideoInfo != null
				&& PayInfo.payVideoInfo.result != null && PayInfo.payVideoInfo.result.qrcodeid_link != null) {
			loadPayQRCodeImage(PayInfo.payVideoInfo.result.qrcodeid_link);
		} else {
			// getPsid reads whatever show info is cached at this moment; on a first open, the show
			// request started by requestData may not have completed yet.
			String url = URLContainer.getPayQRCodeUrl(getPsid(), getPstype());
			Logger.d(TAG, "loadQRCode url=" + url);
			HttpIntent httpIntent = new HttpIntent(url, true);
			HttpRequestManager<PayQRCode> requestManager = new HttpRequestManager<PayQRCode>();
			requestManager.setCookie(YoukuTVBaseApplication.COOKIE);
			requestManager.request(httpIntent,
					new IHttpRequestCallBack<PayQRCode>() {
						@Override
						public void onSuccess(
								HttpRequestManager<PayQRCode> response) {
							Logger.d(TAG, "PayQRCodeInfo onSuccess "
									+ response.getDataString());
							PayQRCode qrCode = response.getDataObject();
							Logger.d(TAG, "requestQRCodeInfo qrCode=" + qrCode);
							if (qrCode != null
									&& !TextUtils.isEmpty(qrCode.qrcode_url)) {
								loadPayQRCodeImage(qrCode.qrcode_url);
							} else {
								Logger.e(TAG, "qrCode.qrcode_url is empty!!!");
							}
						}

						@Override
						public void onFailed(String error) {
							Logger.d(TAG, "PayQRCodeInfo onFailed " + error);
						}
					}, PayQRCode.class);
		}
	}

	/**
	 * Fetches the image through the shared image loader and puts it in imgQRCode with a white
	 * background.
	 */
	private void loadPayQRCodeImage(String url) {
		Logger.d(TAG, "loadQRCodeImage url=" + url);
		Profile.getImageLoader().get(url, new ImageListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.d(TAG, "loadQRCodeImage onErrorResponse " + error);
			}
			
			@Override
			public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
				Logger.d(TAG, "loadQRCodeImage onResponse isImmediate=" + isImmediate + " imageContainer=" + imageContainer);
				// Only a non-immediate response that carries a bitmap updates the view; the
				// immediate callback and empty containers are skipped.
				if (isImmediate || imageContainer == null || imageContainer.getBitmap() == null) {
					return;
				}
				if (imgQRCode != null) {
					imgQRCode.setBackgroundColor(Color.WHITE);
					imgQRCode.setImageBitmap(imageContainer.getBitmap());
				}
			}
		});
	}

	/**
	 * Skipped when the handler is null, for example after onStop; the dialog then stays open with
	 * no timeout.
	 */
	private void count4QRCode() {
		if (mHandler != null) {
			mHandler.sendEmptyMessageDelayed(MSG_WHAT_QRCODE_TIMEOUT,
					TIMEOUT_QRCODE * 1000);
		}
	}

	/**
	 * The session ID is created after the QR request is sent but before the sockets open; the
	 * sockets read sessionID only in onOpen. A logged-out user gets both listeners, a logged-in
	 * user only the pay listener.
	 */
	private void updateQRCode() {
		requestPayQRCodeInfo();
		count4QRCode();
		initSessionID();
		if (YoukuTVBaseApplication.isLogined) {
			// 已登录
			wsc4PayResult();
		} else {
			// 未登录
			wsc4LoginResult();
			wsc4PayResult();
		}
	}

	/**
	 * Reuses the existing connection object, dropping any live connection first so that only one
	 * login listener is active.
	 */
	private void wsc4LoginResult() {
		Logger.d(TAG, "wsc4LoginResult()");
		if (wsCon4LoginResult == null) {
			wsCon4LoginResult = new WebSocketConnection();
		}
		if (wsCon4LoginResult.isConnected()) {
			Logger.d(TAG, "wsc4LoginResult() isConnected");
			wsCon4LoginResult.disconnect();
		}
		// If connect throws, the connection is disconnected and left in the field; onStop clears
		// it later.
		try {
			final String url = URLContainer.getLoginTokenUrl();
			Logger.d(TAG, "wsc4LoginResult() url=" + url);
			wsCon4LoginResult.connect(url,
					new ConnectionHandler() {

						@Override
						public void onTextMessage(String payload) {
							Logger.e(TAG, "wsc4LoginResult() onTextMessage "
									+ payload);
							LoginTokenResult result = JSON.parseObject(payload,
									LoginTokenResult.class);
							// Only the first text message is handled; the socket is disconnected
							// right after the login attempt, whatever the outcome.
							login(result);
							if (wsCon4LoginResult != null) {
								wsCon4LoginResult.disconnect();
							}
						}

						@Override
						public void onRawTextMessage(byte[] payload) {
							Logger.e(TAG, "wsc4LoginResult() onRawTextMessage "
									+ payload);
						}

						// Once open, the socket sends the parameters built from the current
						// sessionID, so the server can tie this connection to the QR code session.
						@Override
						public void onOpen() {
							if (wsCon4LoginResult != null) {
								String wsParams = CommUtil
										.getWSParams4PayOrLogin(sessionID);
								Logger.e(TAG, "wsc4LoginResult() onOpen "
										+ wsParams);
								wsCon4LoginResult.sendTextMessage(wsParams);
							} else {
								Logger.e(TAG, "wsc4LoginResult() onOpen WebSocketConnection is null!!!");
							}
						}

						@Override
						public void onClose(int code, String reason) {
							Logger.e(TAG, "wsc4LoginResult() onClose code="
									+ code + " reason=" + reason);
						}

						@Override
						public void onBinaryMessage(byte[] payload) {
							Logger.e(TAG, "wsc4LoginResult() onBinaryMessage "
									+ payload);
						}
					});
		} catch (WebSocketException e) {
			e.printStackTrace();
			wsCon4LoginResult.disconnect();
		}
	}

	/**
	 * Logs in through LoginManager with the token only when the result's sessionid matches ours
	 * and the token is non-empty; loginCallBack, which may be null, gets the outcome.
	 */
	private void login(LoginTokenResult result) {
		if (result == null) {
			Logger.d(TAG, "login result is null!!");
		} else if (!TextUtils.isEmpty(result.sessionid)
				&& result.sessionid.equals(sessionID)) {
			if (!TextUtils.isEmpty(result.token)) {
				LoginManager.getInstance().login(null, null, result.token,
						null, true, loginCallBack);
			} else {
				Logger.e(TAG, "wsc4LoginResult token is empty!!");
			}
		} else {
			Logger.e(TAG, "wsc4LoginResult sessionID is exceptional!!");
		}
	}

	/**
	 * Same connect, send and disconnect pattern as wsc4LoginResult, but for payment results.
	 */
	private void wsc4PayResult() {
		Logger.d(TAG, "wsc4PayResult()");
		if (wsCon4PayResult == null) {
			wsCon4PayResult = new WebSocketConnection();
		}
		if (wsCon4PayResult.isConnected()) {
			Logger.d(TAG, "wsc4PayResult() isConnected");
			wsCon4PayResult.disconnect();
		}
		try {
			final String url = URLContainer.getPayResultUrl();
			Logger.d(TAG, "wsc4PayResult() url=" + url);
			wsCon4PayResult.connect(url, new ConnectionHandler() {

				@Override
				public void onTextMessage(String payload) {
					Logger.e(TAG, "wsc4PayResult() onTextMessage " + payload);
					PayResult result = JSON.parseObject(payload,
							PayResult.class);
					// The success view is shown and the cookie is refreshed before the socket is
					// dropped. A result for another session leaves the dialog unchanged, but the
					// socket still closes.
					showPaySuccess(result);
					updateCookie();
					if (wsCon4PayResult != null) {
						wsCon4PayResult.disconnect();
					}
				}

				@Override
				public void onRawTextMessage(byte[] payload) {
					Logger.e(TAG, "wsc4PayResult() onRawTextMessage "
							+ payload);
				}

				@Override
				public void onOpen() {
					if (wsCon4PayResult != null) {
						String wsParams = CommUtil
								.getWSParams4PayOrLogin(sessionID);
						Logger.e(TAG, "wsc4PayResult() onOpen " + wsParams);
						wsCon4PayResult.sendTextMessage(wsParams);
					} else {
						Logger.e(TAG, "wsc4PayResult() onOpen wsCon4PayResult is null!!!");
					}
				}

				@Override
				public void onClose(int code, String reason) {
					Logger.e(TAG, "wsc4PayResult() onClose code=" + code
							+ " reason=" + reason);
				}

				@Override
				public void onBinaryMessage(byte[] payload) {
					Logger.e(TAG, "wsc4PayResult() onBinaryMessage " + payload);
				}
			});
		} catch (WebSocketException e) {
			e.printStackTrace();
			wsCon4PayResult.disconnect();
		}
	}

	/**
	 * A matching sessionid hides the price layout, shows the result layout with the tip text and
	 * expiry date, and schedules gonePayResult five seconds later if the handler still exists.
	 */
	private void showPaySuccess(PayResult payResult) {
		if (payResult == null) {
			Logger.d(TAG, "showPaySuccess payResult is null!!");
		} else {
			Logger.d(TAG, "showPaySuccess payResult.sessionid="
					+ payResult.sessionid + " local sessionID=" + sessionID);
			if (!TextUtils.isEmpty(payResult.sessionid)
					&& payResult.sessionid.equals(sessionID)) {
				CommUtil.setVisibilityOfView(layoutPayInfo, View.GONE);
				CommUtil.setVisibilityOfView(layoutPayResult, View.VISIBLE);

				setText(txvPayResultTips, getPayResultTipsId());
				setText(txvPayResultExpiryDate, getPayResultExpiryDate(payResult));
				if (mHandler != null) {
					mHandler.sendEmptyMessageDelayed(
							MSG_WHAT_GONE_PAY_RESULT,
							DISPLAY_TIME_PAY_SUCCESS * 1000);
				}
				// 统计
				HashMap<String, String> purchase = new HashMap<String, String>();
				// Records statistics only with the fields present; if both are empty, nothing is
				// sent, and any exception here is caught so the success display is not affected.
				try {
					if(payResult.results!=null&&!TextUtils.isEmpty(payResult.results.pstype)){
						purchase.put("类型", payResult.results.pstype);
					}
					if(payResult.results!=null&&!TextUtils.isEmpty(payResult.results.duration)){
						purchase.put("时间", payResult.results.duration);
					}
					if(!purchase.isEmpty()){
						YoukuTVBaseApplication.umengStat(getContext(), "fee_action", purchase);
					}
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Logger.e(TAG, "showPaySuccess sessionID is exceptional!!");
			}
		}
	}

	/**
	 * VIP types use the VIP success text, and so does the server video type when its cached
	 * display_template is 1; all other cases use the show success text.
	 */
	protected int getPayResultTipsId() {
		int resIdPayResultTips;
		if ((type & TYPE_PAY_VIP) == TYPE_PAY_VIP) {
			resIdPayResultTips = R.string.pay_dialog_result_success_vip;
		} else if (type == TYPE_PAY_VIDEO_INFO_FROM_SERVER && PayInfo.payVideoInfo != null
				&& PayInfo.payVideoInfo.result != null && PayInfo.payVideoInfo.result.display_template == 1) {
			resIdPayResultTips = R.string.pay_dialog_result_success_vip;
		} else {
			resIdPayResultTips = R.string.pay_dialog_result_success_show;
		}
		return resIdPayResultTips;
	}

	/**
	 * The dismiss listener is removed before dismiss(), so closing after a payment does not run
	 * it; onPaySuccess is called instead. The timeout path dismisses with the listener still set.
	 */
	protected void gonePayResult() {
		setOnDismissListener(null);
		dismiss();
		if (payResultCallback != null) {
			payResultCallback.onPaySuccess();
		} else {
			Logger.e(TAG, "please implement the IPayResultCallback!");
		}
	}

	/**
	 * Passes only the stored cookie to LoginManager, with no callback, so the session reflects the
	 * new purchase.
	 */
	private void updateCookie() {
		LoginManager.getInstance().login(null, null, null,
				YoukuTVBaseApplication.COOKIE, true, null);
	}

	/**
	 * Creates the handler only when none exists, so calling show() repeatedly reuses it until
	 * onStop clears it.
	 */
	private void initHandler() {
		if (mHandler == null) {
			mHandler = new PayDialogHandler(this);
		}
	}

	/**
	 * Within this dialog, only onPaySuccess is called, from gonePayResult.
	 */
	public interface IPayResultCallback {
		/**
		 * 支付成功后的回调
		 */
		void onPaySuccess();
		
		/**
		 * 选择激活VIP服务后的回调
		 */
		void onSelectActivateVipCard();
		
		/**
		 * 支付失败后的回调
		 */
		void onPayFailed();

		/**
		 * 支付失败后的回调
		 */
		void onPayFailed(String result);
	}

	public void setPayResultCallback(IPayResultCallback payResultCallback) {
		this.payResultCallback = payResultCallback;
	}

	public void setLoginCallBack(ICallBack loginCallBack) {
		this.loginCallBack = loginCallBack;
	}

	/**
	 * Routes the two delayed messages to the dialog passed in by YoukuHandler; any other message
	 * code is ignored.
	 */
	private static class PayDialogHandler extends YoukuHandler<PayDialog> {

		public PayDialogHandler(PayDialog activity) {
			super(activity);
		}

		@Override
		public void handleYKMessage(PayDialog dialog, Message msg) {
			switch (msg.what) {
			case MSG_WHAT_QRCODE_TIMEOUT:
				Logger.d(TAG, "handleMessage MSG_WHAT_QRCODE_TIMEOUT");
				dialog.dismiss();
				break;
			case MSG_WHAT_GONE_PAY_RESULT:
				Logger.d(TAG, "handleMessage MSG_WHAT_GONE_PAY_RESULT");
				dialog.gonePayResult();
				break;
			}
		}

	}

	/**
	 * Called by updateQRCode each time a QR code is set up, so earlier session IDs stop matching
	 * incoming results.
	 */
	private void initSessionID() {
		sessionID = CommUtil.createSessionID4PayOrLogin();
		Logger.d(TAG, "initSessionID " + sessionID);
	}
	
	/**
	 * Returns the expiry label string followed by year, month and day characters. If the result is
	 * missing, only the label is returned.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPayResultExpiryDate(PayResult payResult) {
		StringBuffer date = new StringBuffer();
		if (payResult != null && payResult.results != null) {
			int length = String.valueOf(payResult.results.time_end).length();
			// Treats time_end as milliseconds by multiplying it by 10 until it reaches 13 digits,
			// changing the field in place; for example, a 10-digit value 1400000000 becomes
			// 1400000000000.
			if (length < 13) { // 13位到毫秒，不足则补齐13位
				for (int i = 0; i < 13 - length; i ++) {
					payResult.results.time_end *= 10;
				}
			}
			date.append(formatDate(payResult.results.time_end, "yyyy"));
			date.append("年");
			date.append(formatDate(payResult.results.time_end, "MM"));
			date.append("月");
			date.append(formatDate(payResult.results.time_end, "dd"));
			date.append("日");
		} else {
			Logger.e(TAG, "getPayResultExpiryDate payResult is null");
		}
		Logger.d(TAG, "getPayResultExpiryDate date=" + date);
		String expiryDate = YoukuTVBaseApplication.getStr(R.string.pay_dialog_result_expiry_date) + date;
		return expiryDate;
	}

	@SuppressLint("SimpleDateFormat")
	private String formatDate(long time, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(Long.valueOf(time));
	}
	
	/**
	 * Divides the raw value by 100 as a float before formatting; for example, 1990 with "%.2f"
	 * gives "19.90" and 5 gives "0.05".
	 */
	private String formatPrice(int rawPrice, String pattern) {
		Logger.d(TAG, "formatPrice rawPrice=" + rawPrice);
		return String.format(pattern,
				Float.valueOf((float) rawPrice / 100));
	}
	
	/**
	 * Returns the cached pk_odshow when the type has the show bit and show info is cached;
	 * otherwise it returns an empty string.
	 */
	private String getPsid() {
		String psid = "";
		if ((type & TYPE_PAY_SHOW) == TYPE_PAY_SHOW
				&& PayInfo.payShowInfo != null && PayInfo.payShowInfo.results != null) {
			psid = PayInfo.payShowInfo.results.pk_odshow;
		}
		return psid;
	}
	
	/**
	 * The value depends only on the VIP bit: 101 for any VIP type, 1 for everything else.
	 */
	private int getPstype() {
		int pstype;
		if ((type & TYPE_PAY_VIP) == TYPE_PAY_VIP) {
			pstype = 101;
		} else {
			pstype = 1;
		}
		return pstype;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.d(TAG, "onKeyDown keyCode=" + keyCode + " event=" + event);
		boolean handled;
		if (getOwnerActivity() != null
				&& getOwnerActivity() instanceof YoukuTVNewPlayerActivity
				&& (keyCode == KeyEvent.KEYCODE_ENTER
					|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
			getOwnerActivity().onKeyDown(keyCode, event);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}

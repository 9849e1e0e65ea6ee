/*
 * Shows the pay dialog for a show in one of two modes, chosen from the shared static
 * PayInfo.payVideoInfo.result: a VIP purchase layout or a ticket layout. initView first runs the
 * inherited setup. It then sets the title and detail from the inherited type and that result, and
 * either wires the activate-VIP button or calls checkTicket. checkTicket shows the ticket button
 * and a tip with the ticket count and the validity in hours. The ticket button opens a
 * confirmation dialog whose positive button calls doPayByTicket, which spends the result's tcode
 * through CommUtil.ConsumeTicket and reports back through payResultCallback or gonePayResult.
 */
package com.youku.newplayer.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.util.DialogManager;
import com.youku.lib.widget.selectdialog.BaseDialog;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.R;
import com.youku.newplayer.data.PayInfo;
import com.youku.newplayer.utils.CommUtil;

import java.util.HashMap;

/**
 * 综艺付费的Dialog，在PayDialog的基础上增加了用观影券购买的逻辑。
 */
public class PayDialog4Show extends PayDialog {

	/**
	 * Bound only in initView's VIP branch (display_template 1 or no result), not in findView.
	 */
	private Button btnActivateVipCard;

	/**
	 * Bound in findView for every template; only checkTicket's template-2 branch makes it visible.
	 */
	private Button btnUsePayTicket;
	/**
	 * checkTicket fills this tip with white-highlighted numbers or hides it.
	 */
	private TextView tvUsePaycardTip;

	PayDialog4Show(Context context) {
		super(context);
	}

	PayDialog4Show(Context context, int theme) {
		super(context, theme);
	}

	PayDialog4Show(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * 初始化主标题和副标题，并根据display_template切换VIP购买布局和综艺购买布局。
	 */
	@Override
	protected void initView() {
		// The base setup runs first; the title, detail and layout visibility below are applied
		// after it.
		super.initView();

		// 初始化主标题和副标题
		if (type == 514) {
			// Only type 515 reads texts from the server result, and each level is null-checked, so
			// a missing result falls back to the default string resource.
			setText(txvPayDialogTitle, R.string.pay_dialog_title_show_in_player);
		} else if (type == 515
				&& PayInfo.payVideoInfo != null
				&& PayInfo.payVideoInfo.result != null
				&& PayInfo.payVideoInfo.result.product_desc != null) {
			// 主标题用product_desc
			setText(txvPayDialogTitle, PayInfo.payVideoInfo.result.product_desc);
		} else {
			setText(txvPayDialogTitle, R.string.pay_dialog_title_show);
		}

		// Same pattern for the subtitle: buy_desc only for type 515 when non-null, otherwise the
		// default detail string.
		if (type == 515
				&& PayInfo.payVideoInfo != null
				&& PayInfo.payVideoInfo.result != null
				&& PayInfo.payVideoInfo.result.buy_desc != null) {
			// 副标题用buy_desc
			setText(txvPayDialogDetail, PayInfo.payVideoInfo.result.buy_desc);
		} else {
			setText(txvPayDialogDetail, R.string.pay_dialog_detail_show);
		}
		
		// display_template=1或者没有的时候不显示综艺相关；显示vip购买
		if (PayInfo.payVideoInfo == null || PayInfo.payVideoInfo.result == null
				|| PayInfo.payVideoInfo.result.display_template == 1) {
			CommUtil.setVisibilityOfView(layoutPayShow, View.GONE);
			CommUtil.setVisibilityOfView(layoutPayVip, View.VISIBLE);

			// The null check keeps a layout without this view from failing; INVISIBLE hides the
			// price but keeps its space.
			if(findViewById(R.id.layout_pay_dialog_vip_price)!=null){
				findViewById(R.id.layout_pay_dialog_vip_price).setVisibility(View.INVISIBLE);
			}
			
			// 显示开通VIP按钮
			btnActivateVipCard = (Button) findViewById(R.id.btn_activate_vip_card);
			btnActivateVipCard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (payResultCallback != null) {
						payResultCallback.onSelectActivateVipCard();
					}
					// Clearing the dismiss listener first means it does not run on this path; the
					// choice is reported only through onSelectActivateVipCard.
					PayDialog4Show.this.setOnDismissListener(null);
					PayDialog4Show.this.dismiss();
				}
			});
		} else {
			// 其他是播放券情况
			CommUtil.setVisibilityOfView(layoutPayShow, View.VISIBLE);
			CommUtil.setVisibilityOfView(layoutPayVip, View.GONE);
			
			// Uses btnUsePayTicket and tvUsePaycardTip, so findView must already have bound them.
			checkTicket();

		}
	}

	@Override
	protected void findView() {
		super.findView();

		// 查询一下用播放卷按钮
		btnUsePayTicket = (Button) findViewById(R.id.btn_activate_use_pay_ticket);
		btnUsePayTicket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping does not pay directly; payment happens only after the confirmation
				// dialog's positive button.
				showPayEnsureDialog();
			}
		});

		// 用播放卷提示语
		tvUsePaycardTip = (TextView) findViewById(R.id.tv_use_paycard_tip);
	}

	/**
	 * 根据display_template显示用观影券按钮和有效期提示，有效期由天换算成小时。
	 */
	private void checkTicket() {

		// Template 2 needs a nonzero ticket count; template 2 with zero tickets falls to the last
		// branch and hides both views.
		if (type == 515
				&& PayInfo.payVideoInfo != null
				&& PayInfo.payVideoInfo.result != null
				&& PayInfo.payVideoInfo.result.display_template == 2
				&& PayInfo.payVideoInfo.result.movie_ticket_num != 0) {
			// 播放券按钮显示
			CommUtil.setVisibilityOfView(btnUsePayTicket, View.VISIBLE);
			CommUtil.setVisibilityOfView(tvUsePaycardTip, View.VISIBLE);

			String movieTicket = String
					.valueOf(PayInfo.payVideoInfo.result.movie_ticket_num);
			// permit_duration is turned into hours by multiplying by 24, e.g. 2 becomes "48".
			String expire = String
					.valueOf(PayInfo.payVideoInfo.result.permit_duration * 24);

			// With 3 tickets and permit_duration 2 the tip reads "您还有 3 张观影券，用券可免费看，使用后有效期为 48
			// 小时".
			StringBuilder sb = new StringBuilder();
			sb.append("您还有 ").append(movieTicket).append(" 张")
					.append("观影券，用券可免费看，使用后有效期为 ").append(expire)
					.append(" 小时");
			String showInfo = sb.toString();

			SpannableStringBuilder style = new SpannableStringBuilder(showInfo);
			// The ticket count comes before the expiry label, so its first occurrence is the one
			// coloured.
			highLight(style, showInfo, movieTicket);
			// Both numbers are coloured white. The expiry number is searched for only after the
			// expiry label, so it is found even when it equals or contains the ticket number.
			highLight(style, showInfo, expire, showInfo.indexOf("有效期为 "));
			setText(tvUsePaycardTip, style);

		} else if (type == 515
				&& PayInfo.payVideoInfo != null
				&& PayInfo.payVideoInfo.result != null
				&& (PayInfo.payVideoInfo.result.display_template == 4 || PayInfo.payVideoInfo.result.display_template == 3)) {
			// 播放券按钮不显示了
			CommUtil.setVisibilityOfView(btnUsePayTicket, View.INVISIBLE);
			CommUtil.setVisibilityOfView(tvUsePaycardTip, View.VISIBLE);

			String expire = String
					.valueOf(PayInfo.payVideoInfo.result.permit_duration * 24);
			StringBuilder sb = new StringBuilder();
			// For example, permit_duration 1 gives "购买后有效期为 24 小时", with "24" coloured white.
			sb.append("购买后有效期为 ").append(expire).append(" 小时");
			String showInfo = sb.toString();

			SpannableStringBuilder style = new SpannableStringBuilder(showInfo);
			highLight(style, showInfo, expire);
			setText(tvUsePaycardTip, style);
		} else {
			// INVISIBLE rather than GONE, so the layout keeps the space of both views.
			CommUtil.setVisibilityOfView(btnUsePayTicket, View.INVISIBLE);
			CommUtil.setVisibilityOfView(tvUsePaycardTip, View.INVISIBLE);
		}
	}

	/**
	 * Colours the first occurrence of subInfo white; the span runs from its index to index plus
	 * length, exclusive at both ends, so text inserted at either edge does not take the colour.
	 */
	private void highLight(SpannableStringBuilder style, String allInfo,
			String subInfo) {

		style.setSpan(new ForegroundColorSpan(
				getContext().getResources().getColor(R.color.white)),
				allInfo.indexOf(subInfo), allInfo.indexOf(subInfo)
						+ subInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Same as the three-argument form, except the search starts at fromIndex so earlier matches
	 * are skipped.
	 */
	private void highLight(SpannableStringBuilder style, String allInfo,
			String subInfo, int fromIndex) {
		int start = allInfo.indexOf(subInfo, fromIndex);
		style.setSpan(new ForegroundColorSpan(
				getContext().getResources().getColor(R.color.white)),
				start, start + subInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private void showPayEnsureDialog() {
		// Only BUTTON_POSITIVE starts the ticket payment; any other button id does nothing.
		DialogManager.showDialog(getOwnerActivity(), 700,
				new BaseDialog.ButtonCallback() {
					@Override
					public void callback(int btnStringId) {

						switch (btnStringId) {
						case DialogInterface.BUTTON_POSITIVE:
							doPayByTicket();
							break;
						default:
							break;
						}
					}
				});

	}

	private void doPayByTicket() {
		// Without a result or with an empty tcode, nothing is sent and no callback fires.
		if (PayInfo.payVideoInfo != null && PayInfo.payVideoInfo.result != null
				&& !TextUtils.isEmpty(PayInfo.payVideoInfo.result.tcode)) {

			CommUtil.ConsumeTicket(PayInfo.payVideoInfo.result.tcode,
					new IHttpRequest.IHttpRequestCallBack<PayInfo.ConsumeTicketResult>() {

						@Override
						public void onFailed(String failReason) {
							// The caller gets a fixed retry message, not failReason.
							Logger.e("PayDialog4Show", "doPayByTicket failed:" + failReason);
							if (payResultCallback != null) {
								payResultCallback
										.onPayFailed("购买失败，请稍后重试");
							}
						}

						@Override
						public void onSuccess(
								HttpRequestManager<PayInfo.ConsumeTicketResult> requestManager) {
							Logger.d("PayDialog4Show",
									"doPayByTicket success:"
											+ requestManager.getDataString());

							PayInfo.ConsumeTicketResult result = requestManager
									.getDataObject();

							// A null parsed result calls neither the success path nor onPayFailed.
							if (result != null) {
								// Only code 1 counts as success; any other code passes the
								// server's desc to onPayFailed.
								if (result.code == 1) {
									// 用券购买成功
								    HashMap<String,String> map = new HashMap<String,String>();  
								    // The stat report is wrapped so an exception there does not
								    // stop gonePayResult from running.
								    try{
								        map.put("类型", "用券购买");   
									    YoukuTVBaseApplication.umengStat(getContext(),"fee_action",map);
								    }catch(Exception e){
								        e.printStackTrace();
								    }
									gonePayResult();
								} else {
									// 购买失败
									if (payResultCallback != null) {
										payResultCallback.onPayFailed(result.desc);
									}
								}
							}

						}

					});
		}
	}

}

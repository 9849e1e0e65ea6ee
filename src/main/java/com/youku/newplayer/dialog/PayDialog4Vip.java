/*
 * Limits the inherited pay dialog to the VIP purchase layout. findView wires the activate-VIP-card
 * button and initView then hides it. initView also hides the detail text, picks the title from the
 * inherited type, shows layoutPayVip and removes layoutPayShow.
 */
package com.youku.newplayer.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.youku.newplayer.R;
import com.youku.newplayer.utils.CommUtil;

/**
 * VIP付费的Dialog，只显示VIP购买布局。
 */
public class PayDialog4Vip extends PayDialog {

	private Button btnActivateVipCard;
	
	PayDialog4Vip(Context context) {
		super(context);
	}

	PayDialog4Vip(Context context, int theme) {
		super(context, theme);
	} 

	PayDialog4Vip(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	protected void findView(){
		super.findView();
		
		// A click reports onSelectActivateVipCard and dismisses with the dismiss listener cleared,
		// but initActivateButton sets the button to GONE during initView.
		btnActivateVipCard = (Button) findViewById(R.id.btn_activate_vip_card);
		btnActivateVipCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payResultCallback != null) {
                    payResultCallback.onSelectActivateVipCard();
                }
                PayDialog4Vip.this.setOnDismissListener(null);
                PayDialog4Vip.this.dismiss();
            }
        });
	}

	@Override
	protected void initView(){
		super.initView();
		
		// Types 258 and 260 get their own title strings; every other type gets the default VIP
		// title.
		int textRes4Title = getTextRes4Title();
		if(textRes4Title != -1){
			setText(txvPayDialogTitle, textRes4Title);
		}else{
			CommUtil.setVisibilityOfView(txvPayDialogTitle, View.INVISIBLE);
		}
		
		// The detail text is hidden for every type.
		CommUtil.setVisibilityOfView(txvPayDialogDetail, View.INVISIBLE);
		
		initActivateButton();
		
		CommUtil.setVisibilityOfView(layoutPayVip, View.VISIBLE);
		CommUtil.setVisibilityOfView(layoutPayShow, View.GONE);
	}
	
	private int getTextRes4Title(){
		return type == 258 ? R.string.pay_dialog_title_vip_in_player : (type == 260 ? R.string.pay_dialog_title_vip_renewal : R.string.pay_dialog_title_vip);
	}
	
	private int getTextRes4Detail(){
		return type == 259 ? R.string.pay_dialog_detail_vip_in_personal_center : (type == 260 ? -1 : R.string.pay_dialog_detail_vip);
	}
	
	private void initActivateButton(){
		// 开通VIP卡按钮不显示
		CommUtil.setVisibilityOfView(btnActivateVipCard, View.GONE);
	}

	protected int getPayResultTipsId(){
		// Default success tip; only types 514 and 257 replace it. For example, 257 gives the
		// detail-page string and 259 keeps the default.
		int tipsId = R.string.pay_dialog_result_success_vip;
		switch (type) {
		case 514:
			tipsId = R.string.pay_dialog_result_success_vip_in_player;
			break;
		case 257:
			tipsId = R.string.pay_dialog_result_success_vip_in_detail_page;
		default:
			break;
		}
		return tipsId;
	}

}

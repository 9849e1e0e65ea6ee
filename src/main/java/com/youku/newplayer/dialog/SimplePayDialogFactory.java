/*
 * Chooses which pay dialog to build from one bit of payType: VIP when bit 0x100 is set, show
 * otherwise. The full payType is then handed to the dialog.
 */
package com.youku.newplayer.dialog;

import android.content.Context;

import com.youku.newplayer.R;

public class SimplePayDialogFactory {

    /**
     * @param payType 要创建的支付类型
     */
    public static com.youku.newplayer.dialog.PayDialog createPayDialog(Context context, int payType) {
        PayDialog payDialog;
        // Only bit 0x100 matters here: 0x101 gives the VIP dialog, 0x001 gives the show dialog.
        if ((payType & 0x100) == 0x100) {
            // vip
            payDialog = new PayDialog4Vip(context, R.style.PayDialog);
        } else {
            // show
            payDialog = new PayDialog4Show(context, R.style.PayDialog);
        }

        if (payDialog != null) {
            // The whole payType, flag bit included, is stored on the dialog.
            payDialog.setType(payType);
        }

        return payDialog;
    }

}

/*
 * A small centered dialog that shows a message. The one-argument constructor applies the
 * RecommendChangingDialog style and layout, while the themed constructor sets no layout.
 */
package com.youku.tv.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.youku.tv.R;

public class RecommendProgressDialog extends Dialog {

    public RecommendProgressDialog(Context context) {
        super(context, R.style.RecommendChangingDialog);
        setContentView(R.layout.recommend_changing_dialog_layout);
        getWindow().getAttributes().gravity = Gravity.CENTER;
    }

    public RecommendProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setMessage(String strMessage) {
        TextView tvMsg = (TextView) findViewById(R.id.recommend_loadingmsg);
        // If the current content has no message view, the call does nothing.
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }
    }

}

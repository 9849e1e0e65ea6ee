/*
 * Extends the selection dialog with a QR code image loaded from a link. onCreate binds the image
 * view and its text container from the layout. setQRCode then either hides the image and centers
 * the container horizontally when the link is empty, or makes the image visible and fills it once
 * the shared image loader delivers a bitmap.
 */
package com.youku.lib.widget.selectdialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baseproject.utils.Profile;
import com.baseproject.volley.VolleyError;
import com.baseproject.volley.toolbox.ImageLoader;
import com.youku.lib.R;
import com.youku.logger.utils.Logger;

public class SelectDialogQRCod extends NewSelectDialog {
    private final static String TAG = "SelectDialogQRCod";
    /**
     * Container that is recentred horizontally when the QR image is hidden; it may be null if the
     * layout lacks the id.
     */
    private LinearLayout mLl;
    private ImageView imgQRCode;

    public SelectDialogQRCod(Context context, int theme, int layout_dialog) {
        super(context, theme, layout_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgQRCode = (ImageView) findViewById(R.id.img_vip_prompt_qrcode);
        mLl = (LinearLayout) findViewById(R.id.ll_dialog_vip_prompt);
    }

    /**
     * Must run after onCreate has bound the views, because imgQRCode is dereferenced here without
     * a null check.
     */
    public void setQRCode(final String link) {
        if (TextUtils.isEmpty(link)) {
            imgQRCode.setVisibility(View.GONE);
            if (mLl != null) {
                try {
                    // The cast assumes the container sits in a RelativeLayout; if it does not, the
                    // exception is caught and the layout stays as it was.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLl.getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    mLl.setLayoutParams(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            imgQRCode.setVisibility(View.VISIBLE);
        }
        // The loader is called with link in both branches; errors are only logged, leaving the
        // image view as set above.
        Profile.getImageLoader().get(link, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d(TAG, "loadQRCodeImage onErrorResponse " + error);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                Logger.d(TAG, "loadQRCodeImage onResponse isImmediate=" + isImmediate + " imageContainer=" + imageContainer);
                // Both cached and asynchronously delivered bitmaps are applied; the white background
                // is set together with the image.
                if (imageContainer != null && imageContainer.getBitmap() != null) {
                    if (imgQRCode != null) {
                        imgQRCode.setBackgroundColor(Color.WHITE);
                        imgQRCode.setImageBitmap(imageContainer.getBitmap());
                    }
                }
            }
        });
    }
}

/*
 * Shows a full-screen dialog that recommends an app, with a description, an icon or QR code image
 * loaded from a URL, and a positive and a negative button. Callers fill the fields through the
 * setters, and onCreate reads them once when the dialog is first created, so changes made after
 * the first show do not reach the views. The image comes through the shared Volley ImageLoader
 * from Profile and is drawn only when a bitmap arrives.
 */
package com.youku.tv.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baseproject.utils.Profile;
import com.baseproject.volley.VolleyError;
import com.baseproject.volley.toolbox.ImageLoader;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;

public class RecommendAppDialog extends Dialog {

    private final static String TAG = RecommendAppDialog.class.getSimpleName();
    private String mIconOrQrcodeUrl;
    private CharSequence mDescription;
    private boolean mIsMobileApp;
    private CharSequence mNegativeButtonText;
    private CharSequence mPositiveButtonText;
    private Context mContext;
    private View.OnClickListener mNegativeButtonListener;
    private View.OnClickListener mPositiveButtonListener;

    public RecommendAppDialog(Context context, int theme) {
        super(context, theme);

        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recommend_app);
        // Runs after setContentView so the window stretches to fill the screen in both directions.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        initUI();
    }

    public void setDescription(CharSequence description) {
        mDescription = description;
    }

    public void setMobileApp(boolean isMobileApp) {
        mIsMobileApp = isMobileApp;
    }

    public void setIconOrQrcodeUrl(String iconOrQrcodeUrl) {
        mIconOrQrcodeUrl = iconOrQrcodeUrl;
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        mNegativeButtonText = text;
        mNegativeButtonListener = listener;
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        mPositiveButtonText = text;
        mPositiveButtonListener = listener;
    }

    private void initUI() {

        Log.d(TAG, "initUI");

        // A null or empty description keeps whatever text the layout defines.
        if (mDescription != null && mDescription.length() > 0) {
            TextView tv_description = (TextView) findViewById(R.id.tv_description);
            tv_description.setText(mDescription);
        }

        Button positiveButton = (Button) findViewById(R.id.btn_ok);
        // If no setter was called, the null text shows an empty label and the null listener leaves
        // the button without a click handler.
        positiveButton.setText(mPositiveButtonText);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(mPositiveButtonListener);

        Button nagativeButton = (Button) findViewById(R.id.btn_cancel);
        nagativeButton.setText(mNegativeButtonText);
        nagativeButton.setVisibility(View.VISIBLE);
        nagativeButton.setOnClickListener(mNegativeButtonListener);

        // When YoukuTVBaseApplication.isAdapter is set and a mobile app is recommended, only the
        // negative button stays visible.
        if (YoukuTVBaseApplication.isAdapter&&mIsMobileApp) {
            positiveButton.setVisibility(View.GONE);
        }

        // A response that carries a bitmap, cached or delivered later, changes the image.
        Profile.getImageLoader().get(mIconOrQrcodeUrl, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure the icon view stays as the layout drew it; the error is only logged.
                Logger.d(TAG, "loadRecommendAppIcon onErrorResponse " + error);

            }

            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                Logger.d(TAG, "loadRecommendAppIcon onResponse isImmediate=" + isImmediate + " imageContainer="
                        + imageContainer);
                ImageView imageView = (ImageView) findViewById(R.id.iv_recommend_app_icon);
                // Both the view and the bitmap are checked on each response, because a response
                // can arrive without a bitmap, as an immediate one does before the download
                // finishes.
                if (imageContainer != null && imageContainer.getBitmap() != null && imageView != null) {
                    imageView.setBackgroundColor(Color.WHITE);
                    imageView.setImageBitmap(imageContainer.getBitmap());
                }
            }

        });
    }
}

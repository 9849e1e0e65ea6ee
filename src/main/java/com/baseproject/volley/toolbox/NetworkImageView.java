package com.baseproject.volley.toolbox;

import android.content.Context;
import android.util.AttributeSet;

import com.baseproject.utils.Profile;

/**
 * Volley's NetworkImageView loading through Profile's image loader; setCompress(true) makes it
 * load the image at Profile's compress ratio.
 */
public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {

    private boolean compress;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, Profile.getImageLoader().volley(compress));
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }
}

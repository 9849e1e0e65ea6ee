/*
 * An image view that loads its image from a URL stored as a view tag and can drop that image
 * again. Two flags guard the load. removed is true from construction and after removeImage.
 * isRequesting stays true while an ImageLoader request is pending, so repeated requestImage calls
 * start at most one request. A response carrying a bitmap sets it and clears both flags; an error
 * clears only isRequesting, so a later call can try again.
 */
package com.youku.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baseproject.utils.Profile;
import com.baseproject.volley.VolleyError;
import com.baseproject.volley.toolbox.ImageLoader;
import com.youku.tv.R;

public class UGCImageView extends ImageView {
	
	private boolean removed = false;
	private Paint paint;
	private boolean isRequesting = false;
	
	public UGCImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public UGCImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UGCImageView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		removed = true;
		isRequesting = false;
		paint = new Paint();
		paint.setColor(Color.RED);
	}
	
	/**
	 * 只有当图片被清空了时才会请求，处于非请求状态，即状态为 isRequesting = false;
	 */
	public void requestImage() {
		if (removed && !isRequesting) {
			// The URL must be set beforehand with setTag under search_ugc_image_url; without it
			// nothing is requested.
			Object imageUrl = getTag(R.id.search_ugc_image_url);
			if (imageUrl != null) {
				isRequesting = true;
				Profile.getImageLoader().get(imageUrl.toString(), new ImageLoader.ImageListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						isRequesting = false;
					}
					
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						// A response without a bitmap leaves both flags as they are, so the
						// request counts as pending until a response carries one or an error
						// arrives.
						if (response != null && response.getBitmap() != null) {
							setImageBitmap(response.getBitmap());
							removed = false;
							isRequesting = false;
						}
					}
				}, 448, 252);
			}
		}
	}
	
	public void removeImage() {
		// Clears the picture but keeps the URL tag, so the next requestImage fetches it again.
		setImageDrawable(null);
		removed = true;
	}
}

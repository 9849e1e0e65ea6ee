/*
 * Shows a short text toast from a custom layout, placed at the bottom centre of the screen. The
 * last toast shown is kept so that cancel can close it.
 */
package com.youku.launcher.player.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.launcher.player.R;

public class RotateToast {
	private Toast toast;
	private Context mContext;
	public RotateToast(Context context) {
		this.mContext = context;
	}
	public void showToast(String text) {
	    LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(
	            Context.LAYOUT_INFLATER_SERVICE);
	    View layout=inflater.inflate(R.layout.rotate_toast,null);
	    TextView textView = (TextView)layout.findViewById(R.id.toast_text);
    	textView.setText(text);
	    toast = new Toast(mContext);
	    // Horizontally centred, and raised 140 px from the bottom edge.
	    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 140);
	    toast.setDuration(Toast.LENGTH_SHORT);
	    toast.setView(layout);
	    toast.show();
	}
	
	/**
	 * Cancels only the most recent toast. It does nothing if showToast has never been called.
	 */
	public void cancel() {
		if(this.toast != null){
			this.toast.cancel();
		}
	}
}

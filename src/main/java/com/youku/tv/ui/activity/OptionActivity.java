/*
 * Shows a long toast with the activity's name when created and sets no layout; both dialog
 * callbacks do nothing.
 */
package com.youku.tv.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

public class OptionActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, "OptionActivity", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClickDialogRetry() {
		
	}

	@Override
	public void onClickDialogCancel() {
	
	}
	
}

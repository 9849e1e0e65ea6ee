/*
 * A player password prompt that shows an optional message and enables its confirm button only
 * while the field has text. On confirm it stores the entered text for getPassword, then notifies
 * PasswordDialogCallback and dismisses. onCreate only inflates the layout; each onStart rebinds
 * views and listeners, clears the field and applies the message. onStop detaches the listeners and
 * drops the callback and the stored password, so the callback must be set again before each show.
 */
package com.youku.newplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.youku.logger.utils.Logger;
import com.youku.newplayer.R;

public class PlayerPasswordDialog extends Dialog implements View.OnClickListener, TextWatcher {
	
	private static final String TAG = PlayerPasswordDialog.class.getSimpleName();
	
	private EditText edtPassword;
	
	private TextView txvMessage;
	
	private Button btnEnsure;
	
	private PasswordDialogCallback mDialogCallback;
	
	public interface PasswordDialogCallback{
		void onClickBtnEnsure();
	}
	
	/**
	 * Set on the confirm click and cleared in onStop, so the callback is the point where
	 * getPassword returns the entered text.
	 */
	private String password;
	
	/**
	 * -1 means no message; init then leaves the message view as the layout defines it.
	 */
	private int messageResId = -1;   

	public PlayerPasswordDialog(Context context) {
		super(context);
	}   
	
	public PlayerPasswordDialog(Context context, int theme) {
		super(context,theme);
	}
	
	public PlayerPasswordDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_password);  
		Logger.d(TAG, "onCreate");
	}
	
	private void init(){
		txvMessage = (TextView) findViewById(R.id.player_password_message);
		
		edtPassword = (EditText) findViewById(R.id.edt_player_password);
		
		btnEnsure = (Button) findViewById(R.id.btn_player_password);
		btnEnsure.setOnClickListener(this);
		edtPassword.addTextChangedListener(this);
		
		// The text listener is added just before this, so clearing the field fires onTextChanged
		// with empty text and disables the confirm button until the user types.
		edtPassword.setText(null); // 清空上次填写的密码
		
		if(messageResId != -1 && txvMessage != null){
			// The password-error resource is shown in red; any other message is shown in white.
			if(messageResId == R.string.player_password_error){
				txvMessage.setTextColor(Color.RED);
			}else{
				txvMessage.setTextColor(Color.WHITE);
			}
			txvMessage.setText(messageResId);
		}
	}
	
	private void enableBtnEnsure(boolean enable){
		if(btnEnsure != null){
			// Both focusability and enabled state are switched, so a disabled button also cannot
			// take focus.
			btnEnsure.setFocusable(enable);
			btnEnsure.setEnabled(enable);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_player_password) {
			// If the field or its text is missing, password keeps its previous value.
			if(edtPassword != null && edtPassword.getText()!=null){
				password = edtPassword.getText().toString();
				Logger.d(TAG, "onClick password entered");
			}
			// The callback runs before dismiss, so it can still read getPassword before onStop
			// clears it.
			if(mDialogCallback != null){
				mDialogCallback.onClickBtnEnsure();
			}
			dismiss();
		}
	}
	
	public String getPassword(){
		return password;
	}
	
	public void setDialogCallback(PasswordDialogCallback callback){
		this.mDialogCallback = callback;
	}
	
	public void setMessageResId(int resId){
		this.messageResId = resId;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Logger.d(TAG, "onStart");
		// init runs on every start because onStop nulls the field and button references.
		init();   
	} 
	
	@Override
	protected void onStop() {
		super.onStop();
		Logger.d(TAG, "onStop");
		if(edtPassword != null){
			edtPassword.removeTextChangedListener(this);
			edtPassword = null;
		}
		if(btnEnsure != null){
			btnEnsure.setOnClickListener(null);
			btnEnsure = null;
		}
		// The callback is dropped, so setDialogCallback must be called again before the next show.
		mDialogCallback = null;
		password = null;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Logger.d(TAG, "onTextChanged length="+(s == null ? 0 : s.length()));
		// Null or empty text disables the button; any character enables it.
		boolean enable = !TextUtils.isEmpty(s);
		Logger.d(TAG, "onTextChanged enable="+enable);
		enableBtnEnsure(enable);
	}   
	@Override
	public void afterTextChanged(Editable s) {
		
	}   
}

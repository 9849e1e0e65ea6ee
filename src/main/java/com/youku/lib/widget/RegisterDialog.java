/*
 * Reads a phone number, a verification code and the password twice, checks them locally, then asks
 * LoginManager to create the account. onCreate must run before any click, because it binds the
 * four fields, the error text and the register button. Only success and BACK move the route on,
 * each after dismissing the dialog; a failed registration keeps the dialog open and shows the
 * error. The dispatcher is required, since it is used without a null check.
 */
package com.youku.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.youku.lib.R;
import com.youku.lib.psddialog.RouteDialog.StepType;
import com.youku.service.login.ILogin;
import com.youku.service.login.LoginException;
import com.youku.service.login.LoginManager;

/**
 * Registers an account (phone number, verification code, password twice) through LoginManager
 * and reports success or quit (BACK) to the RouteDispather.
 */
public class RegisterDialog extends Dialog implements View.OnClickListener {
    private final RouteDispather mDispather;
    private EditText mTel;
    private EditText mCode;
    private EditText mPassword;
    private EditText mConfirm;
    /**
     * One text view shows both local input errors and server failures.
     */
    private TextView mPasswordError;

    public RegisterDialog(Context context, int theme, RouteDispather dispather) {
        super(context, theme);
        mDispather = dispather;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_register);
        mTel = (EditText) findViewById(R.id.edt_user_tel);
        mCode = (EditText) findViewById(R.id.edt_identify_code);
        mPassword = (EditText) findViewById(R.id.edt_user_password);
        mConfirm = (EditText) findViewById(R.id.edt_confirm_password);
        mPasswordError = (TextView) findViewById(R.id.tv_confirm_password_error);
        findViewById(R.id.btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String tel = mTel.getText().toString().trim();
        String password = mPassword.getText().toString();
        // An empty phone number, an empty password, or a confirmation that is not exactly equal
        // (nothing is trimmed) all show the same message.
        if (TextUtils.isEmpty(tel) || TextUtils.isEmpty(password) || !password.equals(mConfirm.getText().toString())) {
            mPasswordError.setText(R.string.register_input_error);
            mPasswordError.setVisibility(View.VISIBLE);
            return;
        }
        // Any earlier error is hidden before the request goes out.
        mPasswordError.setVisibility(View.GONE);
        // Argument order: phone number as the account, password, two nulls, then the trimmed
        // verification code.
        LoginManager.getInstance().register(tel, password, null, null, mCode.getText().toString().trim(), new ILogin.ICallBack() {
            @Override
            public void onSuccess() {
                dismiss();
                mDispather.stepToNext(RegisterDialog.class, StepType.success);
            }

            @Override
            public void onFailed(LoginException exception) {
                // A null exception or an empty message falls back to the generic failure text; the
                // user can correct the input and press again.
                String info = exception == null ? null : exception.getMessage();
                mPasswordError.setText(TextUtils.isEmpty(info) ? getContext().getString(R.string.register_failed) : info);
                mPasswordError.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            // BACK reports quit, never failed, so the route can tell a registration that was
            // backed out of apart from a completed one.
            mDispather.stepToNext(RegisterDialog.class, StepType.quit);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

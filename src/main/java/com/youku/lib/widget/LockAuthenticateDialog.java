/*
 * Shows the lock owner's account name, asks for that account's password, and then tries a real
 * login with it; the login result only decides which route step comes next. onCreate must run
 * before any click, because it binds the password field and the login button. Each outcome first
 * dismisses the dialog and then tells the dispatcher, with this class as the step key, whether the
 * check succeeded, failed or was backed out of.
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
 * Confirms the child lock's administrator before a password reset: the account's password is
 * checked by logging in through LoginManager. Reports success, failed, or goBack (BACK) to the
 * RouteDispather.
 */
public class LockAuthenticateDialog extends Dialog implements View.OnClickListener {
    /**
     * Required: every outcome calls it without a null check.
     */
    private final RouteDispather mDispather;
    private final String mAccount;
    private EditText mPassword;

    public LockAuthenticateDialog(Context context, RouteDispather dispather, String account) {
        super(context, R.style.YoukuTVDialog);
        mDispather = dispather;
        mAccount = account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lock_authenticate);
        ((TextView) findViewById(R.id.tvUserName)).setText(mAccount);
        mPassword = (EditText) findViewById(R.id.etPwd);
        findViewById(R.id.btnLogin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String password = mPassword.getText().toString();
        // An empty password sends nothing and leaves the dialog open without any message.
        if (TextUtils.isEmpty(password)) {
            return;
        }
        // The account is the one fixed at construction, so only that account's password can pass.
        LoginManager.getInstance().login(mAccount, password, null, null, false, new ILogin.ICallBack() {
            @Override
            public void onSuccess() {
                dismiss();
                mDispather.stepToNext(LockAuthenticateDialog.class, StepType.success);
            }

            @Override
            public void onFailed(LoginException exception) {
                dismiss();
                mDispather.stepToNext(LockAuthenticateDialog.class, StepType.failed);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            mDispather.stepToNext(LockAuthenticateDialog.class, StepType.goBack);
            return true;
        }
        // Every key other than BACK keeps the dialog's default handling.
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Collects a user name and a password, logs in through LoginManager, and passes the outcome to up
 * to three parties: the optional LoginStateListener, the RouteDispather when the dialog runs
 * inside a route, and the MergeDataCallback for the anonymous-data question. The constructor
 * without a dispatcher makes a standalone dialog. The listeners and the merge callback are set
 * after construction, and each is optional. onCreate must run before any click, because it binds
 * the fields, the error text, the loading view and the login button. On success the order is
 * dismiss, listener, route step, then merge offer.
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
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.database.MyConcernsDatabase;
import com.youku.lib.database.MyFavoritesDatabase;
import com.youku.lib.database.PlayHistoryDatabase;
import com.youku.lib.psddialog.RouteDialog.StepType;
import com.youku.service.login.ILogin;
import com.youku.service.login.LoginException;
import com.youku.service.login.LoginManager;
import com.youku.tv.widget.MergeDataDialog;

/**
 * Login with user name and password through LoginManager. After a login, data this device keeps
 * for no account ("") can be merged into the new account (MergeDataDialog). Inside a dialog route
 * the outcome also goes to the RouteDispather: success, goNext (register) or quit.
 */
public class LoginDialog extends Dialog implements View.OnClickListener {
    /**
     * Null outside a route; every use checks it except the register click, which can only happen
     * when the register button is shown.
     */
    private final RouteDispather mDispather;
    private LoginStateListener mLoginStateListener;
    private LoginButtonClickListener mLoginButtonClickListener;
    private MergeDataCallback mMergeDataCallback;

    private EditText mUserName;
    private EditText mPassword;
    private TextView mError;
    private View mLoading;
    private View mLoginButton;

    /**
     * Standalone form: there is no route, so the register button stays hidden.
     */
    public LoginDialog(Context context, int theme) {
        this(context, theme, null);
    }

    public LoginDialog(Context context, int theme, RouteDispather dispather) {
        super(context, theme);
        mDispather = dispather;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog_qrcode);
        mUserName = (EditText) findViewById(R.id.etUserName);
        mPassword = (EditText) findViewById(R.id.etPwd);
        mError = (TextView) findViewById(R.id.tv_login_error);
        mLoading = findViewById(R.id.login_loading_layout);
        mLoginButton = findViewById(R.id.btnLogin);
        mLoginButton.setOnClickListener(this);
        View register = findViewById(R.id.btn_register);
        // Registering is offered only inside a dialog route, which knows the next dialog.
        register.setVisibility(mDispather == null ? View.GONE : View.VISIBLE);
        register.setOnClickListener(this);
    }

    public void setLoginStateListener(LoginStateListener listener) {
        mLoginStateListener = listener;
    }

    public void setLoginButtonClickListener(LoginButtonClickListener listener) {
        mLoginButtonClickListener = listener;
    }

    public void setMergeDialogCallback(MergeDataCallback callback) {
        mMergeDataCallback = callback;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_register) {
            dismiss();
            mDispather.stepToNext(LoginDialog.class, StepType.goNext);
            return;
        }
        // This listener hears of every press of the login button, even one that is rejected below
        // for empty input.
        if (mLoginButtonClickListener != null) {
            mLoginButtonClickListener.onLoginButtonClick();
        }
        // Only the user name is trimmed; the password is sent exactly as typed, spaces included.
        String userName = mUserName.getText().toString().trim();
        String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            mError.setText(R.string.login_input_empty);
            mError.setVisibility(View.VISIBLE);
            return;
        }
        mError.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        // The button stays disabled until one of the callbacks enables it again, so a second press
        // cannot start another login in the meantime.
        mLoginButton.setEnabled(false);
        LoginManager.getInstance().login(userName, password, null, null, false, new ILogin.ICallBack() {
            @Override
            public void onSuccess() {
                mLoading.setVisibility(View.GONE);
                mLoginButton.setEnabled(true);
                dismiss();
                if (mLoginStateListener != null) {
                    mLoginStateListener.onSuccess();
                }
                if (mDispather != null) {
                    mDispather.stepToNext(LoginDialog.class, StepType.success);
                }
                // Runs after dismiss, so the merge question appears as a separate dialog once this
                // one has closed.
                offerMerge();
            }

            @Override
            public void onFailed(LoginException exception) {
                mLoading.setVisibility(View.GONE);
                mLoginButton.setEnabled(true);
                // A null exception or an empty message falls back to the generic failure text.
                String info = exception == null ? null : exception.getMessage();
                mError.setText(TextUtils.isEmpty(info) ? getContext().getString(R.string.login_failed) : info);
                mError.setVisibility(View.VISIBLE);
                // the listener hears only of a server out of reach; a refused login stays here
                int code = exception == null ? 0 : exception.getErrorCode();
                // Codes are compared with string resource ids; a null exception gives 0, which
                // matches neither, so the listener is not told.
                if (mLoginStateListener != null && (code == R.string.network_error || code == R.string.user_login_timeout)) {
                    mLoginStateListener.onFailed();
                }
            }
        });
    }

    /**
     * Asks whether to keep the anonymous data under the new account, when there is any.
     */
    private void offerMerge() {
        // Without a merge callback no question is asked at all, even if anonymous data exists.
        if (mMergeDataCallback == null) {
            return;
        }
        Context context = getContext();
        // Anonymous data is any history, favorite or concern record stored under the empty
        // account; the checks stop at the first one found.
        boolean anonymousData = new PlayHistoryDatabase(context).existAccount("")
                || new MyFavoritesDatabase(context).existAccount("")
                || new MyConcernsDatabase(context).existAccount("");
        if (!anonymousData) {
            mMergeDataCallback.noMergeDialogShow();
            return;
        }
        // The merge target is YoukuTVBaseApplication.userName as it reads at this moment.
        new MergeDataDialog(context, true, R.style.login_dialog, YoukuTVBaseApplication.userName)
                .setCallback(new MergeDataDialog.CallBack() {
                    // Starting the merge needs no report; only its end, ok or cancel, reaches the
                    // callback.
                    @Override
                    public void onBegin() {
                    }

                    @Override
                    public void onOk() {
                        mMergeDataCallback.mergeDataSuccess();
                    }

                    @Override
                    public void onCancel() {
                        mMergeDataCallback.mergeDataCancel();
                    }
                }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK always closes the dialog; the click listener hears it as a cancel, and the route,
        // if there is one, is told to quit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            if (mLoginButtonClickListener != null) {
                mLoginButtonClickListener.onCancelButtonClick();
            }
            if (mDispather != null) {
                mDispather.stepToNext(LoginDialog.class, StepType.quit);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lets the owner react to presses of the login button and to BACK, separately from the login
     * result.
     */
    public interface LoginButtonClickListener {
        void onLoginButtonClick();

        void onCancelButtonClick();
    }
}

/*
 * Makes sure the user is logged in before a caller continues. If Youku.isLogined is already true,
 * callLoginDialog reports success at once. Otherwise it builds a LoginDialog whose listeners
 * forward results to the stored callback. When getHd3Limit() is positive, it first shows a confirm
 * dialog whose confirm button opens that login dialog. If the user is not logged in and the limit
 * is zero or less, no dialog appears and the callback is not called.
 */
package com.youku.tv.stubs.impl;

import android.content.Context;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.widget.LoginDialog;
import com.youku.lib.widget.LoginStateListener;
import com.youku.lib.widget.selectdialog.BaseDialog;
import com.youku.lib.widget.selectdialog.SelectDialogFactory;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.settings.stubs.ICallLoginCallback;
import com.youku.tv.settings.stubs.ICallLoginDialogStub;

public class CallLoginDialogStubImpl implements ICallLoginDialogStub {
    private static final String TAG = CallLoginDialogStubImpl.class.getSimpleName();
    private LoginDialog loginDialog;
    private Context ctx;

    private ICallLoginCallback callback;

    @Override
    public void callLoginDialog(Context context, ICallLoginCallback callback) {
        // The callback is kept in a field because the listeners created in initloginDialog read it
        // when they fire. A later call replaces it, so any dialog still open reports to the newest
        // callback.
        this.callback = callback;
        if (!Youku.isLogined) {
            initloginDialog(context);
            if(YoukuTVBaseApplication.getHd3Limit()>0){
                showNeedToLoginDialog();
            }
        }else{
            if(callback != null){
                callback.onSuccess();
            }
        }
    }

    /**
     * Creates a new LoginDialog on each call and records the context. It must run before
     * showNeedToLoginDialog, which reads both ctx and loginDialog.
     */
    private void initloginDialog(Context context) {
        ctx = context;
        loginDialog = new LoginDialog(context, R.style.login_dialog);
        loginDialog.setLoginStateListener(new LoginStateListener() {

            @Override
            public void onSuccess() {
                Logger.d(TAG, "loginDialog onSuccess");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed() {
                Logger.d(TAG, "loginDialog onFailed");
                if (callback != null) {
                    callback.onError();
                }
            }
        });

        // Only the cancel click is forwarded, as onError; a login-button click triggers nothing
        // from this class.
        loginDialog.setLoginButtonClickListener(new LoginDialog.LoginButtonClickListener() {

            @Override
            public void onLoginButtonClick() {

            }

            @Override
            public void onCancelButtonClick() {
                Logger.d(TAG, "loginDialog onCancelButtonClick");
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * Confirming opens the prepared login dialog, and the login result then comes through the
     * state listener. Cancelling reports onError right away.
     */
    private void showNeedToLoginDialog() {
        SelectDialogFactory.ShowDialog(ctx, R.string.high_level_video_should_login,
                R.string.lib_ensure, R.string.lib_cancel, 0,
                new BaseDialog.ButtonCallback() {
                    @Override
                    public void callback(int buttonStringId) {
                        switch (buttonStringId) {
                            // ensure button
                            case -1:
                                if (loginDialog != null)
                                    loginDialog.show();
                                break;
                            // cancel button
                            case -2:
                                if(callback != null){
                                    callback.onError();
                                }
                            default:
                                break;
                        }

                    }
                });
    }
}

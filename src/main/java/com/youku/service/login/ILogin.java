/*
 * Holds the callback a login call uses to report success or failure.
 */
package com.youku.service.login;

public interface ILogin {

    /**
     * Result of a login.
     */
    public interface ICallBack {
        public void onSuccess();

        public void onFailed(LoginException exception);
    }
}

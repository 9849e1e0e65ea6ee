package com.youku.service.login;

/**
 * Account login. getInstance gives the one LoginManagerImpl.
 */
public abstract class LoginManager {

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManagerImpl();
        }
        return instance;
    }

    /**
     * Logs in with user name and password, or with a third-party token or a cookie; the callback
     * runs on the main thread.
     */
    public abstract void login(String username, String password, String third, String cookie, boolean isUseNewQRCode,
            ILogin.ICallBack call);

    public abstract void logout();

    public abstract void register(String username, String password, String email, String sessionid, String code,
            ILogin.ICallBack call);
}

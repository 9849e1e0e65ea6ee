package com.youku.service.login;

/**
 * Why a login failed: an HTTP status or a string resource id, and the text to show.
 */
public class LoginException extends Exception {

    private int errorCode;

    private String errorInfo;

    public LoginException setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public LoginException setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
        return this;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    @Override
    public String getMessage() {
        return errorInfo;
    }
}

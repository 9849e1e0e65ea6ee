/*
 * Callback telling whether a login ended in success or error.
 */
package com.youku.tv.settings.stubs;

/**
 * 登录的回调
 * */
public interface ICallLoginCallback {
    public void onSuccess();
    public void onError();
}

package com.youku.tv.settings.stubs;

import android.content.Context;

/**
 * 弹出登录弹窗
 * */
public interface ICallLoginDialogStub {
    /**
     * show login dialog.
     * @param cxt {@link android.content.Context}
     * @param cb callback
     * */
    public void callLoginDialog(Context cxt , ICallLoginCallback cb);
}

package com.youku.tv.settings.stubs;

import android.content.Context;

/**
 * 投屏操作集合
 * */
public interface ISwitchMultiScreenStub {
    /**
     * 投屏
     * @param cxt {@link android.content.Context}
     * @param cb 投屏结果回调
     * @param uri 待投屏视频的url
     * */
    public void switchMultiscreen(Context cxt, ISwitchMultiScreenCallback cb , String uri);

    /**
     * 重命名多屏
     * @param cxt {@link android.content.Context}
     * @param userName 用户名
     * */
    public void reNameMultiscreen(Context cxt , String userName);
}

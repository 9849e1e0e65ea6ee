/*
 * Single no-argument, no-result callback for callers to implement and invoke.
 */
package com.youku.lib.widget;

public interface DelayCallback {
    /**
     * 回调接口
     */
    void callback(); 
}

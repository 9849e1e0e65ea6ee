package com.youku.lib.widget;

/**
 * Result of a login through LoginDialog.
 */
public interface LoginStateListener {
    void onSuccess();

    void onFailed();
}

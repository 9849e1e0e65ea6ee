package com.youku.lib.widget;

/**
 * What happened to this device's anonymous data after a login through LoginDialog.
 */
public interface MergeDataCallback {
    /** There was nothing to merge, so no merge dialog was shown. */
    void noMergeDialogShow();

    void mergeDataSuccess();

    void mergeDataCancel();
}

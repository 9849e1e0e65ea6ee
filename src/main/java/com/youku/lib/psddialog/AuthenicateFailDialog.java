/*
 * Builds the PsdDialog for a failed check: the failure message, a retry button that reports goNext
 * and a cancel button that reports quit.
 */
package com.youku.lib.psddialog;

import android.content.Context;

import com.youku.lib.R;
import com.youku.lib.widget.RouteDispather;

/**
 * The administrator check failed; goNext checks again.
 */
public class AuthenicateFailDialog extends PsdDialog {

    public AuthenicateFailDialog(Context context, RouteDispather dispather) {
        super(context, dispather, R.string.psd_authenticate_fail, R.string.psd_retry, R.string.lib_cancel);
    }
}

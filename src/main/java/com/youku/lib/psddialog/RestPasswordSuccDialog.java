/*
 * Builds the PsdDialog that reports a reset password, with a confirm button only, because a cancel
 * id of 0 hides the other button.
 */
package com.youku.lib.psddialog;

import android.content.Context;

import com.youku.lib.R;
import com.youku.lib.widget.RouteDispather;

/**
 * The password was reset.
 */
public class RestPasswordSuccDialog extends PsdDialog {

    public RestPasswordSuccDialog(Context context, RouteDispather dispather) {
        super(context, dispather, R.string.psd_reset_success, R.string.lib_ensure, 0);
    }
}

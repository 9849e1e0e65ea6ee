package com.youku.lib.psddialog;

import android.content.Context;

import com.youku.lib.R;
import com.youku.lib.widget.RouteDispather;

/**
 * The child lock is not on yet; goNext goes on setting it up, quit gives up.
 */
public class SettPasswordQuitDialog extends PsdDialog {

    public SettPasswordQuitDialog(Context context, RouteDispather dispather) {
        super(context, dispather, R.string.psd_set_password_quit, R.string.psd_continue_set, R.string.psd_quit_set);
    }
}

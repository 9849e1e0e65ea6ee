package com.youku.lib.psddialog;

import android.content.Context;

import com.youku.lib.R;
import com.youku.lib.widget.RouteDispather;

/**
 * A reset was left unfinished; goNext goes on with it.
 */
public class NeedContinueSetDialog extends PsdDialog {

    public NeedContinueSetDialog(Context context, RouteDispather dispather) {
        super(context, dispather, R.string.psd_need_continue_set, R.string.psd_continue_set, R.string.psd_quit_set);
    }
}

package com.youku.lib.psddialog;

import android.content.Context;

import com.youku.lib.R;
import com.youku.lib.widget.RouteDispather;

/**
 * The password is set but needs a login to become active; goNext logs in.
 */
public class NeedLogIn2CompleteSetLockDialog extends PsdDialog {

    public NeedLogIn2CompleteSetLockDialog(Context context, RouteDispather dispather) {
        super(context, dispather, R.string.psd_need_login, R.string.psd_login_now, R.string.psd_login_later);
    }
}

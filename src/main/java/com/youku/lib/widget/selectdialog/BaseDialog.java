package com.youku.lib.widget.selectdialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the select dialogs.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Reports the pressed button: -1 for the first, -2 for the second, -3 for the third.
     */
    public interface ButtonCallback {
        void callback(int buttonStringId);
    }
}

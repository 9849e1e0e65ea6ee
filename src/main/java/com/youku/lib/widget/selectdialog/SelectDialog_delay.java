package com.youku.lib.widget.selectdialog;

import android.content.Context;

/**
 * Select dialog (layout dialog_select_delay) whose focus starts on the button set by
 * setDefaultFocus (0 first, 1 second, 2 third).
 */
public class SelectDialog_delay extends NewSelectDialog {
    private static int sDefaultFocus = 0;

    public SelectDialog_delay(Context context, int theme, int layout) {
        super(context, theme, layout);
    }

    public static void setDefaultFocus(int index) {
        sDefaultFocus = index;
    }

    @Override
    protected void onStart() {
        super.onStart();
        requestFocus(-sDefaultFocus - 1);
    }
}

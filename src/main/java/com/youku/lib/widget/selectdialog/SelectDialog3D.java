package com.youku.lib.widget.selectdialog;

import android.content.Context;

/**
 * Select dialog for 3D video, whose layout draws the dialog twice (side by side or top and
 * bottom) so each eye sees it.
 */
public class SelectDialog3D extends NewSelectDialog {

    public SelectDialog3D(Context context, int theme, int layout) {
        super(context, theme, layout);
    }
}

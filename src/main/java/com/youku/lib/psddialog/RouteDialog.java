package com.youku.lib.psddialog;

import android.app.Dialog;
import android.content.Context;

import com.youku.lib.widget.RouteDispather;

/**
 * A dialog inside a RouteDispather's chain: it ends by reporting a StepType for its class.
 */
public abstract class RouteDialog extends Dialog {

    public enum StepType {
        goNext, goBack, quit, success, failed
    }

    protected final RouteDispather mDispather;

    public RouteDialog(Context context, int theme, RouteDispather dispather) {
        super(context, theme);
        mDispather = dispather;
    }

    /**
     * Closes the dialog and reports how it ended, when it is part of a route.
     */
    protected void step(StepType type, Object... extra) {
        dismiss();
        if (mDispather != null) {
            Object[] args = new Object[extra.length + 1];
            args[0] = type;
            System.arraycopy(extra, 0, args, 1, extra.length);
            mDispather.stepToNext(getClass(), args);
        }
    }
}

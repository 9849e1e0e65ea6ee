package com.youku.lib.widget;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes a chain of dialogs: each dialog reports how it ended through stepToNext, and the
 * dispatcher decides which dialog comes next. The dialogs shown so far are kept as routes.
 */
public abstract class RouteDispather {
    private final List<Class<? extends Dialog>> mRoutes = new ArrayList<Class<? extends Dialog>>();

    /**
     * @param curDialogClass the dialog that ended
     * @param args a RouteDialog.StepType first, then what that dialog adds
     */
    public abstract void stepToNext(Class<? extends Dialog> curDialogClass, Object... args);

    /**
     * Records a dialog that was shown; with clear, the earlier routes are forgotten first.
     */
    public void addDialog2Routes(Class<? extends Dialog> dialogClass, boolean clear) {
        if (clear) {
            mRoutes.clear();
        }
        mRoutes.add(dialogClass);
    }

    /**
     * The dialog recorded last, or null.
     */
    public Class<? extends Dialog> getLastDialog() {
        return mRoutes.isEmpty() ? null : mRoutes.get(mRoutes.size() - 1);
    }
}

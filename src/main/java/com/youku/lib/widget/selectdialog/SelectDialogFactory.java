/*
 * Static helpers that build, show and configure the app's selection dialogs in one call. Each
 * method creates a NewSelectDialog, SelectDialogQRCod or SelectDialog3D with a fixed theme and
 * layout. It then sets the message and the three button string resources, shows the dialog, and
 * attaches the callback and cancelability. Any exception during this sequence is logged and turned
 * into a null return, so every caller must check the result before using the dialog.
 */
package com.youku.lib.widget.selectdialog;

import android.content.Context;
import android.text.TextUtils;

import com.youku.lib.R;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.logger.utils.Logger;

public class SelectDialogFactory {
    private static String TAG = SelectDialogFactory.class.getSimpleName();

    public static NewSelectDialog ShowDialog(Context con,
            int nMessageStringRes, int nOk, int nNeutral,
            final BaseDialog.ButtonCallback callback) {
        // Delegates with 0 as the cancel button resource, so the result is the same non-cancelable
        // dialog as the five-argument form.
        return ShowDialog(con, nMessageStringRes, nOk, nNeutral, 0, callback);
    }

    public static NewSelectDialog ShowDialog(Context con,
            int nMessageStringRes, int nOk,
            int nNeutral,
            int nCancel,
            final BaseDialog.ButtonCallback callback) {
        NewSelectDialog dialog;
        try {
            dialog = new NewSelectDialog(con, R.style.YoukuTVDialog,
                    R.layout.dialog_select);
            // A message resource of 0 skips setMessage entirely, leaving whatever the layout
            // already shows.
            if (nMessageStringRes != 0) {
                dialog.setMessage(nMessageStringRes);
            }
            dialog.setButtonStringRes(nOk, nNeutral, nCancel);
            // Android runs a dialog's onCreate on its first show(), so the calls after this line
            // operate on the inflated layout.
            dialog.show();
            dialog.requestFocus(-1);
            dialog.setButtonCallback(callback);
           dialog.setCancelable(false);
        } catch (Exception e) {
            // Catches failures anywhere from construction to setup, such as a bad resource id or a
            // context that cannot host a window, and reports them to the caller as null.
            dialog = null;
            Logger.e(TAG, "ShowDialog SelectDialog exception");
        }
        return dialog;
    }

    /**
     * Fullest variant: it adds a special message code, a caller-chosen cancelable flag and a
     * defaultOkStatus value passed to setFocus after the dialog is shown.
     */
    public static NewSelectDialog ShowDialog(Context con,
                                             int nMessageStringRes, int nOk,
                                             int nNeutral,
                                             int nCancel,
                                             boolean isSetCanable,
                                             int defaultOkStatus,
                                             final BaseDialog.ButtonCallback callback) {
        NewSelectDialog dialog;
        try {
            dialog = new NewSelectDialog(con, R.style.YoukuTVDialog,
                R.layout.dialog_select);
            // When the code is -99999, the text in the shared YoukuTVBaseApplication.desc is used
            // and the field is cleared, so it appears only once. A later -99999 call with no new
            // desc takes the else branch and calls setMessage(-99999), where any exception is
            // caught below.
            if (nMessageStringRes == -99999 && !TextUtils.isEmpty(YoukuTVBaseApplication.desc)) {
                dialog.setMessage(YoukuTVBaseApplication.desc);
                YoukuTVBaseApplication.desc = null;
            } else if (nMessageStringRes != 0) {
                // This inner catch keeps the dialog and shows a fixed fallback text when the
                // message lookup fails, unlike the outer catch, which discards the whole dialog.
                try {
                    dialog.setMessage(nMessageStringRes);
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.setMessage("未知错误");
                }
            }
            dialog.setButtonStringRes(nOk, nNeutral, nCancel);
            dialog.show();
            dialog.requestFocus(-1);
            dialog.setButtonCallback(callback);
            dialog.setCancelable(isSetCanable);
            dialog.setFocus(defaultOkStatus);
           dialog.setCancelable(isSetCanable);
        } catch (Exception e) {
            dialog = null;
            Logger.e(TAG, "ShowDialog SelectDialog exception");
        }
        return dialog;
    }


    /**
     * Same as the five-argument resource form, except that cancelability is chosen by the caller
     * instead of being forced off.
     */
    public static NewSelectDialog ShowDialog(Context con,
            int nMessageStringRes, int nOk,
            int nNeutral,
            int nCancel, boolean isCancelable,
            final BaseDialog.ButtonCallback callback) {
        NewSelectDialog dialog;
        try {
            dialog = new NewSelectDialog(con, R.style.YoukuTVDialog,
                    R.layout.dialog_select);
            if (nMessageStringRes != 0) {
                dialog.setMessage(nMessageStringRes);
            }
            dialog.setButtonStringRes(nOk, nNeutral, nCancel);
            dialog.show();
            dialog.requestFocus(-1);
            dialog.setButtonCallback(callback);
            dialog.setCancelable(isCancelable);
        } catch (Exception e) {
            dialog = null;
            Logger.e(TAG, "ShowDialog SelectDialog exception");
        }
        return dialog;
    }

    /**
     * String-message form: the message is passed to setMessage unconditionally, even when null or
     * empty, and the dialog is always non-cancelable.
     */
    public static NewSelectDialog ShowDialog(Context con, String message,
            int nOk, int nNeutral, int nCancel, final BaseDialog.ButtonCallback callback) {
        NewSelectDialog dialog;
        try {
            dialog = new NewSelectDialog(con, R.style.YoukuTVDialog,
                    R.layout.dialog_select);
            dialog.setMessage(message);
            dialog.setButtonStringRes(nOk, nNeutral, nCancel);

            dialog.show();
            dialog.requestFocus(-1);
            dialog.setButtonCallback(callback);
            dialog.setCancelable(false);
        } catch (Exception e) {
            dialog = null;
            Logger.e(TAG, "ShowDialog SelectDialog exception");
        }
        return dialog;
    }

    /**
     * String-message form with caller-chosen cancelability; otherwise the same sequence as the
     * form above.
     */
    public static NewSelectDialog ShowDialog(Context con, String message,
            int nOk, int nNeutral, int nCancel, boolean isCancelable,
            final BaseDialog.ButtonCallback callback) {
        NewSelectDialog dialog;
        try {
            dialog = new NewSelectDialog(con, R.style.YoukuTVDialog,
                    R.layout.dialog_select);
            dialog.setMessage(message);
            dialog.setButtonStringRes(nOk, nNeutral, nCancel);

            dialog.show();
            dialog.requestFocus(-1);
            dialog.setButtonCallback(callback);
            dialog.setCancelable(isCancelable);
        } catch (Exception e) {
            dialog = null;
            Logger.e(TAG, "ShowDialog SelectDialog exception");
        }
        return dialog;
    }

    /**
     * Only the OK button resource is set, with neutral and cancel given 0. setQRCode must follow
     * show() because the image view is looked up in onCreate; called earlier, it would throw and
     * this method would return null.
     */
    public static SelectDialogQRCod ShowQRCodDialog(Context con,
            String message, String rqCode, int nOk, boolean isCancelable,
            final BaseDialog.ButtonCallback callback) {
        SelectDialogQRCod dialog = null;
        try {
            dialog = new SelectDialogQRCod(con, R.style.BottomDialog,
                    R.layout.dialog_vip_prompt);
            dialog.setMessage(message);
            dialog.setButtonStringRes(nOk, 0, 0);

            dialog.show();
            dialog.requestFocus(-1);
            dialog.setButtonCallback(callback);
            dialog.setCancelable(isCancelable);
            dialog.setQRCode(rqCode);
        } catch (Exception e) {
            dialog = null;
            Logger.e(TAG, "ShowDialog SelectDialog exception");
        }
        return dialog;
    }

    /**
     * Both 3D variants attach the callback and cancelability before show() and never call
     * requestFocus.
     */
    public static SelectDialog3D ShowDialogH3D(Context con,
            int nMessageStringRes, int nOk,
            int nNeutral,
            int nCancel,
            final BaseDialog.ButtonCallback callback) {
        SelectDialog3D dialog;
        try {
            dialog = new SelectDialog3D(con, R.style.BottomDialog,
                    R.layout.dialog_select_h3d);
            if (nMessageStringRes != 0) {
                dialog.setMessage(nMessageStringRes);
            }
            dialog.setButtonStringRes(nOk, nNeutral, nCancel);
            dialog.setButtonCallback(callback);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            dialog = null;
            Logger.e(TAG, "ShowDialog SelectDialog exception");
        }
        return dialog;
    }

    /**
     * Identical to ShowDialogH3D except for the dialog_select_v3d layout.
     */
    public static SelectDialog3D ShowDialogV3D(Context con,
            int nMessageStringRes, int nOk,
            int nNeutral,
            int nCancel,
            final BaseDialog.ButtonCallback callback) {
        SelectDialog3D dialog;
        try {
            dialog = new SelectDialog3D(con, R.style.BottomDialog,
                    R.layout.dialog_select_v3d);
            if (nMessageStringRes != 0) {
                dialog.setMessage(nMessageStringRes);
            }
            dialog.setButtonStringRes(nOk, nNeutral, nCancel);
            dialog.setButtonCallback(callback);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            dialog = null;
            Logger.e(TAG, "ShowDialog SelectDialog exception");
        }
        return dialog;
    }
}

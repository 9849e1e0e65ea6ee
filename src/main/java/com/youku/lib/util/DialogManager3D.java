package com.youku.lib.util;

import android.app.Activity;

import com.youku.lib.R;
import com.youku.lib.widget.selectdialog.BaseDialog;
import com.youku.lib.widget.selectdialog.NewSelectDialog;
import com.youku.lib.widget.selectdialog.SelectDialogFactory;

/**
 * DialogManager's dialogs for the 3D players, drawn twice (side by side or top and bottom).
 */
public class DialogManager3D {

    public static NewSelectDialog showH3DDialog(Activity activity, int code, BaseDialog.ButtonCallback callback) {
        int[] res = resources(code);
        return SelectDialogFactory.ShowDialogH3D(activity, res[0], res[1], res[2], 0, callback);
    }

    public static NewSelectDialog showV3DDialog(Activity activity, int code, BaseDialog.ButtonCallback callback) {
        int[] res = resources(code);
        return SelectDialogFactory.ShowDialogV3D(activity, res[0], res[1], res[2], 0, callback);
    }

    /** Message and two button labels, as DialogManager gives them for the code. */
    private static int[] resources(int code) {
        switch (code) {
            case DialogManager.PLAYER_EXIT:
                return new int[] {R.string.dialog_msg_player_exit, R.string.lib_ensure, R.string.lib_cancel};
            default:
                return new int[] {R.string.player_server_exception, R.string.lib_retry, R.string.lib_cancel};
        }
    }
}

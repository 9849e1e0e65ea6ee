/*
 * Shows one of five child lock message dialogs and turns its outcome into a route step. showDialog
 * picks the subclass by type, stores any override text and shows the dialog. The first show runs
 * onCreate, which fills the shared two-button layout from the three resource ids the subclass
 * passed in. Button clicks and BACK go through step, which dismisses the dialog and reports to the
 * dispatcher.
 */
package com.youku.lib.psddialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youku.lib.R;
import com.youku.lib.widget.RouteDispather;

/**
 * The child lock's message dialogs: a message with a confirm button (goNext) and, where there is
 * a choice, a cancel button (quit); BACK also quits.
 */
public class PsdDialog extends RouteDialog implements View.OnClickListener {
    /**
     * The dialog types showDialog accepts; any other value makes it return null without showing
     * anything.
     */
    public static final int TYPE_AUTHENICATE_FAIL = 3;
    public static final int TYPE_RESET_PASSWORD_SUCC = 4;
    public static final int TYPE_NEED_CONTINUE_SET = 5;
    public static final int TYPE_NEED_LOGIN = 6;
    public static final int TYPE_SET_PASSWORD_QUIT = 7;

    /**
     * String resource ids for the message and the two buttons; an mCancel of 0 means there is no
     * cancel button.
     */
    private final int mMessage;
    private final int mOk;
    private final int mCancel;
    /**
     * Set by showDialog before show, so that onCreate can use it instead of mMessage.
     */
    private String mText;

    protected PsdDialog(Context context, RouteDispather dispather, int message, int ok, int cancel) {
        super(context, R.style.YoukuTVDialog, dispather);
        mMessage = message;
        mOk = ok;
        mCancel = cancel;
    }

    /**
     * Shows the dialog of the given type (TYPE_*); text, when not null, replaces its message.
     */
    public static Dialog showDialog(Context context, int type, String text, RouteDispather dispather) {
        PsdDialog dialog;
        switch (type) {
            case TYPE_AUTHENICATE_FAIL:
                dialog = new AuthenicateFailDialog(context, dispather);
                break;
            case TYPE_RESET_PASSWORD_SUCC:
                dialog = new RestPasswordSuccDialog(context, dispather);
                break;
            case TYPE_NEED_CONTINUE_SET:
                dialog = new NeedContinueSetDialog(context, dispather);
                break;
            case TYPE_NEED_LOGIN:
                dialog = new NeedLogIn2CompleteSetLockDialog(context, dispather);
                break;
            case TYPE_SET_PASSWORD_QUIT:
                dialog = new SettPasswordQuitDialog(context, dispather);
                break;
            default:
                return null;
        }
        // This must come before show(), because onCreate reads mText when the dialog is first
        // built.
        dialog.mText = text;
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_maxtitle_mincontext_two_button);
        TextView message = (TextView) findViewById(R.id.message);
        if (mText != null) {
            message.setText(mText);
        } else {
            message.setText(mMessage);
        }
        Button ok = (Button) findViewById(R.id.ok);
        ok.setText(mOk);
        ok.setOnClickListener(this);
        Button cancel = (Button) findViewById(R.id.cancel);
        // A cancel id of 0, which RestPasswordSuccDialog passes, hides the button so that only
        // confirm remains.
        if (mCancel == 0) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setText(mCancel);
            cancel.setOnClickListener(this);
        }
        // Focus starts on confirm, so a D-pad centre press reports goNext.
        ok.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // The confirm button reports goNext; the cancel button, the only other view given this
        // listener here, reports quit.
        step(v.getId() == R.id.ok ? StepType.goNext : StepType.quit);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK is consumed and reported as quit, so the dispatcher learns that the dialog closed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            step(StepType.quit);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

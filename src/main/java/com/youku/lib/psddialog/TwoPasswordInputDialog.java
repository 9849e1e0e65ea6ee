/*
 * Collects a new child lock password in two four-press PasswordInput fields that share the same
 * D-pad keys, and stores it through LockUtils when both entries match. onKeyDown fills the first
 * field and then the second. A full second field triggers check, which notifies the listener and
 * then either reports success or clears both fields. setContentView must run before any key
 * arrives, because it creates both fields and the error text.
 */
package com.youku.lib.psddialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.youku.lib.R;
import com.youku.lib.util.LockUtils;
import com.youku.lib.widget.RouteDispather;

/**
 * Sets a new child lock password: entered twice (four D-pad presses each). When both agree the
 * password is stored and the dialog ends with success; otherwise both fields start again. BACK
 * deletes the last press, or quits when nothing is entered.
 */
public class TwoPasswordInputDialog extends RouteDialog {
    private OnePasswordInputDialog.PasswordInputEndListener mListener;
    private PasswordInput mFirst;
    private PasswordInput mSecond;
    private TextView mWrong;

    public TwoPasswordInputDialog(Context context, int theme, RouteDispather dispather) {
        super(context, theme, dispather);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The fields are built here rather than in the constructor because the views exist only
        // once a layout is set; if a layout lacks those ids, PasswordInput gets null slots and
        // shows nothing.
        super.setContentView(layoutResID);
        mFirst = new PasswordInput(findViewById(R.id.possword_input_view));
        mSecond = new PasswordInput(findViewById(R.id.possword_input_view2));
        mWrong = (TextView) findViewById(R.id.input_wrong_textview);
    }

    public void setPasswordInputEndListenermListener(OnePasswordInputDialog.PasswordInputEndListener listener) {
        mListener = listener;
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView tv = (TextView) findViewById(R.id.title);
        if (tv != null) {
            tv.setText(title);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        char c = PasswordInput.letter(keyCode);
        if (c != 0) {
            mWrong.setVisibility(View.INVISIBLE);
            // Presses go to the first field until it holds four letters, then to the second. For
            // example, the eight presses UUDD UUDD end in check with a match.
            if (!mFirst.isFull()) {
                mFirst.add(c);
            } else {
                mSecond.add(c);
                if (mSecond.isFull()) {
                    check();
                }
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The short-circuit order deletes from the second field first and then from the first;
            // quit happens only when both fields are already empty.
            if (!mSecond.delete() && !mFirst.delete()) {
                step(StepType.quit);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void check() {
        boolean same = mFirst.text().equals(mSecond.text());
        if (mListener != null) {
            mListener.onPasswordInputEnd(same);
        }
        if (same) {
            // Only a matching pair is saved, and the save happens before step dismisses the dialog
            // and reports success.
            LockUtils.setChildlockPasswd(mFirst.text());
            step(StepType.success);
        } else {
            mWrong.setText(R.string.password_input_differ);
            mWrong.setVisibility(View.VISIBLE);
            mFirst.clear();
            mSecond.clear();
        }
    }
}

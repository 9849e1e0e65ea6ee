package com.youku.lib.psddialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.youku.lib.R;
import com.youku.lib.widget.RouteDispather;

/**
 * Asks for the child lock password (four D-pad presses). The right password ends the dialog
 * with success; a wrong one shows an error and starts the input again. BACK deletes the last
 * press, or quits when nothing is entered; MENU starts a password reset (goNext, with this
 * dialog as second argument).
 */
public class OnePasswordInputDialog extends RouteDialog {
    private String mPassword;
    private PasswordInputEndListener mListener;
    private PasswordInput mInput;
    private TextView mWrong;

    public OnePasswordInputDialog(Context context, int theme, RouteDispather dispather) {
        super(context, theme, dispather);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mInput = new PasswordInput(findViewById(R.id.possword_input_view));
        mWrong = (TextView) findViewById(R.id.input_wrong_textview);
    }

    public void setChildLockPassword(String password) {
        mPassword = password;
    }

    public void setPasswordInputEndListenermListener(PasswordInputEndListener listener) {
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
            mInput.add(c);
            if (mInput.isFull()) {
                check();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mInput.delete()) {
                step(StepType.quit);
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU && mDispather != null) {
            mDispather.stepToNext(OnePasswordInputDialog.class, StepType.goNext, this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void check() {
        boolean right = mInput.text().equals(mPassword);
        if (mListener != null) {
            mListener.onPasswordInputEnd(right);
        }
        if (right) {
            step(StepType.success);
        } else {
            mWrong.setText(R.string.password_input_wrong);
            mWrong.setVisibility(View.VISIBLE);
            mInput.clear();
        }
    }

    /**
     * Told whether a completed input was the right password.
     */
    public interface PasswordInputEndListener {
        void onPasswordInputEnd(boolean right);
    }
}

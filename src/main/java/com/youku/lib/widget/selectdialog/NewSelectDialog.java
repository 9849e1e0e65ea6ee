/*
 * Shows a message and up to three buttons from a caller-given layout, then reports the clicked
 * button to a ButtonCallback. The setters only store values; onCreate copies them into the views
 * when the dialog is first created, so setter calls after that do not change the shown dialog.
 * onCreate also fills mButtons, which requestFocus reads, so a focus request made before creation
 * finds no button and does nothing.
 */
package com.youku.lib.widget.selectdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youku.lib.R;

/**
 * Message with up to three buttons (views button1..button3 of the layout). A button whose label
 * resource is 0 is hidden. A click closes the dialog and reports -1, -2 or -3 (first, second,
 * third button) to the ButtonCallback.
 */
public class NewSelectDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Index i of this array matches index i of mButtonRes and mButtons, and a button at index i
     * reports -i - 1.
     */
    private static final int[] BUTTON_IDS = {R.id.button1, R.id.button2, R.id.button3};

    private final int mLayout;
    private CharSequence mMessage;
    private int mMessageRes;
    private int[] mButtonRes = new int[3];
    private ButtonCallback mCallback;
    private final Button[] mButtons = new Button[3];

    public NewSelectDialog(Context context, int theme, int layout) {
        super(context, theme);
        mLayout = layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayout);
        // A layout without a message view or without some of the buttons still works; those parts
        // are skipped.
        TextView message = (TextView) findViewById(R.id.message);
        if (message != null) {
            // A text set through setMessage(String) wins over a resource id; setMessage(int)
            // clears the text so the id can take effect.
            if (mMessage != null) {
                message.setText(mMessage);
            } else if (mMessageRes != 0) {
                message.setText(mMessageRes);
            }
        }
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            mButtons[i] = (Button) findViewById(BUTTON_IDS[i]);
            if (mButtons[i] == null) {
                continue;
            }
            // A label id of 0 hides the button and leaves it without a click listener, so it can
            // never report.
            if (mButtonRes[i] == 0) {
                mButtons[i].setVisibility(View.GONE);
            } else {
                mButtons[i].setText(mButtonRes[i]);
                mButtons[i].setVisibility(View.VISIBLE);
                mButtons[i].setOnClickListener(this);
            }
        }
    }

    public void setMessage(int resId) {
        mMessageRes = resId;
        mMessage = null;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setButtonStringRes(int first, int second, int third) {
        // The new array replaces the old one, so all three labels are set together.
        mButtonRes = new int[] {first, second, third};
    }

    public void setButtonCallback(ButtonCallback callback) {
        mCallback = callback;
    }

    /**
     * Gives focus to the button that reports which (-1, -2, -3), else to the first shown button.
     */
    public void requestFocus(int which) {
        // Maps -1, -2 and -3 to indexes 0, 1 and 2; any other value, such as 0 giving -1, falls
        // through to the first visible button.
        int index = -which - 1;
        if (index >= 0 && index < mButtons.length && mButtons[index] != null
                && mButtons[index].getVisibility() == View.VISIBLE) {
            mButtons[index].requestFocus();
            return;
        }
        for (Button b : mButtons) {
            if (b != null && b.getVisibility() == View.VISIBLE) {
                b.requestFocus();
                return;
            }
        }
    }

    public void setFocus(int which) {
        requestFocus(which);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the callback runs, so the callback sees it already dismissed.
        dismiss();
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            if (v.getId() == BUTTON_IDS[i] && mCallback != null) {
                mCallback.callback(-i - 1);
            }
        }
    }
}

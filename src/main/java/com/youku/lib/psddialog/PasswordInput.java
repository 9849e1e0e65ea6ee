package com.youku.lib.psddialog;

import android.view.KeyEvent;
import android.view.View;

import com.youku.lib.R;

/**
 * One child lock password field: four D-pad presses, each shown as a filled slot. The password
 * is kept as the letters U, D, L, R of the pressed directions.
 */
class PasswordInput {
    static final int LENGTH = 4;
    private static final int[] SLOT_IDS = {R.id.image_password_icon_01, R.id.image_password_icon_02,
            R.id.image_password_icon_03, R.id.image_password_icon_04};

    private final View[] mSlots = new View[LENGTH];
    private final StringBuilder mText = new StringBuilder();

    PasswordInput(View container) {
        for (int i = 0; i < LENGTH; i++) {
            mSlots[i] = container == null ? null : container.findViewById(SLOT_IDS[i]);
        }
        show();
    }

    /** The letter for a D-pad key, or 0 for other keys. */
    static char letter(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return 'U';
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return 'D';
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return 'L';
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return 'R';
            default:
                return 0;
        }
    }

    void add(char c) {
        if (mText.length() < LENGTH) {
            mText.append(c);
            show();
        }
    }

    /** Removes the last press; false when there was none. */
    boolean delete() {
        if (mText.length() == 0) {
            return false;
        }
        mText.deleteCharAt(mText.length() - 1);
        show();
        return true;
    }

    void clear() {
        mText.setLength(0);
        show();
    }

    boolean isFull() {
        return mText.length() == LENGTH;
    }

    boolean isEmpty() {
        return mText.length() == 0;
    }

    String text() {
        return mText.toString();
    }

    private void show() {
        for (int i = 0; i < LENGTH; i++) {
            if (mSlots[i] != null) {
                mSlots[i].setVisibility(i < mText.length() ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}

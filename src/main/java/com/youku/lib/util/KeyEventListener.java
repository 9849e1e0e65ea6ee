package com.youku.lib.util;

import android.view.KeyEvent;

/**
 * Key events handed from a player view to a panel; what the returned int means is up to
 * implementers.
 */
public interface KeyEventListener {

    public int OnKeyEvent(int keyCode, KeyEvent event);
}

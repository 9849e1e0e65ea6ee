/*
 * Hosts the search input screen, which comes entirely from the search_input layout; the activity
 * itself only swallows the menu key, and its dialog retry and cancel hooks do nothing.
 */
package com.youku.tv.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.youku.tv.R;

public class SearchInputActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Be sure to call the super class.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_input);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes the MENU key release so the base activity never reacts to it; every other key
        // event is passed through unchanged.
        if(event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onClickDialogRetry() {
        
    }

    @Override
    public void onClickDialogCancel() {
        
    }
}

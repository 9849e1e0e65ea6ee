package com.youku.launcher.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the launcher screens: reports the HOME key (the system closing its dialogs with reason
 * "homekey") through homeKeyHook.
 */
public class BaseActivity extends FragmentActivity {

    private final BroadcastReceiver mHomeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("homekey".equals(intent.getStringExtra("reason"))) {
                homeKeyHook();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(mHomeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mHomeKeyReceiver);
        super.onDestroy();
    }

    /**
     * Called when the HOME key is pressed while this activity lives.
     */
    protected void homeKeyHook() {
    }

    /**
     * Called when the user picks retry or cancel in a network error dialog of this screen.
     */
    public void onClickDialogRetry() {
    }

    public void onClickDialogCancel() {
    }
}

package com.youku.tv.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.youku.lib.ui.TVBaseActivity;
import com.youku.lib.util.DialogManager;
import com.youku.lib.widget.selectdialog.BaseDialog;
import com.youku.lib.widget.YoukuAnimation;
import com.youku.tv.widget.MenuDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: network dialogs whose buttons come back as onClickDialogRetry and
 * onClickDialogCancel, toasts, the cookie-invalidate broadcast, and the MENU key's TinyMenu.
 */
public abstract class BaseActivity extends TVBaseActivity {

    /** Broadcast by ValidateCookieService when the server refuses the login cookie. */
    public static final String ACTION_COOKIE_INVALIDATE = "action_cookie_invalidate";

    /** Menu item id that opens the search screen; the default menu holds only this item. */
    public static final int MENU_ID_SEARCH = 1;

    /** Started by name, so this base does not depend on the search screen's classes. */
    private static final String SEARCH_ACTIVITY = "com.youku.tv.ui.activity.SearchInputActivity";

    protected FocusView mFocusView = new FocusView();

    private final BroadcastReceiver mCookieReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cookieInvalidate();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(mCookieReceiver, new IntentFilter(ACTION_COOKIE_INVALIDATE));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mCookieReceiver);
        super.onDestroy();
    }

    public abstract void onClickDialogRetry();

    public abstract void onClickDialogCancel();

    /**
     * No-network notice; its button leads to onClickDialogCancel.
     */
    public void showNoNetworkCancelDialog() {
        DialogManager.showDialog(this, DialogManager.NO_NETWORK_CANCEL, new BaseDialog.ButtonCallback() {
            @Override
            public void callback(int buttonId) {
                onClickDialogCancel();
            }
        });
    }

    /**
     * Network error with retry (-1, onClickDialogRetry) and cancel (onClickDialogCancel).
     */
    public void showNetworkErrorDialog() {
        DialogManager.showDialog(this, DialogManager.NETWORK_EXCEPTION_CALLBACK, new BaseDialog.ButtonCallback() {
            @Override
            public void callback(int buttonId) {
                if (buttonId == -1) {
                    onClickDialogRetry();
                } else {
                    onClickDialogCancel();
                }
            }
        });
    }

    public void showToast(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }

    /**
     * Called when the login cookie has been refused; subclasses refresh their user state.
     */
    protected void cookieInvalidate() {
    }

    /**
     * Fills the menu the MENU key opens. The default offers search.
     */
    protected void onCreateTinyMenu(TinyMenu menu) {
        menu.addItem(MENU_ID_SEARCH, "搜索");
    }

    protected void onTinyMenuItemClick(int id) {
        if (id == MENU_ID_SEARCH) {
            startActivityWithPageRef(new Intent().setClassName(this, SEARCH_ACTIVITY));
            YoukuAnimation.activityOpen(this);
        }
    }

    /**
     * The menu opens on release, so the release does not reach the menu (MenuDialog closes on a
     * MENU release).
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            TinyMenu menu = new TinyMenu();
            onCreateTinyMenu(menu);
            // An empty menu opens nothing.
            if (!menu.all().isEmpty()) {
                new MenuDialog(this, menu).setOnTinyMenutItemClickListener(new MenuDialog.OnTinyMenutItemClickListener() {
                    @Override
                    public void onTinyMentItemClick(int id) {
                        onTinyMenuItemClick(id);
                    }
                }).show();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The view that last held focus in a paged list, with its index there.
     */
    public class FocusView {
        public View focusView;
        public int selectIndex;
    }

    public static class TinyMenu {
        private final List<TinyMenuItem> mItems = new ArrayList<TinyMenuItem>();

        public void addItem(int id, String title) {
            mItems.add(new TinyMenuItem(id, title));
        }

        public List<TinyMenuItem> all() {
            return mItems;
        }

        public static class TinyMenuItem {
            private final int mId;
            private final String mTitle;

            TinyMenuItem(int id, String title) {
                mId = id;
                mTitle = title;
            }

            public int getId() {
                return mId;
            }

            public String getTitle() {
                return mTitle;
            }
        }
    }
}

/*
 * Shows a dialog that lists the items of a BaseActivity.TinyMenu as buttons and reports which one
 * was pressed. The constructor stores the menu, and onCreate turns it into views. Each button
 * takes its item's id, so onClick passes that id to the registered listener and then closes the
 * dialog. Releasing the menu key also closes it.
 */
package com.youku.tv.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.youku.tv.R;
import com.youku.tv.ui.activity.BaseActivity;

public class MenuDialog extends Dialog implements View.OnClickListener {

    private OnTinyMenutItemClickListener mListener;
    private BaseActivity.TinyMenu mMenu;
    private LinearLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    /**
     * Runs from onCreate, so mMenu must be set by then. Each row is inflated separately and its
     * button's placeholder id is replaced by the item id; for example, an item with id 5 yields a
     * button whose click reports 5.
     */
    private void initUI() {
        ViewGroup vp = (ViewGroup) View.inflate(getContext(), R.layout.dialog_menu, null);
        mContainer = (LinearLayout) vp.findViewById(R.id.menu_item_container);
        Button itemV;
        for (BaseActivity.TinyMenu.TinyMenuItem item : mMenu.all()) {
            View v = View.inflate(getContext(), R.layout.dialog_menu_item, null);
            itemV = (Button) v.findViewById(R.id.temp_id);
            itemV.setId(item.getId());
            itemV.setText(item.getTitle());
            itemV.setOnClickListener(this);
            mContainer.addView(v);
        }
        setContentView(vp);
    }

    public MenuDialog(Context context, BaseActivity.TinyMenu menu) {
        // A theme of 0 makes Dialog use its default dialog theme.
        this(context, menu, 0);
    }

    public MenuDialog(Context context, BaseActivity.TinyMenu menu, int theme) {
        super(context, theme);
        mMenu = menu;
    }

    public MenuDialog setOnTinyMenutItemClickListener(OnTinyMenutItemClickListener l) {
        mListener = l;
        return this;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Starts as true, so a menu-key release, or an exception thrown by the parent dispatch,
        // counts the event as handled.
        boolean result = true;
        try {
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
                // 菜单键按键按起,让菜单消失
                dismiss();
            } else {
                result = super.dispatchKeyEvent(event);
            }
        } catch (Exception e) {
            // 避免挂掉
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onTinyMentItemClick(v.getId());
        }
        dismiss();
    }

    public interface OnTinyMenutItemClickListener {
        public void onTinyMentItemClick(int id);
    }

}

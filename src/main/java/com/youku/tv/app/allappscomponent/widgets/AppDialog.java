/*
 * Pop-up menu for a single App offering open, uninstall and a pin/unpin toggle; each button
 * forwards to AppsComponentService and then dismisses the dialog. The constructor builds the three
 * common buttons once. Each onAppClick either hides the menu or rewrites the last button for the
 * given app and shows it, so one dialog can be reused across apps. The listeners read mApp at
 * click time, so they act on the app passed to the latest showMenu.
 */
package com.youku.tv.app.allappscomponent.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.youku.tv.app.allappscomponent.R;
import com.youku.tv.app.allappscomponent.core.AppsComponentService;
import com.youku.tv.app.allappscomponent.data.App;

import java.util.ArrayList;
import java.util.List;

public class AppDialog extends Dialog {

    private App                mApp;
    private LinearLayout       mContainer;
    private List<ButtonItem>   mButtons;

    /**
     * Pairs a button caption with its click listener; used both to build button views and to
     * retarget the toggle button.
     */
    public class ButtonItem {
        public String mText;
        public View.OnClickListener mClickListener;

        public ButtonItem(String text, View.OnClickListener clickListener) {
            this.mText = text;
            this.mClickListener = clickListener;
        }
    }

    public AppDialog(Context context) {
        super(context);
        // Field initializers such as BTN_APP_OPEN run before this body, so createCommonButtons
        // adds non-null items. initView must come after it because it iterates mButtons.
        createCommonButtons();
        initView();
    }

   //one button
    public final ButtonItem BTN_APP_OPEN = new ButtonItem("打开",
            new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        AppsComponentService.getInstance().openApp(mApp, getContext());
        dismiss();
            }
    });

//the second button
    public final ButtonItem BTN_APP_UNINSTALL = new ButtonItem("卸载",
            new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        AppsComponentService.getInstance().uninstallApp(mApp, getContext());
        dismiss();
            }
    });

    public final ButtonItem BTN_APP_TOP = new ButtonItem("置顶",
            new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        AppsComponentService.getInstance().bringAppToTop(mApp);
        dismiss();
            }
    });

    public final ButtonItem BTN_APP_CLEAR_TOP = new ButtonItem("取消置顶",
            new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        AppsComponentService.getInstance().removeAppFromTop(mApp);
        dismiss();
            }
    });


    /**
     * Each button is inflated from dialog_menu_item without a parent and located through
     * R.id.temp_id, which showMenu relies on to find it again.
     */
    private View createButton(ButtonItem item) {
        View v = View.inflate(getContext(), R.layout.dialog_menu_item, null);
        Button itemV = (Button) v.findViewById(R.id.temp_id);
        itemV.setText(item.mText);
        itemV.setOnClickListener(item.mClickListener);
        return v;
    }

    private void initView() {
        ViewGroup vp = (ViewGroup) View.inflate(getContext(), R.layout.dialog_menu, null);
        mContainer = (LinearLayout) vp.findViewById(R.id.menu_item_container);
        setContentView(vp);
        for (ButtonItem item : mButtons) {
            View v = createButton(item);
            mContainer.addView(v);
        }
    }

    private void showMenu(App app) {
        mApp = app;
        ButtonItem item = null;
        if(mApp.isTop()) {
            item = BTN_APP_CLEAR_TOP;
        } else {
            item = BTN_APP_TOP;
        }
        setTitle(mApp.getName());

        // the last button toggles between top and clear-top
        ViewGroup vg = (ViewGroup) mContainer.getChildAt(mContainer.getChildCount() - 1);
        // The last child is the button built from BTN_APP_TOP. For a pinned app it is relabelled
        // 取消置顶 (unpin) with the removeAppFromTop listener; otherwise it is set back to 置顶 (pin).
        Button itemV = (Button) vg.findViewById(R.id.temp_id);
        itemV.setText(item.mText);
        itemV.setOnClickListener(item.mClickListener);
        this.show();
    }

    private void hideMenu() {
        mApp = null;
        this.dismiss();
    }

    private void createCommonButtons() {
        this.mButtons = new ArrayList<ButtonItem>();

        mButtons.add(BTN_APP_OPEN);
        mButtons.add(BTN_APP_UNINSTALL);
        mButtons.add(BTN_APP_TOP);
    }

    public void onAppClick(App app) {
        // A call while the dialog is visible hides it and ignores app; otherwise the menu is shown
        // for app.
        if(this.isShowing()) {
            hideMenu();
        } else{
            showMenu(app);
        }
    }

}

/*
 * Screen listing installed apps in a grid, whose menu pins, unpins or uninstalls the selected app
 * through the shared apps service; both dialog callbacks do nothing.
 */
package com.youku.tv.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.youku.lib.support.v4.widget.GridView;
import com.youku.tv.R;
import com.youku.tv.app.allappscomponent.core.AppsComponentService;
import com.youku.tv.app.allappscomponent.data.App;

public class AllAppsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allapps);
        // The service keeps a dialog context, and it gets the application context rather than the
        // activity.
        AppsComponentService.getInstance().initDialogContext(getApplicationContext());
    }

    @Override
    public void onClickDialogRetry() {
    }

    @Override
    public void onClickDialogCancel() {
    }
    
    @Override
    protected void onCreateTinyMenu(TinyMenu menu) {
        GridView grid = (GridView) findViewById(R.id.grid);
        // With no selection (position below 0) the menu stays empty and a toast asks the user to
        // pick an app. Otherwise, id 3 toggles pinning and is labelled by the app's current state,
        // and id 2 uninstalls.
        int position = grid.getSelectedItemPosition();
        if (position >= 0) {
            App app = (App) grid.getAdapter().getItem(position);
            if (app.isTop()) {
                menu.addItem(3, "取消置顶");
            } else {
                menu.addItem(3, "置顶");
            }
            menu.addItem(2, "卸载");
        } else {
            Toast.makeText(this, "请选择一个应用", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onTinyMenuItemClick(int id) {
        final GridView grid = (GridView) findViewById(R.id.grid);
        // The selection is read again at click time, and the app is looked up through the grid's
        // adapter.
        int position = grid.getSelectedItemPosition();
        App app = (App) grid.getAdapter().getItem(position);
        switch (id) {
        case 2:
            AppsComponentService.getInstance().uninstallApp(app, this);
            break;
        case 3:
            if (app.isTop()) {
                AppsComponentService.getInstance().removeAppFromTop(app);
                Toast.makeText(this, "已取消置顶 " + app.getName(), Toast.LENGTH_SHORT).show();
            } else {
                AppsComponentService.getInstance().bringAppToTop(app);
                Toast.makeText(this, "已置顶 " + app.getName(), Toast.LENGTH_SHORT).show();
            }
            // 置顶状态改变后让 GridView 重新获得焦点
            grid.post(new Runnable() {

                @Override
                public void run() {
                    // Runs from the UI thread's queue after this menu callback has returned, not
                    // during it.
                    grid.requestFocus();
                }
            });
            break;
        }

    }
}

/*
 * Handles a press on the boot-up prompt dialog. The confirm button turns the boot-up setting on
 * and shows a long toast through the owning home activity.
 */
package com.youku.tv.ui.activity;

import android.widget.Toast;

import com.youku.lib.widget.selectdialog.BaseDialog;
import com.youku.tv.Youku;

import java.util.HashMap;

class BootupDialogCallback implements BaseDialog.ButtonCallback {
    final HomeActivityWithViewPager owner;

    BootupDialogCallback(HomeActivityWithViewPager owner) {
        this.owner = owner;
    }

    // -2: cancel button, -1: confirm button
    @Override
    public void callback(int buttonId) {
        HashMap<String, String> purchase = new HashMap<String, String>();
        switch (buttonId) {
            case -2:
                purchase.put("type", "选择取消");
                break;
            case -1:
                Youku.setSettingBootupOn();
                purchase.put("type", "选择确定");
                owner.showToast("开关已打开（部分设备不支持）", Toast.LENGTH_LONG);
                break;
            default:
                break;
        }
        // Reached for every button id. For any id other than -2 or -1, the stat event is sent with
        // an empty map.
        Youku.umengStat(owner, "BOOTUP_DIALOG", purchase);
    }
}

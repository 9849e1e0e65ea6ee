/*
 * Player settings dialog for serial content that reuses the base settings dialog, supplies its own
 * layout, and registers two radio groups: quality first, then language. It builds one
 * options-and-defaults entry per group in that same order, so index 0 is quality and index 1 is
 * language. A next-video button sends SERIAL_NEXT_VIDEO to the handler and closes the dialog.
 * Collecting also sends a serial log event, but only when the item ends up collected.
 */
package com.youku.newplayer.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.youku.logger.utils.Logger;
import com.youku.newplayer.R;
import com.youku.newplayer.data.SerialData;
import com.youku.newplayer.utils.CommUtil;
import com.youku.player.YoukuTVNewPlayerActivity;

import java.util.ArrayList;

public class PlayerSettingSerialDialog extends PlayerSettingDialog {

    private final String TAG = PlayerSettingSerialDialog.class.getSimpleName();

    private Button btnNextVideo;

    public PlayerSettingSerialDialog(YoukuTVNewPlayerActivity context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnNextVideo = (Button) findViewById(R.id.btnNextVideo);
        // The listener is attached only after super.onCreate has returned, and the button is
        // looked up in the layout from getLayoutId.
        btnNextVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "click btnNextVideo~~");
                clickNextVideo();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_setting_serial;
    }

    @Override
    protected void setCurFocus() {
        // 空实现
    }

    @Override
    public void specialConfig() {
        // 空实现
    }

    @Override
    protected void initParentGroups() {
        // The order here must match initOptionsAndDefaultValues, which adds quality at index 0 and
        // language at index 1.
        parentGroups = new ArrayList<RadioGroup>();
        parentGroups.add((RadioGroup) findViewById(R.id.parent_player_select_quality));
        parentGroups.add((RadioGroup) findViewById(R.id.parent_player_select_language));
    }

    @Override
    protected void initOptionsAndDefaultValues() {
        if (parentGroups != null && parentGroups.size() > 0) {
            // The group count only sets the initial capacity. Exactly two entries are added
            // whatever the group count, as long as it is above zero.
            OptionsAndDefaultValues = new ArrayList<>(parentGroups.size());
            OptionsAndDefaultValues.add(initQualityOptionsAndDefaultValue());
            OptionsAndDefaultValues.add(initLanguageOptionsAndDefaultValue());
        } else {
            Logger.d(TAG, "parentGroups is empty what initialize OptionsAndDefaultValues ");
        }
    }

    // 点击跳到下一个
    private void clickNextVideo() {
        if (mHandler != null) {
            // With no handler set, nothing moves to the next video, but the dialog is still
            // dismissed.
            mHandler.sendEmptyMessage(SERIAL_NEXT_VIDEO);
        }
        dismiss();
    }

    @Override
    protected void clickCollect(boolean isCollected) {
        super.clickCollect(isCollected);
        // Un-collecting sends no log. Only the transition to collected is logged.
        if (isCollected) {
            CommUtil.sendSerialDLog(SerialData.LOG_PARAM_EXT_COLLECT);
        }
    }
}

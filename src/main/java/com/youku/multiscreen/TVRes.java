/*
 * Copies the app's generated view, layout and style ids into static fields of SDKRes so SDK code
 * can refer to resources it does not own. Call initRes before that code reads them.
 */
package com.youku.multiscreen;

import com.youku.multiscreensdk.tvserver.api.SDKRes;
import com.youku.tv.R;

public class TVRes {

    public static void initRes() {
        SDKRes.voice_control_guide_layout = R.id.voice_control_guide_layout;
        SDKRes.voice_control_info_layout = R.id.voice_control_info_layout;
        SDKRes.voice_control_info_ope = R.id.voice_control_info_ope;
        SDKRes.voice_control_info_text = R.id.voice_control_info_text;
        SDKRes.voice_level = R.id.voice_level;
        SDKRes.tv_voice_controller_pop_window = R.layout.multiscreen_tv_voice_controller_pop_window;
        SDKRes.dialog = R.style.dialog;
        SDKRes.id_voice_searching = R.id.voice_searching;
    }
}

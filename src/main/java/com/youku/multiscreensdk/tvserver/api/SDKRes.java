package com.youku.multiscreensdk.tvserver.api;

/**
 * Resource ids of the voice-control popup. The SDK has no resources of its own; the app fills
 * these in (TVRes.initRes) before the popup is built.
 */
public class SDKRes {
    public static int voice_control_guide_layout;
    public static int voice_control_info_layout;
    public static int voice_control_info_ope;
    public static int voice_control_info_text;
    public static int voice_level;
    public static int tv_voice_controller_pop_window;
    public static int dialog;
    public static int id_voice_searching;
}

/*
 * Fixed set of commands. Each has a wire name, used for lookups and as the bundle's "method", and
 * a Chinese display label. parseNameToCommandType maps a received name back to its constant by a
 * linear scan.
 */
package com.youku.multiscreensdk.tvserver.api;

/**
 * Commands that reach the TV from the phone. The wire names are the ones the screens' own command
 * types (GlobalCommandType, PlayerCommandType, DetailCommandType) match on.
 */
public enum CommandType {
    /**
     * Voice commands share the "voice_" prefix, which the core service uses to keep them away from
     * the screens.
     */
    ACT_VOICE_START_RECORD("voice_start_record", "启动录音"),
    ACT_VOICE_STOP_RECORD("voice_stop_record", "停止录音"),
    ACT_VOICE_CANCEL_RECORD("voice_cancel_record", "取消录音"),
    ACT_VOICE_MESSAGE_INPUT("voice_message_input", "您说的为 : "),
    ACT_VOICE_MESSAGE_SCENE_OUTPUT("voice_message_scene_ouput", "经过语义分析后的为 : "),
    ACT_VOICE_UPDATE_VOLUME("voice_update_volume", "改变语音音量"),
    ACT_SEARCH("act_search", "搜索"),
    ACT_SWITCH("act_switch", "切换频道"),

    ACT_VOL_OPEN("ACT_VOL_OPEN", "打开声音"),
    ACT_VOL_MUTE("ACT_VOL_MUTE", "静音"),
    ACT_VOL_INCRE("ACT_VOL_INCRE", "增大音量"),
    ACT_VOL_DECRE("ACT_VOL_DECRE", "减小音量"),
    ACT_EXIT_YOUKU("ACT_EXIT_YOUKU", "退出优酷"),
    /**
     * The wire name differs from the constant's name, so lookups must use getName rather than
     * valueOf.
     */
    ACT_DEVICE_NOTIFY("ACT_NOTIFY", "通知"),

    ACT_PLAY_LOCAL("ACT_PLAY_LOCAL", "播放"),
    ACT_STOP_LOCAL("ACT_STOP_LOCAL", "停止"),
    ACT_PAUSE_LOCAL("ACT_PAUSE_LOCAL", "暂停"),
    ACT_RESUME_LOCAL("ACT_RESUME_LOCAL", "继续播放"),
    ACT_FORWARD_LOCAL("ACT_FORWARD_LOCAL", "快进"),
    ACT_BACKWARD_LOCAL("ACT_BACKWARD_LOCAL", "快退"),
    ACT_NEXT_LOCAL("ACT_NEXT_LOCAL", "下一集"),
    ACT_PREVIOUS_LOCAL("ACT_PREVIOUS_LOCAL", "上一集"),
    ACT_SEEK_TO("ACT_SEEK_TO", "跳转"),

    ACT_ERROR("ACT_ERROR", "错误"),
    ACT_NOT_SUPPORT("ACT_NOT_SUPPORT", "不支持"),
    ACT_MODULE_NOT_SUPPORT("ACT_MODULE_NOT_SUPPORT", "当前界面不支持");

    private String name;
    private String alias;

    CommandType(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * Case-sensitive match on getName(); an unknown or null name returns null.
     */
    public static CommandType parseNameToCommandType(String name) {
        // Scans every constant on each call; if two ever shared a name, the first declared would
        // win, so names must stay unique.
        for (CommandType commandType : CommandType.values()) {
            if (commandType.getName().equals(name)) {
                return commandType;
            }
        }
        return null;
    }
}

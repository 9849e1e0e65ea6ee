/*
 * Enumerates generic commands, each pairing a string name used for lookup with a human-readable
 * label. parseNameToCommandType maps a received name back to its constant.
 */
package com.youku.lib.youkumultiscreen;

/**
 * 通用命令下发
 */
public enum GlobalCommandType {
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
     * The name "ACT_NOTIFY" differs from the constant name ACT_DEVICE_NOTIFY, so lookups must go
     * through getName() rather than valueOf().
     */
    ACT_DEVICE_NOTIFY("ACT_NOTIFY", "通知");


    private String name;
    private String alias;

    GlobalCommandType(String name, String alias) {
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
     * Linear, case-sensitive scan over values() that returns null when nothing matches, including
     * for a null name. For example, "act_search" gives ACT_SEARCH, but "ACT_SEARCH" gives null.
     */
    public static GlobalCommandType parseNameToCommandType(String name) {
        GlobalCommandType[] commandTypes = GlobalCommandType.values();
        for (GlobalCommandType commandType : commandTypes) {
            if (commandType.getName().equals(name)) {
                return commandType;
            }
        }
        return null;
    }
}

/*
 * Lists the player commands with their wire names and display aliases. parseNameToCommandType
 * turns a received wire name back into its constant.
 */
package com.youku.lib.youkumultiscreen;

/**
 * 播放器命令下发
 */
public enum PlayerCommandType {
    /**
     * Each wire name is spelled like the constant itself, but lookups compare against this string,
     * not against the enum's name().
     */
    ACT_PLAY_LOCAL("ACT_PLAY_LOCAL", "播放"),
    ACT_STOP_LOCAL("ACT_STOP_LOCAL", "停止"),
    ACT_PAUSE_LOCAL("ACT_PAUSE_LOCAL", "暂停"),
    ACT_RESUME_LOCAL("ACT_RESUME_LOCAL", "继续播放"),
    ACT_FORWARD_LOCAL("ACT_FORWARD_LOCAL", "快进"),
    ACT_BACKWARD_LOCAL("ACT_BACKWARD_LOCAL", "快退"),
    ACT_NEXT_LOCAL("ACT_NEXT_LOCAL", "下一集"),
    ACT_PREVIOUS_LOCAL("ACT_PREVIOUS_LOCAL", "上一集"),
    ACT_SEEK_TO("ACT_SEEK_TO", "跳转");

    /**
     * The wire string that getName() returns.
     */
    private String name;
    private String alias;

    PlayerCommandType(String name, String alias) {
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
    public static PlayerCommandType parseNameToCommandType(String name) {
        // Scans every constant in declaration order and returns the first whose name equals the
        // argument; calling equals on the stored name makes a null argument simply match nothing.
        for (PlayerCommandType commandType : PlayerCommandType.values()) {
            if (commandType.getName().equals(name)) {
                return commandType;
            }
        }
        return null;
    }
}

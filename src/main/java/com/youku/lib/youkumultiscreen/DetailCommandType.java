/*
 * Maps command name strings for the detail page to enum constants, each holding its name and an
 * alias; there is one constant, ACT_PLAY_LOCAL.
 */
package com.youku.lib.youkumultiscreen;

/**
 * 详情页命令下发
 */
public enum DetailCommandType {
    ACT_PLAY_LOCAL("ACT_PLAY_LOCAL", "播放");

    /**
     * The wire string that getName() returns.
     */
    private String name;
    private String alias;

    DetailCommandType(String name, String alias) {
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
     * Scans values() in order; a null or unknown name matches no constant and gives null, so
     * callers must check the result.
     */
    public static DetailCommandType parseNameToCommandType(String name) {
        for (DetailCommandType commandType : DetailCommandType.values()) {
            if (commandType.getName().equals(name)) {
                return commandType;
            }
        }
        return null;
    }
}

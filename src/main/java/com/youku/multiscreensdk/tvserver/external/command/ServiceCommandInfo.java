/*
 * A plain mutable value object: setters and addParameter fill it, getters read it back, and
 * nothing is checked.
 */
package com.youku.multiscreensdk.tvserver.external.command;

import com.youku.multiscreensdk.common.context.AppInfo;
import com.youku.multiscreensdk.tvserver.api.CommandType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One command for the TV: its type, its string parameters and the phone app it came from.
 */
public class ServiceCommandInfo {

    private CommandType commandType;
    /**
     * A LinkedHashMap keeps parameters in the order they were first added. Adding a name again
     * replaces its value but keeps its original position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private AppInfo sourceAppInfo;

    public CommandType getCommandType() {
        return commandType;
    }

    public void setCommandType(CommandType commandType) {
        this.commandType = commandType;
    }

    public void addParameter(String name, String value) {
        params.put(name, value);
    }

    /**
     * This returns the live map, not a copy, so changes made through it change this command.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public AppInfo getSourceAppInfo() {
        return sourceAppInfo;
    }

    public void setSourceAppInfo(AppInfo sourceAppInfo) {
        this.sourceAppInfo = sourceAppInfo;
    }

    @Override
    public String toString() {
        // The source app info is left out of this text.
        return "ServiceCommandInfo{" + commandType + ", " + params + "}";
    }
}

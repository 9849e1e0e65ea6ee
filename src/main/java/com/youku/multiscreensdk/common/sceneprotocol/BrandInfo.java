package com.youku.multiscreensdk.common.sceneprotocol;

/**
 * What a phone request says about the app that sent it: its AppInfo as JSON (may be null).
 */
public class BrandInfo {

    private final String appInfoJson;

    public BrandInfo(String appInfoJson) {
        this.appInfoJson = appInfoJson;
    }

    public String getAppInfoJson() {
        return appInfoJson;
    }
}

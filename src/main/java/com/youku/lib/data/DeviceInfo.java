package com.youku.lib.data;

/**
 * The device snapshot; the launcher's DeviceInfo holds the fields and getInfo(Context).
 */
public class DeviceInfo extends com.youku.launcher.lib.data.DeviceInfo {
}

package com.youku.lib.data;

/**
 * Update details; fields in the launcher's UpdateInfo.
 */
public class UpdateInfo extends com.youku.launcher.lib.data.UpdateInfo {
}

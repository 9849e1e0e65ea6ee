package com.youku.lib.util;

/**
 * The view helpers under the name the lib code imports; they stand in
 * com.youku.launcher.player.utils.ViewUtil.
 */
public class ViewUtil extends com.youku.launcher.player.utils.ViewUtil {
}

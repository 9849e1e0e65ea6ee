package com.baseproject.YKAnTracker.tool;

/**
 * The launcher's name for com.youku.YKAnTracker.tool.Utils: the same device ids.
 */
public class Utils extends com.youku.YKAnTracker.tool.Utils {
}

package com.baseproject.YKAnTracker.tool;

/**
 * The launcher's name for com.youku.YKAnTracker.tool.CommonUnitil: the same device ids.
 */
public class CommonUnitil extends com.youku.YKAnTracker.tool.CommonUnitil {
}

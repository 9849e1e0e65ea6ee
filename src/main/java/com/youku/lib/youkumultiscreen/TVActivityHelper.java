package com.youku.lib.youkumultiscreen;

/**
 * The registry of open activities; add, delete and exitAll are the launcher's TVActivityHelper.
 */
public class TVActivityHelper extends com.youku.launcher.lib.youkumultiscreen.TVActivityHelper {
}

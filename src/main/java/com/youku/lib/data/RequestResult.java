package com.youku.lib.data;

/**
 * Answer of a POST to the cloud: the launcher's status and code, plus the result text.
 */
public class RequestResult extends com.youku.launcher.lib.data.RequestResult {

    public String result;
}

package com.youku.multiscreensdk.tvserver.external;

import com.youku.multiscreensdk.tvserver.external.command.ServiceCommandInfo;

/**
 * Receives the commands the SDK has made out of the phone's input.
 */
public interface DataListener {
    void onData(ServiceCommandInfo info);
}

/*
 * Keeps another package's services running. Each message 6 checks that package is installed, sends
 * a start intent for each of two named services not found running, and queues the next 6 on
 * service.mainHandler after 2 s.
 */
package com.hpplay.happyplay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class ServiceWatchdogHandler extends Handler {
    private daemonService service;

    ServiceWatchdogHandler(daemonService owner) {
        this.service = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 6:
                if (this.service.hasInstalledPackage("com.hpplay.happyplay.aw")) {
                    if (!daemonService.isServiceRunning(this.service.context, "com.example.newui.mainService")) {
                        Intent intent = new Intent();
                        intent.setPackage("com.hpplay.happyplay.aw");
                        // Both checks send this same action to the package, so when both services
                        // are down two identical start requests go out.
                        intent.setAction("android.intent.action.START_LEBO_MINI_SERVICE");
                        this.service.context.startService(intent);
                    }
                    if (!daemonService.isServiceRunning(this.service.context, "com.hpplay.happyplay.aw.AirPlayService")) {
                        Intent intent = new Intent();
                        intent.setPackage("com.hpplay.happyplay.aw");
                        intent.setAction("android.intent.action.START_LEBO_MINI_SERVICE");
                        this.service.context.startService(intent);
                    }
                    // The next check is queued only while the package stays installed; once it is
                    // gone, the cycle stops.
                    this.service.mainHandler.sendEmptyMessageDelayed(6, 2000);
                    return;
                }
                return;
            default:
        }
    }
}

/*
 * Receives DNSSDEmbedded lifecycle callbacks for the daemon. onStart marks mDNS running and
 * publishes the configured services. onEnd broadcasts mdns_close with the device name and marks
 * mDNS stopped; if message 24 set mdnsEnabled, it also replaces any pending 24 or 37 with one
 * restart (37) two seconds later.
 */
package com.hpplay.happyplay;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.apple.dnssd.DNSSDEmbedded;

final class MdnsRestartListener implements DNSSDEmbedded.Listener {
    private DaemonHandler owner;

    MdnsRestartListener(DaemonHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onEnd() {
        Log.i("Daemon", "MDNS onEnd");
        Intent mdnsIntent = new Intent();
        mdnsIntent.setAction("com.hpplaysdk.happyplay.aw.mdns_close");
        Bundle mdnsBundle = new Bundle();
        this.owner.service.nativeLib.getFun1();
        mdnsBundle.putString("SN", this.owner.service.deviceName);
        mdnsIntent.putExtras(mdnsBundle);
        this.owner.service.sendBroadcast(mdnsIntent);
        this.owner.service.mdnsRunning = false;
        // Detaches this instance; case 37 registers a new listener before the next init.
        DNSSDEmbedded.listeners.clear();
        if (this.owner.service.mdnsEnabled) {
            while (this.owner.service.serverHandler.hasMessages(37)) {
                this.owner.service.serverHandler.removeMessages(37);
            }
            while (this.owner.service.serverHandler.hasMessages(24)) {
                this.owner.service.serverHandler.removeMessages(24);
            }
            // Cleared before rescheduling, so a second onEnd will not queue another restart.
            this.owner.service.mdnsEnabled = false;
            this.owner.service.serverHandler.sendEmptyMessageDelayed(37, 2 * 1000);
        }
    }

    @Override
    public final void onError() {
        Log.e("Daemon", "MDNS onError");
    }

    @Override
    public final void onStart() {
        Log.i("Daemon", "MDNS onStart");
        this.owner.service.mdnsRunning = true;

        this.owner.service.publishServices(this.owner.service.config.publishName);
    }
}

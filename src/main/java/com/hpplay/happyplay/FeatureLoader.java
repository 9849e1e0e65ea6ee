/*
 * Background thread started by message 41. It loads the "main" feature flags and, unless
 * featureMode is 1, ORs in the "sub" flags, then clears initialized so a later 41 can start
 * another load.
 */
package com.hpplay.happyplay;

final class FeatureLoader extends Thread {
    private DaemonHandler owner;

    FeatureLoader(DaemonHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.service.config.featureFlags = daemonService.loadFeatureFlags(this.owner.service, "main", "feature");
        if (this.owner.service.config.featureMode != 1) {
            this.owner.service.config.subFeatureFlags = daemonService.loadFeatureFlags(this.owner.service, "sub", "feature");
            this.owner.service.config.featureFlags |= this.owner.service.config.subFeatureFlags;
        } else {
            this.owner.service.config.subFeatureFlags = 0;
        }
        this.owner.service.initialized = false;
    }
}

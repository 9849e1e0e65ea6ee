/*
 * Starts the stored search whenever any message arrives, ignoring its content; controller.searcher
 * must be set first, which doInBackground does before sending.
 */
package cn.gardario.proguard;

import android.os.Handler;
import android.os.Message;

class PoiSearchHandler extends Handler {
    final PoiSearchController controller;

    PoiSearchHandler(PoiSearchController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        controller.searcher.search(controller.keyword, controller.type, controller.latitude,
                controller.longitude, controller.city, controller.radius, controller.extra);
    }
}

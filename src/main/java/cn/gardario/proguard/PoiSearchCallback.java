/*
 * Hands finished search results to PoiSearchController, clearing resultPending first so that its
 * onPostExecute, called directly here, actually reports.
 */
package cn.gardario.proguard;

import cn.gardario.vui.interfaces.PoiResultCallback;

import java.util.List;

class PoiSearchCallback implements PoiResultCallback {
    final PoiSearchController controller;

    PoiSearchCallback(PoiSearchController controller) {
        this.controller = controller;
    }

    @Override
    public void deliverResults(List result) {
        controller.resultPending = false;
        controller.onPostExecute(result);
    }
}

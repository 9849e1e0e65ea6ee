/*
 * Hands a list of found places to whoever collects the results.
 */
package cn.gardario.vui.interfaces;

import java.util.List;

public interface PoiResultCallback {
	public void deliverResults(List poiInfos);
}

/*
 * Receives the found places, or an error, from a place search.
 */
package cn.gardario.vui.interfaces;

import cn.gardario.common.util.ErrorUtil;
import java.util.List;

public interface IPoiListener {
	public void onPoiSearchResult(List poiInfos, ErrorUtil error);
}

/*
 * Receives a location, or null and an error when the lookup failed.
 */
package cn.gardario.vui.interfaces;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.vui.modes.LocationInfo;

public interface ILocationListener {
	public void onLocationResult(LocationInfo locationInfo, ErrorUtil error);
}

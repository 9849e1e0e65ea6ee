/*
 * Receives location results; both updates and errors carry a LocationInfo.
 */
package cn.gardario.vui.interfaces;

import cn.gardario.vui.modes.LocationInfo;

public interface LocationCallback
{
	public void onLocationUpdated(LocationInfo locationInfo);

	public void onLocationError(LocationInfo locationInfo);
}

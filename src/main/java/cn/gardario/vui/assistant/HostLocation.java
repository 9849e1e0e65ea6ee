package cn.gardario.vui.assistant;

import android.content.Context;
import android.preference.PreferenceManager;

import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.LocationService;
import cn.gardario.vui.modes.LocationInfo;

/**
 * The TV has no positioning: its location is the city chosen in the app's weather setting (the
 * "city" preference, 北京 when none is chosen).
 */
class HostLocation implements LocationService {
	private Context context;

	HostLocation(Context context) {
		this.context = context;
	}

	@Override
	public void requestLocation(ILocationListener listener) {
		listener.onLocationResult(getLocation(), null);
	}

	@Override
	public void requestLocationWithKey(ILocationListener listener, String key, String value) {
		requestLocation(listener);
	}

	@Override
	public LocationInfo getLocation() {
		LocationInfo info = new LocationInfo();
		info.setCity(PreferenceManager.getDefaultSharedPreferences(context).getString("city", "北京"));
		return info;
	}

	@Override
	public void stopLocation() {
	}
}

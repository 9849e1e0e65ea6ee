package cn.gardario.vui.assistant;

import android.content.Context;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.Settings;

import cn.gardario.proguard.ErrorCodes;
import cn.gardario.proguard.GeocodeHelper;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.LocationCallback;
import cn.gardario.vui.interfaces.LocationService;
import cn.gardario.vui.modes.LocationInfo;

/**
 * The TV has no positioning: its location is the city chosen in the app's weather setting (the
 * Settings.WEATHER_CITY preference, 北京 when none is chosen), placed where the Gaode search
 * places that city. A place in a city is located by the same search.
 */
class HostLocation implements LocationService {
	private Context context;

	HostLocation(Context context) {
		this.context = context;
	}

	@Override
	public void requestLocation(ILocationListener listener) {
		requestLocationWithKey(listener, getLocation().getCity(), null);
	}

	/** key: the city, value: the place in it (none: the city itself); null when not found */
	@Override
	public void requestLocationWithKey(final ILocationListener listener, String key, String value) {
		new GeocodeHelper(context, new LocationCallback() {
			@Override
			public void onLocationUpdated(LocationInfo info) {
			}

			@Override
			public void onLocationError(LocationInfo info) {
				if (info.getLatitude() != 0 || info.getLongitude() != 0) {
					listener.onLocationResult(info, null);
				} else {
					listener.onLocationResult(null, ErrorCodes.getError(-102000));
				}
			}
		}).searchByCity(key, value);
	}

	@Override
	public LocationInfo getLocation() {
		LocationInfo info = new LocationInfo();
		info.setCity(YoukuTVBaseApplication.getPreferenceString(Settings.WEATHER_CITY, "北京"));
		return info;
	}

	@Override
	public void stopLocation() {
	}
}

package cn.gardario.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.gardario.vui.interfaces.LocationCallback;
import cn.gardario.vui.modes.LocationInfo;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

/**
 * Geocoding over the Gaode POI search, for GaodePoiSearch. searchByLocation finds the city of a
 * point and reports it through onLocationUpdated; searchByCity finds the point of a place in a city
 * (of the city itself when no place is named) and reports it through onLocationError, whose
 * coordinates the caller then searches round. A place not found gives no coordinates (0, 0).
 * Results arrive on the main thread.
 */
public class GeocodeHelper {
	private Context context;
	private LocationCallback callback;
	private Handler handler = new Handler(Looper.getMainLooper());

	public GeocodeHelper(Context context, LocationCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	/** null unless both are numbers */
	public static LatLonPoint toLatLonPoint(String latitude, String longitude) {
		try {
			return new LatLonPoint(Double.parseDouble(latitude), Double.parseDouble(longitude));
		} catch (RuntimeException e) {
			return null;
		}
	}

	public void searchByLocation(final String latitude, final String longitude) {
		new Thread() {
			@Override
			public void run() {
				final LocationInfo info = new LocationInfo();
				LatLonPoint point = toLatLonPoint(latitude, longitude);
				if (point != null) {
					info.setLatitude(point.getLatitude());
					info.setLongitude(point.getLongitude());
				}
				info.setCity(CityResolver.getCity(latitude, longitude));
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onLocationUpdated(info);
					}
				});
			}
		}.start();
	}

	public void searchByCity(final String city, final String extra) {
		new Thread() {
			@Override
			public void run() {
				PoiSearch.Query query = TextUtils.isEmpty(extra) ? new PoiSearch.Query(city, "行政地名", city)
						: new PoiSearch.Query(extra, "", city);
				query.setPageSize(1);
				PoiResult result = new PoiSearch(context, query).searchPOI();
				final LocationInfo info = new LocationInfo();
				info.setCity(city);
				if (result != null && !result.getPois().isEmpty()) {
					PoiItem item = result.getPois().get(0);
					info.setLatitude(item.getLatLonPoint().getLatitude());
					info.setLongitude(item.getLatLonPoint().getLongitude());
					info.setAddress(item.getSnippet());
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onLocationError(info);
					}
				});
			}
		}.start();
	}
}

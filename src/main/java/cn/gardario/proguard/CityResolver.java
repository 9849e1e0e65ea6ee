package cn.gardario.proguard;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

/**
 * The city of a point: that of the nearest place the Gaode POI search knows within 50 km, "" when
 * there is none. Runs on the caller's thread.
 */
public class CityResolver {
	public static String getCity(String latitude, String longitude) {
		LatLonPoint point = GeocodeHelper.toLatLonPoint(latitude, longitude);
		if (point == null) {
			return "";
		}
		PoiSearch.Query query = new PoiSearch.Query("", "", "");
		query.setPageSize(1);
		PoiSearch search = new PoiSearch(null, query);
		search.setBound(new PoiSearch.SearchBound(point, 50000));
		PoiResult result = search.searchPOI();
		if (result == null || result.getPois().isEmpty()) {
			return "";
		}
		return result.getPois().get(0).getCityName();
	}
}

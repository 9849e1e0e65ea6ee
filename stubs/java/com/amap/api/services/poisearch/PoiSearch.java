package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the AMap search SDK's PoiSearch (com.amap.api.services, not served in the form the
 * code uses). It searches the POI data file stubs/data/poi.json (an array of {id, name, type,
 * address, tel, city, lat, lon, website}): a place matches when the keyword is part of its name or
 * type, the query type part of its type, its city is the query's city ("市" aside) and, with a
 * bound, it lies within the radius; round a point the places come nearest first with their
 * distance. Code 0 is success, 1 means the data file could not be read. Asynchronous results
 * arrive on the main thread.
 */
public class PoiSearch {
	private Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final PoiResult result = searchPOI();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onPoiSearched(result, result == null ? 1 : 0);
						}
					}
				});
			}
		}.start();
	}

	/** The requested page, or null when the data file can't be read. */
	public PoiResult searchPOI() {
		JSONArray places;
		try {
			InputStream in = new FileInputStream(new File(System.getProperty("stub.data", "stubs/data"), "poi.json"));
			byte[] buf = new byte[in.available()];
			int n = 0;
			while (n < buf.length) {
				n += in.read(buf, n, buf.length - n);
			}
			in.close();
			places = new JSONArray(new String(buf, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		for (int i = 0; i < places.length(); i++) {
			JSONObject p = places.optJSONObject(i);
			String name = p.optString("name");
			String type = p.optString("type");
			if (!isEmpty(query.keyword) && !name.contains(query.keyword) && !type.contains(query.keyword)) {
				continue;
			}
			if (!isEmpty(query.type) && !type.contains(query.type)) {
				continue;
			}
			if (!isEmpty(query.city) && !cityName(query.city).equals(cityName(p.optString("city")))) {
				continue;
			}
			LatLonPoint point = new LatLonPoint(p.optDouble("lat"), p.optDouble("lon"));
			PoiItem item = new PoiItem(p.optString("id"), point, name, p.optString("address"));
			item.setTel(p.optString("tel"));
			item.setCityName(p.optString("city"));
			item.setWebsite(p.optString("website"));
			if (bound != null) {
				int distance = distance(bound.center, point);
				if (distance > bound.radius) {
					continue;
				}
				item.setDistance(distance);
			}
			found.add(item);
		}
		if (bound != null) {
			Collections.sort(found, new Comparator<PoiItem>() {
				@Override
				public int compare(PoiItem a, PoiItem b) {
					return a.getDistance() - b.getDistance();
				}
			});
		}
		int from = Math.min(found.size(), (Math.max(query.pageNum, 1) - 1) * query.pageSize);
		int to = Math.min(found.size(), from + query.pageSize);
		return new PoiResult(query, new ArrayList<PoiItem>(found.subList(from, to)));
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private static String cityName(String city) {
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	/** metres on the earth's surface (haversine) */
	private static int distance(LatLonPoint a, LatLonPoint b) {
		double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
		double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
				* Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int code);

		void onPoiItemDetailSearched(PoiItemDetail detail, int code);
	}

	public static class Query {
		private String keyword;
		private String type;
		private String city;
		private int pageNum = 1;
		private int pageSize = 20;

		public Query(String keyword, String type, String city) {
			this.keyword = keyword;
			this.type = type;
			this.city = city;
		}

		/** pages count from 1 */
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
	}

	public static class SearchBound {
		private LatLonPoint center;
		private int radius;

		/** a circle of radius metres round center */
		public SearchBound(LatLonPoint center, int radius) {
			this.center = center;
			this.radius = radius;
		}
	}
}

package cn.gardario.vui.assistant;

import android.content.Context;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.proguard.PoiSearchController;
import cn.gardario.vui.interfaces.IPoiListener;
import cn.gardario.vui.interfaces.PoiSearchService;
import cn.gardario.vui.modes.PoiInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Place search for the sessions through the Gaode search (PoiSearchController): round a point, or
 * in a city round a named place (round the city when none is named). The results come in the sort
 * order the user picked (SORT_DISTANCE, SORT_RATING, else as found).
 */
class HostPoiSearch implements PoiSearchService {
	private Context context;
	private PoiSearchController task;

	HostPoiSearch(Context context) {
		this.context = context;
	}

	@Override
	public void searchPoi(String city, String position, String category, String sortType, int num, int radius,
			String searchType, IPoiListener listener) {
		search(sortType, listener, category, "", "", city, position, searchType, String.valueOf(radius));
	}

	@Override
	public void searchPoiNearby(String latitude, String longitude, String category, String sortType, int num,
			int radius, String searchType, IPoiListener listener) {
		search(sortType, listener, category, latitude, longitude, "", "", searchType, String.valueOf(radius));
	}

	/** params as PoiSearchController takes them: keyword, latitude, longitude, city, extra, type, radius */
	private void search(final String sortType, final IPoiListener listener, String... params) {
		cancelSearch();
		task = new PoiSearchController(context);
		task.setListener(new IPoiListener() {
			@Override
			public void onPoiSearchResult(List poiInfos, ErrorUtil error) {
				if (poiInfos != null) {
					sort(poiInfos, sortType);
				}
				listener.onPoiSearchResult(poiInfos, error);
			}
		});
		task.execute(params);
	}

	private static void sort(List poiInfos, String sortType) {
		if ("SORT_DISTANCE".equals(sortType)) {
			Collections.sort(poiInfos, new Comparator<PoiInfo>() {
				@Override
				public int compare(PoiInfo a, PoiInfo b) {
					return a.mDistance - b.mDistance;
				}
			});
		} else if ("SORT_RATING".equals(sortType)) {
			Collections.sort(poiInfos, new Comparator<PoiInfo>() {
				@Override
				public int compare(PoiInfo a, PoiInfo b) {
					return Float.compare(b.mRating, a.mRating);
				}
			});
		}
	}

	@Override
	public void cancelSearch() {
		if (task != null) {
			task.cancel(true);
		}
	}
}

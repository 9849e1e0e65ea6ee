package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for the AMap search SDK's PoiItemDetail (com.amap.api.services, not served in the form
 * the code uses): the detail of one place; this stand-in keeps no more than the PoiItem.
 */
public class PoiItemDetail extends PoiItem {
	public PoiItemDetail(String poiId, LatLonPoint point, String title, String snippet) {
		super(poiId, point, title, snippet);
	}
}

package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's PoiItem (com.amap.api.services, not served in the form the
 * code uses): one place of the POI data file; the distance is set by a search round a point.
 */
public class PoiItem {
	private String poiId;
	private String title;
	private String snippet;
	private String tel;
	private String cityName;
	private String website;
	private LatLonPoint point;
	private int distance = -1;

	public PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
		this.poiId = poiId;
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public String getPoiId() {
		return poiId;
	}

	public String getTitle() {
		return title;
	}

	/** the address */
	public String getSnippet() {
		return snippet;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	/** metres from the centre of the search bound, -1 without a bound */
	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}
}

package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's LatLonPoint (com.amap.api.services, not served in the form
 * the code uses): a latitude/longitude pair.
 */
public class LatLonPoint {
	private double latitude;
	private double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}

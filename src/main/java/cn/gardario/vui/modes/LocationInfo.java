/*
 * A point with its city, address and type; HostLocation reads latitude and longitude and treats
 * 0,0 as no result.
 */
package cn.gardario.vui.modes;

public class LocationInfo {
	private double latitude;
	private double longitude;
	private String city;
	private String address;
	/**
	 * type can be set but has no getter here.
	 */
	private int type;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setType(int type) {
		this.type = type;
	}
}

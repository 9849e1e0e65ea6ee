/*
 * One found place; HostPoiSearch sorts on mDistance ascending and mRating descending.
 */
package cn.gardario.vui.modes;

public class PoiInfo {
	public String mId;
	public String mName;
	public String mBranchName;
	public String mAddr;
	public String mTel;
	public String mUrl;
	public String mCity;
	public int mDistance;
	public float mRating;
	public String[] mCategories;
	public String[] mRegions;
	public LocationInfo mLocationInfo;
}

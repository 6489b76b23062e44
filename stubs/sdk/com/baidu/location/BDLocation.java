// Stand-in for the Baidu location SDK: one location result.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String addrStr;
	private final String locationDescribe;
	private final List<Poi> poiList = new ArrayList<Poi>();

	BDLocation(double latitude, double longitude, String addrStr, String locationDescribe, String poi) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
		this.locationDescribe = locationDescribe;
		// The list always holds exactly this one point of interest in this stub.
		poiList.add(new Poi(poi));
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getLocationDescribe() {
		return locationDescribe;
	}

	public List<Poi> getPoiList() {
		return poiList;
	}
}

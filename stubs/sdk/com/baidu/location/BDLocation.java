/*
 * 定位 SDK 交给监听者的位置的替身(依应用的调用写成): 纬度、经度和一整串地址(如 江苏省常州市新北区…)。
 */
package com.baidu.location;

/**
 * Holds three values that only its constructor sets.
 */
public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String address;

	public BDLocation(double latitude, double longitude, String address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddress() {
		return address;
	}
}

/*
 * Wraps one LocationClient whose listener is registered at construction, so fixes flow into that
 * listener between start and stop, and getlocalData returns the newest fix it stored.
 */
package com.brideza.yihutong.yihutong;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

/**
 * 定位类: 开启、停止定位, 取得最近一次定位(地址和经纬度)
 */
public class BaiduLocation {

	private LocationClient mLocationClient;
	private MyLocationListener myListener = new MyLocationListener();

	public BaiduLocation(Context context) {
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(myListener);
	}

	public void start() {
		mLocationClient.start();
	}

	public void stop() {
		mLocationClient.stop();
	}

	/** 最近一次定位, 不会是 null */
	public BDLocation getlocalData() {
		return myListener.getLocation();
	}
}

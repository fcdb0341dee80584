/*
 * Keeps the latest non-null fix in a volatile field, so a background reader sees the newest fix
 * written by the callback; a null callback keeps the previous fix.
 */
package com.brideza.yihutong.yihutong;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 定位监听: 记下最近一次定位, 第一次定位之前是地址为 ""、经纬度为 0 的位置
 */
public class MyLocationListener implements BDLocationListener {

	private volatile BDLocation location = new BDLocation(0, 0, "");

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			this.location = location;
		}
	}

	public BDLocation getLocation() {
		return location;
	}
}

/*
 * 定位 SDK 的位置监听接口的替身(依应用的调用写成): LocationClient 每得到一次定位就回调。
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}

/*
 * 定位 SDK 客户端的替身(依应用的调用写成): 把定位交给宿主 Android 的 LocationManager
 * (先取最近一次定位, 再接收更新), 用 Geocoder 把坐标转成一整串地址(省市区街道),
 * 然后交给注册的监听者。
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER };

	private static Geocoder geocoder;
	private static Context geocoderContext;

	private final Context context;
	private final LocationManager locationManager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
		locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** 开始定位: 先交出最近一次定位, 再接收 GPS 和网络定位的更新 */
	public void start() {
		// Positions come from Android's LocationManager (GPS and network, no minimum time or
		// distance), not from the Baidu SDK's own positioning engine, and no location options are
		// applied.
		Location last = null;
		for (String provider : PROVIDERS) {
			try {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (last == null || location.getTime() > last.getTime())) {
					last = location;
				}
				locationManager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
			} catch (RuntimeException e) {
				// 设备没有这个定位源或没有定位权限
				e.printStackTrace();
			}
		}
		if (last != null) {
			deliver(last);
		}
	}

	public void stop() {
		locationManager.removeUpdates(updates);
	}

	/** 宿主的地址解析器(应用上下文换了就重建); 宿主(如测试)可在这里设定地址 */
	public static synchronized Geocoder getGeocoder(Context context) {
		Context app = context.getApplicationContext();
		if (geocoder == null || geocoderContext != app) {
			geocoder = new Geocoder(app, Locale.CHINA);
			geocoderContext = app;
		}
		return geocoder;
	}

	private void deliver(Location location) {
		BDLocation bdLocation = new BDLocation(location.getLatitude(), location.getLongitude(),
				getAddress(location));
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(bdLocation);
		}
	}

	/** 坐标转成 省市区街道 一串, 解析不到时为 "" */
	private String getAddress(Location location) {
		try {
			// The address comes from Android's Geocoder in Locale.CHINA, not from Baidu's reverse
			// geocoding. It is an empty string when there is no result or on any exception.
			List<Address> list = getGeocoder(context).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (list == null || list.isEmpty()) {
				return "";
			}
			Address address = list.get(0);
			StringBuilder sb = new StringBuilder();
			String[] parts = { address.getAdminArea(), address.getLocality(),
					address.getSubLocality(), address.getThoroughfare(),
					address.getSubThoroughfare() };
			String prev = null;
			for (String part : parts) {
				// 直辖市的省和市同名, 只写一次
				if (part != null && !part.equals(prev)) {
					sb.append(part);
					prev = part;
				}
			}
			if (sb.length() == 0 && address.getMaxAddressLineIndex() >= 0) {
				sb.append(address.getAddressLine(0));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}

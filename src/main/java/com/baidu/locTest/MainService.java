/*
 * Runs one background upload per start request, using the latest fix from
 * LoginActivity.baidulocation. It skips the upload when nobody is logged in, when no fix exists
 * yet, or when the coordinates match the last uploaded string; otherwise it posts them with the
 * stored login name and password. The start id travels through the task as its result so
 * onPostExecute can stop that start request.
 */
package com.baidu.locTest;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.brideza.yihutong.net.APICode;
import com.brideza.yihutong.net.SendMsg;
import com.brideza.yihutong.yihutong.LoginActivity;
import com.example.jpushdemo.ExampleApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传司机位置: 每次启动取登录时开启的定位, 位置变了才发 InsertVehicleLatLongBag
 */
public class MainService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Upload_Task().execute(startId + "");
		return START_NOT_STICKY;
	}

	class Upload_Task extends AsyncTask<String, String, String> {
		@SuppressWarnings("rawtypes")
		@Override
		protected String doInBackground(String... params) {
			// 没登录或已退出登录时不上传
			if (LoginActivity.baidulocation == null || "".equals(LoginActivity.uid)) {
				return params[0];
			}
			BDLocation location = LoginActivity.baidulocation.getlocalData();
			// 还没定位到
			if (location.getLongitude() == 0 && location.getLatitude() == 0) {
				return params[0];
			}
			String str_lng = String.valueOf(location.getLongitude());
			String str_lat = String.valueOf(location.getLatitude());
			String upload = str_lng + "," + str_lat;
			ExampleApplication application = (ExampleApplication) getApplication();
			// 位置没变, 不再上传
			if (upload.equals(application.getUploadStr())) {
				return params[0];
			}
			HashMap<String, String> gps_hashmap = new HashMap<String, String>();
			gps_hashmap.put("LoginName", application.getLoginName());
			gps_hashmap.put("PassWord", application.getPassWord());
			gps_hashmap.put("Longitude", str_lng);
			gps_hashmap.put("Latitude", str_lat);
			Map gps_map = new SendMsg().getNetworkData("InsertVehicleLatLongBag",
					gps_hashmap, APICode.querySerlizeType.InsertVehicleLatLongBag);
			// The stored string is updated only when the reply has a getreturn entry, so a failed
			// request leaves the old value and the same coordinates are tried again on the next
			// start.
			if (gps_map != null && gps_map.get("getreturn") != null) {
				application.setUploadStr(upload);
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {
			// stopSelf(int) stops the service only if this id is still the latest start, so an
			// older task that finishes late cannot stop a newer upload.
			stopSelf(Integer.parseInt(result));
		}
	}
}

package com.brideza.yihutong.yihutong;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.brideza.yihutong.net.SendMsg;

import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import webservice.DriverWebService;

/**
 * 测试宿主: 在本机起 Web 服务替身, 把 "userInfo" 的 URL 和 SendMsg 指向它, 给宿主一个位置和地址
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
	protected DriverWebService service;
	protected Application app;

	@Before
	public void startHost() throws Exception {
		service = DriverWebService.start(0);
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("URL", service.getServiceUrl()).commit();
		SendMsg.Service_URL = service.getServiceUrl();
		SendMsg.Pic_URL = service.getPicUrl();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(31.83);
		location.setLongitude(119.97);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		Address address = new Address(Locale.CHINA);
		address.setAdminArea("江苏省");
		address.setLocality("常州市");
		address.setSubLocality("新北区");
		address.setThoroughfare("太湖路");
		shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
	}

	@After
	public void stopHost() {
		service.stop();
	}

	/** 让主线程跑, 直到条件成立(后台 AsyncTask 的网络请求要时间) */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** 等到 from 启动下一个界面, 返回它的 Intent */
	protected static Intent waitForNext(Activity from) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** 用 Intent 启动它指向的界面 */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> ActivityController<T> open(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** 界面上看得见的文字, 一行一个 */
	protected static String screen(View view) {
		StringBuilder sb = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				sb.append(screen(group.getChildAt(i)));
			}
		}
		return sb.toString();
	}
}

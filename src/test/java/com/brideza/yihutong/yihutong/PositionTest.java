/*
 * Drives a driver's position report end to end. After logging in as driver 2, the test takes the
 * repeating alarm the home screen scheduled and fires its PendingIntent. It then builds and starts
 * the service that intent names, and waits for the service to stop itself. The stored upload
 * string, plus a distance search run before and after, show the effect. nearby serves both checks
 * and unwraps either reply shape.
 */
package com.brideza.yihutong.yihutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.baidu.locTest.MainService;
import com.brideza.yihutong.F;
import com.example.jpushdemo.ExampleApplication;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * 位置上报: 定位给出的地址和坐标, 首页每 60 秒的闹钟, Alarmreceiver, MainService, InsertVehicleLatLongBag
 */
public class PositionTest extends HostTest {

	/** 司机 2 原来没有位置: 首页的闹钟响了, 服务上传定位的坐标, 之后按距离找货就有了他附近的货源 */
	@SuppressWarnings("rawtypes")
	@Test
	public void alarmUploadsPosition() throws Exception {
		// Status "1" is the baseline for a driver with no stored position, checked before anything
		// is uploaded.
		assertEquals("1", nearby().get("Status"));
		login("13800000002", "654321", "2");
		assertEquals("江苏省常州市新北区太湖路", F.getAddress());
		assertEquals("新北区", text(openIndex(), R.id.mTextView_from_qu));

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// The alarm repeats every 60000 ms, that is every 60 seconds.
		assertEquals(60000, alarm.getIntervalMs());
		alarm.operation.send();
		Intent[] started = new Intent[1];
		// The started-service intent goes into a one-element array because a lambda can only
		// capture effectively final locals.
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
		assertEquals(MainService.class.getName(), started[0].getComponent().getClassName());
		// Robolectric does not run a started service by itself, so it is built from the captured
		// intent and given onStartCommand with flags 0 and start id 1.
		ServiceController<MainService> service = Robolectric.buildService(MainService.class, started[0]).create()
				.startCommand(0, 1);
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		assertEquals("119.97,31.83", ((ExampleApplication) app).getUploadStr());

		Map near = nearby();
		// More than one row under NewDataSet.ds shows the uploaded coordinates now lie within 5 km
		// of some cargo.
		assertTrue(((List) ((Map) near.get("NewDataSet")).get("ds")).size() > 1);
	}

	/** 司机 2 在 5 公里内的货源(他没有位置时为 getreturn 的"暂无数据") */
	@SuppressWarnings("rawtypes")
	private static Map nearby() {
		Map page = ask("GetWaitBidOrdersByDis_List", "13800000002", "654321", "Distance", "5", "PageSize", "10",
				"CurrentPage", "1");
		// Replies wrapped in getreturn carry their payload in returnmsg, and unwrapped replies are
		// returned unchanged, so callers can read Status or NewDataSet either way.
		return page.get("getreturn") == null ? page : (Map) ((Map) page.get("getreturn")).get("returnmsg");
	}
}

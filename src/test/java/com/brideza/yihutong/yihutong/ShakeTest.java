/*
 * Checks shake-to-find-cargo on ActWeiXin. accelerometer installs a sensor and makes every media
 * clip one second long. shake sends one z-axis reading to the registered listeners, and the tests
 * advance the main looper so the sound finishes and the card animates. Listener registration is
 * the observable state: it drops on a shake and returns after the card shows, unless the screen is
 * paused, and it also returns after a failed query.
 */
package com.brideza.yihutong.yihutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.brideza.yihutong.net.SendMsg;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * 摇一摇找货源: 摇动、音效放完后查一条货源, 点卡片打开详情
 */
public class ShakeTest extends HostTest {
	/**
	 * Set by accelerometer() and used by shake, so each test calls accelerometer first.
	 */
	private SensorManager sensors;
	private Sensor accelerometer;

	/** 给宿主一个加速度计; 音效长一秒 */
	private void accelerometer() {
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// Any media source reports a 1000 ms duration and no preparation delay, so the shake sound
		// completes after one second of looper time.
		ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Test
	public void shakeForCargo() {
		accelerometer();
		ActWeiXin weixin = click(index(), R.id.tabOtherorder_btn_shuaxin);
		View card = weixin.findViewById(R.id.mLinearLayout_one);
		assertEquals(View.GONE, card.getVisibility());
		// 只有重力那么大的晃动不算
		shake(sensors, accelerometer, 12);
		assertTrue(shadowOf(sensors).hasListener(weixin));
		// 摇动: 停止监听, 一秒的音效放完才去查离司机最近的一条
		shake(sensors, accelerometer, 25);
		assertFalse(shadowOf(sensors).hasListener(weixin));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> card.getVisibility() == View.VISIBLE);
		String first = screen(card);
		assertTrue(first, first.contains("常州市新北区") && first.contains("北京市朝阳区") && first.contains("钢材 12吨 整车"));
		Intent next = next(weixin, R.id.mLinearLayout_one);
		assertEquals("1001", next.getStringExtra("ConfirmedWayBillID"));
		TabOtherOrder_xiangqing detail = (TabOtherOrder_xiangqing) open(next).get();
		// The detail counts as loaded once textView2 is gone; the waybill number HY1001 must then
		// be on screen.
		waitFor(() -> detail.findViewById(R.id.textView2).getVisibility() == View.GONE);
		assertTrue(screen(detail.getWindow().getDecorView()).contains("HY1001"));
		// 卡片滑入后又能摇, 已看过的不再出现
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(shadowOf(sensors).hasListener(weixin));
		// A negative z of the same size also counts; the new card must differ and must not repeat
		// the cargo already seen.
		shake(sensors, accelerometer, -25);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> card.getVisibility() == View.VISIBLE && !screen(card).equals(first));
		assertFalse(screen(card).contains("钢材 12吨 整车"));
	}

	/** 摇动后界面暂停: 查询和卡片动画结束后也不再监听, 回到界面才监听; 网络不通时提示无数据, 又能摇 */
	@Test
	public void shakeThenPauseOrNoNetwork() {
		accelerometer();
		login();
		ActivityController<ActWeiXin> controller = Robolectric.buildActivity(ActWeiXin.class).setup();
		ActWeiXin weixin = controller.get();
		shake(sensors, accelerometer, 25);
		// The pause comes right after the shake: the query and card still complete, but the
		// listener must stay off until resume.
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> weixin.findViewById(R.id.mLinearLayout_one).getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(shadowOf(sensors).hasListener(weixin));
		controller.resume();
		assertTrue(shadowOf(sensors).hasListener(weixin));

		// Port 1 on localhost refuses connections, so the next query fails; the screen must show
		// "无数据" and listen again.
		SendMsg.Service_URL = "http://127.0.0.1:1/";
		shake(sensors, accelerometer, 25);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		toast("无数据");
		assertTrue(shadowOf(sensors).hasListener(weixin));
	}

	/** 一次 z 轴加速度为 z 的事件 */
	static void shake(SensorManager sensors, Sensor accelerometer, float z) {
		// The event's values are x 0, y 0 and z, and it goes to every listener the shadow sensor
		// manager holds.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, z }).build());
	}
}

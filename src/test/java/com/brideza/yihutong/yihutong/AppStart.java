package com.brideza.yihutong.yihutong;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 启动: 在宿主 Robolectric 里打开 MainActivity, 等它 2 秒的计时和版本检查, 打印到达的界面
 * (mvn -q -Dtest=AppStart test)
 */
public class AppStart extends HostTest {
	@Test
	public void start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity reached = open(waitForNext(main)).get();
		System.out.println(reached.getClass().getSimpleName());
		System.out.print(screen(reached.getWindow().getDecorView()));
	}
}

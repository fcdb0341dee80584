/*
 * Diagnostic test with no assertions: it builds MainActivity, opens whichever activity it starts
 * next, and prints that class name, the screen text and, if still showing, the latest alert's
 * title and message.
 */
package com.brideza.yihutong.yihutong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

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
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// An earlier alert that has been dismissed is skipped; only one still showing is printed.
		if (prompt != null && prompt.isShowing()) {
			System.out.println(shadowOf(prompt).getTitle() + ": " + shadowOf(prompt).getMessage());
		}
	}
}

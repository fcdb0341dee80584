/*
 * Starts MainService whenever a broadcast with the action location.alarm.action arrives, and
 * ignores broadcasts with any other action.
 */
package com.baidu.locTest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收 IndexActivity 每 60 秒的定时广播, 启动上传位置的 MainService
 */
public class Alarmreceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("location.alarm.action".equals(intent.getAction())) {
			context.startService(new Intent(context, MainService.class));
		}
	}
}

/*
 * 统计分析 SDK 的替身(依应用的调用写成): IndexActivity 在 onResume/onPause 时调用, 这里不做统计。
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}

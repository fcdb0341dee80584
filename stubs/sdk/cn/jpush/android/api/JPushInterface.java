/*
 * 推送服务 SDK 的替身(依应用的调用写成): 不连网络, 只记下推送是否停止和设置的别名,
 * 让 MainActivity、LoginActivity、IndexActivity 和 TestActivity 照常运行。
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	/** 推送消息附加内容在 Intent 中的键(TestActivity 读取) */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA_EXTRA";

	private static boolean stopped = false;
	private static String alias = null;

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Empty here, whereas JPush's init starts the push service and its connection.
	 */
	public static void init(Context context) {
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		JPushInterface.alias = alias;
	}
}

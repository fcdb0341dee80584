/*
 * Holds one process-wide Handler slot in an eagerly created singleton; each setHandler overwrites
 * the previous one, so getHandler returns only the last handler stored.
 */
package com.brideza.yihutong.util;

import android.os.Handler;

/**
 * 全局单例：打开地址选择的界面在这里留下handler，ActAddress取出后发回选中的地址
 */
public class ApplicationExitUtil {
	private static ApplicationExitUtil instance = new ApplicationExitUtil();
	private Handler handler;

	private ApplicationExitUtil() {
	}

	public static ApplicationExitUtil getIntance() {
		return instance;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}

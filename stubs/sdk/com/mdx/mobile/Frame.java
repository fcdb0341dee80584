/*
 * 应用框架入口的替身(依 Temp 的调用写成): 应用的上下文和临时文件目录的配置。
 */
package com.mdx.mobile;

import android.content.Context;

import java.io.File;

public class Frame {

	/** 应用的上下文, 外部存储不可用时 Temp 在它的私有文件目录里建临时文件 */
	public static Context CONTEXT;

	public static final InitConfig INITCONFIG = new InitConfig();

	public static class InitConfig {
		/** 外部存储上的临时目录(相对路径) */
		public String mTemppath = "temp" + File.separator;

		/** 私有文件目录里的临时文件名前缀: 私有文件名不能带路径分隔符 */
		public String getTempPath() {
			return mTemppath.replace(File.separatorChar, '_');
		}
	}
}

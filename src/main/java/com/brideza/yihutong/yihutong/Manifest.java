/*
 * Defines the name of the custom JPush message permission as a constant.
 */
package com.brideza.yihutong.yihutong;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE="com.brideza.yihutong.yihutong.permission.JPUSH_MESSAGE";
	}
}

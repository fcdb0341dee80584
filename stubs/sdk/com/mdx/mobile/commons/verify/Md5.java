/*
 * 应用框架校验工具的替身(依 Temp 的调用写成): 求字节的 MD5, 小写十六进制。
 */
package com.mdx.mobile.commons.verify;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Gives 32 hex characters, two per digest byte.
 */
public class Md5 {

	public static String md5(byte[] bytes) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}

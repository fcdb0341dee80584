/*
 * Builds names and locations for temporary files. A cache name is the method name joined to the
 * MD5 of the request's protobuf bytes, so equal requests map to the same file. Paths go under the
 * configured temp folder on external storage when it is mounted, and into the app's private file
 * area otherwise.
 */
package com.mdx.mobile.server;

import android.os.Environment;

import com.google.protobuf.GeneratedMessage;
import com.mdx.mobile.Frame;
import com.mdx.mobile.commons.data.Method;
import com.mdx.mobile.commons.verify.Md5;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class Temp {


	/**
	 * 获取临时文件名（方法名加请求内容的MD5）
	 * 
	 * @param name
	 * @param mb
	 * @return
	 */
	public static String getTempFileName(String name,
			final GeneratedMessage.Builder<?> mb) {
		String result = null;
		try {
			ByteArrayOutputStream bytout = new ByteArrayOutputStream();
			Method.protobufSeralize(mb, bytout);// 转化为字节数组(protobuf)
			mb.hashCode();
			// Serialization comes first so the hash covers the request bytes: name "X" gives "X-"
			// followed by the hex digest. Any exception makes the method return null.
			String md5 = Md5.md5(bytout.toByteArray());
			result = name + "-" + md5;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取临时目录文件路劲
	 * 
	 * @param fileName
	 * @return
	 */
	public static File getPath(String fileName) {
		return getDpath(fileName, "data");
	}

	/**
	 * 获取临时目录文件路劲
	 * 
	 * @param filename
	 * @param path
	 * @return
	 */
	public static File getDpath(String filename, String path) {
		File result = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// mkdirs creates the folder before the file path inside it is built; its result is
			// ignored.
			new File(Environment.getExternalStorageDirectory(),
					Frame.INITCONFIG.mTemppath + path)
					.mkdirs();
			result = new File(Environment.getExternalStorageDirectory(),
					Frame.INITCONFIG.mTemppath + path + "/"
							+ filename);
		} else {
			// The private-storage fallback uses the bare file name and drops the path folder.
			result = Frame.CONTEXT.getFileStreamPath(filename);
		}
		return result;
	}

	/**
	 * 获取临时目录文件路劲
	 * 
	 * @param path
	 * @return
	 */
	public static File getDpath(String path) {
		File result = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Returns the folder itself, created if absent, not a file inside it.
			File urlresult = new File(Environment.getExternalStorageDirectory(),
					Frame.INITCONFIG.mTemppath + path);
			urlresult.mkdirs();
			result = urlresult;
		} else {
			// The private branch builds the folder name from getTempPath() rather than mTemppath.
			File urlresult = Frame.CONTEXT.getFileStreamPath(Frame.INITCONFIG
					.getTempPath() + path);
			urlresult.mkdirs();
			result = urlresult;
		}
		return result;
	}

}

/*
 * Encodes a bitmap as quality-100 JPEG and then as single-line Base64 text, because NO_WRAP adds
 * no line breaks.
 */
package com.brideza.yihutong.net;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转换
 */
public class ImageUtils {

	/** 图片压成JPEG后转Base64文本，没有图片时返回"" */
	public static String getBase64ByImageFilePath(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}

/*
 * Loads a bitmap in two passes: a bounds-only decode reads the source size, sampleSize picks the
 * subsampling factor, and a second full decode builds the reduced bitmap.
 */
package com.brideza.yihutong.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按给定大小缩小读取图片
 */
public class BitmapRead {

	/** 从文件读取，缩小到不超过 width x height */
	public static Bitmap decodeSampledBitmapFromFile(String path, float width, float height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 从字节读取，缩小到不超过 width x height */
	public static Bitmap decodeSampledBitmapFromByte(byte[] data, float width, float height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/** 取2的幂，使缩小后的宽高都不超过要求 */
	private static int sampleSize(BitmapFactory.Options options, float width, float height) {
		int size = 1;
		// Example: a 3000x2000 source with limits 800x600 is too wide at size 1 and at size 2
		// (1500). At size 4 it gives 750x500, which fits, so 4 is returned; the divisions are
		// integer, so sizes round down.
		while (options.outWidth / size > width || options.outHeight / size > height) {
			size *= 2;
		}
		return size;
	}
}

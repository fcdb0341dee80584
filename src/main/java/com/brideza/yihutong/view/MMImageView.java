/*
 * Image view that recycles the bitmap of the drawable it held before whenever setDraB is given a
 * new one, so this view keeps only the latest bitmap alive.
 */
package com.brideza.yihutong.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.mdx.mobile.widget.MImageView;

/**
 * 说明： 此控件为适用于listView的图片加载控件，且防止内存泄露和Image过大问题
 *
 */
public class MMImageView extends MImageView {

	BitmapDrawable cacheBitmap;

	public MMImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MMImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MMImageView(Context context) {
		super(context);
	}

	/**
	 * 设置图片，并回收之前缓存的图片
	 *
	 * @param bm
	 */
	public void setDraB(BitmapDrawable bm) {
		// The first call has nothing cached and recycles nothing. A recycled bitmap must not be
		// drawn anywhere afterward.
		if (cacheBitmap != null) {
			cacheBitmap.getBitmap().recycle();
		}
		cacheBitmap = bm;
		setDrawable(cacheBitmap);
	}
}

/*
 * 应用框架图片控件的替身(依 MMImageView 的调用写成): 一个 ImageView, setDrawable 显示给定的图。
 */
package com.mdx.mobile.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * setDrawable only calls setImageDrawable; constructors defer to ImageView.
 */
public class MImageView extends ImageView {

	public MImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MImageView(Context context) {
		super(context);
	}

	public void setDrawable(Drawable drawable) {
		setImageDrawable(drawable);
	}
}

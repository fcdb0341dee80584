/*
 * Feeds a string array to a grid as centred, padded 18sp TextViews, one cell per entry. setData
 * swaps the array without calling notifyDataSetChanged, so the cells change only when the grid is
 * next refreshed.
 */
package com.brideza.yihutong.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 车牌键盘的按键
 */
public class AdaMyGrid extends BaseAdapter {
	private Context mcontext;
	private String[] data;

	public AdaMyGrid(Context context, String[] data) {
		this.mcontext = context;
		this.data = data;
	}

	public void setData(String[] data) {
		this.data = data;
	}

	public int getCount() {
		return data.length;
	}

	public Object getItem(int position) {
		return data[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is already a TextView; otherwise a new one is
		// built.
		TextView text = convertView instanceof TextView ? (TextView) convertView
				: new TextView(mcontext);
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, 20, 0, 20);
		text.setTextSize(18);
		text.setText(data[position]);
		return text;
	}
}

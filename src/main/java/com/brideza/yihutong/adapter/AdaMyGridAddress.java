/*
 * Shows a list of address maps as centred TextViews, each reading the map's SortName entry.
 * setData replaces the list and notifies the view, so the newly loaded level appears at once.
 */
package com.brideza.yihutong.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 地址选择的省、市、区名（每项为含SortName的Map）
 */
@SuppressWarnings("rawtypes")
public class AdaMyGridAddress extends BaseAdapter {
	private Context mcontext;
	private List mList;

	public AdaMyGridAddress(Context context, List list) {
		this.mcontext = context;
		this.mList = list;
	}

	/** 换一组数据并刷新 */
	public void setData(List list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = convertView instanceof TextView ? (TextView) convertView
				: new TextView(mcontext);
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, 20, 0, 20);
		// Concatenating with "" makes a missing SortName show as the text "null" instead of
		// throwing.
		text.setText("" + ((Map) mList.get(position)).get("SortName"));
		return text;
	}
}

/*
 * Adapts a list of strings into padded 16sp TextViews for a popup list, reusing the recycled view
 * when it is a TextView. The list is held by reference, so later changes to it appear once the
 * view is refreshed.
 */
package com.brideza.yihutong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 弹出列表的选项（放弃原因）
 */
public class AdaPopWindow extends BaseAdapter {
	private Context mcontext;
	private List<String> mList;

	public AdaPopWindow(Context context, List<String> list) {
		this.mcontext = context;
		this.mList = list;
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
		text.setPadding(20, 20, 20, 20);
		text.setTextSize(16);
		text.setText(mList.get(position));
		return text;
	}
}

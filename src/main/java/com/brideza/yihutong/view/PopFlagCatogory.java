/*
 * Drop-down list of five fixed reason strings under an anchor view. A tap writes the chosen string
 * into the given button's text and dismisses the popup. The popup takes the anchor's width at
 * construction, so the anchor must already be laid out. The class serves as its own item-click
 * listener.
 */
package com.brideza.yihutong.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.brideza.yihutong.adapter.AdaPopWindow;
import com.brideza.yihutong.yihutong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明： 插页控件
 *
 */
public class PopFlagCatogory implements AdapterView.OnItemClickListener {

	private ListView mlist;
	private Context context;
	private View popview;
	private View view;
	private PopupWindow popwindow;
	List<String> arr;
	String text;
	RadioButton radioButton;
	private Button mButton;

	public PopFlagCatogory(Context context, View view, Button button) {
		super();
		this.context = context;
		this.view = view;
		this.mButton = button;
		popview = LayoutInflater.from(this.context).inflate(
				R.layout.pop_index, null);
		popwindow = new PopupWindow(popview, view.getWidth(),
				LayoutParams.WRAP_CONTENT);

		mlist = (ListView) popview.findViewById(R.popindex.listview);
		mlist.setOnItemClickListener(this);
		// arr is passed to the adapter and also indexed by position in onItemClick, so both see
		// the same five entries in the same order.
		arr = new ArrayList<String>();
		arr.add("双方协商");
		arr.add("托运方变更发货计划");
		arr.add("价格太低");
		arr.add("托运方违约");
		arr.add("其他");

		AdaPopWindow ada = new AdaPopWindow(context, arr);
		mlist.setAdapter(ada);
		popwindow.setBackgroundDrawable(new BitmapDrawable(context
				.getResources()));

		popwindow.setTouchable(true);
		popwindow.setOutsideTouchable(true);
		popwindow.setFocusable(true);
	}

	public void addChlidView(View view) {
		// The footer is added as not selectable, so tapping it does not reach onItemClick. A
		// footer position would fall past the end of arr.
		mlist.addFooterView(view, null, false);
	}

	public void ChangeText(RadioButton radioButton) {
		this.radioButton = radioButton;
	}

	public void setType(int type) {

	}

	public void show() {

		popwindow.showAsDropDown(view);

	}

	public void hide() {
		popwindow.dismiss();

	}

	public boolean isShow() {
		return popwindow.isShowing();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 to 4 map directly to arr. For example, position 2 sets the button text to
		// the third entry, and then the popup closes.
		mButton.setText(arr.get(position));
		hide();
	}
}

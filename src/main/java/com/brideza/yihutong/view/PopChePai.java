/*
 * Drop-down keypad under an anchor view for typing a plate number into an EditText. The grid
 * starts with one-character region entries; a tap on one passes it to F.insertText and switches
 * the grid to digits and letters. tpe tracks which array is shown: 0 for the first, 1 for the
 * second. After a delete, a true result from F.isFirst switches back to the first grid. The
 * confirm button only dismisses the popup.
 */
package com.brideza.yihutong.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.brideza.yihutong.F;
import com.brideza.yihutong.adapter.AdaMyGrid;
import com.brideza.yihutong.yihutong.R;

import java.util.List;

/**
 * 说明：车牌输入控件
 *
 */
public class PopChePai {

	private ListView mlist;
	private Context context;
	private View popview;
	private View view;
	private PopupWindow popwindow;
	List<String> arr;
	String text;
	RadioButton radioButton;

	/**
	 * Holds 36 entries with the last two empty, matching the second array's count so both fill the
	 * same grid cells.
	 */
	private String[] Province_list = { "苏", "京", "津", "沪", "渝", "蒙", "新",
			"藏", "宁", "桂", "港", "澳", "黑", "吉", "辽", "晋", "冀", "青", "鲁", "豫",
			"皖", "浙", "闽", "赣", "湘", "鄂", "粤", "琼", "甘", "陕", "黔", "滇", "川",
			"台", "", "" };
	private String[] Province_list_1 = { "0", "1", "2", "3", "4", "", "5", "6",
			"7", "8", "9", "", "A", "B", "C", "D", "E", "F", "G", "H", "J", "K",
			"L", "M", "N", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private GridView mGridView;
	private Button mButton_del, mButton_queding;

	private AdaMyGrid mAdaMyGrid;
	private int tpe = 0;

	private EditText mEditTextt;

	public PopChePai(Context context, View view, EditText mEditText) {
		super();
		this.context = context;
		this.view = view;
		this.mEditTextt = mEditText;
		// Clears the field so typing starts fresh, in step with tpe starting at 0.
		mEditTextt.setText("");

		popview = LayoutInflater.from(this.context).inflate(
				R.layout.popup_item, null);
		// Width is the anchor's width plus 5 px, read now, so the anchor must already be laid out.
		// Before layout, getWidth returns 0.
		popwindow = new PopupWindow(popview, view.getWidth() + 5,
				LayoutParams.WRAP_CONTENT);
		tpe = 0;

		mGridView = (GridView) popview.findViewById(R.id.mGridView);
		mButton_del = (Button) popview.findViewById(R.id.mButton_dell);
		mButton_queding = (Button) popview.findViewById(R.id.mButton_queding);
		mAdaMyGrid = new AdaMyGrid(context, Province_list);
		mGridView.setAdapter(mAdaMyGrid);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is read against the array that tpe says the adapter holds, so each
				// branch that changes the adapter data also sets tpe. Tapping an empty cell in the
				// first grid still inserts "" and switches grids.
				switch (tpe) {
				case 0:
					F.insertText(mEditTextt, Province_list[position]);
					mAdaMyGrid.setData(Province_list_1);
					mAdaMyGrid.notifyDataSetChanged();
					tpe = 1;
					break;
				case 1:
					F.insertText(mEditTextt, Province_list_1[position]);
					break;
				}

			}
		});

		mButton_del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				F.deleteText(mEditTextt);
				// Only when this returns true does the grid go back to the region entries and tpe
				// reset to 0; otherwise the second grid stays.
				if (F.isFirst(mEditTextt)) {
					mAdaMyGrid.setData(Province_list);
					mAdaMyGrid.notifyDataSetChanged();
					tpe = 0;
				}
			}
		});
		mButton_queding.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hide();
			}
		});

		// A non-null background lets outside touches dismiss the popup on Android versions that
		// need one for this.
		popwindow.setBackgroundDrawable(new BitmapDrawable(context
				.getResources()));
		popwindow.setTouchable(true);
		popwindow.setOutsideTouchable(true);
		popwindow.setFocusable(true);
	}

	public void setType(int type) {
	}

	public void show() {
		popwindow.showAsDropDown(view, 0, 5);
	}

	public void hide() {
		popwindow.dismiss();

	}

	public boolean isShow() {
		return popwindow.isShowing();
	}

}

/*
 * Shows a driver's finished orders as a paged list. onCreate reads the stored login, opens a
 * progress dialog and runs WanCheng_Task for page 1. The task's onPostExecute parses the rows
 * found under "NewDataSet"/"ds" into wancheng_list and rebuilds the adapter through
 * WanCheng_ListView. A footer "more" button raises the page counter and runs the task again, and
 * that page's rows are appended to wancheng_list. Tapping a row sends its fields as extras to the
 * detail screen; every task run dismisses pdialog, so progressdialog() must be called before each
 * execute.
 */
package com.brideza.yihutong.yihutong;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.brideza.yihutong.net.APICode;
import com.brideza.yihutong.net.SendMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class WanchengActivity extends BaseActivity implements View.OnClickListener {
	private ListView wancheng_listview;
	private Button btn_back;
	private SharedPreferences sp;
	private String username;
	private String password;
	/**
	 * Request parameters for page 1; the map is reused and its keys overwritten on each first-page
	 * request.
	 */
	private HashMap<String, String> wancheng_hashmap = new HashMap<String, String>();//初始化已完成Json请求
	private Map wancheng_map = null;
	private HashMap<String, String> more_wancheng_hashmap = new HashMap<String, String>();//初始化已完成Json请求
	private Map more_wancheng_map = null;
	/**
	 * Rows currently listed, in adapter order; the item-click handler indexes into it by position,
	 * so rows must only be appended, never reordered.
	 */
	private List wancheng_list = new Vector(0);
	private List<Map> more_wancheng_list = new Vector<Map>(0);
	/**
	 * Task selector codes, passed to execute as strings and parsed back with Integer.parseInt in
	 * doInBackground.
	 */
	private static final int WanCheng = 0;
	private static final int More_WanCheng = 1;
	/**
	 * Page number last requested; starts at 1 and is raised by one before each more-load.
	 */
	private int wancheng_int = 1;
	/**
	 * Becomes "1" once the first request returns a non-null result; only then is the footer given
	 * a click listener.
	 */
	private String str_wancheng = "0";
	private View view;
	private Button btn_more;
	private String MemberDriverID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wancheng);
		// Login name and password come from the "userInfo" preferences and default to empty
		// strings when absent.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		username = sp.getString("USER_NAME", "");
		password = sp.getString("PASSWORD", "");
		// Forwarded unchanged to the detail screen as the "uid" extra.
		MemberDriverID = getIntent().getStringExtra("MemberDriverID");
		initView();
		progressdialog();
		WanCheng_Task wancheng_task = new WanCheng_Task();
		wancheng_task.execute("" + WanCheng);
	}

	/**
	 * Builds one display map per row, joining city and area for the start and end labels, then
	 * replaces the adapter so appended rows appear.
	 */
	private void WanCheng_ListView() {
		List<Map<String, Object>> listmap = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < wancheng_list.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("startArea",
					""
							+ ((Map) wancheng_list.get(i)).get("StartCity")
							+ ((Map) wancheng_list.get(i)).get("StartArea"));
			map.put("endArea",
					""
							+ ((Map) wancheng_list.get(i)).get("EndCity")
							+ ((Map) wancheng_list.get(i)).get("EndArea"));
			String time = (String) ((Map) wancheng_list.get(i))
					.get("StartTime");
			map.put("StartTime", "时间：" + time);
			map.put("CargoPackage",
					((Map) wancheng_list.get(i)).get("CargoDescription")); // 规格
			listmap.add(map);
		}

		SimpleAdapter wancheng_Adapter = new SimpleAdapter(this, listmap,
				R.layout.wancheng_listview, new String[] { "startArea",
						"endArea", "StartTime", "CargoPackage" }, new int[] {
						R.id.wancheng_listview_start,
						R.id.wancheng_listview_stop,
						R.id.wancheng_listview_time,
						R.id.wancheng_listview_guige });
		if ("1".equals(str_wancheng)) {
			LayoutInflater inflater = getLayoutInflater();
			view = inflater.inflate(R.layout.more_button_listview, null);
			btn_more = (Button) view.findViewById(R.id.more_button);
			// The footer is added only when at least 5 rows are listed, so a short first page
			// shows no more button.
			if (wancheng_list.size() >= 5) {
				wancheng_listview.addFooterView(view);
			}
			btn_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The footer is removed before loading so that the rebuild in onPostExecute
					// can add a fresh one without stacking footers.
					wancheng_listview.removeFooterView(view);
					progressdialog();
					wancheng_int += 1;
					WanCheng_Task wancheng_task = new WanCheng_Task();
					wancheng_task.execute("" + More_WanCheng);
				}
			});
		} else {
			LayoutInflater inflater = getLayoutInflater();
			view = inflater.inflate(R.layout.more_button_listview, null);
			view.setVisibility(View.GONE);
		}
		wancheng_listview.setAdapter(wancheng_Adapter);
		// Scrolls toward where the newest page begins: page 1 gives 1*9-10 = -1, page 2 gives 8,
		// page 3 gives 17.
		wancheng_listview.setSelection(wancheng_int * 9 - 10);
		// 点击ListView中选项的事件
		wancheng_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's position and is used directly as an index into
				// wancheng_list; the footer sits after all rows, so row positions line up.
				String CargoInfoID = (((Map) wancheng_list.get(arg2))
						.get("CargoInfoID")).toString();
				String CargoOwnerName = (((Map) wancheng_list.get(arg2))
						.get("CargoOwnerName")).toString();
				String CargoNo = (((Map) wancheng_list.get(arg2)).get("CargoNo"))
						.toString();
				String StartTime = (((Map) wancheng_list.get(arg2))
						.get("StartTime")).toString();
				String CargoDescription = (((Map) wancheng_list.get(arg2))
						.get("CargoDescription")).toString();
				// Province, city, area and address are joined with no separator; every one of
				// these keys must be present, since toString is called on each value.
				String Area = ((Map) wancheng_list.get(arg2)).get("StartProvince")
						.toString()
						+ ((Map) wancheng_list.get(arg2)).get("StartCity")
								.toString()
						+ ((Map) wancheng_list.get(arg2)).get("StartArea")
								.toString()
						+ ((Map) wancheng_list.get(arg2)).get("StartAddress")
								.toString();
				String CargoOwnerName1 = (((Map) wancheng_list.get(arg2))
						.get("ConsigneeName")).toString();
				String EndTime = (((Map) wancheng_list.get(arg2)).get("EndTime"))
						.toString();
				String Area1 = ((Map) wancheng_list.get(arg2)).get("EndProvince")
						.toString()
						+ ((Map) wancheng_list.get(arg2)).get("EndCity")
								.toString()
						+ ((Map) wancheng_list.get(arg2)).get("EndArea")
								.toString()
						+ ((Map) wancheng_list.get(arg2)).get("EndAddress")
								.toString();
				// Cargo name and package are joined with a space and sent under the "CargoName"
				// extra.
				String CargoRemarks = ((Map) wancheng_list.get(arg2))
						.get("CargoName").toString()
						+ " "
						+ ((Map) wancheng_list.get(arg2)).get("CargoPackage")
								.toString();
				String Comment = (((Map) wancheng_list.get(arg2)).get("Comment"))
						.toString();
				startActivity(new Intent(WanchengActivity.this,
						TabOtherOrder_xiangqing.class)
						.putExtra("name", "wancheng")
						.putExtra("uid", MemberDriverID)
						.putExtra("CargoInfoID", CargoInfoID)
						.putExtra("CargoNo", CargoNo)
						.putExtra("CargoOwnerName", CargoOwnerName)
						.putExtra("StartTime", StartTime)
						.putExtra("CargoDescription", CargoDescription)
						.putExtra("Area", Area)
						.putExtra("CargoOwnerName1", CargoOwnerName1)
						.putExtra("Comment", Comment)
						.putExtra("EndTime", EndTime)
						.putExtra("Area1", Area1)
						.putExtra("CargoName", CargoRemarks));
			}
		});
	}

	private void initView() {
		wancheng_listview = (ListView) findViewById(R.id.wancheng_listView);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	class WanCheng_Task extends AsyncTask<String, String, String> {
		private String num;

		@Override
		protected String doInBackground(String... params) {
			// Only "0" and "1" send a request; any other value leaves num null, so onPostExecute
			// just dismisses the dialog.
			switch (Integer.parseInt(params[0])) {
			case WanCheng:
				num = "0";
				wancheng_hashmap.put("LoginName", username);
				wancheng_hashmap.put("PassWord", password);
				// Each request asks for 10 rows per page.
				wancheng_hashmap.put("Pagesize", "10");
				wancheng_hashmap.put("CurrentPage", "1");
				wancheng_map = new SendMsg().getNetworkData(
						"GetHasFinisedOrdersByDriver_List",
						wancheng_hashmap,
						APICode.querySerlizeType.GetHasFinisedOrdersByDriver_List);
				break;
			case More_WanCheng:
				num = "1";
				more_wancheng_hashmap.put("LoginName", username);
				more_wancheng_hashmap.put("PassWord", password);
				more_wancheng_hashmap.put("Pagesize", "10");
				more_wancheng_hashmap.put("CurrentPage", wancheng_int + "");
				more_wancheng_map = new SendMsg()
						.getNetworkData(
								"GetHasFinisedOrdersByDriver_List",
								more_wancheng_hashmap,
								APICode.querySerlizeType.GetHasFinisedOrdersByDriver_List);
				break;

			default:
				break;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismisses the dialog opened by the latest progressdialog() call.
			pdialog.dismiss();
			if ("0".equals(num)) {
				if (wancheng_map == null) {
					str_wancheng = "0";
					Toast.makeText(WanchengActivity.this, R.string.wancheng,
							Toast.LENGTH_SHORT).show();
				} else {
					str_wancheng = "1";
					// Rows are expected under "NewDataSet" and then "ds"; a missing "NewDataSet"
					// leaves the list empty and shows the no-data message.
					Map getMap = (Map) wancheng_map.get("NewDataSet");
					wancheng_list.clear();
					if (getMap == null) {
						wancheng_list.clear();
						Toast.makeText(WanchengActivity.this,
								R.string.wancheng, Toast.LENGTH_SHORT).show();
						return;
					}
					try {
						// This replaces the list reference with the returned list, so later
						// appends go into that object.
						wancheng_list = (List) getMap.get("ds");
					} catch (Exception e) {
						// When "ds" is a single map rather than a list, the cast fails and that
						// map becomes the only row; the list was already cleared above.
						wancheng_list.add((HashMap<String, Object>) getMap
								.get("ds"));
					}
					WanCheng_ListView();
				}
			}
			if ("1".equals(num)) {
				if (more_wancheng_map != null) {
					Map getMap = (Map) more_wancheng_map.get("NewDataSet");
					if (getMap == null) {
						more_wancheng_list.clear();
						Toast.makeText(WanchengActivity.this, "暂无更多加载",
								Toast.LENGTH_SHORT).show();
						return;
					}
					try {
						// Same parsing as the first page, but the result goes into a separate list
						// that is then appended.
						more_wancheng_list = (List) getMap.get("ds");
					} catch (Exception e) {
						more_wancheng_list.clear();
						more_wancheng_list.add((HashMap<String, Object>) getMap
								.get("ds"));
					}
					// New rows are appended after the existing ones, so earlier positions stay
					// valid for the click handler.
					for (Map more_wancheng_map : more_wancheng_list) {
						wancheng_list.add(more_wancheng_map);
					}
					// The rebuild below re-adds a footer whenever 5 or more rows are listed.
					wancheng_listview.removeFooterView(view);
					WanCheng_ListView();
				} else {
					Toast.makeText(WanchengActivity.this, "暂无更多加载",
							Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}
	}
	private ProgressDialog pdialog;
	/**
	 * Creates a cancelable dialog and stores it in pdialog for onPostExecute to dismiss.
	 */
	private void progressdialog() {
		pdialog = ProgressDialog.show(this, MainActivity.yihutong_title,
				MainActivity.yihutong_message);
		pdialog.setCancelable(true);
	}
}

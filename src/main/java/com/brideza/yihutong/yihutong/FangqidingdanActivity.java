/*
 * Shows the driver's given-up orders as a paged list with ten rows per server page. onCreate opens
 * a progress dialog and runs FangQi_Task with the first-load code. The task fetches page 1 through
 * SendMsg in the background, then onPostExecute stores the rows in fangqi_list and calls
 * Fangqi_ListView to rebuild the adapter. The footer "more" button raises fangqi_int and runs the
 * task with the load-more code, whose rows are appended to fangqi_list before the list is rebuilt.
 * Tapping a row sends that row's fields to TabOtherOrder_xiangqing.
 */
package com.brideza.yihutong.yihutong;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.brideza.yihutong.F;
import com.brideza.yihutong.net.APICode;
import com.brideza.yihutong.net.SendMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class FangqidingdanActivity extends BaseActivity implements View.OnClickListener{
	
	private HashMap<String, String> fangqi_hashmap = new HashMap<String, String>();
	/**
	 * Server reply for the first page; null after a network failure, checked in onPostExecute.
	 */
	private Map fangqi_map = null;
	private HashMap<String, String> more_fangqi_hashmap = new HashMap<String, String>();
	/**
	 * Server reply for the latest load-more request, handled the same way as fangqi_map.
	 */
	private Map more_fangqi_map = null;
	
	/**
	 * Every row shown in the list. The item click handler uses the clicked position as an index
	 * into this list, so the two must stay in the same order.
	 */
	private List fangqi_list = new Vector(0);	//已放弃列表
	private List<Map> more_fangqi_list = new Vector<Map> ();	//更多列表数据
	private Button btn_back;						//返回按钮
	private Button btn_more;						//加载更多按钮
	private ListView fangqi_listview;
	private View view;
	private String MemberDriverID;
	private ProgressDialog pdialog;
	private static final int FangQi=0;
	private static final int More_FangQi=1;
	
	/**
	 * Page number last requested: set to 1 by the first load and raised by one before each
	 * load-more.
	 */
	private int fangqi_int=1;
	/**
	 * Set to "1" once the first load finds data; only then is the more button created and wired
	 * up.
	 */
	private String str_fangqi="0";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fangqi_dingdan);
		MemberDriverID = getIntent().getStringExtra("MemberDriverID");
		initView();
		progressdialog();
		new FangQi_Task().execute("" + FangQi);		
	}
	
	/**
	 * 设置已放弃订单列表显示
	 */
	private void Fangqi_ListView() {
		List<Map<String, Object>> listmap = new ArrayList<Map<String, Object>>();//存放数据
		for (int i = 0; i < fangqi_list.size(); i++) {//数据赋值
			Map<String, Object> map = new HashMap<String, Object>();//存放数据
			// City and area are joined with no separator between them.
			map.put("startArea", ((Map) fangqi_list.get(i)).get("StartCity")+ "" + ((Map) fangqi_list.get(i)).get("StartArea"));//起始地
			map.put("endArea", ((Map) fangqi_list.get(i)).get("EndCity")+ ""+ ((Map) fangqi_list.get(i)).get("EndArea"));//结束地
			String time = (String) ((Map) fangqi_list.get(i)).get("StartTime");
			map.put("StartTime", "时间："+ time );//时间
			map.put("CargoPackage", ((Map) fangqi_list.get(i)).get("CargoDescription"));//货物概述
			listmap.add(map);
		}

		SimpleAdapter wancheng_Adapter = new SimpleAdapter(this, listmap,
				R.layout.wancheng_listview, new String[] { "startArea",// 起始地
						"endArea",// 目的地
						"StartTime", // 装货时间
						"CargoPackage"// 货物概述
				}, new int[] { R.id.wancheng_listview_start,// 起点Textview控件的ID
						R.id.wancheng_listview_stop,// 终点Textview控件的ID
						R.id.wancheng_listview_time,// 时间Textview控件的ID
						R.id.wancheng_listview_guige });// 规格Textview控件的ID
		// The footer view is inflated again on every rebuild, and view then points to the new
		// footer.
		if ("1".equals(str_fangqi)) {

			LayoutInflater inflater = getLayoutInflater();
			view = inflater.inflate(R.layout.more_button_listview, null);
			btn_more = (Button) view.findViewById(R.id.more_button);
			// The footer is attached only when at least five rows exist.
			if (fangqi_list.size() >= 5) {
				fangqi_listview.addFooterView(view);
			}
			
			btn_more.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View arg0) {
					// The footer is removed before loading; a successful load removes it again and
					// rebuilds the list, which may add a fresh one.
					fangqi_listview.removeFooterView(view);
					progressdialog();
					// Raised before the task starts, so doInBackground reads the new page number.
					fangqi_int++;
					new FangQi_Task().execute("" + More_FangQi);
				}
			});
		} else {// 如果没有数据，加载更多什么都不显示

			LayoutInflater inflater = getLayoutInflater();
			view = inflater.inflate(R.layout.more_button_listview, null);
			view.setVisibility(View.GONE);
		}
		fangqi_listview.setAdapter(wancheng_Adapter);//显示数据
		// For page 1 this is -1, for page 2 it is 8 and for page 3 it is 17.
		fangqi_listview.setSelection(fangqi_int * 9 - 10);
		//item点击监听事件
		fangqi_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//查询订单详细信息，订单ID号等
				String CargoInfoID = ((Map) fangqi_list.get(arg2)).get("CargoInfoID").toString();			
				String CargoOwnerName = ((Map) fangqi_list.get(arg2)).get("CargoOwnerName").toString();			
				String CargoNo = ((Map) fangqi_list.get(arg2)).get("CargoNo").toString();			
				String StartTime = ((Map) fangqi_list.get(arg2)).get("StartTime").toString();			
				String CargoDescription = ((Map) fangqi_list.get(arg2)).get("CargoDescription").toString();			
				// Province, city, area and address are joined with no separators; Area1 below does
				// the same for the destination.
				String Area = ((Map) fangqi_list.get(arg2)).get("StartProvince").toString()
						+ ((Map) fangqi_list.get(arg2)).get("StartCity").toString()
				+ ((Map) fangqi_list.get(arg2)).get("StartArea").toString() + ((Map) fangqi_list.get(arg2)).get("StartAddress").toString();		
				String CargoOwnerName1 = ((Map) fangqi_list.get(arg2)).get("ConsigneeName").toString();			
				String EndTime = ((Map) fangqi_list.get(arg2)).get("EndTime").toString();			
				String Area1 = ((Map) fangqi_list.get(arg2)).get("EndProvince").toString()
						+ ((Map) fangqi_list.get(arg2)).get("EndCity").toString()
				+ ((Map) fangqi_list.get(arg2)).get("EndArea").toString() + ((Map) fangqi_list.get(arg2)).get("EndAddress").toString();		
				String CargoRemarks = ((Map) fangqi_list.get(arg2)).get("CargoName").toString() + " " + ((Map) fangqi_list.get(arg2)).get("CargoPackage").toString();		
				//将参数发送到订单详情界面
				startActivity(new Intent(FangqidingdanActivity.this,
						TabOtherOrder_xiangqing.class)
						.putExtra("name", "fangqi")
						.putExtra("uid", MemberDriverID)
						.putExtra("CargoInfoID", CargoInfoID)
						.putExtra("CargoNo", CargoNo)
						.putExtra("CargoOwnerName", CargoOwnerName)
						.putExtra("StartTime", StartTime)
						.putExtra("CargoDescription", CargoDescription)
						.putExtra("Area", Area)
						.putExtra("CargoOwnerName1", CargoOwnerName1)
						.putExtra("EndTime", EndTime)
						.putExtra("Area1", Area1)
						.putExtra("CargoName", CargoRemarks));
				}
		});
	}

	private void initView(){
		fangqi_listview = (ListView) findViewById(R.id.fangqi_listview);
		
		btn_back = (Button) findViewById(R.id.btn_back);
		
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:				//返回功能
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 进度对话框参数设置
	 */
	private void progressdialog() {
		// Each load opens a new dialog, and every branch of onPostExecute dismisses it.
		pdialog = ProgressDialog.show(FangqidingdanActivity.this,
				MainActivity.yihutong_title, MainActivity.yihutong_message);
		pdialog.setCancelable(true);
	}
	
	/**
	 * 异步加载已放弃订单列表
	 */
	class FangQi_Task extends AsyncTask<String, String, String> {
		/**
		 * Set in doInBackground and read in onPostExecute to tell which kind of load ran.
		 */
		private String num;//参数传递
		@Override
		protected String doInBackground(String... params) {
			// The load code arrives as a string, because execute takes String parameters.
			switch (Integer.parseInt(params[0])) {
			case FangQi:
				//第一次加载
				num="0";
				// The page counter is reset on the background thread before the request.
				fangqi_int=1;
				fangqi_hashmap.put("LoginName", F.LoginName);
				fangqi_hashmap.put("PassWord", F.PassWord);
				fangqi_hashmap.put("Pagesize", "10");
				fangqi_hashmap.put("CurrentPage", "1");
				
				// Blocks on the network call; a null result means the request failed.
				fangqi_map = new SendMsg().getNetworkData("GetHasGiveUpOrdersByDriver_List", fangqi_hashmap, APICode.querySerlizeType.GetHasGiveUpOrdersByDriver_List);
				break;
			case More_FangQi:
				//加载更多
				num="1";
				
				more_fangqi_hashmap.put("LoginName",F.LoginName);
				more_fangqi_hashmap.put("PassWord", F.PassWord);
				more_fangqi_hashmap.put("Pagesize","10");
				// Uses the page number that the more button already raised.
				more_fangqi_hashmap.put("CurrentPage",fangqi_int + "");

				more_fangqi_map = new SendMsg().getNetworkData("GetHasGiveUpOrdersByDriver_List", more_fangqi_hashmap, APICode.querySerlizeType.GetHasGiveUpOrdersByDriver_List);

				break;
			default:
				break;
			}
			// Always returns null; the results reach onPostExecute through the fangqi_map and
			// more_fangqi_map fields.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// 第一次加载
			if ("0".equals(num)) {
				// 网络失败
				if (fangqi_map == null) {
					Toast.makeText(FangqidingdanActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
					pdialog.dismiss();
					return;
				}
				// 如果返回的是getreturn，说明没数据
				if (fangqi_map.get("getreturn") != null) {
					// No rows: the adapter is not rebuilt, so whatever was shown before stays.
					str_fangqi="0";
					Toast.makeText(FangqidingdanActivity.this, "无数据",Toast.LENGTH_SHORT).show();

				} else {
					//如果有数据，获取list集合
					str_fangqi="1";
					Map getMap = (Map) fangqi_map.get("NewDataSet");
					//如果等于null，说明没数据
					if (getMap == null) {
						// The list is emptied here, but the adapter is not rebuilt.
						fangqi_list.clear();
						Toast.makeText(FangqidingdanActivity.this, "无数据",
								Toast.LENGTH_SHORT).show();
						pdialog.dismiss();
						return;
					}
					//获取参数
					try {
						// When "ds" holds a list, it replaces fangqi_list. When it holds a single
						// map, the cast throws and that one map is added to the existing list
						// instead.
						fangqi_list = (List) getMap.get("ds");
					} catch (Exception e) {
						fangqi_list.add((HashMap) getMap.get("ds"));
					}

					Fangqi_ListView();
				}
				pdialog.dismiss();
			}

			// 加载更多
			if ("1".equals(num)) {
				// 网络失败，还保留上次信息
				if (more_fangqi_map == null) {
					Toast.makeText(FangqidingdanActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
					pdialog.dismiss();
					return;
				}
				// 如果返回的是getreturn，说明没数据，还保留上次信息
				if (more_fangqi_map.get("getreturn") == null) {
					//如果有数据，获取list集合
					Map getMap = (Map) more_fangqi_map.get("NewDataSet");
					//如果等于null，说明没数据，同第一次加载
					if (getMap == null) {
						Toast.makeText(FangqidingdanActivity.this, "暂无更多加载",
								Toast.LENGTH_SHORT).show();
						pdialog.dismiss();
						return;
					}
					try {
						// The same list-or-single-map handling as the first load; in the
						// single-map case the list is cleared first, so only that one row gets
						// appended.
						more_fangqi_list = (List) getMap.get("ds");
					} catch (Exception e) {
						more_fangqi_list.clear();
						more_fangqi_list.add((HashMap) getMap.get("ds"));
					}
					// New rows go after the existing ones, so earlier positions and their click
					// indexes stay the same.
					for (Map more : more_fangqi_list) {
						fangqi_list.add(more);
					}
					// Removes the old footer before the rebuild, because Fangqi_ListView may
					// attach a new one.
					fangqi_listview.removeFooterView(view);
					Fangqi_ListView();

				} else {
					Toast.makeText(FangqidingdanActivity.this, "暂无更多加载",
							Toast.LENGTH_SHORT).show();
				}
				pdialog.dismiss();
			}
			super.onPostExecute(result);
		}
	}
}

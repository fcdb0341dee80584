/*
 * Lets a driver choose a start area and an end area, each as a province, city and district cascade
 * of spinners plus a park spinner, and save them with a start date and a validity span as a plan.
 * Every list comes from a GetSort request run in a YunDan_Task. The task's integer code, passed as
 * a string, picks both the request and how onPostExecute fills a spinner. Each spinner's listener
 * stores the chosen id in the shared sortID and queues the task for the next level. At start the
 * saved plan is fetched first; when one exists it chooses the end-side selections, otherwise text
 * taken from the GPS address does. Submitting sends SaveDriverPlan and closes the activity once a
 * reply arrives.
 */
package com.brideza.yihutong.yihutong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brideza.yihutong.F;
import com.brideza.yihutong.net.APICode;
import com.brideza.yihutong.net.SendMsg;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * All spinners, lists and chosen ids are fields shared by the UI thread and the tasks. Each task
 * reads the fields it needs when its step runs.
 */
public class QianDao_Activity extends Activity implements View.OnClickListener {
	/**
	 * End-side cascade: a choice in sp_qu becomes cityend and also queues the end park list.
	 */
	private Spinner sp_sheng;
	private Spinner sp_shi;
	private Spinner sp_qu;
	private Spinner sp_xianzhi;
	/**
	 * Start-side cascade: a choice in fromsp_qu becomes citystart and also queues the start park
	 * list.
	 */
	private Spinner fromsp_sheng;
	private Spinner fromsp_shi;
	private Spinner fromsp_qu;
	/**
	 * Start district id. It stays "" until a start district is chosen or matched, and is never set
	 * to null.
	 */
	private String citystart = "";
	private String[] times = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
			"21", "22", "23", "24" };
	/**
	 * Labels for sp_xianzhi. The selected position plus one is sent as Type, so 两天内有效 at position
	 * 1 sends "2".
	 */
	private String[] datas = { "当天有效", "两天内有效", "三天内有效" };
	private DatePicker datepic = null;
	private TextView now_text;
	private TextView nowtime_text;

	/**
	 * Starts as null, which keeps onClick from queuing SING until an end district is chosen or
	 * matched.
	 */
	private String cityend; // 卸货地
	private String weizhi;

	/**
	 * Raw replies: old_map from GetDriverPlan and sing_map from SaveDriverPlan. old_result_map
	 * holds the saved plan row, or null when there is none.
	 */
	private Map old_map = null;
	private Map sing_map = null;
	private Map old_result_map = null;
	/**
	 * Id of the latest non-placeholder choice on either side, or "" after a province placeholder.
	 * Each YunDan_Task copies it when created and uses the copy as the parent id for its GetSort
	 * request.
	 */
	private String sortID = "";
	/**
	 * Rows behind each spinner, each with SortId and SortName. Lists 1–3 back the end province,
	 * city and district, lists 4–6 the start ones, list 7 the start parks and list 8 the end
	 * parks.
	 */
	private List city_list1 = new Vector(0);
	private List city_list2 = new Vector(0);
	private List city_list3 = new Vector(0);
	private List city_list4 = new Vector(0);
	private List city_list5 = new Vector(0);
	private List city_list6 = new Vector(0);
	private List city_list7 = new Vector(0);
	private List city_list8 = new Vector(0);
	/**
	 * Set to "1" whenever a spinner is moved onto its 请选择 placeholder, and to "0" otherwise.
	 */
	private String str_qingshuru = "0";

	/**
	 * gps_area_city1 and gps_area_city2 select a province or city when the spinner's name appears
	 * inside them. gps_area_city3 must equal a district name exactly.
	 */
	private String gps_area;// gps 区域
	private String gps_area_city1;
	private String gps_area_city2;
	private String gps_area_city3;

	/**
	 * Task codes, passed to execute as strings and parsed back in both task methods. CITY0–2 fill
	 * the end cascade and CITY3–5 the start cascade.
	 */
	private static final int CITY0 = 0;
	private static final int CITY1 = 1;
	private static final int CITY2 = 2;
	private static final int CITY3 = 3;
	private static final int CITY4 = 4;
	private static final int CITY5 = 5;
	private static final int SING = 6;
	private static final int OLD = 7;
	private static final int FROMPARK = 8;
	private static final int TOPARK = 9;

	/**
	 * Spinner labels with 请选择 at index 0, so spinner position p maps to row p - 1 of the matching
	 * city_list.
	 */
	private String[] start1;
	private String[] start2;
	private String[] start3;
	private String[] start4;
	private String[] start5;
	private String[] start6;
	private String[] start7;
	private String[] start8;
	/**
	 * Park spinners, filled by FROMPARK and TOPARK after a district on that side is chosen.
	 */
	private Spinner mSpinner_frompark;
	private Spinner mSpinner_topark;
	/**
	 * Chosen park ids, "" when none is picked; SING sends them as they are.
	 */
	private String FromPark="";
	private String ToPark = "";

	private SharedPreferences sp;

	/**
	 * Read from the userInfo preferences, "" when absent, and sent with GetDriverPlan and
	 * SaveDriverPlan.
	 */
	private String username;
	private String password;

	/**
	 * Splits the GPS address into match texts, builds the views and queues the first requests,
	 * then shows the position text and today's date.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 用户登陆信息
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		username = sp.getString("USER_NAME", "");
		password = sp.getString("PASSWORD", "");

		setContentView(R.layout.qiandao);
		// Shown as is in now_text; it takes no part in the matching.
		weizhi = getIntent().getStringExtra("weizhi");
		gps_area = getIntent().getStringExtra("gps_addr");
		// Requires a "gps_addr" extra. A province without "省" (an autonomous region) or a county
		// without "区" is split by "自治区" and "县"; a level the address lacks is left empty.
		String str_area_two = gps_area.substring(0, Math.min(2, gps_area.length()));
		String[] parts = F.splitAddress(gps_area);
		// For the four municipalities the text before the first 市 is the province match, and the
		// same text with 市 added back is the city match. For example "上海市浦东新区" gives "上海" and
		// "上海市".
		if ("北京".equals(str_area_two) || "上海".equals(str_area_two)
				|| "天津".equals(str_area_two) || "重庆".equals(str_area_two)) {
			gps_area_city1 = gps_area.substring(0, gps_area.indexOf("市"));
			// 加上"市"
			gps_area_city2 = gps_area.substring(0, gps_area.indexOf("市")) + "市";
			gps_area_city3 = parts[2];
		} else {
			// Other provinces drop 省 from the first part before it is tested for containing a
			// province name.
			gps_area_city1 = parts[0].replace("省", "");
			gps_area_city2 = parts[1];
			gps_area_city3 = parts[2];
		}

		initView();

		// Only for display; the StartTime sent with the plan is read from the DatePicker.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String now_time = formatter.format(curDate);

		now_text.setText(weizhi);
		nowtime_text.setText(now_time);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		now_text = (TextView) findViewById(R.id.now_text);
		nowtime_text = (TextView) findViewById(R.id.nowtime_text);
		sp_xianzhi = (Spinner) findViewById(R.id.sp_xianzhi);
		sp_sheng = (Spinner) findViewById(R.id.sheng_spinner);
		sp_shi = (Spinner) findViewById(R.id.shi_spinner);
		sp_qu = (Spinner) findViewById(R.id.qu_spinner);
		fromsp_sheng = (Spinner) findViewById(R.id.fromsheng_spinner);
		mSpinner_frompark = (Spinner) findViewById(R.id.mSpinner_frompark);
		mSpinner_topark = (Spinner) findViewById(R.id.mSpinner_topark);
		fromsp_shi = (Spinner) findViewById(R.id.fromshi_spinner);
		fromsp_qu = (Spinner) findViewById(R.id.fromqu_spinner);
		findViewById(R.id.btn_tijiao).setOnClickListener(this);
		findViewById(R.id.btn_change).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);

		// 时间选择器
		datepic = (DatePicker) findViewById(R.id.datePicker);
		// sp_xianzhi gets the three validity choices; its position later becomes Type.
		setSpinner(sp_xianzhi);

		// Every task's onPostExecute dismisses this dialog, so the first task to finish hides it,
		// not the last.
		progressdialog();

		// On API 11 and later, execute() runs tasks one after another in submit order. So the
		// previous plan (OLD) is loaded into old_result_map before the end (CITY0) and start (CITY3)
		// province lists are handled, and those handlers use it to choose between restoring the
		// plan and matching GPS.
		new YunDan_Task().execute(OLD + "");
		new YunDan_Task().execute(CITY0 + "");
		new YunDan_Task().execute(CITY3 + "");
	}

	/*
	 * 初始化spinner
	 */
	private void setSpinner(Spinner sp) {
		// Fixed labels from datas; positions 0–2 map to Type values 1–3.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, datas);
		/** 设置数据源 */
		sp.setAdapter(adapter);
	}

	/**
	 * 等待框
	 */
	private void progressdialog() {
		// Cancelable, so Back dismisses the dialog; the queued tasks keep running.
		pdialog = ProgressDialog.show(this, MainActivity.yihutong_title,
				MainActivity.yihutong_message);

		pdialog.setCancelable(true);
	}

	/**
	 * 隐藏等待框
	 */
	private void hideprogressdlg() {
		// Safe to call from every task's onPostExecute, including after the dialog is already
		// gone.
		if (pdialog != null && pdialog.isShowing())
			pdialog.dismiss();
	}

	private ProgressDialog pdialog;

	/**
	 * Each instance sends one request. The code given to execute picks the request in
	 * doInBackground and is returned so that onPostExecute can pick the matching spinner update.
	 * An AsyncTask runs only once, hence a new task for every step.
	 */
	class YunDan_Task extends AsyncTask<String, String, String> {

		private String url;
		/**
		 * sortID as the task is queued, so a choice on the other side made before the task runs is
		 * not what it asks for.
		 */
		private final String parentID = sortID;
		/** This task's own GetSort reply, so the next task can't overwrite it before onPostExecute */
		private Map city_map = null;

		/**
		 * Runs off the UI thread. GetSort replies go to this task's city_map, while the plan
		 * requests write to the activity's sing_map or old_map.
		 */
		@Override
		protected String doInBackground(String... params) {
			// All GetSort codes send the same request; only the result handling differs.
			switch (Integer.parseInt(params[0])) {
			case CITY0:
				HashMap<String, String> city_hashmap = new HashMap<String, String>();
				city_hashmap.put("module", "6");
				city_hashmap.put("SortId", parentID);
				city_map = new SendMsg().getNetworkData("GetSort",
						city_hashmap, APICode.querySerlizeType.GetSort);
				break;
			case CITY1:
				HashMap<String, String> city_hashmap1 = new HashMap<String, String>();
				city_hashmap1.put("module", "6");
				city_hashmap1.put("SortId", parentID);
				city_map = new SendMsg().getNetworkData("GetSort",
						city_hashmap1, APICode.querySerlizeType.GetSort);
				break;
			case CITY2:
				HashMap<String, String> city_hashmap2 = new HashMap<String, String>();
				city_hashmap2.put("module", "6");
				city_hashmap2.put("SortId", parentID);
				city_map = new SendMsg().getNetworkData("GetSort",
						city_hashmap2, APICode.querySerlizeType.GetSort);
				break;
			case CITY3:
				HashMap<String, String> city_hashmap3 = new HashMap<String, String>();
				city_hashmap3.put("module", "6");
				city_hashmap3.put("SortId", parentID);
				city_map = new SendMsg().getNetworkData("GetSort",
						city_hashmap3, APICode.querySerlizeType.GetSort);
				break;
			case CITY4:
				HashMap<String, String> city_hashmap4 = new HashMap<String, String>();
				city_hashmap4.put("module", "6");
				city_hashmap4.put("SortId", parentID);
				city_map = new SendMsg().getNetworkData("GetSort",
						city_hashmap4, APICode.querySerlizeType.GetSort);
				break;
			case CITY5:
				HashMap<String, String> city_hashmap5 = new HashMap<String, String>();
				city_hashmap5.put("module", "6");
				city_hashmap5.put("SortId", parentID);
				city_map = new SendMsg().getNetworkData("GetSort",
						city_hashmap5, APICode.querySerlizeType.GetSort);
				break;

			case SING:
				// 区县未选全时以全0代替
				if (citystart.length() != 9) {
					citystart = "000000000";
				}
				if (cityend.length() != 9) {
					cityend = "000000000";
				}
				// The zero padding above is written back to citystart and cityend, so both fields
				// keep it after this request.
				HashMap<String, String> send = new HashMap<String, String>();
				send.put("LoginName", username);
				send.put("PassWord", password);
				send.put("PlanID", "0");

				// Province and city ids are the first 3 and 6 characters of the 9-character
				// district id, the same lengths code 0 checks on its parent id. A padded id sends
				// "000", "000000" and nine zeros.
				send.put("StartProvince", citystart.substring(0, 3));
				send.put("StartCity", citystart.substring(0, 6));
				send.put("StartArea", citystart);
				send.put("FromPark", FromPark);
				send.put("ToPark", ToPark);
				// DatePicker months count from 0, hence the + 1. There is no zero padding, so
				// month index 2 and day 7 end in "-3-7".
				send.put("StartTime",

				datepic.getYear() + "-" + (datepic.getMonth() + 1) + "-"
						+ datepic.getDayOfMonth());
				// Position 0, 当天有效, sends "1".
				send.put("Type", sp_xianzhi.getSelectedItemPosition() + 1 + "");
				send.put("EndProvince", cityend.substring(0, 3));
				send.put("EndCity", cityend.substring(0, 6));
				send.put("EndArea", cityend);

				// onPostExecute treats a null sing_map as a network error.
				sing_map = new SendMsg().getNetworkData("SaveDriverPlan",
						send, APICode.querySerlizeType.SaveDriverPlan);
				break;
			case OLD:
				// Fetches the driver's saved plan; onPostExecute keeps it only when its ds entry
				// is a single map.
				HashMap<String, String> old_hashmap = new HashMap<String, String>();
				old_hashmap.put("LoginName", username);
				old_hashmap.put("PassWord", password);
				old_map = new SendMsg().getNetworkData("GetDriverPlan",
						old_hashmap, APICode.querySerlizeType.GetDriverPlan);
				break;
			case TOPARK:
				HashMap<String, String> topark_hashmap7 = new HashMap<String, String>();
				topark_hashmap7.put("module", "6");
				topark_hashmap7.put("SortId", parentID);
				city_map = new SendMsg().getNetworkData("GetSort",
						topark_hashmap7, APICode.querySerlizeType.GetSort);
				break;
			case FROMPARK:
				HashMap<String, String> frompark_hashmap6 = new HashMap<String, String>();
				frompark_hashmap6.put("module", "6");
				frompark_hashmap6.put("SortId", parentID);
				city_map = new SendMsg().getNetworkData("GetSort",
						frompark_hashmap6, APICode.querySerlizeType.GetSort);
				break;

			default:
				break;
			}
			// The code itself is the result, so onPostExecute knows which reply field to read and
			// which spinner to fill.
			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread. Each case reports a null reply with the wangluo toast and
			// leaves its spinner untouched.
			hideprogressdlg();
			switch (Integer.parseInt(result)) {
			case CITY0:
				// True only when sortID was empty as the task was queued, i.e. no province had been chosen.
				if ("".endsWith(parentID)) {
					if (city_map == null) {
						Toast.makeText(QianDao_Activity.this,
								R.string.wangluo, Toast.LENGTH_SHORT).show();
						break;
					} else {

						Map getMap = (Map) city_map.get("NewDataSet");
						city_list1 = (List) getMap.get("ds");

					}

					// The placeholder shifts every row by one: with 34 rows the array has 35
					// labels, and row i sits at index i + 1.
					start1 = new String[city_list1.size() + 1];
					start1[0] = "请选择";

					for (int i = 1; i < city_list1.size() + 1; i++) {
						start1[i] = ((Map) city_list1.get(i - 1)).get(
								"SortName").toString();
					}
					ArrayAdapter<String> start_arrayadapter1 = new ArrayAdapter<String>(
							QianDao_Activity.this,
							android.R.layout.simple_spinner_item, start1);
					start_arrayadapter1
							.setDropDownViewResource(android.R.layout.select_dialog_item);
					sp_sheng.setAdapter(start_arrayadapter1);
					// Called when a selection is applied, whether by the user or by setSelection
					// below. A province stores its id in sortID and queues CITY1, which copies
					// that id when created; position 0 resets sortID to "".
					sp_sheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							if (arg2 == 0) {
								sortID = "";
								str_qingshuru = "1";
							} else {
								str_qingshuru = "0";
								// 省ID号
								sortID = ((Map) city_list1.get(arg2 - 1)).get(
										"SortId").toString();
								new YunDan_Task().execute(CITY1 + "");
							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
					// Without a saved plan, every province whose name appears inside
					// gps_area_city1 is selected in turn. The loop does not stop at a match, so
					// the last match wins.
					if (old_result_map == null) {
						for (int i = 0; i < start1.length; i++) {
							if (gps_area_city1.indexOf(start1[i]) != -1) {
								sp_sheng.setSelection(i);
							}
						}
					} else {
						// With a saved plan, EndProvince is compared with each row's SortId, and
						// the match is selected at i + 1 to skip the placeholder.
						String old_sheng = old_result_map.get("EndProvince")
								.toString();
						String temp_sheng;
						for (int i = 0; i < city_list1.size(); i++) {
							temp_sheng = ((Map) city_list1.get(i))
									.get("SortId").toString();
							if (old_sheng.equals(temp_sheng)) {
								sp_sheng.setSelection(i + 1);
							}
						}
					}
				} else
				if (parentID.length()==3) {

					// Reached when code 0 was queued while sortID held a province (3) or city (6)
					// id; the same list handling as codes 1 and 2 is applied to the end spinners.
					if (city_map == null) {
						Toast.makeText(QianDao_Activity.this,
								R.string.wangluo, Toast.LENGTH_SHORT).show();
						break;
					} else {

						// ds is a List when there are several rows. A single row arrives as a Map,
						// so the cast throws and that map becomes the only entry. A missing
						// NewDataSet throws through the null getMap and leaves the list empty, so
						// only 请选择 is shown.
						Map getMap = (Map) city_map.get("NewDataSet");
						try {
							city_list2 = (List) getMap.get("ds");
						} catch (Exception e) {
							city_list2.clear();
							if (getMap != null) { // 只有一行时 ds 是一个 Map
								city_list2.add(getMap.get("ds"));
							}
						}

					}

					start2 = new String[city_list2.size() + 1];
					start2[0] = "请选择";
					for (int i = 1; i < city_list2.size() + 1; i++) {
						start2[i] = ((Map) city_list2.get(i - 1)).get(
								"SortName").toString();
					}

					ArrayAdapter<String> start_arrayadapter2 = new ArrayAdapter<String>(
							QianDao_Activity.this,
							android.R.layout.simple_spinner_item, start2);
					start_arrayadapter2
							.setDropDownViewResource(android.R.layout.select_dialog_item);
					sp_shi.setAdapter(start_arrayadapter2);

					sp_shi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							if (arg2 == 0) {
								str_qingshuru = "1";
							} else {
								str_qingshuru = "0";
								// 市ID号
								sortID = ((Map) city_list2.get(arg2 - 1)).get(
										"SortId").toString();
								new YunDan_Task().execute(CITY2 + "");
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});

					// This branch always matches against the GPS text, whether or not a saved plan
					// exists.
					for (int i = 0; i < start2.length; i++) {
						if (gps_area_city2.indexOf(start2[i]) != -1) {
							sp_shi.setSelection(i);
						}
					}
				} else if (parentID.length() == 6) {
					if (city_map == null) {
						Toast.makeText(QianDao_Activity.this,
								R.string.wangluo, Toast.LENGTH_SHORT).show();
						break;
					} else {
						Map citygetMap = (Map) city_map.get("NewDataSet");
						try {
							city_list3 = (List) citygetMap.get("ds");
						} catch (Exception e) {
							city_list3.clear();
							if (citygetMap != null) { // 只有一行时 ds 是一个 Map
								city_list3.add(citygetMap.get("ds"));
							}
						}
							
					}
					start3 = new String[city_list3.size() + 1];
					start3[0] = "请选择";
					for (int i = 1; i < city_list3.size() + 1; i++) {
						start3[i] = ((Map) city_list3.get(i - 1)).get(
								"SortName").toString();
					}

					ArrayAdapter<String> start_arrayadapter3 = new ArrayAdapter<String>(
							QianDao_Activity.this,
							android.R.layout.simple_spinner_item, start3);
					start_arrayadapter3
							.setDropDownViewResource(android.R.layout.select_dialog_item);
					sp_qu.setAdapter(start_arrayadapter3);
					sp_qu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							if (arg2 == 0) {
								str_qingshuru = "1";
							} else {
								str_qingshuru = "0";
								sortID = ((Map) city_list3.get(arg2 - 1)).get(
										"SortId").toString();
								cityend = sortID;
							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});

					for (int i = 0; i < start3.length; i++) {
						if (gps_area_city3.equals(start3[i])) {
							sp_qu.setSelection(i);
							// i - 1 maps the label index back to its row; a real district matches
							// at i ≥ 1 because index 0 holds the placeholder. Setting cityend here
							// lets the plan be submitted even if sp_qu is never touched.
							cityend = ((Map) city_list3.get(i - 1)).get(
									"SortId").toString();
						}
					}
				}

				break;
			case CITY1:
				// End-side city list for the province whose id was in sortID as the task was queued.
				if (city_map == null) {
					Toast.makeText(QianDao_Activity.this, R.string.wangluo,
							Toast.LENGTH_SHORT).show();
					break;
				} else {

					// Same single-row handling as above: a lone Map becomes the list's only entry,
					// and a missing NewDataSet leaves the list empty.
					Map getMap = (Map) city_map.get("NewDataSet");
					try {
						city_list2 = (List) getMap.get("ds");
					} catch (Exception e) {
						city_list2.clear();
						if (getMap != null) { // 只有一行时 ds 是一个 Map
							city_list2.add(getMap.get("ds"));
						}
					}
						
				}
				start2 = new String[city_list2.size() + 1];
				start2[0] = "请选择";

				for (int i = 1; i < city_list2.size() + 1; i++) {
					start2[i] = ((Map) city_list2.get(i - 1)).get("SortName")
							.toString();
				}

				ArrayAdapter<String> start_arrayadapter2 = new ArrayAdapter<String>(
						QianDao_Activity.this,
						android.R.layout.simple_spinner_item, start2);
				start_arrayadapter2
						.setDropDownViewResource(android.R.layout.select_dialog_item);
				sp_shi.setAdapter(start_arrayadapter2);

				// A city choice stores its id in sortID and queues CITY2 for that city's
				// districts.
				sp_shi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if (arg2 == 0) {
							str_qingshuru = "1";
						} else {
							str_qingshuru = "0";
							// 市ID号
							sortID = ((Map) city_list2.get(arg2 - 1)).get(
									"SortId").toString();
							new YunDan_Task().execute(CITY2 + "");
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
				if (old_result_map == null) {

					for (int i = 0; i < start2.length; i++) {
						if (gps_area_city2.indexOf(start2[i]) != -1) {
							sp_shi.setSelection(i);
						}
					}
				} else {
					// EndCity restores the saved city in the same way, with i + 1 skipping the
					// placeholder.
					String old_shi = old_result_map.get("EndCity").toString();
					String temp_shi;
					for (int i = 0; i < city_list2.size(); i++) {
						temp_shi = ((Map) city_list2.get(i)).get("SortId")
								.toString();
						if (old_shi.equals(temp_shi)) {
							sp_shi.setSelection(i + 1);
						}
					}
				}
				break;
			// End districts. A choice sets cityend to the district id and queues TOPARK with that
			// id as the parent.
			case CITY2:
				if (city_map == null) {
					Toast.makeText(QianDao_Activity.this, R.string.wangluo,
							Toast.LENGTH_SHORT).show();
					break;
				} else {
					Map citygetMap = (Map) city_map.get("NewDataSet");
					try {
						city_list3 = (List) citygetMap.get("ds");
					} catch (Exception e) {
						city_list3.clear();
						if (citygetMap != null) { // 只有一行时 ds 是一个 Map
							city_list3.add(citygetMap.get("ds"));
						}
					}
					
				}
				start3 = new String[city_list3.size() + 1];
				start3[0] = "请选择";
				for (int i = 1; i < city_list3.size() + 1; i++) {
					start3[i] = ((Map) city_list3.get(i - 1)).get("SortName")
							.toString();
				}

				ArrayAdapter<String> start_arrayadapter3 = new ArrayAdapter<String>(
						QianDao_Activity.this,
						android.R.layout.simple_spinner_item, start3);
				start_arrayadapter3
						.setDropDownViewResource(android.R.layout.select_dialog_item);
				sp_qu.setAdapter(start_arrayadapter3);
				sp_qu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if (arg2 == 0) {
							str_qingshuru = "1";
						} else {
							str_qingshuru = "0";
							sortID = ((Map) city_list3.get(arg2 - 1)).get(
									"SortId").toString();
							cityend = sortID;
							new YunDan_Task().execute(TOPARK + "");// 获取停车场数据
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
				// Districts match only on exact equality, unlike the containment test used for
				// provinces and cities. A match also writes cityend directly.
				if (old_result_map == null) {
					for (int i = 0; i < start3.length; i++) {
						if (gps_area_city3.equals(start3[i])) {
							sp_qu.setSelection(i);
							cityend = ((Map) city_list3.get(i - 1)).get(
									"SortId").toString();
						}
					}
				} else {
					// Restoring EndArea only moves the spinner; cityend then comes from the
					// listener, which also queues the park list.
					String old_qu = old_result_map.get("EndArea").toString();
					String temp_qu;
					for (int i = 0; i < city_list3.size(); i++) {
						temp_qu = ((Map) city_list3.get(i)).get("SortId")
								.toString();
						if (old_qu.equals(temp_qu)) {
							sp_qu.setSelection(i + 1);
						}
					}
				}
				break;
			// Start provinces. This side never consults old_result_map, so a saved plan restores
			// only the end side.
			case CITY3:
				if (city_map == null) {
					Toast.makeText(QianDao_Activity.this, R.string.wangluo,
							Toast.LENGTH_SHORT).show();
					break;
				} else {

					Map getMap = (Map) city_map.get("NewDataSet");
					city_list4 = (List) getMap.get("ds");
				}
				start4 = new String[city_list4.size() + 1];
				start4[0] = "请选择";

				for (int i = 1; i < city_list4.size() + 1; i++) {
					start4[i] = ((Map) city_list4.get(i - 1)).get("SortName")
							.toString();
				}
				ArrayAdapter<String> start_arrayadapter4 = new ArrayAdapter<String>(
						QianDao_Activity.this,
						android.R.layout.simple_spinner_item, start4);
				start_arrayadapter4
						.setDropDownViewResource(android.R.layout.select_dialog_item);
				fromsp_sheng.setAdapter(start_arrayadapter4);
				// Choosing a start province stores its id in sortID and queues CITY4; position 0
				// resets sortID to "".
				fromsp_sheng
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								if (arg2 == 0) {
									sortID = "";
									str_qingshuru = "1";
								} else {
									str_qingshuru = "0";
									// 省ID号
									sortID = ((Map) city_list4.get(arg2 - 1))
											.get("SortId").toString();
									new YunDan_Task().execute(CITY4 + "");
								}

							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}
						});
				// Containment test against gps_area_city1; the last province that matches wins.
				for (int i = 0; i < start4.length; i++) {
					if (gps_area_city1.indexOf(start4[i]) != -1) {
						fromsp_sheng.setSelection(i);
					}
				}
				break;
			// Start cities for the province id copied into this task when it was queued.
			case CITY4:
				if (city_map == null) {
					Toast.makeText(QianDao_Activity.this, R.string.wangluo,
							Toast.LENGTH_SHORT).show();
					break;
				} else {
					Map getMap = (Map) city_map.get("NewDataSet");
					try {
						city_list5 = (List) getMap.get("ds");
					} catch (Exception e) {
						city_list5.clear();
						if (getMap != null) { // 只有一行时 ds 是一个 Map
							city_list5.add(getMap.get("ds"));
						}
					}
					
				}
				start5 = new String[city_list5.size() + 1];
				start5[0] = "请选择";
				for (int i = 1; i < city_list5.size() + 1; i++) {
					start5[i] = ((Map) city_list5.get(i - 1)).get("SortName")
							.toString();
				}

				ArrayAdapter<String> start_arrayadapter5 = new ArrayAdapter<String>(
						QianDao_Activity.this,
						android.R.layout.simple_spinner_item, start5);
				start_arrayadapter5
						.setDropDownViewResource(android.R.layout.select_dialog_item);
				fromsp_shi.setAdapter(start_arrayadapter5);
				// A city choice stores its id in sortID and queues CITY5 for that city's
				// districts.
				fromsp_shi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if (arg2 == 0) {
							str_qingshuru = "1";
						} else {
							str_qingshuru = "0";
							// 市ID号
							sortID = ((Map) city_list5.get(arg2 - 1)).get(
									"SortId").toString();
							new YunDan_Task().execute(CITY5 + "");
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

				// Same containment test against gps_area_city2 as on the end side.
				for (int i = 0; i < start5.length; i++) {
					if (gps_area_city2.indexOf(start5[i]) != -1) {
						fromsp_shi.setSelection(i);
					}
				}
				break;
			// Start districts. A choice sets citystart and queues FROMPARK for that district's
			// parks.
			case CITY5:
				if (city_map == null) {
					Toast.makeText(QianDao_Activity.this, R.string.wangluo,
							Toast.LENGTH_SHORT).show();
					break;
				} else {
					Map citygetMap = (Map) city_map.get("NewDataSet");

					try {
						city_list6 = (List) citygetMap.get("ds");
					} catch (Exception e) {
						city_list6.clear();
						if (citygetMap != null) { // 只有一行时 ds 是一个 Map
							city_list6.add(citygetMap.get("ds"));
						}
					}
					
				}
				start6 = new String[city_list6.size() + 1];
				start6[0] = "请选择";
				for (int i = 1; i < city_list6.size() + 1; i++) {
					start6[i] = ((Map) city_list6.get(i - 1)).get("SortName")
							.toString();
				}

				ArrayAdapter<String> start_arrayadapter6 = new ArrayAdapter<String>(
						QianDao_Activity.this,
						android.R.layout.simple_spinner_item, start6);
				start_arrayadapter6
						.setDropDownViewResource(android.R.layout.select_dialog_item);
				fromsp_qu.setAdapter(start_arrayadapter6);
				// citystart takes the district's full 9-character id, which SING later splits into
				// province, city and area.
				fromsp_qu
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								if (arg2 == 0) {
									str_qingshuru = "1";
								} else {
									str_qingshuru = "0";
									sortID = ((Map) city_list6.get(arg2 - 1))
											.get("SortId").toString();
									citystart = sortID;
									new YunDan_Task().execute(FROMPARK + "");// 获取停车场数据
								}

							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}
						});
				// An exact name match selects the district and sets citystart without waiting for
				// the listener.
				for (int i = 0; i < start6.length; i++) {
					if (gps_area_city3.equals(start6[i])) {
						fromsp_qu.setSelection(i);
						citystart = ((Map) city_list6.get(i - 1)).get("SortId")
								.toString();
					}
				}
				break;

			// A non-null reply shows the Msg found under getreturn, then returnmsg, and closes the
			// activity.
			case SING:

				if (sing_map == null) {
					Toast.makeText(QianDao_Activity.this, R.string.wangluo,
							Toast.LENGTH_SHORT).show();
					break;
				} else {
					Toast.makeText(
							QianDao_Activity.this,
							((Map) ((Map) sing_map.get("getreturn"))
									.get("returnmsg")).get("Msg").toString(),
							Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			// Runs first in the queue, so its result is in place before the CITY0 and CITY3 lists
			// are handled.
			case OLD:

				if (old_map == null) {
					Toast.makeText(QianDao_Activity.this, R.string.wangluo,
							Toast.LENGTH_SHORT).show();
					break;
				} else {
					// Only a single HashMap under ds counts as a saved plan. A List, a null ds or
					// a missing NewDataSet all leave old_result_map null, and the end side then
					// falls back to GPS matching.
					Map getMap = (Map) old_map.get("NewDataSet");
					try {
						old_result_map = (HashMap) getMap.get("ds");
					} catch (Exception e) {
						old_result_map = null;
					}
				}
				break;
			
				// Start parks for the district id in sortID. No saved park is restored on this
				// side.
				case FROMPARK:
					if (city_map == null) {
						Toast.makeText(QianDao_Activity.this, R.string.wangluo,
								Toast.LENGTH_SHORT).show();
						break;
					} else {
						Map getMap = (Map) city_map.get("NewDataSet");
						try {
							city_list7 = (List) getMap.get("ds");
						} catch (Exception e) {
							city_list7.clear();
							if (getMap != null) { // 只有一行时 ds 是一个 Map
								city_list7.add(getMap.get("ds"));
							}
						}
						
					}
					start7 = new String[city_list7.size() + 1];
					start7[0] = "请选择";
					for (int i = 1; i < city_list7.size() + 1; i++) {
						start7[i] = ((Map) city_list7.get(i - 1)).get("SortName")
								.toString();
					}
					
					ArrayAdapter<String> start_arrayadapter7 = new ArrayAdapter<String>(
							QianDao_Activity.this,
							android.R.layout.simple_spinner_item, start7);
					start_arrayadapter7
							.setDropDownViewResource(android.R.layout.select_dialog_item);
					mSpinner_frompark.setAdapter(start_arrayadapter7);
					// A park choice stores its id only in FromPark; it leaves sortID unchanged and
					// queues nothing further.
					mSpinner_frompark.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							
							if (arg2 == 0) {
								str_qingshuru = "1";
								// Picking the placeholder, or a new park list, leaves no park.
								FromPark = "";
							} else {
								str_qingshuru = "0";
								FromPark = ((Map) city_list7.get(arg2 - 1))
										.get("SortId").toString();
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
					break;
				// End parks for the district chosen in sp_qu, or for the last id put in sortID
				// before this task was queued.
				case TOPARK:
					if (city_map == null) {
						Toast.makeText(QianDao_Activity.this, R.string.wangluo,
								Toast.LENGTH_SHORT).show();
						break;
					} else {
						Map getMap = (Map) city_map.get("NewDataSet");
						try {
							city_list8 = (List) getMap.get("ds");
						} catch (Exception e) {
							city_list8.clear();
							if (getMap != null) { // 只有一行时 ds 是一个 Map
								city_list8.add(getMap.get("ds"));
							}
						}
						
					}
					start8 = new String[city_list8.size() + 1];
					start8[0] = "请选择";
					for (int i = 1; i < city_list8.size() + 1; i++) {
						start8[i] = ((Map) city_list8.get(i - 1)).get("SortName")
								.toString();
					}
					
					ArrayAdapter<String> start_arrayadapter8 = new ArrayAdapter<String>(
							QianDao_Activity.this,
							android.R.layout.simple_spinner_item, start8);
					start_arrayadapter8
							.setDropDownViewResource(android.R.layout.select_dialog_item);
					mSpinner_topark.setAdapter(start_arrayadapter8);
					// ToPark is reset to "" whenever the placeholder is selected, including when a
					// new list resets the spinner.
					mSpinner_topark.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							
							if (arg2 == 0) {
								str_qingshuru = "1";
								ToPark = "";
							} else {
								str_qingshuru = "0";
								ToPark = ((Map) city_list8.get(arg2 - 1))
										.get("SortId").toString();
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
					// With a saved plan, EndPark selects the matching park, again at i + 1 to skip
					// the placeholder.
					if (old_result_map!=null) {
						String old_park = old_result_map.get("EndPark").toString();
						String temp_park;
						for (int i = 0; i < city_list8.size(); i++) {
							temp_park = ((Map) city_list8.get(i)).get("SortId")
									.toString();
							if (old_park.equals(temp_park)) {
								mSpinner_topark.setSelection(i + 1);
							}
						}
					}
					break;
			default:
				break;
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Back closes without saving; submit queues SaveDriverPlan behind any tasks still pending.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_tijiao:

			// citystart starts as "" and only ever receives non-null values, so this check waits
			// only for cityend, which stays null until an end district is chosen or matched.
			if (citystart!=null&&cityend != null) {
				// SING reads the DatePicker, sp_xianzhi and the park ids at send time, so their
				// current values are what gets saved.
				new YunDan_Task().execute(SING + "");
			} else {
				Toast.makeText(getApplicationContext(), "数据同步中请稍候",
						Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}
}

/*
 * Runs the main screen a logged-in driver sees after sign-in, with four tabs of cargo orders and
 * settings. Tab switches, onResume and button clicks start a YunDan_Task with a request code. Its
 * doInBackground fills that code's parameter map, calls SendMsg.getNetworkData and stores the
 * reply in that code's response field. Its onPostExecute then reads the same field on the UI
 * thread, unwraps "NewDataSet"/"ds" into a list field and rebuilds the matching ListView through
 * one of the *_ListView methods. Paging raises a page counter and appends each "more" page to the
 * base list. onCreate also derives the start area from the current address, starts location and
 * schedules a repeating location alarm, which the sign-out dialog cancels.
 */
package com.brideza.yihutong.yihutong;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.locTest.Alarmreceiver;
import com.baidu.locTest.MainService;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.umeng.analytics.MobclickAgent;
import com.brideza.yihutong.F;
import com.brideza.yihutong.adapter.QiangDan_Adapter;
import com.brideza.yihutong.adapter.TabMyorder_Adapter;
import com.brideza.yihutong.model.ModelAddress;
import com.brideza.yihutong.net.APICode.querySerlizeType;
import com.brideza.yihutong.net.ConnectionDetector;
import com.brideza.yihutong.net.SendMsg;
import com.brideza.yihutong.util.ApplicationExitUtil;
import com.brideza.yihutong.util.MyHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Hosts the four tabs and acts as the click listener for every view that initView registers;
 * onClick picks the action by view ID.
 */
public class IndexActivity extends TabActivity implements View.OnClickListener {
	/**
	 * Request codes shared by YunDan_Task's two switches: execute passes a code as a string,
	 * doInBackground returns it unchanged, and onPostExecute parses it back, so one code picks
	 * matching branches on both threads. The seventeen values 0 to 16 are all distinct, which they
	 * must be because both switches use them as case labels.
	 */
	private static final int YunDan = 2, BanBen = 3, GONGGAO = 1, Lng_Lat = 4,
			TuiSong = 7, JieDai = 9, AREA = 0, QueRen = 14, YunDan_MORE = 10,
			TuiSong_MORE = 11, JieDai_MORE = 12, AREA_MORE = 13, ShanChu = 8,
			More_QueRen = 15, CITY = 5, CITY_END = 6, GongGao_TuiSong = 16; // 线程标记请求
	/**
	 * Mutable screen state. str_area, str_jiedai and str_tuijian are "0"/"1" flags that decide
	 * whether a load-more footer gets a click listener. YundanORJinxing records which list the
	 * shared tabmyorder_adapter is showing. citystart and Distance are sent as request parameters.
	 */
	private String CurrVersion, citystart, shanchu_ID, Distance = "",
			str_lng, str_lat, str_jiedai, gonggao_content, gonggao_time,
			YundanORJinxing = "yundan", str_area_start = "0", gonggao_title,
			str_qingshuru = "0", new_lng2 = "0", new_lat2 = "0",
			BaojiaORzhongbiao, str_tuijian = "0", content, gps_area,
			str_area = "0", tuisong_xiaoxi;
	/**
	 * Loaded from the "userInfo" preferences in onCreate and sent as LoginName/PassWord on most
	 * requests; both stay empty when no value was saved.
	 */
	private String username = "", password = "";
	private String[] start1, start2, start3, end1, end2, end3, julis;
	private ListView tabMyorder_listView, tabPushorder_listview,
			tabOtherorder_listview;
	private Button btn_tiaojian, btn_juli, btn_more, btn_state, btn_SingOut,
			btn_quxiao, btn_sousuo, btn_shuaxin_tabOtherorder,
			btn_shuaxin_tabPushorder, btn_juli_quxiao, btn_shuaxin_tabMyOrder,
			btn_tuijian, suoyou_btn_qiandao, baojia_btn_qiandao,
			zhongbiao_btn_qiandao, gengduo_btn_qiandao, btn_sousuo_juli;
	/**
	 * Static so that a new IndexActivity can stop the location client of the instance before it
	 * (see onCreate) before starting its own.
	 */
	public static BaiduLocation baidulocation = null;
	/** 每分钟上报位置的闹钟, 退出登录时取消 */
	private PendingIntent sender;
	private QiangDan_Adapter qiangdan_adapter;
	/**
	 * The load-more footer that was inflated last. Each *_ListView method replaces it with a new
	 * view, and every removeFooterView call passes this one reference, so only the footer inflated
	 * most recently can be removed.
	 */
	private View view;
	private RelativeLayout banben_rela, rela_time, juli_rela, phone_rela,
			set_rela, about_rela, fangqi_rela, wancheng_rela, xiugai_rela,
			geren_rela;
	private LinearLayout tiaojian_rela;
	private TextView tabMyorder_text;
	private SharedPreferences sp;
	private AlertDialog builder;
	private ImageView tabMyorder_imageview, tabPushorder_imageview,
			tabOtherorder_imageview, tabMore_imageview;
	private ProgressDialog pdialog;
	private int num;
	/**
	 * Base lists that the adapters show, and "more_" lists that each hold one fetched page before
	 * it is appended to its base list. Elements are the row maps parsed from the "ds" node.
	 */
	private List TabMyorder_list = new Vector(0), queren_list = new Vector(0),
			more_TabMyorder = new Vector(), more_Area = new Vector(),
			TabPushorder_list = new Vector(),
			TabOther_tuijian_list = new Vector(),
			more_TabPushorder = new Vector(),
			TabOtherorder_list = new Vector(),
			more_JinXing_TabMyorder = new Vector(),
			more_JieDai = new Vector(), gonggao_list = new Vector(0);
	/**
	 * Parameter maps are kept and reused across requests; each put overwrites the key from the
	 * previous call, so stale values are replaced, not added.
	 */
	private HashMap<String, String> gonggao_hashmap = new HashMap<String, String>();
	/**
	 * Reply maps, one per request code, written by doInBackground and read by onPostExecute. A
	 * null field is treated as "no data" by every branch that checks it.
	 */
	private Map gonggao_map = null, yundan_map, banben_map, gps_map, city_map,
			tuisong_map, shanchu_map, jiedai_map, area_map, more_yundan_map,
			more_tuisong_map, more_jiedai_map, more_area_map, queren_map,
			more_queren_map, gonggao_tuisong_map;
	/**
	 * cityend starts as a preset area ID, not null, so area searches send that ID as EndArea until
	 * MMHandler stores an end area the user picked. The code_ fields start as the "please choose"
	 * prompt text.
	 */
	private String gonggao = "易呼通移动平台正式上线", AnnouncementID, sortID = "",
			sortID_end = "", cityend = "008004", code_a = "请选择",
			code_b = "请选择", code_c = "请选择", code_d = "请选择",
			code_e = "请选择", code_f = "请选择", gps_area_city1,
			gps_area_city2, gps_area_city3;
	private List city_list1 = new Vector(0), city_list2 = new Vector(0),
			city_list3 = new Vector(0), city_list1_end = new Vector(0),
			city_list2_end = new Vector(0), city_list3_end = new Vector(0);
	/**
	 * Shows a toast for message codes 0 and 1 and ignores any other code, then passes the message
	 * on to the base Handler.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(IndexActivity.this, "数据一样", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(IndexActivity.this, "数据已上传", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Set only by the version entry click, which also opens pdialog; the BanBen result branch
	 * cancels pdialog only when this is true.
	 */
	private boolean banben = false;
	/**
	 * One parameter map per request code, filled in doInBackground just before the matching
	 * network call.
	 */
	private HashMap<String, String> yundan_hashmap = new HashMap<String, String>(),
			banben_hashmap = new HashMap<String, String>(),
			gps_hashmap = new HashMap<String, String>(),
			city_hashmap = new HashMap<String, String>(),
			tuisong_hashmap = new HashMap<String, String>(),
			shanchu_hashmap = new HashMap<String, String>(),
			jiedai_hashmap = new HashMap<String, String>(),
			area_hashmap = new HashMap<String, String>(),
			more_yundan_hashmap = new HashMap<String, String>(),
			more_tuisong_hashmap = new HashMap<String, String>(),
			more_jiedai_hashmap = new HashMap<String, String>(),
			more_area_hashmap = new HashMap<String, String>(),
			queren_hashmap = new HashMap<String, String>(),
			more_queren_hashmap = new HashMap<String, String>(),
			gonggao_tuisong_hashmap = new HashMap<String, String>();
	/**
	 * state_builder is the tab 2 status picker; banben_builder is the version dialog;
	 * tabPushorder_builder is cancelled after a ShanChu delete.
	 */
	private AlertDialog state_builder, banben_builder, tabPushorder_builder;
	private LocationManager locationManager;
	private LinearLayout mLinearLayout_start;
	private LinearLayout mLinearLayout_end;
	private TextView mTextView_from_sheng, mTextView_from_shi,
			mTextView_from_qu, mTextView_to_sheng, mTextView_to_shi,
			mTextView_to_qu;
	/**
	 * Start and end addresses picked through ActAddress, stored by MMHandler when its message
	 * arrives.
	 */
	private ModelAddress mModelAddress_start, mModelAddress_end;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * One-based page counters. A fresh load resets a counter to 1, and a footer click raises it
	 * before the "MORE" request that sends it as CurrentPage. The *_ListView methods also scroll
	 * to page * 9 - 10.
	 */
	private int yundan_page = 1, tuisong_page = 1, area_page = 1,
			jiedai_page = 1, jinxing_page = 1;
	private Spinner juli_spinner;
	private AlertDialog gps_dialog;
	/**
	 * Driver ID taken from the launching intent, or from preferences in the onCreate fallback;
	 * sent as MemberDriverID on some requests and passed to the detail screens.
	 */
	public static String uid;
	private TabHost tabHost;
	/**
	 * Handed to ApplicationExitUtil each time an address picker opens, so the picker can report
	 * the chosen address back to this screen.
	 */
	private MMHandler mMMHandler = new MMHandler();
	private TabMyorder_Adapter tabmyorder_adapter;

	/**
	 * Each instance runs one request: doInBackground does the blocking network call off the UI
	 * thread, and onPostExecute updates lists and dialogs. Request state lives in shared fields,
	 * so two tasks with the same code write to the same reply field.
	 */
	class YunDan_Task extends AsyncTask<String, String, String> {

		@Override
		protected void onPostExecute(String result) {
			Map yundanmap = new HashMap();
			Map getMap;
			// result is the code string that doInBackground returned, so parsing it gives back the
			// code passed to execute.
			switch (Integer.parseInt(result)) {
			case AREA:
				pdialog.cancel();
				// AREA: result of a search by start/end area. A null reply hides the list;
				// str_area = "1" lets TabOtherorder_ListView attach the area footer listener and
				// the adapter.
				if (area_map == null) {
					Toast.makeText(IndexActivity.this, "暂无该地区订单", Toast.LENGTH_SHORT).show();
					tabOtherorder_listview.setVisibility(View.GONE);
				} else {
					tabOtherorder_listview.setVisibility(View.VISIBLE);
					str_area = "1";
					getMap = (Map) area_map.get("NewDataSet");

					// No "NewDataSet" means no rows: the adapter gets the empty list and str_area
					// returns to "0" so no load-more listener is attached.
					if (getMap == null) {
						TabOtherorder_list.clear();
						if (qiangdan_adapter != null) {
							qiangdan_adapter.setData(TabOtherorder_list);
							qiangdan_adapter.notifyDataSetChanged();
						}
						str_area = "0";
						Toast.makeText(IndexActivity.this, "暂无更多加载", Toast.LENGTH_SHORT).show();
						return;
					}

					// "ds" is a List when the reply has several rows and a single Map when it has
					// one. The List cast then throws ClassCastException, and the catch wraps the
					// lone row into a one-element list.
					try {
						TabOtherorder_list = (List) getMap.get("ds");
					} catch (Exception e) {
						TabOtherorder_list.clear();
						TabOtherorder_list.add((HashMap<String, String>) getMap
								.get("ds"));
					}
					TabOtherorder_ListView();

					if (pdialog != null && pdialog.isShowing()) {
						pdialog.dismiss();
					}

				}

				break;

			// GONGGAO: announcement list for the banner text. A null reply leaves the banner text
			// as it was.
			case GONGGAO:

				if (gonggao_map == null) {
					Toast.makeText(IndexActivity.this, "暂无公告", Toast.LENGTH_SHORT).show();
					break;
				} else {
					getMap = (Map) gonggao_map.get("NewDataSet");

					if (getMap == null) {
						gonggao_list.clear();
					} else {
						try {
							gonggao_list = (List) getMap.get("ds");
						} catch (Exception e) {
							// Unlike other branches, this adds without clearing first, so the lone
							// row is appended to whatever gonggao_list held.
							gonggao_list
									.add((HashMap<String, String>) getMap
											.get("ds"));
						}
					}
				}
				// The loop keeps overwriting the three fields, so the banner and detail screen
				// show the last row. With 3 rows, the values come from index 2; with 0 rows, the
				// title stays at the default text set on this line.
				gonggao_title = "暂无公告";
				for (int i = 0; i < gonggao_list.size(); i++) {
					Map map = (Map) gonggao_list.get(i);
					gonggao_title = (String) map.get("AnnouncementTitle");
					gonggao_content = (String) map.get("AnnouncementContent");
					gonggao_time = (String) map.get("CreateTime");
				}

				tabMyorder_text.setText(gonggao_title);
				break;
			case YunDan:

				// The progress dialog is dismissed before the null checks, so it closes even when
				// there are no orders.
				if (pdialog != null && pdialog.isShowing()) {
					pdialog.dismiss();
				}
				if (yundan_map == null) {
					Toast.makeText(IndexActivity.this, "暂无运单", Toast.LENGTH_SHORT).show();
					break;
				} else {
					getMap = (Map) yundan_map.get("NewDataSet");
					// Cleared before parsing so that the single-row fallback below leaves a
					// one-element list, not an append to old data.
					TabMyorder_list.clear();
					if (getMap == null) {
						Toast.makeText(IndexActivity.this, "暂无运单", Toast.LENGTH_SHORT).show();
						if (tabmyorder_adapter != null) {
							tabmyorder_adapter.setData(TabMyorder_list);
							tabmyorder_adapter.notifyDataSetChanged();
						}
						return;
					}

					try {
						TabMyorder_list = (List) getMap.get("ds");
					} catch (Exception e) {
						TabMyorder_list.add((HashMap<String, String>) getMap
								.get("ds"));
					}
					TabMyorder_ListView();

				}

				break;
			// QueRen: first page of orders waiting for confirmation, shown on tab "two" through
			// tabmyorder_adapter.
			case QueRen:

				pdialog.cancel();
				if (queren_map == null) {
					Toast.makeText(IndexActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
					break;
				}
				getMap = (Map) queren_map.get("NewDataSet");
				if (getMap == null) {
					queren_list.clear();
					Toast.makeText(IndexActivity.this, "暂无确认运单", Toast.LENGTH_SHORT).show();
					// Drops the old footer before the empty list is shown, so no load-more button
					// stays under an empty list.
					tabPushorder_listview.removeFooterView(view);
					if (tabmyorder_adapter != null) {
						tabmyorder_adapter.setData(queren_list);
						tabmyorder_adapter.notifyDataSetChanged();
					}
					return;
				}
				try {
					queren_list = (List) getMap.get("ds");
				} catch (Exception e) {
					queren_list.clear();
					tabPushorder_listview.removeFooterView(view);
					queren_list.add((HashMap<String, String>) getMap.get("ds"));
				}
				QueRen_ListView();

				break;
			// More_QueRen: one more page of confirming orders. Its rows are appended to
			// queren_list and the list view is rebuilt with a fresh footer.
			case More_QueRen:

				pdialog.cancel();
				if (more_queren_map == null) {
					Toast.makeText(IndexActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
					break;
				}
				str_area = "1";
				getMap = (Map) more_queren_map.get("NewDataSet");
				// An empty page ends paging: the toast says there is nothing more, and queren_list
				// keeps the rows it already has.
				if (getMap == null) {
					str_area = "0";
					Toast.makeText(IndexActivity.this, "暂无确认运单", Toast.LENGTH_SHORT).show();
					more_JinXing_TabMyorder.clear();
					return;
				}
				try {
					more_JinXing_TabMyorder = (List) getMap.get("ds");
				} catch (Exception e) {
					more_JinXing_TabMyorder.clear();
					more_JinXing_TabMyorder
							.add((HashMap<String, String>) getMap.get("ds"));
				}

				// Each row of the fetched page is appended in order, so page 2's rows follow page
				// 1's at indexes 10 onward.
				Iterator iterator = null;
				if (more_JinXing_TabMyorder != null) {
					iterator = more_JinXing_TabMyorder.iterator();
				}
				while (iterator.hasNext()) {
					Map map = (Map) iterator.next();
					queren_list.add(map);
				}
				tabPushorder_listview.removeFooterView(view);
				QueRen_ListView();
				break;
			// TuiSong: first page of recommended cargo for tab "one". str_tuijian = "1" makes
			// TabOther_tuijian_ListView give the footer a load-more listener.
			case TuiSong:
				pdialog.cancel();
				TabOther_tuijian_list.clear();
				if (tuisong_map == null) {
					str_tuijian = "0";
					Toast.makeText(IndexActivity.this, "暂无推荐货源", Toast.LENGTH_SHORT).show();
					tabOtherorder_listview.setVisibility(View.GONE);
				} else {
					str_tuijian = "1";
					tabOtherorder_listview.setVisibility(View.VISIBLE);
					getMap = (Map) tuisong_map.get("NewDataSet");

					// A reply without rows empties the adapter and returns early, before the list
					// view is rebuilt.
					if (getMap == null) {
						str_tuijian = "0";
						TabOther_tuijian_list.clear();
						if (qiangdan_adapter != null) {
							qiangdan_adapter.setData(TabOther_tuijian_list);
							qiangdan_adapter.notifyDataSetChanged();
						}
						return;
					}
					try {
						TabOther_tuijian_list = (List) getMap.get("ds");
					} catch (Exception e) {
						TabOther_tuijian_list.clear();
						tabOtherorder_listview.removeFooterView(view);
						TabOther_tuijian_list
								.add((HashMap<String, String>) getMap.get("ds"));
					}

				}
				// Also reached when tuisong_map is null; the list has just been cleared, so the
				// view is rebuilt empty with str_tuijian "0".
				TabOther_tuijian_ListView();

				break;
			// ShanChu: the server's reply text sits under getreturn/returnmsg/Msg. Only an exact
			// match with the expected success text counts as a delete; either way the recommended
			// list is reloaded and its dialog is closed.
			case ShanChu:
				String shanchu = ((Map) ((Map) shanchu_map.get("getreturn"))
						.get("returnmsg")).get("Msg").toString();
				if ("推荐的货源已经删除".equals(shanchu)) {
					Toast.makeText(IndexActivity.this, shanchu, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(IndexActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				}
				new YunDan_Task().execute(TuiSong + "");
				tabPushorder_builder.cancel();
				break;
			// JieDai: first page of a distance search. A reply that carries "getreturn" instead of
			// rows is handled like a null reply: the list is hidden and emptied.
			case JieDai:
				pdialog.cancel();

				if (jiedai_map == null || jiedai_map.get("getreturn") != null) {
					str_jiedai = "0";
					Toast.makeText(IndexActivity.this, "暂无货源", Toast.LENGTH_SHORT).show();
					tabOtherorder_listview.setVisibility(View.GONE);
					TabOtherorder_list.clear();
					if (qiangdan_adapter != null) {
						qiangdan_adapter.setData(TabOtherorder_list);
						qiangdan_adapter.notifyDataSetChanged();
					}
					break;
				}

				tabOtherorder_listview.setVisibility(View.VISIBLE);
				getMap = (Map) jiedai_map.get("NewDataSet");
				try {
					TabOtherorder_list = (List) getMap.get("ds");
				} catch (Exception e) {
					TabOtherorder_list.clear();
					TabOtherorder_list.add((Map) getMap.get("ds"));
				}
				// Setting str_jiedai to "1" and str_area to "0" makes TabOtherorder_ListView wire
				// the footer to JieDai_MORE instead of AREA_MORE.
				str_area = "0";
				str_jiedai = "1";
				// Removes the current footer from all three lists, since the same view reference
				// may be attached to any of them.
				tabPushorder_listview.removeFooterView(view);
				tabMyorder_listView.removeFooterView(view);
				tabOtherorder_listview.removeFooterView(view);
				TabOtherorder_ListView();
				break;

			// YunDan_MORE: next page of ongoing orders. An empty reply keeps the rows already
			// shown and only reports that there is nothing more.
			case YunDan_MORE:
				pdialog.cancel();

					if (more_yundan_map == null) {
						Toast.makeText(IndexActivity.this, "暂无更多加载", Toast.LENGTH_SHORT).show();
						break;
					}
					getMap = (Map) more_yundan_map.get("NewDataSet");
					if (getMap == null) {
						Toast.makeText(IndexActivity.this, "暂无更多加载", Toast.LENGTH_SHORT).show();
						more_TabMyorder.clear();
						return;
					}
					
					try {
						more_TabMyorder = (List) getMap.get("ds");

					}
					
					catch (Exception e) {
						more_TabMyorder.clear();
						more_TabMyorder.add((HashMap<String, String>) getMap
								.get("ds"));
					}
					Iterator iterator0 = null;
					if (more_TabMyorder != null) {
						iterator0 = more_TabMyorder.iterator();

					}
					// Appends the new page to TabMyorder_list before the view and its footer are
					// rebuilt.
					while (iterator0.hasNext()) {
						Map map = (Map) iterator0.next();
						TabMyorder_list.add(map);

					}
					tabMyorder_listView.removeFooterView(view);
					TabMyorder_ListView();
					
					
				break;
			// TuiSong_MORE: next page of recommended cargo; a "getreturn" key marks a reply with
			// no rows.
			case TuiSong_MORE:
				pdialog.cancel();

				if (more_tuisong_map == null || more_tuisong_map.get("getreturn") != null) {
					Toast.makeText(IndexActivity.this, "暂无更多加载", Toast.LENGTH_SHORT).show();
					break;
				}
				getMap = (Map) more_tuisong_map.get("NewDataSet");
				try {
					more_TabPushorder = (List) getMap.get("ds");
				} catch (Exception e) {
					more_TabPushorder.clear();
					more_TabPushorder.add((Map) getMap.get("ds"));
				}

				Iterator iterator1 = null;

				if (more_TabPushorder != null) {
					iterator1 = more_TabPushorder.iterator();
				}
				// Appends the new rows to TabOther_tuijian_list, which the rebuilt adapter shows.
				while (iterator1.hasNext()) {
					Map map = (Map) iterator1.next();
					TabOther_tuijian_list.add(map);
				}
				tabOtherorder_listview.removeFooterView(view);
				TabOther_tuijian_ListView();
				break;
			// JieDai_MORE: next page of the distance search. It appends to TabOtherorder_list and
			// sets str_jiedai back to "1", which the footer click had reset to "0".
			case JieDai_MORE:
				if (more_jiedai_map != null && more_jiedai_map.get("getreturn") == null) {
					more_JieDai.clear();
					str_jiedai = "1";
					getMap = (Map) more_jiedai_map.get("NewDataSet");

					try {
						more_JieDai = (List) getMap.get("ds");
					} catch (Exception e) {
						more_JieDai.clear();
						more_JieDai.add((Map) getMap.get("ds"));
					}
					Iterator iterator3 = null;

					if (more_JieDai != null) {
						iterator3 = more_JieDai.iterator();
					}
					while (iterator3.hasNext()) {
						Map map = (Map) iterator3.next();
						TabOtherorder_list.add(map);
					}
					tabOtherorder_listview.removeFooterView(view);
					TabOtherorder_ListView();
				} else {

					Toast.makeText(IndexActivity.this, "暂无所有运单", Toast.LENGTH_SHORT).show();
				}

				// Runs after both branches, so the progress dialog closes whether or not rows came
				// back.
				pdialog.cancel();
				break;
			// AREA_MORE: next page of the area search. It appends to TabOtherorder_list and sets
			// str_area back to "1" so the new footer pages by area again.
			case AREA_MORE:
				if (more_area_map != null && more_area_map.get("getreturn") == null) {
					tabOtherorder_listview.setVisibility(View.VISIBLE);
					str_area = "1";
					getMap = (Map) more_area_map.get("NewDataSet");

					try {
						more_Area = (List) getMap.get("ds");
					} catch (Exception e) {
						more_Area.clear();
						more_Area.add((Map) getMap.get("ds"));
					}
					Iterator iterator4 = null;

					if (more_Area != null) {
						iterator4 = more_Area.iterator();
					}
					while (iterator4.hasNext()) {
						Map map = (Map) iterator4.next();
						TabOtherorder_list.add(map);
					}
					tabOtherorder_listview.removeFooterView(view);
					TabOtherorder_ListView();
				} else {

					Toast.makeText(IndexActivity.this, "暂无该地区订单", Toast.LENGTH_SHORT).show();
				}

				pdialog.cancel();
				break;

			// BanBen: compares the server's VersionCode with the installed versionCode as
			// integers. For example, server "12" against installed 11 offers an update; equal or
			// lower values show the "already latest" dialog.
			case BanBen:
				if (banben_map != null) {
					Map banbenmap = (Map) ((Map) banben_map.get("NewDataSet"))
							.get("ds");
					String new_banben = banbenmap.get("VersionCode").toString();

					CurrVersion = getPackageInfo(IndexActivity.this).versionCode
							+ "";
					if (Integer.parseInt(new_banben) > Integer
							.parseInt(CurrVersion)) {

						banben_builder = new AlertDialog.Builder(
								IndexActivity.this)
								.setTitle("版本更新")
								.setMessage("已发现新版本，是否立即更新？")
								.setPositiveButton("更新",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent intent = new Intent();
												intent.setAction(Intent.ACTION_VIEW);
												Uri content_url = Uri
														.parse("http://"
																+ ((Map) ((Map) banben_map
																		.get("NewDataSet"))
																		.get("ds"))
																		.get("UpdateAdress")
																		.toString());
												intent.setData(content_url);
												startActivity(intent);
											}

										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
											}

										}).show();
					} else {
						banben_builder = new AlertDialog.Builder(
								IndexActivity.this).setTitle("版本更新")
								.setMessage("当前为最新版本")
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).show();
					}
					if (banben) {
						pdialog.cancel();
					}
				}
				break;
			// Lng_Lat: the location upload's reply text is read from getreturn/returnmsg/Msg;
			// nothing is shown to the user.
			case Lng_Lat:
				String msg = ((Map) ((Map) gps_map.get("getreturn"))
						.get("returnmsg")).get("Msg").toString();

				break;

			// GongGao_TuiSong: a single announcement fetched by ID. "ds" is cast straight to a
			// Map, so this branch expects exactly one row. It updates the banner and opens the
			// detail screen.
			case GongGao_TuiSong:
				if (gonggao_tuisong_map == null) {
					Toast.makeText(IndexActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				Map gonggaomap = (Map) ((Map) gonggao_tuisong_map.get("NewDataSet"))
						.get("ds");
				String AnnouncementTitle = gonggaomap.get("title").toString();
				tabMyorder_text.setText(AnnouncementTitle);
				gonggao_title = AnnouncementTitle;
				gonggao_content = gonggaomap.get("content").toString();
				gonggao_time = gonggaomap.get("CreateTime").toString();

				startActivity(new Intent(IndexActivity.this,
						GongGao_XiangQing.class).putExtra("title", gonggao_title)
						.putExtra("content", gonggao_content)
						.putExtra("time", gonggao_time));
				break;

			default:
				break;
			}

			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... param) {
			// Runs on a background thread. Each branch fills its parameter map and blocks on
			// getNetworkData, and the code is returned unchanged for onPostExecute.
			switch (Integer.parseInt(param[0])) {

			case GONGGAO:
				gonggao_hashmap.put("LoginName", username);
				gonggao_hashmap.put("PassWord", password);
				gonggao_map = new SendMsg().getNetworkData(
						"GetDriverAnnouncement", gonggao_hashmap,
						querySerlizeType.GetDriverAnnouncement);
				break;
			case YunDan:
				// A fresh load always requests page 1 and resets the counter, so a later "more"
				// request continues from page 2.
				yundan_page = 1;
				yundan_hashmap.put("LoginName", username);
				yundan_hashmap.put("PassWord", password);
				// The page-size key is sent as "Pagesize" here and as "PageSize" in the
				// waiting-order queries; keys go out exactly as written, so changing their case
				// changes the request.
				yundan_hashmap.put("Pagesize", "10");
				yundan_hashmap.put("CurrentPage", "1");
				yundan_map = new SendMsg().getNetworkData(
						"GetWinBidOrdersByDriver_List", yundan_hashmap,
						querySerlizeType.GetWinBidOrdersByDriver_List);

				break;
			case QueRen:
				jinxing_page = 1;
				queren_hashmap.put("LoginName", username);
				queren_hashmap.put("PassWord", password);
				queren_hashmap.put("Pagesize", "10");
				queren_hashmap.put("CurrentPage", "1");
				queren_map = new SendMsg().getNetworkData(
						"GetHasBidOrdersByDriver_List", queren_hashmap,
						querySerlizeType.GetHasBidOrdersByDriver_List);

				break;
			// Unlike the first-page QueRen request, this one also sends MemberDriverID, and it
			// sends jinxing_page, which the footer click has already raised.
			case More_QueRen:
				more_queren_hashmap.put("LoginName", username);
				more_queren_hashmap.put("PassWord", password);
				more_queren_hashmap.put("MemberDriverID", uid);
				more_queren_hashmap.put("Pagesize", "10");
				more_queren_hashmap.put("CurrentPage", jinxing_page + "");
				more_queren_map = new SendMsg().getNetworkData(
						"GetHasBidOrdersByDriver_List", more_queren_hashmap,
						querySerlizeType.GetHasBidOrdersByDriver_List);
				break;
			case TuiSong:
				tuisong_page = 1;
				tuisong_hashmap.put("LoginName", username);
				tuisong_hashmap.put("PassWord", password);
				tuisong_hashmap.put("PageSize", "10");
				tuisong_hashmap.put("CurrentPage", "1");
				tuisong_map = new SendMsg().getNetworkData(
						"GetWaitBidOrders_List", tuisong_hashmap,
						querySerlizeType.GetWaitBidOrders_List);
				break;
			case YunDan_MORE:

				more_yundan_hashmap.put("LoginName", username);
				more_yundan_hashmap.put("PassWord", password);
				more_yundan_hashmap.put("Pagesize", "10");
				more_yundan_hashmap.put("CurrentPage", yundan_page + "");
				more_yundan_map = new SendMsg().getNetworkData(
						"GetWinBidOrdersByDriver_List", more_yundan_hashmap,
						querySerlizeType.GetWinBidOrdersByDriver_List);

				break;
			case TuiSong_MORE:

				more_tuisong_hashmap.put("LoginName", username);
				more_tuisong_hashmap.put("PassWord", password);
				more_tuisong_hashmap.put("PageSize", "10");
				more_tuisong_hashmap.put("CurrentPage", tuisong_page + "");
				more_tuisong_map = new SendMsg().getNetworkData(
						"GetWaitBidOrders_List", more_tuisong_hashmap,
						querySerlizeType.GetWaitBidOrders_List);
				break;
			case JieDai_MORE:
				more_jiedai_hashmap.put("PageSize", "10");
				more_jiedai_hashmap.put("CurrentPage", jiedai_page + "");
				more_jiedai_hashmap.put("LoginName", username);
				more_jiedai_hashmap.put("PassWord", password);
				// Distance is the value chosen by the distance search: "5", "10", "15", "20" or
				// "-1", or an empty string if no search has run.
				more_jiedai_hashmap.put("Distance", Distance);
				more_jiedai_map = new SendMsg().getNetworkData(
						"GetWaitBidOrdersByDis_List", more_jiedai_hashmap,
						querySerlizeType.GetWaitBidOrdersByDis_List);
				break;
			case AREA_MORE:
				more_area_hashmap.put("LoginName", username);
				more_area_hashmap.put("PassWord", password);
				// A null start or end area is sent as the "please choose" prompt text, not left
				// out.
				more_area_hashmap.put("StartArea", citystart == null ? "请选择"
						: citystart);
				more_area_hashmap.put("EndArea", cityend == null ? "请选择"
						: cityend);
				more_area_hashmap.put("PageSize", "10");
				more_area_hashmap.put("CurrentPage", area_page + "");
				more_area_map = new SendMsg().getNetworkData(
						"GetWaitBidOrdersByArea_List", more_area_hashmap,
						querySerlizeType.GetWaitBidOrdersByArea_List);
				break;

			case JieDai:
				jiedai_hashmap.put("PageSize", "10");
				jiedai_hashmap.put("CurrentPage", "1");
				jiedai_hashmap.put("LoginName", username);
				jiedai_hashmap.put("PassWord", password);
				jiedai_hashmap.put("Distance", Distance);
				jiedai_map = new SendMsg().getNetworkData(
						"GetWaitBidOrdersByDis_List", jiedai_hashmap,
						querySerlizeType.GetWaitBidOrdersByDis_List);
				break;
			case AREA:
				area_hashmap.put("LoginName", username);
				area_hashmap.put("PassWord", password);
				area_hashmap.put("StartArea", citystart == null ? "请选择"
						: citystart);
				area_hashmap.put("EndArea", cityend == null ? "请选择" : cityend);
				area_hashmap.put("PageSize", "10");
				area_hashmap.put("CurrentPage", "1");
				area_map = new SendMsg().getNetworkData(
						"GetWaitBidOrdersByArea_List", area_hashmap,
						querySerlizeType.GetWaitBidOrdersByArea_List);
				break;
			// Sends the cargo ID with the driver uid; the reply's message decides the toast in
			// onPostExecute.
			case ShanChu:
				shanchu_hashmap.put("CargoInfoID", shanchu_ID);
				shanchu_hashmap.put("MemberDriverID", uid);
				shanchu_map = new SendMsg().getNetworkData("UpdatePushInfo",
						shanchu_hashmap, querySerlizeType.UpdatePushInfo);
				break;
			case BanBen:
				// The version check is the only request here that sends no login credentials.
				banben_hashmap.put("StepUpSystem", "0");
				banben_map = new SendMsg().getNetworkData("GetVersionControl",
						banben_hashmap, querySerlizeType.GetVersionControl);
				break;
			// Uploads str_lng/str_lat with the credentials under the InsertVehicleLatLongBag
			// action.
			case Lng_Lat:
				gps_hashmap.put("LoginName", username);
				gps_hashmap.put("PassWord", password);
				gps_hashmap.put("Longitude", str_lng);
				gps_hashmap.put("Latitude", str_lat);

				gps_map = new SendMsg().getNetworkData("InsertVehicleLatLongBag",
						gps_hashmap, querySerlizeType.InsertVehicleLatLongBag);

				break;
			// CITY and CITY_END share city_hashmap and city_map and differ only in SortId, so the
			// reply of whichever runs last replaces the other.
			case CITY:
				city_hashmap.put("module", "6");
				city_hashmap.put("SortId", sortID);
				city_map = new SendMsg().getNetworkData("GetSort", city_hashmap,
						querySerlizeType.GetSort);
				break;
			case CITY_END:
				city_hashmap.put("module", "6");
				city_hashmap.put("SortId", sortID_end);
				city_map = new SendMsg().getNetworkData("GetSort", city_hashmap,
						querySerlizeType.GetSort);
				break;
			case GongGao_TuiSong:
				gonggao_tuisong_hashmap.put("ID", AnnouncementID);
				gonggao_tuisong_hashmap.put("LoginName", username);
				gonggao_tuisong_hashmap.put("PassWord", password);
				gonggao_tuisong_map = new SendMsg().getNetworkData(
						"GetAnnouncementByID", gonggao_tuisong_hashmap,
						querySerlizeType.GetAnnouncementByID);
				break;

			default:
				break;
			}
			return param[0];
		}
	}

	/* 查看当前GPS是否打开 */
	public static final boolean isOPenGPS(Context context) {
		// Returns true when either the GPS provider or the network provider is enabled, so
		// network-only location also counts as "on".
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gps || network) {
			return true;
		}
		return false;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run right after setContentView, because setData and the tab listener use
		// the views it looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);

		initView();

		uid = getIntent().getStringExtra("uid");
		// Credentials are read from the "userInfo" file, while the block further down writes to
		// "UserInfo"; preference file names are case-sensitive, so these are two separate files.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		username = sp.getString("USER_NAME", "");
		password = sp.getString("PASSWORD", "");

		tuisong_xiaoxi = getIntent().getStringExtra("tuisong");
		// The area setup runs only when F.getAddress() is non-empty; otherwise the gps_area_city
		// fields stay null and setData leaves the start fields blank.
		if (!F.getAddress().equals("")) {
			gps_area = F.getAddress();
			if (gps_area == null && uid == null) {
				gps_area = sp.getString("gps_addr", "");
				uid = sp.getString("uid", "");

			}
			String str_area_two = gps_area.substring(0, 2);
			// Offers to turn on location only when neither provider is enabled; "是" calls
			// toggleGPS and the other button just closes the dialog.
			if (!isOPenGPS(IndexActivity.this)) {
				gps_dialog = new AlertDialog.Builder(this)
						.setTitle("GPS设置")
						.setMessage("打开GPS,获取精准货源信息")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								toggleGPS();
							}
						})
						.setNeutralButton("否", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								gps_dialog.dismiss();
							}
						}).show();
			}
			// 直辖市的地址没有省，按市拆分; 自治区没有"省"、县没有"区", 地址里没有的一级为空
			String[] parts = F.splitAddress(gps_area);
			// For the four municipalities the province is taken as the text before the first "市".
			// For example, "北京市朝阳区…" gives city1 "北京" and city2 "北京市", with city3 from the third
			// split part.
			if ("北京".equals(str_area_two) || "上海".equals(str_area_two)
					|| "天津".equals(str_area_two) || "重庆".equals(str_area_two)) {
				gps_area_city1 = gps_area.substring(0, gps_area.indexOf("市"));
				gps_area_city2 = gps_area.substring(0, gps_area.indexOf("市"))
						+ "市";
				gps_area_city3 = parts[2];
			} else {
				gps_area_city1 = parts[0];
				gps_area_city2 = parts[1];
				gps_area_city3 = parts[2];
			}

			// The concatenated address parts become the StartArea of area searches until the
			// address picker replaces citystart with an ID.
			citystart = parts[0] + parts[1] + parts[2];

		}
		tabHost = getTabHost();

		if (baidulocation != null) {
			baidulocation.stop(); // 重建的首页不让上一个首页的定位一直开着
		}
		// Uses the application context so the location client is not tied to this activity's
		// context.
		baidulocation = new BaiduLocation(getApplicationContext());
		baidulocation.start();

		// Tab order fixes the indexes onResume switches on: 0 "one" shows tabOtherorder, 1 "two"
		// tabPushorder, 2 "three" tabMyorder, 3 "four" tabMore.
		LayoutInflater mInflater = LayoutInflater.from(this);
		View one = mInflater.inflate(R.layout.tab3, null);
		tabHost.addTab(tabHost.newTabSpec("one").setIndicator(one)
				.setContent(R.id.tabOtherorder));

		View two = mInflater.inflate(R.layout.tab2, null);
		tabHost.addTab(tabHost.newTabSpec("two").setIndicator(two)
				.setContent(R.id.tabPushorder));

		View three = mInflater.inflate(R.layout.tab1, null);
		tabHost.addTab(tabHost.newTabSpec("three").setIndicator(three)
				.setContent(R.id.tabMyorder));

		View four = mInflater.inflate(R.layout.tab4, null);
		tabHost.addTab(tabHost.newTabSpec("four").setIndicator(four)
				.setContent(R.id.tabMore));

		// Selected before the change listener is set, so opening the screen does not trigger tab
		// 0's load through the listener; onResume does that loading instead.
		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Looks up the four tab ImageViews first, because Bottom_Image writes to them.
				tabHost_initView();
				if ("one".equals(tabId)) {
					Bottom_Image(R.drawable.jinxing,
							R.drawable.bottom_daohangtiao,
							R.drawable.queren,
							R.drawable.bottom_daohangtiao,
							R.drawable.jiedai2, 0, R.drawable.gengduo,
							R.drawable.bottom_daohangtiao);
					// Each tab switch opens a progress dialog, removes the current footer from
					// every list and reloads that tab's data.
					progressdialog();
					tabPushorder_listview.removeFooterView(view);
					tabMyorder_listView.removeFooterView(view);
					tabOtherorder_listview.removeFooterView(view);
					new YunDan_Task().execute(TuiSong + "");
				} else if ("two".equals(tabId)) {
					Bottom_Image(R.drawable.jinxing,
							R.drawable.bottom_daohangtiao, R.drawable.queren2,
							0, R.drawable.jiedai, R.drawable.bottom_daohangtiao,
							R.drawable.gengduo, R.drawable.bottom_daohangtiao);
					progressdialog();
					tabPushorder_listview.removeFooterView(view);
					tabMyorder_listView.removeFooterView(view);
					tabOtherorder_listview.removeFooterView(view);
					str_area = "0";
					// str_area is reset so that an area flag left over from the first tab cannot
					// affect this tab's list.
					new YunDan_Task().execute(QueRen + "");
				} else if ("three".equals(tabId)) {

					Bottom_Image(R.drawable.jinxing2, 0, R.drawable.queren,
							R.drawable.bottom_daohangtiao, R.drawable.jiedai,
							R.drawable.bottom_daohangtiao, R.drawable.gengduo,
							R.drawable.bottom_daohangtiao);

					progressdialog();
					tabPushorder_listview.removeFooterView(view);
					tabMyorder_listView.removeFooterView(view);
					tabOtherorder_listview.removeFooterView(view);
					// Resets the page here as well as in doInBackground, so a footer click right
					// after the switch asks for page 2.
					yundan_page = 1;
					new YunDan_Task().execute(YunDan + "");
				} else if ("four".equals(tabId)) {
					Bottom_Image(R.drawable.jinxing,
							R.drawable.bottom_daohangtiao,
							R.drawable.queren,
							R.drawable.bottom_daohangtiao,
							R.drawable.jiedai,
							R.drawable.bottom_daohangtiao,
							R.drawable.gengduo2,
							0);
					// The settings tab sends no request; it only clears footers and updates the
					// icons.
					tabPushorder_listview.removeFooterView(view);
					tabMyorder_listView.removeFooterView(view);
					tabOtherorder_listview.removeFooterView(view);

				}
			}
		});
		// A launch from a pushed announcement fetches that one announcement by ID and opens its
		// details; any other launch loads the announcement list for the banner.
		if ("GongGao_TuiSong".equals(tuisong_xiaoxi)) {
			// 公告推送
			AnnouncementID = getIntent().getStringExtra("AnnouncementID");
			new YunDan_Task().execute(GongGao_TuiSong + "");
		} else {
			AnnouncementID = getIntent().getStringExtra("AnnouncementID");
			// 公告
			new YunDan_Task().execute(GONGGAO + "");
		}

		Intent alarmintent;
		long firstime;
		AlarmManager am;
		// 初始化一个闹钟触发的intent
		alarmintent = new Intent(getApplicationContext(), Alarmreceiver.class);
		alarmintent.setAction("location.alarm.action");
		// Keeping this PendingIntent in sender lets the sign-out dialog cancel exactly this alarm.
		// AlarmManager cancels an existing alarm for an equal PendingIntent before scheduling, so
		// a new onCreate replaces the repeating alarm and does not add a second one.
		sender = PendingIntent.getBroadcast(getApplicationContext(), 0,
				alarmintent, 0);
		// 设置闹钟触发时间，我们希望马上就触发
		firstime = SystemClock.elapsedRealtime();
		// 得到AlarmManager对象，AlarmManager是个支持设置定时任务的系统服务
		am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		// 设置定时启动，每隔60秒启动一次
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 60000,
				sender);

		// Copies uid and the credentials into the "UserInfo" preferences, where the onCreate
		// fallback no longer looks.
		SharedPreferences settings = getSharedPreferences(/* name */"UserInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putString("uid", uid);
		prefEditor.putString("USER_NAME", username);
		prefEditor.putString("PASSWORD", password);
		prefEditor.commit();

		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();

		// Must run after the address block, since it shows the three derived start-area parts.
		setData();

	}

	private void setData() {

		// The values may be null when no address was available; TextView shows null text as empty.
		mTextView_from_sheng.setText(gps_area_city1);
		mTextView_from_shi.setText(gps_area_city2);
		mTextView_from_qu.setText(gps_area_city3);
	}

	/**
	 * 设置GPS状态的方法
	 */
	private void toggleGPS() {
		// Sends an explicit broadcast to the settings app's widget provider through
		// PendingIntent.send. A cancelled PendingIntent only prints a stack trace, and the user
		// gets no feedback.
		Intent gpsIntent = new Intent();
		gpsIntent
				.setClassName("com.android.settings",
						"com.android.settings.widget.SettingsAppWidgetProvider");
		gpsIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		gpsIntent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(this, 0, gpsIntent, 0).send();

		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前客户端版本信息
	 */
	private PackageInfo getPackageInfo(Context context) {
		// Looks the package up by a fixed name and returns null if it is not found; the BanBen
		// branch reads versionCode from the result without a null check.
		PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(
					"com.brideza.yihutong.yihutong", 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("versioncode", e.getMessage());
		}
		return info;
	}

	/**
	 * 底部按钮的各种图标
	 */
	private void Bottom_Image(int myorder_icon, int myorder_bar,
			int pushorder_icon, int pushorder_bar, int otherorder_icon,
			int otherorder_bar, int more_icon, int more_bar) {
		// Sets the four tab icons; callers pass the highlighted drawable for the selected tab and
		// the plain one for the others.
		tabMyorder_imageview.setBackgroundResource(myorder_icon);
		tabPushorder_imageview.setBackgroundResource(pushorder_icon);
		tabOtherorder_imageview.setBackgroundResource(otherorder_icon);
		tabMore_imageview.setBackgroundResource(more_icon);
	}

	@Override
	protected void onResume() {
		// Refreshes gps_area first, then reloads data for whichever tab is in front. Every path
		// reaches super.onResume, which Android requires before onResume returns.
		gps_area = F.getAddress();

		switch (tabHost.getCurrentTab()) {
		case 0:
			// On the first tab only the recommended mode (F.type 0) reloads; an area or distance
			// result stays as it was when the user returns.
			switch (F.type) {
			case 0:
				progressdialog();
				btn_tuijian.setBackgroundResource(R.drawable.white);
				btn_juli.setBackgroundResource(R.drawable.list_navigation01);
				btn_tiaojian.setBackgroundResource(R.drawable.black);
				tabOtherorder_listview.removeFooterView(view);
				new YunDan_Task().execute(TuiSong + "");
				tiaojian_rela.setVisibility(View.GONE);
				juli_rela.setVisibility(View.GONE);
				tabOtherorder_listview.setVisibility(View.VISIBLE);
				Toast.makeText(IndexActivity.this, R.string.new_data,
						Toast.LENGTH_SHORT).show();

				MobclickAgent.onResume(this);
				super.onResume();
				return;
			default:
				MobclickAgent.onResume(this);
				super.onResume();
				return;
			}
		// Tabs 1 and 2 reload their first page each time the screen resumes; the settings tab
		// loads nothing.
		case 1:
			tabPushorder_listview.removeFooterView(view);
			new YunDan_Task().execute(QueRen + "");
			tabPushorder_listview.setVisibility(View.VISIBLE);

			break;

		case 2:
			tabMyorder_listView.removeFooterView(view);
			new YunDan_Task().execute(YunDan + "");
			tabMyorder_listView.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Pairs with MobclickAgent.onResume so the analytics library can time the session on this
		// screen.
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 确认中ListView
	 */
	private void QueRen_ListView() {
		// Rebuilds the confirming list from queren_list with a new adapter and a new footer. The
		// footer is added only when there are at least 5 rows, and before setAdapter, as ListView
		// requires before API 19.
		YundanORJinxing = "queren";
		tabmyorder_adapter = new TabMyorder_Adapter(this,
				queren_list, uid, YundanORJinxing);

		view = getLayoutInflater().inflate(R.layout.more_button_listview, null);
		btn_more = (Button) view.findViewById(R.id.more_button);

		if (queren_list.size() >= 5) {
			tabPushorder_listview.addFooterView(view);
		}

		btn_more.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tabPushorder_listview.removeFooterView(view);

				progressdialog();

				// The footer pages only while YundanORJinxing is still "queren"; if another list
				// or the status dialog has changed it, the click only removes the footer.
				if ("queren".equals(YundanORJinxing)) {
					jinxing_page++;
					new YunDan_Task().execute(More_QueRen + "");

				}

			}
		});

		tabPushorder_listview.setAdapter(tabmyorder_adapter);
		tabPushorder_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes queren_list directly, and every field goes through toString, so
				// each row must contain every key read here. Area joins four start parts; Area1
				// joins three end parts, without EndAddress.
				String CargoInfoID = ((Map) queren_list.get(arg2)).get("CargoInfoID")
						.toString();
				String CargoNo = ((Map) queren_list.get(arg2)).get("CargoNo")
						.toString();
				String CargoOwnerName = ((Map) queren_list.get(arg2))
						.get("CargoOwnerName").toString();
				String StartTime = ((Map) queren_list.get(arg2)).get("StartTime")
						.toString();

				String Area = ((Map) queren_list.get(arg2)).get("StartProvince")
						.toString()
						+ ((Map) queren_list.get(arg2)).get("StartCity").toString()
						+ ((Map) queren_list.get(arg2)).get("StartArea").toString()
						+ ((Map) queren_list.get(arg2)).get("StartAddress").toString();

				String startphone = ((Map) queren_list.get(arg2))
						.get("CargoOwnerContact").toString();

				String CargoOwnerName1 = ((Map) queren_list.get(arg2))
						.get("ConsigneeName").toString();

				String EndTime = ((Map) queren_list.get(arg2)).get("EndTime")
						.toString();

				String Area1 = ((Map) queren_list.get(arg2)).get("EndProvince")
						.toString()
						+ ((Map) queren_list.get(arg2)).get("EndCity").toString()
						+ ((Map) queren_list.get(arg2)).get("EndArea").toString();

				String endphone = ((Map) queren_list.get(arg2)).get("ConsigneeContact")
						.toString();
				String CargoName = ((Map) queren_list.get(arg2)).get("CargoName")
						.toString();
				String CargoDescription = ((Map) queren_list.get(arg2))
						.get("CargoDescription").toString();
				String CargoLoad = ((Map) queren_list.get(arg2)).get("CargoLoad")
						.toString();
				String TransportPrice = ((Map) queren_list.get(arg2))
						.get("TransportPrice").toString();

				String title = "queren";
				BaojiaORzhongbiao = "baojia";
				// CargoInfoID is sent both as ConfirmedWaybillID and as CargoInfoID to the detail
				// screen.
				startActivity(new Intent(IndexActivity.this,
						TabMyorder_xiangqing.class)
						.putExtra("ConfirmedWaybillID", CargoInfoID)
						.putExtra("uid", uid).putExtra("title", title)
						.putExtra("CargoInfoID", CargoInfoID)
						.putExtra("CargoNo", CargoNo)
						.putExtra("CargoOwnerName", CargoOwnerName)
						.putExtra("StartTime", StartTime).putExtra("Area", Area)
						.putExtra("CargoOwnerName1", CargoOwnerName1)
						.putExtra("EndTime", EndTime).putExtra("Area1", Area1)
						.putExtra("startphone", startphone)
						.putExtra("endphone", endphone)
						.putExtra("CargoDescription", CargoDescription)
						.putExtra("CargoLoad", CargoLoad)
						.putExtra("TransportPrice", TransportPrice)
						.putExtra("CargoName", CargoName)
						.putExtra("BaojiaORzhongbiao", BaojiaORzhongbiao));

			}
		});

		// Scrolls to page * 9 - 10: page 1 gives -1, page 2 gives 8 and page 3 gives 17, a few
		// rows above where the new page starts (10 rows a page).
		tabPushorder_listview.setSelection(jinxing_page * 9 - 10);

	}

	/**
	 * 进行中ListView
	 */
	private void TabMyorder_ListView() {

		// Same pattern as QueRen_ListView for ongoing orders; the footer click raises yundan_page
		// and requests YunDan_MORE.
		YundanORJinxing = "yundan";
		tabmyorder_adapter = new TabMyorder_Adapter(this,
				TabMyorder_list, uid, YundanORJinxing);

		view = getLayoutInflater().inflate(R.layout.more_button_listview, null);
		btn_more = (Button) view.findViewById(R.id.more_button);

		if (TabMyorder_list.size() >= 5) {
			tabMyorder_listView.addFooterView(view);
		}

		btn_more.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tabMyorder_listView.removeFooterView(view);
				progressdialog();

				if ("yundan".equals(YundanORJinxing)) {
					yundan_page++;
					new YunDan_Task().execute(YunDan_MORE + "");
				}
			}
		});

		tabMyorder_listView.setAdapter(tabmyorder_adapter);
		tabMyorder_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Opens the detail screen in "jinxing" mode; cargo fields are copied from the row,
				// so each row must contain all of these keys.
				String Status = ((Map) TabMyorder_list.get(arg2)).get("Status")
						.toString();
				String ConfirmedWayBillID = ((Map) TabMyorder_list.get(arg2))
						.get("CargoInfoID").toString();
				String CargoNo = ((Map) TabMyorder_list.get(arg2)).get("CargoNo")
						.toString();
				String title = "jinxing";
				BaojiaORzhongbiao = "zhongbiao";
				startActivity(new Intent(IndexActivity.this,
						TabMyorder_xiangqing.class)
						.putExtra("CargoInfoID", ConfirmedWayBillID)
						.putExtra("Status", Status)
						.putExtra("CargoNo", CargoNo)
						.putExtra("title", title)
						.putExtra("CargoDescription", ((Map) TabMyorder_list.get(arg2))
								.get("CargoDescription").toString())
						.putExtra("CargoName",
								((Map) TabMyorder_list.get(arg2)).get("CargoName")
										.toString())
						.putExtra("CargoVolume", ((Map) TabMyorder_list.get(arg2))
								.get("CargoVolume").toString())
						.putExtra("CargoPacknum", ((Map) TabMyorder_list.get(arg2))
								.get("CargoPacknum").toString())
						.putExtra("CargoRemarks", ((Map) TabMyorder_list.get(arg2))
								.get("CargoRemarks").toString())
						.putExtra("BaojiaORzhongbiao", BaojiaORzhongbiao));
			}
		});

		// Same scroll formula as the confirming list, using yundan_page.
		tabMyorder_listView.setSelection(yundan_page * 9 - 10);
	}

	/**
	 * 推送ListView
	 */
	private void TabOther_tuijian_ListView() {
		// A new footer is inflated on every call. It gets a paging listener only when str_tuijian
		// is "1"; otherwise it is hidden with GONE, so adding it has no visible effect.
		qiangdan_adapter = new QiangDan_Adapter(this,
				TabOther_tuijian_list, uid);
		if ("1".equals(str_tuijian)) {
			LayoutInflater inflater = getLayoutInflater();
			view = inflater.inflate(R.layout.more_button_listview, null);
			btn_more = (Button) view.findViewById(R.id.more_button);
			btn_more.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					tabOtherorder_listview.removeFooterView(view);
					progressdialog();
					tuisong_page++;
					new YunDan_Task().execute(TuiSong_MORE + "");

				}
			});

		} else {
			LayoutInflater inflater = getLayoutInflater();
			view = inflater.inflate(R.layout.more_button_listview, null);
			view.setVisibility(View.GONE);
		}

		// Like the other lists, the footer is added only when there are at least 5 rows, and
		// before setAdapter.
		if (TabOther_tuijian_list.size() >= 5) {
			tabOtherorder_listview.addFooterView(view);
		}

		tabOtherorder_listview.setAdapter(qiangdan_adapter);
		tabOtherorder_listview.setSelection(tuisong_page * 9 - 10);
		tabOtherorder_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Sends the tapped recommended row to TabOtherOrder_xiangqing in "tuijian" mode;
				// Area and Area1 each join four address parts.
				String CargoInfoID = ((Map) TabOther_tuijian_list.get(arg2))
						.get("CargoInfoID").toString();
				String CargoNo = ((Map) TabOther_tuijian_list.get(arg2)).get("CargoNo")
						.toString();
				String CargoOwnerName = ((Map) TabOther_tuijian_list.get(arg2))
						.get("CargoOwnerName").toString();
				String StartTime = ((Map) TabOther_tuijian_list.get(arg2))
						.get("StartTime").toString();

				String Area = ((Map) TabOther_tuijian_list.get(arg2))
						.get("StartProvince").toString()
						+ ((Map) TabOther_tuijian_list.get(arg2)).get("StartCity")
								.toString()
						+ ((Map) TabOther_tuijian_list.get(arg2)).get("StartArea")
								.toString()
						+ ((Map) TabOther_tuijian_list.get(arg2)).get("StartAddress")
								.toString();

				String CargoOwnerName1 = ((Map) TabOther_tuijian_list.get(arg2))
						.get("ConsigneeName").toString();

				String EndTime = ((Map) TabOther_tuijian_list.get(arg2)).get("EndTime")
						.toString();

				String Area1 = ((Map) TabOther_tuijian_list.get(arg2))
						.get("EndProvince").toString()
						+ ((Map) TabOther_tuijian_list.get(arg2)).get("EndCity")
								.toString()
						+ ((Map) TabOther_tuijian_list.get(arg2)).get("EndArea")
								.toString()
						+ ((Map) TabOther_tuijian_list.get(arg2)).get("EndAddress")
								.toString();
				String CargoDescription = ((Map) TabOther_tuijian_list.get(arg2))
						.get("CargoDescription").toString();
				String CargoName = ((Map) TabOther_tuijian_list.get(arg2))
						.get("CargoName").toString();

				String title = "tuijian";
				startActivity(new Intent(IndexActivity.this,
						TabOtherOrder_xiangqing.class).putExtra("uid", uid)
						.putExtra("title", title)
						.putExtra("CargoInfoID", CargoInfoID)
						.putExtra("CargoNo", CargoNo)
						.putExtra("CargoOwnerName", CargoOwnerName)
						.putExtra("StartTime", StartTime)
						.putExtra("Area", Area)
						.putExtra("CargoOwnerName1", CargoOwnerName1)
						.putExtra("EndTime", EndTime).putExtra("Area1", Area1)
						.putExtra("CargoDescription", CargoDescription)
						.putExtra("CargoName", CargoName));
			}

		});
	}

	/**
	 * 所有ListView
	 */
	private void TabOtherorder_ListView() {
		// Shared by the area and distance searches. The adapter is attached only inside the flag
		// branches below, so callers set str_jiedai or str_area to "1" first: JieDai and
		// JieDai_MORE set str_jiedai, AREA and AREA_MORE set str_area.
		qiangdan_adapter = new QiangDan_Adapter(this,
				TabOtherorder_list, uid);
		LayoutInflater inflater = getLayoutInflater();
		view = inflater.inflate(R.layout.more_button_listview, null);
		btn_more = (Button) view.findViewById(R.id.more_button);

		if (TabOtherorder_list.size() >= 5) {
			tabOtherorder_listview.addFooterView(view);
		}
		if ("1".equals(str_jiedai)) {
			btn_more.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					tabOtherorder_listview.removeFooterView(view);
					progressdialog();
					jiedai_page++;
					// Both flags and the old reply are cleared before the request, so the result
					// branch sets the flags again from the new reply.
					str_jiedai = "0";
					str_area = "0";
					more_jiedai_map=null;
					new YunDan_Task().execute(JieDai_MORE + "");
				}
			});

			tabOtherorder_listview.setAdapter(qiangdan_adapter);
			tabOtherorder_listview.setSelection(jiedai_page * 9 - 10);
		}

		// If both flags were "1", this listener would replace the distance one; the result
		// branches set only one flag, so only one branch runs.
		if ("1".equals(str_area)) {
			btn_more.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					tabOtherorder_listview.removeFooterView(view);
					progressdialog();
					area_page++;
					str_area = "0";
					str_jiedai = "0";
					more_area_map =null;
					new YunDan_Task().execute(AREA_MORE + "");
				}
			});

			tabOtherorder_listview.setAdapter(qiangdan_adapter);
			tabOtherorder_listview.setSelection(area_page * 9 - 10);

		}

		tabOtherorder_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped row opens TabOtherOrder_xiangqing in "suoyou" mode with the same
				// address joins as the recommended list.
				String CargoInfoID = ((Map) TabOtherorder_list.get(arg2))
						.get("CargoInfoID").toString();
				String CargoNo = ((Map) TabOtherorder_list.get(arg2)).get("CargoNo")
						.toString();
				String CargoOwnerName = ((Map) TabOtherorder_list.get(arg2))
						.get("CargoOwnerName").toString();
				String StartTime = ((Map) TabOtherorder_list.get(arg2))
						.get("StartTime").toString();

				String Area = ((Map) TabOtherorder_list.get(arg2))
						.get("StartProvince").toString()
						+ ((Map) TabOtherorder_list.get(arg2)).get("StartCity")
								.toString()
						+ ((Map) TabOtherorder_list.get(arg2)).get("StartArea")
								.toString()
						+ ((Map) TabOtherorder_list.get(arg2)).get("StartAddress")
								.toString();

				String CargoOwnerName1 = ((Map) TabOtherorder_list.get(arg2))
						.get("ConsigneeName").toString();

				String EndTime = ((Map) TabOtherorder_list.get(arg2)).get("EndTime")
						.toString();

				String Area1 = ((Map) TabOtherorder_list.get(arg2)).get("EndProvince")
						.toString()
						+ ((Map) TabOtherorder_list.get(arg2)).get("EndCity")
								.toString()
						+ ((Map) TabOtherorder_list.get(arg2)).get("EndArea")
								.toString()
						+ ((Map) TabOtherorder_list.get(arg2)).get("EndAddress")
								.toString();
				String CargoName = ((Map) TabOtherorder_list.get(arg2))
						.get("CargoName").toString();
				String CargoDescription = ((Map) TabOtherorder_list.get(arg2))
						.get("CargoDescription").toString();

				String title = "suoyou";

				startActivity(new Intent(IndexActivity.this,
						TabOtherOrder_xiangqing.class).putExtra("uid", uid)
						.putExtra("title", title)
						.putExtra("CargoInfoID", CargoInfoID)
						.putExtra("CargoOwnerName", CargoOwnerName)
						.putExtra("StartTime", StartTime)
						.putExtra("CargoNo", CargoNo)
						.putExtra("Area", Area)
						.putExtra("CargoOwnerName1", CargoOwnerName1)
						.putExtra("EndTime", EndTime)
						.putExtra("CargoDescription", CargoDescription)
						.putExtra("Area1", Area1)
						.putExtra("CargoName", CargoName));
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.index, menu);
		// Returns true so the menu inflated from R.menu.index is displayed.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// An open area or distance panel is closed first and its tab button reset. For the back
		// key this returns true, so back only closes the panel.
		if (tiaojian_rela.getVisibility() == View.VISIBLE) {
			btn_tiaojian.setBackgroundResource(R.drawable.black);
			tiaojian_rela.setVisibility(View.GONE);
		} else if (juli_rela.getVisibility() == View.VISIBLE) {
			btn_juli.setBackgroundResource(R.drawable.list_navigation01);
			juli_rela.setVisibility(View.GONE);
		}

		else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			// 这里重写返回键
			Intent intent = new Intent(Intent.ACTION_MAIN);
			// With no panel open, the first back press sends the home screen to the front through
			// ACTION_MAIN/CATEGORY_HOME, then passes the key on to the default handling.
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			return super.onKeyDown(keyCode, event);
		}
		// Other keys, and back while a panel is open, end here: back is reported as handled, and
		// other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}

	/**
	 * 初始化 title的Button
	 */
	private void initView() {

		// Must run after setContentView. The distance search button and the tab ImageViews are
		// looked up elsewhere: the button in the btn_end click, the ImageViews in
		// tabHost_initView.
		tabMyorder_listView = (ListView) findViewById(R.id.tabMyorder_listView);
		tabPushorder_listview = (ListView) findViewById(R.id.tabPushorder_listview);

		banben_rela = (RelativeLayout) findViewById(R.id.set_banben);
		tiaojian_rela = (LinearLayout) findViewById(R.id.tiaojian_rela);
		mLinearLayout_start = (LinearLayout) findViewById(R.id.mLinearLayout_start);
		mLinearLayout_end = (LinearLayout) findViewById(R.id.mLinearLayout_end);
		tabMyorder_text = (TextView) findViewById(R.id.tabMyorder_text);
		tabOtherorder_listview = (ListView) findViewById(R.id.tabOtherorder_listview);

		tabOtherorder_listview = (ListView) findViewById(R.id.tabOtherorder_listview);
		btn_tiaojian = (Button) findViewById(R.id.btn_start);

		btn_juli = (Button) findViewById(R.id.btn_end);
		btn_quxiao = (Button) findViewById(R.id.btn_quxiao);
		btn_sousuo = (Button) findViewById(R.id.btn_sousuo);

		btn_state = (Button) findViewById(R.id.tabMyorder_change);
		btn_shuaxin_tabOtherorder = (Button) findViewById(R.id.tabOtherorder_btn_shuaxin);
		btn_shuaxin_tabPushorder = (Button) findViewById(R.id.tabPushorder_btn_shuaxin);
		btn_juli_quxiao = (Button) findViewById(R.id.btn_juli_quxiao);
		rela_time = (RelativeLayout) findViewById(R.id.rela_time);
		juli_rela = (RelativeLayout) findViewById(R.id.juli_rela);
		juli_spinner = (Spinner) findViewById(R.id.juli_spinner);
		phone_rela = (RelativeLayout) findViewById(R.id.rela_phone);
		set_rela = (RelativeLayout) findViewById(R.id.set_gonggao);
		about_rela = (RelativeLayout) findViewById(R.id.set_about);
		fangqi_rela = (RelativeLayout) findViewById(R.id.rela_fangqi);
		wancheng_rela = (RelativeLayout) findViewById(R.id.rela_complete);
		xiugai_rela = (RelativeLayout) findViewById(R.id.set_xiugaimima);
		geren_rela = (RelativeLayout) findViewById(R.id.rela_geren);
		btn_shuaxin_tabMyOrder = (Button) findViewById(R.id.tabMyorder_btn_shuaxin);
		btn_tuijian = (Button) findViewById(R.id.btn_tuijian);
		btn_SingOut = (Button) findViewById(R.id.bt_singout);

		suoyou_btn_qiandao = (Button) findViewById(R.id.suoyou_btn_qiandao);
		baojia_btn_qiandao = (Button) findViewById(R.id.baojia_btn_qiandao);
		zhongbiao_btn_qiandao = (Button) findViewById(R.id.zhongbiao_btn_qiandao);
		gengduo_btn_qiandao = (Button) findViewById(R.id.gengduo_btn_qiandao);
		mTextView_from_sheng = (TextView) findViewById(R.id.mTextView_from_sheng);
		mTextView_from_shi = (TextView) findViewById(R.id.mTextView_from_shi);
		mTextView_from_qu = (TextView) findViewById(R.id.mTextView_from_qu);
		mTextView_to_sheng = (TextView) findViewById(R.id.mTextView_to_sheng);
		mTextView_to_shi = (TextView) findViewById(R.id.mTextView_to_shi);
		mTextView_to_qu = (TextView) findViewById(R.id.mTextView_to_qu);

		// Every view registered below sends its clicks to onClick, which picks the action by view
		// ID.
		btn_SingOut.setOnClickListener(this);
		btn_sousuo.setOnClickListener(this);
		btn_quxiao.setOnClickListener(this);
		banben_rela.setOnClickListener(this);
		btn_tiaojian.setOnClickListener(this);
		btn_juli.setOnClickListener(this);
		rela_time.setOnClickListener(this);
		btn_shuaxin_tabOtherorder.setOnClickListener(this);
		btn_shuaxin_tabPushorder.setOnClickListener(this);
		btn_juli_quxiao.setOnClickListener(this);
		phone_rela.setOnClickListener(this);
		set_rela.setOnClickListener(this);
		about_rela.setOnClickListener(this);
		btn_state.setOnClickListener(this);
		fangqi_rela.setOnClickListener(this);
		wancheng_rela.setOnClickListener(this);
		xiugai_rela.setOnClickListener(this);
		btn_shuaxin_tabMyOrder.setOnClickListener(this);
		btn_tuijian.setOnClickListener(this);
		geren_rela.setOnClickListener(this);
		suoyou_btn_qiandao.setOnClickListener(this);
		baojia_btn_qiandao.setOnClickListener(this);
		zhongbiao_btn_qiandao.setOnClickListener(this);
		gengduo_btn_qiandao.setOnClickListener(this);
		mLinearLayout_start.setOnClickListener(this);
		mLinearLayout_end.setOnClickListener(this);

	}

	private void tabHost_initView() {
		// Called on each tab change before Bottom_Image, so the icon fields are null until the
		// first tab switch.
		tabMyorder_imageview = (ImageView) findViewById(R.id.tabMyorder_imageview);
		tabPushorder_imageview = (ImageView) findViewById(R.id.tabPushorder_imageview);
		tabOtherorder_imageview = (ImageView) findViewById(R.id.tabOtherorder_imageview);
		tabMore_imageview = (ImageView) findViewById(R.id.tabMore_imageview);
	}

	@Override
	public void onClick(View v) {
		// All click handling is dispatched by view ID; IDs not listed fall through to default and
		// do nothing.
		switch (v.getId()) {
		case R.id.zhongbiao_btn_qiandao:
		case R.id.baojia_btn_qiandao:
		case R.id.suoyou_btn_qiandao:
		case R.id.gengduo_btn_qiandao:
			// The four check-in buttons all open ActQianDao, passing the current address in two
			// extras.
			startActivity(new Intent(IndexActivity.this, ActQianDao.class)
					.putExtra("weizhi", F.getAddress()).putExtra("gps_addr",
							F.getAddress()));

			break;

		case R.id.tabMyorder_change:
			// Picker for tab 2's list: 0 reloads ongoing orders from page 1, 1 reloads confirming
			// orders from page 1. A setItems dialog closes by itself when an item is tapped.
			String[] state = { "进行中", "确认中" };
			state_builder = new AlertDialog.Builder(IndexActivity.this)
					.setTitle("请选择")
					.setItems(state, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								progressdialog();
								tabPushorder_listview.removeFooterView(view);
								tabMyorder_listView.removeFooterView(view);
								tabOtherorder_listview.removeFooterView(view);
								yundan_page = 1;
								YundanORJinxing = "yundan";
								new YunDan_Task().execute(YunDan + "");
								state_builder.cancel();

								Toast.makeText(IndexActivity.this,
										R.string.new_data, Toast.LENGTH_SHORT)
										.show();
							}
							if (which == 1) {
								progressdialog();
								tabPushorder_listview.removeFooterView(view);
								tabMyorder_listView.removeFooterView(view);
								tabOtherorder_listview.removeFooterView(view);
								jinxing_page = 1;
								YundanORJinxing = "jingxing";
								new YunDan_Task().execute(QueRen + "");
								Toast.makeText(IndexActivity.this,
										R.string.new_data, Toast.LENGTH_SHORT)
										.show();
							}
						}
					}).show();

			break;
		case R.id.tabMyorder_btn_shuaxin:
			startActivity(new Intent(IndexActivity.this, ActWeiXin.class));
			break;
		case R.id.tabPushorder_btn_shuaxin:
			startActivity(new Intent(IndexActivity.this, ActWeiXin.class));
			break;
		case R.id.tabOtherorder_btn_shuaxin:
			startActivity(new Intent(IndexActivity.this, ActWeiXin.class));
			break;

		case R.id.rela_time:
			// Opens the announcement details only when the list has rows, using the fields that
			// the GONGGAO branch last set.
			if (gonggao_list.size() != 0) {
				startActivity(new Intent(IndexActivity.this,
						GongGao_XiangQing.class).putExtra("title", gonggao_title)
						.putExtra("content", gonggao_content)
						.putExtra("time", gonggao_time));
			}
			break;

		case R.id.btn_tuijian:
			// F.type records the first tab's filter mode (0 recommended, 1 area, 2 distance);
			// onResume reloads only in mode 0.
			F.type = 0;
			tabOtherorder_listview.removeFooterView(view);
			btn_tuijian.setBackgroundResource(R.drawable.white);
			btn_juli.setBackgroundResource(R.drawable.list_navigation01);
			btn_tiaojian.setBackgroundResource(R.drawable.black);
			juli_rela.setVisibility(View.GONE);
			tiaojian_rela.setVisibility(View.GONE);
			
				// Opens the dialog before the request so the TuiSong result branch has a dialog to
				// cancel.
				progressdialog();
				tiaojian_rela.setVisibility(View.GONE);
				tabOtherorder_listview.setVisibility(View.VISIBLE);
				juli_rela.setVisibility(View.GONE);
				new YunDan_Task().execute(TuiSong + "");

			break;
		// Opens the area panel and hides the list; the search runs only when btn_sousuo is tapped.
		case R.id.btn_start:
			F.type = 1;
			str_area_start = "1";
			tabOtherorder_listview.removeFooterView(view);
			tabPushorder_listview.removeFooterView(view);
			btn_tiaojian.setBackgroundResource(R.drawable.white);
			btn_juli.setBackgroundResource(R.drawable.list_navigation01);
			btn_tuijian.setBackgroundResource(R.drawable.black);
			tiaojian_rela.setVisibility(View.VISIBLE);
			tabOtherorder_listview.setVisibility(View.GONE);
			juli_rela.setVisibility(View.GONE);

			sortID = "";
			sortID_end = "";
			break;
		case R.id.btn_end:
			F.type = 2;
			btn_juli.setBackgroundResource(R.drawable.list_navigation_hover01);
			btn_tiaojian.setBackgroundResource(R.drawable.black);
			btn_tuijian.setBackgroundResource(R.drawable.black);
			tiaojian_rela.setVisibility(View.GONE);
			// The distance search button is looked up and wired here, each time the distance panel
			// opens.
			btn_sousuo_juli = (Button) findViewById(R.id.btn_juli_sousuo);
			btn_sousuo_juli.setOnClickListener(this);
			juli_rela.setVisibility(View.VISIBLE);
			tabOtherorder_listview.setVisibility(View.GONE);

			// Spinner positions 0 to 4 match the position switch in the btn_juli_sousuo branch,
			// which reads the selection when the search runs.
			String[] juli = { "5公里", "10公里", "15公里", "20公里", "不限" };

			ArrayAdapter<String> juli_arrayadapter = new ArrayAdapter<String>(
					IndexActivity.this, android.R.layout.simple_spinner_item,
					juli);
			juli_arrayadapter
					.setDropDownViewResource(android.R.layout.select_dialog_item);
			juli_spinner.setAdapter(juli_arrayadapter);
			juli_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					julis = new String[] { "5", "10", "15", "20", "不限" };

					String text1 = julis[arg2].toString();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

			break;

		case R.id.mLinearLayout_start: {
			// "what" "0" marks the start picker; the handler is given the start TextViews and
			// registered with ApplicationExitUtil, and the matching message 0 sets citystart.
			startActivity(new Intent(IndexActivity.this, ActAddress.class)
					.putExtra("what", "0"));
			mMMHandler.setmTextView_sheng(mTextView_from_sheng);
			mMMHandler.setmTextView_shi(mTextView_from_shi);
			mMMHandler.setmTextView_qu(mTextView_from_qu);
			ApplicationExitUtil.getIntance().setHandler(mMMHandler);
		}
			break;
		case R.id.mLinearLayout_end: {
			// Same as the start picker, with "what" "1"; message 1 sets cityend from the picked
			// end address.
			startActivity(new Intent(IndexActivity.this, ActAddress.class)
					.putExtra("what", "1"));
			mMMHandler.setmTextView_sheng(mTextView_to_sheng);
			mMMHandler.setmTextView_shi(mTextView_to_shi);
			mMMHandler.setmTextView_qu(mTextView_to_qu);
			ApplicationExitUtil.getIntance().setHandler(mMMHandler);
		}
			break;
		case R.id.btn_sousuo:
			// Starts a new area search from page 1, then shows the list again and sets the filter
			// mode to area.
			tabOtherorder_listview.removeFooterView(view);
			area_page = 1;
			new YunDan_Task().execute(AREA + "");
			progressdialog();
			btn_tiaojian.setBackgroundResource(R.drawable.white);
			juli_rela.setVisibility(View.GONE);
			tiaojian_rela.setVisibility(View.GONE);
			tabOtherorder_listview.setVisibility(View.VISIBLE);
			juli_rela.setVisibility(View.GONE);
			F.type = 1;
			break;
		case R.id.btn_quxiao:
			btn_tiaojian.setBackgroundResource(R.drawable.black);
			btn_juli.setBackgroundResource(R.drawable.list_navigation01);
			btn_tuijian.setBackgroundResource(R.drawable.white);
			tiaojian_rela.setVisibility(View.GONE);
			tabOtherorder_listview.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_juli_sousuo:
			F.type = 2;
			if (tabOtherorder_listview.getFooterViewsCount() > 0) {
				tabOtherorder_listview.removeFooterView(view);
			}

			progressdialog();
			// Maps spinner positions 0 to 3 to "5" to "20" and position 4 ("不限") to "-1". "500" is
			// used only for a position outside 0 to 4, such as -1 when nothing is selected.
			String dis = "500";
			switch (juli_spinner.getSelectedItemPosition()) {
			case 0:
				dis = "5";
				break;
			case 1:
				dis = "10";
				break;

			case 2:
				dis = "15";
				break;
			case 3:
				dis = "20";
				break;
			case 4:
				dis = "-1";
				break;
			}
			Distance = dis;
			new YunDan_Task().execute(JieDai + "");
			btn_juli.setBackgroundResource(R.drawable.list_navigation_hover01);
			// The JieDai request sends page "1" itself, so this reset only sets the start point
			// for the next footer click, which asks for page 2.
			jiedai_page = 1;

			tiaojian_rela.setVisibility(View.GONE);
			tabOtherorder_listview.setVisibility(View.VISIBLE);
			juli_rela.setVisibility(View.GONE);
			break;
		case R.id.btn_juli_quxiao:
			btn_tiaojian.setBackgroundResource(R.drawable.black);
			btn_juli.setBackgroundResource(R.drawable.list_navigation01);
			btn_tuijian.setBackgroundResource(R.drawable.white);
			juli_rela.setVisibility(View.GONE);
			tabOtherorder_listview.setVisibility(View.VISIBLE);
			break;
		case R.id.rela_geren:
			startActivity(new Intent(IndexActivity.this,
					GeRenXinXiActivity.class).putExtra("MemberDriverID", uid));
			break;
		case R.id.set_xiugaimima:
			startActivity(new Intent(IndexActivity.this,
					XiuGaiMiMaActivity.class));
			break;
		case R.id.rela_complete:
			startActivity(new Intent(IndexActivity.this,
					WanchengActivity.class).putExtra("MemberDriverID", uid));
			break;
		case R.id.rela_fangqi:
			startActivity(new Intent(IndexActivity.this,
					FangqidingdanActivity.class).putExtra("MemberDriverID", uid));
			break;
		case R.id.set_gonggao:
			startActivity(new Intent(IndexActivity.this, SetActivity.class));

			break;

		case R.id.set_banben:
			// Marks the version check as user-triggered so the BanBen result branch closes the
			// dialog opened on the next line.
			banben = true;
			progressdialog();
			new YunDan_Task().execute(BanBen + "");

			break;
		case R.id.rela_phone:
			String mobile = "400-000-0000";
			// ACTION_VIEW with a tel: URI opens the dialer with the number filled in and does not
			// place the call.
			Intent intent_phone = new Intent(Intent.ACTION_VIEW,
					Uri.parse("tel:" + mobile));
			startActivity(intent_phone);
			break;
		case R.id.set_about:
			startActivity(new Intent(IndexActivity.this, AboutActivity.class));
			break;
		case R.id.bt_singout:
			// Sign-out asks for confirmation first; the work is done in dialog's confirm button.
			dialog("确定要注销该账户吗？");
			break;

		default:
			break;
		}
	}

	protected void dialog(String info) {

		// On confirm: clears the login uid, stops push and both location clients, cancels the
		// repeating alarm with the stored sender, stops MainService, clears the credentials held
		// in F, then opens the login screen and finishes this activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(info);
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						LoginActivity.uid = "";
						JPushInterface.stopPush(IndexActivity.this);
						LoginActivity.baidulocation.stop();
						baidulocation.stop();
						// 取消首页设的每分钟上报位置的闹钟
						((AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE)).cancel(sender);
						stopService(new Intent(IndexActivity.this,
								MainService.class));
						F.LoginName="";
						F.PassWord="";

						IndexActivity.this.startActivity(new Intent(
								IndexActivity.this, LoginActivity.class));

						IndexActivity.this.finish();

					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * 进度条
	 */
	private void progressdialog() {
		// Creates and shows a new dialog on every call and overwrites pdialog, so only the dialog
		// from the latest call can be cancelled through the field. Setting it cancelable lets back
		// close it while a request is running.
		pdialog = ProgressDialog.show(IndexActivity.this,
				MainActivity.yihutong_title, MainActivity.yihutong_message);
		pdialog.setCancelable(true);
	}

	/**
	 * 进度条隐藏
	 */

	private void hideprogressdlg() {
		// Dismisses only when a dialog exists and is still showing, so it can be called at any
		// time.
		if (pdialog != null) {
			if (pdialog.isShowing()) {
				pdialog.dismiss();
			}
		}
	}

	/**
	 * Receives the picked address: after MyHandler has handled the message, code 0 stores the
	 * model as the start address and its ID in citystart, and code 1 does the same for the end
	 * address and cityend.
	 */
	public class MMHandler extends MyHandler {

		public MMHandler() {
			super();
		}

		public MMHandler(Callback callback) {
			super(callback);

		}

		public MMHandler(Looper looper) {
			super(looper);
		}

		public MMHandler(Looper looper, Callback callback) {
			super(looper, callback);
		}

		public MMHandler(TextView mTextView_sheng, TextView mTextView_shi,
				TextView mTextView_qu) {
			super(mTextView_sheng, mTextView_shi, mTextView_qu);

		}

		@Override
		public void handleMessage(Message msg) {
			// The base handler runs first, so getmModelAddress returns the address it stored from
			// this message.
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mModelAddress_start = getmModelAddress();
				citystart = mModelAddress_start.getId();
				break;

			case 1:
				mModelAddress_end = getmModelAddress();
				cityend = mModelAddress_end.getId();
				break;

			default:
				break;
			}
		}
	}

}

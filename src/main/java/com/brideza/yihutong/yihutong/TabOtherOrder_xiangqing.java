/*
 * Shows one cargo waybill in detail and lets a driver bid a price on it. onCreate binds the views,
 * starts a background fetch of price-remark choices and loads the saved login. It then takes the
 * waybill either from the launching Intent's extras or from a pushed waybill ID, and in both cases
 * asks the server for the full record. One AsyncTask class serves all three requests, chosen by
 * the mode code passed to execute, and parks each reply in an activity field that onPostExecute
 * reads on the UI thread. A bid passes through a price dialog, a confirm dialog and a waiting
 * dialog before the request is sent.
 */
package com.brideza.yihutong.yihutong;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brideza.yihutong.net.APICode;
import com.brideza.yihutong.net.SendMsg;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class TabOtherOrder_xiangqing extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Mode codes for QiangDan_Task: each is passed to execute as a decimal string, and
	 * doInBackground hands the same string on to onPostExecute to pick the matching branch.
	 */
	public static final int QiangDan = 0;
	public static final int BeiZhu = 1;
	public static final int XIANGQING = 2;
	
	/**
	 * Each request has a parameter map sent through SendMsg and a raw Map field for the parsed
	 * reply; onPostExecute treats a null reply as a network failure.
	 */
	private HashMap<String,String> qiangdan_hashmap = new HashMap<String,String>();
	private Map qiangdan_map = null;
	
	private HashMap<String,String> beizhu_hashmap = new HashMap<String,String>();
	private Map beizhu_map = null;
	
	private HashMap<String,String> xiangqing_hashmap = new HashMap<String,String>();
	private Map xiangqing_map = null;
	
	private Button btn_back;
	
	private String uid ;
	private String CargoInfoID;
	private String CargoNo;
	private String CargoOwnerName;
	private String StartTime;
	private String Area;
	private String CargoOwnerName1;
	private String CargoDescription;
	private String EndTime;
	private String Area1;
	private String CargoName;
	private String Price;
	private String jiage ;
	private String beizhu ;
	private String name = "";
	private String lianxi_phone;
	private String lianxi_phone2;
	private Button btn_qiangdan;
	private EditText jiage_edit;
	private String username;
	private String password;
	private SharedPreferences sp;
	private ProgressDialog pdialog;
	private AlertDialog builder;
	private Spinner jiage_spinner;
	/**
	 * Price remarks offered in the bid spinner; starts as four nulls and is replaced by the server
	 * list when the BeiZhu request returns.
	 */
	private String[] beizhu_str = new String[4];
	private ArrayAdapter<String> beizhu_adapter;
	/**
	 * Intent extra choosing the start path: the literal "tuisong" means the screen was opened for
	 * a pushed waybill.
	 */
	private String tuisong;
	
	private TextView mTextView_beizhu_data;//备注资料
	private TextView mTextView_yunfei;//运费
	private TextView mTextView_zhifufangshi;//付款方式
	private TextView mTextView_shangliang;//上量要求
	private TextView mTextView_pingjia;//评价内容
	private RelativeLayout mRelativeLayout_yun;//运费等等
	private LinearLayout mLinearLayout_pinglun;//评论
	private RatingBar mRatingBar_1;	
	private RatingBar mRatingBar_2;
	private RatingBar mRatingBar_3;
	
	private TextView yundanhao_tv,fahuoshijian_tv,fahuodizhi_tv,huowu_tv,Price_tv,shouhuodizhi_tv;
	

	private AlertDialog edit_builder;
	private AlertDialog queren_builder;
	private String Comment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_xiangqing_2);
		initView();
		tuisong = getIntent().getStringExtra("tuisong");
		// The remark list is sent with an empty parameter map, so it can start before the
		// credentials are read; the detail request below reads username and password in the
		// background, so it is started only after they are loaded.
		new QiangDan_Task().execute(BeiZhu + "");
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		username = sp.getString("USER_NAME",""); 
		password = sp.getString("PASSWORD",""); 
		
		if("tuisong".equals(tuisong)){
			TuiSong_YunDan();
		}else{
			TabOtherOrder();
		}

	}
	private void initView(){
		btn_back = (Button)findViewById(R.id.btn_back);
		mTextView_beizhu_data = (TextView) findViewById(R.id.mTextView_beizhu_data);
		mTextView_yunfei = (TextView) findViewById(R.id.mTextView_yunfei);
		mTextView_zhifufangshi = (TextView) findViewById(R.id.mTextView_zhifufangshi);
		mTextView_pingjia = (TextView) findViewById(R.id.mTextView_pingjia);
		mRelativeLayout_yun = (RelativeLayout) findViewById(R.id.mRelativeLayout_yun);
		mLinearLayout_pinglun = (LinearLayout) findViewById(R.id.mLinearLayout_pinglun);
		mRatingBar_1 = (RatingBar) findViewById(R.id.mRatingBar_1);
		mRatingBar_2 = (RatingBar) findViewById(R.id.mRatingBar_2);
		mRatingBar_3 = (RatingBar) findViewById(R.id.mRatingBar_3);
		yundanhao_tv = (TextView) findViewById(R.id.yundanhao_tv);
		fahuoshijian_tv = (TextView) findViewById(R.id.fahuoshijian_tv);
		fahuodizhi_tv = (TextView) findViewById(R.id.fahuodizhi_tv);
		huowu_tv = (TextView) findViewById(R.id.huowu_tv);
		Price_tv = (TextView) findViewById(R.id.price_tv);
		mTextView_shangliang = (TextView) findViewById(R.id.mTextView_shangliang);
		shouhuodizhi_tv = (TextView) findViewById(R.id.shouhuodizhi_tv);
		
		btn_qiangdan = (Button)findViewById(R.id.btn_xiangqing_qiangdan);
		btn_back.setOnClickListener(this);
		btn_qiangdan.setOnClickListener(this);
	}
	private void TabOtherOrder(){
		uid = getIntent().getStringExtra("uid");
		CargoInfoID = getIntent().getStringExtra("CargoInfoID");
		CargoNo = getIntent().getStringExtra("CargoNo");
		CargoOwnerName = getIntent().getStringExtra("CargoOwnerName");
		StartTime = getIntent().getStringExtra("StartTime");
		Area = getIntent().getStringExtra("Area");
		CargoOwnerName1 = getIntent().getStringExtra("CargoOwnerName1");
		CargoDescription = getIntent().getStringExtra("CargoDescription");
		EndTime = getIntent().getStringExtra("EndTime");
		Area1 = getIntent().getStringExtra("Area1");
		CargoName = getIntent().getStringExtra("CargoName");
		Price = getIntent().getStringExtra("Price");
		name = getIntent().getStringExtra("name");
		Comment = getIntent().getStringExtra("Comment");
		
		// Left-pads the ID with zeros to eight characters, e.g. "123" becomes "00000123"; an ID of
		// eight or more characters is left as is, and the extra must be present or length()
		// throws.
		for(int i= CargoInfoID.length();i<8;i++){
			CargoInfoID = "0"+CargoInfoID;
		}
		// Finished ("wancheng") or abandoned ("fangqi") orders can no longer be bid on, so the bid
		// button is hidden.
		if("wancheng".equals(name)||"fangqi".equals(name)){
			btn_qiangdan.setVisibility(View.GONE);
		}
		yundanhao_tv.setText(CargoNo);
		String starttime = StartTime;
		// Keeps the first ten characters of the timestamp; a value shorter than ten characters
		// makes substring throw.
		starttime = starttime.substring(0, 10);
		fahuoshijian_tv.setText(starttime);
		fahuodizhi_tv.setText(Area);
		huowu_tv.setText(CargoDescription);
		String endtime = EndTime;
		endtime = endtime.substring(0, 10);
		shouhuodizhi_tv.setText(Area1);
		
		
		// The progress dialog stays up until the XIANGQING branch of onPostExecute dismisses it;
		// the fetched record then overwrites the fields filled from the extras.
		progressdialog();
		new QiangDan_Task().execute(XIANGQING + "");
	}
	
	/**
	 * A push carries only the waybill ID, so every visible field is left for the detail request to
	 * fill.
	 */
	private void TuiSong_YunDan() {
		CargoInfoID = getIntent().getStringExtra("ConfirmedWayBillID");
		progressdialog();
		new QiangDan_Task().execute(XIANGQING + "");
	}
	/**
	 * Dispatches clicks by view ID; initView registers this listener on the back and bid buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_tijiao://信息验证
			startActivity(new Intent(TabOtherOrder_xiangqing.this,XinXiYanZheng.class));
			break;
		case R.id.btn_fahuoren://发货人电话
			String fahuo_mobile = lianxi_phone2;
			// Builds a tel: URI from the stored number and opens it with ACTION_VIEW, which brings
			// up the dialer without placing the call.
			Intent intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse("tel:"+fahuo_mobile));
			startActivity(intent1);
			break;
		case R.id.btn_shouhuoren://收货人电话
			String shouhuo_mobile = lianxi_phone;
			Intent intent2 = new Intent(Intent.ACTION_VIEW,Uri.parse("tel:"+shouhuo_mobile));
			startActivity(intent2);
			break;
		case R.id.btn_xiangqing_qiangdan://抢单
			// A fresh price layout is inflated for each bid, so jiage_edit and jiage_spinner
			// always point at the dialog now on screen.
			View view = LayoutInflater.from(TabOtherOrder_xiangqing.this).inflate(R.layout.qiangdan_jiage, null);
			jiage_edit = (EditText) view.findViewById(R.id.qiangdan_jiage_edit);
			jiage_spinner = (Spinner) view.findViewById(R.id.jiage_spinner);
			JiaGe_Spinner();
			edit_builder = new AlertDialog.Builder(TabOtherOrder_xiangqing.this)
			.setTitle("易呼通").setView(view)
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					jiage = jiage_edit.getText().toString();
					// An empty price keeps the dialog open: setting Dialog's private mShowing to
					// false makes the dismiss that follows the button click see it as not showing
					// and leave it on screen. If the reflection fails, the trace is printed and
					// the dialog closes as usual.
					if("".equals(jiage)){
						Toast.makeText(TabOtherOrder_xiangqing.this, "请输入价格", Toast.LENGTH_SHORT).show();
						try {
							//保持对话框不关闭
							Field field = dialog.getClass()
									.getSuperclass()
									.getDeclaredField(
											"mShowing");
							field.setAccessible(true);
							// 将mShowing变量设为false，表示对话框已关闭
							field.set(dialog, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						// mShowing is set back to true so the dialog can close, since an earlier
						// empty-price click may have left it false.
						try {
							//关闭对话框
							Field field = dialog.getClass()
									.getSuperclass()
									.getDeclaredField(
											"mShowing");
							field.setAccessible(true);
							// 将mShowing变量设为true，表示对话框已打开
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						queren_builder = new AlertDialog.Builder(TabOtherOrder_xiangqing.this).setTitle("易呼通").setMessage("是否确认以该价格抢订单？")
							.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The waiting dialog is stored in builder so onPostExecute can
								// close it; its cancel button only hides the dialog and does not
								// stop the task.
								builder = new AlertDialog.Builder(TabOtherOrder_xiangqing.this).setTitle("易呼通").setMessage("抢单进行中，请稍后...")
										.setNegativeButton("取消",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											builder.cancel();
										}
									}).show();
								// The bid reads jiage and beizhu from the fields when the
								// background step runs, so they hold the values chosen in this
								// dialog.
								new QiangDan_Task().execute(QiangDan + "");
								
							}
							}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
					
							@Override
							public void onClick(DialogInterface dialog, int which) {
								queren_builder.dismiss();
							}
							}).show();
					}
					
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel also restores mShowing to true so the dialog really closes after an
					// earlier empty-price click.
					try {
						//关闭对话框
						Field field = dialog.getClass()
								.getSuperclass()
								.getDeclaredField(
										"mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为true，表示对话框已打开
						field.set(dialog, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).show();
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the remark list fetched at start-up; a selection copies the chosen text into beizhu
	 * for the bid request.
	 */
	private void JiaGe_Spinner() {
		jiage_spinner.setAdapter(beizhu_adapter);
		jiage_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 is the selected position; the adapter was built from beizhu_str, so it
				// indexes that array directly.
				beizhu = beizhu_str[arg2];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
			
		});
		
	}
	
	/**
	 * Cancelable, so the user can back out of a slow load; the XIANGQING branch checks isShowing
	 * before dismissing.
	 */
	private void progressdialog(){
		pdialog = ProgressDialog.show( TabOtherOrder_xiangqing.this, MainActivity.yihutong_title, MainActivity.yihutong_message);
		pdialog.setCancelable(true);
	}
	/**
	 * Runs one network request per instance; AsyncTask instances cannot be re-executed, so each
	 * call site creates a new one.
	 */
	class QiangDan_Task extends AsyncTask<String, String, String>{
		private String num;
		@Override
		protected String doInBackground(String... arg0) {
			// The parameter maps are activity fields that are filled on each run, so a later bid
			// overwrites the previous price and remark.
			switch (Integer.parseInt(arg0[0])) {
			case QiangDan:
				qiangdan_hashmap.put("LoginName", username);
				qiangdan_hashmap.put("PassWord", password);
				qiangdan_hashmap.put("CargoInfoID", CargoInfoID);
				qiangdan_hashmap.put("TransPrice", jiage);
				qiangdan_hashmap.put("PriceRemarks", beizhu);
				qiangdan_map = new SendMsg().getNetworkData("InsertDriverBidByCargoInfoID", qiangdan_hashmap,APICode.querySerlizeType.InsertDriverBidByCargoInfoID);
				break;
			case BeiZhu:
				beizhu_map = new SendMsg().getNetworkData("GetPriceComment", beizhu_hashmap,APICode.querySerlizeType.GetPriceComment);
				break;
			case XIANGQING:
				xiangqing_hashmap.put("LoginName", username);
				xiangqing_hashmap.put("PassWord", password);
				xiangqing_hashmap.put("CargoID",CargoInfoID);
				xiangqing_map = new SendMsg().getNetworkData("GetWaybillContact", xiangqing_hashmap,APICode.querySerlizeType.GetWaybillContact);
				break;
			default:
				break;
			}
			// The mode string is returned unchanged so onPostExecute knows which reply field to
			// read, e.g. execute("2") lands in the XIANGQING case.
			return arg0[0];
		}
		@Override
		protected void onPostExecute(String result) {
			switch (Integer.parseInt(result)) {
			case QiangDan:
				// The waiting dialog is closed on failure too, otherwise it would stay up with
				// nothing left to close it.
				if (qiangdan_map == null) {
					builder.cancel();
					Toast.makeText(TabOtherOrder_xiangqing.this, "请检查网络", Toast.LENGTH_SHORT).show();
					break;
				}
				String massage =((Map)((Map) qiangdan_map.get("getreturn")).get("returnmsg")).get("Msg").toString();
				builder.cancel();
				// Status "0" closes the screen after a bid is placed; with any other status the
				// screen stays, and in both cases the server's Msg is shown as a toast.
				if (((Map)((Map) qiangdan_map.get("getreturn")).get("returnmsg")).get("Status").toString().equals("0")) {
					finish();
				}
				Toast.makeText(getApplicationContext(), massage, Toast.LENGTH_SHORT).show();
				break;
			case BeiZhu:
				if (beizhu_map == null) {
					Toast.makeText(TabOtherOrder_xiangqing.this, "请检查网络", Toast.LENGTH_SHORT).show();
				}else{
					// Here ds is a list of records, each carrying a Comment; the array holds as many as came.
					beizhu_str = new String[((List) ((Map)beizhu_map.get("NewDataSet")).get("ds")).size()];
					for (int i = 0; i < ((List) ((Map)beizhu_map.get("NewDataSet")).get("ds")).size(); i++) {
						Map getmap = (Map)((List)((Map)beizhu_map.get("NewDataSet")).get("ds")).get(i);
						beizhu_str[i] = getmap.get("Comment").toString();
					}
					beizhu_adapter = new ArrayAdapter<String>(TabOtherOrder_xiangqing.this, android.R.layout.simple_dropdown_item_1line,beizhu_str);
				}
				break;
			case XIANGQING:
				// Dismissed first so a failed load does not leave the progress dialog on screen.
				if (pdialog!=null && pdialog.isShowing()) {
					pdialog.dismiss();
				}
				if (xiangqing_map == null) {
					Toast.makeText(TabOtherOrder_xiangqing.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
				}else{
					try {
						Map getMap = (Map)xiangqing_map.get("NewDataSet");
						// A reply without NewDataSet is shown as a network error, and return skips
						// the rest of this method.
						if (getMap == null) {
							Toast.makeText(TabOtherOrder_xiangqing.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
							return;
						}
						// Unlike the remark reply, ds here is one record, read as a map of field
						// names to values.
						Map getMap1 = (HashMap<String, String>)getMap.get("ds");
						String ConfirmedWaybillID_2 = CargoInfoID;
						for(int i= ConfirmedWaybillID_2.length();i<8;i++){
							ConfirmedWaybillID_2 = "0"+ConfirmedWaybillID_2;
						}
						
						String CargoNo = getMap1.get("CargoNo").toString();
						mTextView_beizhu_data.setText(getMap1.get("CargoRemarks").toString());
						mTextView_yunfei.setText(getMap1.get("HopePrice").toString());
						yundanhao_tv.setText(CargoNo);
						String starttime = getMap1.get("StartTime").toString();
						starttime = starttime.substring(0, 10);
						fahuoshijian_tv.setText(starttime);
						// Joins province, city, area, park and street address with no separators,
						// e.g. "A"+"B"+"C" gives "ABC".
						String area = getMap1.get("StartProvince").toString()+getMap1.get("StartCity").toString()+getMap1.get("StartArea").toString()+getMap1.get("StartPark").toString()+getMap1.get("StartAddress").toString();
						// Html.fromHtml turns the <br> into a line break, so the company name sits
						// above the address.
						fahuodizhi_tv.setText(Html.fromHtml(getMap1.get("FromCompanyName").toString()+"<br>"+area));
						CargoName = getMap1.get("CargoDescription").toString();
						huowu_tv.setText(CargoName);
						mTextView_zhifufangshi.setText(getMap1.get("PayMethod").toString());
						// Abandoned orders show the agreed transport price and the check memo in
						// the otherwise hidden price block.
						if("fangqi".equals(name)){
							btn_qiangdan.setVisibility(View.GONE);
							mRelativeLayout_yun.setVisibility(View.VISIBLE);
							Price_tv.setText(getMap1.get("TransportPrice").toString());
							mTextView_shangliang.setText(getMap1.get("CheckMemo").toString());
						}
						if("wancheng".equals(name)){
							btn_qiangdan.setVisibility(View.GONE);
							mRelativeLayout_yun.setVisibility(View.VISIBLE);
							Price_tv.setText(getMap1.get("TransportPrice").toString());//实际价格
							mTextView_shangliang.setText(getMap1.get("CheckMemo").toString());//上量要求
							// A review exists only when the record carries Comment; without it a
							// toast reports that there is no review yet.
							if (getMap1.get("Comment")!=null) {
								mLinearLayout_pinglun.setVisibility(View.VISIBLE);
								mTextView_pingjia.setText(getMap1.get("Comment").toString());
								// Star levels arrive as integer strings, e.g. "4" sets four stars;
								// a non-numeric value throws and is absorbed by the catch below.
								mRatingBar_1.setRating(Integer.parseInt(getMap1.get("StarLevel1").toString()));
								mRatingBar_2.setRating(Integer.parseInt(getMap1.get("StarLevel2").toString()));
								mRatingBar_3.setRating(Integer.parseInt(getMap1.get("StarLevel3").toString()));
							}else{
								Toast.makeText(getApplicationContext(), "暂无评论", Toast.LENGTH_SHORT).show();
							}
							
						}
						getMap1.get("EndTime").toString().substring(0, 10);
						String end_area = getMap1.get("EndProvince").toString()+getMap1.get("EndCity").toString()+getMap1.get("EndArea").toString()+getMap1.get("EndPark").toString()+getMap1.get("EndAddress").toString();
						shouhuodizhi_tv.setText(Html.fromHtml(getMap1.get("ToCompanyName").toString()+"<br>"+end_area));
						findViewById(R.id.textView2).setVisibility(View.GONE);
						if (pdialog!=null&&pdialog.isShowing()) {
							pdialog.dismiss();
						}
					} catch (Exception e) {
					}
					
				}
				break;
			default:
				break;
			}
			super.onPostExecute(result);
		}
		
	}
}

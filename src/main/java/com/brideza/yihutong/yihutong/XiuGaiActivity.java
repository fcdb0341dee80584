/*
 * Lets the user change either a driver's bid price or an awarded order's cargo details, depending
 * on the "BaojiaORzhongbiao" intent extra. onCreate reads the saved credentials and the order's
 * values from the intent, and initView shows one of two panels and fills it with those values. The
 * submit buttons validate the input and start XiuGai_Task with a mode code, which builds the
 * request for that mode on a background thread and keeps the parsed response in a field. The task
 * returns the mode so that onPostExecute, on the UI thread, can read the matching response, show
 * its message and close the screen unless the server reports Status "-1".
 */
package com.brideza.yihutong.yihutong;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brideza.yihutong.net.APICode;
import com.brideza.yihutong.net.SendMsg;

import java.util.HashMap;
import java.util.Map;

public class XiuGaiActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Mode codes. They are passed to the task as the strings "0" and "1" and parsed back to int in
	 * both doInBackground and onPostExecute, so each phase takes the same branch.
	 */
	private static final int UPDATECARGOINFOMSG = 0, UPDATECARGOINFOPRICE = 1;
	private SharedPreferences sp;
	private String username, password;
	private Button btn_back, btn_xiugai, btn_tijiao_baojia;
	private EditText zhongliang_edit, jiage_edit, baojia2_edit,
			mingchen_edit, // 中标界面
			tiji_edit, jianshu_edit, beizhu_edit, check_edit;
	/**
	 * Each *_tv view shows a value as it was received and each *_edit view holds the user's edit
	 * of it; the task sends both as a "...Before" and new value pair.
	 */
	private TextView zhongliang_tv, price_tv, mingcheng_tv_baojia, baojia_tv,
			mingchen_tv, tabMyorder_title, tiji_tv, jianshu_tv, beizhu_tv;
	private String TransportPrice, ConfirmedWaybillID, CargoLoad, CargoName,
			CargoVolume, CargoPacknum, CargoRemarks, BaojiaORzhongbiao, Price,
			zhongliang, jiage, Checkcode;
	/**
	 * Request parameters for each mode. The response maps below them stay null until the task
	 * fills them; a null response is reported with the network error string.
	 */
	private HashMap<String, String> xiugai_hashmap = new HashMap<String, String>();
	private Map xiugai_map = null;
	private HashMap<String, String> xiugai_price_hashmap = new HashMap<String, String>();
	private Map xiugai_price_map = null;
	private LinearLayout baojia_linear;
	private ScrollView zhongbiao_scroll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_xiugai);
		// Credentials come from the "userInfo" preferences, with an empty string when nothing is
		// saved, and are sent with both kinds of request.
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		username = sp.getString("USER_NAME", "");
		password = sp.getString("PASSWORD", "");
		TransportPrice = getIntent().getStringExtra("TransportPrice");
		CargoLoad = getIntent().getStringExtra("CargoLoad");
		ConfirmedWaybillID = getIntent().getStringExtra("ConfirmedWaybillID");
		CargoName = getIntent().getStringExtra("CargoName");
		CargoVolume = getIntent().getStringExtra("CargoVolume");
		CargoPacknum = getIntent().getStringExtra("CargoPacknum");
		CargoRemarks = getIntent().getStringExtra("CargoRemarks");
		// Only "baojia" or "zhongbiao" is acted on in initView; with any other value neither
		// branch runs, so no panel is switched and no field is filled.
		BaojiaORzhongbiao = getIntent().getStringExtra("BaojiaORzhongbiao");
		Price = getIntent().getStringExtra("Price");
		initView();
	}

	private void initView() {
		zhongliang_tv = (TextView) findViewById(R.id.zhongliang_textView);
		tabMyorder_title = (TextView) findViewById(R.id.tabMyorder_title);
		price_tv = (TextView) findViewById(R.id.price_tv);
		zhongliang_edit = (EditText) findViewById(R.id.zhongliang_edit);
		jiage_edit = (EditText) findViewById(R.id.jiage_edit);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_xiugai = (Button) findViewById(R.id.btn_tijiao);
		btn_tijiao_baojia = (Button) findViewById(R.id.btn_tijiao_baojia);
		mingcheng_tv_baojia = (TextView) findViewById(R.id.mingcheng_tv_baojia);
		baojia_tv = (TextView) findViewById(R.id.baojia_tv);
		baojia2_edit = (EditText) findViewById(R.id.baojia2_edit);
		mingchen_tv = (TextView) findViewById(R.id.mingcheng_tv);
		mingchen_edit = (EditText) findViewById(R.id.mingcheng_edit);
		tiji_tv = (TextView) findViewById(R.id.tiji_tv);
		tiji_edit = (EditText) findViewById(R.id.tiji_edit);
		jianshu_tv = (TextView) findViewById(R.id.jianshu_tv);
		jianshu_edit = (EditText) findViewById(R.id.jianshu_edit);
		beizhu_tv = (TextView) findViewById(R.id.beizhu_tv);
		beizhu_edit = (EditText) findViewById(R.id.beizhu_edit);
		baojia_linear = (LinearLayout) findViewById(R.id.baojia_linear);
		zhongbiao_scroll = (ScrollView) findViewById(R.id.scrollView1);
		// 验证码
		check_edit = (EditText) findViewById(R.id.edit_checkcode);
		btn_back.setOnClickListener(this);
		btn_xiugai.setOnClickListener(this);
		btn_tijiao_baojia.setOnClickListener(this);

		// For example, "baojia" hides the order-editing scroll view and shows only the cargo name,
		// the current price and the new bid field.
		if ("baojia".equals(BaojiaORzhongbiao)) {
			baojia_linear.setVisibility(View.VISIBLE);
			zhongbiao_scroll.setVisibility(View.GONE);
			mingcheng_tv_baojia.setText(CargoName);
			baojia_tv.setText(Price);
			tabMyorder_title.setText("修改报价");
		} else if ("zhongbiao".equals(BaojiaORzhongbiao)) {
			tabMyorder_title.setText("修改订单");
			zhongbiao_scroll.setVisibility(View.VISIBLE);
			baojia_linear.setVisibility(View.GONE);
			zhongliang_tv.setText(CargoLoad);// 重量
			price_tv.setText(TransportPrice); // 价格
			zhongliang_edit.setText(CargoLoad);// 重量
			// The price is trimmed before it goes into the edit field, but price_tv keeps the
			// untrimmed text, and that text is what is sent as TransportPriceBefore.
			jiage_edit.setText(TransportPrice.trim()); // 价格
			mingchen_tv.setText(CargoName);
			mingchen_edit.setText(CargoName);
			tiji_tv.setText(CargoVolume);
			tiji_edit.setText(CargoVolume);
			jianshu_tv.setText(CargoPacknum);
			jianshu_edit.setText(CargoPacknum);
			beizhu_tv.setText(CargoRemarks);
			beizhu_edit.setText(CargoRemarks);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// The checks run in order (code, then price, then weight) and only the first failure is
		// shown. Name, volume, piece count and remarks are not checked and may be sent empty.
		case R.id.btn_tijiao:
			zhongliang = zhongliang_edit.getText().toString();
			jiage = jiage_edit.getText().toString();
			Checkcode = check_edit.getText().toString();
			if (Checkcode.equals("")) {
				Toast.makeText(this, "请输入客户提供的验证码", Toast.LENGTH_SHORT)
						.show();
			} else if ("".equals(jiage)) {
				Toast.makeText(this, "请输入价格", Toast.LENGTH_SHORT).show();
			} else if ("".equals(zhongliang)) {
				Toast.makeText(this, "请输入重量", Toast.LENGTH_SHORT).show();
			} else {
				new XiuGai_Task().execute(UPDATECARGOINFOMSG + "");
			}
			break;
		case R.id.btn_tijiao_baojia:
			// Only an exactly empty entry is rejected here; the task trims the text before sending
			// it.
			String baijia = baojia2_edit.getText().toString();
			if ("".equals(baijia)) {
				Toast.makeText(this, "请输入报价运费", Toast.LENGTH_SHORT).show();
			} else {
				new XiuGai_Task().execute(UPDATECARGOINFOPRICE + "");
			}
			break;
		default:
			break;
		}
	}

	class XiuGai_Task extends AsyncTask<String, String, String> {
		private String num;

		@Override
		protected String doInBackground(String... params) {
			// An unknown mode matches no case, sends nothing and is still returned unchanged.
			switch (Integer.parseInt(params[0])) {
			case UPDATECARGOINFOMSG:
				xiugai_hashmap.put("LoginName", username);
				xiugai_hashmap.put("PassWord", password);
				xiugai_hashmap.put("CargoInfoID", ConfirmedWaybillID);
				// The "Before" values are read from the text views filled in initView, so they
				// equal the intent extras as they were shown on screen.
				xiugai_hashmap.put("CargoVolumeBefore", tiji_tv.getText()
						.toString());
				xiugai_hashmap.put("CargoVolume", tiji_edit.getText()
						.toString());
				xiugai_hashmap.put("CargoNameBefore", mingchen_tv.getText()
						.toString());
				xiugai_hashmap.put("CargoName", mingchen_edit.getText()
						.toString());
				xiugai_hashmap.put("CargoRemarksBefore", beizhu_tv.getText()
						.toString());
				xiugai_hashmap.put("CargoRemarks", beizhu_edit.getText()
						.toString());
				xiugai_hashmap.put("CargoPacknumBefore", jianshu_tv.getText()
						.toString());
				xiugai_hashmap.put("CargoPacknum", jianshu_edit.getText()
						.toString());
				xiugai_hashmap.put("TransportPriceBefore", price_tv.getText()
						.toString());
				xiugai_hashmap.put("TransportPrice", jiage_edit.getText()
						.toString());
				xiugai_hashmap.put("CargoLoadBefore", zhongliang_tv.getText()
						.toString());
				xiugai_hashmap.put("CargoLoad", zhongliang_edit.getText()
						.toString());
				// 验证码
				xiugai_hashmap.put("sCode", check_edit.getText()
						.toString());

				xiugai_map = new SendMsg()
						.getNetworkData(
								"UpdateOrdersByCargoInfoID",
								xiugai_hashmap,
								APICode.querySerlizeType.UpdateOrdersByCargoInfoID);
				break;
			case UPDATECARGOINFOPRICE:
				xiugai_price_hashmap.put("LoginName", username);
				xiugai_price_hashmap.put("PassWord", password);
				xiugai_price_hashmap.put("CargoInfoID", ConfirmedWaybillID);
				xiugai_price_hashmap.put("TransPrice", baojia2_edit.getText()
						.toString().trim());

				xiugai_price_map = new SendMsg()
						.getNetworkData(
								"UpdateDriverBidByCargoInfoID",
								xiugai_price_hashmap,
								APICode.querySerlizeType.UpdateDriverBidByCargoInfoID);
				break;

			}
			// Returning the mode rather than the response lets onPostExecute select the response
			// field that this mode filled.
			return params[0];

		}

		@Override
		protected void onPostExecute(String result) {
			switch (Integer.parseInt(result)) {
			case UPDATECARGOINFOMSG:
				if (xiugai_map == null) {
					Toast.makeText(XiuGaiActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
					break;
				}
				// The response is nested: the "returnmsg" map inside "getreturn" carries "Status"
				// and the message "Msg".
				Map getmap = (Map) ((Map) xiugai_map.get("getreturn"))
						.get("returnmsg");
				// Any status other than "-1" counts as success: its message is shown and the
				// screen closes.
				if (getmap.get("Status").toString().equals("-1")) {
					// 修改被拒绝(如验证码错误): 留在本页, 可以改正后再提交
					Toast.makeText(XiuGaiActivity.this, getmap.get("Msg").toString(),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(XiuGaiActivity.this, getmap.get("Msg").toString(),
							Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			case UPDATECARGOINFOPRICE:
				if (xiugai_price_map == null) {
					Toast.makeText(XiuGaiActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
					break;
				}
				Map price_getMap = (Map) ((Map) xiugai_price_map.get("getreturn"))
						.get("returnmsg");
				// The bid update follows the same rule: "-1" keeps the screen open for another
				// try, and any other status closes it.
				if (price_getMap.get("Status").toString().equals("-1")) {
					Toast.makeText(XiuGaiActivity.this,
							price_getMap.get("Msg").toString(), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(XiuGaiActivity.this,
							price_getMap.get("Msg").toString(), Toast.LENGTH_SHORT)
							.show();
					finish();
				}
				break;
			}
			super.onPostExecute(result);
		}

	}

}

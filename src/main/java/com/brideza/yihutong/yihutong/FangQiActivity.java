/*
 * Lets a driver give up an order by entering a reason and sending it to the server. onCreate reads
 * the order id from the intent and the saved login name and password from the "userInfo"
 * preferences. The submit button requires a non-empty reason and then starts Fangqi_Task, which
 * sends the request off the UI thread. When a response arrives, the task sets the static
 * fangqi_int flag, shows the server message and closes the page. A null response leaves the page
 * open with no message.
 */
package com.brideza.yihutong.yihutong;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brideza.yihutong.net.APICode;
import com.brideza.yihutong.net.SendMsg;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <p>
 * 类描述:放弃
 * </p>
 *
 */

public class FangQiActivity extends BaseActivity implements View.OnClickListener{
	
	/** 返回按钮*/
	private Button btn_back;
	
	/** 提交*/
	private Button btn_tijiao;
	
	/** 放弃原因*/
	private EditText fangqi_edit;
	
	/** shared*/
	private SharedPreferences sp;
	
	/** 用户名*/
	private String username;
	
	/** 密码*/
	private String password;
	
	/** 放弃原因*/
	private String fangqi;
	
	/** 放弃请求hashmap*/
	private HashMap<String, String> fangqi_hashmap = new HashMap<String, String>();
	
	/** 放弃hashmap返回数据*/
	private Map fangqi_map = null;
	
	/** 放弃成功标记*/
	public static int fangqi_int = 0;
	
	/** 发布的货源信息id*/
	private String ConfirmedWaybillID;
	
	/** 用户id*/
	private String uid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fangqi);
		// Both extras are null if the starting intent did not supply them.
		ConfirmedWaybillID = getIntent().getStringExtra("ConfirmedWaybillID");
		uid = getIntent().getStringExtra("uid");
		// Missing preferences give "", which is sent as-is as the credentials.
		sp = this.getSharedPreferences("userInfo", MODE_PRIVATE);
		username = sp.getString("USER_NAME", "");
		password = sp.getString("PASSWORD", "");
		initView();
	}
	
	/**
	 * 初始化控件
	 */

	private void initView() {
		
		// 初始化变量
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
		fangqi_edit = (EditText) findViewById(R.id.fangqi_edit);
		// 绑定监听
		btn_back.setOnClickListener(this);
		btn_tijiao.setOnClickListener(this);

	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 *            ,控件
	 */

	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_back:
			finish();
			break;
			// 放弃提交
		case R.id.btn_tijiao:
			fangqi = fangqi_edit.getText().toString();
			// An empty reason is rejected before any request is made.
			if ("".equals(fangqi)) {
				Toast.makeText(this, "请输入放弃原因", Toast.LENGTH_SHORT).show();
			} else {
				new Fangqi_Task().execute();
			}
			break;
			
		}
		
	}

	class Fangqi_Task extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// 登陆用户名
			fangqi_hashmap.put("LoginName", username);
			// 登陆密码
			fangqi_hashmap.put("PassWord", password);
			// 订单货物ID
			fangqi_hashmap.put("CargoInfoID", ConfirmedWaybillID);
			// 放弃原因
			fangqi_hashmap.put("GiveUpReason", fangqi);
			// The request sends the stored credentials, the order id as CargoInfoID, and the
			// reason.
			fangqi_map = new SendMsg().getNetworkData("InsertDriverGiveUpByCargoInfoID", fangqi_hashmap, APICode.querySerlizeType.InsertDriverGiveUpByCargoInfoID);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// 如果有数据
			if (fangqi_map != null) {
				// Set to 1 for any non-null response, whatever its Status; nothing here resets it
				// to 0.
				fangqi_int = 1;
				// The message is read from getreturn → returnmsg → Msg, the same shape the
				// registration response uses.
				Map getMap = (Map) fangqi_map.get("getreturn");
				getMap = (Map) getMap.get("returnmsg");
				String msg = getMap.get("Msg").toString();
				Toast.makeText(FangQiActivity.this, msg, Toast.LENGTH_SHORT).show();
				finish();
			}
			super.onPostExecute(result);
		}

	}
	
}

/*
 * Sends the consignee code the driver typed to the GetConsigneeCodeIsTrue call, together with the
 * login name and password saved in userInfo preferences, and shows the reply as a toast. onClick
 * rejects an empty code, then starts a YanZheng_Task. The task shows a cancelable progress dialog,
 * makes the request off the main thread, then dismisses the dialog and reads getreturn, returnmsg
 * and Msg from the reply. The request map and the reply are activity fields shared between the
 * background and main-thread steps.
 */
package com.brideza.yihutong.yihutong;

import android.app.ProgressDialog;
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
 * 类描述:信息验证，输入收货人验证码，查询是否正确
 * </p>
 *
 */

public class XinXiYanZheng extends BaseActivity implements View.OnClickListener {

	/** 返回按钮*/
	private Button btn_back;

	/** 提交*/
	private Button btn_tijiao;

	/** 验证码*/
	private EditText yanzheng_edit;

	/** shared*/
	private SharedPreferences sp;

	/** 用户名*/
	private String username;

	/** 密码*/
	private String password;

	/** 验证码*/
	private String yanzheng;

	/** 验证请求hashmap*/
	private HashMap<String, String> yanzheng_hashmap = new HashMap<String, String>();

	/** 验证hashmap返回数据*/
	private Map yanzheng_map = null;

	/** 加载动画*/
	private ProgressDialog pdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_xinxiyanzheng);
		sp = this.getSharedPreferences("userInfo", MODE_PRIVATE);
		// Credentials are read once, at creation; missing entries become empty strings and are
		// sent as they are.
		username = sp.getString("USER_NAME", "");
		password = sp.getString("PASSWORD", "");
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
		yanzheng_edit = (EditText) findViewById(R.id.yanzheng_edit);
		btn_back.setOnClickListener(this);
		btn_tijiao.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_back:
			finish();
			break;
		// 验证提交
		case R.id.btn_tijiao:
			// The code is copied into a field here, so doInBackground reads a fixed value and
			// never touches the EditText off the main thread.
			yanzheng = yanzheng_edit.getText().toString();
			if ("".equals(yanzheng)) {
				Toast.makeText(this, "请输入收货人验证码", Toast.LENGTH_SHORT).show();
			} else {
				new YanZheng_Task().execute();
			}
			break;
		}
	}

	private void progressdialog() {
		pdialog = ProgressDialog.show(this, MainActivity.yihutong_title,
				MainActivity.yihutong_message);// 加载动画
		pdialog.setCancelable(true);
	}

	class YanZheng_Task extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			progressdialog();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// 登陆用户名
			yanzheng_hashmap.put("LoginName", username);
			// 登陆密码
			yanzheng_hashmap.put("PassWord", password);
			// 收货人验证码
			yanzheng_hashmap.put("sCode", yanzheng);
			yanzheng_map = new SendMsg().getNetworkData("GetConsigneeCodeIsTrue", yanzheng_hashmap, APICode.querySerlizeType.GetConsigneeCodeIsTrue);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			pdialog.dismiss();
			// 如果有数据，显示返回信息
			if (yanzheng_map != null) {
				Map getMap = (Map) yanzheng_map.get("getreturn");
				getMap = (Map) getMap.get("returnmsg");
				Toast.makeText(XinXiYanZheng.this, getMap.get("Msg").toString(), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}

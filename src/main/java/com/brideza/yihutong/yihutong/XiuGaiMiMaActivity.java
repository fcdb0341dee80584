/*
 * Changes the login password. The confirm button requires both entries to match and to be
 * non-empty, then Xiugai_Task sends the saved login name, the saved password and the new one. On
 * Status "0" the new password replaces the stored one in preferences and in F.PassWord, and the
 * screen closes; any other status only shows the server's message.
 */
package com.brideza.yihutong.yihutong;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brideza.yihutong.F;
import com.brideza.yihutong.net.APICode;
import com.brideza.yihutong.net.SendMsg;

import java.util.HashMap;
import java.util.Map;

public class XiuGaiMiMaActivity extends BaseActivity implements
		View.OnClickListener {
	private SharedPreferences sp;
	private String username,password;
	private Button btn_back,btn_queren;
	private EditText xinmima_edit,mima_edit;
	private String xinmima,mima;
	private HashMap<String, String> xiugai_hashmap = new HashMap<String, String>();
	private Map xiugai_map = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiugaimima);
		init();
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		username = sp.getString("USER_NAME", "");
		password = sp.getString("PASSWORD", "");
	}



	private void init() {
		btn_back=(Button) findViewById(R.id.btn_back);
		btn_queren=(Button) findViewById(R.id.btn_queren);
		// Whatever their view ids, both fields are read as the new password and its repeat and
		// compared in onClick.
		xinmima_edit=(EditText) findViewById(R.id.zhanghao_edit);
		mima_edit=(EditText) findViewById(R.id.password_edit);
		btn_back.setOnClickListener(this);
		btn_queren.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_queren:
			xinmima = xinmima_edit.getText().toString();
			mima = mima_edit.getText().toString();
			// The mismatch check runs first. Two empty entries are equal, so they pass it and are
			// then caught by the empty check.
			if(!xinmima.equals(mima)){
				Toast.makeText(XiuGaiMiMaActivity.this, "两次密码输入不一致！", Toast.LENGTH_SHORT).show();
			}else if("".equals(xinmima)||"".equals(mima)){
				Toast.makeText(XiuGaiMiMaActivity.this, "密码或者确认密码均不能为空！", Toast.LENGTH_SHORT).show();
			}else{
				new Xiugai_Task().execute();
			}
			break;

		default:
			break;
		}
	}
	class Xiugai_Task extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			xiugai_hashmap.put("LoginName", username);
			xiugai_hashmap.put("LoginPwd", password);
			// At this point mima equals xinmima, because onClick starts the task only after they
			// match.
			xiugai_hashmap.put("newPwd", mima);
			xiugai_map = new SendMsg().getNetworkData("UpdateLoginPwd", xiugai_hashmap,
					APICode.querySerlizeType.UpdateLoginPwd);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// With a null response nothing is shown and the screen stays open.
			if (xiugai_map != null) {
				Map getmap = (Map) ((Map) xiugai_map.get("getreturn"))
						.get("returnmsg");
				String xiugai = (String) getmap.get("Status");
				if ("0".equals(xiugai)) {
					// Storing the new password under "PASSWORD" means screens that read it from
					// "userInfo" get the new value, as onCreate here does.
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("PASSWORD", mima);
					editor.commit();
					Toast.makeText(XiuGaiMiMaActivity.this, (String) getmap.get("Msg"),
							Toast.LENGTH_SHORT).show();
					F.PassWord = mima;
					finish();
				} else {
					Toast.makeText(XiuGaiMiMaActivity.this, (String) getmap.get("Msg"),
							Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}

	}
}

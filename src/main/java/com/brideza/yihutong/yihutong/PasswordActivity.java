/*
 * Shows two buttons: back closes the screen, and the other opens the dialer with the fixed service
 * number through ACTION_VIEW on a tel: URI, which leaves placing the call to the user.
 */
package com.brideza.yihutong.yihutong;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 
 * <p>
 * 类描述:忘记密码，接口没有找回密码的操作，提示司机拨打客服电话重置
 * </p>
 *
 */

public class PasswordActivity extends BaseActivity implements View.OnClickListener {

	/** 客服电话，与首页的客服电话一致*/
	private static final String mobile = "400-000-0000";

	/** 返回按钮*/
	private Button btn_back;

	/** 拨打客服电话*/
	private Button btn_dianhua;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_password);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_dianhua = (Button) findViewById(R.id.btn_dianhua);
		btn_back.setOnClickListener(this);
		btn_dianhua.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_back:
			finish();
			break;
		// 拨打客服电话
		case R.id.btn_dianhua:
			// ACTION_VIEW on a tel: URI only fills in the dialer and needs no call permission,
			// unlike ACTION_CALL.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mobile)));
			break;
		}
	}
}

/*
 * Shows a fixed prompt, styled with HTML, in a text view and closes the screen when the back
 * button is pressed. onCreate fills the text first and then gives the back button its own
 * listener.
 */
package com.brideza.yihutong.yihutong;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ActWeiXinDetail extends BaseActivity implements View.OnClickListener {
	private Button btn_back;
	private TextView mTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wei_xin);
		intiView();
		setOnClick();
		// This anonymous listener calls finish(), so the activity's onClick switch, which has only
		// a default case, never handles the back button.
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	private void setOnClick() {

	}

	private void intiView() {
		mTextView = (TextView)findViewById(R.id.mTextView);
		// Html.fromHtml turns each <br> into a line break and each font color span into colored
		// text.
		mTextView.setText(Html.fromHtml("请使用<font color=\"#F3AB6C\">微信</font>扫描二维码<br>关注<font color=\"#4C8BC2\">示例速运</font>官方微信<br>我们将及时提供新的<font color=\"#F3AB6C\">货源信息和优惠活动</font>"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

}

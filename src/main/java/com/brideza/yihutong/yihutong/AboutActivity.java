/*
 * Shows the about screen and sends taps on its entries to other screens. onCreate loads the layout
 * and looks up the views, then registers the activity itself as click listener for the weibo,
 * weixin and terms entries. onClick picks the screen to start from the tapped view's id, and the
 * back button closes this screen.
 */
package com.brideza.yihutong.yihutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private android.widget.TextView mTextView_weibo;
	private Button btn_back;
	private TextView mTextView_weixin;
	private TextView mTextView_fuwutiaokuan;
	private TextView mTextView_banben;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// The views must be looked up first, because setOnClick calls methods on the fields this
		// fills in.
		intiView();
		setOnClick();

		// 点击返回
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void setOnClick() {
		mTextView_weibo.setOnClickListener(this);
		mTextView_weixin.setOnClickListener(this);
		mTextView_fuwutiaokuan.setOnClickListener(this);
	}

	private void intiView() {
		mTextView_weibo = (TextView) this.findViewById(R.id.mTextView_weibo);
		mTextView_weixin = (TextView) this.findViewById(R.id.mTextView_weixin);
		mTextView_fuwutiaokuan = (TextView) this
				.findViewById(R.id.mTextView_fuwutiaokuan);
		mTextView_banben = (TextView) this.findViewById(R.id.mTextView_banben);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mTextView_weibo:
			startActivity(new Intent(this, ActWeiBoDetail.class));
			break;
		case R.id.mTextView_fuwutiaokuan:
			startActivity(new Intent(this, ActTiaoKuan.class));
			break;
		case R.id.mTextView_weixin:
			startActivity(new Intent(this, ActWeiXinDetail.class));
			break;
		// Ids with no matching case are ignored.
		default:
			break;
		}
	}
}

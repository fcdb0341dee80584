package com.brideza.yihutong.yihutong;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class GongGao_XiangQing extends BaseActivity implements View.OnClickListener {

	private Button btn_back;					//返回按钮
	private TextView title_text;				//标题
	private TextView content_text;				//内容
	private TextView gonggao_name;				//公司名称
	private TextView time_text;					//发布时间
	private String title;						//标题
	private String content;						//内容
	private String time;						//发布时间
	private String gongsi_name;					//公司名称
	private String WEB;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gonggao_xiangqing);
		
		initView();
		//得到参数值
		title=getIntent().getStringExtra("title");
		content=getIntent().getStringExtra("content");
		gongsi_name=getIntent().getStringExtra("gongsi_name");
		//赋值，显示
		title_text.setText(title);
		// The six leading spaces indent the displayed text; they are trimmed off again before the
		// address is extracted.
		content="      "+content;
		content_text.setText(content);
		time=getIntent().getStringExtra("time");
		// Keeps only the part before the first "T", so "abcTdef" gives "abc".
		time=time.substring(0, time.indexOf("T"));
		time_text.setText(time);
		gonggao_name.setText(gongsi_name);
		//判断公告中是否有网址，如果有，点击跳转到浏览器
		boolean Is_Web_http=content.contains("http:");
		boolean Is_Web_www=content.contains("www.");
		if(Is_Web_http||Is_Web_www){			
			//找到WEB的网址
			content=content.trim();	//去除首尾的空格
			// This picks the second space-separated word: for "word1 word2 word3", new_web is
			// "word2 word3" and WEB becomes "word2".
			String new_web = content.substring(content.indexOf(" ")+1).trim();//找到WEB前面的那些文字，获取后面的网址，并去除网址后面的空格，以防万一
			int web_end = new_web.indexOf(" ");
			WEB = web_end >= 0 ? new_web.substring(0, web_end) : new_web;//获取网址
			if (WEB.startsWith("www.")) {
				WEB = "http://" + WEB;	//没有协议头的网址补上 http://, 浏览器才能打开
			}
			//给公告内容设置监听
			content_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//跳转到浏览器
					Intent intent=new Intent();			
					intent.setAction(Intent.ACTION_VIEW);//指明一个已经存在的Action
					Uri content_url=Uri.parse(WEB);//将WEB字符串转化为URI
					intent.setData(content_url);//设置intent的数据源.
					startActivity(intent);
				}
			});
		}
	}

	private void initView(){
		btn_back=(Button)findViewById(R.id.btn_back);
		title_text=(TextView) findViewById(R.id.gonggao_title_text);
		content_text=(TextView) findViewById(R.id.gonggao_content_text);
		time_text=(TextView) findViewById(R.id.gonggao_time_text);
		gonggao_name=(TextView) findViewById(R.id.gonggao_name);
		btn_back.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:			//返回按钮功能
			finish();
			break;

		default:
			break;
		}
	}
}

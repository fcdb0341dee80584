/*
 * Opens from a JPush notification, reads the push's extra string, starts the order detail or index
 * screen that the string names, and then closes itself.
 */
package com.example.jpushdemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.brideza.yihutong.yihutong.IndexActivity;
import com.brideza.yihutong.yihutong.TabMyorder_xiangqing;
import com.brideza.yihutong.yihutong.TabOtherOrder_xiangqing;

	public class TestActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent!=null)
		{
		try{
			Bundle bundle= getIntent().getExtras();
			// The extra holds a one-character type code just before the first full-width semicolon
			// "；", followed by an id that ends at the next "；".
			String extra=bundle.getString(JPushInterface.EXTRA_EXTRA);
			extra.substring(extra.indexOf("；")-1);
			// With extra "x1；123；", the first "；" is at index 2, so the substring from index 1
			// starts with the code "1".
			String YundanOrGonggao=(extra.substring(extra.indexOf("；")-1)).substring(0,1);
				if("1".equals(YundanOrGonggao))
				{
					String new_extra=extra.substring(extra.indexOf("；")+1);
					// The id runs from after the first "；" to the second, so "123；" gives "123".
					String ConfirmedWayBillID=new_extra.substring(0,new_extra.indexOf("；"));
					startActivity(new Intent(TestActivity.this,TabOtherOrder_xiangqing.class)
					.putExtra("ConfirmedWayBillID", ConfirmedWayBillID).putExtra("tuisong", "tuisong"));
					
				}else
			if("0".equals(YundanOrGonggao))
				{
					String new_gonggao=extra.substring(extra.indexOf("；")+1);
					String AnnouncementID=new_gonggao.substring(0,new_gonggao.indexOf("；"));
					startActivity(new Intent(TestActivity.this,IndexActivity.class)
					.putExtra("AnnouncementID", AnnouncementID).putExtra("tuisong", "GongGao_TuiSong"));
				}else
			if("3".equals(YundanOrGonggao))
				{
					String new_zhongbiao=extra.substring(extra.indexOf("；")+1);
					String ConfirmedWayBillID=new_zhongbiao.substring(0,new_zhongbiao.indexOf("；"));
					startActivity(new Intent(TestActivity.this,TabMyorder_xiangqing.class)
					.putExtra("ConfirmedWayBillID", ConfirmedWayBillID).putExtra("BaojiaORzhongbiao", "tuisong"));
				}
			}
			catch(Exception e)
			{
				// A missing bundle or extra, or no "；", throws inside the try block and is only
				// printed, so no screen opens.
				e.printStackTrace();
			}
		// This screen finishes whether or not a target screen was started.
		TestActivity.this.finish();
		}
	}
}

/*
 * Acts as the launch screen. After a 2000 ms delay a timer checks connectivity and posts to a
 * main-thread Handler, which either shows a dialog that closes the app or runs BanBen_Task.
 * BanBen_Task fetches the server's version record and compares its VersionCode with the installed
 * versionCode, then forwards to LoginActivity. When the server is newer it first sets the static
 * content_url and adds extra "banben" = "1". The static title and message strings are reused by
 * the progress dialogs of LoginActivity and SetActivity.
 */
package com.brideza.yihutong.yihutong;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;

import cn.jpush.android.api.JPushInterface;

import com.brideza.yihutong.net.APICode;
import com.brideza.yihutong.net.SendMsg;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity{
	private ProgressDialog pdialog;
	public static String yihutong_title = "易呼通";
	public static String yihutong_message = "易呼通加载中";
	private HashMap<String, String> banben_hashmap = new HashMap<String, String>();
	private Map banben_map = null;
	private AlertDialog dialog;
	private String CurrVersion;
	/**
	 * Set only when the server reports a newer version; LoginActivity's update button opens it.
	 */
	public static Uri content_url ;
	private AlertDialog.Builder banben_builder;
	private String banben;
	private Timer timer;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
				case 0:
					dialog = new AlertDialog.Builder(MainActivity.this)
					.setTitle("网络连接")
					.setMessage("网络未连接，请检查网络")
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {		
						public void onClick(DialogInterface dialog, int which) {
							// Closes the activity as well as the dialog, so the app cannot
							// continue without a network.
							finish();
							dialog.cancel();
							}
					}).show();
					break;
				case 1:
					new BanBen_Task().execute();
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Flags disk and network access on the main thread and only logs it; BanBen_Task does its
		// request on a background thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		
		setContentView(R.layout.activity_main);
		JPushInterface.init(getApplicationContext());
		JPushInterface.resumePush(getApplicationContext());
		
		timer = new Timer();
		TimerTask task = new TimerTask(){
			public void run(){
				if(!isOpenNetwork()){
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		};
		// Runs once after 2000 ms; onDestroy cancels it if the activity closes first.
		timer.schedule(task, 2000);
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
	
	/**
	 * 判断网络是否连接
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
	private PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
		try {
			// Looks up this app by its fixed package name; on NameNotFoundException it logs and
			// returns null.
			pi = context.getPackageManager().getPackageInfo("com.brideza.yihutong.yihutong",0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("versioncode", e.getMessage());
		}
		return pi;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	class BanBen_Task extends AsyncTask<String,String,String>{

		@Override
		protected String doInBackground(String... params) {
			// StepUpSystem "0" is the only request parameter.
			banben_hashmap.put("StepUpSystem", "0");
			banben_map = new SendMsg().getNetworkData("GetVersionControl", banben_hashmap,APICode.querySerlizeType.GetVersionControl);			
			return null;
		}
		
		protected void onPostExecute(String result) {
			if(banben_map!=null){
				// The reply nests as NewDataSet, then ds, whose VersionCode and UpdateAdress are
				// read.
				Map getMap = (Map) ((Map)banben_map.get("NewDataSet")).get("ds");
				String new_banben=getMap.get("VersionCode").toString();
				CurrVersion = getPackageInfo(MainActivity.this).versionCode+"";
				// Compared as integers: a server "12" against installed 11 sets banben and the
				// URL, while equal or lower codes go to login without the extra, as does a null
				// reply.
				if(Integer.parseInt(new_banben)>Integer.parseInt(CurrVersion)){
					banben = "1";
					content_url = Uri.parse("http://"+getMap.get("UpdateAdress").toString());
					startActivity(new Intent(MainActivity.this,LoginActivity.class).putExtra("banben", banben));
					finish();
				}else{
					startActivity(new Intent(MainActivity.this,LoginActivity.class));
					finish();
				}
			}else{
				startActivity(new Intent(MainActivity.this,LoginActivity.class));
				finish();
			}
			
			super.onPostExecute(result);
		}
	}
	
}

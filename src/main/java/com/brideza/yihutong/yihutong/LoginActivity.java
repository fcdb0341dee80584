/*
 * Shows the login screen. It prefills the account, password and server URL from the "userInfo"
 * preferences, and when started with extra "banben" equal to "1" it offers an update dialog that
 * opens MainActivity.content_url. Pressing login checks for empty fields and a usable network,
 * shows a progress dialog and runs Login_Task with "0", which sends the credentials off the main
 * thread. onPostExecute reads the reply. On the success message it stores Status as the static
 * uid, binds uid as the JPush alias, saves credentials and address, starts IndexActivity and
 * finishes. BaiduLocation is started in onCreate so that a position can be read once login
 * succeeds.
 */
package com.brideza.yihutong.yihutong;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.example.jpushdemo.ExampleApplication;
import com.brideza.yihutong.F;
import com.brideza.yihutong.net.APICode;
import com.brideza.yihutong.net.SendMsg;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity {
	private String zhanghao;
	private String password;
	private EditText zhanghao_edit;
	private EditText password_edit;
	private EditText edit_site;
	private ProgressDialog pdialog;
	private Button btn_password;
	private Button btn_apply;
	/**
	 * Request codes that Login_Task.doInBackground parses from its first parameter; this screen
	 * only ever sends Login ("0"), and BanBen has no case in that switch.
	 */
	private static final int Login = 0;
	private static final int Lng_Lat = 1;
	private static final int BanBen = 2;
	/**
	 *  使用SharePreferences存储用户名和密码
	 */
	private SharedPreferences sp;
	/**
	 * 存储Login_Task中的请求参数
	 */
	private HashMap<String, String> login_hashmap = new HashMap<String, String>();
	private HashMap<String, String> gps_hashmap = new HashMap<String, String>();
	/**
	 * Static so other screens can read the last login reply; overwritten on each login attempt and
	 * null until a Login_Task has run.
	 */
	public static Map login_map = null;
	private Map gps_map = null;
	/**
	 * Holds the Status value from a successful login reply, then is used as the JPush alias and
	 * passed to IndexActivity.
	 */
	public static String uid = "";
	private String gps_addr;
	public LocationClient mLocationClient = null;
	public static String LoginName = "";
	public static String PassWord = "";
	private String str_lng;
	private String str_lat;
	public static BaiduLocation baidulocation = null;//定位类
	private String banben;
	private AlertDialog.Builder banben_builder;
	private String CurrVersion;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		
		zhanghao_edit = (EditText) findViewById(R.id.edit_account);
		password_edit = (EditText) findViewById(R.id.edit_password);
		btn_password = (Button) findViewById(R.id.bt_mima);
		edit_site = (EditText) findViewById(R.id.edit_website);
		
		// The dialog appears only when MainActivity forwarded "banben" as "1", which it does after
		// setting content_url, so the update button has a URL to open.
		banben = getIntent().getStringExtra("banben");	
		if("1".equals(banben)){
			banben_builder = new AlertDialog.Builder(this)
			.setTitle("版本更新")
			.setMessage("已发现新版本，是否立即更新？")
			.setPositiveButton("更新",new DialogInterface.OnClickListener() {		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(MainActivity.content_url);
					startActivity(intent);
				}
			})
			.setNegativeButton("取消",new DialogInterface.OnClickListener() {		
				@Override
				public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();	
				}
			});
			banben_builder.show();
		} 
		
		// Missing keys give empty fields, and a missing "URL" keeps SendMsg's current Service_URL;
		// the values are the ones saved after the last successful login.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		zhanghao_edit.setText(sp.getString("USER_NAME", ""));
		password_edit.setText(sp.getString("PASSWORD", ""));
		SendMsg.Service_URL = sp.getString("URL", SendMsg.Service_URL);//默认为sendMsg中的页面地址
		
		findViewById(R.id.bt_login).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zhanghao = zhanghao_edit.getText().toString();
				password = password_edit.getText().toString();
								
				// Only exactly empty strings are rejected, so whitespace-only input still goes to
				// the server.
				if(zhanghao.equals("")||password.equals("")){
					Toast.makeText(LoginActivity.this, "请输入正确的账号或密码！", Toast.LENGTH_SHORT).show();
				}else{
					if (isOpenNetwork()) {// 判断是否有网络连接，若有则执行Login_Task，没有则提示检查网络
						progressdialog();
						// "0" selects the Login case; the progress dialog shown just before is
						// dismissed in onPostExecute.
						new Login_Task().execute("0");
					}else {
						Toast.makeText(LoginActivity.this, "网络未连接，请检查网络",Toast.LENGTH_SHORT).show();
					}
				}
									
			}
		});
		btn_password.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 给忘记密码加下划线 
		btn_password.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this,PasswordActivity.class));
			}
		});
		
		btn_apply = (Button) findViewById(R.id.bt_apply);
		btn_apply.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//添加下划线 
		btn_apply.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(LoginActivity.this,ApplyActivity.class));
				
			}
			
		});
		
		//开启定位
		baidulocation = new BaiduLocation(getApplicationContext());
		// Started before any login so that a fix may already exist when onPostExecute reads the
		// address; a new instance replaces the static one each time onCreate runs.
		baidulocation.start();
		
	}
	/**
	 * 判断网络是否连接
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network it returns false; otherwise the result comes from a second
		// getActiveNetworkInfo call.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
	//加载对话框
	private void progressdialog(){
		pdialog = ProgressDialog.show(this, MainActivity.yihutong_title, MainActivity.yihutong_message);//加载动画
		// Back can hide the dialog, but that does not stop Login_Task, whose onPostExecute still
		// runs.
		pdialog.setCancelable(true);
	}
	class Login_Task extends AsyncTask<String, String, String>{
		/**
		 * Set to "0" only in the Login case, so onPostExecute does nothing after a Lng_Lat run,
		 * where num stays null.
		 */
		private String num;
		@Override
		protected String doInBackground(String... params) {
			// A non-numeric parameter makes parseInt throw; codes other than 0 and 1 send nothing.
			switch(Integer.parseInt(params[0])){
				case Login:				
					num = "0";
					login_hashmap.put("UserName", zhanghao);
					login_hashmap.put("Password", password);					
					login_map = new SendMsg().getNetworkData("GetMemberDrivers", login_hashmap,APICode.querySerlizeType.GetMemberDrivers);					
					break;
				case Lng_Lat:
					gps_hashmap.put("MemberDriverID", uid);
					gps_hashmap.put("Longitude", str_lng);
					gps_hashmap.put("Latitude", str_lat);					
					gps_map = new SendMsg().getNetworkData("InsertVehicleLatLong", gps_hashmap,APICode.querySerlizeType.InsertVehicleLatLong);
					break;
			}
			// Always null; results reach onPostExecute through login_map and gps_map instead.
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			if("0".equals(num)){
				if(login_map != null && login_map.get("getreturn") != null){
					// The reply nests as getreturn, then returnmsg, whose Msg holds the server
					// text and whose Status holds the uid on success.
					Map getMap = (Map) (((Map)login_map.get("getreturn")).get("returnmsg"));
					String login = getMap.get("Msg").toString();
					// Success needs an exact match with the server's success message; any other
					// Msg is shown after the failure prefix.
					if("登录成功".equals(login)){
						uid = getMap.get("Status").toString();
						try {
							
							// Copies the current longitude and latitude into str_lng and str_lat;
							// any exception, such as no fix yet, is ignored and leaves the old
							// values.
							TimerTask task = new TimerTask() {
								public void run() {
									try {
										str_lng = new StringBuilder(String.valueOf(baidulocation.getlocalData().getLongitude())).toString();
										str_lat = new StringBuilder(String.valueOf(baidulocation.getlocalData().getLatitude())).toString();
									} catch (Exception e) {
										}
									}
								};
							timer = new Timer(true);
							// Daemon timer: first run after 1000 ms, then every 30000000 ms (30000
							// s, about 8.3 hours); it is cancelled below just before finish().
							timer.schedule(task, 1000, 30000000);
							try {
								// String.valueOf turns a null address into the text "null", which
								// the check below catches; a NullPointerException from a missing
								// location object sets a fixed fallback address instead.
								gps_addr = new StringBuilder(String.valueOf(baidulocation.getlocalData().getAddress())).toString();
							}catch(NullPointerException e){
								gps_addr = "江苏省常州市新北区";
							}
							
							pdialog.dismiss();
							Toast.makeText(LoginActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
							// Empty or "null" address text gets the same fixed fallback, so
							// IndexActivity and the preferences never receive an empty address.
							if(gps_addr.equals(null)||"null".equals(gps_addr)||"".equals(gps_addr)){
								gps_addr = "江苏省常州市新北区";
							}
							
							Set<String> set = new HashSet<String>();
							set.add(uid);		
							// Push is resumed if it was stopped; otherwise JPush is initialised in
							// debug mode. Both branches bind uid as the alias with null tags so
							// pushes can target this uid.
							if(JPushInterface.isPushStopped(LoginActivity.this)){
								JPushInterface.resumePush(LoginActivity.this);
								JPushInterface.setAliasAndTags(LoginActivity.this, uid,null);
							} else {
								JPushInterface.setDebugMode(true);
								JPushInterface.init(LoginActivity.this);
								JPushInterface.setAliasAndTags(LoginActivity.this, uid,null);
							}
							// uid and gps_addr go to IndexActivity as extras and are also saved to
							// the preferences below.
							startActivity(new Intent(LoginActivity.this,IndexActivity.class).putExtra("uid", uid).putExtra("gps_addr", gps_addr));
							SharedPreferences.Editor editor_get = sp.edit(); 
							editor_get.putString("USER_NAME", zhanghao);
							editor_get.putString("PASSWORD", password);
							//把zhanghao和password放到F中
							F.LoginName = zhanghao; 
							F.PassWord = password;
							//把zhanghao和password放在application中
							((ExampleApplication)getApplication()).setLoginName(zhanghao);
							((ExampleApplication)getApplication()).setPassWord(password);						
							// The server URL is saved as well, so the next onCreate restores it
							// into SendMsg.Service_URL.
							editor_get.putString("gps_addr", gps_addr);
							editor_get.putString("uid", uid);
							editor_get.putString("URL", SendMsg.Service_URL);
							// commit writes synchronously before the timer is stopped and this
							// screen closes.
							editor_get.commit();
							timer.cancel(); 
							finish();
							} catch (Exception e) {
								// Any exception in the success path ends here with a network
								// toast, and this screen stays open.
								Toast.makeText(LoginActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
							}
					}else{
						Toast.makeText(LoginActivity.this, "登陆失败:"+login, Toast.LENGTH_SHORT).show();
						pdialog.dismiss();
					}
				}else{
					// A null reply or one without "getreturn" is reported as a network problem.
					pdialog.dismiss();
					Toast.makeText(LoginActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}
			}
					
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}
	
}

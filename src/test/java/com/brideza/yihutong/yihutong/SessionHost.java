package com.brideza.yihutong.yihutong;

import android.content.Context;
import android.content.Intent;

import com.brideza.yihutong.F;
import com.brideza.yihutong.net.APICode;
import com.brideza.yihutong.net.SendMsg;
import com.example.jpushdemo.ExampleApplication;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * 登录后的宿主: 像 LoginActivity 登录成功那样存下账号, 再像它那样打开 IndexActivity
 */
abstract class SessionHost extends HostTest {

	/** LoginActivity 登录成功后留下的状态 */
	protected void login(String user, String password, String uid) {
		LoginActivity.baidulocation = new BaiduLocation(app);
		LoginActivity.baidulocation.start();
		LoginActivity.uid = uid;
		F.LoginName = user;
		F.PassWord = password;
		((ExampleApplication) app).setLoginName(user);
		((ExampleApplication) app).setPassWord(password);
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("USER_NAME", user)
				.putString("PASSWORD", password).putString("uid", uid).putString("gps_addr", F.getAddress()).commit();
	}

	/** 司机 1 登录后的首页 */
	protected IndexActivity index() {
		login("13800000001", "123456", "1");
		return Robolectric.buildActivity(IndexActivity.class, new Intent(app, IndexActivity.class)
				.putExtra("uid", LoginActivity.uid).putExtra("gps_addr", F.getAddress())).setup().get();
	}

	/** 以 user 的身份调用一个接口 */
	@SuppressWarnings("rawtypes")
	protected static Map ask(String api, String user, String password, String... kv) {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("LoginName", user);
		p.put("PassWord", password);
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return new SendMsg().getNetworkData(api, p, APICode.querySerlizeType.valueOf(api));
	}
}

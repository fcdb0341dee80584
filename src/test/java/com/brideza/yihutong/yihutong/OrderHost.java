package com.brideza.yihutong.yihutong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brideza.yihutong.F;
import com.example.jpushdemo.ExampleApplication;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * 订单测试的宿主: 像 LoginActivity 登录成功那样存好司机 1 的账号, 再像它那样打开 IndexActivity
 */
@Config(shadows = { OrderHost.RealTabActivity.class, OrderHost.RealTabHost.class, OrderHost.RealTabSpec.class })
abstract class OrderHost extends HostTest {
	/** Robolectric 自带的 TabActivity/TabHost 影子给一个不在界面上的 TabHost; 这几个空影子让设备上的真实代码运行 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	protected ActivityController<IndexActivity> home;
	protected IndexActivity index;

	/** LoginActivity 登录成功后留下的状态 */
	protected void login() {
		LoginActivity.baidulocation = new BaiduLocation(app);
		LoginActivity.baidulocation.start();
		LoginActivity.uid = "1";
		F.LoginName = "13800000001";
		F.PassWord = "123456";
		((ExampleApplication) app).setLoginName(F.LoginName);
		((ExampleApplication) app).setPassWord(F.PassWord);
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("USER_NAME", F.LoginName)
				.putString("PASSWORD", F.PassWord).putString("uid", "1")
				.putString("gps_addr", F.getAddress()).commit();
	}

	/** 登录后打开首页, 点第 tab 个底部标签, 等该标签的列表有 rows 行 */
	protected ListView index(int tab, int list, int rows) {
		login();
		home = Robolectric.buildActivity(IndexActivity.class, new Intent(app, IndexActivity.class)
				.putExtra("uid", "1").putExtra("gps_addr", F.getAddress())).setup();
		index = home.get();
		index.getTabHost().getTabWidget().getChildTabViewAt(tab).performClick();
		return rows(index, list, rows);
	}

	/** 等 activity 上的列表显示 rows 行(不算"更多") */
	protected static ListView rows(Activity activity, int list, int rows) {
		ListView listView = activity.findViewById(list);
		waitFor(() -> listView.getAdapter() != null
				&& listView.getAdapter().getCount() - listView.getFooterViewsCount() == rows);
		return listView;
	}

	/** 点列表第 row 行, 打开它启动的界面 */
	protected static <T extends Activity> T click(Activity activity, ListView listView, int row) {
		shadowOf(listView).performItemClick(row);
		return HostTest.<T>open(waitForNext(activity)).get();
	}

	/** 点按钮, 打开它启动的界面 */
	protected static <T extends Activity> T click(Activity activity, int button) {
		activity.findViewById(button).performClick();
		return HostTest.<T>open(waitForNext(activity)).get();
	}

	/** 在验证码对话框里填上 code, 点确认 */
	protected static void code(Activity activity, int button, String code) {
		ShadowToast.reset();
		activity.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText(code);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** 等到最近的提示是 text */
	protected static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}

/*
 * Base for the Robolectric UI tests. Before each test it starts a DriverWebService, points the
 * app's stored URL and SendMsg's static URLs at it, and gives the shadow LocationManager and the
 * geocoder a fixed position and address. After each test it drains the AsyncTask queue and then
 * stops the service. Subclasses rebuild a signed-in state with login(), open screens with open,
 * openIndex and click, and then poll with waitFor. waitFor keeps idling the main looper because
 * network requests run on real background threads. rows, toast, pick and toastAfterClick all wait
 * this way, so a step fails only after the 15-second deadline.
 */
package com.brideza.yihutong.yihutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.brideza.yihutong.F;
import com.brideza.yihutong.net.APICode;
import com.brideza.yihutong.net.SendMsg;
import com.example.jpushdemo.ExampleApplication;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import webservice.DriverWebService;

/**
 * 测试宿主: 在本机起 Web 服务替身, 把 "userInfo" 的 URL 和 SendMsg 指向它, 给宿主一个位置和地址
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostTest.RealTabActivity.class, HostTest.RealTabHost.class, HostTest.RealTabSpec.class })
public abstract class HostTest {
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

	// A new instance is started before each test and stopped after it.
	protected DriverWebService service;
	protected Application app;
	/** openIndex 打开的首页 */
	protected ActivityController<IndexActivity> home;

	@Before
	public void startHost() throws Exception {
		// Port 0 is passed in, and the URL actually in use is always read back from getServiceUrl
		// rather than built here.
		service = DriverWebService.start(0);
		app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the URL is stored before any activity reads it.
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("URL", service.getServiceUrl()).commit();
		// These fields are static and outlive a test. LibraryTest points Service_URL at an
		// unreachable address, so they are reset here before every test.
		SendMsg.Service_URL = service.getServiceUrl();
		SendMsg.Pic_URL = service.getPicUrl();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(31.83);
		location.setLongitude(119.97);
		// A current timestamp keeps the last-known fix from looking stale.
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		// This is the default address; a test can call locate again before opening screens to
		// replace it.
		locate("江苏省", "常州市", "新北区", "太湖路");
	}

	/** 宿主的地理编码给出的地址: 省, 市, 区, 路 */
	protected void locate(String province, String city, String district, String street) {
		Address address = new Address(Locale.CHINA);
		address.setAdminArea(province);
		address.setLocality(city);
		address.setSubLocality(district);
		address.setThoroughfare(street);
		// The shadow geocoder returns this single address for any lookup.
		shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
	}

	@After
	public void stopHost() {
		// Settling must come before stop, so the queued requests still reach a running service.
		settle(); // 还在排队的请求在本测试里答完, 结果不落到下一个测试的界面上
		service.stop();
	}

	/** 让主线程跑, 直到条件成立(后台 AsyncTask 的网络请求要时间) */
	protected static void waitFor(BooleanSupplier condition) {
		// The 15-second deadline is wall-clock time, because background threads work in real time.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Idling runs the main-thread work that is queued, such as onPostExecute of finished
			// tasks, before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// The short sleep gives background threads time between polls.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Ends the test as a failure once the deadline passes without the condition holding.
		fail("timed out");
	}

	/** 等到 from 启动下一个界面, 返回它的 Intent */
	protected static Intent waitForNext(Activity from) {
		// Robolectric's getNextStartedActivity removes the intent it returns, so the first
		// non-null result is kept in the array for the caller.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** 用 Intent 启动它指向的界面 */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> ActivityController<T> open(Intent intent) {
		try {
			// The intent must name an explicit component. A missing class becomes an
			// AssertionError, so the test fails instead of throwing a checked exception.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup drives the activity through create, start, resume and becoming visible.
			return Robolectric.buildActivity(type, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** 界面上看得见的文字, 一行一个 */
	protected static String screen(View view) {
		StringBuilder sb = new StringBuilder();
		// Only this view's own visibility is checked, and a hidden view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Empty texts are skipped. For example, a visible group holding TextView "A" and a GONE
		// TextView "B" yields "A\n".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				sb.append(screen(group.getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** LoginActivity 登录成功后留下的状态: 定位已开, 推送接上, 账号存进 F、ExampleApplication 和 "userInfo" */
	protected void login(String user, String password, String uid) {
		// Location starts before the prefs write at the end, because gps_addr comes from
		// F.getAddress, which returns "" when baidulocation is null.
		LoginActivity.baidulocation = new BaiduLocation(app);
		LoginActivity.baidulocation.start();
		LoginActivity.uid = uid;
		F.LoginName = user;
		F.PassWord = password;
		F.type = 0;
		((ExampleApplication) app).setLoginName(user);
		((ExampleApplication) app).setPassWord(password);
		JPushInterface.resumePush(app);
		JPushInterface.setAliasAndTags(app, uid, null);
		// commit stores the account synchronously before any screen opens.
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("USER_NAME", user)
				.putString("PASSWORD", password).putString("uid", uid).putString("gps_addr", F.getAddress()).commit();
	}

	/** 司机 1 登录后的状态 */
	protected void login() {
		login("13800000001", "123456", "1");
	}

	/** 像 LoginActivity 登录成功后那样带 uid 和 gps_addr 打开首页 */
	protected IndexActivity openIndex() {
		// The controller is kept in home so tests can drive the home screen's lifecycle later, for
		// example with pause().resume().
		home = Robolectric.buildActivity(IndexActivity.class, new Intent(app, IndexActivity.class)
				.putExtra("uid", LoginActivity.uid).putExtra("gps_addr", F.getAddress())).setup();
		return home.get();
	}

	/** 司机 1 登录后的首页 */
	protected IndexActivity index() {
		login();
		return openIndex();
	}

	/** 司机 1 登录后的首页, 点第 tab 个底部标签, 等该标签的列表有 rows 行 */
	protected ListView index(int tab, int list, int rows) {
		// tab is a zero-based index into the tab widget; index(1, ...) is the second tab.
		index().getTabHost().getTabWidget().getChildTabViewAt(tab).performClick();
		return rows(home.get(), list, rows);
	}

	/** 在登录界面输入账号密码, 点登录, 返回它启动的下一个界面 */
	static Intent signIn(String account, String password) {
		// A fresh LoginActivity is used each time; next clicks the login button and waits until an
		// activity is started.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_account)).setText(account);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		return next(login, R.id.bt_login);
	}

	/** 以 user 的身份调用一个接口 */
	@SuppressWarnings("rawtypes")
	protected static Map ask(String api, String user, String password, String... kv) {
		// kv holds key/value pairs in turn. For example, ("CargoInfoID", "1002") adds
		// CargoInfoID=1002 next to the credentials. A kv key named LoginName would overwrite the
		// account, and an odd-length kv throws ArrayIndexOutOfBoundsException.
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("LoginName", user);
		p.put("PassWord", password);
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		// The call runs synchronously on the test thread. api must be the exact name of a
		// querySerlizeType constant, or valueOf throws IllegalArgumentException.
		return new SendMsg().getNetworkData(api, p, APICode.querySerlizeType.valueOf(api));
	}

	/** 让后台 AsyncTask 队列停住, 直到返回的门 countDown */
	static CountDownLatch hold() {
		// SERIAL_EXECUTOR runs one task at a time, so every AsyncTask queued after this blocker
		// waits. The caller must call countDown, or settle and waitFor time out.
		CountDownLatch gate = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				gate.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		return gate;
	}

	/** 等已排队的 AsyncTask 都跑完, 再让主线程处理它们的结果 */
	static void settle() {
		// The executor runs tasks in order, so this marker finishing means every task queued
		// before it has finished.
		FutureTask<Void> mark = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(mark);
		waitFor(mark::isDone);
		// Idling after the marker delivers the results those tasks posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 点 id 那个控件, 返回它启动的下一个界面的 Intent */
	protected static Intent next(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return waitForNext(activity);
	}

	/** 点 id 那个控件, 打开它启动的界面 */
	protected static <T extends Activity> T click(Activity activity, int id) {
		return HostTest.<T>open(next(activity, id)).get();
	}

	/** 点列表第 row 行, 打开它启动的界面 */
	protected static <T extends Activity> T click(Activity activity, ListView listView, int row) {
		shadowOf(listView).performItemClick(row);
		return HostTest.<T>open(waitForNext(activity)).get();
	}

	/** 点对话框的按钮(按钮的处理经主线程的消息) */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// The click handler only posts a message, so the main looper must run before the dialog's
		// action takes effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 点一下 id 那个控件, 等到出现新的 Toast, 返回它的文字 */
	static String toastAfterClick(Activity activity, int id) {
		// The count is taken before the click, so only a toast raised after it ends the wait.
		int shown = ShadowToast.shownToastCount();
		activity.findViewById(id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** 等到最近的提示是 text */
	protected static void toast(String text) {
		// Only the latest toast text is compared. If an equal toast is already latest, this
		// returns at once, which is why tests call ShadowToast.reset first.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** intent 用 ACTION_VIEW 打开 uri */
	protected static void assertView(String uri, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(uri, intent.getDataString());
	}

	/** 列表的行数(不算"加载更多") */
	protected static int rows(ListView list) {
		// For five rows plus a footer, the adapter count is 6 and the footer count is 1, giving 5.
		// With no adapter yet, the result is 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** 等 activity 上的列表显示 rows 行(不算"加载更多") */
	protected static ListView rows(Activity activity, int list, int rows) {
		ListView listView = activity.findViewById(list);
		// The count must match exactly, so a list that grows past the expected count also waits
		// until the timeout.
		waitFor(() -> rows(listView) == rows);
		return listView;
	}

	/** 点列表末尾的"加载更多" */
	protected static void more(ListView list) {
		Adapter a = list.getAdapter();
		// The footer is the adapter's last position, so there must be exactly one footer.
		assertEquals(1, list.getFooterViewsCount());
		// getView at the footer position returns the footer view itself, so the click reaches the
		// real more_button.
		a.getView(a.getCount() - 1, null, list).findViewById(R.id.more_button).performClick();
	}

	/** 在地址选择(ActAddress)的格子里依次点 names(省, 市, 区), 点确定 */
	@SuppressWarnings("rawtypes")
	protected static void pick(ActAddress address, String... names) {
		GridView grid = address.findViewById(R.id.mGridView);
		for (String name : names) {
			// The array carries the match out of the lambda. If several items match, the last one
			// wins.
			int[] at = { -1 };
			waitFor(() -> {
				Adapter a = grid.getAdapter();
				for (int i = 0; a != null && i < a.getCount(); i++) {
					at[0] = name.equals(((Map) a.getItem(i)).get("SortName")) ? i : at[0];
				}
				return at[0] >= 0;
			});
			// The position doubles as the item id.
			grid.performItemClick(null, at[0], at[0]);
		}
		// The confirm button is clicked only after all the levels are picked.
		address.findViewById(R.id.mButton).performClick();
	}

	protected static String text(Activity activity, int id) {
		// Throws ClassCastException if the view is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static boolean shown(Activity activity, int id) {
		// Both INVISIBLE and GONE count as not shown.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}

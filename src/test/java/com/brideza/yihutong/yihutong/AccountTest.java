/*
 * Drives the account rows of IndexActivity under Robolectric and checks each outcome through
 * toasts, the userInfo preferences, started activities and services, dialogs and shadow system
 * services. The logout test checks that push is stopped, MainService is stopped, uid is cleared,
 * the alarm is cancelled, and no location object takes a new fix.
 */
package com.brideza.yihutong.yihutong;

import static com.brideza.yihutong.yihutong.StartLoginTest.offersUpdate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.baidu.locTest.MainService;
import com.mdx.mobile.dialogs.LoadingDialog;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * 首页"更多"里的账户功能: 修改密码、检查更新、客服电话、关于、注销
 */
public class AccountTest extends HostTest {

	/**
	 * Sets the two EditTexts by id; in the change-password tests first is the new password and
	 * second its confirmation, as the mismatch toast shows.
	 */
	private static void type(Activity activity, String first, String second) {
		((EditText) activity.findViewById(R.id.zhanghao_edit)).setText(first);
		((EditText) activity.findViewById(R.id.password_edit)).setText(second);
	}

	@Test
	public void changePasswordThenLoginWithIt() {
		Activity mima = click(index(), R.id.set_xiugaimima);
		// 密码里有 & 和 <: 原样送到服务, 再用它登录
		type(mima, "a&b<12", "a&b<12");
		assertEquals("密码修改成功", toastAfterClick(mima, R.id.btn_queren));
		assertTrue(mima.isFinishing());
		// On success the new password replaces PASSWORD in userInfo, the value screens such as
		// XinXiYanZheng read for their requests.
		assertEquals("a&b<12", app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("PASSWORD", ""));
		assertEquals(IndexActivity.class.getName(), signIn("13800000001", "a&b<12").getComponent().getClassName());
	}

	@Test
	public void changePasswordChecksEntriesAndOldPassword() {
		// Credentials are stored directly so the screen starts with a known old password, 111111,
		// which the service answers with 原密码错误.
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("USER_NAME", "13800000001").putString("PASSWORD", "111111").commit();
		Activity mima = Robolectric.buildActivity(XiuGaiMiMaActivity.class).setup().get();
		type(mima, "abc123", "abc124");
		assertEquals("两次密码输入不一致！", toastAfterClick(mima, R.id.btn_queren));
		type(mima, "", "");
		assertEquals("密码或者确认密码均不能为空！", toastAfterClick(mima, R.id.btn_queren));
		// 存的旧密码不对: 服务拒绝, 留在本页
		type(mima, "abc123", "abc123");
		assertEquals("原密码错误", toastAfterClick(mima, R.id.btn_queren));
		assertFalse(mima.isFinishing());
	}

	@Test
	public void versionRowOffersUpdate() {
		IndexActivity index = index();
		index.findViewById(R.id.set_banben).performClick();
		// The update dialog appears after the version check, not at the click, so the test waits
		// for an alert titled 版本更新 before passing it to offersUpdate.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "版本更新".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		offersUpdate(index, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void phoneRowOpensDialer() {
		// The phone row's next started intent must carry the tel: URI of the same number
		// PasswordActivity dials.
		assertView("tel:400-000-0000", next(index(), R.id.rela_phone));
	}

	@Test
	public void aboutPages() {
		Activity about = click(index(), R.id.set_about);
		assertTrue(screen(click(about, R.id.mTextView_weibo).getWindow().getDecorView()).contains("官方微博"));
		assertTrue(screen(click(about, R.id.mTextView_weixin).getWindow().getDecorView()).contains("官方微信"));
		Activity tiaokuan = click(about, R.id.mTextView_fuwutiaokuan);
		// The terms page shows a LoadingDialog while its WebView loads; reporting progress 100
		// through the chrome client must hide it.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof LoadingDialog && loading.isShowing());
		WebView web = tiaokuan.findViewById(R.id.wb);
		assertEquals("http://www.app-site.example/tiaokuan.html", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertFalse(loading.isShowing());
	}

	@Test
	public void logOutStopsPushLocationAndService() {
		index();
		// The location held by the first index screen is captured before openIndex, so the final
		// checks cover it as well as the one the newer screen stores.
		BaiduLocation first = IndexActivity.baidulocation;
		IndexActivity index = openIndex();
		assertFalse(JPushInterface.isPushStopped(index));
		index.findViewById(R.id.bt_singout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要注销该账户吗？", shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(LoginActivity.class.getName(), shadowOf((Activity) index).getNextStartedActivity().getComponent().getClassName());
		assertTrue(index.isFinishing());
		assertTrue(JPushInterface.isPushStopped(index));
		assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("", LoginActivity.uid);
		// 登录时开的定位、首页自己的定位(和重建前那个首页的)都已停, 每分钟上报位置的闹钟已取消
		assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		// A GPS fix at 32.05 is pushed through the shadow LocationManager and the main looper is
		// drained; all three objects still reporting 31.83 shows none of them took the new fix.
		Location moved = new Location(LocationManager.GPS_PROVIDER);
		moved.setLatitude(32.05);
		moved.setLongitude(118.78);
		moved.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(moved);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(31.83, first.getlocalData().getLatitude(), 1e-9);
		assertEquals(31.83, IndexActivity.baidulocation.getlocalData().getLatitude(), 1e-9);
		assertEquals(31.83, LoginActivity.baidulocation.getlocalData().getLatitude(), 1e-9);
	}
}

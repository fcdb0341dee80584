package com.brideza.yihutong.yihutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import com.brideza.yihutong.F;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 启动、登录(含各分支)和忘记密码
 */
public class StartLoginTest extends HostTest {

	/** 在登录界面输入账号密码, 点登录, 返回它启动的下一个界面 */
	static Intent login(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_account)).setText(account);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
		return waitForNext(login);
	}

	/** 等已排队的 AsyncTask 都跑完, 再让主线程处理它们的结果 */
	static void settle() {
		FutureTask<Void> mark = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(mark);
		waitFor(mark::isDone);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 点一下 id 那个控件, 等到出现新的 Toast, 返回它的文字 */
	static String toastAfterClick(Activity activity, int id) {
		int shown = ShadowToast.shownToastCount();
		activity.findViewById(id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** 点对话框的按钮(按钮的处理经主线程的消息) */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startOffersUpdateThenLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = waitForNext(main);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("banben"));
		assertTrue(main.isFinishing());
		LoginActivity login = (LoginActivity) open(next).get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("已发现新版本，是否立即更新？", shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent update = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals("http://www.example.com/yihutong.apk", update.getDataString());
	}

	@Test
	public void loginOpensIndex() {
		Intent next = login("13800000001", "123456");
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("uid"));
		assertEquals("江苏省常州市新北区太湖路", next.getStringExtra("gps_addr"));
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000001", F.LoginName);
		assertEquals("123456", F.PassWord);
		// 下次打开登录界面时账号密码已填好
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.edit_account)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.edit_password)).getText().toString());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText account = login.findViewById(R.id.edit_account);
		EditText password = login.findViewById(R.id.edit_password);
		password.setText("123456");
		assertEquals("请输入正确的账号或密码！", toastAfterClick(login, R.id.bt_login));
		account.setText("13800000001");
		password.setText("");
		assertEquals("请输入正确的账号或密码！", toastAfterClick(login, R.id.bt_login));
		password.setText("12345");
		assertEquals("登陆失败:用户名或密码错误", toastAfterClick(login, R.id.bt_login));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void forgotPasswordOffersTheHotline() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.bt_mima).performClick();
		PasswordActivity password = (PasswordActivity) open(shadowOf(login).getNextStartedActivity()).get();
		password.findViewById(R.id.btn_dianhua).performClick();
		Intent dial = shadowOf(password).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
	}
}

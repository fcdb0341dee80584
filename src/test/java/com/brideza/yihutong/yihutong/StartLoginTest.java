/*
 * Covers start and login. The launch screen hands over to login with a version extra and finishes,
 * and login then offers an update whose positive button opens the download link. A successful
 * login passes uid and GPS address to the index screen, and the next login screen shows the same
 * credentials. Bad input is refused with toasts, and the forgot-password screen dials a hotline.
 * offersUpdate is static so other tests can reuse the same update check.
 */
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
import android.widget.EditText;

import com.brideza.yihutong.F;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 启动、登录(含各分支)和忘记密码
 */
public class StartLoginTest extends HostTest {

	/** 更新提示: 点"更新"用浏览器打开下载地址 */
	static void offersUpdate(Activity from, AlertDialog dialog) {
		// The message must match exactly, and the positive button must start a view intent for the
		// APK link.
		assertEquals("已发现新版本，是否立即更新？", shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertView("http://www.example.com/yihutong.apk", shadowOf(from).getNextStartedActivity());
	}

	@Test
	public void startOffersUpdateThenLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The launch screen starts login by itself, passing banben "1", then finishes.
		Intent next = waitForNext(main);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("banben"));
		assertTrue(main.isFinishing());
		offersUpdate(open(next).get(), ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void loginOpensIndex() {
		Intent next = signIn("13800000001", "123456");
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("uid"));
		assertEquals("江苏省常州市新北区太湖路", next.getStringExtra("gps_addr"));
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000001", F.LoginName);
		assertEquals("123456", F.PassWord);
		// 下次打开登录界面时账号密码已填好
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000001", text(again, R.id.edit_account));
		assertEquals("123456", text(again, R.id.edit_password));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText account = login.findViewById(R.id.edit_account);
		EditText password = login.findViewById(R.id.edit_password);
		// Missing account, then missing password, both fail with the same toast before any
		// request; a wrong 5-character password gets the service's refusal.
		password.setText("123456");
		assertEquals("请输入正确的账号或密码！", toastAfterClick(login, R.id.bt_login));
		account.setText("13800000001");
		password.setText("");
		assertEquals("请输入正确的账号或密码！", toastAfterClick(login, R.id.bt_login));
		password.setText("12345");
		assertEquals("登陆失败:用户名或密码错误", toastAfterClick(login, R.id.bt_login));
		// After every failure no screen has been started and login stays open.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void forgotPasswordOffersTheHotline() {
		// bt_mima opens PasswordActivity, whose call button must start a view intent for the tel:
		// hotline.
		PasswordActivity password = click(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.bt_mima);
		assertView("tel:400-000-0000", next(password, R.id.btn_dianhua));
	}
}

/*
 * Covers driver sign-up, entered from the login screen. openApply waits for the vehicle type and
 * length spinners to fill from the service. select, type and fill set the form, and plate drives
 * the popup plate keyboard by grid position. The apply field holds the open screen for every
 * helper, so openApply must run first in each test. The tests cover a full registration then
 * login, the validation order, network failures, and the keyboard switching between province and
 * alphanumeric grids.
 */
package com.brideza.yihutong.yihutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * 司机注册: ApplyActivity 的下拉框、车牌键盘、输入检查和 InsertMemberDriverReg
 */
public class RegisterTest extends HostTest {
	/**
	 * Set by openApply and read by every helper.
	 */
	private ApplyActivity apply;

	/** 从登录界面的申请按钮进入, 等车型和车长(取两次)都从 GetSort 取到 */
	private void openApply() {
		apply = click(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.bt_apply);
		// Five entries in the type spinner mean its list has arrived. settle then covers the rest,
		// and position 0 of each spinner is a prompt, so real choices start at 1.
		waitFor(() -> ((Spinner) apply.findViewById(R.id.cartype_spinner)).getCount() == 5);
		settle();
		assertEquals("请选择车辆长度", ((Spinner) apply.findViewById(R.id.carlength_spinner)).getItemAtPosition(0));
		assertEquals("6.8米", ((Spinner) apply.findViewById(R.id.carlength_spinner)).getItemAtPosition(2));
		assertEquals("厢式车", ((Spinner) apply.findViewById(R.id.cartype_spinner)).getItemAtPosition(1));
		assertEquals("4吨", ((Spinner) apply.findViewById(R.id.zaizhong_spinner)).getItemAtPosition(2));
	}

	private void select(int id, int position) {
		((Spinner) apply.findViewById(id)).setSelection(position);
		// Idling the main looper delivers the spinner's selection callback before the next step
		// runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void type(int id, String text) {
		((EditText) apply.findViewById(id)).setText(text);
	}

	/** 填好车牌以外的各项 */
	private void fill() {
		select(R.id.cartype_spinner, 1);
		select(R.id.zaizhong_spinner, 2);
		select(R.id.carlength_spinner, 2);
		type(R.id.name_edit, "李明");
		type(R.id.phone_edit, "13900000003");
		type(R.id.mima_edit, "pass99");
		type(R.id.mima2_edit, "pass99");
		type(R.id.mEditText_shenfenzheng, "320411199001011234");
	}

	/** 车牌键盘: 点车牌框弹出, 依次点格子 */
	private PopupWindow plate(int... positions) {
		apply.findViewById(R.id.mEditText_chepai).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		GridView grid = pop.getContentView().findViewById(R.id.mGridView);
		for (int p : positions) {
			// Each grid position is passed as both position and id, with no child view.
			grid.performItemClick(null, p, p);
		}
		return pop;
	}

	@Test
	public void registerThenLogin() {
		openApply();
		fill();
		// One province tap then six letter or digit taps; the result must match the
		// seven-character plate read back from GetDriverInfo below.
		PopupWindow pop = plate(0, 15, 1, 2, 3, 4, 6);
		pop.getContentView().findViewById(R.id.mButton_queding).performClick();
		assertFalse(pop.isShowing());
		// Registration must report success and close the screen; the new account then signs in and
		// lands on the index screen.
		assertEquals("注册成功，请登录", toastAfterClick(apply, R.id.btn_shenqing));
		assertTrue(apply.isFinishing());

		Intent next = signIn("13900000003", "pass99");
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		// The stored record must belong to the uid handed to the index screen and carry each
		// entered value; they are joined with | for one comparison.
		Map row = (Map) ((Map) ask("GetDriverInfo", "13900000003", "pass99").get("NewDataSet")).get("ds");
		assertEquals(next.getStringExtra("uid"), row.get("MemberDriverID"));
		assertEquals("苏D12345|厢式车|4|6.8米|李明", row.get("VehicleNumber") + "|" + row.get("VehicleType") + "|"
				+ row.get("VehicleLoad") + "|" + row.get("VehicleLength") + "|" + row.get("DriverName"));
	}

	@Test
	public void applyChecksEachField() {
		openApply();
		// 按表单顺序: 每次点申请提示下一个没填对的项, 填上它再点
		int[] fields = { R.id.cartype_spinner, R.id.zaizhong_spinner, R.id.carlength_spinner, R.id.mEditText_chepai,
				R.id.name_edit, R.id.phone_edit, R.id.mima_edit, R.id.mima2_edit, R.id.mima2_edit,
				R.id.mEditText_shenfenzheng, R.id.phone_edit, R.id.mEditText_chepai, R.id.mEditText_shenfenzheng };
		// fields, values and toasts are parallel: each click must show toasts[i], then fields[i]
		// gets values[i], and null means select spinner position 1. Some values are a character
		// short or mismatched, so a later pass hits the format check. For example, phone
		// "1380000000" has 10 digits, passes the presence check, later gives the 11-digit toast,
		// and is then set to "13800000001". Presence checks therefore all come before length
		// checks.
		String[] values = { null, null, null, "苏D1234", "张建国", "1380000000", "123456", "123465", "123456",
				"32041119800101123", "13800000001", "苏D12345", "320411198001011234" };
		String[] toasts = { "请选择车辆类型", "请输入车辆荷载", "请输入车辆长度", "请输入车牌号", "请输入车主姓名", "请输入车主电话",
				"请输入密码", "请再次输入密码", "两次输入密码不一致，请重新输入", "请输入身份证", "请输入11位手机号", "请输入7位车牌号",
				"请输入18位身份证号" };
		for (int i = 0; i < fields.length; i++) {
			assertEquals(toasts[i], toastAfterClick(apply, R.id.btn_shenqing));
			if (values[i] == null) {
				select(fields[i], 1);
			} else {
				type(fields[i], values[i]);
			}
		}
		// 都填对了, 但这个手机号已注册: 服务拒绝, 留在本页
		assertEquals("该手机号已注册", toastAfterClick(apply, R.id.btn_shenqing));
		assertFalse(apply.isFinishing());
	}

	/** 断网: 提交申请, 打开时取车型和车长, 都提示网络连接失败, 留在本页 */
	@Test
	public void networkFailuresToast() {
		openApply();
		fill();
		type(R.id.mEditText_chepai, "苏D12345");
		// The service stops only after the form is valid, so the click reaches the network and
		// fails there.
		service.stop();
		String wangluo = app.getString(R.string.wangluo);
		assertEquals(wangluo, toastAfterClick(apply, R.id.btn_shenqing));
		assertFalse(apply.isFinishing());
		ShadowToast.reset();
		// A fresh screen while offline: both list fetches fail, giving two toasts.
		Robolectric.buildActivity(ApplyActivity.class).setup();
		settle();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(wangluo, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void plateKeyboardSwitchesBetweenProvincesAndLetters() {
		openApply();
		// After the first province the grid switches to digits and letters, with "0" at item 0.
		PopupWindow pop = plate(0);
		assertTrue(pop.isShowing());
		EditText chepai = apply.findViewById(R.id.mEditText_chepai);
		GridView grid = pop.getContentView().findViewById(R.id.mGridView);
		// 省份之后换成数字和字母
		assertEquals("苏", chepai.getText().toString());
		assertEquals("0", grid.getAdapter().getItem(0));
		// Positions 12 then 1 append "A" and "1".
		grid.performItemClick(null, 12, 12);
		grid.performItemClick(null, 1, 1);
		assertEquals("苏A1", chepai.getText().toString());
		// 删到只剩省份时还是字母, 删空了换回省份
		pop.getContentView().findViewById(R.id.mButton_dell).performClick();
		pop.getContentView().findViewById(R.id.mButton_dell).performClick();
		assertEquals("苏", chepai.getText().toString());
		assertEquals("0", grid.getAdapter().getItem(0));
		pop.getContentView().findViewById(R.id.mButton_dell).performClick();
		assertEquals("", chepai.getText().toString());
		assertEquals("苏", grid.getAdapter().getItem(0));
		// Position 1 means "京" on the province grid and "1" after the switch.
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 1, 1);
		assertEquals("京1", chepai.getText().toString());
		// 再点车牌框: 清空, 从省份开始
		pop = plate(2);
		assertEquals("津", chepai.getText().toString());
	}
}

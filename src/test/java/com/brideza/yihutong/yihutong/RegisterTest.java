package com.brideza.yihutong.yihutong;

import static com.brideza.yihutong.yihutong.StartLoginTest.login;
import static com.brideza.yihutong.yihutong.StartLoginTest.settle;
import static com.brideza.yihutong.yihutong.StartLoginTest.toastAfterClick;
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

import com.brideza.yihutong.net.APICode;
import com.brideza.yihutong.net.SendMsg;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 司机注册: ApplyActivity 的下拉框、车牌键盘、输入检查和 InsertMemberDriverReg
 */
public class RegisterTest extends HostTest {
	private ApplyActivity apply;

	/** 从登录界面的申请按钮进入, 等车型和车长(取两次)都从 GetSort 取到 */
	private void openApply() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.bt_apply).performClick();
		apply = (ApplyActivity) open(shadowOf(login).getNextStartedActivity()).get();
		waitFor(() -> ((Spinner) apply.findViewById(R.id.cartype_spinner)).getCount() == 5);
		settle();
		assertEquals("请选择车辆长度", ((Spinner) apply.findViewById(R.id.carlength_spinner)).getItemAtPosition(0));
		assertEquals("6.8米", ((Spinner) apply.findViewById(R.id.carlength_spinner)).getItemAtPosition(2));
		assertEquals("厢式车", ((Spinner) apply.findViewById(R.id.cartype_spinner)).getItemAtPosition(1));
		assertEquals("4吨", ((Spinner) apply.findViewById(R.id.zaizhong_spinner)).getItemAtPosition(2));
	}

	private void select(int id, int position) {
		((Spinner) apply.findViewById(id)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void type(int id, String text) {
		((EditText) apply.findViewById(id)).setText(text);
	}

	/** 车牌键盘: 点车牌框弹出, 依次点格子 */
	private PopupWindow plate(int... positions) {
		apply.findViewById(R.id.mEditText_chepai).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		GridView grid = pop.getContentView().findViewById(R.id.mGridView);
		for (int p : positions) {
			grid.performItemClick(null, p, p);
		}
		return pop;
	}

	@Test
	public void registerThenLogin() {
		openApply();
		select(R.id.cartype_spinner, 1);
		select(R.id.zaizhong_spinner, 2);
		select(R.id.carlength_spinner, 2);
		PopupWindow pop = plate(0, 15, 1, 2, 3, 4, 6);
		pop.getContentView().findViewById(R.id.mButton_queding).performClick();
		assertFalse(pop.isShowing());
		type(R.id.name_edit, "李明");
		type(R.id.phone_edit, "13900000003");
		type(R.id.mima_edit, "pass99");
		type(R.id.mima2_edit, "pass99");
		type(R.id.mEditText_shenfenzheng, "320411199001011234");
		assertEquals("注册成功，请登录", toastAfterClick(apply, R.id.btn_shenqing));
		assertTrue(apply.isFinishing());

		Intent next = login("13900000003", "pass99");
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("LoginName", "13900000003");
		params.put("PassWord", "pass99");
		Map row = (Map) ((Map) new SendMsg().getNetworkData("GetDriverInfo", params,
				APICode.querySerlizeType.GetDriverInfo).get("NewDataSet")).get("ds");
		assertEquals(next.getStringExtra("uid"), row.get("MemberDriverID"));
		assertEquals("苏D12345|厢式车|4|6.8米|李明", row.get("VehicleNumber") + "|" + row.get("VehicleType") + "|"
				+ row.get("VehicleLoad") + "|" + row.get("VehicleLength") + "|" + row.get("DriverName"));
	}

	@Test
	public void applyChecksEachField() {
		openApply();
		assertEquals("请选择车辆类型", toastAfterClick(apply, R.id.btn_shenqing));
		select(R.id.cartype_spinner, 1);
		assertEquals("请输入车辆荷载", toastAfterClick(apply, R.id.btn_shenqing));
		select(R.id.zaizhong_spinner, 1);
		assertEquals("请输入车辆长度", toastAfterClick(apply, R.id.btn_shenqing));
		select(R.id.carlength_spinner, 1);
		assertEquals("请输入车牌号", toastAfterClick(apply, R.id.btn_shenqing));
		type(R.id.mEditText_chepai, "苏D1234");
		assertEquals("请输入车主姓名", toastAfterClick(apply, R.id.btn_shenqing));
		type(R.id.name_edit, "张建国");
		assertEquals("请输入车主电话", toastAfterClick(apply, R.id.btn_shenqing));
		type(R.id.phone_edit, "1380000000");
		assertEquals("请输入密码", toastAfterClick(apply, R.id.btn_shenqing));
		type(R.id.mima_edit, "123456");
		assertEquals("请再次输入密码", toastAfterClick(apply, R.id.btn_shenqing));
		type(R.id.mima2_edit, "123465");
		assertEquals("两次输入密码不一致，请重新输入", toastAfterClick(apply, R.id.btn_shenqing));
		type(R.id.mima2_edit, "123456");
		assertEquals("请输入身份证", toastAfterClick(apply, R.id.btn_shenqing));
		type(R.id.mEditText_shenfenzheng, "32041119800101123");
		assertEquals("请输入11位手机号", toastAfterClick(apply, R.id.btn_shenqing));
		type(R.id.phone_edit, "13800000001");
		assertEquals("请输入7位车牌号", toastAfterClick(apply, R.id.btn_shenqing));
		type(R.id.mEditText_chepai, "苏D12345");
		assertEquals("请输入18位身份证号", toastAfterClick(apply, R.id.btn_shenqing));
		// 都填对了, 但这个手机号已注册: 服务拒绝, 留在本页
		type(R.id.mEditText_shenfenzheng, "320411198001011234");
		assertEquals("该手机号已注册", toastAfterClick(apply, R.id.btn_shenqing));
		assertFalse(apply.isFinishing());
	}

	@Test
	public void plateKeyboardSwitchesBetweenProvincesAndLetters() {
		openApply();
		PopupWindow pop = plate(0);
		assertTrue(pop.isShowing());
		EditText chepai = apply.findViewById(R.id.mEditText_chepai);
		GridView grid = pop.getContentView().findViewById(R.id.mGridView);
		// 省份之后换成数字和字母
		assertEquals("苏", chepai.getText().toString());
		assertEquals("0", grid.getAdapter().getItem(0));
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
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 1, 1);
		assertEquals("京1", chepai.getText().toString());
		// 再点车牌框: 清空, 从省份开始
		pop = plate(2);
		assertEquals("津", chepai.getText().toString());
	}
}

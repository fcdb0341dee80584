/*
 * Exercises won orders on the third home tab, reached through index(2, ...) and then driven
 * through the home controller. Helpers answer the dialogs the screens show. code types a
 * verification code and waits for the reply toast, dial picks a row-menu entry and returns the
 * tel: Uri it starts, and state switches between in-progress and confirming. Order status decides
 * which buttons a detail screen shows: after a correct pickup code only the arrival button
 * remains. xiugai builds the modify screen directly with the extras for cargo 1013, in "zhongbiao"
 * or "baojia" mode.
 */
package com.brideza.yihutong.yihutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brideza.yihutong.adapter.TabMyorder_Adapter;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 中标的订单: 第三个标签、进行中/确认中、行菜单拨号、提货和到货验证码、修改订单、信息验证
 */
public class WonOrderTest extends HostTest {

	@Test
	public void wonOrders() {
		ListView list = index(2, R.id.tabMyorder_listView, 2);
		assertTrue(screen(list).contains("待提货"));
		// Both numbers come from the first row's menu; items 0 and 1 dial different numbers.
		assertEquals("tel:13900001013", dial(list, 0));
		assertEquals("tel:13900002013", dial(list, 1));
		// Confirming shows the push-order list with two rows; switching back must install a new
		// adapter, which shows the list was reloaded.
		state(1);
		rows(home.get(), R.id.tabPushorder_listview, 2);
		ListAdapter before = list.getAdapter();
		state(0);
		waitFor(() -> list.getAdapter() != before);

		TabMyorder_xiangqing detail = click(home.get(), list, 0);
		// 运单二维码
		assertNotNull(((ImageView) detail.findViewById(R.id.mImageView_bottom)).getDrawable());
		// Pickup code 3721 is accepted, so the pickup button hides and the arrival button appears.
		code(detail, R.id.btn_shouhuo, "3721", "验证成功");
		assertFalse(shown(detail, R.id.btn_shouhuo));
		assertTrue(shown(detail, R.id.btn_daohuo));
		// 回到列表, 这单已在运输中, 再进详情填到货验证码
		home.pause().resume();
		waitFor(() -> !screen(list).contains("待提货"));
		TabMyorder_xiangqing moving = click(home.get(), list, 0);
		waitFor(() -> "HY1013".equals(text(moving, R.id.yundanhao_tv)));
		// Arrival code 6954 is accepted on the reopened detail, and the arrival button hides.
		code(moving, R.id.btn_daohuo, "6954", "验证成功");
		assertFalse(shown(moving, R.id.btn_daohuo));
	}

	/** 进行中的行: 回复里没有确认时间的行不显示上一行的时间 */
	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void rowWithoutCheckTime() {
		List<Map> rows = (List<Map>) ((Map) ask("GetWinBidOrdersByDriver_List", "13800000001", "123456",
				"Pagesize", "10", "CurrentPage", "1").get("NewDataSet")).get("ds");
		// Only row 1 loses CheckTime, and row 0 is rendered first, so a value carried over between
		// rows would show up in row 1.
		rows.get(1).remove("CheckTime");
		TabMyorder_Adapter adapter = new TabMyorder_Adapter(app, rows, "1", "yundan");
		assertEquals(rows.get(0).get("CheckTime"), time(adapter.getView(0, null, null)));
		assertEquals("", time(adapter.getView(1, null, null)));
	}

	/**
	 * Reads the time text of one rendered row.
	 */
	private static String time(View row) {
		return ((TextView) row.findViewById(R.id.tabmyorder_listview_time)).getText().toString();
	}

	@Test
	public void buttonsByStatusAndRefusedCodes() {
		ListView list = index(2, R.id.tabMyorder_listView, 2);
		TabMyorder_xiangqing waiting = click(home.get(), list, 0);
		assertTrue(shown(waiting, R.id.btn_shouhuo));
		assertFalse(shown(waiting, R.id.btn_daohuo));
		// An empty code is refused before any request, and a wrong one by the service; the pickup
		// button stays either way.
		code(waiting, R.id.btn_shouhuo, "", "验证码不能为空，请检查输入数据...");
		code(waiting, R.id.btn_shouhuo, "0000", "发货验证码错误");
		assertTrue(shown(waiting, R.id.btn_shouhuo));

		TabMyorder_xiangqing moving = click(home.get(), list, 1);
		assertFalse(shown(moving, R.id.btn_shouhuo));
		assertTrue(shown(moving, R.id.btn_daohuo));
		// A wrong arrival code gets its own failure message, and the arrival button stays.
		code(moving, R.id.btn_daohuo, "0000", "验证失败");
		assertTrue(shown(moving, R.id.btn_daohuo));
	}

	@Test
	public void modifyOrder() {
		ListView list = index(2, R.id.tabMyorder_listView, 2);
		TabMyorder_xiangqing detail = click(home.get(), list, 0);
		// The price 3300 is awaited first, so the modify screen opens with loaded values such as
		// weight 9.
		waitFor(() -> "3300".equals(text(detail, R.id.price_tv)));
		XiuGaiActivity xiugai = click(detail, R.id.btn_xiugai);
		assertEquals("9", text(xiugai, R.id.zhongliang_edit));
		((EditText) xiugai.findViewById(R.id.edit_checkcode)).setText("3721");
		((EditText) xiugai.findViewById(R.id.jiage_edit)).setText("3500");
		// Submitting price 3500 with the pickup code must succeed and close the screen; the
		// reopened detail must show 3500.
		xiugai.findViewById(R.id.btn_tijiao).performClick();
		toast("订单修改成功");
		assertTrue(xiugai.isFinishing());
		TabMyorder_xiangqing again = click(home.get(), list, 0);
		waitFor(() -> "3500".equals(text(again, R.id.price_tv)));
	}

	@Test
	public void modifyInputChecks() {
		XiuGaiActivity order = xiugai("zhongbiao");
		String[] toasts = { "请输入客户提供的验证码", "请输入价格", "请输入重量" };
		int[] fill = { R.id.edit_checkcode, R.id.jiage_edit, R.id.zhongliang_edit };
		((EditText) order.findViewById(R.id.jiage_edit)).setText("");
		((EditText) order.findViewById(R.id.zhongliang_edit)).setText("");
		// Price and weight are emptied first. Each click must report the next empty field before
		// fill[i] gets "1", so the checks run code, then price, then weight.
		for (int i = 0; i < toasts.length; i++) {
			order.findViewById(R.id.btn_tijiao).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			((EditText) order.findViewById(fill[i])).setText("1");
		}
		assertFalse(order.isFinishing());
		// Quote mode has its own submit button and here reports only the missing freight quote.
		XiuGaiActivity bid = xiugai("baojia");
		bid.findViewById(R.id.btn_tijiao_baojia).performClick();
		assertEquals("请输入报价运费", ShadowToast.getTextOfLatestToast());
		assertFalse(bid.isFinishing());
	}

	/** 断网: 修改订单和修改报价都提示网络连接失败, 留在本页 */
	@Test
	public void modifyOffline() {
		login();
		XiuGaiActivity order = xiugai("zhongbiao"), bid = xiugai("baojia");
		((EditText) order.findViewById(R.id.edit_checkcode)).setText("3721");
		((EditText) bid.findViewById(R.id.baojia2_edit)).setText("3000");
		// Both screens are filled enough to reach the network before the service stops.
		service.stop();
		String wangluo = app.getString(R.string.wangluo);
		assertEquals(wangluo, toastAfterClick(order, R.id.btn_tijiao));
		assertFalse(order.isFinishing());
		assertEquals(wangluo, toastAfterClick(bid, R.id.btn_tijiao_baojia));
		assertFalse(bid.isFinishing());
	}

	@Test
	public void informationCheck() {
		ListView list = index(2, R.id.tabMyorder_listView, 2);
		TabMyorder_xiangqing detail = click(home.get(), list, 0);
		// The detail's submit button opens the information check; an empty code is refused, and
		// 8836 passes and reports waybill HY1014.
		XinXiYanZheng check = click(detail, R.id.btn_tijiao);
		check.findViewById(R.id.btn_tijiao).performClick();
		assertEquals("请输入收货人验证码", ShadowToast.getTextOfLatestToast());
		((EditText) check.findViewById(R.id.yanzheng_edit)).setText("8836");
		check.findViewById(R.id.btn_tijiao).performClick();
		toast("验证通过，运单号：HY1014");
	}

	/** 在验证码对话框里填上 code, 点确认, 等到提示 toast */
	private static void code(Activity activity, int button, String code, String reply) {
		// Reset first, so the wait is for this reply and not an earlier toast.
		ShadowToast.reset();
		activity.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText(code);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast(reply);
	}

	/** 行菜单的第 item 项拨出的号码 */
	private String dial(ListView list, int item) {
		// Always uses the first visible row's menu button; item picks the entry, and the number is
		// read from the activity the home screen starts.
		list.getChildAt(0).findViewById(R.id.btn_caidan).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf((ListView) menu.findViewById(R.id.caidan_listView)).performItemClick(item);
		return shadowOf((Activity) home.get()).getNextStartedActivity().getData().toString();
	}

	/** "进行中/确认中"里选第 which 项 */
	private void state(int which) {
		// Opens the in-progress or confirming chooser; 0 is in progress and 1 confirming.
		home.get().findViewById(R.id.tabMyorder_change).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	/** 详情页(或确认中的行菜单)打开修改界面时给的参数, 货源 1013 */
	private XiuGaiActivity xiugai(String mode) {
		// The extras match what the detail screen passes; mode chooses order modification
		// ("zhongbiao") or the quote form ("baojia").
		return Robolectric.buildActivity(XiuGaiActivity.class, new Intent(app, XiuGaiActivity.class)
				.putExtra("CargoLoad", "9").putExtra("TransportPrice", "3300").putExtra("ConfirmedWaybillID", "1013")
				.putExtra("CargoName", "涂料").putExtra("CargoVolume", "10").putExtra("CargoPacknum", "180")
				.putExtra("CargoRemarks", "防晒").putExtra("BaojiaORzhongbiao", mode).putExtra("Price", "3300"))
				.setup().get();
	}
}

/*
 * Exercises bidding from a list row and from the detail screen. Each test fills the price dialog
 * through price and confirms, then reads the stored bid back from the service with bid to check
 * the price and remark sent. An empty price must keep the same dialog with a toast, a repeat bid
 * must show the service's refusal, and an unreachable URL must close the dialog.
 */
package com.brideza.yihutong.yihutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.brideza.yihutong.net.SendMsg;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import webservice.DriverWebService;

/**
 * 报价: 从推荐货源列表抢单, 货源详情里带价格备注报价, 以及空价格的检查
 */
public class BidTest extends HostTest {

	/** 在价格对话框里填价格(可空)点确认, 返回之后最新的对话框 */
	static AlertDialog price(AlertDialog dialog, String price) {
		((EditText) dialog.findViewById(R.id.qiangdan_jiage_edit)).setText(price);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		// Returning the latest alert lets callers tell the outcomes apart: the same instance means
		// the price was rejected, and a new one means the confirm step opened.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void bidFromList() {
		IndexActivity index = index();
		ListView list = rows(index, R.id.tabOtherorder_listview, 10);
		View row = list.getAdapter().getView(2, null, list);
		assertTrue(screen(row).contains("机械配件 3吨"));
		row.findViewById(R.id.btn_qiangdan).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// 没填价格: 提示, 不往下走
		assertSame(dialog, price(dialog, ""));
		assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
		AlertDialog confirm = price(dialog, "1450");
		assertNotSame(dialog, confirm);
		assertEquals("是否确认以该价格抢订单？", shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "报价成功，请等待货主确认".equals(message()));
		// The service now holds a bid on cargo 1003 with the entered price, so row 2 maps to that
		// cargo.
		assertEquals("1450", bid("1003").get("TransportPrice"));
		// 再报一次: 服务拒绝, 显示它的话
		row.findViewById(R.id.btn_qiangdan).performClick();
		price(ShadowAlertDialog.getLatestAlertDialog(), "1400").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "您已对该货源报价，请勿重复报价".equals(message()));
		// 网络不通: 关掉"抢单进行中", 提示检查网络
		SendMsg.Service_URL = "http://127.0.0.1:1/App/webservice/DriverWebService.asmx";
		row.findViewById(R.id.btn_qiangdan).performClick();
		price(ShadowAlertDialog.getLatestAlertDialog(), "1400").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("请检查网络");
		// The last message still reads 抢单进行中, but that dialog is no longer showing, so the
		// progress dialog was closed on failure.
		assertEquals("抢单进行中，请稍后...", message());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	static CharSequence message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	@Test
	public void detailAndBidWithRemark() {
		IndexActivity index = index();
		ListView list = rows(index, R.id.tabOtherorder_listview, 10);
		TabOtherOrder_xiangqing detail = click(index, list, 2);
		waitFor(() -> detail.findViewById(R.id.textView2).getVisibility() == View.GONE);
		String shown = screen(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("HY1003") && shown.contains("武进机械配件厂") && shown.contains("湖塘镇长虹路3号")
				&& shown.contains("杭州文三电子") && shown.contains("货到付款") && shown.contains("1500"));
		detail.findViewById(R.id.btn_xiangqing_qiangdan).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Spinner remark = dialog.findViewById(R.id.jiage_spinner);
		// The remark spinner lists four entries, and index 2 is 含装卸费, as the stored PriceRemarks
		// later confirms.
		assertEquals(4, remark.getAdapter().getCount());
		remark.setSelection(2);
		waitFor(() -> true);
		assertSame(dialog, price(dialog, ""));
		assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
		price(dialog, "1520").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A successful bid from the detail screen finishes that screen and reports success as a
		// toast rather than a dialog.
		waitFor(detail::isFinishing);
		assertEquals("报价成功，请等待货主确认", ShadowToast.getTextOfLatestToast());
		Map<String, String> bid = bid("1003");
		assertEquals("1520", bid.get("TransportPrice"));
		assertEquals("含装卸费", bid.get("PriceRemarks"));
	}

	/** 价格备注有五条时, 报价对话框里五条都可选 */
	@Test
	@SuppressWarnings("unchecked")
	public void detailWithFiveRemarks() throws Exception {
		login();
		// A fifth remark is added to the service's private beizhu list by reflection before the
		// detail screen loads, so a count of five shows the spinner follows the service's list.
		Field remarks = DriverWebService.class.getDeclaredField("beizhu");
		remarks.setAccessible(true);
		((List<String>) remarks.get(service)).add("急单加价");
		// The detail screen is opened directly by intent with the tuisong extra and waybill id
		// 1003; the test waits for HY1003 to appear before clicking.
		TabOtherOrder_xiangqing detail = HostTest.<TabOtherOrder_xiangqing>open(new Intent(app, TabOtherOrder_xiangqing.class)
				.putExtra("tuisong", "tuisong").putExtra("ConfirmedWayBillID", "1003")).get();
		waitFor(() -> "HY1003".equals(text(detail, R.id.yundanhao_tv)));
		detail.findViewById(R.id.btn_xiangqing_qiangdan).performClick();
		Spinner remark = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.jiage_spinner);
		assertEquals(5, remark.getAdapter().getCount());
		assertEquals("急单加价", remark.getAdapter().getItem(4));
	}

	/** 服务里司机 1 对该货源的报价行 */
	@SuppressWarnings("unchecked")
	static Map<String, String> bid(String cargo) {
		// Fetches the first page of 10 bids for driver 13800000001 and returns the row whose
		// CargoInfoID matches; if none matches, the test fails with an AssertionError.
		Map<String, Object> data = (Map<String, Object>) ask("GetHasBidOrdersByDriver_List", "13800000001", "123456",
				"Pagesize", "10", "CurrentPage", "1").get("NewDataSet");
		for (Map<String, String> r : (List<Map<String, String>>) data.get("ds")) {
			if (cargo.equals(r.get("CargoInfoID"))) {
				return r;
			}
		}
		throw new AssertionError("no bid on " + cargo);
	}
}

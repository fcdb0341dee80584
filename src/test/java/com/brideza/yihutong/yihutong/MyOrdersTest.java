/*
 * Drives a driver's own orders from the home screen tabs. Tests open the home screen at a bottom
 * tab through HostTest.index, open a row's detail, and act on it: changing a bid, or giving up
 * with a reason picked from a popup list or typed in. Each change is then confirmed by reloading a
 * list or by querying the service with ask. reasonListTakesAnAddedView checks PopFlagCatogory on
 * its own, using a login-screen button as its anchor.
 */
package com.brideza.yihutong.yihutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brideza.yihutong.F;
import com.brideza.yihutong.view.PopFlagCatogory;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 报价确认中的订单(第二个标签、详情、修改报价)和放弃订单(原因列表、填写原因)
 */
public class MyOrdersTest extends HostTest {

	@Test
	public void bidsAwaitingConfirmation() {
		// Tab 1 is the second tab, and it must show two rows.
		ListView list = index(1, R.id.tabPushorder_listview, 2);
		assertTrue(screen(list).contains("运费：2800"));
		TabMyorder_xiangqing detail = click(home.get(), list, 0);
		waitFor(() -> text(detail, R.id.fahuodizhi_tv).startsWith("常州武进纺织厂"));
		assertEquals("HY1002", text(detail, R.id.yundanhao_tv));
		// 详情页把"放弃中标"改成了"修改运费"
		XiuGaiActivity xiugai = click(detail, 1);
		assertEquals("2800", text(xiugai, R.id.baojia_tv));
		((EditText) xiugai.findViewById(R.id.baojia2_edit)).setText("3000");
		xiugai.findViewById(R.id.btn_tijiao_baojia).performClick();
		toast("报价修改成功");
		// The edit screen closes itself after a successful save.
		assertTrue(xiugai.isFinishing());
		// Pausing and resuming the home screen makes it reload the list, and the new price shows
		// once that request returns.
		home.pause().resume();
		waitFor(() -> screen(list).contains("运费：3000"));
	}

	@Test
	public void giveUpWithReasonList() {
		ListView list = index(2, R.id.tabMyorder_listView, 2);
		TabMyorder_xiangqing detail = click(home.get(), list, 0);
		detail.findViewById(R.id.btn_cancel).performClick();
		// The give-up action opens a dialog; the reason button inside it opens a popup list.
		Dialog dialog = ShadowDialog.getLatestDialog();
		Button reason = dialog.findViewById(R.id.mButton);
		reason.performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		// Picking row 3 copies that reason onto the dialog's button.
		shadowOf((ListView) pop.getContentView().findViewById(R.popindex.listview)).performItemClick(3);
		assertEquals("托运方违约", reason.getText().toString());
		dialog.findViewById(R.id.mTextView_sure).performClick();
		toast("成功");
		// Confirming closes the detail screen.
		assertTrue(detail.isFinishing());
		// Waiting for two rows means the newly given-up order has reached the list.
		assertTrue(screen(givenUp(2)).contains("北京市朝阳区"));
		// 列表不显示原因, 向服务问选中的原因是否送到
		Map rows = (Map) ask("GetHasGiveUpOrdersByDriver_List", F.LoginName, F.PassWord).get("NewDataSet");
		assertEquals("托运方违约", ((Map) ((List) rows.get("ds")).get(0)).get("GiveUpReason"));
	}

	@Test
	public void giveUpWithTypedReason() {
		login();
		FangQiActivity fangqi = Robolectric.buildActivity(FangQiActivity.class, new Intent(app, FangQiActivity.class)
				.putExtra("ConfirmedWaybillID", "1014").putExtra("uid", "1")).setup().get();
		fangqi.findViewById(R.id.btn_tijiao).performClick();
		// The toast is read without waiting, so empty input is rejected synchronously, before any
		// request.
		assertEquals("请输入放弃原因", ShadowToast.getTextOfLatestToast());
		assertTrue(!fangqi.isFinishing());
		((EditText) fangqi.findViewById(R.id.fangqi_edit)).setText("车辆故障");
		fangqi.findViewById(R.id.btn_tijiao).performClick();
		toast("已放弃该运单");
		assertTrue(fangqi.isFinishing());
		// The given-up list then shows the order for waybill 1014.
		assertTrue(screen(givenUp(2)).contains("北京市海淀区"));
	}

	/** 原因列表下加的控件排在列表末尾, 不能当原因选 */
	@Test
	public void reasonListTakesAnAddedView() {
		// Any button with a context works as the popup's anchor; one from a fresh login screen is
		// used here.
		Button reason = Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.bt_mima);
		PopFlagCatogory pop = new PopFlagCatogory(reason.getContext(), reason, reason);
		pop.addChlidView(new TextView(app));
		pop.show();
		ListView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.popindex.listview);
		assertEquals(1, list.getFooterViewsCount());
		// Six adapter entries are five reasons plus the added footer. Position 5 is that footer
		// and is disabled, so it cannot be chosen.
		assertEquals(6, list.getAdapter().getCount());
		assertFalse(list.getAdapter().isEnabled(5));
	}

	/** 已放弃订单(首页"更多"里的入口给的参数) */
	private ListView givenUp(int rows) {
		// Waits until the list shows exactly rows entries before returning it.
		return rows(Robolectric.buildActivity(FangqidingdanActivity.class, new Intent(app, FangqidingdanActivity.class)
				.putExtra("MemberDriverID", "1")).setup().get(), R.id.fangqi_listview, rows);
	}
}

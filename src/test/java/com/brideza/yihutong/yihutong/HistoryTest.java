/*
 * Exercises the finished-order and given-up-order screens end to end against the local
 * DriverWebService. Each test signs in as driver 1 through HostTest, opens the list activity with
 * MemberDriverID 1, waits for the rows to arrive, pages with the footer button, and opens detail
 * screens by clicking rows. givenUpOrders and givenUpOffline first give up four more orders
 * through the service API, so the given-up list has enough rows to show the footer. givenUpOffline
 * stops the service after the first load so that later requests fail.
 */
package com.brideza.yihutong.yihutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * 已完成订单(列表、带评价的详情)和已放弃订单(列表、更多、详情), 都从首页"更多"里的入口打开
 */
public class HistoryTest extends HostTest {

	@Test
	public void finishedOrders() {
		login();
		WanchengActivity done = HostTest.<WanchengActivity>open(new Intent(app, WanchengActivity.class)
				.putExtra("MemberDriverID", "1")).get();
		// 五行才显示"更多"; 每页 10 行, 第二页没有了: 提示, 列表不变
		ListView list = rows(done, R.id.wancheng_listView, 5);
		assertTrue(screen(list).contains("大米 10吨 整车"));
		// The second page is empty, so the screen only shows a toast; the row count check that
		// follows shows nothing was appended.
		more(list);
		toast("暂无更多加载");
		assertEquals(5, rows(list));
		TabOtherOrder_xiangqing rated = click(done, list, 0);
		// The detail fills in after a background request, so the review fields are read only once
		// their layout is visible.
		waitFor(() -> shown(rated, R.id.mLinearLayout_pinglun));
		assertEquals("准时送达，服务很好", text(rated, R.id.mTextView_pingjia));
		// A delta of 0 requires the rating to be exactly 4.
		assertEquals(4f, ((RatingBar) rated.findViewById(R.id.mRatingBar_2)).getRating(), 0);
		assertEquals("1800", text(rated, R.id.price_tv));
		assertFalse(shown(rated, R.id.btn_xiangqing_qiangdan));
		// Clears the recorded toasts so the next check waits for a toast raised by the second
		// row's detail.
		ShadowToast.reset();
		// The second row's detail still opens, which click needs, and it reports the missing
		// review by toast.
		click(done, list, 1);
		toast("暂无评论");
	}

	@Test
	public void givenUpOrders() {
		login();
		// The extra orders are given up before the screen opens, so its first load already
		// includes them.
		giveUpFour();
		FangqidingdanActivity given = givenUp();
		ListView list = rows(given, R.id.fangqi_listview, 5);
		more(list);
		toast("暂无更多加载");
		assertEquals(5, rows(list));
		// Row 4 is the last of the five rows.
		TabOtherOrder_xiangqing detail = click(given, list, 4);
		// The price shows up only after the detail request returns, so it is the signal that the
		// other fields are filled.
		waitFor(() -> "1500".equals(text(detail, R.id.price_tv)));
		assertEquals("HY1017", text(detail, R.id.yundanhao_tv));
		assertFalse(shown(detail, R.id.btn_xiangqing_qiangdan));
	}

	/** 断网: 已放弃订单的"更多"和第一次加载都提示网络连接失败, 列表不变 */
	@Test
	public void givenUpOffline() {
		login();
		giveUpFour();
		ListView list = rows(givenUp(), R.id.fangqi_listview, 5);
		// Stopping the service after the first load makes every later request fail to connect.
		service.stop();
		// The expected text is read from resources, so the check follows whatever the app shows.
		String wangluo = app.getString(R.string.wangluo);
		more(list);
		toast(wangluo);
		assertEquals(5, rows(list));
		// The network toast is already the latest one, so without this reset the next toast()
		// check would pass at once.
		ShadowToast.reset();
		// Reopening the screen makes its first load fail too.
		givenUp();
		toast(wangluo);
	}

	/** 再放弃两单报价、两单中标, 凑够显示"更多"的五行 */
	private void giveUpFour() {
		// Each cargo id is given up directly through the service as driver 1, bypassing the UI.
		for (String id : new String[] { "1002", "1005", "1013", "1014" }) {
			ask("InsertDriverGiveUpByCargoInfoID", "13800000001", "123456", "CargoInfoID", id, "GiveUpReason", "双方协商");
		}
	}

	/** 打开已放弃订单 */
	private FangqidingdanActivity givenUp() {
		return HostTest.<FangqidingdanActivity>open(new Intent(app, FangqidingdanActivity.class)
				.putExtra("MemberDriverID", "1")).get();
	}
}

/*
 * Checks the cargo list on IndexActivity in three search modes: recommended, by area and by
 * distance. Helpers click a mode, pick an address level by level through ActAddress or a distance
 * spinner entry, and then wait on the row count. networkFailure switches the static
 * SendMsg.Service_URL to a closed port to check each failure toast. addressRules tests
 * ModelAddress.getId and MyHandler directly, without any screen.
 */
package com.brideza.yihutong.yihutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brideza.yihutong.model.ModelAddress;
import com.brideza.yihutong.net.SendMsg;
import com.brideza.yihutong.util.MyHandler;

import java.util.concurrent.FutureTask;

import org.junit.Test;

/**
 * 找货源: 推荐货源、按地区(地址选择 ActAddress)、按距离, 以及地址选择依赖的规则
 */
public class CargoListTest extends HostTest {

	/** 第 i 行显示的文字 */
	static String row(ListView list, int i) {
		// A fresh view is taken from the adapter, so rows outside the visible area can be read
		// too.
		return screen(list.getAdapter().getView(i, null, list));
	}

	@Test
	public void recommended() throws Exception {
		IndexActivity index = index();
		ListView list = rows(index, R.id.tabOtherorder_listview, 10);
		// 最新发布的在前: 1002(已报价) 然后 1001(推荐)
		String first = row(list, 0);
		assertTrue(first, first.contains("常州市武进区") && first.contains("南京市江宁区")
				&& first.contains("布匹 5吨 零担") && first.contains("运单状态：已报价"));
		// The row already bid on has no image in image_jian, while the unbid row has one.
		assertNull(((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.image_jian)).getDrawable());
		assertTrue(row(list, 1).contains("运单状态：未报价"));
		assertNotNull(((ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.image_jian)).getDrawable());
		more(list);
		// Loading more appends the second page, taking the list from 10 rows to 12.
		waitFor(() -> rows(list) == 12);
		assertTrue(row(list, 11).contains("塑料粒子 20吨 整车"));
		// 刷新: 请求跑完、结果还没回到主线程时, 列表照样显示原来的行
		index.findViewById(R.id.btn_tuijian).performClick();
		// An empty task queued on AsyncTask's serial executor completes only after the refresh
		// task ahead of it. At that point the request has finished but its result has not reached
		// the main thread, and the list must still show 12 rows.
		FutureTask<Void> requested = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(requested);
		requested.get();
		assertEquals(12, rows(list));
		waitFor(() -> rows(list) == 10);
	}

	/** 网络不通时: 推荐、距离、地区的"加载更多"和按距离搜索给出提示, 地址选择也是 */
	@Test
	public void networkFailure() {
		IndexActivity index = index();
		ListView list = rows(index, R.id.tabOtherorder_listview, 10);
		// Service_URL is static and shared, so the test swaps it between the real address and a
		// closed port to make only chosen steps fail.
		String url = SendMsg.Service_URL, closed = "http://127.0.0.1:1/";
		SendMsg.Service_URL = closed;
		more(list);
		toast("暂无更多加载");
		// Spinner index 4 is the unlimited distance, as byDistance marks it.
		distance(index, 4);
		toast("暂无货源");
		SendMsg.Service_URL = url;
		distance(index, 4);
		waitFor(() -> rows(list) == 10);
		SendMsg.Service_URL = closed;
		more(list);
		toast("暂无所有运单");
		SendMsg.Service_URL = url;
		index.findViewById(R.id.btn_start).performClick();
		address(index, R.id.mLinearLayout_start, "江苏省");
		address(index, R.id.mLinearLayout_end, "江苏省");
		index.findViewById(R.id.btn_sousuo).performClick();
		waitFor(() -> rows(list) == 5);
		SendMsg.Service_URL = closed;
		more(list);
		toast("暂无该地区订单");
		click(index, R.id.mLinearLayout_end);
		toast("无数据");
	}

	/** 点 from 打开地址选择, 依次点 names(省, 市, 区), 确定后回到首页 */
	static void address(IndexActivity index, int from, String... names) {
		ActAddress address = click(index, from);
		pick(address, names);
		assertTrue(address.isFinishing());
		waitFor(() -> true);
	}

	static String texts(Activity a, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			sb.append(((TextView) a.findViewById(id)).getText()).append(' ');
		}
		// Each text is followed by a space, and trim drops the final one.
		return sb.toString().trim();
	}

	@Test
	public void byArea() {
		IndexActivity index = index();
		rows(index, R.id.tabOtherorder_listview, 10);
		index.findViewById(R.id.btn_start).performClick();
		// Opening the area mode fills the origin with a default, here 江苏省 常州市 新北区.
		assertEquals("江苏省 常州市 新北区", texts(index, R.id.mTextView_from_sheng, R.id.mTextView_from_shi, R.id.mTextView_from_qu));
		address(index, R.id.mLinearLayout_end, "江苏省", "常州市", "武进区");
		assertEquals("江苏省 常州市 武进区", texts(index, R.id.mTextView_to_sheng, R.id.mTextView_to_shi, R.id.mTextView_to_qu));
		index.findViewById(R.id.btn_sousuo).performClick();
		// Searching from 新北区 to 武进区 within 常州市 yields exactly one row.
		ListView list = rows(index, R.id.tabOtherorder_listview, 1);
		assertTrue(row(list, 0), row(list, 0).contains("家电 8吨 整车"));
	}

	@Test
	public void areaMoreAndProvinceOnly() {
		IndexActivity index = index();
		ListView list = rows(index, R.id.tabOtherorder_listview, 10);
		index.findViewById(R.id.btn_start).performClick();
		// 只选省: 市和区显示提示, 按省的 id 查
		address(index, R.id.mLinearLayout_start, "江苏省");
		assertEquals("江苏省 选择市 选择区", texts(index, R.id.mTextView_from_sheng, R.id.mTextView_from_shi, R.id.mTextView_from_qu));
		address(index, R.id.mLinearLayout_end, "江苏省");
		index.findViewById(R.id.btn_sousuo).performClick();
		waitFor(() -> rows(list) == 5);
		// 第二页没有了: 提示, 列表不变
		more(list);
		toast("暂无该地区订单");
		assertEquals(5, rows(list));
	}

	/** 点"距离", 在下拉里选第 pos 项, 搜索 */
	static void distance(IndexActivity index, int pos) {
		index.findViewById(R.id.btn_end).performClick();
		((Spinner) index.findViewById(R.id.juli_spinner)).setSelection(pos);
		index.findViewById(R.id.btn_juli_sousuo).performClick();
	}

	@Test
	public void byDistance() {
		IndexActivity index = index();
		ListView list = rows(index, R.id.tabOtherorder_listview, 10);
		distance(index, 0); // 5公里
		// 5 km (index 0) gives 3 rows; unlimited gives a full first page of 10 and then a second
		// page of 2.
		waitFor(() -> rows(list) == 3);
		distance(index, 4); // 不限: 两页
		waitFor(() -> rows(list) == 10);
		more(list);
		waitFor(() -> rows(list) == 12);
	}

	@Test
	public void addressRules() {
		// getId: 已选的最细一级(区、市、省), 商圈不算, 都没选时为空
		ModelAddress address = new ModelAddress();
		address.setShangquan_Id("008004001001");
		// An id set only through setShangquan_Id leaves getId empty; setting sheng, then shi, then
		// qu makes getId return the finest id set so far.
		assertEquals("", address.getId());
		address.setSheng_Id("008");
		assertEquals("008", address.getId());
		address.setShi_Id("008004");
		assertEquals("008004", address.getId());
		address.setQu_Id("008004001");
		assertEquals("008004001", address.getId());
		// MyHandler: 不带地址的消息不动界面; 空的一级显示"选择…"
		TextView sheng = new TextView(app), shi = new TextView(app), qu = new TextView(app);
		MyHandler handler = new MyHandler(sheng, shi, qu);
		handler.handleMessage(Message.obtain(handler, 0));
		assertEquals("", sheng.getText().toString());
		address.setShi("常州市");
		handler.handleMessage(Message.obtain(handler, 0, address));
		// Names are read separately from ids: the province id was set but no province name was, so
		// that view still shows 选择省 next to 常州市.
		assertEquals("选择省 常州市 选择区", sheng.getText() + " " + shi.getText() + " " + qu.getText());
	}
}

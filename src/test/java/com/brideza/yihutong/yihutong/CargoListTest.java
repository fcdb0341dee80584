package com.brideza.yihutong.yihutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Message;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brideza.yihutong.F;
import com.brideza.yihutong.model.ModelAddress;
import com.brideza.yihutong.util.MyHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * 找货源: 推荐货源(任务 5)、按地区(任务 6, 地址选择 ActAddress)、按距离(任务 7), 以及地址选择依赖的规则
 */
public class CargoListTest extends HostTest {

	/** 像 LoginActivity 登录成功后那样: 定位已开, 账号存进 "userInfo" 和 F, 带 uid 和 gps_addr 打开首页 */
	static IndexActivity index(Application app) {
		LoginActivity.baidulocation = new BaiduLocation(app);
		LoginActivity.baidulocation.start();
		LoginActivity.uid = "1";
		F.LoginName = "13800000001";
		F.PassWord = "123456";
		F.type = 0;
		app.getSharedPreferences("userInfo", 0).edit().putString("USER_NAME", F.LoginName)
				.putString("PASSWORD", F.PassWord).putString("uid", "1")
				.putString("gps_addr", F.getAddress()).commit();
		return Robolectric.buildActivity(IndexActivity.class, new Intent(app, IndexActivity.class)
				.putExtra("uid", "1").putExtra("gps_addr", F.getAddress())).setup().get();
	}

	/** 列表的货源行数(不算"加载更多") */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** 第 i 行显示的文字 */
	static String row(ListView list, int i) {
		return screen(list.getAdapter().getView(i, null, list));
	}

	/** 点列表末尾的"加载更多" */
	static void more(ListView list) {
		ListAdapter a = list.getAdapter();
		assertEquals(1, list.getFooterViewsCount());
		a.getView(a.getCount() - 1, null, list).findViewById(R.id.more_button).performClick();
	}

	@Test
	public void recommended() {
		IndexActivity index = index(app);
		ListView list = index.findViewById(R.id.tabOtherorder_listview);
		waitFor(() -> rows(list) == 10);
		// 最新发布的在前: 1002(已报价) 然后 1001(推荐)
		String first = row(list, 0);
		assertTrue(first, first.contains("常州市武进区") && first.contains("南京市江宁区")
				&& first.contains("布匹 5吨 零担") && first.contains("运单状态：已报价"));
		assertNull(((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.image_jian)).getDrawable());
		assertTrue(row(list, 1).contains("运单状态：未报价"));
		assertNotNull(((ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.image_jian)).getDrawable());
		more(list);
		waitFor(() -> rows(list) == 12);
		assertTrue(row(list, 11).contains("塑料粒子 20吨 整车"));
	}

	/** 在地址选择里依次点 names(省, 市, 区), 确定后回到首页 */
	static void pick(IndexActivity index, int from, String... names) {
		index.findViewById(from).performClick();
		ActAddress address = (ActAddress) open(waitForNext(index)).get();
		GridView grid = address.findViewById(R.id.mGridView);
		for (String name : names) {
			int[] at = { -1 };
			waitFor(() -> (at[0] = find(grid, name)) >= 0);
			grid.performItemClick(null, at[0], at[0]);
		}
		address.findViewById(R.id.mButton).performClick();
		assertTrue(address.isFinishing());
		waitFor(() -> true);
	}

	static int find(GridView grid, String name) {
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	static String texts(Activity a, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			sb.append(((TextView) a.findViewById(id)).getText()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void byArea() {
		IndexActivity index = index(app);
		waitFor(() -> rows(index.findViewById(R.id.tabOtherorder_listview)) == 10);
		index.findViewById(R.id.btn_start).performClick();
		assertEquals("江苏省 常州市 新北区", texts(index, R.id.mTextView_from_sheng, R.id.mTextView_from_shi, R.id.mTextView_from_qu));
		pick(index, R.id.mLinearLayout_end, "江苏省", "常州市", "武进区");
		assertEquals("江苏省 常州市 武进区", texts(index, R.id.mTextView_to_sheng, R.id.mTextView_to_shi, R.id.mTextView_to_qu));
		index.findViewById(R.id.btn_sousuo).performClick();
		ListView list = index.findViewById(R.id.tabOtherorder_listview);
		waitFor(() -> rows(list) == 1);
		assertTrue(row(list, 0), row(list, 0).contains("家电 8吨 整车"));
	}

	@Test
	public void areaMoreAndProvinceOnly() {
		IndexActivity index = index(app);
		ListView list = index.findViewById(R.id.tabOtherorder_listview);
		waitFor(() -> rows(list) == 10);
		index.findViewById(R.id.btn_start).performClick();
		// 只选省: 市和区显示提示, 按省的 id 查
		pick(index, R.id.mLinearLayout_start, "江苏省");
		assertEquals("江苏省 选择市 选择区", texts(index, R.id.mTextView_from_sheng, R.id.mTextView_from_shi, R.id.mTextView_from_qu));
		pick(index, R.id.mLinearLayout_end, "江苏省");
		index.findViewById(R.id.btn_sousuo).performClick();
		waitFor(() -> rows(list) == 5);
		// 第二页没有了: 提示, 列表不变
		more(list);
		waitFor(() -> "暂无该地区订单".equals(ShadowToast.getTextOfLatestToast()));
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
		IndexActivity index = index(app);
		ListView list = index.findViewById(R.id.tabOtherorder_listview);
		waitFor(() -> rows(list) == 10);
		distance(index, 0); // 5公里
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
		assertEquals("选择省 常州市 选择区", sheng.getText() + " " + shi.getText() + " " + qu.getText());
	}
}

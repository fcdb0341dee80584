/*
 * Covers announcements and push-notification routing. announcements and linkWithoutScheme open
 * screens and follow clicks through the intents recorded by shadow activities. pushOpensScreens
 * and pushParsing pass an extra to TestActivity the way the push SDK would, through pushed, and
 * inspect the one intent it starts. The local text(View, int) overload reads list row views, which
 * HostTest's activity-based text cannot.
 */
package com.brideza.yihutong.yihutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.jpushdemo.TestActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 公告(首页横幅, 公告列表, 详情里的链接)和打开推送通知(TestActivity)
 */
public class NewsAndPushTest extends HostTest {

	/** 首页横幅显示 GetDriverAnnouncement 列表的最后一条, 点开是详情; 设置里的公告列表标出新公告, 详情里的链接打开浏览器 */
	@Test
	public void announcements() {
		IndexActivity index = index();
		TextView banner = index.findViewById(R.id.tabMyorder_text);
		// The banner text arrives from a background request, so the test waits for it.
		waitFor(() -> "雨雪天气安全行车提醒".equals(banner.getText().toString()));
		GongGao_XiangQing detail = click(index, R.id.rela_time);
		assertEquals("雨雪天气安全行车提醒", text(detail, R.id.gonggao_title_text));
		// The service dates this announcement 30 days before today, so the expected date is
		// computed at run time.
		assertEquals(LocalDate.now().minusDays(30).toString(), text(detail, R.id.gonggao_time_text));
		detail.findViewById(R.id.gonggao_content_text).performClick();
		// This announcement has no link, so clicking its content starts nothing.
		assertNull(shadowOf(detail).getNextStartedActivity());

		SetActivity set = click(index, R.id.set_gonggao);
		ListView list = rows(set, R.id.set_gonggao_listView, 3);
		// Rows are built straight from the adapter, so they do not depend on the list having laid
		// out its children.
		View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
		assertEquals("易呼通司机端新版上线", text(first, R.id.gonggao_textView));
		// Only the first announcement shows the new-item marker.
		assertEquals(View.VISIBLE, first.findViewById(R.id.mImageView).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.mImageView).getVisibility());
		assertEquals("来源：易呼通运营中心", text(second, R.id.mTextView_laiyuan));

		detail = click(set, list, 1);
		assertEquals("春节期间运费调整通知", text(detail, R.id.gonggao_title_text));
		assertEquals("易呼通运营中心", text(detail, R.id.gonggao_name));
		detail.findViewById(R.id.gonggao_content_text).performClick();
		// The link in this announcement opens as an ACTION_VIEW intent.
		assertView("http://www.example.com/notice", shadowOf(detail).getNextStartedActivity());
	}

	/** 公告里的网址没写 http:// 时补上再交给浏览器 */
	@Test
	public void linkWithoutScheme() {
		GongGao_XiangQing detail = Robolectric.buildActivity(GongGao_XiangQing.class, new Intent(app, GongGao_XiangQing.class)
				.putExtra("title", "春节期间运费调整通知").putExtra("content", "详情请见 www.example.com/notice 春节期间部分线路运费上浮。")
				.putExtra("time", "2024-01-20T10:00:00")).setup().get();
		detail.findViewById(R.id.gonggao_content_text).performClick();
		assertView("http://www.example.com/notice", shadowOf(detail).getNextStartedActivity());
	}

	/** 推送 "1；id；" 打开货源详情, "0；id；" 经首页和 GetAnnouncementByID 打开公告, "3；id；" 打开中标运单详情 */
	@Test
	public void pushOpensScreens() {
		login();
		Activity cargo = HostTest.<Activity>open(pushed("1；1007；")).get();
		assertEquals(TabOtherOrder_xiangqing.class, cargo.getClass());
		// The cargo detail fills in asynchronously, so the test waits for its waybill number.
		waitFor(() -> "HY1007".equals(text(cargo, R.id.yundanhao_tv)));

		Intent home = pushed("0；2；");
		// For kind 0, TestActivity does not open the announcement itself; it starts the home
		// screen carrying AnnouncementID.
		assertEquals("2", home.getStringExtra("AnnouncementID"));
		IndexActivity index = HostTest.<IndexActivity>open(home).get();
		// The home screen then starts the announcement detail itself, after looking it up by id.
		GongGao_XiangQing notice = HostTest.<GongGao_XiangQing>open(waitForNext(index)).get();
		assertEquals("春节期间运费调整通知", text(notice, R.id.gonggao_title_text));
		// The home banner also shows the pushed announcement.
		assertEquals("春节期间运费调整通知", text(index, R.id.tabMyorder_text));

		Activity won = HostTest.<Activity>open(pushed("3；1013；")).get();
		assertEquals(TabMyorder_xiangqing.class, won.getClass());
		waitFor(() -> "HY1013".equals(text(won, R.id.yundanhao_tv)));
		// A won waybill offers confirm and give-up buttons.
		assertEquals("确认中标", text(won, R.id.btn_shouhuo));
		assertEquals("放弃中标", text(won, R.id.btn_daohuo));
	}

	/** 推送内容的解析: 种类是第一个全角"；"前的一个字, id 到下一个"；"; 其他种类, 半角分号或没有内容时什么也不打开 */
	@Test
	public void pushParsing() {
		// The kind is the single character just before the first full-width semicolon, so the
		// "新货源" prefix and the text after the second semicolon are both ignored.
		Intent cargo = pushed("新货源1；1007；北京");
		assertEquals(TabOtherOrder_xiangqing.class.getName(), cargo.getComponent().getClassName());
		assertEquals("1007", cargo.getStringExtra("ConfirmedWayBillID"));
		assertEquals("tuisong", cargo.getStringExtra("tuisong"));
		assertEquals("1013", pushed("3；1013；").getStringExtra("ConfirmedWayBillID"));
		// These cases are: kind 2, which has no screen; ASCII semicolons; a missing second
		// semicolon; and no extra at all. Each starts nothing.
		for (String extra : new String[] { "2；5；", "1;1007;", "1；1007", null }) {
			assertNull(extra, pushed(extra));
		}
	}

	/** 像推送 SDK 那样带着附加内容启动 TestActivity, 返回它启动的界面(没有时为 null); 它总是关掉自己 */
	private Intent pushed(String extra) {
		// NEW_TASK matches a launch from outside any activity, as the push SDK does.
		Intent intent = new Intent(app, TestActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (extra != null) {
			intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		}
		// Only create() runs, because TestActivity finishes itself during onCreate.
		TestActivity push = Robolectric.buildActivity(TestActivity.class, intent).create().get();
		assertTrue(push.isFinishing());
		// The result is null when nothing was started.
		return shadowOf(push).getNextStartedActivity();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}

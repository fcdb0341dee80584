/*
 * Tests the plan (check-in) screens: ActQianDao, opened from the home screen's check-in button,
 * and the older QianDao_Activity with cascading province, city and district spinners. The spinner
 * and address lists fill from asynchronous service requests, so tests select through choose and
 * pick. Those helpers wait for the item, select it, and let the callback and the request it
 * triggers finish before the next step. Results are checked on a reopened screen or by reading the
 * saved plan back with ask("GetDriverPlan"). actQianDaoParks edits the service's private quyu map
 * by reflection before the screen loads.
 */
package com.brideza.yihutong.yihutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.Spinner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservice.DriverWebService;

/**
 * 签到(行程计划): ActQianDao 和旧的 QianDao_Activity
 */
public class PlanTest extends HostTest {

	/** 首页的签到按钮打开 ActQianDao: 上次的计划, 地址选择, 过去的日期被拒, 提交后再打开看到新计划 */
	@Test
	public void actQianDaoSavesPlan() {
		IndexActivity index = index();
		ActQianDao plan = qianDao(index);
		// The start side comes from the geocoded GPS address.
		assertEquals("江苏省常州市新北区", text(plan, R.id.mTextView_from_sheng) + text(plan, R.id.mTextView_from_shi)
				+ text(plan, R.id.mTextView_from_qu));
		// The destination side comes from driver 1's previous plan.
		assertEquals("北京市北京市朝阳区", text(plan, R.id.mTextView_to_sheng) + text(plan, R.id.mTextView_to_shi)
				+ text(plan, R.id.mTextView_to_qu));
		// Three entries: position 0, which choose never selects, plus two parks. actQianDaoParks
		// removes one park and sees 2.
		assertEquals(3, ((Spinner) plan.findViewById(R.id.mSpinner_frompark)).getCount());

		Intent picker = next(plan, R.id.mLinearLayout_to);
		// The address picker is told which side it fills through "what"; 3 is the value for the
		// destination.
		assertEquals("3", picker.getStringExtra("what"));
		pick(HostTest.<ActAddress>open(picker).get(), "江苏省", "南京市", "江宁区");
		choose((Spinner) plan.findViewById(R.id.mSpinner_topark), "百家湖商圈");
		assertEquals("江苏省南京市江宁区", text(plan, R.id.mTextView_to_sheng) + text(plan, R.id.mTextView_to_shi)
				+ text(plan, R.id.mTextView_to_qu));

		// Yesterday's date is rejected synchronously with a toast, and the screen stays open.
		date(plan, -1);
		plan.findViewById(R.id.btn_tijiao).performClick();
		assertEquals("请选择正确的时间", ShadowToast.getTextOfLatestToast());
		date(plan, 1);
		plan.findViewById(R.id.btn_tijiao).performClick();
		// Submitting runs a request; the screen finishes only after it succeeds.
		waitFor(plan::isFinishing);
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());

		// Reopening the screen loads the plan just saved, so the new destination and park show up.
		ActQianDao again = qianDao(index);
		assertEquals("江宁区", text(again, R.id.mTextView_to_qu));
		assertEquals("百家湖商圈", ((Spinner) again.findViewById(R.id.mSpinner_topark)).getSelectedItem());
	}

	/** 旧签到界面(司机 2 没有计划, GPS 在杭州): 两边逐级选省市区, 选商圈和有效期, 提交 SaveDriverPlan */
	@SuppressWarnings("rawtypes")
	@Test
	public void qianDaoActivityCascades() {
		QianDao_Activity plan = oldQianDao();
		// The two arrays line up index by index. Order matters because each level's items load
		// only after its parent is chosen.
		int[] spinners = { R.id.sheng_spinner, R.id.shi_spinner, R.id.qu_spinner, R.id.mSpinner_topark,
				R.id.fromsheng_spinner, R.id.fromshi_spinner, R.id.fromqu_spinner, R.id.mSpinner_frompark, R.id.sp_xianzhi };
		String[] items = { "江苏省", "常州市", "武进区", "武进物流园", "江苏省", "常州市", "新北区", "万达商圈", "两天内有效" };
		for (int i = 0; i < spinners.length; i++) {
			choose((Spinner) plan.findViewById(spinners[i]), items[i]);
		}
		Calendar tomorrow = day(1);
		((DatePicker) plan.findViewById(R.id.datePicker)).updateDate(tomorrow.get(Calendar.YEAR),
				tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		plan.findViewById(R.id.btn_tijiao).performClick();
		waitFor(plan::isFinishing);
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());

		Map saved = (Map) ((Map) ask("GetDriverPlan", "13800000002", "654321").get("NewDataSet")).get("ds");
		// The saved plan holds codes rather than names, so the chosen names are checked through
		// their codes and the Type value.
		assertEquals("008004001/008004001001/008004002/008004002002/2", saved.get("StartArea") + "/"
				+ saved.get("StartPark") + "/" + saved.get("EndArea") + "/" + saved.get("EndPark") + "/" + saved.get("Type"));
		// The start date is stored as midnight of the chosen day in ISO form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + "T00:00:00", saved.get("StartTime"));
	}

	/** 自治区的地址没有"省", 县没有"区": 首页、签到和旧签到界面照样打开, 用地址里有的几级; 还没有地址时签到界面也打开 */
	@Test
	public void regionAndCountyAddress() {
		// The address is set before the home screen opens, so it is what gets geocoded.
		locate("广西壮族自治区", "桂林市", "阳朔县", "西街");
		IndexActivity index = index();
		assertEquals("广西壮族自治区桂林市阳朔县", text(index, R.id.mTextView_from_sheng) + text(index, R.id.mTextView_from_shi)
				+ text(index, R.id.mTextView_from_qu));
		Intent intent = next(index, R.id.suoyou_btn_qiandao);
		ActQianDao plan = HostTest.<ActQianDao>open(intent).get();
		assertEquals("广西壮族自治区桂林市阳朔县", text(plan, R.id.mTextView_from_sheng) + text(plan, R.id.mTextView_from_shi)
				+ text(plan, R.id.mTextView_from_qu));
		// The same intent is redirected to the old screen, so both screens get identical extras.
		Spinner from = Robolectric.buildActivity(QianDao_Activity.class, intent.setClass(app, QianDao_Activity.class))
				.setup().get().findViewById(R.id.fromsheng_spinner);
		// The wait lasts until the start-province spinner has its items loaded.
		waitFor(() -> from.getCount() == 4);
		// An empty gps_addr still opens the screen, leaving the province empty.
		assertEquals("", text(Robolectric.buildActivity(ActQianDao.class, intent.putExtra("gps_addr", "")).setup().get(),
				R.id.mTextView_from_sheng));
	}

	/** 旧签到界面: 目的省和出发省接连选中, 排着队的两个请求各查各的省 */
	@Test
	public void qianDaoActivitySidesDoNotMix() {
		QianDao_Activity plan = oldQianDao();
		// 先让后台队列停住, 两边都选好再放行
		CountDownLatch gate = hold();
		choose((Spinner) plan.findViewById(R.id.sheng_spinner), "江苏省");
		choose((Spinner) plan.findViewById(R.id.fromsheng_spinner), "浙江省");
		// Releasing the gate lets both queued requests run; settle waits for them and delivers
		// their results.
		gate.countDown();
		settle();
		// choose waits for each city to appear. If the replies had been crossed, each side would
		// list the other's cities and choose would time out.
		choose((Spinner) plan.findViewById(R.id.shi_spinner), "常州市");
		choose((Spinner) plan.findViewById(R.id.fromshi_spinner), "杭州市");
	}

	/** 只有一个商圈的区也列出它; 换了出发地和目的地后不再带着原来的商圈提交 */
	@SuppressWarnings("rawtypes")
	@Test
	public void actQianDaoParks() throws Exception {
		// quyu is private, so reflection makes it accessible.
		Field regions = DriverWebService.class.getDeclaredField("quyu");
		regions.setAccessible(true);
		((Map) regions.get(service)).remove("008004001002"); // 新北区只剩万达商圈
		ActQianDao plan = qianDao(index());
		Spinner fromPark = plan.findViewById(R.id.mSpinner_frompark), toPark = plan.findViewById(R.id.mSpinner_topark);
		// Two entries: position 0 plus the single remaining park.
		assertEquals(2, fromPark.getCount());
		choose(fromPark, "万达商圈");
		for (int side : new int[] { R.id.mLinearLayout_from, R.id.mLinearLayout_to }) {
			pick(HostTest.<ActAddress>open(next(plan, side)).get(), "江苏省", "南京市", "江宁区");
		}
		// Both park lists must hold the new district's parks and finish layout, because selection
		// callbacks run during layout.
		waitFor(() -> "东山商圈".equals(fromPark.getItemAtPosition(1)) && "东山商圈".equals(toPark.getItemAtPosition(1))
				&& !fromPark.isLayoutRequested() && !toPark.isLayoutRequested());
		// One more idle pass runs the callbacks that layout posted.
		waitFor(() -> true);
		date(plan, 1);
		plan.findViewById(R.id.btn_tijiao).performClick();
		waitFor(plan::isFinishing);
		Map saved = (Map) ((Map) ask("GetDriverPlan", "13800000001", "123456").get("NewDataSet")).get("ds");
		// Both parks are empty, so the earlier park choice was not carried over to the new areas.
		assertEquals("008001001//008001001/", saved.get("StartArea") + "/" + saved.get("StartPark") + "/"
				+ saved.get("EndArea") + "/" + saved.get("EndPark"));
	}

	/** 司机 2(没有计划, GPS 在杭州)打开旧签到界面, 等两边的省列表都到了, 首次选中"请选择"的回调(它清空 sortID)也跑完 */
	private QianDao_Activity oldQianDao() {
		// Driver 2 has no saved plan, so no choices are preset.
		login("13800000002", "654321", "2");
		String gps = "浙江省杭州市西湖区文三路";
		QianDao_Activity plan = Robolectric.buildActivity(QianDao_Activity.class,
				new Intent(app, QianDao_Activity.class).putExtra("weizhi", gps).putExtra("gps_addr", gps)).setup().get();
		Spinner from = plan.findViewById(R.id.fromsheng_spinner);
		// The start-province list has loaded and been laid out once it holds more than its first
		// entry.
		waitFor(() -> from.getCount() > 1 && !from.isLayoutRequested());
		// Idles once more so the first selection callback runs before the test selects anything.
		waitFor(() -> true);
		return plan;
	}

	/** 点首页的签到按钮, 打开 ActQianDao, 等上次计划的目的商圈选好 */
	private static ActQianDao qianDao(IndexActivity index) {
		Intent intent = next(index, R.id.suoyou_btn_qiandao);
		// gps_addr joins the four parts of the geocoded address.
		assertEquals("江苏省常州市新北区太湖路", intent.getStringExtra("gps_addr"));
		ActQianDao plan = HostTest.<ActQianDao>open(intent).get();
		Spinner toPark = plan.findViewById(R.id.mSpinner_topark);
		// A position above 0 means the previous plan's destination park has been selected.
		waitFor(() -> toPark.getSelectedItemPosition() > 0);
		return plan;
	}

	/** 日期对话框里选今天加 days 天 */
	private static void date(ActQianDao plan, int days) {
		plan.findViewById(R.id.mTextView_time).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Calendar c = day(days);
		((DatePicker) dialog.findViewById(R.id.mDatePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dialog.findViewById(R.id.mButton).performClick();
		// Confirming closes the date dialog.
		assertFalse(dialog.isShowing());
	}

	private static Calendar day(int days) {
		Calendar c = Calendar.getInstance();
		// add rolls over month and year ends, so -1 on the 1st gives the previous month's last
		// day.
		c.add(Calendar.DAY_OF_MONTH, days);
		return c;
	}

	/**
	 * 等 spinner 有了 item 再选中它, 等选中的回调跑完(两个参数的 setSelection 像真机一样只在布局时回调一次;
	 * Robolectric 的一个参数的 setSelection 会多回调一次)
	 */
	static void choose(Spinner spinner, String item) {
		int[] at = { -1 };
		waitFor(() -> {
			for (int i = 0; i < spinner.getCount(); i++) {
				// If several entries match, the last one wins.
				at[0] = item.equals(spinner.getItemAtPosition(i)) ? i : at[0];
			}
			// Position 0 is excluded, and the wait also lasts until no layout is pending.
			return at[0] > 0 && !spinner.isLayoutRequested();
		});
		// The two-argument form without animation calls back only during layout.
		spinner.setSelection(at[0], false);
		// An extra idle pass lets the selection callback and anything it posts run.
		waitFor(() -> true);
	}
}

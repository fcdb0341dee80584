/*
 * Checks library-level helpers directly rather than through screens: SendMsg replies from the
 * local service, UnixTime conversions under a pinned time zone, Temp file names and paths under
 * both storage states, values kept by ExampleApplication, and F's edit-text and date helpers. Most
 * calls run straight on the test thread. Only exampleApplicationValues opens the home screen,
 * because that is where the driver id gets stored.
 */
package com.brideza.yihutong.yihutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.widget.EditText;

import com.brideza.yihutong.F;
import com.brideza.yihutong.net.APICode;
import com.brideza.yihutong.net.SendMsg;
import com.brideza.yihutong.net.UnixTime;
import com.example.jpushdemo.ExampleApplication;
import com.google.protobuf.DescriptorProtos;
import com.mdx.mobile.Frame;
import com.mdx.mobile.server.Temp;

import java.io.File;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * 库函数: SendMsg 和 XmlUtils 的应答, UnixTime, Temp, ExampleApplication 存的值, F 的文字工具
 */
public class LibraryTest extends HostTest {

	/** 一行是 Map, 多行是 List, 命令的应答和"没有数据"在 getreturn/returnmsg 里, 连不上服务时是 null */
	@SuppressWarnings("rawtypes")
	@Test
	public void sendMsgResults() {
		// A single-row reply is a Map, found under NewDataSet and then ds.
		Map one = (Map) ((Map) ask("GetDriverInfo", "13800000001", "123456").get("NewDataSet")).get("ds");
		assertEquals("张建国", one.get("DriverName"));
		HashMap<String, String> sort = new HashMap<String, String>();
		sort.put("module", "1");
		sort.put("SortId", "");
		// With module 1 and an empty SortId, four rows come back, so ds is a List here.
		List rows = (List) ((Map) new SendMsg().getNetworkData("GetSort", sort, APICode.querySerlizeType.GetSort)
				.get("NewDataSet")).get("ds");
		assertEquals(4, rows.size());
		assertEquals("冷藏车", ((Map) rows.get(3)).get("SortName"));
		// msg joins Status and Msg with a space, so a failed login reads as status -1 followed by
		// its message.
		assertEquals("-1 用户名或密码错误", msg(ask("GetDriverInfo", "13800000001", "000000")));
		assertEquals("1 暂无签到信息", msg(ask("GetDriverPlan", "13800000002", "654321")));
		// Nothing listens on port 1, so the call returns null. startHost restores the URL before
		// the next test.
		SendMsg.Service_URL = "http://127.0.0.1:1/App/webservice/DriverWebService.asmx";
		assertNull(ask("GetDriverInfo", "13800000001", "123456"));
	}

	@SuppressWarnings("rawtypes")
	private static String msg(Map reply) {
		// Command replies carry their status under getreturn and then returnmsg, not under
		// NewDataSet.
		Map m = (Map) ((Map) reply.get("getreturn")).get("returnmsg");
		return m.get("Status") + " " + m.get("Msg");
	}

	/** 秒和 yyyy-MM-dd 互转(本地时区), 日期解析不了时为 0 */
	@Test
	public void unixTime() {
		TimeZone zone = TimeZone.getDefault();
		// The zone is pinned so the epoch values are fixed, and it is restored in finally so later
		// tests keep their zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			// 2024-05-01 is 1714521600 at UTC midnight; minus 8 hours (28800 seconds) this gives
			// 1714492800 for Shanghai midnight.
			assertEquals(1714492800L, UnixTime.simpleTime2Unix("2024-05-01"));
			assertEquals("2024-05-01", UnixTime.unixTime2Simple("1714492800"));
			// One second before that midnight still falls on April 30.
			assertEquals("2024-04-30", UnixTime.unixTime2Simple("1714492799"));
			// 1714578799 is 85999 seconds after May 1 midnight, which is 23:59:59, still on May 1.
			assertEquals("2024-05-01", UnixTime.getStrTime("1714578799"));
			// Slashes do not match yyyy-MM-dd, so parsing fails and the result is 0.
			assertEquals(0L, UnixTime.simpleTime2Unix("2024/05/01"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** 临时文件名是方法名加请求内容的 MD5; 路径在外部存储的 temp 目录, 没有外部存储时在私有文件目录 */
	@Test
	public void tempFiles() {
		// Frame.CONTEXT is set before any Temp call.
		Frame.CONTEXT = app;
		String name = Temp.getTempFileName("GetSort", DescriptorProtos.FileDescriptorProto.newBuilder().setName("a"));
		// 32 lowercase hex digits is the length of an MD5 digest in hex.
		assertTrue(name, name.matches("GetSort-[0-9a-f]{32}"));
		assertEquals(name, Temp.getTempFileName("GetSort", DescriptorProtos.FileDescriptorProto.newBuilder().setName("a")));
		// Changing only the descriptor name changes the hash, and so the file name.
		assertNotEquals(name, Temp.getTempFileName("GetSort", DescriptorProtos.FileDescriptorProto.newBuilder().setName("b")));
		// This NamePart builder leaves its required fields unset, and the result is null rather
		// than a name.
		assertNull(Temp.getTempFileName("GetSort", DescriptorProtos.UninterpretedOption.NamePart.newBuilder()));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File sd = Environment.getExternalStorageDirectory();
		assertEquals(new File(sd, "temp/data/x"), Temp.getPath("x"));
		// getPath creates the parent directory as a side effect.
		assertTrue(new File(sd, "temp/data").isDirectory());
		assertEquals(new File(sd, "temp/img"), Temp.getDpath("img"));
		assertTrue(new File(sd, "temp/img").isDirectory());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed, data files go straight into the private files dir, and directories
		// get a "temp_" prefix.
		assertEquals(app.getFileStreamPath("x"), Temp.getPath("x"));
		assertEquals(app.getFileStreamPath("temp_img"), Temp.getDpath("img"));
		assertTrue(app.getFileStreamPath("temp_img").isDirectory());
	}

	/** 没存过时为 "" 或 0; 首页存下的司机 id 和账号(MainService 上传位置用)从 "UserInfo" 读出 */
	@Test
	public void exampleApplicationValues() {
		ExampleApplication application = (ExampleApplication) app;
		// Concatenated, the values are "" + "" + "" + "" + 0 = "0", so every string is empty and
		// the count is 0.
		assertEquals("0", application.getDriverid() + application.getUploadStr() + application.getLoginName()
				+ application.getPassWord() + application.getCount());
		// index() signs in and opens the home screen, which stores the driver id and account.
		index();
		assertEquals("1 13800000001 123456", application.getDriverid() + " " + application.getLoginName() + " "
				+ application.getPassWord());
		application.setUploadStr("119.97,31.83");
		application.setCount(3);
		// The upload value lives in "UserInfo" with a capital U, a separate file from the
		// "userInfo" prefs used for login.
		assertEquals("119.97,31.83", app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("upload", null));
		assertEquals(3, application.getCount());
	}

	/** 车牌输入框的文字工具, 当天日期, 还没定位时的地址 */
	@Test
	public void fTextHelpers() {
		EditText edit = new EditText(app);
		F.insertText(edit, "苏");
		F.insertText(edit, "D1");
		assertEquals("苏D1", edit.getText().toString());
		// After the two inserts, the text "苏D1" has length 3, and that is the value returned here.
		assertEquals(3, F.getEditTextLast(edit));
		edit.setSelection(0);
		assertTrue(F.isFirst(edit));
		// With the cursor at 0, deleteText still removes the final "1".
		F.deleteText(edit);
		assertEquals("苏D", edit.getText().toString());
		edit.setText("");
		// On empty text, deleteText leaves the text empty without throwing.
		F.deleteText(edit);
		assertEquals("", edit.getText().toString());
		assertEquals(LocalDate.now().toString(), F.getCurrentDate("yyyy-MM-dd"));
		// With no location source, the address is the empty string.
		LoginActivity.baidulocation = null;
		assertEquals("", F.getAddress());
	}
}

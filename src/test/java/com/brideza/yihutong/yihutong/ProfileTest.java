/*
 * Exercises the driver profile screen against the host service. It covers loading the saved record
 * into spinners and text fields, and attaching licence photos through a camera or gallery round
 * trip. It also covers the empty-field checks before saving, and keeping the form when a photo
 * download or the network fails. loaded and photo are the shared steps: loaded waits until the ID
 * card field is filled, and photo answers the chooser dialog, writes a JPEG where the started
 * intent asks and delivers RESULT_OK. MediaScanner is registered under the media store authority
 * in the tests that take photos.
 */
package com.brideza.yihutong.yihutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.brideza.yihutong.net.SendMsg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 个人和车辆资料: GeRenXinXiActivity
 */
public class ProfileTest extends HostTest {

	/** 首页的个人资料: 车型, 车长和司机资料填好; 拍一张驾驶证, 从相册选一张行驶证, 保存; 再打开时照片从服务取回 */
	@Test
	public void savesProfileWithPhotos() throws IOException {
		// Storage is marked mounted and MediaScanner registered before the screen opens, because
		// photo later writes into the file the started intent names.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// The home screen's profile row must start the screen with MemberDriverID "1", the
		// logged-in driver.
		Intent intent = next(index(), R.id.rela_geren);
		assertEquals("1", intent.getStringExtra("MemberDriverID"));
		GeRenXinXiActivity profile = loaded(intent);
		assertEquals("厢式车", ((Spinner) profile.findViewById(R.id.cartype_spinner)).getSelectedItem());
		assertEquals("10吨", ((Spinner) profile.findViewById(R.id.zaizhong_spinner)).getSelectedItem());
		assertEquals("9.6米", ((Spinner) profile.findViewById(R.id.carlength_spinner)).getSelectedItem());
		assertEquals("苏D12345", text(profile, R.id.mEditText_chepai));

		// Camera is dialog item 0 and gallery item 1; each photo is one solid colour, red or blue,
		// so the two images differ.
		photo(profile, R.id.jiashizheng_image, 0, MediaStore.ACTION_IMAGE_CAPTURE, Color.RED);
		photo(profile, R.id.xingshizheng_image, 1, Intent.ACTION_GET_CONTENT, Color.BLUE);
		((EditText) profile.findViewById(R.id.name_edit)).setText("张建军");
		profile.findViewById(R.id.btn_zhengjian).performClick();
		// Saving finishes the activity once the reply arrives, and the toast is checked only after
		// that.
		waitFor(profile::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// Reopening with the same intent reloads from the service, so non-null drawables prove
		// both photos were stored and fetched back; the third image was never set and stays empty.
		GeRenXinXiActivity again = loaded(intent);
		assertEquals("张建军", text(again, R.id.name_edit));
		assertNotNull(((ImageView) again.findViewById(R.id.jiashizheng_image)).getDrawable());
		assertNotNull(((ImageView) again.findViewById(R.id.xingshizheng_image)).getDrawable());
		assertNull(((ImageView) again.findViewById(R.id.heying_image)).getDrawable());
	}

	/** 保存前按表单顺序检查, 每个空着的项各有提示, 不发请求 */
	@Test
	public void eachEmptyFieldToasts() {
		login();
		GeRenXinXiActivity profile = loaded(new Intent(app, GeRenXinXiActivity.class).putExtra("MemberDriverID", "1"));
		// Fields are cleared cumulatively and never refilled, so each new toast means the form
		// checks that field before every field cleared earlier. The arrays therefore run from the
		// last check to the first: with everything empty, the vehicle type toast wins.
		int[] fields = { R.id.mEditText_shenfenzheng, R.id.name_edit, R.id.mEditText_chepai, R.id.carlength_spinner,
				R.id.zaizhong_spinner, R.id.cartype_spinner };
		String[] toasts = { "请输入身份证", "请输入姓名", "请输入车牌号", "请输入车辆长度", "请输入车辆荷载", "请输入车辆类型" };
		for (int i = 0; i < fields.length; i++) {
			// A spinner is emptied by going back to prompt position 0 without animation, a text
			// field by setting "".
			if (profile.findViewById(fields[i]) instanceof Spinner) {
				((Spinner) profile.findViewById(fields[i])).setSelection(0, false);
			} else {
				((EditText) profile.findViewById(fields[i])).setText("");
			}
			profile.findViewById(R.id.btn_zhengjian).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		// No click got past validation, so the screen never finished.
		assertEquals(false, profile.isFinishing());
	}

	/** 照片出错: 存过的照片下载不到, 相册裁剪没写出图片, 都不显示缩略图; 之后拍照照常, 读入后临时文件不留在共享存储上 */
	@Test
	public void photoFailuresKeepTheForm() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		login();
		// A driver record with a photo field is stored directly, so the screen will try to
		// download a saved picture.
		ask("SaveDriverInfo", "13800000001", "123456", "VehicleType", "厢式车", "VehicleLoad", "10", "VehicleNumber",
				"苏D12345", "VehicleLength", "9.6米", "DriverName", "张建国", "IdCard", "320411198001011234",
				"ImagesBase64_1", "AAAA");
		// Pointing the picture base URL at a missing path makes that download fail; the form must
		// still load, with no thumbnail.
		SendMsg.Pic_URL = service.getPicUrl() + "missing/";
		GeRenXinXiActivity profile = loaded(new Intent(app, GeRenXinXiActivity.class).putExtra("MemberDriverID", "1"));
		ImageView image = profile.findViewById(R.id.jiashizheng_image);
		assertNull(image.getDrawable());
		image.performClick();
		// Item 1 picks the gallery. RESULT_OK with an empty Intent and no file written plays a
		// crop that produced no image, which must also leave the thumbnail empty.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent());
		assertNull(image.getDrawable());
		// A camera shot afterwards still sets the thumbnail, and the file photo returns must no
		// longer exist once the screen has read it.
		assertFalse(photo(profile, R.id.jiashizheng_image, 0, MediaStore.ACTION_IMAGE_CAPTURE, Color.RED).exists());
	}

	/** 断网: 取司机资料, 手填后保存, 打开时取车型车长, 都提示网络连接失败, 留在本页 */
	@Test
	public void networkFailuresToast() throws Exception {
		login();
		Intent intent = new Intent(app, GeRenXinXiActivity.class).putExtra("MemberDriverID", "1");
		String wangluo = app.getString(R.string.wangluo);
		// 车型和车长取到之后断网
		CountDownLatch gate = hold();
		GeRenXinXiActivity profile = HostTest.<GeRenXinXiActivity>open(intent).get();
		// The no-op FutureTask is queued on the serial executor after the screen's list tasks, so
		// lists.get() returns only once every earlier task on it has run.
		FutureTask<Void> lists = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(lists);
		gate.countDown();
		lists.get();
		// The service stops after the lists arrive, so the driver info fetch is expected to fail,
		// with the network toast and an empty ID card field.
		service.stop();
		toast(wangluo);
		assertEquals("", text(profile, R.id.mEditText_shenfenzheng));
		int[] spinners = { R.id.cartype_spinner, R.id.zaizhong_spinner, R.id.carlength_spinner };
		for (int id : spinners) {
			((Spinner) profile.findViewById(id)).setSelection(1);
		}
		int[] fields = { R.id.mEditText_chepai, R.id.name_edit, R.id.mEditText_shenfenzheng };
		String[] values = { "苏D12345", "张建国", "320411198001011234" };
		for (int i = 0; i < fields.length; i++) {
			((EditText) profile.findViewById(fields[i])).setText(values[i]);
		}
		// Reset so the next check sees only the toast from the save attempt.
		ShadowToast.reset();
		profile.findViewById(R.id.btn_zhengjian).performClick();
		toast(wangluo);
		assertFalse(profile.isFinishing());
		ShadowToast.reset();
		HostTest.open(intent);
		settle();
		// Reopening while offline is expected to give exactly two toasts, the latest being the
		// network message.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(wangluo, ShadowToast.getTextOfLatestToast());
	}

	/** 打开个人资料, 等 GetDriverInfo 填好表单 */
	private GeRenXinXiActivity loaded(Intent intent) {
		// Opening is not enough, because GetDriverInfo fills the form later; a non-empty ID card
		// field is taken as the sign that the reply has been applied.
		GeRenXinXiActivity profile = HostTest.<GeRenXinXiActivity>open(intent).get();
		waitFor(() -> text(profile, R.id.mEditText_shenfenzheng).length() > 0);
		return profile;
	}

	/** 点照片, 在对话框里选拍照(0)或相册(1); 相机或相册把一张 JPEG 写到给它的 EXTRA_OUTPUT, 返回 RESULT_OK; 返回那个文件 */
	private static File photo(Activity activity, int image, int item, String action, int color) throws IOException {
		activity.findViewById(image).performClick();
		// The image click opens the chooser; item 0 starts the camera, item 1 the gallery, and the
		// action is checked below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(action, started.intent.getAction());
		// The output path comes from the EXTRA_OUTPUT Uri of the started intent; parent
		// directories are made so the write cannot fail on a missing folder.
		File file = new File(((Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		file.getParentFile().mkdirs();
		// A 120x90 ARGB bitmap filled with color, compressed as JPEG at quality 90, is the picture
		// the camera or gallery would have produced.
		Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The camera result carries a null data Intent and the gallery result an empty one; both
		// rely on the file already written.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, item == 0 ? null : new Intent());
		// The ImageView must already hold the picture once the result has been handled.
		assertNotNull(((ImageView) activity.findViewById(image)).getDrawable());
		return file;
	}

	/** 设备的媒体库: 启动相机时系统让它登记照片文件, 换成它的地址(这里仍是文件地址) */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}

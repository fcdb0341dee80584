/*
 * Shows and edits a driver's vehicle and identity record: three spinners for type, length and
 * load, three text fields, and three document photos. On start it loads the type and length lists
 * from GetSort, then fetches the saved driver record and fills in the form, downloading any stored
 * photos. Tapping a photo slot lets the user take or pick an image; the full bitmap is kept in
 * old_*_bitmap for upload, and a thumbnail decoded with 50x50 bounds is shown. The save button
 * checks the form and sends every field plus the three photos as Base64 in one SaveDriverInfo
 * request. GetPic_Task makes each network call: its integer code picks the request in the
 * background and the result branch on the UI thread, and the results pass between them through
 * activity fields.
 */
package com.brideza.yihutong.yihutong;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.brideza.yihutong.F;
import com.brideza.yihutong.net.APICode;
import com.brideza.yihutong.net.ImageUtils;
import com.brideza.yihutong.net.SendMsg;
import com.brideza.yihutong.util.BitmapRead;
import com.brideza.yihutong.view.MMImageView;
import com.brideza.yihutong.view.PopChePai;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 
 * @功能个人/车辆信息
 */
public class GeRenXinXiActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Shared by every task: each call to progressdialog() replaces it with a new dialog, and each
	 * onPostExecute dismisses whichever dialog it holds at that moment.
	 */
	private ProgressDialog pdialog;
	private MMImageView jiashizheng_image, xingshizheng_image, heying_image;
	private Button btn_zhengjian;
	/**
	 * Request codes passed as strings to GetPic_Task and parsed back in doInBackground. They must
	 * stay distinct from CAR_TYPE, CAR_LENGTH, GETDRIVERINFO and SAVEDATA, because one switch
	 * dispatches on all of them.
	 */
	public static final int GetPic1 = 0;
	public static final int GetPic2 = 1;
	public static final int GetPic3 = 2;
	public static final int UploadFileVehicle_Pic1 = 3;
	public static final int UploadFileVehicle_Pic2 = 4;
	public static final int UploadFileVehicle_Pic3 = 5;
	private static final int CAR_TYPE = 8;
	private static final int CAR_LENGTH = 9;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. They are a separate
	 * range from the task codes.
	 */
	private static final int CAMERA_WITH_DATA = 1001;
	private static final int PHOTO_PICKED_WITH_DATA = 1002;
	public static final String IMAGE_FILE_LOCATION = Environment
			.getExternalStorageDirectory() + "/temp.jpg";// 用来保存拍照图片的位置
	/**
	 * All three slots share this one file, deleted once each photo is read. Earlier photos
	 * survive only as the bitmaps held in old_*_bitmap.
	 */
	Uri imageUri = Uri.fromFile(new File(IMAGE_FILE_LOCATION));
	/**
	 * The slot picked by the most recent tap ("jiashizheng", "xingshizheng" or "heying"). It is
	 * read later by whophoto, so the photo result lands in whichever slot was tapped last.
	 */
	private String name;
	/**
	 * Index 0 launches the camera and index 1 launches the gallery; the dialog's switch relies on
	 * this order.
	 */
	private String[] photo = { "拍照", "从相册查找" };
	/**
	 * The request maps are fields that are reused across tasks; put overwrites the same keys on
	 * each call. The paired *_map fields hold the parsed response for onPostExecute to read.
	 */
	private HashMap<String, String> getPic_hashmap = new HashMap<String, String>();
	private Map getPic_map = null;
	private HashMap<String, String> pic1_hashmap = new HashMap<String, String>();
	private Map pic1_map = null;
	private HashMap<String, String> save_hashmap = new HashMap<String, String>();
	private Map save_map = null;
	private HashMap<String, String> pic2_hashmap = new HashMap<String, String>();
	private Map pic2_map = null;
	private HashMap<String, String> pic3_hashmap = new HashMap<String, String>();
	private Map pic3_map = null;
	/**
	 * Replaced by the "ds" list from GetDriverInfo, or cleared and refilled with a single record
	 * when "ds" is one map.
	 */
	private List data_list = new Vector(0);
	/**
	 * Counts the upload steps that succeeded in the UploadFileVehicle chain. It is reset to 0 once
	 * it reaches 3 and a dialog is still showing.
	 */
	private int uploadcount = 0;
	private SharedPreferences sp;
	private String username = "", password = "";
	private String[] car_type;
	private String[] car_length;
	private Spinner type_spinner, dun_spinner, length_spinner;
	private HashMap<String, String> type_hashmap = new HashMap<String, String>();
	private HashMap<String, String> data_hashmap = new HashMap<String, String>();
	private Map type_map = null;
	private Map data_map = null;
	private HashMap<String, String> length_hashmap = new HashMap<String, String>();
	private Map length_map = null;
	private List type_list = new Vector(0);
	private List length_list = new Vector(0);
	/**
	 * Set by the type and length spinner listeners to the display text of the chosen row, or ""
	 * for the prompt row. SAVEDATA sends this value as it stands.
	 */
	private String VehicleType;
	private String VehicleNumber = "";
	private String VehicleLength;
	private String DriverName;
	private String IdCard;
	private String MemberDriverID;
	LinearLayout mLinearLayout;
	private EditText mEditText_chepai, name_edit, mEditText_shenfenzheng;
	private Bitmap imgPhoto;
	BitmapDrawable cacheBitmap1, cacheBitmap2, cacheBitmap3;
	private Bitmap old_jiashi_bitmap, old_xingshi_bitmap, old_heying_bitmap;// 本地图片
	/**
	 * The load as a bare number string with "吨" removed, such as "12". The "0-3吨" row maps to "3"
	 * and the prompt row maps to "".
	 */
	private String VehicleLoad;
	/**
	 * Task codes 10 and 11 continue the range after CAR_LENGTH (9).
	 */
	public static final int GETDRIVERINFO = 10;
	public static final int SAVEDATA = 11;
	private String[] car_dun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before setData, because setData fills dun_spinner. The credentials are
		// read before the save task can run, because SAVEDATA sends username and password.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_gerenxinxi);
		initView();
		// Installs the StrictMode policies before any network task starts.
		nima();
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		username = sp.getString("USER_NAME", "");
		password = sp.getString("PASSWORD", "");
		// Kept from the launching intent but not used in any request shown here.
		MemberDriverID = getIntent().getStringExtra("MemberDriverID");
		setData();
	}

	private void setData() {
		// This dialog is dismissed when the CAR_TYPE or CAR_LENGTH result arrives, whichever comes
		// first. The CAR_LENGTH branch then opens another dialog for the driver-info request.
		progressdialog();
		//获取车辆类型
		new GetPic_Task().execute("" + CAR_TYPE);
		//获取车辆长度
		new GetPic_Task().execute("" + CAR_LENGTH);
		// Builds 29 entries: 0 is the prompt, 1 is "0-3吨", and 2..28 are "4吨".."30吨" (i=2 gives 4,
		// i=28 gives 30). The GETDRIVERINFO branch maps a stored load back to these positions, so the two
		// must change together.
		car_dun = new String[29];
		car_dun[0] = "请选择车辆荷载";
		car_dun[1] = "0-3吨";
		int car_int = 3;
		for (int i = 2; i < car_dun.length; i++) {
			car_int = car_int + 1;
			car_dun[i] = "" + car_int + "吨";
		}
		ArrayAdapter<String> dun_arrayadapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, car_dun);
		dun_arrayadapter
				.setDropDownViewResource(android.R.layout.select_dialog_item);
		dun_spinner.setAdapter(dun_arrayadapter);
		dun_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is the prompt, so it clears the load. That keeps save validation,
				// which checks position 0, in step with the value that gets sent.
				if (arg2 == 0) {
					VehicleLoad = "";
				} else {
					String Load = dun_spinner.getItemAtPosition(arg2)
							.toString();
					// "0-3吨" has no single number before "吨", so it maps to the upper bound "3".
					// The GETDRIVERINFO branch maps "3" back to position 1.
					if("0-3吨".equals(Load)){
						VehicleLoad = "3";
					}else{
						VehicleLoad = car_dun[arg2];
						// Cuts the text before the last "吨". For example, position 10 holds "12吨",
						// which gives "12".
						VehicleLoad = VehicleLoad.substring(0,VehicleLoad.lastIndexOf("吨"));
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	private void initView() {
		jiashizheng_image = (MMImageView) findViewById(R.id.jiashizheng_image);
		xingshizheng_image = (MMImageView) findViewById(R.id.xingshizheng_image);
		heying_image = (MMImageView) findViewById(R.id.heying_image);
		btn_zhengjian = (Button) findViewById(R.id.btn_zhengjian);
		type_spinner = (Spinner) findViewById(R.id.cartype_spinner);
		dun_spinner = (Spinner) findViewById(R.id.zaizhong_spinner);
		length_spinner = (Spinner) findViewById(R.id.carlength_spinner);
		mLinearLayout = (LinearLayout) findViewById(R.id.mLinearLayout);
		mEditText_chepai = (EditText) findViewById(R.id.mEditText_chepai);
		name_edit = (EditText) findViewById(R.id.name_edit);
		mEditText_shenfenzheng = (EditText) findViewById(R.id.mEditText_shenfenzheng);
		// Every tappable view sends its click to onClick, which tells them apart by view id.
		jiashizheng_image.setOnClickListener(this);
		xingshizheng_image.setOnClickListener(this);
		heying_image.setOnClickListener(this);
		btn_zhengjian.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		// The plate field opens the PopChePai picker when tapped; the user does not type into it.
		mEditText_chepai.setOnClickListener(this);
	}

	/**
	 * 加载网络图片
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap returnBitMap(final String url) {
		// Downloads and decodes an image on the calling thread. It returns null when the decoder
		// cannot read the stream, and on IOException it logs the error and returns null.
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/***
	 * 获取相关Url地址的图片文件
	 * 
	 * @param Url
	 *            URL路径
	 * @return 返回的Bitmap
	 * @throws Exception
	 */
	public static Bitmap getImages(String Url) throws Exception {
		try {
			URL url = new URL(Url);
			// 打开连接
			URLConnection conn = url.openConnection();
			// Header field 0 is the HTTP status line, such as "HTTP/1.1 200 OK". Any line that
			// does not contain "200" becomes an Exception carrying that line.
			String responseCode = conn.getHeaderField(0);
			if (conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).disconnect();
			}
			if (responseCode.indexOf("200") < 0) {
				throw new Exception("图片文件不存在或路径错误，错误代码：" + responseCode);
			}
			// 读取文件
			InputStream is = url.openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			// Rethrows IO failures as a plain Exception that keeps only the message.
			throw new Exception(e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.mEditText_chepai:
			showPoP();
			break;
		case R.id.jiashizheng_image:// 驾驶证
			name = "jiashizheng";
			dialog(name);
			break;
		case R.id.xingshizheng_image:// 行驶证
			name = "xingshizheng";
			dialog(name);
			break;
		case R.id.heying_image:
			name = "heying";
			dialog(name);
			break;
		case R.id.btn_zhengjian:
			// The checks run in screen order, and the first one that fails shows its prompt and
			// stops the save. Spinner position 0 is always the prompt row, so position 0 means
			// nothing was chosen.
			if (type_spinner.getSelectedItemPosition() == 0) {
				Toast.makeText(getApplicationContext(), "请输入车辆类型",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if(dun_spinner.getSelectedItemPosition() == 0){
				Toast.makeText(getApplicationContext(), "请输入车辆荷载",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (length_spinner.getSelectedItemPosition() == 0) {
				Toast.makeText(getApplicationContext(), "请输入车辆长度",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (mEditText_chepai.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入车牌号",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (name_edit.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入姓名",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (mEditText_shenfenzheng.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入身份证",
						Toast.LENGTH_SHORT).show();
				return;
			}
			progressdialog();
			// Text fields are copied into fields here on the UI thread, because the background
			// SAVEDATA branch reads the fields and not the views.
			VehicleNumber = mEditText_chepai.getText().toString();
			DriverName = name_edit.getText().toString();
			IdCard = mEditText_shenfenzheng.getText().toString();
			new GetPic_Task().execute(SAVEDATA + "");
			break;

		default:
			break;
		}
	}

	private void dialog(String slotName) {
		// The chosen image is always written to imageUri. The slot it belongs to comes from the
		// name field, which the caller sets before calling this.
		new AlertDialog.Builder(this)
				.setTitle("易呼通")
				.setIcon(android.R.drawable.ic_media_play)
				.setItems(photo,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:// 选择相机
									// EXTRA_OUTPUT makes the camera write the full photo to the
									// shared temp file instead of returning a small bitmap in the
									// result intent.
									Intent intent1 = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// 指定照片存储位置为sd卡本目录下
									// 这里设置为固定目录，以便后续查找方便
									intent1.putExtra(MediaStore.EXTRA_OUTPUT,
											imageUri);
									startActivityForResult(intent1,
											CAMERA_WITH_DATA);
									break;
								case 1:// 相册
									// The gallery path writes its crop to the temp file on
									// external storage, so it only runs when storage reports
									// MEDIA_MOUNTED.
									if (ExistSDCard()) {
										Intent intent;
										intent = new Intent(
												Intent.ACTION_GET_CONTENT, null);
										intent.setType("image/*");
										// Asks the picker for a square 1:1 crop scaled to 350x350
										// JPEG, written to imageUri. With return-data false the
										// image comes back through the file, not through the
										// result intent.
										intent.putExtra("crop", "true");
										intent.putExtra("aspectX", 1);
										intent.putExtra("aspectY", 1);
										// outputX outputY是裁剪图片宽高
										intent.putExtra("outputX", 350);
										intent.putExtra("outputY", 350);
										intent.putExtra("scale", true);
										intent.putExtra("return-data", false);
										intent.putExtra(
												MediaStore.EXTRA_OUTPUT,
												imageUri);
										intent.putExtra("outputFormat",
												Bitmap.CompressFormat.JPEG
														.toString());
										intent.putExtra("noFaceDetection", true);
										startActivityForResult(intent,
												PHOTO_PICKED_WITH_DATA);
									} else {
										Toast.makeText(getApplicationContext(),
												"sd卡不存在", Toast.LENGTH_SHORT)
												.show();
									}

									break;
								}
							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick returns here before the delete below, so the temp file is
		// removed only after an OK result.
		if (resultCode != RESULT_OK) {
			return ;
		}
		switch (requestCode) {
		case CAMERA_WITH_DATA:// 拍照
			if (imageUri != null) {
				// Camera photos are read from the file path with 480x480 bounds. Gallery crops are
				// read at full size through the content resolver.
				imgPhoto = BitmapRead.decodeSampledBitmapFromFile(
						IMAGE_FILE_LOCATION, 480f, 480f);
			}
			whophoto();
			break;
		case PHOTO_PICKED_WITH_DATA:// 相册
			if (imageUri != null) {
				imgPhoto = decodeUriAsBitmap(imageUri);
			}
			whophoto();
			break;
		default:
			break;
		}
		// 证件照片已读入, 删掉共享存储上的临时文件, 不留给别的应用
		new File(IMAGE_FILE_LOCATION).delete();
		// The temp file is deleted before whophoto's result is used elsewhere. That works because
		// the bitmaps already hold the pixels.
		super.onActivityResult(requestCode, resultCode, data);

	}

	private void whophoto() {
		// 相机或裁剪没有写出图片时读到 null, 照片保持不变
		if (imgPhoto == null) {
			return;
		}
		// The full bitmap is kept for upload. imgPhoto is then replaced by a thumbnail made by
		// encoding it to JPEG at quality 100 and decoding with 50x50 bounds. If name matches no
		// slot, nothing changes.
		if ("jiashizheng".equals(name)) {
			old_jiashi_bitmap = imgPhoto;
			imgPhoto = BitmapRead.decodeSampledBitmapFromByte(
					bitmap2Byte(imgPhoto), 50f, 50f);
			BitmapDrawable cacheBitmap = new BitmapDrawable(imgPhoto);
			jiashizheng_image.setDraB(cacheBitmap);
		}
		if ("xingshizheng".equals(name)) {
			old_xingshi_bitmap = imgPhoto;
			imgPhoto = BitmapRead.decodeSampledBitmapFromByte(
					bitmap2Byte(imgPhoto), 50f, 50f);
			BitmapDrawable cacheBitmap = new BitmapDrawable(imgPhoto);
			xingshizheng_image.setDraB(cacheBitmap);
		}
		if ("heying".equals(name)) {
			old_heying_bitmap = imgPhoto;
			imgPhoto = BitmapRead.decodeSampledBitmapFromByte(
					bitmap2Byte(imgPhoto), 50f, 50f);
			BitmapDrawable cacheBitmap = new BitmapDrawable(imgPhoto);
			heying_image.setDraB(cacheBitmap);
		}
	}

	/**
	 * A static copy of returnBitMap, with the same download and the same null results.
	 */
	public static Bitmap getImage(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 
	 * @功能：选择车牌号
	 */
	private void showPoP() {
		// The popup is anchored to mLinearLayout and writes the chosen plate into
		// mEditText_chepai.
		PopChePai mPopChePai = new PopChePai(this, mLinearLayout,
				mEditText_chepai);
		mPopChePai.show();

	}

	private void progressdialog() {
		pdialog = ProgressDialog.show(this, MainActivity.yihutong_title,
				MainActivity.yihutong_message);
		// The user can cancel the dialog, but cancelling does not stop the running task.
		pdialog.setCancelable(true);
		pdialog.show();
	}

	/**
	 * Encodes as JPEG at quality 100. A failure while closing the in-memory stream is only logged,
	 * and the bytes written so far are still returned.
	 */
	public static byte[] bitmap2Byte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	/**
	 * 从Uri读取图片
	 * 
	 * @param uri
	 * @return
	 */
	public Bitmap decodeUriAsBitmap(Uri uri) {
		// Makes sure the temp file's parent directory exists. The uri passed in is always
		// imageUri, the same file.
		File file = new File(IMAGE_FILE_LOCATION);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
		}
		Bitmap bitmap = null;
		try {
			InputStream is = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Returning null here makes whophoto leave the current photo unchanged.
			return null;
		}
		return bitmap;
	}

	/** 判断sd卡是否存在 **/
	public boolean ExistSDCard() {
		// True only for a read-write mount. A read-only mount counts as no card.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	class GetPic_Task extends AsyncTask<String, String, String> {
		/**
		 * Set in doInBackground to a label for the request that ran, such as "GetPic1" or "8".
		 * onPostExecute uses it to pick the result branch; each task instance keeps its own copy.
		 */
		private String num;

		@Override
		protected String doInBackground(String... arg0) {
			// Only the first argument is read, as an int code. A string that is not a number
			// throws NumberFormatException on the background thread.
			switch (Integer.parseInt(arg0[0])) {
			case GetPic1:
				num = "GetPic1";
				getPic_hashmap.put("LoginName", username);
				getPic_hashmap.put("PassWord", password);
				// UpType 1, 2 and 3 match the three photo slots: driving licence, vehicle licence
				// and group photo. The same values are used for download and for upload.
				getPic_hashmap.put("UpType", "1");
				getPic_map = new SendMsg().getNetworkData("GetImageBase64",
						getPic_hashmap,
						APICode.querySerlizeType.GetImageBase64);
				break;
			case GetPic2:
				num = "GetPic2";
				getPic_hashmap.put("LoginName", username);
				getPic_hashmap.put("PassWord", password);
				getPic_hashmap.put("UpType", "2");
				getPic_map = new SendMsg().getNetworkData("GetImageBase64",
						getPic_hashmap,
						APICode.querySerlizeType.GetImageBase64);
				break;
			case GetPic3:
				num = "GetPic3";
				getPic_hashmap.put("LoginName", username);
				getPic_hashmap.put("PassWord", password);
				getPic_hashmap.put("UpType", "3");
				getPic_map = new SendMsg().getNetworkData("GetImageBase64",
						getPic_hashmap,
						APICode.querySerlizeType.GetImageBase64);
				break;
			case UploadFileVehicle_Pic1:
				num = "UploadFileVehicle_Pic1";
				pic1_hashmap.put("LoginName", username);
				pic1_hashmap.put("PassWord", password);
				pic1_hashmap.put("ImagesBase64",
						ImageUtils.getBase64ByImageFilePath(old_jiashi_bitmap));
				pic1_hashmap.put("UpType", "1");
				pic1_map = new SendMsg().getNetworkData("UpImageBase64",
						pic1_hashmap, APICode.querySerlizeType.UpImageBase64);
				break;
			case UploadFileVehicle_Pic2:
				num = "UploadFileVehicle_Pic2";
				pic2_hashmap.put("LoginName", username);
				pic2_hashmap.put("PassWord", password);
				pic2_hashmap.put("ImagesBase64",
						ImageUtils.getBase64ByImageFilePath(old_xingshi_bitmap));
				pic2_hashmap.put("UpType", "2");
				pic2_map = new SendMsg().getNetworkData("UpImageBase64",
						pic2_hashmap, APICode.querySerlizeType.UpImageBase64);
				break;
			case UploadFileVehicle_Pic3:
				num = "UploadFileVehicle_Pic3";
				pic3_hashmap.put("LoginName", username);
				pic3_hashmap.put("PassWord", password);
				pic3_hashmap.put("ImagesBase64",
						ImageUtils.getBase64ByImageFilePath(old_heying_bitmap));
				pic3_hashmap.put("UpType", "3");
				pic3_map = new SendMsg().getNetworkData("UpImageBase64",
						pic3_hashmap, APICode.querySerlizeType.UpImageBase64);
				break;
			case CAR_TYPE://请求车辆类型
				num = CAR_TYPE + "";
				// module "1" asks GetSort for vehicle types and module "109" asks for vehicle
				// lengths. SortId is sent empty.
				type_hashmap.put("module", "1");
				type_hashmap.put("SortId", "");
				type_map = new SendMsg().getNetworkData("GetSort", type_hashmap, APICode.querySerlizeType.GetSort);
				break;
			case CAR_LENGTH://请求车辆长度
				num = CAR_LENGTH + "";
				length_hashmap.put("module", "109");
				length_hashmap.put("SortId", "");
				length_map = new SendMsg().getNetworkData("GetSort", length_hashmap, APICode.querySerlizeType.GetSort);
				break;
			case GETDRIVERINFO://获取司机信息
				num = GETDRIVERINFO + "";
				// Driver info uses the credentials held in F, not the username and password read
				// from SharedPreferences.
				data_hashmap.put("LoginName", F.LoginName);
				data_hashmap.put("PassWord", F.PassWord);
				data_map = new SendMsg().getNetworkData("GetDriverInfo",data_hashmap, APICode.querySerlizeType.GetDriverInfo);
				break;
			case SAVEDATA://保存车辆信息
				num = SAVEDATA + "";
				save_hashmap.put("LoginName", username);
				save_hashmap.put("PassWord", password);
				save_hashmap.put("VehicleType", VehicleType);
				save_hashmap.put("VehicleLoad", VehicleLoad);
				save_hashmap.put("VehicleNumber", VehicleNumber);
				save_hashmap.put("VehicleLength", VehicleLength);
				save_hashmap.put("DriverName", DriverName);
				save_hashmap.put("IdCard", IdCard);
				// All three photos go inside the save request itself. A slot never filled sends
				// whatever ImageUtils returns for a null bitmap.
				save_hashmap.put("ImagesBase64_1",ImageUtils.getBase64ByImageFilePath(old_jiashi_bitmap));
				save_hashmap.put("ImagesBase64_2",ImageUtils.getBase64ByImageFilePath(old_xingshi_bitmap));
				save_hashmap.put("ImagesBase64_3",ImageUtils.getBase64ByImageFilePath(old_heying_bitmap));
				save_map = new SendMsg().getNetworkData("SaveDriverInfo", save_hashmap, APICode.querySerlizeType.SaveDriverInfo);
				break;
			default:
				break;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Every result first dismisses whatever dialog pdialog holds. Branches that start
			// another task open a new dialog afterwards.
			if (null != pdialog) {
				if (pdialog.isShowing()) {
					pdialog.dismiss();
				}
			}
			if ("GetPic1".equals(num)) {
				if (getPic_map == null) {
					Toast.makeText(GeRenXinXiActivity.this, R.string.wangluo,
							Toast.LENGTH_SHORT).show();
				} else {
					Map getmap = (Map) getPic_map.get("NewDataSet");
					if (getmap == null) {
						// A missing NewDataSet means the server answered with an error, whose text
						// is in getreturn/returnmsg/Msg.
						Map newgetmap = (Map) ((Map) getPic_map.get("getreturn")).get("returnmsg");
						String Msg = (String) newgetmap.get("Msg");
						Toast.makeText(GeRenXinXiActivity.this, Msg,
								Toast.LENGTH_SHORT).show();
					} else {
						Map map = (Map) getmap.get("ds");
						final String pic1 = (String) getmap.get("pic");
						// Only a successful first download moves on to GetPic2. The bitmap itself
						// is fetched on a plain thread and assigned to old_jiashi_bitmap whenever
						// that thread finishes.
						new GetPic_Task().execute(GetPic2 + "");
						new Thread() {
							public void run() {
								old_jiashi_bitmap = returnBitMap(pic1);
							}
						}.start();
					}
				}
			} else if ("GetPic2".equals(num)) {
				if (getPic_map == null) {
					Toast.makeText(GeRenXinXiActivity.this, R.string.wangluo,
							Toast.LENGTH_SHORT).show();
				} else {
					Map getmap = (Map) getPic_map.get("NewDataSet");
					if (getmap == null) {
						Map newgetmap = (Map) ((Map) getPic_map.get("getreturn")).get("returnmsg");
						String Msg = (String) newgetmap.get("Msg");
						Toast.makeText(GeRenXinXiActivity.this, Msg,
								Toast.LENGTH_SHORT).show();
					} else {
						Map map = (Map) getmap.get("ds");
						final String pic2 = (String) getmap.get("pic");
						new Thread() {
							public void run() {
								old_xingshi_bitmap = returnBitMap(pic2);
							}
						}.start();
					}
					// Unlike GetPic1, this step starts GetPic3 whenever a response arrived, even
					// if that response was an error.
					new GetPic_Task().execute(GetPic3 + "");
				}
			} else if ("GetPic3".equals(num)) {
				if (getPic_map == null) {
					Toast.makeText(GeRenXinXiActivity.this, R.string.wangluo,
							Toast.LENGTH_SHORT).show();
				} else {
					Map getmap = (Map) getPic_map.get("NewDataSet");
					if (getmap == null) {
						Map newgetmap = (Map) ((Map) getPic_map.get("getreturn")).get("returnmsg");
						String Msg = (String) newgetmap.get("Msg");
						Toast.makeText(GeRenXinXiActivity.this, Msg,
								Toast.LENGTH_SHORT).show();
					} else {
						Map map = (Map) getmap.get("ds");
						final String pic3 = (String) getmap.get("pic");
						new Thread() {
							public void run() {
								old_heying_bitmap = returnBitMap(pic3);
							}
						}.start();
					}
				}
			} else if ("UploadFileVehicle_Pic1".equals(num)) {
				if (pic1_map == null) {
					Toast.makeText(GeRenXinXiActivity.this, R.string.wangluo,
							Toast.LENGTH_SHORT).show();
				} else {
					Map getmap = (Map) pic1_map.get("getreturn");
					Map newgetmap = (Map) getmap.get("returnmsg");
					String status = (String) newgetmap.get("Msg");
					// Only the exact message "上传图片失败！" stops the chain. Any other reply counts as
					// success and moves on to the next photo.
					if ("上传图片失败！".equals(status)) {
						Toast.makeText(GeRenXinXiActivity.this, status,
								Toast.LENGTH_SHORT).show();
					} else {
						uploadcount = uploadcount + 1;
						progressdialog();
						new GetPic_Task().execute(UploadFileVehicle_Pic2 + "");
					}
				}
			} else if ("UploadFileVehicle_Pic2".equals(num)) {
				if (pic2_map == null) {
					Toast.makeText(GeRenXinXiActivity.this, R.string.wangluo,
							Toast.LENGTH_SHORT).show();
				} else {
					Map getmap = (Map) pic2_map.get("getreturn");
					Map newgetmap = (Map) getmap.get("returnmsg");
					String status = (String) newgetmap.get("Msg");
					// The second and third steps do not check the reply text. Any non-null
					// response counts as a success.
					uploadcount = uploadcount + 1;
					progressdialog();
					new GetPic_Task().execute(UploadFileVehicle_Pic3 + "");
				}
			} else if ("UploadFileVehicle_Pic3".equals(num)) {
				if (pic3_map == null) {
					Toast.makeText(GeRenXinXiActivity.this, R.string.wangluo,
							Toast.LENGTH_SHORT).show();
				} else {
					Map getmap = (Map) pic3_map.get("getreturn");
					Map newgetmap = (Map) getmap.get("returnmsg");
					String status = (String) newgetmap.get("Msg");
					uploadcount = uploadcount + 1;
					Toast.makeText(GeRenXinXiActivity.this, "证件上传成功...", Toast.LENGTH_SHORT).show();
					// The activity closes after the third upload, so no later step runs in this
					// screen.
					finish();
				}
			} else if (String.valueOf(GETDRIVERINFO).equals(num)) {
				if (data_map == null) {
					Toast.makeText(GeRenXinXiActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
					return;
				}
				Map errorMap = (Map) data_map.get("getreturn");
				if (null != errorMap) {
					// A getreturn block means the request failed, and its returnmsg map is shown
					// through toString.
					Toast.makeText(GeRenXinXiActivity.this, ((Map)data_map.get("getreturn")).get("returnmsg").toString(), Toast.LENGTH_SHORT).show();
				}else{
					Map getMap = (Map) data_map.get("NewDataSet");
					try {
						// "ds" comes back as a List for several records and as a single Map for
						// one record. Casting a Map to List throws ClassCastException, and the
						// catch then wraps that single map in data_list. Only record 0 is used in
						// either case.
						data_list = (List) getMap.get("ds");
					} catch (Exception e) {
						data_list.clear();
						data_list.add((Map) getMap.get("ds"));
					}
					// The server's RootID is used directly as the spinner position. For example, a
					// VehicleType_RootID of 2 selects the second real row after the prompt. This
					// only lines up if the GetSort list order matches those ids.
					type_spinner.setSelection(Integer.parseInt(((Map) data_list.get(0)).get("VehicleType_RootID").toString()));
					length_spinner.setSelection(Integer.parseInt(((Map) data_list.get(0)).get("VehicleLong_RootID").toString()));
					mEditText_chepai.setText(((Map) data_list.get(0)).get("VehicleNumber").toString());
					name_edit.setText(((Map) data_list.get(0)).get("DriverName").toString());
					mEditText_shenfenzheng.setText(((Map) data_list.get(0)).get("IdCard").toString());
					// An empty URL skips the download and leaves the placeholder image. Otherwise
					// the full bitmap is kept for resubmission and, if it downloaded, a 50x50
					// thumbnail is shown.
					if ((((Map) data_list.get(0)).get("pic1_url").toString()).equals("")) {
					} else {
						old_jiashi_bitmap = returnBitMap(SendMsg.Pic_URL + ((Map) data_list.get(0)).get("pic1_url").toString());
						// 下载失败时为 null, 不显示缩略图
						if (old_jiashi_bitmap != null) {
							cacheBitmap1 = new BitmapDrawable(BitmapRead.decodeSampledBitmapFromByte(bitmap2Byte(old_jiashi_bitmap),50f, 50f));
							jiashizheng_image.setDraB(cacheBitmap1);
						}
					}
					if ((((Map) data_list.get(0)).get("pic2_url").toString()).equals("")) {
					} else {
						old_xingshi_bitmap = returnBitMap(SendMsg.Pic_URL + ((Map) data_list.get(0)).get("pic2_url").toString());
						if (old_xingshi_bitmap != null) {
							cacheBitmap2 = new BitmapDrawable(BitmapRead.decodeSampledBitmapFromByte(bitmap2Byte(old_xingshi_bitmap),50f, 50f));
							xingshizheng_image.setDraB(cacheBitmap2);
						}
					}
					if ((((Map) data_list.get(0)).get("pic3_url").toString()).equals("")) {
					} else {
						old_heying_bitmap = returnBitMap(SendMsg.Pic_URL + ((Map) data_list.get(0)).get("pic3_url").toString());
						if (old_heying_bitmap != null) {
							cacheBitmap3 = new BitmapDrawable(BitmapRead.decodeSampledBitmapFromByte(bitmap2Byte(old_heying_bitmap), 50f, 50f));
							heying_image.setDraB(cacheBitmap3);
						}
					}
					// Load "3" maps to the "0-3吨" row at position 1. Other values are matched by
					// adding "吨", so "12" finds "12吨" at position 10. A value with no match leaves
					// the current selection in place.
					if("3".equals(((Map) data_list.get(0)).get("VehicleLoad").toString())){
						dun_spinner.setSelection(1);
					}else{
						for (int i = 0; i < car_dun.length; i++) {
							if((((Map) data_list.get(0)).get("VehicleLoad").toString()+"吨").equals(car_dun[i])){
								dun_spinner.setSelection(i);
							}
						}
					}
				}
			}else if(String.valueOf(SAVEDATA).equals(num)){
				if (save_map == null) {
					Toast.makeText(GeRenXinXiActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
					return;
				}
				// Status "0" means the save worked: the server message is shown and the screen
				// closes. Any other status shows the message and keeps the form open for another
				// try.
				if(((Map)((Map)save_map.get("getreturn")).get("returnmsg")).get("Status").equals("0")){//保存成功
					Toast.makeText(GeRenXinXiActivity.this, ((Map)((Map)save_map.get("getreturn")).get("returnmsg")).get("Msg").toString(), Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(GeRenXinXiActivity.this, ((Map)((Map)save_map.get("getreturn")).get("returnmsg")).get("Msg").toString(), Toast.LENGTH_SHORT).show();
				}
			}else if(String.valueOf(CAR_TYPE).equals(num)){
				if (type_map == null) {
					Toast.makeText(GeRenXinXiActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
					return;
				}
				Map getMap = (Map) type_map.get("NewDataSet");
				type_list = (List) getMap.get("ds");
				// One extra slot is made for the prompt, so row i of the spinner is record i-1.
				// For example, three types give four entries.
				car_type = new String[type_list.size()+1];
				car_type[0] = "请选择车辆类型";
				for (int i = 1; i < type_list.size()+1; i++) {
					car_type[i] = ((Map) type_list.get(i-1)).get("SortName").toString();
				}
				ArrayAdapter<String> cartype_arrayadapter = new ArrayAdapter<String>(GeRenXinXiActivity.this, android.R.layout.simple_spinner_item, car_type);
				cartype_arrayadapter.setDropDownViewResource(android.R.layout.select_dialog_item);
				type_spinner.setAdapter(cartype_arrayadapter);
				type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
						if(arg2 == 0){
							VehicleType = "";
						}else{
							// The display name is stored, not a sort id, and SAVEDATA sends that
							// name as VehicleType.
							VehicleType = type_spinner.getItemAtPosition(arg2).toString();
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
				// Called after the dismiss at the top of onPostExecute. This acts on whichever
				// dialog pdialog holds now, which may belong to another task.
				pdialog.cancel();
			}else if(String.valueOf(CAR_LENGTH).equals(num)){
				if (length_map == null) {
					Toast.makeText(GeRenXinXiActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
					return;
				}
				Map getMap = (Map) length_map.get("NewDataSet");
				length_list = (List) getMap.get("ds");
				car_length = new String[length_list.size()+1];
				car_length[0] = "请选择车辆长度";
				for (int i = 1; i < length_list.size()+1; i++) {
					car_length[i] = ((Map) length_list.get(i-1)).get("SortName").toString();
				}
				ArrayAdapter<String> length_arrayadapter = new ArrayAdapter<String>(GeRenXinXiActivity.this, android.R.layout.simple_spinner_item, car_length);
				length_arrayadapter.setDropDownViewResource(android.R.layout.select_dialog_item);
				length_spinner.setAdapter(length_arrayadapter);
				length_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						if(arg2 == 0){
							VehicleLength = "";
						}else{
							VehicleLength = length_spinner.getItemAtPosition(arg2).toString();
						}
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
				pdialog.cancel();
				// Opens the dialog that the GETDRIVERINFO result will dismiss.
				progressdialog();
				// Driver info is requested only after the length list has its adapter, so the
				// length setSelection in the GETDRIVERINFO branch has rows to select. The type spinner's
				// rows come from the separate CAR_TYPE task.
				new GetPic_Task().execute(GETDRIVERINFO+"");
			}
			// Runs after every result, not just uploads. It resets the count only when a dialog is
			// still showing at that moment.
			if (uploadcount >= 3) {
				if (null != pdialog) {
					if (pdialog.isShowing()) {
						pdialog.dismiss();
						uploadcount = 0;
					}
				}

			}

			super.onPostExecute(result);
		}
	}
	void nima(){
		// Replaces the calling thread's policy so that disk reads, disk writes and network use on
		// that thread are detected and logged.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
        .detectDiskReads().detectDiskWrites().detectNetwork() 
        .penaltyLog().build());  

		// Any leaked SQLite object is logged and then ends the process, because of penaltyDeath.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()  
        .detectLeakedSqlLiteObjects() 
        .penaltyLog()  
        .penaltyDeath().build()); 
	}

}

/*
 * Collects a driver registration (vehicle type, load, length, plate, name, phone, password, ID
 * card) and submits it to the server. On start it fills the load spinner from a locally built list
 * and fetches the type and length lists through Apply_Task, showing a progress dialog until they
 * arrive. Spinner listeners store the chosen values in fields that the submit button validates and
 * Apply_Task then sends. Apply_Task picks its request from a string code, keeps raw responses in
 * the *_map fields, and handles each one in onPostExecute according to its num marker.
 */
package com.brideza.yihutong.yihutong;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brideza.yihutong.adapter.AdaMyGrid;
import com.brideza.yihutong.net.APICode;
import com.brideza.yihutong.net.SendMsg;
import com.brideza.yihutong.view.PopChePai;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 申请页面
 */

public class ApplyActivity extends BaseActivity implements View.OnClickListener {

	/** 返回按钮, 申请按钮, 取消按钮 */
	private Button btn_back, btn_shenqing, mButton_del;

	/** 姓名, 电话, 密码, 车牌, 身份证, 重复输入密码 输入框 */
	private EditText name_edit, phone_edit, mima_edit, mEditText_chepai,
			mEditText_shenfenzheng, mima2_edit;

	/** 车型, 载重, 车长选择器 */
	private Spinner type_spinner, dun_spinner, length_spinner;
	/** 删除 */
	private ImageView mImageView_dell;
	/**
	 * Container handed to PopChePai together with the plate field when the plate field is tapped.
	 */
	private LinearLayout mLinearLayout;

	/** process */
	private ProgressDialog pdialog;

	/** 提交司机申请 */
	private static final int Apply = 0;
	/** 获得车型 */
	private static final int CAR_TYPE = 1;
	/** 获得汽车长度 */
	private static final int CAR_LENGTH = 2;
	/** 车型 */
	private String VehicleType;
	/** 车载重量 */
	private String VehicleLoad;
	/** 车长 */
	private String VehicleLength;
	/** 汽车牌号码 */
	private String VehicleNumber = "";
	/** 车主姓名 */
	private String DriverName;
	/** 联系电话 */
	private String phone;
	/** 登陆密码 */
	private String Password;
	/** 再次输入密码 */
	private String Password2;
	/** 手机号码 */
	private String RequestPhone;
	/** 身份证号 */
	private String IdCard;

	/** 申请Hashmap */
	private HashMap<String, String> apply_hashmap = new HashMap<String, String>();
	/** 接受申请返回数据 */
	private Map apply_map = null;

	/** 车型Hashmap */
	private HashMap<String, String> type_hashmap = new HashMap<String, String>();
	/** 接受车型返回数据 */
	private Map type_map = null;
	/** 车长Hashmap */
	private HashMap<String, String> length_hashmap = new HashMap<String, String>();
	/** 接受车长返回数据 */
	private Map length_map = null;
	/** type_map 信息object值比对 */
	private List type_list = new Vector<Object>(0);
	/** length_map 信息object值比对 */
	private List length_list = new Vector<Object>(0);
	/** 车型数组 */
	private String[] car_type;
	/** 车长数组 */
	private String[] car_length;
	/** 车载数组 */
	private String[] car_dun;
	/** 省份 */
	private String[] Province_list = { "苏", "京", "津", "沪", "渝", "蒙", "新", "藏",
			"宁", "桂", "港", "澳", "黑", "吉", "辽", "晋", "冀", "青", "鲁", "豫", "皖",
			"浙", "闽", "赣", "湘", "鄂", "粤", "琼", "甘", "陕", "黔", "滇", "川", "台", "",
			"" };

	/** 省份 */
	private String[] Province = { "苏", "京", "津", "沪", "渝", "蒙", "新", "藏",
			"宁", "桂", "港", "澳", "黑", "吉", "辽", "晋", "冀", "青", "鲁", "豫", "皖",
			"浙", "闽", "赣", "湘", "鄂", "粤", "琼", "甘", "陕", "黔", "滇", "川", "台" };

	private TextView mTextView_cancel;
	private TextView mTextView_sure;
	private Dialog mDialog;
	/** 代替省份 */
	private String[] Province_list_1 = { "0", "1", "2", "3", "4", "", "5", "6",
			"7", "8", "9", "", "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	/** 代替文本框唤醒 */
	private EditText mEditText;
	private int tpe = 0;
	private GridView mGridView;
	private AdaMyGrid mAdaMyGrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply);
		// initView must run first because setClick and setData use the views it looks up.
		initView();
		setClick();
		setData();

	}

	/**
	 * 设置从网络获取的车型数据
	 */

	private void setData() {
		// The dialog is cancelled when the type or length response is handled, including the
		// failure branches.
		progressdialog();
		// 获取车型
		new Apply_Task().execute(CAR_TYPE + "");
		// 获取车长
		new Apply_Task().execute(CAR_LENGTH + "");
		// 获取载重
		car_dun = new String[29];
		// Index 0 is a prompt and index 1 a range label, so the numeric tonnages fill indices 2 to
		// 28.
		car_dun[0] = "请选择车辆荷载";
		car_dun[1] = "0-3吨";
		// Starting at 3 with pre-increment makes index 2 "4吨" and index 28 "30吨".
		int car_int = 3;
		for (int i = 2; i < 29; i++) {
			car_int++;
			car_dun[i] = car_int + "吨";
		}
		ArrayAdapter<String> cartype_arrayadapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, car_dun);
		cartype_arrayadapter
				.setDropDownViewResource(android.R.layout.select_dialog_item);
		dun_spinner.setAdapter(cartype_arrayadapter);
		// 添加选择监听
		dun_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Position 0 is the prompt; the empty string makes the submit check reject the
				// form.
				if (arg2 == 0) {
					VehicleLoad = "";
				} else {
					String Load = dun_spinner.getItemAtPosition(arg2)
							.toString();
					// The range label has no single number, so it is sent as "3".
					if ("0-3吨".equals(Load)) {
						VehicleLoad = "3";
					} else {
						// Strips the "吨" suffix, e.g. "12吨" becomes "12".
						VehicleLoad = car_dun[arg2];
						VehicleLoad = VehicleLoad.substring(0, VehicleLoad
								.lastIndexOf("吨"));
					}
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	/**
	 * 绑定监听
	 */

	private void setClick() {

		// 绑定监听
		btn_shenqing.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		mEditText_chepai.setOnClickListener(this);
	}

	/**
	 * 初始化控件，变量
	 */

	private void initView() {

		// 初始化变量
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_shenqing = (Button) findViewById(R.id.btn_shenqing);

		name_edit = (EditText) findViewById(R.id.name_edit);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		mima_edit = (EditText) findViewById(R.id.mima_edit);
		mEditText_shenfenzheng = (EditText) findViewById(R.id.mEditText_shenfenzheng);

		type_spinner = (Spinner) findViewById(R.id.cartype_spinner);
		dun_spinner = (Spinner) findViewById(R.id.zaizhong_spinner);
		length_spinner = (Spinner) findViewById(R.id.carlength_spinner);

		mima2_edit = (EditText) findViewById(R.id.mima2_edit);
		mEditText_chepai = (EditText) findViewById(R.id.mEditText_chepai);
		mLinearLayout = (LinearLayout) findViewById(R.id.mLinearLayout);
		mImageView_dell = (ImageView) findViewById(R.id.mImageView_dell);

	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 *            ,控件
	 */

	public void onClick(View v) {
		// Only btn_back, btn_shenqing and the plate field get this listener in setClick.
		switch (v.getId()) {
		// 返回
		case R.id.btn_back:
			finish();
			break;
		case R.id.mEditText_chepai:
			showPoP();
			break;
		// 取消申请
		case R.id.btn_quxiao:
			finish();
			break;
		// 司机申请
		case R.id.btn_shenqing:
			// Text fields are read on each tap; spinner values were already stored by their
			// listeners.
			VehicleNumber = mEditText_chepai.getText().toString();
			DriverName = name_edit.getText().toString();
			RequestPhone = phone_edit.getText().toString();
			Password = mima_edit.getText().toString();
			IdCard = mEditText_shenfenzheng.getText().toString();
			Password2 = mima2_edit.getText().toString();

			// Checks run in order and only the first failure is shown; the task runs only when
			// every check passes.
			if ("".equals(VehicleType)) {

				Toast.makeText(this, "请选择车辆类型", Toast.LENGTH_SHORT).show();

			} else if ("".equals(VehicleLoad)) {

				Toast.makeText(this, "请输入车辆荷载", Toast.LENGTH_SHORT).show();

			} else if ("".equals(VehicleLength)) {

				Toast.makeText(this, "请输入车辆长度", Toast.LENGTH_SHORT).show();

			} else if ("".equals(VehicleNumber)) {

				Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show();

			} else if ("".equals(DriverName)) {

				Toast.makeText(this, "请输入车主姓名", Toast.LENGTH_SHORT).show();

			} else if ("".equals(RequestPhone)) {

				Toast.makeText(this, "请输入车主电话", Toast.LENGTH_SHORT).show();
				// 如果登入密码为空

			} else if ("".equals(Password)) {

				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();

			} else if ("".equals(Password2)) {

				Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();

			} else if (!Password.equals(Password2)) {

				Toast.makeText(this, "两次输入密码不一致，请重新输入",
						Toast.LENGTH_SHORT).show();

			} else if ("".equals(IdCard)) {
				Toast.makeText(this, "请输入身份证", Toast.LENGTH_SHORT).show();
			} else if (RequestPhone.length() != 11) {

				// Length checks count characters only, e.g. any 7-character plate passes.
				Toast.makeText(this, "请输入11位手机号", Toast.LENGTH_SHORT).show();
			} else if (VehicleNumber.length() != 7) {

				Toast.makeText(this, "请输入7位车牌号", Toast.LENGTH_SHORT).show();
			} else if (IdCard.length() != 18) {

				Toast.makeText(this, "请输入18位身份证号", Toast.LENGTH_SHORT).show();
			} else {
				// 提交司机申请
				new Apply_Task().execute(Apply + "");
			}

			break;

		}

	}
	/** 弹出选中对话框 */
	private void showPoP() {

		// The popup receives the plate field, which it presumably fills in, instead of using the
		// keyboard.
		PopChePai mPopChePai = new PopChePai(this, mLinearLayout,
				mEditText_chepai);

		mPopChePai.show();
	}

	/**
	 * 显示ProcessDialog
	 */

	private void progressdialog() {
		// 显示ProcessDialog
		pdialog = ProgressDialog.show(ApplyActivity.this,
				MainActivity.yihutong_title, MainActivity.yihutong_message);
		// Cancellable, so the user can dismiss it with back while the requests are still running.
		pdialog.setCancelable(true);
	}

	/**
	 * 
	 * <p>
	 * 类描述:申请司机Asynctask
	 * </p>
	 * 
	 */

	class Apply_Task extends AsyncTask<String, String, String> {

		/** 类型 */
		private String num;

		@Override
		protected String doInBackground(String... params) {
			// The code arrives as a string because the task's params are Strings; it is one of
			// Apply, CAR_TYPE or CAR_LENGTH.
			switch (Integer.parseInt(params[0])) {
			// 申请司机
			case Apply:
				// num tells onPostExecute, which runs on the UI thread, which response field to
				// read.
				num = "1";
				// 车型
				apply_hashmap.put("VehicleType", VehicleType);
				// 车载重量
				apply_hashmap.put("VehicleLoad", VehicleLoad);
				// 车牌号码
				apply_hashmap.put("VehicleNumber", VehicleNumber);
				// 车长
				apply_hashmap.put("VehicleLength", VehicleLength);
				// 车主姓名
				apply_hashmap.put("DriverName", DriverName);
				// 电话
				apply_hashmap.put("RequestPhone", RequestPhone);
				// 登陆密码
				apply_hashmap.put("Password", Password);
				// 身份证号码
				apply_hashmap.put("IdCard", IdCard);
				// The keys are overwritten on each submission because the same map is reused; a
				// null result is treated as a network failure in onPostExecute.
				apply_map = new SendMsg().getNetworkData(
						"InsertMemberDriverReg", apply_hashmap,
						APICode.querySerlizeType.InsertMemberDriverReg);
				break;
			// 获得车型
			case CAR_TYPE:
				num = "2";
				// 类型
				type_hashmap.put("module", "1");
				// 分类为空
				type_hashmap.put("SortId", "");
				// The "module" value chooses the category list: "1" for vehicle types here, "109"
				// for lengths below.
				type_map = new SendMsg().getNetworkData("GetSort", type_hashmap,
						APICode.querySerlizeType.GetSort);
				break;
			case CAR_LENGTH:
				num = "3";
				// 类型
				length_hashmap.put("module", "109");
				// 分类为空
				length_hashmap.put("SortId", "");
				length_map = new SendMsg().getNetworkData("GetSort",
						length_hashmap, APICode.querySerlizeType.GetSort);
				break;
			}

			// Results travel through the *_map fields, not the return value.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if ("1".equals(num)) {
				// On failure the form stays open with its input kept, so the user can tap submit
				// again.
				if (apply_map == null) {
					// 网络失败, 还留于当前页面
					Toast.makeText(ApplyActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
					return;
				}
				// Expected response shape is getreturn → returnmsg → {Status, Msg}.
				Map getMap = (Map) apply_map.get("getreturn");
				getMap = (Map) getMap.get("returnmsg");
				String apply = getMap.get("Msg").toString();
				// Status "0" means success and closes the page; any other status shows the server
				// message and keeps the form.
				if (getMap.get("Status").toString().equals("0")) {
					Toast.makeText(ApplyActivity.this, apply, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// 还留于当前页面
					Toast.makeText(ApplyActivity.this, apply, Toast.LENGTH_SHORT).show();
				}
			} else if ("2".equals(num)) {
				if (type_map == null) {
					pdialog.cancel();
					Toast.makeText(ApplyActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
					return;
				}
				// Expected shape is NewDataSet → ds, a list of maps with SortName. With 3 entries,
				// car_type has 4 items and spinner position 2 maps to list index 1.
				Map getMap = (Map) type_map.get("NewDataSet");
				type_list = (List) getMap.get("ds");
				car_type = new String[type_list.size() + 1];
				car_type[0] = "请选择车辆类型";
				for (int i = 1; i < type_list.size() + 1; i++) {
					getMap = (Map) type_list.get(i - 1);
					car_type[i] = getMap.get("SortName").toString();
				}
				ArrayAdapter<String> cartype_arrayadapter = new ArrayAdapter<String>(
						ApplyActivity.this,
						android.R.layout.simple_spinner_item, car_type);
				cartype_arrayadapter
						.setDropDownViewResource(android.R.layout.select_dialog_item);
				type_spinner.setAdapter(cartype_arrayadapter);
				// 添加选择监听
				type_spinner
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							public void onItemSelected(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// Position 0 is the prompt, stored as "" so validation rejects it.
								if (arg2 == 0) {
									VehicleType = "";
								} else {
									VehicleType = type_spinner
											.getItemAtPosition(arg2).toString();
								}

							}

							public void onNothingSelected(AdapterView<?> arg0) {

							}
						});
				// Types are ready, so the dialog is closed before the length list is requested.
				pdialog.cancel();
				// Starts another length request; its result rebuilds the length spinner.
				new Apply_Task().execute(CAR_LENGTH + "");
			} else if ("3".equals(num)) {
				if (length_map == null) {
					pdialog.cancel();
					Toast.makeText(ApplyActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
					return;
				}
				// Parsed the same way as the type list, with a length prompt at index 0.
				Map getMap = (Map) length_map.get("NewDataSet");
				length_list = (List) getMap.get("ds");
				car_length = new String[length_list.size() + 1];
				car_length[0] = "请选择车辆长度";
				for (int i = 1; i < length_list.size() + 1; i++) {
					getMap = (Map) length_list.get(i - 1);
					car_length[i] = getMap.get("SortName").toString();
				}
				ArrayAdapter<String> cartype_arrayadapter = new ArrayAdapter<String>(
						ApplyActivity.this,
						android.R.layout.simple_spinner_item, car_length);
				cartype_arrayadapter
						.setDropDownViewResource(android.R.layout.select_dialog_item);
				length_spinner.setAdapter(cartype_arrayadapter);
				// 添加选择监听
				length_spinner
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							public void onItemSelected(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// As with the type spinner, the prompt position clears the value.
								if (arg2 == 0) {
									VehicleLength = "";
								} else {
									VehicleLength = length_spinner
											.getItemAtPosition(arg2).toString();
								}
							}

							public void onNothingSelected(AdapterView<?> arg0) {

							}
						});
				pdialog.cancel();
			}
			super.onPostExecute(result);
		}
	}
}

/*
 * Shows one waybill's details to a driver and runs the actions on it: fee edits, sender and
 * receiver code checks, and giving up a won bid. onCreate reads the login from the "userInfo"
 * preferences and sets up the screen by the BaojiaORzhongbiao extra ("baojia", "zhongbiao" or
 * "tuisong"). onResume refreshes the detail each time the screen comes back. Three AsyncTask inner
 * classes call SendMsg.getNetworkData on a background thread and update views in onPostExecute,
 * passing data through activity fields rather than return values. ConfirmedWayBillID must be set
 * before any request runs, and the detail and give-up requests share xiangqing_hashmap and
 * xiangqing_map.
 */
package com.brideza.yihutong.yihutong;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.brideza.yihutong.net.APICode;
import com.brideza.yihutong.net.SendMsg;
import com.brideza.yihutong.view.PopFlagCatogory;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Button taps arrive in onClick(View) by view id, except where onCreate installs its own listeners
 * in "tuisong" mode.
 */
public class TabMyorder_xiangqing extends BaseActivity implements
		View.OnClickListener {
	private Button btn_back, btn_fahuoren, btn_shouhuoren, btn_shouhuo,btn_daohuo,btn_tijiao,btn_xiugai,btn_cancel;
	private TextView yundanhao_tv, fahuoren_tv, fahuoshijian_tv, fahuodizhi_tv,
			huowu_tv, price_tv, shouhuoren_tv, shouhuodizhi_tv;
	/**
	 * username and password come from SharedPreferences and go out with every request. title and
	 * BaojiaORzhongbiao are Intent extras that choose the screen mode. ConfirmedWayBillID is the
	 * id sent as CargoID or CargoInfoID and embedded in the QR text.
	 */
	private String username, password, title, lianxi_phone, status, Status,
			BaojiaORzhongbiao, ConfirmedWayBillID;
	private SharedPreferences sp;
	/**
	 * Set from the dialog's text just before DaoHuo_Task starts; the task then reads it on its
	 * background thread and sends it as sCode.
	 */
	private String daohuo;/*
						 * 用户输入的到货验证码
						 */
	private AlertDialog daohuo_builder;
	/**
	 * Reassigned each time a code dialog opens, so it points at the field of the newest dialog.
	 */
	private EditText daohuo_edit;
	// 传送过来的订单数据
	private String CargoNo, CargoInfoID, CargoOwnerName, StartTime, Area,
			CargoOwnerName1, EndTime, Area1, startphone, endphone,
			CargoDescription, Price, CargoLoad, TransportPrice,
			CargoName,CargoVolume,CargoPacknum,CargoRemarks;
	// 发货人电话
	private String lianxi_phone2;
	// 支付方式
		private TextView mTextView_zhifufangshi;

	//声明一篇区域用来书写小面板中的东西：
	private ImageView mImageView_bottom;//box底下的那个图片；
	private LinearLayout mLinearLayout_bottom;
	private TextView mTextView_beizhu_data,mTextView_yunfei,mTextView_shangliang;
/*-----------------------------------------------------------------*/
	private HashMap<String, String> xiangqing_hashmap = new HashMap<String, String>();
	// Webservice接口返回的数据：
	private Map xiangqing_map = null;
	// 到货验证请求数据和接口返回的数据
	private HashMap<String, String> daohuo_hashmap = new HashMap<String, String>();
	/**
	 * The receiver code request (mode "1") keeps its own request and response, apart from the
	 * sender code ones, so each onPostExecute branch reads only its own result.
	 */
	private HashMap<String, String> daohuo_hashmap_2 = new HashMap<String, String>();
	private Map daohuo_map = null;
	private Map daohuo_map_2 = null;
	/*
	 * ProgressDialog
	 */
	private ProgressDialog pdialog;
	// 将得到的数据解析出来！放到这个索引数组里面，仅供写程序
	private Map getMap = null;
	/**
	 * Holds the "ds" rows of the detail response; only the first row is displayed.
	 */
	private List result_list = new Vector(0);
	
	//确认放弃中标撤销运单
	Dialog mDialog;
	private TextView mTextView_sure,mTextView_cancel;
	private Button mButton;
	/**
	 * Taken from mButton's text when the give-up dialog is confirmed, then sent by the Cancel
	 * task.
	 */
	private String GiveUpReason;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_xiangqing_1);
		initView();
		
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		username = sp.getString("USER_NAME", "");
		password = sp.getString("PASSWORD", "");
		
		title = getIntent().getStringExtra("title");
		// 标志是抢标还是中标
		BaojiaORzhongbiao = getIntent().getStringExtra("BaojiaORzhongbiao");
		// In "baojia" mode every field is filled from Intent extras rather than from the server,
		// and the cancel button is turned into a fee edit button.
		if ("baojia".equals(BaojiaORzhongbiao)) {
			ConfirmedWayBillID = getIntent().getStringExtra("CargoInfoID");
			String ConfirmedWaybillID = ConfirmedWayBillID;
			// Left-pads the id with zeros to eight characters, e.g. "123" becomes "00000123"; an
			// id of eight or more characters is left unchanged.
			for (int i = ConfirmedWaybillID.length(); i < 8; i++) {
				ConfirmedWaybillID = "0" + ConfirmedWaybillID;
			}

			CargoNo = getIntent().getStringExtra("CargoNo");
			CargoInfoID = getIntent().getStringExtra("CargoInfoID");
			CargoOwnerName = getIntent().getStringExtra("CargoOwnerName");
			StartTime = getIntent().getStringExtra("StartTime");
			Area = getIntent().getStringExtra("Area");
			CargoOwnerName1 = getIntent().getStringExtra("CargoOwnerName1");
			EndTime = getIntent().getStringExtra("EndTime");
			Area1 = getIntent().getStringExtra("Area1");
			startphone = getIntent().getStringExtra("startphone");
			endphone = getIntent().getStringExtra("endphone");
			CargoDescription = getIntent().getStringExtra("CargoDescription");
			Price = getIntent().getStringExtra("TransportPrice");
			// 下面内容是修改运单传过来的参数
			CargoLoad = getIntent().getStringExtra("CargoLoad");
			TransportPrice = getIntent().getStringExtra("TransportPrice");
			CargoName = getIntent().getStringExtra("CargoName");
			CargoVolume = getIntent().getStringExtra("CargoVolume");
			CargoPacknum = getIntent().getStringExtra("CargoPacknum");
			CargoRemarks = getIntent().getStringExtra("CargoRemarks");

			yundanhao_tv.setText(CargoNo);
			fahuoren_tv.setText(CargoOwnerName);

			String starttime = StartTime;
			// Only the first ten characters are shown, so a value that starts with a yyyy-MM-dd
			// date followed by a time shows just the date.
			starttime = starttime.substring(0, 10);
			fahuoshijian_tv.setText(starttime);

			fahuodizhi_tv.setText(Area);
			huowu_tv.setText(CargoDescription);

			price_tv.setText(Price);
			btn_cancel.setText("修改运费");
			btn_xiugai.setVisibility(View.GONE);
			// The button's id becomes 1, so its taps reach case 1 in onClick and open the edit
			// screen instead of the give-up dialog under R.id.btn_cancel.
			btn_cancel.setId(1);
			shouhuoren_tv.setText(CargoOwnerName1);

			String endtime = EndTime;
			endtime = endtime.substring(0, 10);

			shouhuodizhi_tv.setText(Area1);
			btn_xiugai.setBackgroundResource(R.drawable.btn_alter);
			btn_fahuoren.setVisibility(View.GONE);
			btn_shouhuoren.setVisibility(View.GONE);
			fahuoren_tv.setVisibility(View.GONE);
			shouhuoren_tv.setVisibility(View.GONE);
			// Hides the QR image and the lower box; createImage below still draws into the hidden
			// ImageView.
			mImageView_bottom.setVisibility(View.GONE);
			mLinearLayout_bottom.setVisibility(View.GONE);
			createImage();
			
		}

		else if ("zhongbiao".equals(BaojiaORzhongbiao)) {
			// Status sets the verification buttons: "3" shows only btn_shouhuo, "4" shows only
			// btn_daohuo (enabled), and "5" hides both. Any other value keeps the layout's default
			// visibility.
			Status = getIntent().getStringExtra("Status");
			if (Status.equals("3")) {
				btn_shouhuo.setVisibility(View.VISIBLE);
				btn_daohuo.setVisibility(View.GONE);
			} else if (Status.equals("4")) {
				btn_shouhuo.setVisibility(View.GONE);

				btn_daohuo.setVisibility(View.VISIBLE);
				btn_daohuo.setEnabled(true);
			} else if (Status.equals("5")) {
				btn_shouhuo.setVisibility(View.GONE);
				btn_daohuo.setVisibility(View.GONE);
			}
			ConfirmedWayBillID = getIntent().getStringExtra("CargoInfoID");
			btn_xiugai.setText("修改订单");

		} else if ("tuisong".equals(BaojiaORzhongbiao)) {
			ConfirmedWayBillID = getIntent().getStringExtra("ConfirmedWayBillID");
			btn_xiugai.setVisibility(View.GONE);
			fahuoren_tv.setVisibility(View.GONE);
			shouhuoren_tv.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.GONE);
			btn_fahuoren.setVisibility(View.GONE);
			btn_shouhuoren.setVisibility(View.GONE);
			
			btn_shouhuo.setText("确认中标");
			btn_daohuo.setText("放弃中标");
			//调用接口获取信息进行数据的填充
			new YunDan_XiangQing_Task().execute();
			// Replaces the listener set in initView, so this button only closes the screen and no
			// longer opens the code dialog.
			btn_shouhuo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TabMyorder_xiangqing.this.finish();
				}
			});
			
			// Also replaced: this button now opens the give-up dialog instead of the receiver code
			// dialog.
			btn_daohuo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog();
				}
			});
		}

		
	}

	/**
	 * Looks up every view and routes the main buttons to onClick(View). It must run right after
	 * setContentView and before onCreate touches any view field.
	 */
	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_fahuoren = (Button) findViewById(R.id.btn_fahuoren);
		btn_shouhuoren = (Button) findViewById(R.id.btn_shouhuoren);
		//下面三个是BOX底下的文本
		mTextView_beizhu_data = (TextView) findViewById(R.id.mTextView_beizhu_data);
		mTextView_yunfei = (TextView) findViewById(R.id.mTextView_yunfei);
		mTextView_shangliang = (TextView) findViewById(R.id.mTextView_shangliang);

		btn_shouhuo = (Button) findViewById(R.id.btn_shouhuo);
		yundanhao_tv = (TextView) findViewById(R.id.yundanhao_tv);
		fahuoren_tv = (TextView) findViewById(R.id.fahuoren_tv);
		fahuoshijian_tv = (TextView) findViewById(R.id.fahuoshijian_tv);
		fahuodizhi_tv = (TextView) findViewById(R.id.fahuodizhi_tv);
		huowu_tv = (TextView) findViewById(R.id.huowu_tv);
		price_tv = (TextView) findViewById(R.id.price_tv);
		shouhuoren_tv = (TextView) findViewById(R.id.shouhuoren_tv);
		shouhuodizhi_tv = (TextView) findViewById(R.id.shouhuodizhi_tv);

		// 支付方式
		mTextView_zhifufangshi = (TextView) findViewById(R.id.mTextView_zhifufangshi);
		
		btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
		btn_xiugai = (Button) findViewById(R.id.btn_xiugai);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_daohuo = (Button) findViewById(R.id.btn_daohuo);
		
		mImageView_bottom = (ImageView) findViewById(R.id.mImageView_bottom);
		mLinearLayout_bottom = (LinearLayout) findViewById(R.id.mLinearLayout_bottom);
		
		btn_back.setOnClickListener(this);
		btn_fahuoren.setOnClickListener(this);
		btn_shouhuoren.setOnClickListener(this);
		btn_shouhuo.setOnClickListener(this);
		btn_tijiao.setOnClickListener(this);
		btn_xiugai.setOnClickListener(this);
		btn_daohuo.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	/**
	 * @category 说明：收货验证！点击收货验证后出现这个Dialog
	 */
	private void ShowinputDlg_shouhuo() {
		// Builds the sender code dialog. A confirmed, non-empty code starts DaoHuo_Task with mode
		// "0"; otherwise the flow is the same as in ShowinputDlg_daohuo.
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.daohuoyanzheng,
				null);
		daohuo_edit = (EditText) textEntryView.findViewById(R.id.editText1);
		daohuo_builder = new AlertDialog.Builder(this)
				.setTitle("易呼通验证请求")
				.setView(textEntryView)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						daohuo = daohuo_edit.getText().toString();
						if (daohuo.equals("")) {

							try {
								// Dialog.dismiss does nothing while Dialog's private mShowing
								// field is false. Clearing the field here keeps the dialog on
								// screen after the automatic dismiss that follows a button click,
								// so the user can retype. The field is looked up on the superclass
								// because Dialog declares it. If reflection fails, the trace is
								// printed and the dialog closes as usual.
								Field field = dialog.getClass().getSuperclass()
										.getDeclaredField("mShowing");
								field.setAccessible(true);
								// 将mShowing变量设为false，表示对话框已关闭
								field.set(dialog, false);
							} catch (Exception e) {
								e.printStackTrace();
							}

							Toast.makeText(TabMyorder_xiangqing.this,
									"验证码不能为空，请检查输入数据...", Toast.LENGTH_SHORT)
									.show();
						} else {
							// The task starts before the dialog closes; it reads daohuo, which is
							// already set above.
							new DaoHuo_Task().execute("0");
							try {
								// Sets mShowing back to true, in case an earlier empty attempt
								// cleared it, so the dismiss below really closes the dialog.
								Field field = dialog.getClass().getSuperclass()
										.getDeclaredField("mShowing");
								field.setAccessible(true);
								// 将mShowing变量设为true，表示对话框已打开
								field.set(dialog, true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							dialog.dismiss();

						}

					}

				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The same reset on cancel lets a dialog held open by an empty confirm
							// still be closed.
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							// 将mShowing变量设为true，表示对话框已打开
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.dismiss();

					}
				}).show();
		// Called on the dialog that show() returned, so it applies to the dialog already on
		// screen.
		daohuo_builder.setCanceledOnTouchOutside(false);// 点击外部不可取消
	}

	/**
	 * Receiver code dialog. The flow is identical to ShowinputDlg_shouhuo, but a confirmed code
	 * starts DaoHuo_Task with mode "1".
	 */
	private void ShowinputDlg_daohuo() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.daohuoyanzheng,
				null);
		daohuo_edit = (EditText) textEntryView.findViewById(R.id.editText1);
		daohuo_builder = new AlertDialog.Builder(this)
				.setTitle("易呼通验证请求")
				.setView(textEntryView)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						daohuo = daohuo_edit.getText().toString();
						if (daohuo.equals("")) {

							try {
								Field field = dialog.getClass().getSuperclass()
										.getDeclaredField("mShowing");
								field.setAccessible(true);
								// 将mShowing变量设为false，表示对话框已关闭
								field.set(dialog, false);
							} catch (Exception e) {
								e.printStackTrace();
							}

							Toast.makeText(TabMyorder_xiangqing.this,
									"验证码不能为空，请检查输入数据...", Toast.LENGTH_SHORT)
									.show();
						} else {
							new DaoHuo_Task().execute("1");
							try {
								Field field = dialog.getClass().getSuperclass()
										.getDeclaredField("mShowing");
								field.setAccessible(true);
								// 将mShowing变量设为true，表示对话框已打开
								field.set(dialog, true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							dialog.dismiss();

						}

					}

				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							// 将mShowing变量设为true，表示对话框已打开
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.dismiss();

					}
				}).show();
		daohuo_builder.setCanceledOnTouchOutside(false);// 点击外部不可取消
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. Case 1 matches btn_cancel only after onCreate renumbers it in
		// "baojia" mode.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_fahuoren:
			// lianxi_phone2 is filled by YunDan_XiangQing_Task, so this is the number from the
			// latest detail response.
			String fahuo_mobile = lianxi_phone2;
            // ACTION_VIEW with a tel: URI opens the dialer with the number filled in, rather than
            // placing the call.
            Intent intent1=new Intent(Intent.ACTION_VIEW,Uri.parse("tel:"+fahuo_mobile));
			startActivity(intent1);
			
			break;
		case R.id.btn_shouhuoren:
			String shouhuo_mobile = lianxi_phone;
			Intent intent2=new Intent(Intent.ACTION_VIEW,Uri.parse("tel:"+shouhuo_mobile));
			startActivity(intent2);
			
			break;
		case R.id.shuaxin_image:
			progressdialog();
			new YunDan_XiangQing_Task().execute();

			break;
		case R.id.btn_tijiao:
			startActivity(new Intent(TabMyorder_xiangqing.this,
					XinXiYanZheng.class));
			break;

		case R.id.btn_xiugai:
			// Passes the current cargo values to XiuGaiActivity. When the user comes back,
			// onResume reloads the detail so the edit shows.
			startActivity(new Intent(TabMyorder_xiangqing.this,
					XiuGaiActivity.class).putExtra("CargoLoad", CargoLoad)
					.putExtra("TransportPrice", TransportPrice)
					.putExtra("ConfirmedWaybillID", ConfirmedWayBillID)
					.putExtra("CargoName", CargoName)
					.putExtra("CargoVolume", CargoVolume)
					.putExtra("CargoPacknum", CargoPacknum)
					.putExtra("CargoRemarks", CargoRemarks)
					.putExtra("BaojiaORzhongbiao", BaojiaORzhongbiao)
					.putExtra("Price", Price));
			break;
		// In "zhongbiao" mode this button keeps its layout id and opens the give-up dialog.
		case R.id.btn_cancel:
			showDialog();
			break;
		case R.id.btn_shouhuo:
			ShowinputDlg_shouhuo();
			break;
		case R.id.btn_daohuo:
			ShowinputDlg_daohuo();
			break;
			
		case 1:// 修改运单按钮
			startActivity(new Intent(TabMyorder_xiangqing.this,
					XiuGaiActivity.class).putExtra("CargoLoad", CargoLoad)
					.putExtra("TransportPrice", TransportPrice)
					.putExtra("ConfirmedWaybillID", ConfirmedWayBillID)
					.putExtra("CargoName", CargoName)
					.putExtra("CargoVolume", CargoVolume)
					.putExtra("CargoPacknum", CargoPacknum)
					.putExtra("CargoRemarks", CargoRemarks)
					.putExtra("BaojiaORzhongbiao", BaojiaORzhongbiao)
					.putExtra("Price", Price));
			break;
		
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Runs on first start as well as on every return, so this is where the detail loads in
		// "baojia" and "zhongbiao" modes. With the "jinxing" title it first re-reads the id and
		// description from the Intent, and it also redraws the QR code.
		if ("jinxing".equals(title)) {
			progressdialog();
			ConfirmedWayBillID = getIntent().getStringExtra("CargoInfoID");
			CargoDescription = getIntent().getStringExtra("CargoDescription");
			new YunDan_XiangQing_Task().execute();
			createImage();
		} else {
			progressdialog();
			new YunDan_XiangQing_Task().execute();
		}
		super.onResume();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		}
	
	/**
	 * Draws the waybill's QR code into mImageView_bottom. A fixed address prefix plus
	 * ConfirmedWayBillID is encoded as a 250×250 QR matrix with a UTF-8 hint, then copied into an
	 * ARGB bitmap.
	 */
	private void createImage() {
		try {
			int QR_WIDTH = 250;
			int QR_HEIGHT = 250;
			QRCodeWriter writer = new QRCodeWriter();
			String text = "http://mob.example/Home/Driverproving/"
					+ ConfirmedWayBillID;
			if (text == null || "".equals(text) || text.length() < 1) {
				return;
			}
			// 把输入的文本转为二维码
			BitMatrix martix = writer.encode(text, BarcodeFormat.QR_CODE,
					QR_WIDTH, QR_HEIGHT);
			System.out.println("w:" + martix.getWidth() + "h:"
					+ martix.getHeight());
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(text,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			// Holds one int per pixel in row-major order, so pixel (x, y) sits at index y*250+x;
			// for example, (3, 2) is index 503. Set modules become opaque black and all others
			// opaque white.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}

				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			// A stride of QR_WIDTH matches the row-major layout of the pixels array.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			mImageView_bottom.setImageBitmap(bitmap);

		} catch (WriterException e) {
			// If encoding fails, the trace is printed and the ImageView keeps its previous
			// content.
			e.printStackTrace();
		}
	}
	/****************************************************
	 * 运单详情数据填充的异步请求类
	 *************************************************************/
	class YunDan_XiangQing_Task extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Writes login and waybill id into the shared request map, which the Cancel task also
			// fills.
			xiangqing_hashmap.put("LoginName", username);
			xiangqing_hashmap.put("PassWord", password);
			xiangqing_hashmap.put("CargoID", ConfirmedWayBillID);

			SendMsg xiangqing_sendmsg = new SendMsg();
			// A blocking call on the background thread. The parsed response, or null, is kept in
			// the field for onPostExecute on the UI thread.
			xiangqing_map = xiangqing_sendmsg.getNetworkData(
					"GetWaybillContact", xiangqing_hashmap,
					APICode.querySerlizeType.GetWaybillContact);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null response means no usable reply; a network error message is shown and the
			// loading dialog is closed.
			if (xiangqing_map == null) {
				Toast.makeText(TabMyorder_xiangqing.this, R.string.wangluo,
						Toast.LENGTH_SHORT).show();
				pdialog.dismiss();
			} else {
				// 解析数据
				Map getData = (Map) xiangqing_map.get("getreturn");
				// When "getreturn" is present, the response carries a return message instead of
				// rows, and no view is changed.
				if (getData == null) {
					getMap = (Map) xiangqing_map.get("NewDataSet");
					result_list.clear();
					try {
						// "ds" is a list when the server returns several rows and a single map
						// when it returns one. Casting a map to List throws, and the catch then
						// adds that map to the list cleared above, so result_list.get(0) works in
						// both cases.
						result_list = (List) getMap.get("ds");
					} catch (Exception e) {
						result_list.add((HashMap<String, String>) getMap
								.get("ds"));
					}
					getMap = (Map) result_list.get(0);

					// 运单号

					String ConfirmedWaybillID = ConfirmedWayBillID;
					for (int i = ConfirmedWaybillID.length(); i < 8; i++) {
						ConfirmedWaybillID = "0" + ConfirmedWaybillID;
					}
					yundanhao_tv.setText(getMap.get("CargoNo").toString());
					// 发货人
					fahuoren_tv
							.setText(getMap.get("CargoOwnerName").toString());// 发货人姓名
					CargoName = getMap.get("CargoName").toString();
					// 发货时间
					String starttime = getMap.get("StartTime").toString();
					starttime = starttime.substring(0, 10);
					fahuoshijian_tv.setText(starttime);
					// 发货地址
					String area = getMap.get("StartProvince").toString()
							+ getMap.get("StartCity").toString()
							+ getMap.get("StartArea").toString()
							+ getMap.get("StartPark").toString()
							+ getMap.get("StartAddress").toString();
					// Html.fromHtml turns "<br>" into a line break, so the company name and the
					// joined province, city, area, park and address show on two lines.
					fahuodizhi_tv.setText(Html.fromHtml(getMap.get(
							"FromCompanyName").toString()
							+ "<br>" + area));

					// 货物描述
					CargoDescription = getMap.get("CargoDescription").toString();
					huowu_tv.setText(CargoDescription);
					//下面是BOX的文本填充：
					mTextView_shangliang.setText(getMap.get("CheckMemo").toString());mTextView_beizhu_data.setText(getMap.get("CargoRemarks").toString());
					if (getMap.get("HopePrice").toString().equals("面议")) {
						mTextView_yunfei.setText(getMap.get("HopePrice").toString());
					} else {
						mTextView_yunfei.setText(getMap.get("HopePrice").toString());
					}
					// 订单运费
					price_tv.setText(new StringBuilder().append(getMap.get("TransportPrice") ==null? "暂无运费": getMap.get("TransportPrice")).toString());

					// 发货人电话
					lianxi_phone2 = getMap.get("CargoOwnerContact").toString();
					// 支付方式
						mTextView_zhifufangshi.setText(getMap.get("PayMethod").toString());
					// 收货人
					shouhuoren_tv.setText(getMap.get("ConsigneeName")
							.toString());// 收货人姓名

					String endtime = getMap.get("EndTime").toString();
					endtime = endtime.substring(0, 10);
					String end_area = getMap.get("EndProvince").toString()
							+ getMap.get("EndCity").toString()
							+ getMap.get("EndArea").toString()
							+ getMap.get("EndPark").toString()
							+ getMap.get("EndAddress").toString();
					shouhuodizhi_tv.setText(Html.fromHtml(getMap.get(
							"ToCompanyName").toString()
							+ "<br>" + end_area));

					// 收货人电话
					lianxi_phone = getMap.get("ConsigneeContact").toString();

					
					//下面参数是为了点击修改运单时传递的数据
					CargoVolume = getMap.get("CargoVolume").toString();
					CargoPacknum = getMap.get("CargoPacknum").toString();
					CargoRemarks = getMap.get("CargoRemarks").toString();
					CargoLoad = getMap.get("CargoLoad").toString();
					// An absent fee is stored as an empty string.
					TransportPrice = getMap.get("TransportPrice") == null ? "" : getMap.get("TransportPrice").toString();// 可能没有运费
					status = getMap.get("Status").toString();
				}
				// The user may already have cancelled the loading dialog, so it is dismissed only
				// while it is still showing.
				if (pdialog != null && pdialog.isShowing()) {
					pdialog.dismiss();
				}
				super.onPostExecute(result);
			}
		}

	}
	/**
	 * 显示加载进度对话框
	 */
	private void progressdialog() {
		// Each call shows a new dialog and replaces pdialog. It is cancelable, so the back key can
		// close it while the request runs.
		pdialog = ProgressDialog.show(this, MainActivity.yihutong_title,
				MainActivity.yihutong_message);
		pdialog.setCancelable(true);
	}
	/**
	 * 显示选择面板的功能类 
	 */
	private void showDialog() {
		// 声明一个view:
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.popup_item_cancel, null);
		// Builds the give-up dialog. The confirm text starts Cancel with the reason shown on
		// mButton, the cancel text just closes the dialog, and mButton opens a PopFlagCatogory
		// popup anchored to itself.
		mDialog = new Dialog(this, R.style.dialog);

		mTextView_sure = (TextView) textEntryView
				.findViewById(R.id.mTextView_sure);
		mTextView_cancel = (TextView) textEntryView
				.findViewById(R.id.mTextView_cancel);
		mButton = (Button) textEntryView.findViewById(R.id.mButton);
		mTextView_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// The reason is read at confirm time, so whatever text mButton shows at that
				// moment is what gets sent.
				GiveUpReason = mButton.getText().toString();
				new Cancel().execute("CANCEl");
			}
		});
		mTextView_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopFlagCatogory mPopFlagCatogory = new PopFlagCatogory(
						TabMyorder_xiangqing.this, mButton, mButton);
				mPopFlagCatogory.show();
			}
		});
		mDialog.setContentView(textEntryView);
		mDialog.setCancelable(true);
		mDialog.show();
	}
	
	/**********************************************************
	 * 发货验证码(0)和收货验证码(1)的异步请求
	 ************************************************************/
	class DaoHuo_Task extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			// params[0] selects the request: "0" sends the entered code as the sender code and "1"
			// as the receiver code. It is also returned, so onPostExecute takes the same branch.
			switch (Integer.parseInt(params[0])) {
			case 0:
				daohuo_hashmap.put("LoginName", username);
				daohuo_hashmap.put("PassWord", password);
				daohuo_hashmap.put("CargoInfoID", ConfirmedWayBillID);
				daohuo_hashmap.put("sCode", daohuo);

				SendMsg daohuo_sendmsg = new SendMsg();
				daohuo_map = daohuo_sendmsg.getNetworkData(
						"SenderInputCodeByCargoInfoID", daohuo_hashmap,
						APICode.querySerlizeType.SenderInputCodeByCargoInfoID);
				break;
			case 1:
				daohuo_hashmap_2.put("LoginName", username);
				daohuo_hashmap_2.put("PassWord", password);
				daohuo_hashmap_2.put("CargoInfoID", ConfirmedWayBillID);
				daohuo_hashmap_2.put("sCode", daohuo);

				SendMsg daohuo_sendmsg_2 = new SendMsg();
				daohuo_map_2 = daohuo_sendmsg_2.getNetworkData(
						"ReciverInputCodeByCargoInfoID", daohuo_hashmap_2,
						APICode.querySerlizeType.ReciverInputCodeByCargoInfoID);
				break;
			default:
				break;
			}

			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {
			switch (Integer.parseInt(result)) {
			case 0: {
				if (daohuo_map == null) {
					Toast.makeText(TabMyorder_xiangqing.this, "验证失败",
							Toast.LENGTH_SHORT).show();
				} else {
					// Replies nest the message as getreturn → returnmsg → Msg, and the buttons
					// change only when Msg equals the success text.
					Map returnmsg = (Map) daohuo_map.get("getreturn");
					Map returnmsg_2 = (Map) returnmsg.get("returnmsg");
					String msg = returnmsg_2.get("Msg").toString();
					if ("验证成功".equals(msg)) {
						// A matching sender code swaps btn_shouhuo for an enabled btn_daohuo, the
						// same look onCreate gives Status "4".
						btn_shouhuo.setVisibility(View.GONE);
						btn_daohuo.setVisibility(View.VISIBLE);
						btn_daohuo.setEnabled(true);
						Toast.makeText(TabMyorder_xiangqing.this, msg,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(TabMyorder_xiangqing.this, msg,
								Toast.LENGTH_SHORT).show();
					}

				}
			}

				break;
			case 1: {
				if (daohuo_map_2 == null) {
					Toast.makeText(TabMyorder_xiangqing.this, R.string.wangluo,
							Toast.LENGTH_SHORT).show();
				} else {
					Map returnmsg = (Map) daohuo_map_2.get("getreturn");
					Map returnmsg_2 = (Map) returnmsg.get("returnmsg");
					String msg = returnmsg_2.get("Msg").toString();
					if ("验证成功".equals(msg)) {
						Toast.makeText(TabMyorder_xiangqing.this, msg,
								Toast.LENGTH_SHORT).show();
						// A matching receiver code hides btn_daohuo, the same look onCreate gives
						// Status "5".
						btn_daohuo.setVisibility(View.GONE);

					} else {
						Toast.makeText(TabMyorder_xiangqing.this, "验证失败",
								Toast.LENGTH_SHORT).show();
					}

				}
			}

				break;
			default:
				break;
			}

			super.onPostExecute(result);
		}
	}
	/**
	 * Sends the give-up request with the reason and waybill id, then closes the screen if the
	 * server answers with Status "0".
	 */
	class Cancel extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Shares xiangqing_hashmap and xiangqing_map with YunDan_XiangQing_Task, so entries
			// put by an earlier detail request stay in the map and go out with this one.
			xiangqing_hashmap.put("LoginName", username);
			xiangqing_hashmap.put("PassWord", password);
			xiangqing_hashmap.put("GiveUpReason", GiveUpReason);
			xiangqing_hashmap.put("CargoInfoID", ConfirmedWayBillID);

			SendMsg xiangqing_sendmsg = new SendMsg();
			xiangqing_map = xiangqing_sendmsg.getNetworkData(
					"InsertDriverGiveUpByCargoInfoID", xiangqing_hashmap,
					APICode.querySerlizeType.InsertDriverGiveUpByCargoInfoID);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (xiangqing_map == null) {
				Toast.makeText(TabMyorder_xiangqing.this, R.string.wangluo,
						Toast.LENGTH_SHORT).show();
			} else {
				// 解析数据
				Map getData = (Map) xiangqing_map.get("getreturn");
				Map getMap = (Map) getData.get("returnmsg");
				String msg = getMap.get("Msg").toString();
				// Status "0" means success: a toast shows, then finish() returns to the previous
				// screen. Any other status shows the server's Msg and keeps the screen open.
				if (getMap.get("Status").toString().equals("0")) {
					Toast.makeText(TabMyorder_xiangqing.this
							.getApplicationContext(), "成功", Toast.LENGTH_SHORT)
							.show();
					finish();
				} else {
					Toast.makeText(TabMyorder_xiangqing.this
							.getApplicationContext(), msg, Toast.LENGTH_SHORT)
							.show();
				}
				// Closes a loading dialog left over from an earlier refresh, if it is still
				// showing.
				if (pdialog != null && pdialog.isShowing()) {
					pdialog.dismiss();
				}
				super.onPostExecute(result);
			}

		}
	}
}

/*
 * Detects a shake through the accelerometer, plays a sound, an animation and a vibration, then
 * asks the server for one cargo record and slides in a card showing its route, description and
 * start time. Tapping the card opens a detail screen for that record. The sensor listener is
 * removed when a shake starts, and it is registered again only after the query returns nothing or
 * the card animation ends. It is not registered again while paused, because onResume registers it
 * then. isShangking blocks a second shake from starting while one is still in progress.
 */
package com.brideza.yihutong.yihutong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brideza.yihutong.F;
import com.brideza.yihutong.net.APICode;
import com.brideza.yihutong.net.SendMsg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ActWeiXin extends Activity implements View.OnClickListener,
		SensorEventListener {
	private static final int SENSOR_SHAKE = 10;
	private SensorManager sensorManager;// 重力感应器对象
	private Vibrator vibrator;// 震动器对象
	private LinearLayout mLinearLayout_one;
	private RelativeLayout mRelativeLayout_top;
	private RelativeLayout mRelativeLayout_bottom;
	private ProgressDialog pdialog;
	private TranslateAnimation animation;
	private TranslateAnimation animation_bottom;
	private TranslateAnimation animation_liner;
	private int count = 0;
	// 构建一个MediaPlayer( shake)
	private MediaPlayer player;
	private MediaPlayer player_during;
	/**
	 * Request code, passed to Task as the string "0" and parsed back in both doInBackground and
	 * onPostExecute to pick the same branch.
	 */
	private static final int GETONEDATA = 0;
	// 公共数据
	private Map mMap_sheng = null;
	private List data = new Vector(0);
	private TextView mTextView_name;
	private TextView mTextView_guige;
	private TextView mTextView_shijian;
	private TextView mTextView_name_to;
	/**
	 * CargoInfoID of the card on screen, sent as an extra when the card is tapped; it stays empty
	 * until a query succeeds.
	 */
	private String ConfirmedWayBillID = "";
	Button btn_back;
	/**
	 * A list of the IDs shown so far, each followed by a comma, sent as GoodsId_List with every
	 * query; after IDs 12 and 15 it reads "12,15,".
	 */
	private String shuju = "";
	private ImageView mImageView;
	/** 暂停时为 true: 暂停后才结束的查询或卡片动画不再注册监听, 由 onResume 注册 */
	private boolean paused;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_weixin);
		shuju = "";
		intitView();
		setOnclick();
		setData();
	}

	private void setData() {

	}

	private void setOnclick() {

		mLinearLayout_one.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}

	private void intitView() {
		// 获取传感器管理器的实例
		sensorManager = (SensorManager) this
				.getSystemService(this.SENSOR_SERVICE);
		// 手机震动服务
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		mRelativeLayout_top = (RelativeLayout) findViewById(R.id.mRelativeLayout_top);
		mRelativeLayout_bottom = (RelativeLayout) findViewById(R.id.mRelativeLayout_bottom);
		mLinearLayout_one = (LinearLayout) findViewById(R.id.mLinearLayout_one);
		mTextView_name = (TextView) findViewById(R.id.mTextView_name);
		mTextView_guige = (TextView) findViewById(R.id.mTextView_guige);
		mTextView_shijian = (TextView) findViewById(R.id.mTextView_shijian);
		mTextView_name_to = (TextView) findViewById(R.id.mTextView_name_to);
		btn_back = (Button) findViewById(R.id.btn_back);
		mImageView = (ImageView) findViewById(R.id.mImageView);
		// The card stays hidden until a query returns a record.
		mLinearLayout_one.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the detail screen with the current ID and a "tuisong" marker extra.
		case R.id.mLinearLayout_one:
			startActivity(new Intent(this, TabOtherOrder_xiangqing.class)
					.putExtra("ConfirmedWayBillID", ConfirmedWayBillID)
					.putExtra("tuisong", "tuisong"));
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}

	}

	private void progressdialog() {
		this.pdialog = ProgressDialog.show(this, MainActivity.yihutong_title,
				MainActivity.yihutong_message);
		this.pdialog.setCancelable(true);
	}

	class Task extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// 创建 map对象
			HashMap<String, String> city_hashmap;
			// Only "0" is ever passed in, which selects GETONEDATA; any other code does no request
			// but is still returned.
			switch (Integer.parseInt(params[0])) {
			case GETONEDATA:
				city_hashmap = new HashMap<String, String>();
				city_hashmap.put("LoginName", F.LoginName);
				city_hashmap.put("PassWord", F.PassWord);
				city_hashmap.put("GoodsId_List", shuju);
				// A blocking network call, which is why it runs here off the UI thread.
				mMap_sheng = new SendMsg().getNetworkData("GetOneCargoInfoByShake",
						city_hashmap, APICode.querySerlizeType.GetOneCargoInfoByShake);
				break;
			default:
				break;
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {
			// The progress dialog is dismissed before either outcome is handled.
			pdialog.dismiss();
			Map mapone_request = new HashMap();
			switch (Integer.parseInt(result)) {
			case GETONEDATA:
				// 获取运单数据列表
				if (mMap_sheng == null || mMap_sheng.get("getreturn") != null)// 没有数据
				{
					Toast.makeText(ActWeiXin.this, "无数据", Toast.LENGTH_SHORT)
							.show();
					mLinearLayout_one.setVisibility(View.GONE);
					isShangking = false;
					// 重新注册监听器，以便可以再次摇动
					if (sensorManager != null && !paused) {
						sensorManager.registerListener(ActWeiXin.this,
								sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
								SensorManager.SENSOR_DELAY_UI);
					}
				} else {
					/** 数据处理 **/
					Map getMap = (Map) mMap_sheng.get("NewDataSet");
					// "ds" holds either a list, when there are several rows, or a single map, when
					// there is one row. For a single map the cast to List throws, and the catch
					// adds that map to the emptied list instead.
					try {
						data.clear();
						data = (List) getMap.get("ds");
					} catch (Exception e) {
						data.add((HashMap) getMap.get("ds"));
					}
					// The card animation starts before the texts are set; all of this runs on the
					// UI thread, so the texts are in place before the first frame is drawn.
					goTOBottom();
					// Only the first row is shown; the route is city and area joined with no
					// separator.
					mTextView_name.setText(((Map) data.get(0)).get("StartCity")
							.toString()
							+ ((Map) data.get(0)).get("StartArea").toString());
					mTextView_name_to.setText(((Map) data.get(0)).get("EndCity")
							.toString()
							+ ((Map) data.get(0)).get("EndArea").toString());
					mTextView_guige.setText(((Map) data.get(0))
							.get("CargoDescription").toString());
					mTextView_shijian.setText(((Map) data.get(0)).get("StartTime")
							.toString());
					ConfirmedWayBillID = ((Map) data.get(0)).get("CargoInfoID")
							.toString();
					// Records the shown ID so that the next query sends it in GoodsId_List.
					shuju = shuju + ConfirmedWayBillID + ",";
				}
				break;
			default:
				break;
			}
		}

		@Override
		protected void onPreExecute() {
			progressdialog();
			super.onPreExecute();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		if (sensorManager != null) {// 注册监听器
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);
			// 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
		}
	}

	@Override
	protected void onPause() {
		// Removing the listener here while setting paused keeps a query or animation that finishes
		// later from registering it again in the background.
		sensorManager.unregisterListener(this);// 取消监听器
		paused = true;
		super.onPause();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	boolean isShangking = false;

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Values are in m/s² per axis, so gravity alone gives about 9.8 on one axis; only a
		// reading above 19 on some axis counts as a shake.
		float[] values = event.values;
		float x = values[0];
		float y = values[1];
		float z = values[2];
		int medumValue = 19;
		if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
				|| Math.abs(z) > medumValue) {
			try {
				// The listener is removed at once so that further readings from the same motion do
				// not start a second shake.
				if (!isShangking) {
					mLinearLayout_one.clearAnimation();
					mLinearLayout_one.setVisibility(View.GONE);
					sensorManager.unregisterListener(this);
					isShangking = true;
					shakeDongHhua();
					// Any exception from here on is caught and printed, and the vibration below
					// still runs.
					player = MediaPlayer.create(ActWeiXin.this, R.raw.shake);
					player.start();
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							// 摇动完成之后 要执行的任务
							new Task().execute("" + GETONEDATA);
							player.release();
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 摇动手机后，再伴随震动提示~~
			vibrator.vibrate(500);

		}
	}

	private void shakeDongHhua() {
		// The top panel moves up by public_100 while the bottom panel moves down by the same
		// amount. Each takes 800 ms and plays once more in reverse, so the two part and close
		// again over 1600 ms.
		animation = new TranslateAnimation(0, 0, 0, -this.getResources()
				.getDimension(R.dimen.public_100));
		animation.setDuration(800);// 设置动画持续时间

		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		animation_bottom = new TranslateAnimation(0, 0, 0, this.getResources()
				.getDimension(R.dimen.public_100));
		animation_bottom.setDuration(800);// 设置动画持续时间

		animation_bottom.setRepeatCount(1);
		animation_bottom.setRepeatMode(Animation.REVERSE);
		mRelativeLayout_top.setAnimation(animation);
		mRelativeLayout_bottom.setAnimation(animation_bottom);
		mRelativeLayout_top.startAnimation(animation);
		mRelativeLayout_bottom.startAnimation(animation_bottom);
		animation.startNow();
		animation_bottom.startNow();

	}

	private void goTOBottom() {
		player_during = MediaPlayer.create(ActWeiXin.this, R.raw.during);
		player_during.start();
		player_during.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				player_during.release();
			}
		});
		// The card moves up by public_160 over 1000 ms, with OvershootInterpolator carrying it
		// briefly past its end point.
		animation_liner = new TranslateAnimation(0, 0, 0, -this.getResources()
				.getDimension(R.dimen.public_160));
		// Holds the final frame until onAnimationEnd clears the animation and moves the card by
		// its margins.
		animation_liner.setFillAfter(true);// 保持动画结束状态
		animation_liner.setDuration(1000);// 设置动画时间
		animation_liner.setInterpolator(new OvershootInterpolator());// 动画效果
		mLinearLayout_one.startAnimation(animation_liner);
		animation_liner.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// At the start the top margin is set to public_160 and the card is made visible,
				// so the upward move of public_160 brings it to the top edge.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLinearLayout_one
						.getLayoutParams(); // 得到控件的布局属性
				lp.setMargins(
						(int) (ActWeiXin.this.getResources()
								.getDimension(R.dimen.public_30)),
						(int) (ActWeiXin.this.getResources()
								.getDimension(R.dimen.public_160)),// 设置位置的top部分
						(int) (ActWeiXin.this.getResources()
								.getDimension(R.dimen.public_30)), 0);
				mLinearLayout_one.setLayoutParams(lp);
				mLinearLayout_one.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After the animation is cleared the top margin becomes public_30, so the card
				// rests public_30 below the top with public_30 side margins.
				mLinearLayout_one.clearAnimation();
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLinearLayout_one
						.getLayoutParams(); // 得到控件的布局属性
				lp.setMargins(
						(int) (ActWeiXin.this.getResources()
								.getDimension(R.dimen.public_30)),
						(int) (ActWeiXin.this.getResources()
								.getDimension(R.dimen.public_30)),// 设置位置的top部分
						(int) (ActWeiXin.this.getResources()
								.getDimension(R.dimen.public_30)), 0);
				mLinearLayout_one.setLayoutParams(lp);
				// Shaking is allowed again only once the card has settled.
				isShangking = false;
				if (sensorManager != null && !paused) {// 注册监听器
					sensorManager.registerListener(ActWeiXin.this,
							sensorManager
									.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
							SensorManager.SENSOR_DELAY_UI);

				}

			}
		});

	}

}

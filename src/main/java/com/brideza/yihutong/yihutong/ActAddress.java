/*
 * Lets the user pick a province, then a city, then a district from lists loaded from the server,
 * and sends the choice back as a Message through a shared handler. The radio group picks which
 * level the grid shows and sets type. Tapping a grid entry records its name and id, moves the
 * radio group to the next level and starts a Task. The Task fetches that level by SortId in the
 * background, and onPostExecute turns the reply into that level's list and a new grid adapter.
 */
package com.brideza.yihutong.yihutong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brideza.yihutong.F;
import com.brideza.yihutong.adapter.AdaMyGridAddress;
import com.brideza.yihutong.model.ModelAddress;
import com.brideza.yihutong.net.APICode;
import com.brideza.yihutong.net.SendMsg;
import com.brideza.yihutong.util.ApplicationExitUtil;
import com.brideza.yihutong.util.MyHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ActAddress extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private MyHandler mMyHandler;
	private RadioGroup mRadioGroup;
	private GridView mGridView;
	private Button mButton;
	private TextView mTextView_1, mTextView_2, mTextView_3;
	private ModelAddress mModelAddress;

	private final static int ALLSHENG = 0; // 全部省
	private final static int ALLSHI = 1; // 全部市
	private final static int ALLQU = 2; // 全部区

	/**
	 * onItemClick reads this to decide which list the tapped position indexes and which level to
	 * load next.
	 */
	private int type = ALLSHENG; // 0全部省 1全部市 2全部区

	private Map mMap_sheng = null; // 省hashmap
	private Map mMap_shi = null; // 市hashmap
	private Map mMap_qu = null; // 区hashmap

	private AdaMyGridAddress mAdaMyGridAddress; // 适配器

	private List city_sheng = new Vector(0); // 省
	private List city_shi = new Vector(0); // 市
	private List city_qu = new Vector(0); // 区
	/**
	 * Id of the last tapped province or city. Task reads it while building its request, so it must
	 * be set before execute.
	 */
	private String SortId = ""; // 城市id

	private ProgressDialog pdialog;
	private Message mmessage = new Message();
	/**
	 * Copied from the launching Intent's "what" extra. onClick compares it with "0" to "3", so the
	 * caller must supply it.
	 */
	private String what = "";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_address);
		what = getIntent().getStringExtra("what");
		intitView();
		setOnclick();
		setData();

	}

	private void setData() {
		// The province list is loaded once at startup. Cities and districts load only after a tap
		// on the level above.
		new Task().execute("" + ALLSHENG);
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						switch (arg1) {
						case R.id.mRadioButton_sheng:
							type = ALLSHENG;
							// Switching tabs only shows the list already held for that level and
							// updates type. Nothing is fetched again.
							mAdaMyGridAddress.setData(city_sheng);
							break;
						case R.id.mRadioButton_shi:
							type = ALLSHI;
							mAdaMyGridAddress.setData(city_shi);
							break;
						case R.id.mRadioButton_xian:
							type = ALLQU;
							mAdaMyGridAddress.setData(city_qu);
							break;

						default:
							break;
						}
					}
				});
	}

	private void setOnclick() {
		mGridView.setOnItemClickListener(this);
		mButton.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

	}

	private void intitView() {
		mRadioGroup = (RadioGroup) findViewById(R.id.mRadioGroup);
		mGridView = (GridView) findViewById(R.id.mGridView);
		mButton = (Button) findViewById(R.id.mButton);
		mTextView_1 = (TextView) findViewById(R.id.mTextView_1);
		mTextView_2 = (TextView) findViewById(R.id.mTextView_2);
		mTextView_3 = (TextView) findViewById(R.id.mTextView_3);
		mModelAddress = new ModelAddress();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mButton:
			// Confirming needs at least a province. The city and district may still be empty
			// strings.
			if (!mTextView_1.getText().toString().equals("")) {
				mModelAddress.setSheng(mTextView_1.getText().toString());
				mModelAddress.setShi(mTextView_2.getText().toString());
				mModelAddress.setQu(mTextView_3.getText().toString());
				mmessage.obj = mModelAddress;
				// The caller's code "0" to "3" is copied into the message's what. Any other value
				// leaves what unchanged.
				if (what.equals("0")) {
					mmessage.what = 0;
				} else if (what.equals("1")) {
					mmessage.what = 1;
				} else if (what.equals("2")) {
					mmessage.what = 2;
				} else if (what.equals("3")) {
					mmessage.what = 3;
				}
				ApplicationExitUtil.getIntance().getHandler()
						.sendMessage(mmessage);
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "请选择", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		switch (type) {
		case ALLSHENG:
			((RadioButton) findViewById(R.id.mRadioButton_shi)).setChecked(true);
			mTextView_1.setText("" + ((Map) city_sheng.get(arg2)).get("SortName"));
			SortId = "" + ((Map) city_sheng.get(arg2)).get("SortId");
			new Task().execute("" + ALLSHI);
			mModelAddress.setSheng_Id(SortId);
			// A new province clears the city and district already chosen, both their text and
			// their ids.
			mTextView_2.setText("");
			mTextView_3.setText("");
			mModelAddress.setShi_Id("");
			mModelAddress.setQu_Id("");
			break;
		case ALLSHI:
			((RadioButton) findViewById(R.id.mRadioButton_xian))
					.setChecked(true);
			mTextView_2.setText("" +((Map) city_shi.get(arg2)).get("SortName"));
			SortId = "" + ((Map) city_shi.get(arg2)).get("SortId");
			new Task().execute("" + ALLQU);
			mModelAddress.setShi_Id(SortId);
			mTextView_3.setText("");
			mModelAddress.setQu_Id("");
			break;
		case ALLQU:
			mTextView_3.setText(""+((Map) city_qu.get(arg2)).get("SortName"));
			// The district id is also stored in the shared F.QUID field before it goes into the
			// model.
			F.QUID="" + ((Map) city_qu.get(arg2)).get("SortId");
			mModelAddress.setQu_Id(F.QUID);
			break;
		}
	}

	class Task extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the level as a string. It is returned unchanged so that onPostExecute
			// knows which map was filled.
			switch (Integer.parseInt(params[0])) {
			case ALLSHENG:
				HashMap<String, String> city_hashmap1 = new HashMap<String, String>();
				city_hashmap1.put("module", "6");
				// Every level sends the same GetSort request with module 6. Only SortId differs,
				// for example the tapped province's id when its cities are loaded.
				city_hashmap1.put("SortId", SortId);
				mMap_sheng = new SendMsg().getNetworkData("GetSort",
						city_hashmap1, APICode.querySerlizeType.GetSort);
				break;
			case ALLSHI:
				HashMap<String, String> city_hashmap2 = new HashMap<String, String>();
				city_hashmap2.put("module", "6");
				city_hashmap2.put("SortId", SortId);
				mMap_shi = new SendMsg().getNetworkData("GetSort",
						city_hashmap2, APICode.querySerlizeType.GetSort);
				break;
			case ALLQU:
				HashMap<String, String> city_hashmap3 = new HashMap<String, String>();
				city_hashmap3.put("module", "6");
				city_hashmap3.put("SortId", SortId);
				mMap_qu = new SendMsg().getNetworkData("GetSort", city_hashmap3,
						APICode.querySerlizeType.GetSort);
				break;
			}
			return params[0];
		}

		protected void onPostExecute(String result) {
			// pdialog was shown by this Task's onPreExecute, so it is dismissed first on every
			// path.
			pdialog.dismiss();
			Map getMap = new HashMap();
			switch (Integer.parseInt(result)) {
			case ALLSHENG:
				// No reply or a "getreturn" key means no data. The list and adapter stay as they were.
				if (mMap_sheng == null || mMap_sheng.get("getreturn") != null) {
					Toast.makeText(ActAddress.this, "无数据", Toast.LENGTH_SHORT).show();
				} else {
					getMap = (Map) mMap_sheng.get("NewDataSet");
					try {
						city_sheng.clear();
						// If ds holds a list, that list replaces the old one. If the reply has a
						// single entry, ds is a map, so the cast throws ClassCastException and the
						// entry is added to the list cleared just above.
						city_sheng = (List) getMap.get("ds");
					} catch (Exception e) {
						// a single entry comes as a map instead of a list
						city_sheng.add((HashMap)getMap.get("ds") );
					}
					// A new adapter is set after each successful load, so the grid shows this
					// level's entries.
					mAdaMyGridAddress = new AdaMyGridAddress(ActAddress.this,
							city_sheng);
					mGridView.setAdapter(mAdaMyGridAddress);
				}
				break;
			case ALLSHI:
				if (mMap_shi == null || mMap_shi.get("getreturn") != null) {
					Toast.makeText(ActAddress.this, "无数据", Toast.LENGTH_SHORT).show();
					// 新省没有市: 不留上一个省的市
					city_shi.clear();
					mAdaMyGridAddress.setData(city_shi);
				} else {
					getMap = (Map) mMap_shi.get("NewDataSet");
					try {
						city_shi.clear();
						city_shi = (List) getMap.get("ds");
					} catch (Exception e) {
						city_shi.add((HashMap)getMap.get("ds") );
					}
					mAdaMyGridAddress = new AdaMyGridAddress(ActAddress.this,
							city_shi);
					mGridView.setAdapter(mAdaMyGridAddress);
				}
				break;
			case ALLQU:
				if (mMap_qu == null || mMap_qu.get("getreturn") != null) {
					Toast.makeText(ActAddress.this, "无数据", Toast.LENGTH_SHORT).show();
					// A city with no districts empties the district list, so the previous city's
					// districts do not stay on screen.
					city_qu.clear();
					mAdaMyGridAddress.setData(city_qu);
				} else {
					getMap = (Map) mMap_qu.get("NewDataSet");
					try {
						city_qu.clear();
						city_qu = (List) getMap.get("ds");
					} catch (Exception e) {
						city_qu.add((HashMap)getMap.get("ds") );
					}
					mAdaMyGridAddress = new AdaMyGridAddress(ActAddress.this,
							city_qu);
					mGridView.setAdapter(mAdaMyGridAddress);
				}
				break;
			}
		}

		@Override
		protected void onPreExecute() {
			progressdialog();
			super.onPreExecute();
		}
	}

	private void progressdialog() {
		pdialog = ProgressDialog.show(ActAddress.this,
				MainActivity.yihutong_title, MainActivity.yihutong_message);
		// The user cannot cancel the dialog, so the screen stays blocked until onPostExecute
		// dismisses it.
		pdialog.setCancelable(false);
	}
}

/*
 * Shows announcements for the saved user. onCreate reads USER_NAME and PASSWORD from the
 * "userInfo" preferences, shows a progress dialog and runs GongGao_Task. The task sends those
 * values to GetDriverAnnouncement off the main thread. Its onPostExecute fills gonggao_list from
 * NewDataSet, then ds, and calls GongGao_ListView. That method turns each record into a row map
 * for AdaPP and makes item clicks open GongGao_XiangQing with fields read from gonggao_list at the
 * clicked position. The rows and gonggao_list therefore have to stay in the same order.
 */
package com.brideza.yihutong.yihutong;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brideza.yihutong.net.APICode;
import com.brideza.yihutong.net.SendMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SetActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_back;
	private ProgressDialog pdialog;
	private HashMap<String, String> gonggao_hashmap = new HashMap<String, String>();
	private Map gonggao_map = null;
	private SharedPreferences sp;
	private String username;
	private String password;
	/**
	 * Starts empty; GongGao_Task either replaces it with the server's list or appends a single
	 * record to it.
	 */
	private List gonggao_list = new Vector(0);

	private ListView set_listview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		init();
		// These are the values LoginActivity saved after its last successful login; both default
		// to empty strings.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		username = sp.getString("USER_NAME", "");
		password = sp.getString("PASSWORD", "");

		progressdialog();
		new GongGao_Task().execute();
	}

	/**
	 * gonggao_Listview
	 */
	private void GongGao_ListView() {
		List<Map<String, Object>> listmap = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < gonggao_list.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Each record's title, isnew flag, source (prefixed with "来源：") and time become the
			// row keys that AdaPP reads.
			map.put("gonggao",(String) ((Map) gonggao_list.get(i)).get("AnnouncementTitle"));
			
			map.put("isnew", (String) ((Map) gonggao_list.get(i)).get("isnew"));
			map.put("from", "来源："+ (String) ((Map) gonggao_list.get(i)).get("AnnouncementFrom"));
			// Keeps only the first 10 characters of CreateTime; a shorter string makes subSequence
			// throw.
			map.put("time", ((String) ((Map) gonggao_list.get(i)).get("CreateTime")).subSequence(0, 10));
			listmap.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, listmap,
				R.layout.gonggao, new String[] { "gonggao", "from", "time" },
				new int[] { R.id.gonggao_textView, R.id.mTextView_laiyuan,
						R.id.mTextView_shijian });
		// Rows are drawn by AdaPP from listmap.
		set_listview.setAdapter(new AdaPP(listmap));
		set_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes gonggao_list directly; this matches the clicked row because listmap
				// was built from that list in the same order.
				String tianxie_name = ((Map) gonggao_list.get(arg2)).get(
						"AnnouncementTitle").toString();
				String tianxie_text = ((Map) gonggao_list.get(arg2)).get(
						"AnnouncementContent").toString();
				String tianxie_time = ((Map) gonggao_list.get(arg2)).get(
						"CreateTime").toString();
				String gongsi_name = ((Map) gonggao_list.get(arg2)).get(
						"AnnouncementFrom").toString();
				// The detail screen gets the full AnnouncementContent and the untrimmed
				// CreateTime, which the list rows do not show.
				startActivity(new Intent(SetActivity.this,
						GongGao_XiangQing.class).putExtra("title", tianxie_name)
						.putExtra("content", tianxie_text)
						.putExtra("time", tianxie_time).putExtra("gongsi_name",
								gongsi_name));

			}
		});
	}

	private void init() {
		btn_back = (Button) findViewById(R.id.btn_back);
		set_listview = (ListView) findViewById(R.id.set_gonggao_listView);
		btn_back.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	private void progressdialog() {
		pdialog = ProgressDialog.show(this, MainActivity.yihutong_title,
				MainActivity.yihutong_message);// 加载动画
		pdialog.setCancelable(true);
	}

	/**
	 * Binds each row map to the gonggao layout; getItem and getItemId return placeholders, so
	 * position is the only link to the data.
	 */
	public class AdaPP extends BaseAdapter{       

        List<Map<String, Object>> listmap;
		private TextView gonggao_textView;
		private TextView mTextView_laiyuan;
		private TextView mTextView_shijian;
		private ImageView mImageView;
        public AdaPP(List<Map<String, Object>> listmap){
                super();
                this.listmap = listmap;
        }

        public int getCount() {
                return listmap.size();
        }

        @Override
        public Object getItem(int position) {
                return null;
        }

        @Override
        public long getItemId(int position) {
                return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses convertView when one is given, but looks up the four views on every call;
                // the adapter fields only hold the row bound last.
                if (convertView == null) {
                        convertView = LayoutInflater.from(SetActivity.this).inflate(R.layout.gonggao, null);
                }
                gonggao_textView = (TextView) convertView.findViewById(R.id.gonggao_textView);
                mTextView_laiyuan = (TextView) convertView.findViewById(R.id.mTextView_laiyuan);
                mTextView_shijian = (TextView) convertView.findViewById(R.id.mTextView_shijian);
                mImageView = (ImageView) convertView.findViewById(R.id.mImageView);
                gonggao_textView.setText(listmap.get(position).get("gonggao").toString());
                mTextView_laiyuan.setText(listmap.get(position).get("from").toString());
                mTextView_shijian.setText(listmap.get(position).get("time").toString());
                // isnew "0" hides the marker image and "1" shows it; any other value leaves
                // whatever visibility a recycled view already had.
                if(listmap.get(position).get("isnew").toString().equals("0")){
                	mImageView.setVisibility(View.GONE);
                }else if(listmap.get(position).get("isnew").toString().equals("1")){
                	mImageView.setVisibility(View.VISIBLE);
                }
                return convertView;
        }
}
	
	class GongGao_Task extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Sent as LoginName and PassWord, the keys this request uses, unlike the UserName and
			// Password keys of LoginActivity's request.
			gonggao_hashmap.put("LoginName", username);
			gonggao_hashmap.put("PassWord", password);
			gonggao_map = new SendMsg().getNetworkData(
					"GetDriverAnnouncement", gonggao_hashmap,APICode.querySerlizeType.GetDriverAnnouncement);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null reply only shows the empty-announcements toast; the ListView is left as it
			// was.
			if (gonggao_map == null) {
				Toast.makeText(SetActivity.this, "暂无公告", Toast.LENGTH_SHORT)
						.show();
			} else {
				Map getMap = (Map) gonggao_map.get("NewDataSet");
				// Without NewDataSet the list is cleared, so GongGao_ListView shows no rows.
				if (getMap == null) {
					gonggao_list.clear();
				} else {
					// If ds casts to a List it replaces gonggao_list; if the cast throws, ds is
					// taken as one record and appended.
					try {
						gonggao_list = (List) getMap.get("ds");
					} catch (Exception e) {
						gonggao_list.add((HashMap) getMap.get("ds"));
					}
				}
				GongGao_ListView();
			}
			// The dialog is dismissed whichever branch the reply took.
			pdialog.dismiss();
			super.onPostExecute(result);
		}
	}
}

/*
 * Adapter that shows cargo orders, each a Map, as list rows. Each row has a bid button that opens
 * a price dialog, then a confirm dialog, then a waiting dialog while QiangDan_Task sends the bid
 * in the background. The dialogs and the task pass data through adapter fields: CargoInfoID and
 * jiage are set by the dialogs before the task reads them, and builder holds whichever dialog is
 * showing. Login name and password come from SharedPreferences when the adapter is built.
 */
package com.brideza.yihutong.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brideza.yihutong.net.APICode;
import com.brideza.yihutong.net.SendMsg;
import com.brideza.yihutong.yihutong.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QiangDan_Adapter extends BaseAdapter{

	/**
	 * Request codes passed to QiangDan_Task as strings and parsed back with Integer.parseInt.
	 */
	public static final int QiangDan = 0;
	public static final int BeiZhu = 1;
	
	 private Context mcontext;
	 private List mList;
	 private SharedPreferences sp;
	 /**
	  * CargoInfoID and jiage are written by the dialog handlers and must be set before
	  * QiangDan_Task runs, since doInBackground reads them from these fields.
	  */
	 private String username,password,uid,CargoInfoID,jiage;
	 
//	 以下为用来访问接口的字段
	 private HashMap<String,String> qiangdan_hashmap = new HashMap<String, String>();//抢单参数
	 /**
	  * Set on the background thread and read in onPostExecute; null means the network call
	  * returned nothing.
	  */
	 private Map qiangdan_map = null;
	 
	 private HashMap<String,String> beizhu_hashmap = new HashMap<String, String>();//备注参数
	 private Map beizhu_map = null;
	 
	 private String[] beizhu_str = new String[4];
	 
	 /**
	  * builder first holds the waiting dialog and is then replaced by the result dialog, so the
	  * cancel buttons always close the one now showing.
	  */
	 private AlertDialog edit_builder,builder,queren_builder;
	 private EditText jiage_edit;
	 private Spinner jiage_spinner;
	 private ProgressDialog pdialog;
	 
	 private String zhuangtai;
	 
	 public QiangDan_Adapter(Context context,List list,String uid) {
		this.mList=list;
		mcontext=context;
		this.uid=uid;
		sp=context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Missing keys give "", which is then sent as the login name or password.
		username=sp.getString("USER_NAME", "");
		password=sp.getString("PASSWORD", "");
	 }

	public int getCount() {
		 return mList.size();
	 }
	
	 public void setData(List list){
		 // The list shown changes only once the adapter is notified, and this method does not do
		 // that.
		 this.mList=list;
	 }
	 public Object getItem(int position) {
		return mList.get(position);
	 }

	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across data changes.
		return position;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(mcontext);
		// A new row is inflated on every call, so no state from another position carries over.
		View view = mInflater.inflate(R.layout.qiangdan, null);
		TextView start_tv = (TextView) view.findViewById(R.id.qiangdan_listview_start);
		TextView stop_tv = (TextView) view.findViewById(R.id.qiangdan_listview_stop);
		TextView time_tv = (TextView) view.findViewById(R.id.qiangdan_listview_time);
		TextView guige_tv = (TextView) view.findViewById(R.id.qiangdan_listview_guige);
		TextView zhuangtai_tv = (TextView) view.findViewById(R.id.zhuangtai_text);
		Button btn_qiangdan = (Button) view.findViewById(R.id.btn_qiangdan);
		ImageView imgview = (ImageView) view.findViewById(R.id.image_jian);
		// If any of these keys is missing, toString throws and the rest of the block is skipped,
		// leaving the layout's default texts. An IsPush of "0" keeps the default image.
		try{
			String start =((Map)mList.get(position)).get("StartCity").toString()+((Map)mList.get(position)).get("StartArea").toString() ;
			start_tv.setText(start);
			String end = ((Map)mList.get(position)).get("EndCity").toString()+((Map)mList.get(position)).get("EndArea").toString();
			stop_tv.setText(end);
			if(!((Map)mList.get(position)).get("IsPush").toString().equals("0")){
				imgview.setImageResource(R.drawable.recommend);
			}
		}catch(Exception e){}

		// These two lookups are outside the try, so a missing CreateTime_C or CargoDescription
		// makes getView throw.
		String time = ((Map)mList.get(position)).get("CreateTime_C").toString();
		time_tv.setText(time);
		String guige = ((Map)mList.get(position)).get("CargoDescription").toString();
		guige_tv.setText(guige);
		// A null or empty status shows the bare label. Codes 0 to 5 get a text, and any other code
		// leaves the layout's default text.
		if((((Map)mList.get(position)).get("ConfirmedWayBillStatus") == null)||("".equals(((Map)mList.get(position)).get("ConfirmedWayBillStatus")))){
			zhuangtai_tv.setText("运单状态：");
		}else {
			// Shared field, overwritten by every row that is drawn.
			zhuangtai = ((Map)mList.get(position)).get("ConfirmedWayBillStatus").toString();//确认运单状态，0,未报价；1,已报价；2货主已确认；3.已收货;4.运单已完成；5:运单已放弃; 
			if("0".equals(zhuangtai)){
				zhuangtai_tv.setText("运单状态：未报价");
			}else if("1".equals(zhuangtai)){
				zhuangtai_tv.setText("运单状态：已报价");
			}else if("2".equals(zhuangtai)){
				zhuangtai_tv.setText("运单状态：货主已确认");
			}else if("3".equals(zhuangtai)){
				zhuangtai_tv.setText("运单状态：已收货");
			}else if("4".equals(zhuangtai)){
				zhuangtai_tv.setText("运单状态：运单已完成");
			}else if("5".equals(zhuangtai)){
				zhuangtai_tv.setText("运单状态：运单已放弃");
			}
		}
		
		btn_qiangdan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						View view = LayoutInflater.from(mcontext).inflate(R.layout.qiangdan_jiage, null);
						jiage_edit = (EditText) view.findViewById(R.id.qiangdan_jiage_edit); 
						jiage_spinner = (Spinner) view.findViewById(R.id.jiage_spinner); 
						edit_builder = new AlertDialog.Builder(mcontext).setTitle("易呼通").setView(view).setPositiveButton("确认", new  DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								jiage = jiage_edit.getText().toString();
								// getDeclaredField on the superclass reaches Dialog's mShowing.
								// Setting it to false makes the dismiss that runs after this click
								// skip, so the dialog stays open for a new entry.
								if("".equals(jiage)){
									Toast.makeText(mcontext, "请输入价格", Toast.LENGTH_SHORT).show();
									// 通过反射阻止对话框关闭
									try {
										Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
										field.setAccessible(true);
										field.set(dialog, false);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}else{
									try {
										// A valid price sets mShowing back to true so the
										// automatic dismiss closes the dialog, even after an
										// earlier empty attempt set it to false.
										Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
										field.setAccessible(true);
										field.set(dialog, true);
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									queren_builder = new AlertDialog.Builder(mcontext).setTitle("易呼通").setMessage("是否确认以该价格抢订单？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Read when the user confirms, using the position
											// captured when the row was built.
											CargoInfoID = ((Map)mList.get(position)).get("CargoInfoID").toString();	
											builder = new AlertDialog.Builder(mcontext).setTitle("易呼通").setMessage("抢单进行中，请稍后...")
													.setNegativeButton("取消", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) {
															// Cancel only closes the waiting dialog; the task
															// keeps running and onPostExecute still cancels
															// builder and shows the result.
															builder.cancel();
														}
													}).show();
											new QiangDan_Task().execute(QiangDan + "");
											
										}
									}).setNegativeButton("返回", new DialogInterface.OnClickListener() {							
										@Override
										public void onClick(DialogInterface dialog, int which) {
											queren_builder.dismiss();
										}
									}).show();
								}
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									// Sets mShowing back to true so that cancel closes the dialog
									// after an empty-price attempt.
									Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
						}).show();
		
			}
		});

		return view;
	}
	class QiangDan_Task extends AsyncTask<String, String, String>{

		/**
		 * Records which request ran so onPostExecute handles the matching response. A code other
		 * than 0 or 1 leaves it null, and then nothing is shown.
		 */
		private String num;
		@Override
		protected String doInBackground(String... params) {
			switch(Integer.parseInt(params[0])){
			case QiangDan:
				num = "qiangdan";
				// The same map is reused by every task, so each bid overwrites the previous
				// values; the remark is always sent empty.
				qiangdan_hashmap.put("LoginName", username);
				qiangdan_hashmap.put("PassWord", password);
				qiangdan_hashmap.put("CargoInfoID", CargoInfoID);
				qiangdan_hashmap.put("TransPrice", jiage);
				qiangdan_hashmap.put("PriceRemarks", "");
				qiangdan_map = new SendMsg().getNetworkData("InsertDriverBidByCargoInfoID", qiangdan_hashmap,APICode.querySerlizeType.InsertDriverBidByCargoInfoID);
				break;
			case BeiZhu:
				num = "beizhu";		
				// Sends whatever beizhu_hashmap holds at the time of the call.
				beizhu_map =new SendMsg().getNetworkData("GetPriceComment", beizhu_hashmap,APICode.querySerlizeType.GetPriceComment);
				break;
			}
			
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			if("qiangdan".equals(num)){
				if(qiangdan_map == null){
					// The waiting dialog is closed before the toast, so on a failed call only the
					// toast remains.
					builder.cancel();
					Toast.makeText(mcontext, "请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				// The message sits at getreturn, then returnmsg, then Msg; if any level is missing
				// the cast or get throws here on the UI thread.
				String massage = ((Map)(((Map)(qiangdan_map.get("getreturn"))).get("returnmsg"))).get("Msg").toString();		
				// The waiting dialog must be cancelled before builder is replaced, or it would no
				// longer be reachable to close.
				builder.cancel();
				builder = new AlertDialog.Builder(mcontext).setTitle("易呼通").setMessage(massage).setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						builder.cancel();
					}
				}).show();
			}
			if("beizhu".equals(num)){
				Map map = null;
				if(beizhu_map == null){
					Toast.makeText(mcontext, "请检查网络", Toast.LENGTH_SHORT).show();
				}else{
					// The comment list sits under GetPriceCommentDS and then GetPriceComment in
					// the response.
					map = (Map)(((Map)(beizhu_map.get("GetPriceCommentDS"))).get("GetPriceComment"));
				}
			}
			super.onPostExecute(result);
		}
		
	}
}

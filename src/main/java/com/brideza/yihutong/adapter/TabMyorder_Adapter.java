/*
 * Fills each row of an order list from a List of Maps, in one of three display modes picked by the
 * yundanORjingxing string given to the constructor: "queren" shows price and bid time, "yundan"
 * shows status, check time and a BidType icon, and any other value hides status and price. Each
 * getView call inflates a new row and overwrites the shared view and string fields, so these only
 * hold the last row built. Each row's menu button opens a dialog list stored in builder. In
 * "queren" mode its single entry starts XiuGaiActivity with the row's cargo fields; otherwise its
 * two entries open the dialer for a contact.
 */
package com.brideza.yihutong.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brideza.yihutong.yihutong.R;
import com.brideza.yihutong.yihutong.XiuGaiActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabMyorder_Adapter extends BaseAdapter {
	private List mList ;
	private Context mcontext ;
	private TextView stop_tv;
	private TextView start_tv;
	private TextView time_tv;
	private TextView guige_tv;
	private TextView price_tv;
	/**
	 * Holds the dialog most recently shown by any row's menu button; the item listeners dismiss it
	 * through this field.
	 */
	private AlertDialog builder; 
	private TextView zhuangtai_tv ;
	private String start ,end ,time,guige,price ,uid ;
	private String zhuangtai;
	private String yundanORjingxing;
	private String BidType ;
	private ImageView mImageView;
	private ProgressDialog pdialog ;
	
	public TabMyorder_Adapter(Context context, List list,String uid,String yundanORjingxing) {
		super();
		this.mList = list;
		this.mcontext = context;
		this.uid = uid;
		this.yundanORjingxing = yundanORjingxing;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	/**
	 * Only swaps the reference; the list view redraws only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setData(List list){
		this.mList = list;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position ;
		View view = LayoutInflater.from(mcontext).inflate(R.layout.tabmyorder_listview, null);
		start_tv = (TextView) view.findViewById(R.id.tabmyorder_listview_start);
		mImageView = (ImageView) view.findViewById(R.id.mImageView);
		stop_tv = (TextView) view.findViewById(R.id.tabmyorder_listview_stop);
		time_tv = (TextView) view.findViewById(R.id.tabmyorder_listview_time);
		guige_tv = (TextView) view.findViewById(R.id.tabmyorder_listview_guige);
		price_tv = (TextView) view.findViewById(R.id.tabmyorder_listview_price);
		zhuangtai_tv = (TextView) view.findViewById(R.id.tabmyorder_listview_zhuangtai);
		Button btn_caidan = (Button) view.findViewById(R.id.btn_caidan);
		// Each key read with toString here must be present and non-null in the row's Map, or a
		// NullPointerException is thrown while drawing the row.
		start = ((Map) mList.get(position)).get("StartCity").toString()+((Map) mList.get(position)).get("StartArea").toString();
		start_tv.setText(start);
		
		end = ((Map) mList.get(position)).get("EndCity").toString() + ((Map) mList.get(position)).get("EndArea").toString();
		stop_tv.setText(end);
		
		guige = ((Map) mList.get(position)).get("CargoDescription").toString();
		BidType = ((Map) mList.get(position)).get("BidType").toString();
		guige_tv.setText(guige);
		
		// Constant-first equals means a null mode falls through to the last branch instead of
		// throwing.
		if ("queren".equals(yundanORjingxing)) {
			price = ((Map) mList.get(position)).get("TransportPrice").toString();
			price_tv.setText("运费："+price);
			time = ((Map) mList.get(position)).get("BidTime").toString();
			//在价格标签中显示
			((TextView)view.findViewById(R.id.mTextView_price)).setText(price+" ");
			((TextView)view.findViewById(R.id.mTextView_price)).setVisibility(View.VISIBLE);
			//将时间显示到下边
			RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)time_tv.getLayoutParams();
			// In this mode the time label is moved under the cargo description and aligned to the
			// parent's right edge.
			layoutParams.addRule(RelativeLayout.BELOW, R.id.tabmyorder_listview_guige);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			time_tv.setLayoutParams(layoutParams);
			
			time_tv.setText(time);
			zhuangtai_tv.setVisibility(View.GONE);
			mImageView.setVisibility(View.GONE);
		} else if("yundan".equals(yundanORjingxing)){
			zhuangtai_tv.setVisibility(View.VISIBLE);
			zhuangtai = ((Map) mList.get(position)).get("Status_C").toString();
			zhuangtai_tv.setText(zhuangtai);
			((TextView)view.findViewById(R.id.mTextView_price)).setVisibility(View.GONE);
			// CheckTime is the only field here that may be missing; it shows as an empty string
			// instead of throwing.
			if(((Map) mList.get(position)).get("CheckTime")!=null){
				time = ((Map) mList.get(position)).get("CheckTime").toString();
			}else{
				time = "";
			}
			
			time_tv.setText(time);
			price_tv.setVisibility(View.GONE);
			// A BidType of "1" gets the orange icon; any other value gets the gray one.
			if(BidType.equals("1")){
				mImageView.setImageResource(R.drawable.orange_ico);
			}else{
				mImageView.setImageResource(R.drawable.gray_ico);
			}
		} else {
			zhuangtai_tv.setVisibility(View.GONE);
			price_tv.setVisibility(View.GONE);
		}
		// pos is final so each listener reads the row it was built for, but mList is read at click
		// time, so a list swapped by setData is indexed with the old position.
		btn_caidan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				View view = LayoutInflater.from(mcontext).inflate(R.layout.caidan_listview, null);
				if("queren".equals(yundanORjingxing)){
					ListView caidan_listview = (ListView) view.findViewById(R.id.caidan_listView);
					String[] caidan_change = {"修改报价"};
					int[] caidan_image = {R.drawable.img1};
					List<Map<String,Object>> listmap = new ArrayList<Map<String,Object>>();
					// Builds the single menu entry, pairing its text with img1 under the keys that
					// SimpleAdapter maps to the text and image views.
					for (int i = 0 ;i<1;i++){
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("text", caidan_change[i]);
						map.put("image", caidan_image[i]);
						listmap.add(map);
					}
					SimpleAdapter sa = new SimpleAdapter(mcontext, listmap, R.layout.caidan_listview_xianshi,new String[] {"text","image"},
							new int[] {R.id.caidan_listview_textView,R.id.caidan_listview_imageView});
					caidan_listview.setAdapter(sa);
					builder = new AlertDialog.Builder(mcontext).setView(view).create();
					// Re-setting the view with zero spacing removes the dialog's default padding
					// around the menu list.
					builder.setView(view, 0, 0, 0, 0);
					builder.show();	
					caidan_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
								String ConfirmedWaybillID = ((Map) mList.get(pos)).get("CargoInfoID").toString();//货源id
								String CargoLoad = ((Map) mList.get(pos)).get("CargoLoad").toString();//重量
								String TransportPrice = ((Map) mList.get(pos)).get("TransportPrice").toString();//运价
								String CargoName = ((Map) mList.get(pos)).get("CargoName").toString();//货物名称
								String CargoVolume = ((Map) mList.get(pos)).get("CargoVolume").toString();//体积
								String CargoPacknum = ((Map) mList.get(pos)).get("CargoPacknum").toString();//数量
								String CargoRemarks = ((Map) mList.get(pos)).get("CargoRemarks").toString();//备注
								// TransportPrice is sent twice, under "TransportPrice" and
								// "Price", and BaojiaORzhongbiao is fixed to "baojia" for this
								// path.
								mcontext.startActivity(new Intent(mcontext,XiuGaiActivity.class)		
								.putExtra("CargoLoad",CargoLoad )
							     .putExtra("TransportPrice", TransportPrice)
							     .putExtra("ConfirmedWaybillID",ConfirmedWaybillID)
							     .putExtra("CargoName", CargoName)
								 .putExtra("CargoVolume", CargoVolume)
							     .putExtra("CargoPacknum", CargoPacknum)
							     .putExtra("CargoRemarks", CargoRemarks)
								        .putExtra("BaojiaORzhongbiao", "baojia")
							         .putExtra("Price", TransportPrice)
								        );
							  

							
							builder.dismiss();
						}
						
					});	
				} else {
					ListView caidan_listview = (ListView) view.findViewById(R.id.caidan_listView);
					String[] caidan_change = {"呼叫发件人","呼叫收货人"};
					// Only two of these seven images are used: index i+4 gives img3 for i=0 and
					// img4 for i=1.
					int[] caidan_image = {R.drawable.img0,R.drawable.img1,R.drawable.img2,R.drawable.img6,R.drawable.img3,R.drawable.img4,R.drawable.img5};
					List<Map<String,Object>> listmap = new ArrayList<Map<String,Object>>();
					for (int i = 0 ;i<2;i++){
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("text", caidan_change[i]);
						map.put("image", caidan_image[i+4]);
						listmap.add(map);
					}
					SimpleAdapter sa = new SimpleAdapter(mcontext, listmap, R.layout.caidan_listview_xianshi,new String[] {"text","image"},
							new int[] {R.id.caidan_listview_textView,R.id.caidan_listview_imageView});
					caidan_listview.setAdapter(sa);
				
					builder = new AlertDialog.Builder(mcontext).setView(view).create();
					builder.setView(view, 0, 0, 0, 0);
					builder.show();	
					caidan_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							int locations = arg2-1;
							String ConfirmedWaybillID = ((Map) mList.get(pos)).get("CargoInfoID").toString();
							String CargoOwnerContact = ((Map) mList.get(pos)).get("CargoOwnerContact").toString();
							String ConsigneeContact = ((Map) mList.get(pos)).get("ConsigneeContact").toString();
							   String StartAddress = ((Map) mList.get(pos)).get("StartAddress").toString();
							   String EndProvince = ((Map) mList.get(pos)).get("EndProvince").toString();
							   String EndCity = ((Map) mList.get(pos)).get("EndCity").toString();
							   String EndAddress = "";
							   // When province and city are equal the province is left out, giving
							   // city plus area; otherwise all three are joined.
							   if(EndProvince.equals(EndCity)){
								   EndAddress = ((Map) mList.get(pos)).get("EndCity").toString()+((Map) mList.get(pos)).get("EndArea").toString();
							   }else{
								   EndAddress = ((Map) mList.get(pos)).get("EndProvince").toString()+((Map) mList.get(pos)).get("EndCity").toString()+((Map) mList.get(pos)).get("EndArea").toString();
							   }
					
								// The clicked position picks the number: 0 is CargoOwnerContact
								// and 1 is ConsigneeContact; ACTION_VIEW with a tel: URI opens the
								// dialer with the number filled in rather than placing the call.
								if (arg2 == 0){
									String mobile = CargoOwnerContact;
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri
										.parse("tel:" + mobile));
									mcontext.startActivity(intent);
								}
							
								if (arg2 == 1){
									String mobile = ConsigneeContact;
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri
										.parse("tel:" + mobile));
									mcontext.startActivity(intent);
								}
							builder.dismiss();
						}
						
					});	
					
				}
			
			}
		});
		
		return view;
	}
	
	

}

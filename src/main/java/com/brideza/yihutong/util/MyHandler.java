/*
 * Handler that fills three text views from each address object that arrives in a message. Any
 * empty part shows a prompt instead. The views come from the three-view constructor or the
 * setters; the other constructors leave them null, so messages must not arrive before the setters
 * run. The last received address stays readable through getmModelAddress.
 */
package com.brideza.yihutong.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.brideza.yihutong.model.ModelAddress;

/**
 * 声明自定义的handler，主要在程序运行过程中，调用ui界面的修改操作
 *
 */
public class MyHandler extends Handler {
	private ModelAddress mModelAddress;
	private TextView mTextView_sheng,mTextView_shi,mTextView_qu;
	
	public ModelAddress getmModelAddress() {
		return mModelAddress;
	}
	public void setmModelAddress(ModelAddress mModelAddress) {
		this.mModelAddress = mModelAddress;
	}
	
	public TextView getmTextView_sheng() {
		return mTextView_sheng;
	}
	public void setmTextView_sheng(TextView mTextView_sheng) {
		this.mTextView_sheng = mTextView_sheng;
	}
	public TextView getmTextView_shi() {
		return mTextView_shi;
	}
	public void setmTextView_shi(TextView mTextView_shi) {
		this.mTextView_shi = mTextView_shi;
	}
	public TextView getmTextView_qu() {
		return mTextView_qu;
	}
	public void setmTextView_qu(TextView mTextView_qu) {
		this.mTextView_qu = mTextView_qu;
	}
	/**
	 * With no Looper argument, the handler binds to the creating thread's Looper. Creating it on
	 * the main thread keeps the text-view updates on that thread.
	 */
	public MyHandler() {
		super();
	}
	public MyHandler(Callback callback) {
		super(callback);
	}
	public MyHandler(Looper looper, Callback callback) {
		super(looper, callback);
	}
	public MyHandler(Looper looper) {
		super(looper);
	}
	public MyHandler(TextView mTextView_shen,TextView mTextView_shi,TextView mTextView_qu) {
		super();
		this.mTextView_sheng=mTextView_shen;
		this.mTextView_shi=mTextView_shi;
		this.mTextView_qu=mTextView_qu;
	}
	@Override
	public void handleMessage(Message msg) {
		// A message with a null obj is ignored, and the views and the stored address stay
		// unchanged. A non-null obj of another type throws ClassCastException.
		if (msg.obj!=null) {
			mModelAddress=(ModelAddress) msg.obj;
			// equals is called on each part, so a null part throws, while an empty one gets its
			// prompt.
			if (!mModelAddress.getSheng().equals("")) {
				mTextView_sheng.setText(mModelAddress.getSheng());
			}else {
				mTextView_sheng.setText("选择省");
			}
			if (!mModelAddress.getShi().equals("")) {
				mTextView_shi.setText(mModelAddress.getShi());
			}else {
				mTextView_shi.setText("选择市");
			}
			if (!mModelAddress.getQu().equals("")) {
				mTextView_qu.setText(mModelAddress.getQu());
			}else {
				mTextView_qu.setText("选择区");
			}
		}
	}
}

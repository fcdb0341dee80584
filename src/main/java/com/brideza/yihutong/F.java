/*
 * Static helpers and shared session fields for the app. Login name, password, a type flag and an
 * id sit in public static fields that any class can read or write. The EditText helpers append and
 * delete at the end of the text, not at the cursor. Other helpers read the address from the
 * location held by LoginActivity, split an address into province, city and district, hide the soft
 * keyboard, and format the current time.
 */
package com.brideza.yihutong;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brideza.yihutong.yihutong.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class F {
	
	public static int type = 0;
	public static  String QUID ="";
	public static String LoginName = "";//用来存储用户名
	public static String PassWord = "";//用来存储密码
	
	public static int getEditTextCursorIndex(EditText mEditText) { //得到光标所在位置 
		return mEditText.getSelectionStart(); 
	} 
	
	
	/**
	 * Returns "" when no location object exists; appending "" turns a null address into the text
	 * "null".
	 */
	public  static String getAddress(){      //获取地址
		if(LoginActivity.baidulocation != null){
			return  LoginActivity.baidulocation.getlocalData().getAddress()+"";
		}else{
			return "";
		}
	} 
	
	/**
	 * 把地址拆成省(省或自治区)、市、区(区或县)三级, 各带末尾的字, 地址里没有的一级为 "":
	 * "广西壮族自治区南宁市青秀区…" 为 {"广西壮族自治区", "南宁市", "青秀区"}, "北京市朝阳区…" 为 {"", "北京市", "朝阳区"}
	 */
	public static String[] splitAddress(String address) {
		// Each row lists the endings that close one level; a level with several endings takes
		// whichever ends first after the previous level.
		String[][] marks = { { "省", "自治区" }, { "市" }, { "区", "县" } };
		String[] parts = new String[3];
		int from = 0;
		for (int i = 0; i < 3; i++) {
			int end = from;
			for (String mark : marks[i]) {
				int at = address.indexOf(mark, from);
				// end == from means no mark has matched yet, so the first hit is taken; later hits
				// win only if they end earlier. For "广西壮族自治区", "省" is absent and "自治区" is found at
				// 4, so end is 7.
				if (at >= 0 && (end == from || at + mark.length() < end)) {
					end = at + mark.length();
				}
			}
			// When no mark of a level is found, end stays at from, so that part is "" and the next
			// level searches from the same place. A null address throws.
			parts[i] = address.substring(from, end);
			from = end;
		}
		return parts;
	}
	
	
	public static int getEditTextLast(EditText mEditText) { //得到光标所在位置最后 
		return mEditText.length(); 
	} 
	
	public static void  insertText(EditText mEditText,String mText) {     //添加
		// Appends at the end of the text whatever the cursor position.
		mEditText.getText().insert(getEditTextLast(mEditText), mText);
	}	
	
	public static void deleteText(EditText mEditText){     //删除
		// The empty check keeps the start index from becoming -1; otherwise the last character is
		// removed, not the one before the cursor.
		if(!mEditText.getText().toString().equals("")){
		mEditText.getText().delete(getEditTextLast(mEditText)-1, getEditTextLast(mEditText));
		}
	}
	
	public static boolean isFirst(EditText mEditText){   //是否在第一个位置
	   return getEditTextCursorIndex(mEditText) == 0;
	}
	
	 public static void closeSoftKey(Activity context){ //关闭软键盘
			InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	
	 public static String getCurrentDate(String format){
		 String curDateTime = null;
		 try {
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(format);  
		Calendar c = new GregorianCalendar();   
		// An invalid pattern throws inside the try, so the method then returns null.
		curDateTime = mSimpleDateFormat.format(c.getTime());    } catch (Exception e) {
			e.printStackTrace();
		}
		return curDateTime;
	 }
	
}

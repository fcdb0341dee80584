/*
 * Keeps the driver's id, upload text, record count, login name and password in the private
 * "UserInfo" preferences file, with each getter and setter pair reading and writing one key, and
 * starts the JPush SDK when the process is created. Because the Application instance is shared
 * across the app, any screen can call these accessors. logMsg copies a message into whatever
 * TextView a screen has placed in mTv, and writeFileSdcardFile appends text to a file in external
 * storage.
 */
package com.example.jpushdemo;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class ExampleApplication extends Application {
	public static String TAG = "JasonLocTestDemo";
	public static String id="";
	//地球平均半径
	private static final double EARTH_RADIUS = 6378137;
	public TextView mTv;
	private String mData;
	//司机id
	public String getDriverid()
	{
		// Every accessor opens the same "UserInfo" file, so a value set by a setter is read back
		// by the matching getter under the same key, here "uid".
		SharedPreferences settings_id =getSharedPreferences("UserInfo", MODE_PRIVATE);
		String result_id = settings_id.getString("uid", null);
		// A key that was never written yields null, which is turned into an empty string so
		// callers need no null check.
		if(result_id==null)
			return "";
		return result_id;
	}
	public void setDriverid(String id)
	{
		SharedPreferences settings = getSharedPreferences("UserInfo",MODE_PRIVATE);
		// SharedPreferences的编辑者
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putString("uid", id);
		// commit writes synchronously, so the value is on disk before the setter returns.
		prefEditor.commit();
	}
	
	//上传物流地址
		public String getUploadStr()
		{
			SharedPreferences settings =getSharedPreferences("UserInfo", MODE_PRIVATE);
			String result = settings.getString("upload", null);
			if(result==null)
				return "";
			return result;
		}
	public void setUploadStr(String upload)
	{
		SharedPreferences settings = getSharedPreferences("UserInfo",MODE_PRIVATE);
		// SharedPreferences的编辑者
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putString("upload", upload);
		prefEditor.commit();
	}
	
	
	
	//记录个数
		public int getCount()
		{
			SharedPreferences settings =getSharedPreferences("UserInfo", MODE_PRIVATE);
			// Returns 0 until setCount has been called once.
			int result = settings.getInt("Count", 0);
			return result;
		}
	public void setCount(int count)
	{
		SharedPreferences settings = getSharedPreferences("UserInfo",MODE_PRIVATE);
		// SharedPreferences的编辑者
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putInt("Count", count);
		prefEditor.commit();
	}
	
	
	//司机登录用户名
		public String getLoginName()
		{
			SharedPreferences settings =getSharedPreferences("UserInfo", MODE_PRIVATE);
			String result = settings.getString("USER_NAME", null);
			if(result==null)
				return "";
			return result;
		}
		public void setLoginName(String loginName)
		{
			SharedPreferences settings = getSharedPreferences("UserInfo",MODE_PRIVATE);
			// SharedPreferences的编辑者
			SharedPreferences.Editor prefEditor = settings.edit();
			prefEditor.putString("USER_NAME", loginName);
			prefEditor.commit();
		}
		
			//司机登录密码
				public String getPassWord()
				{
					SharedPreferences settings =getSharedPreferences("UserInfo", MODE_PRIVATE);
					String result = settings.getString("PASSWORD", null);
					if(result==null)
						return "";
					return result;
				}
				public void setPassWord(String passWord)
				{
					SharedPreferences settings = getSharedPreferences("UserInfo",MODE_PRIVATE);
					// SharedPreferences的编辑者
					SharedPreferences.Editor prefEditor = settings.edit();
					prefEditor.putString("PASSWORD", passWord);
					prefEditor.commit();
				}
   //log日志
        public void logMsg(String str){  
        try{
                // The text is kept in mData even when no view is attached.
                mData = str;   
                // mTv stays null until a screen assigns its own TextView; until then only mData
                // changes.
                if(mTv!=null){
                        mTv.setText(mData);
                }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    } 
        public Vibrator mVibrator01;
        public void writeFileSdcardFile(String fileName,String write_str) throws IOException{ 
       	 // When storage is not mounted, the method returns without writing or throwing.
       	 if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){  
        try{ 
             File SDFile = Environment.getExternalStorageDirectory();  
             File myFile = new  File(SDFile.getAbsolutePath() + File.separator + fileName);  
             if(!myFile.exists())  
                 myFile.createNewFile();  
             // The file is opened in append mode, so each call adds write_str after earlier
             // content: two calls with "a" leave "aa".
             FileOutputStream fOut = new FileOutputStream(myFile,true);
             OutputStreamWriter myOutWriter =  new OutputStreamWriter(fOut);   
             myOutWriter.append(write_str);  
             myOutWriter.close();  
             fOut.close();  
        } 
        catch(Exception e){ throw e; } 
      } 
    } 
    @Override
    public void onCreate() {
    	Log.d(TAG, "onCreate");
        super.onCreate();
        // Debug mode is set before init, and both run after super.onCreate, so push delivery is
        // set up once per process before any activity starts.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);                   
    };
}

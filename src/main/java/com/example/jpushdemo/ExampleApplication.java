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
		SharedPreferences settings_id =getSharedPreferences("UserInfo", MODE_PRIVATE);
		String result_id = settings_id.getString("uid", null);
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
		prefEditor.commit();
	}
	
	//上传物流地址
		public String getUploadStr()
		{
			SharedPreferences settings_id =getSharedPreferences("UserInfo", MODE_PRIVATE);
			String result_id = settings_id.getString("upload", null);
			if(result_id==null)
				return "";
			return result_id;
		}
	public void setUploadStr(String id)
	{
		SharedPreferences settings = getSharedPreferences("UserInfo",MODE_PRIVATE);
		// SharedPreferences的编辑者
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putString("upload", id);
		prefEditor.commit();
	}
	
	
	
	//记录个数
		public int getCount()
		{
			SharedPreferences settings_id =getSharedPreferences("UserInfo", MODE_PRIVATE);
			int result_id = settings_id.getInt("Count", 0);
			return result_id;
		}
	public void setCount(int id)
	{
		SharedPreferences settings = getSharedPreferences("UserInfo",MODE_PRIVATE);
		// SharedPreferences的编辑者
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putInt("Count", id);
		prefEditor.commit();
	}
	
	
	//司机登录用户名
		public String getLoginName()
		{
			SharedPreferences settings_id =getSharedPreferences("UserInfo", MODE_PRIVATE);
			String result_id = settings_id.getString("USER_NAME", null);
			if(result_id==null)
				return "";
			return result_id;
		}
		public void setLoginName(String id)
		{
			SharedPreferences settings = getSharedPreferences("UserInfo",MODE_PRIVATE);
			// SharedPreferences的编辑者
			SharedPreferences.Editor prefEditor = settings.edit();
			prefEditor.putString("USER_NAME", id);
			prefEditor.commit();
		}
		
			//司机登录密码
				public String getPassWord()
				{
					SharedPreferences settings_id =getSharedPreferences("UserInfo", MODE_PRIVATE);
					String result_id = settings_id.getString("PASSWORD", null);
					if(result_id==null)
						return "";
					return result_id;
				}
				public void setPassWord(String id)
				{
					SharedPreferences settings = getSharedPreferences("UserInfo",MODE_PRIVATE);
					// SharedPreferences的编辑者
					SharedPreferences.Editor prefEditor = settings.edit();
					prefEditor.putString("PASSWORD", id);
					prefEditor.commit();
				}
   //log日志
        public void logMsg(String str){  
        try{
                mData = str;   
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
       	 if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){  
        try{ 
             File SDFile = Environment.getExternalStorageDirectory();  
             File myFile = new  File(SDFile.getAbsolutePath() + File.separator + fileName);  
             if(!myFile.exists())  
                 myFile.createNewFile();  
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
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);                   
    };
}

/*
 * Lets a logged-in driver save a travel plan to the server with SaveDriverPlan: origin and
 * destination province, city and area, optional origin and destination parks, a start date and a
 * validity length. onCreate takes the default origin from the "gps_addr" intent extra. It then
 * runs YunDan_Task twice: GetDriverPlan prefills the destination from the previous plan, and
 * GetParkByAreaName fills the origin park spinner. Tapping an area row opens ActAddress and
 * registers NMHandler, whose messages 2 and 3 replace the origin or destination area and reload
 * that side's park list. Each request runs in doInBackground, and its result is applied to the
 * views in onPostExecute.
 */
package com.brideza.yihutong.yihutong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brideza.yihutong.F;
import com.brideza.yihutong.model.ModelAddress;
import com.brideza.yihutong.net.APICode;
import com.brideza.yihutong.net.SendMsg;
import com.brideza.yihutong.util.ApplicationExitUtil;
import com.brideza.yihutong.util.MyHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 运单签到的界面
 *
 */
@SuppressLint("SimpleDateFormat")
public class ActQianDao extends Activity implements View.OnClickListener {

    /**
     * 用户名
     */
    private SharedPreferences sp;
    /**
     * Login name and password are read from the userInfo preferences in onCreate and sent with
     * both the save request and the previous-plan request.
     */
    private String username;
    /**
     * 密码
     */
    private String password;
    /**
     * 运存为今天有效
     */
    private Spinner mSpinner_xianzhi;

    /**
     * Validity choices. The selected position plus one is sent as Type, so these entries send 1, 2
     * and 3.
     */
    private String[] datas = {"当天有效", "两天内有效", "三天内有效"};
    private LinearLayout mLinearLayout_from;
    private LinearLayout mLinearLayout_to;
    private TextView mTextView_from_sheng;
    private TextView mTextView_from_shi;
    private TextView mTextView_from_qu;
    private TextView mTextView_to_sheng;
    private TextView mTextView_to_shi;
    private TextView mTextView_to_qu;
    /**
     * Shared yyyy-MM-dd format, used for the initial start date and for today's date in
     * isDateBefore.
     */
    private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    private TextView mTextView_time;

    private ProgressDialog pdialog;
    private Dialog mDialog;
    private DatePicker mDatePicker;
    private Button mButton;
    private TextView mTextView_address;
    /**
     * Raw responses from GetDriverPlan and SaveDriverPlan. Each is written in doInBackground and
     * read in onPostExecute of the same task.
     */
    private Map old_map = null;
    private Map sing_map = null;
    private Spinner mSpinner_frompark;
    private Spinner mSpinner_topark;
    /**
     * The previous plan's record. When it is non-null, it supplies the destination area and the
     * park to preselect once the destination parks arrive.
     */
    private Map old_result_map = null;
    private String sortID = "";
    /**
     * Spinner labels. Index 0 is the placeholder, and index i is the park at list position i - 1.
     */
    private String[] start7;
    private String[] start8;
    /**
     * Park records from GetParkByAreaName: city_list7 for the origin and city_list8 for the
     * destination. Each entry is a Map read for SortName and SortId.
     */
    private List city_list7 = new Vector<Map>(0);
    private List city_list8 = new Vector<Map>(0);
    /**
     * Area names sent with the requests. FromPark and ToPark hold the chosen park's SortId, or
     * stay empty while the placeholder is selected.
     */
    private String Province, City, Area, Province_to, City_to, Area_to, FromPark = "", ToPark = "";
    /**
     * Task codes, passed to YunDan_Task as decimal strings and parsed back with Integer.parseInt
     * in both doInBackground and onPostExecute.
     */
    private static final int SING = 0x000006;
    private static final int OLD = 0x000007;
    private static final int FROMPARK = 0x000008;
    private static final int TOPARK = 0x000009;
    /**
     * Start date sent as StartTime. It is set to today in onCreate, replaced by the date dialog,
     * and checked by isDateBefore before submitting.
     */
    private String time;//时间
    /**
     * A single handler serves both origin and destination. onClick points it at the matching text
     * views before registering it.
     */
    private NMHandler mMMHandler = new NMHandler();
    /**
     * GPS address and its three levels. They are the default origin, and also the destination when
     * no previous plan exists.
     */
    private String gps_area, gps_area_city1, gps_area_city2, gps_area_city3;

    @Override
    @SuppressLint("SimpleDateFormat")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        username = sp.getString("USER_NAME", "");
        password = sp.getString("PASSWORD", "");

        setContentView(R.layout.act_qiandao);
        gps_area = getIntent().getStringExtra("gps_addr");
        // Takes the first two characters, or fewer when the address is shorter, to test for the
        // four municipalities.
        String str_area_two = gps_area.substring(0, Math.min(2, gps_area.length()));
        // 直辖市没有"省"，省名取到"市"为止; 自治区没有"省"、县没有"区", 地址里没有的一级为空
        String[] parts = F.splitAddress(gps_area);
        // Municipality example: for an address starting 北京市朝阳区, the province is 北京 and the city is
        // 北京市. That is the text before the first 市, then the same text with 市 appended. Only the
        // area comes from parts.
        if ("北京".equals(str_area_two) || "上海".equals(str_area_two) || "天津".equals(str_area_two) || "重庆".equals(str_area_two)) {
            gps_area_city1 = gps_area.substring(0, gps_area.indexOf("市"));
            gps_area_city2 = gps_area.substring(0, gps_area.indexOf("市")) + "市";
            gps_area_city3 = parts[2];
        } else {
            gps_area_city1 = parts[0];
            gps_area_city2 = parts[1];
            gps_area_city3 = parts[2];
        }
        // Views must be bound first, because setData writes to them at once.
        initView();
        setData();
        Date curDate = new Date(System.currentTimeMillis());
        // The default start date is today, which passes isDateBefore.
        time = formatter.format(curDate);
        mTextView_time.setText(time);
    }

    /**
     * 设置数据
     */
    private void setData() {
        mTextView_from_sheng.setText(gps_area_city1);
        mTextView_from_shi.setText(gps_area_city2);
        mTextView_from_qu.setText(gps_area_city3);
        mTextView_address.setText(gps_area);
        Province = gps_area_city1;
        City = gps_area_city2;
        Area = gps_area_city3;
        // Both requests run concurrently; the OLD result later starts TOPARK. Showing the dialog
        // after execute still works, because onPostExecute runs on the UI thread only after
        // onCreate returns. Whichever task finishes first dismisses it.
        new YunDan_Task().execute(OLD + "");
        new YunDan_Task().execute(FROMPARK + "");
        progressdialog();
        // Replaces the listener that initView set on the same button; both just finish.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mLinearLayout_from = (LinearLayout) findViewById(R.id.mLinearLayout_from);
        mLinearLayout_to = (LinearLayout) findViewById(R.id.mLinearLayout_to);
        mTextView_from_sheng = (TextView) findViewById(R.id.mTextView_from_sheng);
        mTextView_from_shi = (TextView) findViewById(R.id.mTextView_from_shi);
        mTextView_time = (TextView) findViewById(R.id.mTextView_time);
        mTextView_address = (TextView) findViewById(R.id.mTextView_address);
        mTextView_from_qu = (TextView) findViewById(R.id.mTextView_from_qu);
        mTextView_to_sheng = (TextView) findViewById(R.id.mTextView_to_sheng);
        mTextView_to_shi = (TextView) findViewById(R.id.mTextView_to_shi);
        mTextView_to_qu = (TextView) findViewById(R.id.mTextView_to_qu);
        mSpinner_xianzhi = (Spinner) findViewById(R.id.mSpinner_xianzhi);
        mSpinner_frompark = (Spinner) findViewById(R.id.mSpinner_frompark);
        mSpinner_topark = (Spinner) findViewById(R.id.mSpinner_topark);
        findViewById(R.id.btn_tijiao).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        mLinearLayout_from.setOnClickListener(this);
        mTextView_time.setOnClickListener(this);
        mLinearLayout_to.setOnClickListener(this);
        // Only the validity spinner gets its adapter here. The park spinners are filled when their
        // requests return.
        setSpinner(mSpinner_xianzhi);
    }

    /**
     * 设置Spinner
     */
    private void setSpinner(Spinner sp) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, datas);
        adapter.setDropDownViewResource(android.R.layout.select_dialog_item);

        sp.setAdapter(adapter);
    }

    /**
     * 等待对话框
     */
    private void progressdialog() {
        // 初始化progressDialog
        pdialog = ProgressDialog
                .show(this, MainActivity.yihutong_title,
                        MainActivity.yihutong_message);
        // Cancelable, so back closes the wait dialog; nothing here cancels the running tasks.
        pdialog.setCancelable(true);
    }

    /**
     * 隐藏等待框
     */
    private void hideprogressdlg() {
        // Called from every onPostExecute, so later tasks dismiss a dialog that is already closed.
        pdialog.dismiss();
    }

    private void showDialogTime() {
        View textEntryView = LayoutInflater.from(this).inflate(
                R.layout.dialogtime_item, null);
        mDialog = new Dialog(this, R.style.dialog);
        mDatePicker = (DatePicker) textEntryView.findViewById(R.id.mDatePicker);
        mButton = (Button) textEntryView.findViewById(R.id.mButton);
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Month is zero-based, hence + 1. Fields are not zero-padded, so month index 2 and
                // day 5 give year-3-5. The yyyy-MM-dd parser in isDateBefore still reads that
                // form.
                time = mDatePicker.getYear() + "-" + (mDatePicker.getMonth() + 1) + "-"
                        + mDatePicker.getDayOfMonth();
                mTextView_time.setText(time);
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(textEntryView);
        mDialog.setCancelable(true);
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.mLinearLayout_from:
                // Opens the area picker with what=2, then points the handler at the origin text
                // views. It registers the handler on ApplicationExitUtil's shared instance.
                startActivity(new Intent(ActQianDao.this, ActAddress.class).putExtra("what", "2"));
                mMMHandler.setmTextView_sheng(mTextView_from_sheng);
                mMMHandler.setmTextView_shi(mTextView_from_shi);
                mMMHandler.setmTextView_qu(mTextView_from_qu);
                ApplicationExitUtil.getIntance().setHandler(mMMHandler);
                break;
            case R.id.mTextView_time:
                showDialogTime();
                break;
            case R.id.mLinearLayout_to:
                // Destination counterpart: what=3, with the handler pointed at the destination
                // text views.
                startActivity(new Intent(ActQianDao.this, ActAddress.class).putExtra("what", "3"));
                mMMHandler.setmTextView_sheng(mTextView_to_sheng);
                mMMHandler.setmTextView_shi(mTextView_to_shi);
                mMMHandler.setmTextView_qu(mTextView_to_qu);
                ApplicationExitUtil.getIntance().setHandler(mMMHandler);
                break;
            case R.id.btn_tijiao:
                // Submits only when the chosen date is today or later. Otherwise a toast asks for
                // a correct date.
                if (isDateBefore(time)) {
                    new YunDan_Task().execute(SING + "");
                } else {
                    Toast.makeText(getApplicationContext(), "请选择正确的时间", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * 判断日期时间是否正确的确方法 如果所选时间小于现在实际时间为FALSE,否则为TRUE
     *
     * @param date2
     * @return
     */
    public static boolean isDateBefore(String date2) {
        // Compares at day precision: formats now as yyyy-MM-dd, then parses both strings with that
        // pattern. Returns true when today is before or equal to date2. For example, yesterday
        // gives false, while today or tomorrow give true.
        Date date1 = new Date();// 当前系统时间
        String time_now = formatter.format(date1);
        return (getDateByFormat(time_now, "yyyy-MM-dd").before(
                getDateByFormat(date2, "yyyy-MM-dd")) == true || getDateByFormat(
                time_now, "yyyy-MM-dd").equals(getDateByFormat(date2,
                "yyyy-MM-dd")) == true) ? true : false;
    }

    /**
     * 按照给定的格式，字符串转日期，解析失败返回null
     */
    public static Date getDateByFormat(String strDate, String format) {
        // A new formatter per call, because the pattern comes from the argument.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = mSimpleDateFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * One task per request. The code in params[0] selects the call and is returned unchanged, so
     * onPostExecute can branch on it. Responses are nested Maps; a null response shows the network
     * toast.
     */
    class YunDan_Task extends AsyncTask<String, String, String> {
        /** 这次请求自己的商圈结果, 起止两边的请求挨着时不会互相覆盖 */
        private Map city_map = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            switch (Integer.parseInt(params[0])) {
                case SING:// 签到
                    HashMap<String, String> send = new HashMap<String, String>();
                    send.put("LoginName", username);
                    send.put("PassWord", password);
                    send.put("PlanID", "0");
                    send.put("StartProvince", Province);// 省名称
                    send.put("StartCity", City);// 市名称
                    send.put("StartArea", Area);/* Area */
                    send.put("FromPark", FromPark);// 发货商圈
                    send.put("ToPark", ToPark);// 收货商圈
                    send.put("StartTime", time);/* StartTime */
                    // Spinner position 0, 1 or 2 becomes Type "1", "2" or "3".
                    send.put("Type", (mSpinner_xianzhi.getSelectedItemPosition() + 1) + "");/* Type */
                    send.put("EndProvince", Province_to);
                    send.put("EndCity", City_to);
                    send.put("EndArea", Area_to);/* EndArea */
                    sing_map = new SendMsg().getNetworkData(
                            "SaveDriverPlan",
                            send,
                            APICode.querySerlizeType.SaveDriverPlan);
                    break;
                case OLD:
                    HashMap<String, String> old_hashmap = new HashMap<String, String>();
                    old_hashmap.put("LoginName", username);
                    old_hashmap.put("PassWord", password);
                    old_map = new SendMsg().getNetworkData(
                            "GetDriverPlan",
                            old_hashmap,
                            APICode.querySerlizeType.GetDriverPlan);
                    break;
                case FROMPARK://获取起始地小区
                    HashMap<String, String> frompark_hashmap = new HashMap<String, String>();
                    frompark_hashmap.put("Province", Province);/*省*/
                    frompark_hashmap.put("City", City);/*市*/
                    frompark_hashmap.put("Area", Area);/*Area*/
                    city_map = new SendMsg().getNetworkData(
                            "GetParkByAreaName",
                            frompark_hashmap,
                            APICode.querySerlizeType.GetParkByAreaName);
                    break;
                case TOPARK://获取目的地小区
                    HashMap<String, String> topark_hashmap = new HashMap<String, String>();
                    topark_hashmap.put("Province", Province_to);/*省*/
                    topark_hashmap.put("City", City_to);/*市*/
                    topark_hashmap.put("Area", Area_to);/*Area*/
                    city_map = new SendMsg().getNetworkData(
                            "GetParkByAreaName",
                            topark_hashmap,
                            APICode.querySerlizeType.GetParkByAreaName);
                    break;
                default:
                    break;
            }
            // Returning the code, not the response, keeps each response in its own field for
            // onPostExecute.
            return params[0];
        }

        @Override
        protected void onPostExecute(String result) {
            hideprogressdlg();
            Map getMap = new HashMap<Object, Object>();
            switch (Integer.parseInt(result)) {
                case SING:// 签到
                    if (null == sing_map) {
                        Toast.makeText(ActQianDao.this, R.string.wangluo, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // The message is read from getreturn, then returnmsg, then Msg. The screen
                        // closes after any non-null reply, whatever the message says.
                        Toast.makeText(
                                ActQianDao.this, ((Map) ((Map) sing_map.get("getreturn")).get("returnmsg")).get(
                                        "Msg")
                                        .toString(), Toast.LENGTH_SHORT)
                                .show();
                        finish();
                    }
                    break;
                case OLD:
                    if (null == old_map) {
                        Toast.makeText(ActQianDao.this, R.string.wangluo, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        getMap = (Map) old_map.get("NewDataSet");
                        try {
                            // A previous plan counts only when NewDataSet holds ds as a HashMap. A
                            // missing NewDataSet or a differently typed ds is caught and leaves
                            // old_result_map null.
                            old_result_map = (HashMap) getMap.get("ds");
                        } catch (Exception e) {
                            old_result_map = null;
                        }
                        // Without a previous plan, the destination defaults to the GPS area, the
                        // same as the origin.
                        if (null == old_result_map) {
                            mTextView_to_sheng.setText(gps_area_city1);
                            mTextView_to_shi.setText(gps_area_city2);
                            mTextView_to_qu.setText(gps_area_city3);
                            Province_to = gps_area_city1;
                            City_to = gps_area_city2;
                            Area_to = gps_area_city3;
                        } else {
                            mTextView_to_sheng.setText(old_result_map.get("ToProvince_C") + "");
                            mTextView_to_shi.setText(old_result_map.get("ToCity_C") + "");
                            mTextView_to_qu.setText(old_result_map.get("ToArea_C") + "");
                            Province_to = old_result_map.get("ToProvince_C") + "";
                            City_to = old_result_map.get("ToCity_C") + "";
                            Area_to = old_result_map.get("ToArea_C") + "";
                        }
                        // Started only after Province_to, City_to and Area_to are set, because
                        // TOPARK sends them.
                        new YunDan_Task().execute(TOPARK + "");
                    }
                    break;
                case FROMPARK:
                    if (null == city_map) {
                        Toast.makeText(
                                ActQianDao.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
                    } else {
                        getMap = (Map) city_map.get("NewDataSet");
                        try {
                            // ds is a List when several parks exist. A single park arrives as a
                            // Map, so the cast throws and that Map becomes the only entry. A
                            // missing NewDataSet also lands in the catch, leaving an empty list
                            // and just the placeholder.
                            city_list7 = (List) getMap.get("ds");
                        } catch (Exception e) {
                            city_list7.clear();
                            if (getMap != null) { // 只有一个商圈时 ds 是一个 Map
                                city_list7.add(getMap.get("ds"));
                            }
                        }
                        // For example, two parks give start7 a length of 3: the placeholder, then
                        // the two SortName values.
                        start7 = new String[city_list7.size() + 1];
                        start7[0] = "请选择商圈";
                        for (int i = 1; i < city_list7.size() + 1; i++) {
                            start7[i] = ((Map) city_list7.get(i - 1)).get("SortName").toString();
                        }
                        ArrayAdapter<String> start_arrayadapter = new ArrayAdapter<String>(
                                ActQianDao.this, android.R.layout.simple_spinner_item, start7);
                        start_arrayadapter
                                .setDropDownViewResource(android.R.layout.select_dialog_item);
                        mSpinner_frompark.setAdapter(start_arrayadapter);
                        // The listener reads city_list7 when an item is picked, so it follows the
                        // list from the latest FROMPARK result.
                        mSpinner_frompark
                                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                               int arg2, long arg3) {
                                        // 选回"请选择商圈"(换了地区后也是)时不留上一个商圈
                                        FromPark = arg2 == 0 ? "" : ((Map) city_list7.get(arg2 - 1)).get("SortId")
                                                .toString();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> arg0) {

                                    }
                                });
                    }
                    break;
                case TOPARK:
                    if (null == city_map) {
                        Toast.makeText(
                                ActQianDao.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
                    } else {
                        getMap = (Map) city_map.get("NewDataSet");
                        try {
                            // Same single-Map and missing-data handling as the origin list,
                            // applied to city_list8.
                            city_list8 = (List) getMap.get("ds");
                        } catch (Exception e) {
                            city_list8.clear();
                            if (getMap != null) { // 只有一个商圈时 ds 是一个 Map
                                city_list8.add(getMap.get("ds"));
                            }
                        }
                        start8 = new String[city_list8.size() + 1];
                        start8[0] = "请选择商圈";
                        for (int i = 1; i < city_list8.size() + 1; i++) {
                            start8[i] = ((Map) city_list8.get(i - 1)).get("SortName").toString();
                        }
                        ArrayAdapter<String> start_arrayadapter = new ArrayAdapter<String>(
                                ActQianDao.this, android.R.layout.simple_spinner_item, start8);
                        start_arrayadapter
                                .setDropDownViewResource(android.R.layout.select_dialog_item);
                        mSpinner_topark.setAdapter(start_arrayadapter);
                        mSpinner_topark
                                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                               int arg2, long arg3) {
                                        // Index 0 clears ToPark; index n maps to the park at n -
                                        // 1.
                                        ToPark = arg2 == 0 ? "" : ((Map) city_list8.get(arg2 - 1)).get("SortId")
                                                .toString();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> arg0) {

                                    }
                                });
                        // Preselects the previous plan's park by matching its EndPark against each
                        // SortId. Position i + 1 skips the placeholder, and the selection fires
                        // the listener that sets ToPark.
                        if (null != old_result_map) {
                            String old_shi = old_result_map.get("EndPark").toString();
                            for (int i = 0; i < city_list8.size(); i++) {
                                String temp_shi = ((Map) city_list8.get(i)).get("SortId")
                                        .toString();
                                if (old_shi.equals(temp_shi)) {
                                    mSpinner_topark.setSelection(i + 1);
                                }
                            }
                        }
                    }
                    break;
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Runs after MyHandler's own handling. what 2 stores the chosen address as the origin, and
     * what 3 stores it as the destination. Each replaces that side's area fields and reloads its
     * parks.
     */
    @SuppressWarnings("rawtypes")
    public class NMHandler extends MyHandler {

        public NMHandler(TextView mTextView_sheng, TextView mTextView_shi, TextView mTextView_qu) {
            super(mTextView_sheng, mTextView_shi, mTextView_qu);
        }

        public NMHandler(Handler.Callback callback) {
            super(callback);
        }

        public NMHandler(Looper looper, Handler.Callback callback) {
            super(looper, callback);
        }

        public NMHandler(Looper looper) {
            super(looper);
        }

        public NMHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    mModelAddress_start = getmModelAddress();
                    // Values from the getSheng_Id, getShi_Id and getQu_Id getters replace the
                    // origin fields used by FROMPARK and by the later SING request.
                    Province = mModelAddress_start.getSheng_Id();
                    City = mModelAddress_start.getShi_Id();
                    Area = mModelAddress_start.getQu_Id();
                    new YunDan_Task().execute(FROMPARK + "");
                    break;
                case 3:
                    mModelAddress_end = getmModelAddress();
                    // Destination fields replaced the same way. TOPARK then rebuilds the
                    // destination spinner, which starts again at the placeholder unless EndPark
                    // matches.
                    Province_to = mModelAddress_end.getSheng_Id();
                    City_to = mModelAddress_end.getShi_Id();
                    Area_to = mModelAddress_end.getQu_Id();
                    new YunDan_Task().execute(TOPARK + "");
                    break;
            }
        }
    }

    /**
     * Last chosen origin and destination addresses, set only in NMHandler.
     */
    private ModelAddress mModelAddress_start;
    private ModelAddress mModelAddress_end;
}

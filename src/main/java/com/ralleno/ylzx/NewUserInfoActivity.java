/*
 * Collects the first step of new-user registration (nickname, a password typed twice, sex, birth
 * date, constellation, an optional union and agreement to the registration notice) and passes it
 * all as Intent extras to NewUserInfoMobileActivity. onCreate wires the views, starts a one-shot
 * Baidu location request whose listener fills lat and lon, and starts a background thread that
 * fetches the union list into listData for the union wheel. The date picker's callback sets year,
 * month and day, and updateDate then derives age and the constellation. The constellation wheel
 * can also set the constellation. The next button checks the fields in a fixed order, shows a
 * toast for the first failure, and opens the next screen only when every check passes.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.ylzx.bean.UnionsData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.widgets.CommonDataPop;
import com.ralleno.ylzx.widgets.wheel.ConstellationWheelBar;
import com.ralleno.ylzx.widgets.wheel.UnionsWheelBar;
import com.ralleno.ylzx.widgets.wheel2.RefreshTimeInterface;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NewUserInfoActivity extends Activity {
    private ImageView backB;
    private ImageView nextB;
    private LinearLayout protocolLayout;
    private CheckBox protocolCB;
    private TextView protocolTV;
    private EditText nickNameET;
    private EditText passwordET;
    private EditText passwordAgainET;
    private TextView ageTV;
    private RadioGroup sexRG;
    private RelativeLayout ageRL;
    private RelativeLayout constellationRL;
    private RelativeLayout unionsRL;
    private TextView constellationTV;
    private TextView unionsTV;
    private String nickName;
    private String password;
    private String passwordAgain;
    /**
     * Display name of the chosen union; the intent carries unionscode, not this text.
     */
    private String unionsStr=null;
    /**
     * Id of the chosen union, 0 until one is confirmed, which is also the id of the appended "无"
     * entry, so no choice and choosing that entry send the same value.
     */
    private int unionscode = 0;
    /**
     * Longitude and latitude as decimal strings written by MyLocationListenner; they stay null if
     * no fix arrives before the next button is pressed.
     */
    private String lon,lat;
    private LocationClient mLocationClient = null;
    private BDLocationListener mLocationListenner = new MyLocationListenner();
    LocationListener mLocationListener;
    /**
     * Whole calendar years between the picked birth year and the current year, set in updateDate.
     */
    private int age;
    /**
     * 0 for male and 1 for female; as an int it starts at 0, so a form with neither button checked
     * is sent as 0.
     */
    private int sex;
    private String constellation;
    private int constellationcode;
    /**
     * Birth date parts from the picker; day stays 0 until a date is picked, and the next button
     * uses that as its test for a missing age.
     */
    private int year,month,day;
    /**
     * Union choices for the wheel, replaced by loadData on a background thread; a wheel opened
     * before loading ends gets the list as it stands then.
     */
    List<UnionsData> listData = new ArrayList<>();

    private ConstellationWheelBar mConstellationWheelBar=null;
    private UnionsWheelBar unionsWheelBar;
    private InputMethodManager mInputMethodManager = null;
    /**
     * Formats today as yyyy-MM-dd for the picker's starting value; refreshTime splits the picker's
     * result on the same "-" separator.
     */
    private static final DateFormat FORMATTER_LINE = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered with AppManager and also added to the shared list in
        // Constants.ClearActivitys below.
        AppManager.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_user_info);

        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        Constants.ClearActivitys.activitys.add(this);

        // The client is created, configured, given the listener and only then started, so options
        // and listener are in place before any fix is reported.
        mLocationClient = new LocationClient(this);
        initLocationOptions();
        mLocationClient.registerLocationListener(mLocationListenner );
        mLocationClient.start();

        protocolLayout = (LinearLayout) findViewById(R.id.info_protocol_layout);
        protocolCB = (CheckBox) findViewById(R.id.info_protocol_rb);
        protocolTV = (TextView) findViewById(R.id.info_protocol_tv);

        backB= (ImageView) findViewById(R.id.back_btn);
        nextB= (ImageView) findViewById(R.id.next_btn);
        nickNameET= (EditText) findViewById(R.id.name_tv);
        passwordET= (EditText) findViewById(R.id.password_tv);
        passwordAgainET= (EditText) findViewById(R.id.password_confirm_tv);
        ageTV= (TextView) findViewById(R.id.age_tv);
        sexRG= (RadioGroup) findViewById(R.id.info_sex_rb);
        ageRL= (RelativeLayout) findViewById(R.id.age_rl);
        constellationRL= (RelativeLayout) findViewById(R.id.constellation_rl);
        unionsRL= (RelativeLayout) findViewById(R.id.unions_rl);
        constellationTV= (TextView) findViewById(R.id.constellation_tv);
        unionsTV= (TextView) findViewById(R.id.unions_tv);

        mConstellationWheelBar=new ConstellationWheelBar(NewUserInfoActivity.this);
        mConstellationWheelBar.setTitle("请选择您的星座");

        backB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        protocolTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewUserInfoActivity.this, RegisterProtocolActivity.class));
            }
        });

        sexRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checked ids other than the two buttons leave sex unchanged.
                switch (checkedId){
                    case R.id.info_male_rb:
                        sex=0;
                        break;
                    case R.id.info_female_rb:
                        sex=1;
                        break;
                }
            }
        });

        constellationRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConstellationWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        });

        unionsRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new wheel is built on every click from the current listData, so it sees the
                // list once the background load has replaced it.
                unionsWheelBar=new UnionsWheelBar(NewUserInfoActivity.this,listData);
                unionsWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                unionsWheelBar.setOnSingleWheelButtonClickListener(new UnionsWheelBar.onSingleWheelButtonClickListener() {
                    @Override
                    public void onConfirmBtnClick(int whichId, String which) {
                        unionsStr=which;
                        unionsTV.setText(which);
                        unionscode=whichId;
                    }

                    @Override
                    public void onCancelBtnClick() {
                        unionsWheelBar.dismiss();
                    }
                });
            }
        });


        RefreshTimeInterface refreshDate =new RefreshTimeInterface() {
            @Override
            public void refreshTime(String time) {
                // Expects a yyyy-MM-dd string; parseInt drops leading zeros, so a part "07"
                // becomes 7.
                year = Integer.parseInt(time.split("-")[0]);
                month = Integer.parseInt(time.split("-")[1]);
                day = Integer.parseInt(time.split("-")[2]);

                LogUtil.e("TAG","refreshTime date="+year+"-"+month+"-"+day);
                updateDate();
            }
        };

        ageRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The picker opens on today's date, formatted with FORMATTER_LINE.
                    Calendar c = Calendar.getInstance(Locale.CHINA);
                    String today = FORMATTER_LINE.format(c.getTime());
                    CommonDataPop popWin=new CommonDataPop(NewUserInfoActivity.this,today, refreshDate);
                    popWin.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        });

        mConstellationWheelBar.setOnWheelBtnClickListener(new ConstellationWheelBar.onWheelButtonClickListener() {
            @Override
            public void onConfirmBtnClick(int whichId, String which) {
                constellation=which;
                constellationTV.setText(which);
                // Looks the chosen name up in ConstellationList to get its id; if no name matches,
                // constellationcode keeps its earlier value.
                for (int i=0;i< Constants.CommonListData.ConstellationList.size();i++){
                    if (which.equals(Constants.CommonListData.ConstellationList.get(i).getName())){
                        constellationcode=Constants.CommonListData.ConstellationList.get(i).getId();
                        break;
                    }
                }
            }

            @Override
            public void onCancelBtnClick() {
                mConstellationWheelBar.dismiss();
            }
        });

        nextB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so surrounding spaces are neither sent nor counted toward
                // the password length.
                nickName=nickNameET.getText().toString().trim();
                password=passwordET.getText().toString().trim();
                passwordAgain=passwordAgainET.getText().toString().trim();
                // Read from the label, which both the wheel and updateDate write, so whichever ran
                // last decides the value sent.
                constellation=constellationTV.getText().toString().trim();
                // Checks run in this order and stop at the first failure, each with its own toast.
                if (StringUtils.isBlank(nickName)) {
                    CommonUtils.showToast(NewUserInfoActivity.this, "请输入您的昵称");
                    nickNameET.requestFocus();
                } else if (StringUtils.isBlank(password)) {
                    CommonUtils.showToast(NewUserInfoActivity.this, "请输入您的密码");
                    passwordET.requestFocus();
                } else if( isAllNum(password)){
                    CommonUtils.showToast(NewUserInfoActivity.this, "请输入6-10位英文和数字混合的密码，不能全为数字");
                    passwordET.requestFocus();
                } else if( isAllChar(password)){
                    CommonUtils.showToast(NewUserInfoActivity.this, "请输入6-10位英文和数字混合的密码，不能全为英文");
                    passwordET.requestFocus();
                } else if( !isNumCharMix(password)){
                    CommonUtils.showToast(NewUserInfoActivity.this, "请输入6-10位英文和数字混合的密码");
                    passwordET.requestFocus();
                }else if (StringUtils.isBlank(passwordAgain)) {
                    CommonUtils.showToast(NewUserInfoActivity.this, "请再次输入您的密码");
                    passwordET.requestFocus();
                } else if (!password.equals(passwordAgain)) {
                    CommonUtils.showToast(NewUserInfoActivity.this, "两次密码输入不匹配");
                }  else if (day == 0) {
                    CommonUtils.showToast(NewUserInfoActivity.this, "请输入您的年龄");
                    ageTV.requestFocus();
                } else if (StringUtils.isBlank(constellation)) {
                    CommonUtils.showToast(NewUserInfoActivity.this, "请选择您的星座");
                } else if (!protocolCB.isChecked()) {
                    CommonUtils.showToast(NewUserInfoActivity.this, "请先同意注册须知");
                } else {
                    // Extra keys are the names the next screen reads; unionscode goes under
                    // "unionId", and lat and lon may be null.
                    Intent intent=new Intent(NewUserInfoActivity.this,NewUserInfoMobileActivity.class);
                    intent.putExtra("nickName", nickName);
                    intent.putExtra("password", password);
                    intent.putExtra("day", day);
                    intent.putExtra("age", age);
                    intent.putExtra("month", month);
                    intent.putExtra("year", year);
                    intent.putExtra("sex", sex);
                    intent.putExtra("constellation", constellation);
                    intent.putExtra("constellationcode", constellationcode);
                    intent.putExtra("unionId", unionscode);
                    intent.putExtra("lat", lat);
                    intent.putExtra("lon", lon);
                    startActivity(intent);
                }
            }
        });

        // Focus is set first so that the delayed showSoftInput call targets a focused field.
        nickNameET.requestFocus();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mInputMethodManager.showSoftInput(nickNameET, 0);
            }
        }, 100);//延迟100毫秒后弹出软键盘

        // The network request runs off the main thread; loadData writes listData from this thread
        // while the union wheel reads it on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }).start();
    }

    /**
     * Posts the stored user id (-1 if none) and token as JSON. When success is true and records is
     * non-empty, it parses records into a UnionsData list. Any other outcome leaves listData empty
     * after the clear, and only JSONException is caught here.
     */
    private void loadData() {
        listData.clear();
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
            paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));

            String result = HttpUtils.getHttpString("https://port.app.example/mobile/unions/list", paramObj.toString());
            LogUtil.i("TAG", result);
            JSONObject resultObj = new JSONObject(result);
            boolean success = resultObj.getBoolean("success");
            if (success) {
                String listStr = resultObj.getString("records");
                Gson gson = new Gson();
                Type unionsType = new TypeToken<List<UnionsData>>() {
                }.getType();
                if (!StringUtils.isEmpty(listStr)) {
                    listData =gson.fromJson(listStr, unionsType);
                    // Reversing before the append keeps the "无" entry last: records A, B, C become
                    // C, B, A, 无.
                    Collections.reverse(listData);
                    UnionsData unionsData=new UnionsData();
                    unionsData.setId(0);
                    unionsData.setName("无");
                    listData.add(unionsData);
                }
            }
        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Derives age and constellation from year, month and day. Age compares calendar years only, so
     * a birth year 25 below the current one gives 25 whatever the month.
     */
    private void updateDate() {
        Calendar c = Calendar.getInstance();
        int thisYear=c.get(Calendar.YEAR);
        age=thisYear-year;
        ageTV.setText(year + "-" + month + "-" + day);

        // The derived name is matched in ConstellationList for its id; a name with no match leaves
        // constellationcode unchanged.
        String which= CommonUtils.getConstellation(month,day);
        constellation=which;
        constellationTV.setText(which);

        for (int i=0;i<Constants.CommonListData.ConstellationList.size();i++){
            if (which.equals(Constants.CommonListData.ConstellationList.get(i).getName())){
                constellationcode=Constants.CommonListData.ConstellationList.get(i).getId();
                break;
            }
        }
    }

    /**
     * Must run before mLocationClient.start(), as onCreate arranges, because the options take
     * effect through setLocOption.
     */
    protected void initLocationOptions() {
        LocationClientOption locationOption = new LocationClientOption();

        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        // Coordinates come back in Baidu's bd09ll latitude/longitude system, so lat and lon are in
        // that system.
        locationOption.setCoorType("bd09ll");

        // A scan span of 0 asks for a single location instead of periodic updates.
        int span = 0;
        locationOption.setScanSpan(span);

        locationOption.setIsNeedAddress(true);

        locationOption.setOpenGps(true);

        locationOption.setLocationNotify(true);

        locationOption.setIsNeedLocationDescribe(true);

        locationOption.setIsNeedLocationPoiList(true);

        locationOption.setIgnoreKillProcess(false);

        locationOption.SetIgnoreCacheException(false);

        locationOption.setEnableSimulateGps(false);

        mLocationClient.setLocOption(locationOption);
    }

    /**
     * Stores the latest longitude and latitude as strings by concatenating with ""; a null
     * location is ignored.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                lon= location.getLongitude()+"";
                lat= location.getLatitude()+"";
            }
        }
    }

    /**
     * The pattern [0-9]* also matches an empty string, which never reaches here because the blank
     * check comes first.
     */
    private boolean isAllNum(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if(isNum.matches() ){
            return true;
        }else{
            return false;
        }
    }

    private boolean isAllChar(String str){
        Pattern pattern = Pattern.compile("[a-zA-Z]*");
        Matcher isChar = pattern.matcher(str);
        if( isChar.matches() ){
            return true;
        }else{
            return false;
        }
    }

    private boolean isNumCharMix(String str){
        // matches() must cover the whole string, so the ^ adds nothing and the 6 to 10 length
        // limit applies to the entire password.
        Pattern pattern = Pattern.compile("^[0-9a-zA-Z]{6,10}");
        Matcher isMix = pattern.matcher(str);
        if( isMix.matches() ){
            return true;
        }else{
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Page tracking is paired, with onPageStart in onResume and onPageEnd here, both under the
        // same page name.
        MobclickAgent.onPageEnd("SplashScreen"); //统计页面
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("SplashScreen"); //统计页面
        super.onResume();
    }
}

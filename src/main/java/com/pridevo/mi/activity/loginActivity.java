/*
 * Drives a login screen: on creation it fills the phone and password fields from the "takeout"
 * preferences and shows a success or failure image for a stored service status code. A broadcast
 * receiver calls getMsg when that code changes, and getMsg feeds the same handler, which also
 * copies the code into the status field. The login button only proceeds when status is "3" and the
 * inputs pass a length check. It then calls AutoArrInfo's login, whose JSON reply analysis parses
 * to decide whether to keep or blank the saved credentials and close the screen. Separate HTTP
 * paths request a code and log in, writing token, user id, invite code and phone to the same
 * preferences.
 */
package com.pridevo.mi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pridevo.mi.R;
import com.pridevo.mi.http.BaseHttpObserver;
import com.pridevo.mi.http.HttpAction;
import com.pridevo.mi.http.HttpClient;
import com.pridevo.mi.http.response.BaseResponse;
import com.pridevo.mi.http.response.loginResponse;
import com.pridevo.mi.util.BroadcastManager;
import com.pridevo.mi.util.LogUtil;
import com.pridevo.mi.util.ToastUtils;
import com.pridevo.mi.util.WaitUI;
import com.pridevo.mi.util.tx_tool;
import com.qpd.autoarr.AutoArrInfo;

import org.json.JSONObject;

public class loginActivity extends BaseActivity implements View.OnClickListener, MyReceiver.Message{

    private static final String TAG = "loginActivity";
    Button login_btn_send_vcode, login_btn_login, login_btn_fwtk, login_btn_ysxy;
    EditText editTextPhone, editTextPass;
    Intent intentWebview;
    RadioButton login_radioButton;
    /**
     * Static, so it is shared by every instance of the screen; it holds the time of the last login
     * attempt that isSingleMessage let through and starts at 0, so the first attempt always
     * passes.
     */
    private static long lastTimeMessage;
    private static boolean mBackKeyPressed = false;
    public TextView login_titile;//登录标题
    public ImageView login_phone_status;//手机检查结果显示状态
    /**
     * Set from preferences in onCreate, then overwritten by each handler message with its obj, so
     * onClick compares "3" against the latest code the handler has seen.
     */
    public String status;//服务状态代码
    public CheckBox logincheckbox;
    private MyReceiver myReceiver;//接收服务状态变化的广播

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        barShow(true);
        barTitle.setText("登录");
        barBtnLeftShow(true);
        barBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Registered before the status is read, so later status broadcasts reach getMsg; onDestroy
        // unregisters it.
        regMyReceiver();

        login_phone_status = findViewById(R.id.login_phone_status);
        login_titile = findViewById(R.id.login_titile);
        String appName = tx_tool.getAppName(this);
        login_titile.setText(appName+"，欢迎您");

        editTextPhone = findViewById(R.id.editTextPhone);
        editTextPass = findViewById(R.id.editTextPass);

        logincheckbox=findViewById(R.id.logincheckbox);

        String mobilePhone = getUsername();
        String passWord = getPassword();
        Log.e(TAG, "onCreate: username="+mobilePhone );
        editTextPhone.setText(mobilePhone);
        editTextPass.setText(passWord);
        login_btn_login = findViewById(R.id.login_btn_login);
        login_btn_login.setOnClickListener(this);

        // Returns "" when no code was ever saved, which takes the failure branch below and blocks
        // login until a broadcast delivers "3".
        status = getSERVICECODE();

        // Here only "3" shows the success image, while getMsg also treats "4" as success.
        if (status.equals("3")){
            //获取服务返回结果是否正常
            initservice(1,status);

        }else {
            initservice(0,status);
        }
    }

    /**
     * Registers for the "com.nangch.login.MYRECEIVER" action and then hands this activity to the
     * receiver through setMessage, so broadcasts end up in getMsg; any exception is printed and
     * registration is left as far as it got.
     */
    public void regMyReceiver(){
        try {
            myReceiver = new MyReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.nangch.login.MYRECEIVER");
            registerReceiver(myReceiver, filter);
            myReceiver.setMessage(this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Built with no explicit Looper while the activity is constructed on the main thread, so
     * messages run there and may touch views. arg1 0 selects the failure image and any other value
     * the success image; obj becomes the new status. Returning false lets the handler's own
     * handleMessage run afterwards.
     */
    private Handler loginserviceHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            try{
                int login_status_msg = msg.arg1; //显示图片
                status = (String) msg.obj; //传递的参数
                if(login_status_msg  == 0){
                    login_phone_status.setBackgroundResource(R.drawable.login_fail);
                }else{
                    login_phone_status.setBackgroundResource(R.drawable.login_sueecss);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }
    });

    /**
     * Posts a message instead of changing the view directly, so the image and the status field
     * update only when the handler runs, e.g. after onCreate has returned; the parameter status
     * shadows the field of the same name.
     */
    public void initservice(int status,String value){
        try{
            android.os.Message message = new android.os.Message();
            message.arg1 = status;
            message.obj = value;
            loginserviceHandler.sendMessage(message);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {


        switch (view.getId()) {



            // Login needs status "3", a non-empty password and a trimmed phone of exactly 11
            // characters; e.g. "13800000000" passes, but only the length is checked here, not the
            // number prefix.
            case R.id.login_btn_login:
                //判断服务返回服务状态代码，3才可以登录
                if (status.equals("3")) {
                    if(editTextPass.getText().length()!= 0 && editTextPhone.getText().toString().trim().length() == 11){
                        login_new(editTextPhone.getText().toString().trim(), editTextPass.getText().toString().trim());
                    }else{
                        ToastUtils.showToast(getApplicationContext(), "请输入正确的手机号和密码。");
                    }
                } else {
                    ToastUtils.showToast(getApplicationContext(), "请您耐心等待");
                }
                break;

        }
    }

    /**
     * Null or empty gives false; otherwise the text must be a listed three-digit prefix followed
     * by 8 digits, e.g. "15912345678" matches while "15412345678" fails because 15 may not be
     * followed by 4.
     */
    public static boolean isMobileNO(String mobileNums) {
        if (TextUtils.isEmpty(mobileNums))
            return false;
        else
            return mobileNums.matches("^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$");
    }

    /**
     * 获取手机验证码
     */
    private void sendRegisterCode(String mobilePhone) {
        // Clears the client token before asking for a code. A "0000" reply enables login and
        // starts a 60 s resend countdown, "4444" closes the screen and broadcasts that code, and
        // any other reply or transport error shows a toast and restores the send button.
        WaitUI.Show(this);
        HttpClient.setToken("");
        HttpAction
                .getInstance()
                .sendRegisterCode(mobilePhone)
                .subscribe(new BaseHttpObserver<BaseResponse>(getApplication(), response -> {
                    LogUtil.e("sendRegisterCode  code " + response.getCode() + " message " + response.getMsg());
                    if (response.getCode().equals("0000")) {
                        //认证成功
                        login_btn_login.setEnabled(true);
                        WaitUI.Cancel();
                        // Ticks about once a second and shows the remaining whole seconds, e.g.
                        // 42500 ms left gives "42s后重发"; onFinish restores the button.
                        new CountDownTimer(60000, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                login_btn_send_vcode.setText(millisUntilFinished / 1000 + "s后重发");
                            }

                            @Override
                            public void onFinish() {
                                login_btn_send_vcode.setClickable(true);
                                login_btn_send_vcode.setText("发送验证码");
                            }
                        }.start();

                    } else if(response.getCode().equals("4444")){
                        finish();
                        //提示重新登录，或者退出登录状态
                        BroadcastManager.getInstance(getApplicationContext())
                                .sendBroadcast("Login_successful","4444");
                    } else {
                        //认证失败
                        ToastUtils.showToast(getApplicationContext(), "sendRegisterCode " + response.getMsg());
                        login_btn_send_vcode.setClickable(true);
                        login_btn_send_vcode.setText("发送验证码");
                        WaitUI.Cancel();
                    }

                }, (code, message) -> {
                    ToastUtils.showToast(getApplicationContext(), "sendRegisterCode:" + message);
                    login_btn_send_vcode.setClickable(true);
                    login_btn_send_vcode.setText("发送验证码");
                    WaitUI.Cancel();
                }));
    }

    /**
     * Passes trimmed credentials to the AutoArrInfo singleton and forwards the callback's result
     * string to analysis; String.valueOf turns a null argument into the text "null" instead of
     * throwing.
     */
    public void login_new(String user,String pass){
        try{
            AutoArrInfo.getInstance().login(String.valueOf(user).trim(), String.valueOf(pass).trim(), result -> {
                Log.e(TAG, "login_new: 登录返回" );
                analysis(result);
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 登录
     */
    private void login(String mobilePhone, String verificationCode) {
        // Guarded by isSingleMessage, so a second attempt within 5 s only shows a toast. On "0000"
        // the token, user id, invite code and phone are stored before the broadcast and finish, so
        // listeners can read them.
        if (isSingleMessage()) {
            WaitUI.Show(this);
            HttpClient.setToken("");
            HttpAction
                    .getInstance()
                    .login(mobilePhone, verificationCode)
                    .subscribe(new BaseHttpObserver<loginResponse>(getApplication(), response -> {
                        LogUtil.e("login  code " + response.getCode() + " message " + response.getMsg());
                        WaitUI.Cancel();
                        if (response.getCode().equals("0000")) {

                            setToken(response.getObj().getToken());
                            setUserId(response.getObj().getUserid());
                            setInvitecode(response.getObj().getInvitecode());
                            setPhone(mobilePhone);
                            BroadcastManager.getInstance(getApplicationContext())
                                    .sendBroadcast("Login_successful");
                            finish();

                        } else if (response.getCode().equals("4444")) {
                            finish();
                            //提示重新登录，或者退出登录状态
                            BroadcastManager.getInstance(getApplicationContext())
                                    .sendBroadcast("Login_successful","4444");
                        } else {

                            ToastUtils.showToast(getApplicationContext(), "" + response.getMsg());
                            WaitUI.Cancel();
                        }

                    }, (code, message) -> {
                        ToastUtils.showToast(getApplicationContext(), "" + message);
                        WaitUI.Cancel();
                    }));
        } else {

            ToastUtils.showToast(getApplicationContext(), "操作太频繁，稍后再试。");
        }

    }


    /**
     * 防止频繁点击
     */
    private static boolean isSingleMessage() {
        // E.g. with the last accepted attempt at 10000 ms, a call at 14000 ms gives 4000, which is
        // not over 5000, so it returns false; a call at 15001 ms returns true and moves the
        // timestamp. Rejected calls leave the timestamp unchanged.
        if (System.currentTimeMillis() - lastTimeMessage > 5 * 1000) {
            lastTimeMessage = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }


    /**
     * 保存到SharedPreferences
     *
     * @param str token
     */
    private void setToken(String str) {

        LogUtil.e("setToken");
        // Every setter writes to the same "takeout" file that the getters read; apply stores the
        // value in memory at once and writes to disk in the background.
        getSharedPreferences("takeout", Context.MODE_MULTI_PROCESS).edit().putString("TOKEN", str).apply();
    }

    /**
     * 保存到SharedPreferences
     *
     * @USERID 用户id
     */
    private void setUserId(String str) {

        getSharedPreferences("takeout", Context.MODE_MULTI_PROCESS).edit().putString("USERID", str).apply();
    }

    private void setInvitecode(String invitecode) {
        getSharedPreferences("takeout", Context.MODE_MULTI_PROCESS).edit().putString("invitecode", invitecode).apply();
    }



    /**
     * 保存到SharedPreferences
     *
     * @PHONE 手机号码
     */
    private void setPhone(String str) {

        getSharedPreferences("takeout", Context.MODE_MULTI_PROCESS).edit().putString("PHONE", str).apply();
    }

    /**
     * 保存到SharedPreferences
     *
     * @USERNAME 本地保存账户信息
     */
    private void setUsername(String str) {
        LogUtil.e("setToken" + str);
        getSharedPreferences("takeout", Context.MODE_MULTI_PROCESS).edit().putString("USERNAME", str).apply();
    }

    private void setPassword(String str) {
        getSharedPreferences("takeout", Context.MODE_MULTI_PROCESS).edit().putString("PASSWORD", str).apply();
    }

    /**
     * 获取保存的用户名
     */
    protected String getUsername() {
        // Returns "" when nothing was saved, so the fields start empty.
        return getSharedPreferences("takeout", MODE_PRIVATE).getString("USERNAME", "");
    }

    protected String getPassword() {
        return getSharedPreferences("takeout", MODE_PRIVATE).getString("PASSWORD", "");
    }

    /**
     * 获取服务状态代码
     */
    protected String getSERVICECODE() {
        return getSharedPreferences("takeout", MODE_PRIVATE).getString("SERVICECODE", "");
    }

    /**
     * 登录反馈信息显示
     * @param jsonData
     */
    public void analysis(String jsonData){
        // Expects string fields "code" and "msg"; bad JSON or a missing key throws, the exception
        // is printed and no toast appears. On "0000" the checkbox decides whether the untrimmed
        // field text or blanks are saved, then the screen closes.
        try{
            JSONObject jsonObject = new JSONObject(jsonData);
            Log.e(TAG, "analysis: 解析登录返回" );
            //获取解码，判断是否登录成功
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            Log.e(TAG, "analysis: msg="+msg );
            if(code.equals("0000")) {
                if(logincheckbox.isChecked()){
                    setUsername(editTextPhone.getText().toString());
                    setPassword(editTextPass.getText().toString());
                }else{
                    setUsername("");
                    setPassword("");
                }
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            finish();
            }else {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void getMsg(String msg) {
        //服务状态有变化
        try {
            Log.e(TAG, "getMsg: "+msg );
            // "3" and "4" show the success image and anything else the failure image; the handler
            // then stores msg as status, so a "4" shows success yet still blocks the login button,
            // which needs "3".
            if(msg.equals("3") || msg.equals("4")){
                initservice(1,msg);
            }else{
                initservice(0,msg);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null after unregistering stops a second call from unregistering
        // twice.
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
            myReceiver = null;
        }
        Log.e("mainActivity", "onDestroy: 销毁 myReceiver ");
    }


}

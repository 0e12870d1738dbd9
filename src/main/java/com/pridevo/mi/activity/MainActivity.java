/*
 * Hosts four bottom tabs, each mapped to a fragment index shown through FragmentController, and
 * keeps the screen on while open. Tabs other than home open only when AutoArrInfo reports a login;
 * otherwise the login screen starts and setpage checks home again. Startup registers a broadcast
 * receiver whose messages come back through getMsg, and sets up AutoArrInfo with its floating
 * window. Each resume runs an update check. A first back press arms a two-second window in which a
 * second press shuts services down and exits the process.
 */
package com.pridevo.mi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pridevo.mi.R;
import com.pridevo.mi.constant.ConstantData;
import com.pridevo.mi.fragment.FragmentController;
import com.pridevo.mi.http.BaseHttpObserver;
import com.pridevo.mi.http.HttpAction;
import com.pridevo.mi.http.HttpClient;
import com.pridevo.mi.http.response.BaseResponse;
import com.pridevo.mi.upDate.UpdateManager;
import com.pridevo.mi.util.BroadcastManager;
import com.pridevo.mi.util.ToastUtils;
import com.qpd.autoarr.AutoArrInfo;
import com.qpd.autoarr.accessibility.AutoArrUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, MyReceiver.Message {
    private FragmentController controller;
    /**
     * Static, so the armed state is shared by all instances; a Timer thread clears it 2000 ms
     * after a first press.
     */
    private static boolean mBackKeyPressed = false;
    private String TAG = "MainActivity";
    private RadioGroup rg_tab;
    private MyReceiver myReceiver;
    public int page = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        regMyReceiver();
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FrameLayout view = findViewById(R.id.fl_content);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        // Fragment index 0 is home; onCheckedChanged uses 1 to 3 for team, actor and my.
        controller = FragmentController.getInstance(this, R.id.fl_content);
        controller.showFragment(0);//初始位置

        rg_tab = findViewById(R.id.rg_tab);

        rg_tab.setOnCheckedChangeListener(MainActivity.this);
        //初始化控件
        rb_team = findViewById(R.id.rb_team);
        rb_home = findViewById(R.id.rb_home);

        rb_actor = findViewById(R.id.rb_actor);
        rb_my = findViewById(R.id.rb_my);

        AutoArrUtil.isBatteryOptimizations(this);
        arrinit();
    }

    //初始化
    public void arrinit() {
        // Failures while setting up AutoArrInfo are swallowed without logging, so the activity
        // still opens if this throws.
        try {
            Log.e(TAG, "arrinit: 初始化");
            AutoArrInfo.getInstance().setAPPID(this, ConstantData.apptype, ConstantData.System);
            AutoArrInfo.getInstance().showWindow(true);//显示悬浮窗

        } catch (Exception e) {
        }
    }

    private RadioButton rb_team;
    private RadioButton rb_home;
    private RadioButton rb_actor;
    private RadioButton rb_my;

    @Override
    public void onResume() {
        super.onResume();
        // A new UpdateManager checks the version on every resume, not only at startup.
        UpdateManager manager = new UpdateManager(this);// 更新
        manager.checkVersion();
    }


    /**
     * 检查用户在线状态，失败时清空TOKEN并跳转登录
     */
    private void userOnline() {
        // The stored token goes to HttpClient before the call is subscribed. The second lambda
        // handles request errors by only showing a toast, and leaves the token as it is.
        HttpClient.setToken(getToken());
            HttpAction.getInstance().userOnline()
                    .subscribe(new BaseHttpObserver<BaseResponse>(getApplication(), baseResponse -> {
                            Log.e(TAG, "userOnline: code="+ baseResponse.getCode()+ "message="+ baseResponse.getMsg());
                            if (!baseResponse.getCode().equals("0000")) {
                                ToastUtils.showToast(getApplicationContext(), "" + baseResponse.getMsg());
                                setToken("");//将TOKEN置空
                                Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                                startActivity(intent);
                            }
                    }, (code, message) -> ToastUtils.showToast(getApplicationContext(), "" + message)
                    ));

    }

    public void regMyReceiver() {
        try {
            myReceiver = new MyReceiver();
            IntentFilter filter = new IntentFilter();
            // Only broadcasts with this custom action reach MyReceiver. This activity is set as
            // its listener, so received text arrives in getMsg.
            filter.addAction("com.nangch.broadcasereceiver.MYRECEIVER");
            registerReceiver(myReceiver, filter);
            myReceiver.setMessage(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AutoArrInfo.getInstance().closeAutoService();
        if (null != myReceiver) {
            unregisterReceiver(myReceiver);
            myReceiver = null;
        }
        Log.e("mainActivity", "onDestroy: 销毁 myReceiver ");
    }

    protected String getUSERID() {
        return this.getSharedPreferences("takeout", Context.MODE_PRIVATE).getString("USERID", "");
    }

    protected String getToken() {
        return this.getSharedPreferences("takeout", Context.MODE_PRIVATE).getString("TOKEN", "");
    }

    private void setToken(String TOKEN) {
        // Writes to the same takeout file the getters read. apply() saves in the background, but a
        // later getToken in this process sees the new value at once.
        SharedPreferences sharedPreferences = this.getSharedPreferences("takeout", Context.MODE_MULTI_PROCESS);
        sharedPreferences.edit().putString("TOKEN", TOKEN).apply();
    }

    protected String getSelectedPackageName() {
        return this.getSharedPreferences("takeout", Context.MODE_PRIVATE).getString("selectedPackageName", "");
    }

    private void setSelectedPackageName(String TOKEN) {
        // Stores the given value under selectedPackageName, whatever the parameter is called.
        SharedPreferences sharedPreferences = this.getSharedPreferences("takeout", Context.MODE_MULTI_PROCESS);
        sharedPreferences.edit().putString("selectedPackageName", TOKEN).apply();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        Log.e(TAG, "onCheckedChanged: " + checkedId);

        // Home always shows; team, actor and my depend on AutoArrInfo's login state. When not
        // logged in, setpage checks rb_home, which fires this listener again and shows fragment 0,
        // so the bar does not stay on a tab that needs a login.
        switch (checkedId) {
            case R.id.rb_home:
                controller.showFragment(0);
                break;
            case R.id.rb_team:
                if (AutoArrInfo.getInstance().isLogin()) {
                    controller.showFragment(1);
                } else {
                    Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                    startActivity(intent);
                    setpage();
                }
                break;
            case R.id.rb_actor:
                if (AutoArrInfo.getInstance().isLogin()) {
                    controller.showFragment(2);
                } else {
                    Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                    startActivity(intent);
                    setpage();
                }
                break;

            case R.id.rb_my:
                if (AutoArrInfo.getInstance().isLogin()) {
                    controller.showFragment(3);
                } else {
                    Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                    startActivity(intent);
                    setpage();
                }
                break;
        }
    }

    /**
     * 重置界面
     */
    public void setpage() {
        try {
            // Checking rb_home re-enters onCheckedChanged with the home id; the setChecked(false)
            // calls after it keep the other buttons off.
            rb_home.setChecked(true);
            rb_actor.setChecked(false);
            rb_team.setChecked(false);
            rb_my.setChecked(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onBackPressed() {
        // A first press shows a toast and arms the flag. A second press within 2000 ms destroys
        // the two named broadcasts, closes the auto service and runs System.exit 500 ms later.
        // That ends the whole process rather than only finishing the activity.
        if (!mBackKeyPressed) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mBackKeyPressed = true;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    mBackKeyPressed = false;
                }
            }, 2000);
        } else {
            BroadcastManager.getInstance(this).destroy("open_app");
            BroadcastManager.getInstance(this).destroy("pangolin");
            AutoArrInfo.getInstance().closeAutoService();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 500);
        }
    }

    @Override
    public void getMsg(String mesg) {
        try {
            Log.e(TAG, "getMsg: " + mesg);
            // Only the yaoqing message acts. It shows fragment 1, and checking rb_actor also fires
            // onCheckedChanged with that button's id, which runs that button's branch right away.
            if (mesg.equals("yaoqing")) {
                controller.showFragment(1);
                rb_actor.setChecked(true);
                rb_home.setChecked(false);
                rb_team.setChecked(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

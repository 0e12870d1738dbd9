/*
 * Runs the WeChat OpenSDK login flow from the withdrawal screen and shows the account's avatar and
 * nickname. onCreate registers the app with the SDK and registers a MyReceiver, and tapping
 * tx_Lin1 sends an auth request to the WeChat client. The code that comes back arrives in getMsg.
 * getAccess_token exchanges it for an access token and openid, then getUserInfo uses them to fetch
 * the profile. Both HTTP steps finish in OkHttp callbacks, and the views are only written in
 * imageUrl, through runOnUiThread.
 */
package com.pridevo.mi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridevo.mi.R;
import com.pridevo.mi.constant.ConstantData;
import com.pridevo.mi.http.HttpUtil;
import com.pridevo.mi.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

//微信会话
public class Withdrawal extends BaseActivity implements View.OnClickListener, MyReceiver.Message {
    private static final String TAG = "Withdrawal";

    private IWXAPI api; //WXAPIFactory这个工厂，创建出IWXAPI的实例。IWXAPI 是第三方app和微信通信的openApi接口
    private MyReceiver myReceiver;
    private BroadcastReceiver refreshReceiver;

    //微信
    private String access_token;

    /**
     * Filled from the token response on the HTTP callback thread. Of these fields, only
     * access_token and openid are passed on, to getUserInfo.
     */
    private String expires_in;

    private String refresh_token;

    private String openid;

    private String scope;

    private String unionid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);

        // onClick uses api, so the SDK is registered here, before the click listener is attached.
        regToWx();//微信

        regMyReceiver();//注册监听器

        barShow(true);
        barTitle.setText("提现");
        barBtnLeftShow(true);
        // 为 barBtnLeft 设置点击事件
        barBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();//结束当前的activity的生命周期
            }
        });

        LinearLayout tx_Lin1 = findViewById(R.id.tx_Lin1);
        tx_Lin1.setOnClickListener(this);
    }

    //注册监听器
    public void regMyReceiver() {
        try {
            myReceiver = new MyReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.nangch.broadcasereceiver.MYRECEIVER");
            // With a permission given, only broadcasts from senders holding
            // ConstantData.WX_CODE_PERMISSION are delivered. setMessage then routes MyReceiver's
            // messages to getMsg.
            registerReceiver(myReceiver, intentFilter, ConstantData.WX_CODE_PERMISSION, null);//只收本应用发的code
            myReceiver.setMessage(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.e(TAG, "onStart: 执行");
    }

    private void regToWx() {
        // The last argument of createWXAPI turns on signature checking of the WeChat client.
        // registerApp makes this app id known to the installed client.
        api = WXAPIFactory.createWXAPI(this, ConstantData.appid, true);//注册
        api.registerApp(ConstantData.appid);//应用ID

        //微信刷新时重新注册该应用
        registerReceiver(refreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                api.registerApp(ConstantData.appid);

            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_Lin1: //微信
                // Without the client installed, no request is sent and only a toast appears. The
                // snsapi_userinfo scope asks for profile access, which the later /sns/userinfo
                // call relies on. state is a fixed string sent with the request.
                if (api.isWXAppInstalled()) {
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    api.sendReq(req);
                    break;
                } else {
                    ToastUtils.showToast(this, "请先安装微信。");
                    break;
                }

        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // myReceiver stays null if regMyReceiver failed inside its try, hence the check.
        // refreshReceiver is set by regToWx whenever onCreate got past it.
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
            myReceiver = null;
        }
        unregisterReceiver(refreshReceiver);

        Log.e(TAG, "onPause: 销毁 Withdrawal ");
    }

    //获取广播消息
    @Override
    public void getMsg(String msg) {

        try {
            Log.e(TAG, "getMsg: " + msg);
            // msg is used as the authorization code. Any failure is only logged, and the flow
            // stops there.
            getAccess_token(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //根据code获取access_token
    public void getAccess_token(String code) {
        try {
            // Builds the authorization_code grant request, and only the code is URL-encoded. A
            // null code or an encoding error ends in the outer catch.
            String access_token_url = ConstantData.WX_API + "/sns/oauth2/access_token?" +
                    "appid=" + ConstantData.appid +
                    "&secret=" + ConstantData.secret +
                    "&code=" + URLEncoder.encode(code, "UTF-8") +
                    "&grant_type=authorization_code";
            //获取访问的 access_token ,openid 等参数
            HttpUtil.sendHttpRequest(access_token_url, "", new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("sendHttpRequest", "请求失败");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read once. Any body that contains "errcode", as WeChat error
                    // replies do, counts as a failure and ends the flow with a log line.
                    String access_Json = response.body().string();
                    Log.e(TAG, "获取token");
                    //code没过期，
                    if (access_Json != null && !access_Json.contains("errcode")) {
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(access_Json);
                            // If any of these keys is missing, getString throws and getUserInfo is
                            // never called. unionid uses optString so that its absence does not
                            // throw.
                            access_token = obj.getString("access_token");
                            expires_in = obj.getString("expires_in");
                            refresh_token = obj.getString("refresh_token");
                            openid = obj.getString("openid");
                            scope = obj.getString("scope");
                            unionid = obj.optString("unionid");//未绑定开放平台时没有unionid
                            //此处已经获取到用户的  openid  可以通过openid 在此获取到用户的信息 并填写基本资料
                            getUserInfo(access_token, openid);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e(TAG, "onResponse: 获取token错误");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //通过access_token调用接口获取用户个人信息
    public void getUserInfo(String token, String openid) {
        try {
            String getUserInfo_url = ConstantData.WX_API + "/sns/userinfo?" +
                    "access_token=" + token +
                    "&openid=" + openid;
            // A network failure is only logged, and the avatar and nickname stay as they were.
            HttpUtil.sendHttpRequest(getUserInfo_url, "", new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("sendHttpRequest", "请求失败");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String userIfo_Json = response.body().string();
                    Log.e(TAG, "获取用户信息： " + userIfo_Json);
                    if (userIfo_Json != null && !userIfo_Json.contains("errcode")) {
                        JSONObject obj = null;
                        try {
                            WXUserEntity entity = new WXUserEntity();

                            obj = new JSONObject(userIfo_Json);
                            // Every profile field except unionid is required. One missing field
                            // sends control to the catch, so imageUrl is never reached and the
                            // screen does not change.
                            entity.openid = obj.getString("openid");

                            entity.nickname = obj.getString("nickname");

                            entity.sex = obj.getString("sex");
                            entity.language = obj.getString("language");//ex  zh_CN

                            entity.city = obj.getString("city");
                            entity.province = obj.getString("province");
                            entity.country = obj.getString("country");

                            entity.headimgurl = obj.getString("headimgurl");
                            entity.unionid = obj.optString("unionid");
                            imageUrl(entity.headimgurl, entity.nickname);//头像

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e(TAG, "onResponse: 获取token错误");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void imageUrl(final String url, String nickname) {
        try {
            // The views are looked up on the calling thread, which only reads the hierarchy. All
            // writes happen in the Runnable on the UI thread.
            ImageView Wx_head = findViewById(R.id.Wx_head);
            TextView Wx_nickname = findViewById(R.id.Wx_nickname);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Loading with the application context ties the Glide request to the app's
                    // lifetime rather than to this activity's.
                    Glide.with(getApplication())
                            .load(url)
                            .into(Wx_head);
                    // The nickname is wrapped in parentheses, e.g. ab is shown as (ab).
                    Wx_nickname.setText("(" + nickname + ")");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

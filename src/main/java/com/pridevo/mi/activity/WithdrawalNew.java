/*
 * Shows the user's gold balance, a whole-unit amount derived from it and a stored payout account,
 * and sends withdrawal requests through AutoArrInfo. The account reply is parsed in a callback and
 * handed to userHandler, which stores it in the user field and fills the views on the thread that
 * built the handler. initiate_withdrawal then either uses the stored account and name or, when
 * none is stored, asks for them in a prompt dialog. A checkbox chooses between a batch withdrawal
 * and a single one. Each server reply is shown in an alert by dialog, which also reloads the
 * account.
 */
package com.pridevo.mi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridevo.mi.R;
import com.qpd.autoarr.AutoArrInfo;

import org.json.JSONObject;

public class WithdrawalNew extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "WithdrawalNew";
    public TextView tx_balanceGold, tx_balanceGold_yuan, tx_alipayAccount;
    public Button tx_button;
    public CheckBox tx_button_all;
    /**
     * Null until userHandler runs; initiate_withdrawal treats null the same as an empty account
     * and prompts instead.
     */
    public UserInfo user;
    public LinearLayout withdrawal_lin, Alipay_text_button;
    public String alipayaccount, alipayname, canWithdra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_new);
        barShow(true);
        barTitle.setText("我要提现");
        barBtnLeftShow(true);
        barBtnRightShow(true);
        barBtnRight.setText("提现记录");
        barBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WithdrawalNew.this, WithdrawaRecord.class);
                startActivity(intent);
            }
        });
        barBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before closing, broadcasts Code=Back on this action so that any receiver
                // registered for it can react to the return.
                Intent intent = new Intent();
                intent.putExtra("Code", "Back");
                intent.setAction("com.nangch.STARTTASK.MYRECEIVER");
                sendBroadcast(intent);
                WithdrawalNew.this.finish();
            }
        });
        init();
    }

    public void init() {
        try {
            // The account reply is only acted on once userHandler takes its message from the
            // queue, so withdrawal_lin, looked up below, is already set by the time the handler
            // may hide it.
            getuserinfo();
            withdrawal_lin = findViewById(R.id.withdrawal_lin);
            tx_button = findViewById(R.id.tx_button);
            tx_button.setOnClickListener(this);
            tx_button_all = findViewById(R.id.tx_button_all);
             Alipay_text_button=findViewById(R.id.Alipay_text_button);
            // This button goes straight to initiate_withdrawal through its own listener.
            Alipay_text_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initiate_withdrawal();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息
     */

    public void getuserinfo() {
        // Nothing reaches inituser when the reply is null, its code is not "0000" or any
        // accountInfo key is missing, since getString throws and the catch swallows it; the screen
        // then keeps its previous values.
        AutoArrInfo.getInstance().getAccountinfo(str -> {
            Log.e(TAG, "getUser: " + str);
            // This local shadows the field; the field is only set in userHandler.
            UserInfo user = new UserInfo();
            if (str != null) {
                JSONObject jsonObject1= null;
                try {
                    jsonObject1 = new JSONObject(str);
                    String obj=jsonObject1.getString("obj");
                    String code = jsonObject1.getString("code");
                    if (code.equals("0000")) {

                        JSONObject jsonObject = jsonObject1.getJSONObject("obj").getJSONObject("accountInfo");
                        user.balanceGold = jsonObject.getString("balanceGold");
                        user.balanceBean = jsonObject.getString("balanceBean");
                        user.advanceGold = jsonObject.getString("advanceGold");
                        user.todayTask = jsonObject.getString("todayTask");//今日任务
                        user.todaySubordinateAward = jsonObject.getString("todaySubordinateAward");//今日团队奖励
                        user.userID = jsonObject.getString("userID");
                        user.alipayAccount = jsonObject.getString("alipayAccount");
                        user.alipayName = jsonObject.getString("alipayName");
                        user.userName = jsonObject.getString("userName");
                        inituser(user);

                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        });
    }

    public void inituser(UserInfo user) {
        try {
            // The UserInfo travels in obj; sendMessage always queues, so the view work below runs
            // later on the handler's looper even if this callback is already on that thread.
            android.os.Message m = new android.os.Message();
            m.obj = user;
            userHandler.sendMessage(m);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Created during construction of the activity, so it is bound to the main thread's looper.
     */
    private Handler userHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            try {
                user = (UserInfo) msg.obj;
                tx_balanceGold_yuan = findViewById(R.id.tx_balanceGold_yuan);
                // A balance that is not a plain integer throws here; the catch then skips the
                // remaining views and the hiding of withdrawal_lin, while user is already set.
                int gold = Integer.parseInt(user.getBalanceGold());
                // Integer division already truncates, so Math.floor changes nothing: 25000 gold
                // gives 25000 / 11000 = 2, and 10999 gives 0.
                int yuan = (int) Math.floor(gold / 11000);
                tx_balanceGold_yuan.setText(String.valueOf(yuan));
                tx_balanceGold = findViewById(R.id.tx_balanceGold);
                tx_balanceGold.setText(user.getBalanceGold());
                tx_alipayAccount = findViewById(R.id.tx_alipayAccount);
                tx_alipayAccount.setText(user.getAlipayAccount());

                Log.e(TAG, "handleMessage: user.getAlipayAccount()=" + user.getAlipayAccount());
                // An empty account or the text "null", which org.json returns for a JSON null,
                // hides withdrawal_lin.
                if (!(user.getAlipayAccount().equals("")) && !(user.getAlipayAccount().equals("null"))) {
                    Log.e(TAG, "handleMessage: 不等于空");
                } else {
                    withdrawal_lin.setVisibility(View.GONE);
                    Log.e(TAG, "handleMessage: 等于空");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // here.
            return false;
        }
    });

    /**
     * Both getters read the "takeout" preferences and give "" when the key is absent.
     */
    protected String getUSERID() {
        SharedPreferences preferences = this.getSharedPreferences("takeout", MODE_PRIVATE);
        return preferences.getString("USERID", "");
    }

    protected String getToken() {
        SharedPreferences preferences = this.getSharedPreferences("takeout", MODE_PRIVATE);
        return preferences.getString("TOKEN", "");
    }

    //提现
    @Override
    public void onClick(View v) {
        // Both ids lead to the same withdrawal flow.
        switch (v.getId()) {
            case R.id.tx_button: {
                initiate_withdrawal();
                break;

            }
            case R.id.Alipay_text_button: {
                initiate_withdrawal();
                break;
            }
            default:

                break;

        }

    }




    /**
     * Stored account details that userHandler set are used directly; without them (not fetched,
     * empty, or a JSON null read as "null") the user is asked for them.
     */
    private void initiate_withdrawal() {

        if (user != null && !(user.getAlipayAccount().equals("")) && !(user.getAlipayName().equals(""))
                && !user.getAlipayAccount().equals("null") && !user.getAlipayName().equals("null")) {
            // Checked sends a batch withdrawal and skips the minimum check below; unchecked sends
            // a single one.
            if (tx_button_all.isChecked()) {

                Log.e(TAG, "onClick: Account=" + user.getAlipayAccount() + "--AccountName=" + user.getAlipayName());
                // The reply is passed to dialog, which shows it on the UI thread whichever thread
                // calls back.
                AutoArrInfo.getInstance().getBatchwithdrawal(user.getAlipayAccount(), user.getAlipayName(), str -> {

                    Log.e(this.getLocalClassName(), "批量getBatchwithdrawal " + str);

                    dialog(str);
                });
            } else {
                // Reads the figure userHandler last displayed rather than the raw balance, so a
                // balance of 10999 shows 0 and is refused here.
                if (Integer.parseInt(tx_balanceGold_yuan.getText().toString()) < 1) {
                    alert("您的可提现金额不足。");
                } else {
                    Log.e(TAG, "onClick: Account=" + user.getAlipayAccount() + "--AccountName=" + user.getAlipayName());
                    AutoArrInfo.getInstance().getWithdrawal(user.getAlipayAccount(), user.getAlipayName(), str -> {
                        Log.e(this.getLocalClassName(), "getWithdrawal " + str);
                        dialog(str);
                    });
                }


            }
        } else {
            showalert();
        }

    }


    private void showalert() {
        // The prompt is built inside runOnUiThread, so showalert can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(WithdrawalNew.this);
                // Inflated with no parent because AlertDialog.setView attaches it.
                final View dialogView = inflater.inflate(R.layout.tx_prompt_layout, null);
                final EditText AccounteditText = dialogView.findViewById(R.id.editText_prompt);
                final EditText AccountNameeditText = dialogView.findViewById(R.id.NameeditText);
                new AlertDialog.Builder(WithdrawalNew.this).setView(dialogView)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String Account = AccounteditText.getText().toString();
                                String AccountName = AccountNameeditText.getText().toString();
                                // Either field empty shows threaddialog; the prompt itself closes
                                // on the button either way, and values entered here are used for
                                // this request only, never stored in user.
                                if (Account.length() == 0 || AccountName.length() == 0) {
                                    threaddialog();

                                } else {


                                    // The checkbox is read when the user confirms, not when the
                                    // prompt opened.
                                    if (tx_button_all.isChecked()) {

                                        Log.e(TAG, "onClick: Account=" + Account + "--AccountName=" + AccountName);
                                        AutoArrInfo.getInstance().getBatchwithdrawal(Account, AccountName, str -> {

                                            Log.e(TAG, "onClick: 批量提现返回结果" + str);
                                            dialog(str);
                                        });
                                    } else {
                                        Log.e(TAG, "onClick: Account=" + Account + "--AccountName=" + AccountName);
                                        AutoArrInfo.getInstance().getWithdrawal(Account, AccountName, str -> {
                                            Log.e(TAG, "onClick: 提现返回结果" + str);
                                            dialog(str);
                                        });
                                    }

                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });


    }

    private void threaddialog() {
        // Only reports the empty fields; the prompt is not reopened, so the user must tap again.
        new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("支付宝账号及姓名不能为空")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                }).show();
    }

    /**
     * Handles the server reply to a withdrawal. It shows the reply's "msg" whatever its "code" is.
     * A reply that cannot be parsed says that the result is unknown.
     */
    private void dialog(String str) {


        // Reloads the account first so the balance and account views refresh after the request;
        // this also looks the views up and sets their listeners again.
        init();
        if (str != "") {
            try {
                JSONObject Jb = new JSONObject(str);
                    String code_result=Jb.getString("code");

                String msg = Jb.getString("msg");
                // msg is captured here; the dialog is built on the UI thread because the reply may
                // arrive on another.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(WithdrawalNew.this).setTitle("提示")
                                .setMessage(msg)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();

                    }
                });
            } catch (Exception e) {
                alert("未能获取提现结果，请查看提现记录。");
            }
        }

    }

    /**
     * Posts a plain notice onto the UI thread; any exception from posting is swallowed.
     */
    private void alert(String str) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(WithdrawalNew.this).setTitle("提示")
                            .setMessage(str)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
            });

        } catch (Exception e) {
        }

    }


}

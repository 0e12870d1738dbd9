/*
 * Shows the user's withdrawal history in a list. init binds the views and asks AutoArrInfo for the
 * records, and its callback passes the raw JSON to getWithdrawa. getWithdrawa rebuilds
 * WithdrawaRecordList and then calls initprofit, which only posts a message. The adapter, the hint
 * view and the list height are all set inside recordHandler, which reads the same shared list.
 */
package com.pridevo.mi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pridevo.mi.R;
import com.pridevo.mi.util.ToastUtils;
import com.qpd.autoarr.AutoArrInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawaRecord extends BaseActivity {
    public static final String TAG = "WithdrawaRecord";

    public ListView My_Withdrawa_listView;//提现记录
    public TextView My_Withdrawa_ts;

    /**
     * Cleared at the start of each parse, so a later response replaces the records instead of
     * appending to them.
     */
    ArrayList<WithdrawaRecordEntity> WithdrawaRecordList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawa_record);

        barShow(true);
        barTitle.setText("提现记录");
        barBtnLeftShow(true);
        // 为 barBtnLeft 设置点击事件
        barBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();//结束当前的activity的生命周期
            }
        });

        init();
    }

    /**
     * Must run after setContentView, because both lookups search the inflated layout that
     * recordHandler later updates.
     */
    public void init() {
        My_Withdrawa_listView = findViewById(R.id.My_Withdrawa_listView);//提现
        My_Withdrawa_ts = findViewById(R.id.My_Withdrawa_ts);

        getWithdrawallist();//提现记录
    }


    //获取提现记录
    public void getWithdrawallist() {
        try {
            AutoArrInfo.getInstance().getWithdrawallist((String result) -> {
                Log.e(getLocalClassName(),"getWithdrawallist "+result);
                getWithdrawa(result);
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //提现记录
    public void getWithdrawa(String string) {
        try {
            //JSON 转换
            WithdrawaRecordList.clear();
            // A null result skips everything, including the refresh. Only code "0000" with a
            // non-null "list" fills the list and refreshes. getString returns the text "null" for
            // a JSON null, which is why list is compared to that string. Any other code leaves the
            // cleared list without a refresh.
            if (string != null) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(string);
                    // If "obj" is missing, getString throws here and the catch below runs, so the
                    // failure toast is shown.
                    Log.e(TAG, "onResponse:obj= " + obj.getString("obj"));
                    String code = obj.getString("code");
                    Log.e(TAG, "onResponse:code= " + code);

                    if (code.equals("0000")) {
                        JSONObject obj2 = obj.getJSONObject("obj");
                        if (!obj2.getString("list").equals("null")) {
                            JSONArray mArray = obj2.getJSONArray("list");

                            for (int i = 0; i < mArray.length(); i++) {
                                WithdrawaRecordEntity entity = new WithdrawaRecordEntity();

                                JSONObject lobj = mArray.getJSONObject(i);
                                // Each item needs gold, createTime and remark. One missing key
                                // throws, and the catch then discards every record parsed so far.
                                entity.gold = lobj.getString("gold");//金币
                                entity.createTime = lobj.getString("createTime");//时间
                                entity.remark = lobj.getString("remark");//类型

                                WithdrawaRecordList.add(entity);
                            }

                            Log.e(TAG, "onResponse: ActiList长度" + WithdrawaRecordList.size());
                            initprofit();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    WithdrawaRecordList.clear();
                    initprofit();
                    ToastUtils.showToast(this, "提现记录获取失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 列表高度
    private void setListViewHeight(ListView listView) {
        // The adapter is only set when there are records, so a non-null adapter always has a row 0
        // to measure. Up to three rows get exactly itemHeight * count, e.g. 100px rows and 2 items
        // give 200. Above three rows the total is multiplied by 1.2 and rounded up, e.g. 33px rows
        // and 4 items give 158.4, so 159.
        try {
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                // pre-condition
                return;
            }

            View listItem = listAdapter.getView(0, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both axes, so the row reports its natural
            // height. Only the first row is measured.
            listItem.measure(0, 0);
            int itemHeight = listItem.getMeasuredHeight(); // 获取第一个项目的高度

            LinearLayout.LayoutParams params = null;

            int itemCount = listAdapter.getCount(); // 获取项目数量
            // The two branches cover every count, so params is set before setLayoutParams runs.
            if (itemCount <= 3) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight * itemCount); // 设置高度为所有项目的高度
                Log.e(TAG, "setListViewHeight: <=3");
            } else if (itemCount > 3) {
                int totalHeight = (int) Math.ceil(itemHeight * itemCount * 1.2); // 计算总高度并乘以放大系数，并向上取整
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight); // 设置最终高度
                Log.e(TAG, "setListViewHeight: >3");
            }

            listView.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created as a field while the activity is constructed, so it uses that thread's looper, and
     * the view changes below run there whichever thread called initprofit.
     */
    private Handler recordHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                //提现
                if (WithdrawaRecordList.size() >= 20) {
                    My_Withdrawa_ts.setVisibility(View.VISIBLE);
                } else {
                    My_Withdrawa_ts.setVisibility(View.GONE);
                }
                if (WithdrawaRecordList.size() > 0) {
                    Log.e(TAG, "handleMessage: 大于0ActiList.size()=" + WithdrawaRecordList.size());
                    WithdrawaRecordAdapter profit = new WithdrawaRecordAdapter(WithdrawaRecord.this, R.layout.activity_my_profit_item, WithdrawaRecordList);
                    My_Withdrawa_listView.setAdapter(profit);
                } else {
                    Log.e(TAG, "handleMessage: 小于0ActiList.size()=" + WithdrawaRecordList.size());
                    // With no adapter, setListViewHeight returns early, so the list keeps its
                    // previous layout height.
                    My_Withdrawa_listView.setAdapter(null);
                }

                setListViewHeight(My_Withdrawa_listView);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });

    //提现
    public void initprofit() {
        try {
            Message message = new Message();
            recordHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

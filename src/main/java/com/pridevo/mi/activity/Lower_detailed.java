/*
 * Shows the orders of one user, whose id arrives as the userid intent extra, in three tabs that
 * each ask the server for a different status. A tab tap restyles the tabs and calls
 * loadingMyOrder. That method clears the shared orderLists, requests page 1 with size 100 using
 * the stored token, parses the JSON on the callback thread and hands the rows to the main thread.
 * There initMyOrder posts to orderHandler, which binds MY_order_Adapter to orderLists or shows the
 * empty image, then stretches the list to the height of all its rows. A request counter lets only
 * the newest request's rows reach the list.
 */
package com.pridevo.mi.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridevo.mi.R;
import com.pridevo.mi.constant.ConstantData;
import com.pridevo.mi.http.HttpUtil;
import com.pridevo.mi.util.loadingTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class Lower_detailed extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MyOrder";
    public    ListView lower_detail_listView;

    /**
     * Backing list handed directly to MY_order_Adapter: it is cleared when each load starts and
     * refilled only on the main thread once the newest response arrives.
     */
    public List<MyOrderEntity> orderLists = new ArrayList<>();
    //加载的次数，只显示最后一次加载的订单
    private int requests = 0;

    /**
     * Tab buttons: wsh, ysh and back each pick one status for loadingMyOrder, and the matching
     * line views are their underlines.
     */
    public Button lower_detail_wsh, lower_detail_ysh,lower_detail_back;
    public String userid;

    public RelativeLayout lower_detail_wsh_line, lower_detail_ysh_line,lower_detail_back_line;
    public ImageView lower_detail_no_oreder;
    public TextView lower_detail_ts;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lower_detailed);
        // The id is the string extra set by Lower_order_Adapter and every tab reload sends this
        // same value; it goes into the URL as is, so a missing extra becomes the text null in the
        // query.
        userid=getIntent().getStringExtra("userid");
        barShow(true);
        barTitle.setText("下级订单详情");
        barBtnLeftShow(true);
        barBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Lower_detailed.this.finish();
            }
        });
        lower_detail_wsh=findViewById(R.id.lower_detail_wsh);
        lower_detail_wsh.setOnClickListener(this);
        lower_detail_ysh=findViewById(R.id.lower_detail_ysh);
        lower_detail_ysh.setOnClickListener(this);
        lower_detail_back=findViewById(R.id.lower_detail_back);
        lower_detail_back.setOnClickListener(this);
        lower_detail_wsh_line=findViewById(R.id.lower_detail_wsh_line);
        lower_detail_ysh_line=findViewById(R.id.lower_detail_ysh_line);
        lower_detail_back_line=findViewById(R.id.lower_detail_back_line);

        lower_detail_listView = findViewById(R.id.lower_detail_listView);
        lower_detail_no_oreder=findViewById(R.id.lower_detail_NoOrder);
        lower_detail_ts=findViewById(R.id.lower_detail_ts);
        // The first load uses the same status as the ysh tab, so that tab's data is what shows on
        // open.
        loadingMyOrder(8,1,100,userid);

    }

    @Override
    public void onClick(View v) {
        // Each case gives the tapped tab the accent color, turns the other two black, shows only
        // its underline, then reloads. The status sent differs per tab (ysh 8, wsh 1, back 9),
        // while page and size stay fixed at 1 and 100.
        try {
            int id = v.getId();
            switch (id) {
                case R.id.lower_detail_ysh:
                    lower_detail_wsh.setTextColor(Color.parseColor("#000000"));
                    lower_detail_ysh.setTextColor(Color.parseColor("#ff7855"));
                    lower_detail_back.setTextColor(Color.parseColor("#000000"));
                    lower_detail_wsh_line.setVisibility(View.GONE);
                    lower_detail_ysh_line.setVisibility(View.VISIBLE);
                    lower_detail_back_line.setVisibility(View.GONE);
                    loadingMyOrder(8,1,100,userid);
                    break;
                case R.id.lower_detail_wsh:
                    lower_detail_wsh.setTextColor(Color.parseColor("#ff7855"));
                    lower_detail_ysh.setTextColor(Color.parseColor("#000000"));
                    lower_detail_back.setTextColor(Color.parseColor("#000000"));
                    lower_detail_wsh_line.setVisibility(View.VISIBLE);
                    lower_detail_ysh_line.setVisibility(View.GONE);
                    lower_detail_back_line.setVisibility(View.GONE);
                    loadingMyOrder(1,1,100,userid);
                    break;
                case R.id.lower_detail_back:
                    lower_detail_wsh.setTextColor(Color.parseColor("#000000"));
                    lower_detail_ysh.setTextColor(Color.parseColor("#000000"));
                    lower_detail_back.setTextColor(Color.parseColor("#ff7855"));
                    lower_detail_wsh_line.setVisibility(View.GONE);
                    lower_detail_ysh_line.setVisibility(View.GONE);
                    lower_detail_back_line.setVisibility(View.VISIBLE);
                    loadingMyOrder(9,1,100,userid);
                    break;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Starts one asynchronous load for the given status. The list and adapter are emptied before
     * the request goes out, so old rows do not stay on screen during the wait, and
     * pre-incrementing requests gives each call a new number. For example, the load in onCreate is
     * 1; tapping wsh then back quickly makes 2 and 3, and if 2 answers last its callback sees 2 !=
     * 3 and drops its rows. If starting the request throws, the trace is printed and the list
     * stays without an adapter.
     */
    public void loadingMyOrder(int status, int page, int size,String userid) {
        try {
            new loadingTool().showProgress("请稍等...", this);
            orderLists.clear();
            lower_detail_listView.setAdapter(null);
            final int request = ++requests;
            // The token read from shared preferences is sent with the request; an empty string is
            // sent when none is stored.
            HttpUtil.sendHttpRequest(ConstantData.URL + ConstantData.LowerOrderDetail + "userid=" + userid + "&status=" + status + "&page=" + page + "&" +
                            "size=" + size
                    , getToken(), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // No rows are parsed on a network failure; orderLists was already
                            // cleared when the load began, so the handler shows the empty image.
                            new loadingTool().removeProgress();
                            Log.e("sendHttpRequest", "请求失败");
                            initMyOrder();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Runs on an OkHttp worker thread; string() reads the whole body at
                            // once.
                            String responseText = response.body().string();
                            new loadingTool().removeProgress();
                            Log.e(TAG, "获取我的订单列表： " + responseText);
                            if (responseText != null) {
                                // Rows collect in a local list, so the shared orderLists is
                                // touched only on the main thread.
                                List<MyOrderEntity> rows = new ArrayList<>();
                                try {
                                    JSONObject jsonObject = new JSONObject(responseText);
                                    String code = jsonObject.getString("code");
                                    String mesg = jsonObject.getString("msg");
                                    String jsonObj = jsonObject.getString("obj");
                                    Log.e(TAG, "onResponse:code= " + code);
                                    // Rows are parsed only when code is 0000 and obj is not JSON
                                    // null, which getString renders as the text null. Any other
                                    // code leaves rows empty and the empty image appears.
                                    if (code.equals("0000") && (!jsonObj.equals("null"))) {
                                        Log.e(TAG, "onResponse: 不为空jsonobj=" + jsonObj);
                                        JSONArray jsonArray = jsonObject.getJSONArray("obj");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                            MyOrderEntity myOrderEntity = new MyOrderEntity();
                                            // Each field is read as a string and then converted,
                                            // so 5 and "5" both parse. A missing key or
                                            // non-numeric text throws into the catch below.
                                            myOrderEntity.id = Integer.valueOf(jsonObject1.getString("id"));
                                            myOrderEntity.userid = Integer.valueOf(jsonObject1.getString("userid"));
                                            myOrderEntity.status = Integer.valueOf(jsonObject1.getString("status"));
                                            myOrderEntity.type = Integer.valueOf(jsonObject1.getString("type"));
                                            // profit is converted to Double while reward stays as
                                            // text, which MY_order_Adapter shows as it is.
                                            myOrderEntity.profit = Double.valueOf(jsonObject1.getString("profit"));
                                            myOrderEntity.paytime = jsonObject1.getString("paytime");//下单时间
                                            myOrderEntity.ratio = Integer.valueOf(jsonObject1.getString("ratio"));//存入比例
                                            myOrderEntity.reward = jsonObject1.getString("reward");//赚取金额
                                            myOrderEntity.createtime = jsonObject1.getString("createtime");
                                            myOrderEntity.pid = Integer.valueOf(jsonObject1.getString("pid"));
                                            myOrderEntity.rewardsource = Integer.valueOf(jsonObject1.getString("rewardsource"));
                                            myOrderEntity.live = Integer.valueOf(jsonObject1.getString("live"));
                                            rows.add(myOrderEntity);
                                        }
                                        Log.e(TAG, "onResponse: orderLists" + rows.size());
                                    } else {

                                        Log.e(TAG, "onResponse: code=" + code + "mesg=" + mesg);

                                    }


                                } catch (Exception e) {
                                    // Clearing drops the rows parsed before the failing one, so a
                                    // response shows either whole or as empty.
                                    rows.clear();
                                    e.printStackTrace();
                                }
                                //在主线程交给列表；没有订单或解析失败时显示空视图
                                runOnUiThread(() -> {
                                    // This check runs on the main thread, where loadingMyOrder
                                    // also changes requests, so an older response cannot append to
                                    // a newer load's list.
                                    if (request == requests) {
                                        orderLists.addAll(rows);
                                        initMyOrder();
                                    }
                                });

                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String getUSERID() {
        // Reads the same takeout preferences file as getToken; returns an empty string when no id
        // is stored.
        return this.getSharedPreferences("takeout", Context.MODE_PRIVATE).getString("USERID", "");
    }

    protected String getToken() {
        return this.getSharedPreferences("takeout", Context.MODE_PRIVATE).getString("TOKEN", "");
    }
    /**
     * true shows the list and the lower_detail_ts text and hides the empty image; false does the
     * reverse, so exactly one of the list and the image is visible.
     */
    public void initVisibility(boolean isvisibility) {
        try {
            if (isvisibility == true) {
                lower_detail_listView.setVisibility(View.VISIBLE);
                lower_detail_no_oreder.setVisibility(View.GONE);
                lower_detail_ts.setVisibility(View.VISIBLE);
            } else {
                lower_detail_listView.setVisibility(View.GONE);
                lower_detail_no_oreder.setVisibility(View.VISIBLE);
                lower_detail_ts.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Sets the list's height to the sum of all rows plus the dividers between them, so every row
     * shows at once. For example, 3 rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px.
     * It returns early when no adapter is set, so after an empty load the height keeps its
     * previous value.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is built fresh, with no recycled view, and measured with unspecified specs
            // (0), so it reports its natural size rather than one bound by the list's width.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); //计算子项view 的宽高
            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);

    }
    /**
     * Caps the list at three rows. It measures only row 0 and multiplies, so all rows are taken as
     * equal in height. For example, 5 rows of 80 px give 3 × 80 = 240 px, and 2 rows give 160 px.
     * The new params are full-width LinearLayout.LayoutParams.
     */
    private void setListViewHeight(ListView lv) {
        try {
            ListAdapter listAdapter = lv.getAdapter();
            if (null == listAdapter) {
                return;
            }
            //单个item的高度
            View listViewItem = listAdapter.getView(0, null, lv);
            listViewItem.measure(0, 0);
            int itemHeight = listViewItem.getMeasuredHeight();
            Log.e(TAG, "setListViewHeight: 一项的高度" + itemHeight);
            //item的总高度
            int count = listAdapter.getCount();
            Log.e(TAG, "setListViewHeight: 得到总的项数" + count);
            //获取布局参数
            LinearLayout.LayoutParams layoutParams = null;
            if (count <= 3) {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, count * itemHeight);
            } else if (count > 3) {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3 * itemHeight);
            }
            //设置参数
            lv.setLayoutParams(layoutParams);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载我的订单
     */
    public void initMyOrder() {
        try {
            // Posting to orderHandler moves the list update onto the main thread, which lets
            // onFailure call this from OkHttp's worker thread.
            Message message = new Message();
            orderHandler.sendMessage(message);
        } catch (Exception e) {
        }

    }

    /**
     * Created in a field initializer with no explicit Looper, so it binds to the thread that
     * constructs the activity, the main thread. Every message, whatever its content, rebuilds the
     * list from orderLists.
     */
    private Handler orderHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                if (orderLists.size() > 0) {
                    Log.e(TAG, "handleMessage: 大于0orderLists.size()=" + orderLists.size());
                    // A new adapter wraps orderLists itself on each message; the list is shown
                    // only while it has rows.
                    MY_order_Adapter adapter = new MY_order_Adapter(Lower_detailed.this, R.layout.activity_my_order_item, orderLists);
                    lower_detail_listView.setAdapter(adapter);
                    initVisibility(true);

                } else {
                    //将Adapter中的内容清空
                    Log.e(TAG, "handleMessage: 小于0orderLists.size()=" + orderLists.size());
                    lower_detail_listView.setAdapter(null);
                    initVisibility(false);
                }
                // Runs after the adapter change so the height matches the new rows; with a null
                // adapter it returns without resizing.
                setListViewHeightBasedOnChildren(lower_detail_listView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // false lets Handler.handleMessage run as well, which does nothing in this plain
            // Handler.
            return false;
        }
    });

}

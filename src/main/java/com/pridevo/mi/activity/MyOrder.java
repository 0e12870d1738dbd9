/*
 * Shows the user's orders under three tabs, each mapped to a status code sent to the server: 1, 8
 * and 9, opening on 8. loadingMyOrder clears the list, numbers the request and sends an HTTP
 * request carrying the token from shared preferences. The response callback parses the JSON "obj"
 * array into MyOrderEntity rows and passes them to the UI thread. There, only rows from the newest
 * request are added to orderLists, and initMyOrder posts a message to orderHandler. orderHandler
 * binds an adapter or shows the empty view, then stretches the ListView to its full content
 * height. The failure path calls initMyOrder directly, with no request check.
 */
package com.pridevo.mi.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrder extends BaseActivity implements View.OnClickListener{
    private static final String TAG ="MyOrder" ;
    /**
     * Shared by loadingMyOrder, which clears it, the UI-thread step, which fills it, and
     * orderHandler, which binds it to the adapter.
     */
    public List<MyOrderEntity> orderLists=new ArrayList<MyOrderEntity>();
    //加载的次数，只显示最后一次加载的订单
    private int requests=0;
    public ListView My_order_listView;
    public ImageView My_No_oreder;
    public TextView My_oreder_ts;
    public Button My_order_wsh,My_order_ysh,My_order_back;
    public RelativeLayout My_order_wsh_line,My_order_ysh_line,My_order_back_line;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        barShow(true);
        barTitle.setText("我的订单");
        barBtnLeftShow(true);
        barBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        My_order_wsh=findViewById(R.id.My_order_wsh);
        My_order_ysh=findViewById(R.id.My_order_ysh);
        My_order_back=findViewById(R.id.My_order_back);
        My_order_wsh.setOnClickListener(this);
        My_order_ysh.setOnClickListener(this);
        My_order_back.setOnClickListener(this);
        My_order_wsh_line=findViewById(R.id.My_order_wsh_line);
        My_order_ysh_line=findViewById(R.id.My_order_ysh_line);
        My_order_back_line=findViewById(R.id.My_order_back_line);
        My_order_listView=findViewById(R.id.My_order_listView);
        My_No_oreder=findViewById(R.id.My_order_NoOrder);
        My_oreder_ts=findViewById(R.id.My_oreder_ts);
        //获取数据
        loadingMyOrder(8,1,100);




    }
    @Override
    public void onClick(View view) {
        try {
            // Each case colors the chosen button #ff7855 and the others black, shows only the
            // chosen underline, and reloads with status 1, 8 or 9. Every tab uses page 1 and size
            // 100.
            switch (view.getId()) {
                case R.id.My_order_wsh:
                    My_order_wsh.setTextColor(Color.parseColor("#ff7855"));
                    My_order_ysh.setTextColor(Color.parseColor("#000000"));
                    My_order_back.setTextColor(Color.parseColor("#000000"));
                    My_order_wsh_line.setVisibility(View.VISIBLE);
                    My_order_ysh_line.setVisibility(View.GONE);
                    My_order_back_line.setVisibility(View.GONE);
                    loadingMyOrder(1,1,100);
                    break;
                case R.id.My_order_ysh:
                    My_order_wsh.setTextColor(Color.parseColor("#000000"));
                    My_order_ysh.setTextColor(Color.parseColor("#ff7855"));
                    My_order_back.setTextColor(Color.parseColor("#000000"));
                    My_order_wsh_line.setVisibility(View.GONE);
                    My_order_ysh_line.setVisibility(View.VISIBLE);
                    My_order_back_line.setVisibility(View.GONE);
                    loadingMyOrder(8,1,100);
                    break;
                case R.id.My_order_back:
                    My_order_wsh.setTextColor(Color.parseColor("#000000"));
                    My_order_ysh.setTextColor(Color.parseColor("#000000"));
                    My_order_back.setTextColor(Color.parseColor("#ff7855"));
                    My_order_wsh_line.setVisibility(View.GONE);
                    My_order_ysh_line.setVisibility(View.GONE);
                    My_order_back_line.setVisibility(View.VISIBLE);
                    loadingMyOrder(9,1,100);
                    break;
            }
        }catch (Exception e){

            e.printStackTrace();
        }
    }
    public void loadingMyOrder(int status,int page, int size){
        try{
            new loadingTool().showProgress("请稍等...",this);
            // The list and adapter are cleared before the request, so the previous tab's rows
            // disappear at once, even if this request later fails.
            orderLists.clear();
            My_order_listView.setAdapter(null);
            // Each call takes the next sequence number. For example, tapping one tab and then
            // another gives requests 1 and 2. If request 1's response arrives last, 1 != 2 and its
            // rows are dropped.
            final int request=++requests;
            String token = getToken();
            Log.e(TAG, "loadingMyOrder");
            // No separator is added between ConstantData.MyOrder and "status=", so that constant
            // must already end with the query start. The token comes from this class's
            // shared-preferences getToken.
            HttpUtil.sendHttpRequest(ConstantData.URL+ConstantData.MyOrder+"status="+status+"&page="+page+"&size="+size, token, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // On failure, initMyOrder redraws from orderLists, which this call already
                    // cleared, so the empty view shows unless a newer request has filled it.
                    new loadingTool().removeProgress();
                    Log.e("sendHttpRequest", "请求失败");
                    initMyOrder();
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body can be read only once, so it is kept as a string for both logging
                    // and parsing.
                    final String jsonobj = response.body().string();
                    new loadingTool().removeProgress();
                    Log.e(TAG, "获取我的订单列表： "+jsonobj);
                    if (jsonobj != null) {
                        List<MyOrderEntity> rows=new ArrayList<MyOrderEntity>();
                        try {
                            JSONObject object = new JSONObject(jsonobj);
                            // getString throws if "code", "msg" or "obj" is missing; the catch
                            // below then empties rows, and the empty view appears.
                            String code = object.getString("code");
                            String msg = object.getString("msg");
                            Log.e(TAG, "onResponse:code= "+code);
                            String obj=object.getString("obj");
                            // Rows are built only for code "0000" and when obj is not the text
                            // "null", which is how getString renders a JSON null.
                            if (code.equals("0000")&&!obj.equals("null")){
                                Log.e(TAG, "onResponse: 不为空jsonobj="+obj);
                                JSONArray  jsonArray = object.getJSONArray("obj");
                                for (int i = 0; i < jsonArray.length(); ++i) {
                                    JSONObject order_object = jsonArray.getJSONObject(i);
                                    MyOrderEntity orderEntity=new MyOrderEntity();
                                    // Each field is read as a string and then parsed, so one
                                    // non-numeric value throws and the catch drops the whole page,
                                    // not just that item. live is never set and stays 0.
                                    orderEntity.id=Integer.valueOf(order_object.getString("id"));
                                    orderEntity.userid=Integer.valueOf(order_object.getString("userid"));
                                    orderEntity.status=Integer.valueOf(order_object.getString("status"));
                                    orderEntity.type=Integer.valueOf(order_object.getString("type"));
                                    orderEntity.profit=Double.valueOf(order_object.getString("profit"));
                                    orderEntity.paytime=order_object.getString("paytime");
                                    orderEntity.ratio=Integer.valueOf(order_object.getString("ratio"));
                                    orderEntity.reward=order_object.getString("reward");
                                    orderEntity.createtime=order_object.getString("createtime");
                                    orderEntity.pid=Integer.valueOf(order_object.getString("pid"));
                                    orderEntity.rewardsource=Integer.valueOf(order_object.getString("rewardsource"));
                                    rows.add(orderEntity);

                                }
                                Log.e(TAG, "onResponse: orderLists" +rows.size());
                            }else{
                                Log.e(TAG, "onResponse: code="+code+"mesg="+msg);
                            }

                        }
                        catch (Exception e){
                            // Clears rows already parsed before the failure, so a half-read page
                            // is never shown.
                            rows.clear();
                            e.printStackTrace();
                        }
                        //在主线程交给列表；没有订单或解析失败时显示空视图
                        runOnUiThread(() -> {
                            // requests can only equal request here if no newer loadingMyOrder call
                            // has started; stale rows are never added.
                            if (request == requests) {
                                orderLists.addAll(rows);
                                initMyOrder();
                            }
                        });
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    protected String getUSERID(){
        // Both getters read the "takeout" preferences and return "" when nothing is saved, so an
        // empty token is sent rather than null.
        return  getSharedPreferences("takeout", MODE_PRIVATE).getString("USERID", "");
    }
    protected String getToken(){
        return  getSharedPreferences("takeout",MODE_PRIVATE).getString("TOKEN","");
    }
    /***
     * 控制视图显示
     */
    public void initVisibility(boolean s){
        // true shows the list and the hint text and hides the no-order image; false does the
        // reverse.
        try {
            if (s){
                My_order_listView.setVisibility(View.VISIBLE);
                My_No_oreder.setVisibility(View.GONE);
                My_oreder_ts.setVisibility(View.VISIBLE);
            }else{
                My_order_listView.setVisibility(View.GONE);
                My_No_oreder.setVisibility(View.VISIBLE);
                My_oreder_ts.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /***
     * 计算ListView高度并设置
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // When orderHandler has just set a null adapter for an empty list, this returns early and
        // the ListView keeps its previous height.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes an UNSPECIFIED spec, so each row reports its natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, three rows of 120px with 2px dividers give 360 + 2 × 2 = 364px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Sizes the list to at most three rows, taking every row to be as tall as the first. For
     * example, a 120px first row with five items gives 3 × 120 = 360px, and two items give 240px.
     */
    private void setListViewHeight(ListView My_order_listView) {
        try {
            //获取ListView对应的Adapter
            ListAdapter listAdapter = My_order_listView.getAdapter();
            if (listAdapter == null) {
                return;
            }
            int totalHeight = 0;
            View listItem = listAdapter.getView(0, null, My_order_listView);
            listItem.measure(0, 0);
            totalHeight = listItem.getMeasuredHeight(); //一项的高度
            Log.e(TAG, "setListViewHeight: 一项的高度"+totalHeight );
            //获取Listview的总条目数量
            int n = listAdapter.getCount();
            Log.e(TAG, "setListViewHeight: 得到总的项数"+n );
            LinearLayout.LayoutParams layoutParams = null;
            if (listAdapter.getCount() <= 3) {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (totalHeight * (listAdapter.getCount())));
            } else if (listAdapter.getCount() > 3) {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (totalHeight * (3)));
            }
            My_order_listView.setLayoutParams(layoutParams); // 重新确认标准宽高

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The Handler is created with the activity on the main thread, so any message, even one sent
     * from the HTTP callback, redraws there. The message contents are never read.
     */
    private Handler orderHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            try{
               if (orderLists.size()>0){
                   Log.e(TAG, "handleMessage: 大于0orderLists.size()="+orderLists.size() );
                   // A new adapter is built over the shared orderLists on every redraw.
                   MY_order_Adapter adapter=new MY_order_Adapter(MyOrder.this,R.layout.activity_my_order_item,orderLists);
                   My_order_listView.setAdapter(adapter);
                   initVisibility(true);
               }else {
                   Log.e(TAG, "handleMessage: 小于0orderLists.size()="+orderLists.size() );
                   My_order_listView.setAdapter(null);
                   initVisibility(false);
               }
                // Runs after either branch, so the ListView's height always matches the rows just
                // bound.
                setListViewHeightBasedOnChildren(My_order_listView);
            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }
    });

    public void initMyOrder() {
        try {
            // An empty message is enough because handleMessage only reads orderLists; any failure
            // to post is silently ignored.
            android.os.Message msg = new android.os.Message();
            orderHandler.sendMessage(msg);
        } catch (Exception e) {
        }
    }
}

/*
 * Loads and lists the orders of the user's lower-level accounts. onCreate requests page 1 with
 * size 100 through HttpUtil using the stored token. The OkHttp callback, on a background thread,
 * parses the "obj" array into LowerOrderEntity records in LowerOrderList and then calls
 * initMyOrder, which posts an empty message to orderHandler. The handler runs on the main thread,
 * builds or clears the adapter, toggles between the list and the empty image, and sizes the
 * ListView to its rows. The list is filled completely before the message is posted, so the handler
 * reads a finished list.
 */
package com.pridevo.mi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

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

public class lower_order extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "LowerOrder";
    public ImageView Lower_order_NoOrder;
    public ListView Lower_order_listView;

    /**
     * Cleared at the start of each load, filled by the network callback and read by the handler.
     */
    List <LowerOrderEntity> LowerOrderList = new ArrayList<>();//存放我的下级订单集合


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lower_order);

        barShow(true);
        barTitle.setText("下级订单");
        barBtnLeftShow(true);
        barBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Lower_order_NoOrder = findViewById(R.id.Lower_order_NoOrder);
        Lower_order_listView = findViewById(R.id.Lower_order_listView);
        loadingLowerOrder(1,100);
    }

    /**
     * Created while the activity is constructed on the main thread, so it runs there; the message
     * content is ignored and any message rebuilds the view from LowerOrderList.
     */
    private Handler   orderHandler   = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg){
            try{
                if(LowerOrderList.size() > 0){
                    //订单列表 大于0
                    Log.e(TAG, "handleMessage: 大于0orderLists.size()=" + LowerOrderList.size());
                    Lower_order_Adapter   adapter = new Lower_order_Adapter(lower_order.this,R.layout.lower_order_item,LowerOrderList);
                    Lower_order_listView.setAdapter(adapter);
                    initVisibility(true);
                }else{
                    Log.e(TAG, "handleMessage: 小于0orderLists.size()=" + LowerOrderList.size());
                    Lower_order_listView.setAdapter(null);
                    initVisibility(false);
                }
                // Runs in both branches; when the adapter was set to null it returns at once and
                // leaves the height unchanged.
                setListViewHeightBasedOnChildren(Lower_order_listView);
            }catch (Exception e){
                e.printStackTrace();
            }
            return  false;
        }
    });

    /**
     * 加载下级订单列表
     */
    public void loadingLowerOrder(int page, int size){
        // Clears the list and adapter before the request so old rows vanish while loading. The URL
        // ends in "page=1&size=100" for the onCreate call. On network failure the progress is
        // removed and a message is still posted, so the empty image shows.
        try{
            new loadingTool().showProgress("请稍等...",this);
            LowerOrderList.clear();
            Lower_order_listView.setAdapter(null);
            String token = getToken();
            Log.e(TAG, "loadingMyOrder:token loaded");
            HttpUtil.sendHttpRequest(ConstantData.URL +  ConstantData.LowerOrder + "page=" + page + "&size=" + size, token, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    new loadingTool().removeProgress();
                    Log.e("sendHttpRequest", "请求失败");
                    initMyOrder();
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body can be read only once, so it is kept in responseText before
                    // anything else uses it.
                    final String responseText = response.body().string();
                    new loadingTool().removeProgress();
                    Log.e(TAG, "获取我的订单列表： " +responseText);
                    if (responseText != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseText);
                            String code =jsonObject.getString("code");
                            String mesg =jsonObject.getString("msg");
                            Log.e(TAG, "onResponse:code= " + code);
                            String jsonobj = jsonObject.getString("obj");
                            // A JSON null in obj reads back as the text "null", so this comparison
                            // catches a success code that carries no data.
                            if(code.equals("0000") && !jsonobj.equals("null") ) {
                                Log.e(TAG, "onResponse: 不为空jsonobj="+jsonobj);
                                JSONArray  jsonArray = jsonObject.getJSONArray("obj");
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonOutput = jsonArray.getJSONObject(i);
                                    LowerOrderEntity lowerOrder = new LowerOrderEntity();
                                    // userid and num are read as text and converted with
                                    // Integer.valueOf; a non-numeric value throws, the catch below
                                    // runs, and no message is posted, so the screen keeps its
                                    // loading-state view.
                                    lowerOrder.userid = Integer.valueOf(jsonOutput.getString("userid"));
                                    lowerOrder.phone = jsonOutput.getString("phone");
                                    lowerOrder.num = Integer.valueOf(jsonOutput.getString("num"));


                                    LowerOrderList.add(lowerOrder);
                                }
                                Log.e(TAG, "onResponse: orderLists"+LowerOrderList.size());

                                initMyOrder();
                            } else {
                                //返回失败或无数据
                                Log.e(TAG, "onResponse: code=" + code + "mesg="+mesg);
                                // A code other than "0000" or an empty obj leaves the list empty,
                                // so the handler shows the empty image.
                                initMyOrder();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取USERID
     */
    protected String getUSERID() {
        return getSharedPreferences("takeout", MODE_PRIVATE).getString("USERID", "");
    }

    /**
     * 获取TOKEN
     *
     * @return token
     */
    protected String getToken() {
        // Returns "" when no token was saved; that empty value is still sent with the request.
        return getSharedPreferences("takeout", MODE_PRIVATE).getString("TOKEN", "");
    }
    /**
     * 初始化显示隐藏。
     * @param visibility
     */
    public void initVisibility(boolean visibility){
        try{
            if(visibility){
                Lower_order_listView.setVisibility(View.VISIBLE);
                Lower_order_NoOrder.setVisibility(View.GONE);
            }else{
                Lower_order_listView.setVisibility(View.GONE);
                Lower_order_NoOrder.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sums each row's natural height, measured with unspecified size (0, 0), plus one divider
     * between each pair of rows; e.g. 3 rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364
     * px, so the list shows every row without scrolling.
     */
    public void setListViewHeightBasedOnChildren(ListView listView){
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int i = 0;
        for (int j = 0; ; j++) {
            if (j >= adapter.getCount()) {
                ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                layoutParams.height = (i + listView.getDividerHeight() * (-1 + adapter.getCount()));
                listView.setLayoutParams(layoutParams);
                return;
            }
            View view = adapter.getView(j, null, listView);
            view.measure(0, 0);
            i += view.getMeasuredHeight();
        }
    }
    /**
     * 测量listview高度,暂时没用
     * @param listView
     */
    private void setListViewHeight(ListView listView) {
        try{
            // 获取ListView对应的Adapter
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                return;
            }
            //定义一个layoutParams局部对象
            LinearLayout.LayoutParams layoutParams = null;
            // 获取第一项是为了得到每项的高度
            View view = listAdapter.getView(0, null, listView);
            //通知view组件进行重置
            view.measure(0, 0);
            //获取一项的总高度
            int totalHeight = view.getMeasuredHeight();
            Log.e(TAG, "setListViewHeight: 一项的高度"+totalHeight);
            // 获取到总共的项数
            int count = listAdapter.getCount();
            Log.e(TAG, "setListViewHeight: 得到总的项数"+count);
            //最多显示3项的高度
            if (count  <= 3) {
                layoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight*count);
            } else if (count >3){
                layoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight*3);
            }
            //给listview设置layoutParams对象
            listView.setLayoutParams(layoutParams);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Only posts an empty message, so all view changes happen later on the handler's main thread;
     * any exception here is ignored.
     */
    public void initMyOrder()
    {
        try
        {
            android.os.Message message = new android.os.Message();
            this.orderHandler.sendMessage(message);
            return;
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public void onClick(View view) {

    }
}

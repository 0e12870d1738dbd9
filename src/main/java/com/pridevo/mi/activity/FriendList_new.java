/*
 * Shows a paged list of friends in a RecyclerView, with pull-to-refresh and scroll-triggered
 * loading of further pages. getFriendList asks AutoArrInfo for a page of 10 in one of three modes
 * (0 first load, 1 refresh, 2 load more). parseJsonWithJsonObject turns the answer into TaskList
 * rows, then messages pageHandler, which resets or grows listData and redraws. Each message
 * carries the number of rows just added to TaskLists, so listData grows by the same amount. The
 * adapter sizes itself from listData but takes row text from TaskLists. getFriendList resets
 * pagenum for modes 0 and 1; pageHandler is the only place it advances.
 */
package com.pridevo.mi.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridevo.mi.R;
import com.qpd.autoarr.AutoArrInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendList_new extends AppCompatActivity implements View.OnClickListener {

    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * One number per shown row, running 1..count. Its size, plus one extra slot, is the adapter's
     * item count.
     */
    private List<Integer> listData = new ArrayList<>();
    /**
     * Parsed friend rows, cleared on first load and refresh and appended to on load more. Row text
     * at position i comes from element i.
     */
    private List<TaskList> TaskLists = new ArrayList<>();
    /**
     * Last number appended to listData, reset to 0 whenever listData is cleared.
     */
    private int count = 0;
    private int countsize;
    private Handler handler;
    private MyAdapter myAdapter;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView imageView_home, imageSend, imageInvitation, imageMY, imageMore;
    private boolean isbutton = false;

    /**
     * Totals from the last parsed answer, shown on every content row. They read "0" until the
     * first answer arrives.
     */
    private String friendscount = "0";
    private String newfriendscount = "0";
    private String Url;
    private String domain;
    private int type;

    private int color;
    private int bgcolor;
    private int idcolor;

    private String[] mDec;
    private int[] mImg;
    private ArrayList<ImageButton> mImgList;
    private int[] mImg_id;

    public boolean isloadpic = true;

    /**
     * Page number used for the next request. It starts at 1 and moves on only after a non-empty
     * page.
     */
    private int pagenum = 1;
    private int previousSelectedPosition = 0;

    boolean isRunning = false;
    private static final String TAG = "LoadMore";

    /**
     * Walks the direct children of view and removes each LinearLayout child it meets. Before each
     * removal it scans the same parent's children, so isbutton ends up telling whether the
     * parent's last child is a Button. For a view that is not a ViewGroup, it returns the field's
     * current value unchanged.
     */
    private boolean getAllChildViews(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                Log.e(TAG, "getAllChildViews: " + childView);
                if (childView instanceof LinearLayout) {
                    for (int j = 0; j < viewGroup.getChildCount(); j++) {
                        View childView1 = viewGroup.getChildAt(j);
                        Log.e(TAG, "getAllChildyyyyy: " + childView1);
                        if (childView1 instanceof Button) {
                            isbutton = true;
                            Log.e(TAG, "getAllChildViews: " + "true");
                        } else {
                            isbutton = false;
                            Log.e(TAG, "getAllChildViews: " + "false");
                        }
                    }
                    Log.e(TAG, "getAllChildViews: " + "sssssss");
                    viewGroup.removeView(childView);
                }


            }
        }
        return isbutton;
    }


    /**
     * Built during field setup on the activity's thread, so messages sent from the parse callback
     * are handled on that thread's looper. Returning false lets Handler's own, empty handleMessage
     * run as well.
     */
    private Handler pageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            countsize = msg.arg1;
            type = msg.arg2;
            // An empty page leaves pagenum alone, so the next load more asks for the same page
            // again.
            if (countsize > 0) {
                pagenum++;
            }
            // Modes 0 and 1 replace the list; mode 2 appends. Example: listData holds 1..10 and a
            // load more brings 4 rows, so count goes to 14 and listData holds 1..14.
            if (type == 0 || type == 1) {
                listData.clear();
                count = 0;
            }
            for (int i = 0; i < countsize; i++) {
                count++;
                listData.add(count);
            }
            myAdapter.notifyDataSetChanged();

            // The refresh spinner is stopped in every mode, including when an answer failed and
            // countsize is 0.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            // Mode 1 toasts "refresh finished"; first load and load more both toast "load
            // finished".
            if (type == 1) {
                Toast.makeText(getApplicationContext(), "刷新完毕", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "加载完毕", Toast.LENGTH_SHORT).show();
            }

            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_friend_list_new);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume:  执行"  );
    }

    private void init() {
        // The adapter must exist before the first answer reaches pageHandler, which calls
        // notifyDataSetChanged. The first request is only made at the end of init.
        myAdapter = new MyAdapter();
        handler = new Handler();
        layoutManager = new LinearLayoutManager(this);//initialize the recyclerview and refreshlayout components
        refreshLayout = findViewById(R.id.friend_list_swiperefreshlayout);
        recyclerView = findViewById(R.id.friend_list_recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(myAdapter);

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);//设置下拉刷新布局漂亮一点
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // A pull restarts from page 1, and pageHandler clears the spinner when the answer is
        // handled.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFriendList(1);
            }
        });
        // 加载更多
        mOnLoadMoreListener = new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getFriendList(2);

                    }
                }, 1500);
            }
        };
        recyclerView.addOnScrollListener(mOnLoadMoreListener);
        // First load, mode 0, runs only after the adapter and the scroll listener are in place.
        getFriendList(0);
    }

    public void getFriendList(int value) {
        try {
            // First load and refresh always restart at page 1. Load more uses the pagenum that
            // pageHandler advanced after the last non-empty page.
            if (value == 0 || value == 1) {
                pagenum = 1;
                Url = domain + "/rx-user-api/rxTaskSpecSub/list.do?page=" + pagenum + "&size=10";
            }
            if (value == 2) {
                Url = domain + "/rx-user-api/rxTaskSpecSub/list.do?page=" + pagenum + "&size=10";
            }
            // Passes pagenum and a page size of 10. The answer text is handed back together with
            // the same mode, so parsing knows whether to replace or append.
            AutoArrInfo.getInstance().getUserFriends(pagenum, 10, response -> {
                Log.e(getLocalClassName(), "getUserFriends " + response);
                parseJsonWithJsonObject(response, value);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void parseJsonWithJsonObject(String jsonData, int value) {
        try {

            // Clearing here, before parsing, means a failed refresh leaves TaskLists empty, and
            // the fallback message then reports 0 rows.
            if (value == 0 || value == 1) {
                TaskLists.clear();
            }
            JSONObject jsons = new JSONObject(jsonData);
            Log.e("Json", jsonData);
            JSONObject jsonObject = jsons.getJSONObject("obj");
            String jsonsuccess = jsons.getString("code");
            friendscount = jsonObject.getString("friendscount");
            newfriendscount = jsonObject.getString("newfriendscount");
            String friendslist = jsonObject.getString("friendslist");
            Log.e(TAG, "friendslist: " + friendslist);
            Log.e(TAG, "jsonsuccess: " + jsonsuccess);
            // Only code "0000" counts as success. Any other code falls through to the fallback
            // message with whatever rows are present.
            if (jsonsuccess.equals("0000")) {
                // With org.json, getString on a JSON null gives the text "null". That page is
                // counted below, with no rows.
                if (!friendslist.equals("null")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("friendslist");
                    Log.e(TAG, "jsonArray.length: " + jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                        // A row missing id, username or createtime throws. The rest of the page is
                        // dropped; the rows already added are counted below.
                        String id = jsonObject1.getString("id");
                        String username = jsonObject1.getString("username");
                        String createtime = jsonObject1.getString("createtime");
                        TaskList taskList = new TaskList(id, username, createtime);
                        TaskLists.add(taskList);
                    }
                    // Reports the whole page length together with the mode, for pageHandler to
                    // apply.
                    Message message = new Message();
                    message.arg1 = jsonArray.length();
                    message.arg2 = value;
                    pageHandler.sendMessage(message);
                    // Returning here skips the fallback message, so each answer yields exactly one
                    // message.
                    return;
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No whole page came (an error code, no list or a bad row): the rows parsed so far are
        // counted, so listData matches TaskLists and the refresh ends.
        Message message = new Message();
        // Mode 2 reports only the rows added beyond what listData already shows. Example: listData
        // has 10 and a page breaks after 3 rows, so TaskLists has 13 and 13 - 10 = 3. Modes 0 and
        // 1 report the whole size, since TaskLists was just cleared.
        message.arg1 = TaskLists.size() - (value == 2 ? listData.size() : 0);
        message.arg2 = value;
        pageHandler.sendMessage(message);

    }


    /**
     * Positions 0..listData.size()-1 are content rows; the slot after them is either the loading
     * footer or an extra content row.
     */
    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_CONTENT = 0;
        private static final int TYPE_FOOTER = 1;


        @Override
        public int getItemViewType(int position) {
            // The extra slot becomes a footer only when the load-more listener's isAllScreen() is
            // true. Otherwise it is bound as content and hidden by the size check below.
            if (position == listData.size() && mOnLoadMoreListener.isAllScreen()) {
                return TYPE_FOOTER;
            }
            return TYPE_CONTENT;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_main_foot, parent, false);
                return new FootViewHolder(view);
            } else {
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.friend_list_new_item, parent, false);
                return new MyViewHolder(view);
            }

        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            Log.e(TAG, "onBindViewHolder: " + position);
            if (getItemViewType(position) != TYPE_FOOTER) {
                Log.e(TAG, "position" + position + "TaskLists" + TaskLists.size());
                MyViewHolder myViewHolder = (MyViewHolder) holder;

                // Only the first row shows the first_head block.
                if (position == 0){
                    myViewHolder.first_head.setVisibility(View.VISIBLE);
                }else {
                    myViewHolder.first_head.setVisibility(View.GONE);
                }


                // Row colours cycle every three positions. Position 4 gives 4 % 3 = 1, the purple
                // set. The values are stored in the activity's fields, so they hold the colours of
                // the last row bound.
                switch (position % 3) {
                    case 0:
                        color = Color.parseColor("#ff226d");
                        bgcolor = Color.parseColor("#fdd2e0");
                        idcolor = Color.parseColor("#ff255e");
                        break;
                    case 1:
                        color = Color.parseColor("#6827ff");
                        bgcolor = Color.parseColor("#dacbfd");
                        idcolor = Color.parseColor("#6927ff");
                        break;
                    default:
                        color = Color.parseColor("#089a10");
                        bgcolor = Color.parseColor("#a1efac");
                        idcolor = Color.parseColor("#00b209");
                        break;
                }

                // Every content row gets the same totals, including a row with no friend behind
                // it. With an empty list, the single slot still shows them.
                myViewHolder.newfriendscount.setText(newfriendscount);
                myViewHolder.friendscount.setText(friendscount);
                // A slot with no parsed row behind it hides its row instead of filling it.
                if (position >= TaskLists.size()) {
                    myViewHolder.list_task_item.setVisibility(View.GONE);
                } else {
                    myViewHolder.list_task_item.setVisibility(View.VISIBLE);
                    myViewHolder.friend_new_phone.setText(TaskLists.get(position).username());
                    myViewHolder.friend_new_time.setText(TaskLists.get(position).createtime());

                    myViewHolder.list_task_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            Toast.makeText(FriendList_new.this, "列表被点击了", Toast.LENGTH_SHORT).show();
                        }


                    });

                }


            }


        }


        @Override
        public int getItemCount() {
            // The +1 is the footer slot, so an empty list still has one item.
            return listData.size() + 1;
        }

    }


    /**
     * Holds the footer's progress bar. Nothing shown here starts or stops it.
     */
    private class FootViewHolder extends RecyclerView.ViewHolder {
        ContentLoadingProgressBar contentLoadingProgressBar;

        public FootViewHolder(View itemView) {
            super(itemView);
            contentLoadingProgressBar = itemView.findViewById(R.id.pb_progress);
        }
    }


    private class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Only the six views looked up in the constructor are set; the other fields stay null.
         */
        private TextView textView_type, newfriendscount, friendscount, texttype_id, loop_dec,friend_new_phone,friend_new_time;
        private Button wahtButton;
        private RelativeLayout RelativeLayout_item, list_task_item, RelativeLayoutTjTask, RelativeLayout_money;
        private FrameLayout frameLayout1;
        private LinearLayout first_head;
        private ViewPager viewPager;
        private LinearLayout ll_dots_container;


        public MyViewHolder(View itemView) {
            super(itemView);
            first_head = itemView.findViewById(R.id.first_head);
            list_task_item = itemView.findViewById(R.id.list_task_item_new);
            friend_new_phone = itemView.findViewById(R.id.friend_new_phone);
            friend_new_time = itemView.findViewById(R.id.friend_new_time);
            newfriendscount = itemView.findViewById(R.id.newfriendscount);
            friendscount = itemView.findViewById(R.id.friendscount);

        }

    }


    private void loadmylayout() {
    }


    @Override
    public void onClick(View v) {
        // The clicked view's id is read but not acted on.
        v.getId();
    }

}

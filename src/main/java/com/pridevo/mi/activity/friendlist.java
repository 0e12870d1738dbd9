/*
 * Loads the user's friends through AutoArrInfo and shows the total and new-friend counts and a
 * list of entries. parseFriendList parses the raw reply into the shared friendList and fills the
 * two count views. initFriend then posts an empty message. FriendHandler reads friendList itself
 * to build the adapter and sizes the ListView to fit all rows.
 */
package com.pridevo.mi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pridevo.mi.R;
import com.qpd.autoarr.AutoArrInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class friendlist extends BaseActivity {


    public static final String TAG = "friendlist";
    public TextView newfriendscount_text, friendscount_text;
    public ListView friendListview;
    /**
     * Shared between the reply callback, which fills it, and FriendHandler, which binds it; no
     * message carries the data.
     */
    List<FriendEntity> friendList = new ArrayList<FriendEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friendlist);
        barShow(true);
        barTitle.setText("好友列表");
        barBtnLeftShow(true);
        barBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();

    }

    /**
     * Any failure while finding views is printed and skips the request.
     */
    public void init() {
        try {
            newfriendscount_text = findViewById(R.id.newfriendscount);
            friendscount_text = findViewById(R.id.friendscount);
            friendListview = findViewById(R.id.friendListview);
            // Views are looked up before the request so parseFriendList can fill them.
            getFriendList();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 调用接口获取好友列表
     */
    public void getFriendList() {


        try {
            // The raw response is handed to parseFriendList for parsing.
            AutoArrInfo.getInstance().getUserFriends(str -> {
                Log.e(this.getLocalClassName(), "getUserFriends " + str);
                parseFriendList(str);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parseFriendList(String str) {

        try {
            // Cleared before any parsing, so a repeated reply never doubles the entries, even when
            // parsing later fails.
            friendList.clear();
            if (str != null) {
                JSONObject jsonObject1 = null;
                try {
                    jsonObject1 = new JSONObject(str);
                    String jsonobj = jsonObject1.getString("obj");
                    Log.e(TAG, "onResponse:obj= " + jsonobj);
                    String code = jsonObject1.getString("code");
                    Log.e(TAG, "onResponse:code= " + code);
                    if (code.equals("0000")) {

                        Log.e(TAG, "onResponse: 不为空jsonobj=" + jsonobj);
                        JSONObject jsonObject = jsonObject1.getJSONObject("obj");
                        String friendscount = jsonObject.getString("friendscount");//好友数量
                        // The counts are set here in the callback itself, not through
                        // FriendHandler.
                        friendscount_text.setText(friendscount);
                        String newfriendscount = jsonObject.getString("newfriendscount");
                        newfriendscount_text.setText(newfriendscount);
                        // A JSON null list comes back from getString as "null"; then initFriend is
                        // not called and the ListView keeps its current adapter.
                        if (!(jsonObject.getString("friendslist").equals("null"))) {
                            JSONArray jSONArray = jsonObject.getJSONArray("friendslist");
                            for (int i = 0; i < jSONArray.length(); i++) {
                                FriendEntity friendEntity = new FriendEntity();
                                JSONObject friend = jSONArray.getJSONObject(i);
                                // A friend missing any of these keys throws; entries added before
                                // it stay in friendList, but initFriend is skipped.
                                friendEntity.id = friend.getString("id");
                                friendEntity.username = friend.getString("username");//名称
                                friendEntity.createtime = friend.getString("createtime");
                                friendList.add(friendEntity);
                            }
                            Log.e(TAG, "onResponse: ActiList长度" + friendList.size());
                            // Reached for an empty array too, which leads to the adapter being
                            // cleared.
                            initFriend();


                        }


                    }


                } catch (Exception e) {

                    e.printStackTrace();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void initFriend() {

        try {
            // Queuing the message moves the adapter work onto the looper FriendHandler was created
            // on.
            android.os.Message m = new android.os.Message();

            FriendHandler.sendMessage(m);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Built while the activity is constructed, so it runs on the main thread's looper.
     */
    private Handler FriendHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            try {
                /**
                 * 赋值给listview
                 */

                if (friendList.size() > 0) {
                    Log.e(TAG, "handleMessage: 大于0ActiList.size()=" + friendList.size());
                    // The adapter is made with the application context and the row layout, over
                    // friendList itself.
                    FriendAdapter myAdapter = new FriendAdapter(getApplicationContext(), R.layout.activity_my_friend_item, friendList);
                    friendListview.setAdapter(myAdapter);
                    // Height is set only after the adapter is attached, because setListViewHeight
                    // measures the adapter's first row.
                    setListViewHeight(friendListview);

                }else
                {
                    Log.e(TAG, "handleMessage: 小于0ActiList.size()=" + friendList.size());
                    // An empty list removes the adapter, so no rows remain.
                    friendListview.setAdapter(null);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });

    /**
     * Sizes the ListView to a row's height and divider times the row count, e.g. 82 × 5 = 410 px.
     * Both branches give the same height. The first row stands for all rows, so rows are assumed
     * to be equal in height. The parent must be a LinearLayout for these params to apply.
     */
    private void setListViewHeight(ListView listView) {


        try {
            ListAdapter listAdapter = listView.getAdapter();

            // No adapter means nothing to measure, so the height is left alone.
            if (listAdapter == null) {
                // pre-condition
                return;
            }

            LinearLayout.LayoutParams params = null;

            // Requires at least one item; FriendHandler only calls this when friendList is not
            // empty.
            View listItem = listAdapter.getView(0, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so the row reports its natural height
            // unconstrained by the list.
            listItem.measure(0, 0);

            int totalHeight = listItem.getMeasuredHeight() + listView.getDividerHeight(); // 单个条目布局的高度
            int num = listAdapter.getCount();
            if (num <= 3) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, totalHeight * num);
                Log.e(TAG, "setListViewHeight: <=3");

            } else if (num > 3) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, totalHeight * num);
                Log.e(TAG, "setListViewHeight: >3");
            }

            listView.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}

/*
 * Binds a list of ActivityEntitiy items to rows that each show one image, loaded by Glide from the
 * item's image URL. Tapping the image checks the TOKEN saved in the "takeout" preferences. Without
 * a token it shows a toast and opens loginActivity. With one it either broadcasts an invitation
 * request for the "更多活动" item or opens meituanNewActivity for any other item. The small getters
 * read other values from the same preferences file.
 */
package com.pridevo.mi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pridevo.mi.R;
import com.pridevo.mi.http.response.ActivityEntitiy;
import com.pridevo.mi.util.ToastUtils;

import java.util.List;

public class activityAdapter extends ArrayAdapter<ActivityEntitiy> {
    /**
     * Layout inflated for every row, taken from the constructor.
     */
    private int resourceID;

    public activityAdapter(Context context, int resource, List<ActivityEntitiy> objects) {
        super(context, resource, objects);
        resourceID = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivityEntitiy activity = getItem(position);
        // A new row is inflated on each call and convertView is not reused, so no state from a
        // recycled row carries over.
        View view = LayoutInflater.from(getContext()).inflate(resourceID, parent, false);
        ImageView imageView = view.findViewById(R.id.home_activity_itme);

        imageView.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             // The item's activity text selects the action; only
                                             // an exact match with "更多活动" takes the broadcast
                                             // path.
                                             if (activity.getActivity().equals("更多活动")) {

                                                 // The token is read at tap time, so logging in after
                                                 // the list is shown takes effect without rebinding.
                                                 if (!getToken().equals("")) {
                                                     Intent intent = new Intent();    //Itent  就是我们要发送的内容
                                                     // Receivers registered for this action get
                                                     // Code=yaoqing; nothing opens here directly.
                                                     intent.putExtra("Code", "yaoqing");
                                                     intent.setAction("com.nangch.broadcasereceiver.MYRECEIVER");   //设置你这个广播的action，只有和这个action一样的接受者才能接受者才能接收广播
                                                     getContext().sendBroadcast(intent);   //发送广播

                                                 } else {
                                                     ToastUtils.showToast(getContext(), "请先登录。");
                                                     Intent intent = new Intent(getContext(), loginActivity.class);
                                                     getContext().startActivity(intent);
                                                 }
                                             } else {

                                                 if (!getToken().equals("")) {
                                                     Intent intent = new Intent(getContext(), meituanNewActivity.class);

                                                     intent.putExtra("activity", activity.getActivity());
                                                     // The id is sent as a string, so id 7 arrives as the
                                                     // extra "7".
                                                     intent.putExtra("activityid", Integer.toString(activity.getId()));
                                                     getContext().startActivity(intent);

                                                 }else
                                                 {
                                                     ToastUtils.showToast(getContext(),"请先登录。");
                                                     Intent intent = new Intent(getContext(),loginActivity.class);
                                                     getContext().startActivity(intent);
                                                 }
                                             }
                                         }
                                     }

        );


        //显示图片
        Glide.with(getContext()).load(activity.getImageurl()).into(imageView);

        // Glide loads the image asynchronously, so the row is returned before the picture is
        // drawn.
        return view;
    }

    /**
     * Gives "" when no token is stored, which both click branches treat as logged out.
     */
    protected String getToken() {
        SharedPreferences preferences = getContext().getSharedPreferences("takeout", Context.MODE_PRIVATE);
        return preferences.getString("TOKEN", "");

    }

    /**
     * These getters read the same preferences file, defaulting to "" or false when a key is
     * absent.
     */
    protected String getUserid() {
        SharedPreferences preferences = getContext().getSharedPreferences("takeout", Context.MODE_PRIVATE);
        return preferences.getString("USERID", "");
    }

    protected String getPhone() {
        SharedPreferences preferences = getContext().getSharedPreferences("takeout", Context.MODE_PRIVATE);
        return preferences.getString("PHONE", "");
    }

    protected boolean getIsVip() {
        SharedPreferences preferences = getContext().getSharedPreferences("takeout", Context.MODE_PRIVATE);
        return preferences.getBoolean("isVip", false);
    }

    protected String getInvitecode() {
        SharedPreferences preferences = getContext().getSharedPreferences("takeout", Context.MODE_PRIVATE);
        return preferences.getString("invitecode", "");
    }


}

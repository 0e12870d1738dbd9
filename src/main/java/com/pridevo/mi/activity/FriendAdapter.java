/*
 * Fills each row of a friend list: it inflates the row layout given to the constructor and writes
 * the friend's username and creation time into it.
 */
package com.pridevo.mi.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridevo.mi.R;

import java.util.List;

public class FriendAdapter extends ArrayAdapter<FriendEntity> {
    private int resourceID;

    public FriendAdapter(Context context, int textViewResourceId, List<FriendEntity> objects) {
        super(context, textViewResourceId, objects);
        // The id passed as textViewResourceId is the whole row layout, and getView inflates it.
        resourceID = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendEntity friend = getItem(position);
        // A fresh view is inflated on every call, and convertView is not reused.
        View view = LayoutInflater.from(getContext()).inflate(resourceID, parent, false);
        TextView name = view.findViewById(R.id.friend_item_name);
        name.setText(friend.getUsername());
        TextView time = view.findViewById(R.id.friend_item_time);
        time.setText(friend.getCreatetime());
        return view;
    }
}

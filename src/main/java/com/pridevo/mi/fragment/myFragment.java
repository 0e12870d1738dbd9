/*
 * Wires each entry in the "my" tab to a screen. ENTRIES and SCREENS are parallel arrays, so the
 * view id at index i opens the activity class at index i through intent2Activity.
 */
package com.pridevo.mi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridevo.mi.R;
import com.pridevo.mi.activity.FriendList_new;
import com.pridevo.mi.activity.Message;
import com.pridevo.mi.activity.MyOrder;
import com.pridevo.mi.activity.Withdrawal;
import com.pridevo.mi.activity.WithdrawalNew;
import com.pridevo.mi.activity.friendlist;
import com.pridevo.mi.activity.lower_order;

/**
 * 我的：各入口打开对应页面
 */
public class myFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Keep this index-aligned with SCREENS; an added entry needs a change to both arrays.
     */
    private static final int[] ENTRIES = {R.id.my_order, R.id.my_lower_order, R.id.my_withdrawal_new,
            R.id.my_withdrawal, R.id.my_friendlist, R.id.my_friendlist_new, R.id.my_message};
    private static final Class[] SCREENS = {MyOrder.class, lower_order.class, WithdrawalNew.class,
            Withdrawal.class, friendlist.class, FriendList_new.class, Message.class};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = View.inflate(activity, R.layout.fragment_my, null);
        for (int id : ENTRIES) {
            // Each id must exist in fragment_my; otherwise findViewById returns null and
            // setOnClickListener throws.
            root.findViewById(id).setOnClickListener(this);
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        // Scans all seven entries; a view whose id is not among them does nothing.
        for (int i = 0; i < ENTRIES.length; i++) {
            if (v.getId() == ENTRIES[i]) {
                // The cast is unchecked and relies on every SCREENS entry being an Activity class.
                intent2Activity((Class<? extends Activity>) SCREENS[i]);
            }
        }
    }
}

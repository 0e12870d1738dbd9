/*
 * Turns each MyOrderEntity into a row showing its pay time and its reward text, with an extra
 * label for entries whose live value is 2.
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

public class MY_order_Adapter extends ArrayAdapter<MyOrderEntity> {
    private int resourceID;

    public MY_order_Adapter(Context context, int textViewResourceId, List<MyOrderEntity> objects) {
        super(context, textViewResourceId, objects);
        resourceID = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyOrderEntity order = getItem(position);
        // Inflated fresh each time, so the label starts with the layout's own visibility and only
        // the live == 2 case changes it.
        View view = LayoutInflater.from(getContext()).inflate(resourceID, parent, false);
        TextView OrderLive = view.findViewById(R.id.OrderLive);

        //时间
        TextView paytime = view.findViewById(R.id.MyOrder_time);
        paytime.setText(order.getPaytime());

        TextView reward = view.findViewById(R.id.MyOrder_jb);
        reward.setText(order.reward);
        if( order.getLive()==2){//如果是下下级
            OrderLive.setVisibility(View.VISIBLE);
            OrderLive.setText("下下级");
        }
        return view;
    }
}

/*
 * Turns each LowerOrderEntity into a row showing a phone number and an order count. The row's
 * button opens Lower_detailed for that entity's user once a login token is stored.
 */
package com.pridevo.mi.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridevo.mi.R;
import com.pridevo.mi.util.ToastUtils;

import java.util.List;

public class Lower_order_Adapter extends ArrayAdapter<LowerOrderEntity> {
    private int resourceID;

    public Lower_order_Adapter(Context context, int textViewResourceId, List<LowerOrderEntity> objects) {
        super(context, textViewResourceId, objects);
        resourceID = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LowerOrderEntity LowerOrder = getItem(position);
        // A new row is inflated on every call and convertView is not reused, so no state carries
        // over between rows.
        View view = LayoutInflater.from(getContext()).inflate(resourceID, parent, false);
        TextView phone = view.findViewById(R.id.LowerOrder_phone);
        phone.setText(LowerOrder.getPhone());
        TextView num = view.findViewById(R.id.LowerOrder_num);
        // The count gets the 单 suffix, so 12 shows as 12单.
        num.setText(Integer.toString(LowerOrder.getNum())+"单");
        //按钮
        TextView LowTextBT = view.findViewById(R.id.LowTextBT);
        LowTextBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored token decides the path. A non-empty token opens Lower_detailed with
                // the user id as a string extra, which that screen reads back as userid; an empty
                // one shows a login prompt and opens loginActivity.
                if(!"".equals(getToken())) {
                    Intent intent = new Intent(getContext(), Lower_detailed.class);
                    intent.putExtra("userid", Integer.toString(LowerOrder.getUserid()));
                    getContext().startActivity(intent);
                } else {
                    ToastUtils.showToast(getContext(), "请先登录。");
                    Intent intent = new Intent(getContext(), loginActivity.class);
                    getContext().startActivity(intent);
                }
            }
        });
        return view;
    }
       protected String getToken() {
        return getContext().getSharedPreferences("takeout", Context.MODE_PRIVATE).getString("TOKEN", "");
    }
}

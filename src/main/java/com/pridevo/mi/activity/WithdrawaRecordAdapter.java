/*
 * Turns each WithdrawaRecordEntity into a row by inflating the layout passed to the constructor
 * and filling its type, time and gold text views from the entity.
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

public class WithdrawaRecordAdapter extends ArrayAdapter<WithdrawaRecordEntity> {

    private int resourceID;

    public WithdrawaRecordAdapter(Context context, int textViewResourceId, List<WithdrawaRecordEntity> objects) {
        super(context, textViewResourceId, objects);
        resourceID = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WithdrawaRecordEntity entity = getItem(position);
        // convertView is ignored, so every call inflates a fresh row. getItem reads from the list
        // handed to the constructor.
        View view = LayoutInflater.from(getContext()).inflate(resourceID, parent, false);

        //绑定
        TextView profit_type = view.findViewById(R.id.profit_type);//提现
        TextView profit_time = view.findViewById(R.id.profit_time);//时间
        TextView profit_jinbi = view.findViewById(R.id.profit_jinbi);//金币

        //设置
        profit_type.setText(entity.getRemark());
        profit_time.setText(entity.getCreateTime());
        profit_jinbi.setText(entity.getGold());


        return view;
    }

}

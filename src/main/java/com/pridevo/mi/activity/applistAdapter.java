/*
 * Builds one row per task app: it inflates the row layout, writes the category name and a labelled
 * income figure, and has Glide load the icon address into the image view.
 */
package com.pridevo.mi.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridevo.mi.R;

import java.util.List;

public class applistAdapter extends ArrayAdapter<appListEntity> {
    private int resourceID;

    public applistAdapter(Context context, int textViewResourceId, List<appListEntity> objects) {
        super(context, textViewResourceId, objects);
        resourceID = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        appListEntity app = getItem(position);
        // A new view is inflated on every call, and convertView is not reused.
        View view = LayoutInflater.from(getContext()).inflate(resourceID, parent, false);
        TextView name = view.findViewById(R.id.task_item_name);
        name.setText(app.getCateName());
        TextView income = view.findViewById(R.id.task_item_income);
        // The income is appended to a fixed label, so a null todayIncome prints as "今日收益：null".
        income.setText("今日收益：" + app.getTodayIncome());
        ImageView icon = view.findViewById(R.id.task_item_icon);
        // Glide loads the image off the calling thread, and the request is tied to the adapter's
        // context.
        Glide.with(getContext()).load(app.getIcon()).into(icon);
        return view;
    }
}

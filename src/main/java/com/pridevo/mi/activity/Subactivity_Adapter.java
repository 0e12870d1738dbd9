/*
 * Renders each SubactivityEntity as one row whose image is loaded from imageurl with Glide.
 * Tapping the image shares that item's web page, title, remark and thumb through sendWxMessage
 * using the supplied IWXAPI. If api reports that WeChat is not installed, a toast is shown
 * instead.
 */
package com.pridevo.mi.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pridevo.mi.R;
import com.pridevo.mi.util.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;

public class Subactivity_Adapter extends ArrayAdapter<SubactivityEntity> implements View.OnClickListener {
    private int resourceID;
    private IWXAPI api;
    public Context context;
    /**
     * Resource is the row layout inflated for each item, and it must contain
     * R.id.home_activity_itme. The context is kept so it can be passed to sendWeb.
     */
    public Subactivity_Adapter(Context context, int Resource , List<SubactivityEntity> object, IWXAPI api) {
        super(context, Resource, object);
        this.resourceID = Resource;
        this.api = api;
        this.context=context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SubactivityEntity subactivity = getItem(position);

        // convertView is ignored, so each call inflates a fresh row and attaches a listener bound
        // to that position's entity.
        View view=LayoutInflater.from(getContext()).inflate(resourceID,parent,false);
        ImageView taskTypeImage=view.findViewById(R.id.home_activity_itme);
        taskTypeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on every tap rather than once, so installing WeChat while the list is
                // shown takes effect on the next tap.
                if (api.isWXAppInstalled()) {
                    new sendWxMessage().sendWeb(api,context, subactivity.getWebpageUrl(), subactivity.getTitle(), subactivity.getRemark(), subactivity.thumb);
                } else {
                    ToastUtils.showToast(getContext() ,"请先安装微信。");
                }

            }
        });

        Glide.with(getContext()).load( subactivity.getImageurl()).into(taskTypeImage);
        return view;
    }

    @Override
    public void onClick(View v) {

    }
}

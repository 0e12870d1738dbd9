package com.pridevo.mi.activity;

import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridevo.mi.R;

/**
 * Base of the secondary screens: the title bar included as include_title, looked up once the
 * layout is set. A FragmentActivity, as MainActivity: the theme draws no action bar above it.
 */
public class BaseActivity extends FragmentActivity {
    //最顶部的bar布局组件
    protected LinearLayout includeBar;
    protected LinearLayout barBG;
    protected TextView barTitle;
    protected ImageButton barBtnLeft;
    protected Button barBtnRight;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        includeBar = findViewById(R.id.include_title);
        barBG = findViewById(R.id.bar_BG);
        barTitle = findViewById(R.id.bar_text);
        barBtnLeft = findViewById(R.id.bar_leftBtn);
        barBtnRight = findViewById(R.id.bar_rightBtn);
    }

    //显示/隐藏bar
    protected void barShow(boolean isShow) {
        includeBar.setVisibility(isShow ? LinearLayout.VISIBLE : LinearLayout.GONE);
    }

    //显示/隐藏左侧返回按钮
    protected void barBtnLeftShow(boolean isShow) {
        if (isShow) {
            barBtnLeft.setVisibility(ImageButton.VISIBLE);
            barBtnLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_left_btn));
        } else {
            barBtnLeft.setVisibility(ImageButton.INVISIBLE);
        }
    }

    //显示/隐藏右侧按钮
    protected void barBtnRightShow(boolean isShow) {
        barBtnRight.setVisibility(isShow ? Button.VISIBLE : Button.INVISIBLE);
    }
}

/*
 * Gives the fragments of this package a common base. onCreate casts the host to MainActivity,
 * tints the status bar, and looks up the shared title bar and the bottom-navigation radio buttons
 * in the activity's layout, so subclasses find these fields ready before they build their own
 * views. The bar helpers and tabToFragment act on those shared views. The getters read stored
 * login data from the private "takeout" SharedPreferences file.
 */
package com.pridevo.mi.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pridevo.mi.R;
import com.pridevo.mi.activity.MainActivity;

public class BaseFragment extends Fragment {
    //activity对象
    protected  MainActivity activity;
    //最顶部的bar布局组件
    protected LinearLayout includeBar;
    protected LinearLayout barBG;
    protected TextView barTitle;
    protected ImageButton barBtnLeft;
    protected Button barBtnRight;
    //fragment管理器
    protected FragmentController controller;
    //当前的窗口
    protected Window window;
    //当前类的名
    protected String TAG;

    Handler mHandler;
    //底部导航栏的按钮
    private RadioButton rb_home,rb_team,rb_actor,rb_my;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if this fragment is hosted by any other activity, and
        // every view lookup below depends on this reference.
        activity = (MainActivity) getActivity();
        // TAG is taken from the runtime class, so a subclass such as HelpNew logs under its own
        // name rather than BaseFragment.
        TAG = this.getClass().getSimpleName();

        // window is assigned only inside this branch, so below Lollipop it stays null and
        // barShow's status-bar calls end in its catch block.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){//设置状态栏颜色
            // 获取窗口对象
            window = activity.getWindow();
            // 设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.barBG));

            //状态栏黑色文字
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }



        //bar组件替换
        includeBar = activity.findViewById(R.id.include_title);
        // These lookups search the activity's layout, not the fragment's, so they work before
        // onCreateView and return null if the activity lacks an ID.
        barBG = activity.findViewById(R.id.bar_BG);
        barTitle = activity.findViewById(R.id.bar_text);
        barBtnLeft = activity.findViewById(R.id.bar_leftBtn);
        barBtnRight = activity.findViewById(R.id.bar_rightBtn);
        //碎片控制器初始化
        controller = FragmentController.controller;
        //获取底部导航栏的按钮
        rb_home = activity.findViewById(R.id.rb_home);
        rb_team = activity.findViewById(R.id.rb_team);
        rb_actor = activity.findViewById(R.id.rb_actor);
        rb_my = activity.findViewById(R.id.rb_my);
    }

    //显示/隐藏自带bar方法
    protected void barShow(boolean isShow){
        // Each branch changes the status-bar colour together with the bar: barBG while the bar is
        // shown, activityBG1 while it is hidden.
        try {
            if(isShow){
                //显示bar
                includeBar.setVisibility(LinearLayout.VISIBLE);
                //改变状态栏颜色
                window.setStatusBarColor(getResources().getColor(R.color.barBG));
            }else {
                //隐藏bar
                includeBar.setVisibility(LinearLayout.GONE);
                //改变状态栏颜色
                window.setStatusBarColor(getResources().getColor(R.color.activityBG1));
            }
        }catch (Exception e){e.printStackTrace();}
    }

    //显示/隐藏左侧返回按钮方法
    protected void barBtnLeftShow(boolean isShow){
        // Hiding uses INVISIBLE rather than GONE, so the button keeps its space in the bar;
        // showing also resets the icon to ic_left_btn.
        if(isShow){
            barBtnLeft.setVisibility(ImageButton.VISIBLE);
            barBtnLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_left_btn));
        }else {
            barBtnLeft.setVisibility(ImageButton.INVISIBLE);
        }
    }

    /**
     * Index 0..3 maps to home, team, actor and my. For example, tabToFragment(2) asks the
     * controller to show fragment 2 and checks rb_actor; any other index is still passed to
     * showFragment, but the radio group is left unchanged.
     */
    protected void tabToFragment(int toFragment){
        //改变主窗口当前显示页
        controller.showFragment(toFragment);
        //改变底部导航栏选择项
        switch (toFragment){
            case 0:
                rb_home.setChecked(true);
                break;
            case 1:
                rb_team.setChecked(true);
                break;
            case 2:
                rb_actor.setChecked(true);
                break;
            case 3:
                rb_my.setChecked(true);
                break;
            default:{}
        }
    }

    //跳转到某个Activity
    protected void intent2Activity(Class<? extends Activity> tarActivity){
        Intent intent = new Intent(activity, tarActivity);
        startActivity(intent);
    }


    protected String getToken() {
        // Each getter opens the same private file on every call, with no caching; a missing key
        // yields "" (or false for isVip). getContext() must be non-null, so call these only while
        // the fragment is attached.
        SharedPreferences preferences = getContext().getSharedPreferences("takeout", Context.MODE_PRIVATE);
        return preferences.getString("TOKEN", "");
    }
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

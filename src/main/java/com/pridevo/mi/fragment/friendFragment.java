/*
 * Builds an invite image and shares it. A tap on the image checks login and then storage
 * permission; once write access is available, it requests the share background from the server. On
 * code "0000", a worker thread calls shareWX, which loads the background, merges a QR code for the
 * invite URL into it, saves it as pictureName and passes the saved file to the share helper. A
 * denied permission ends in a notice dialog, and each failed step in shareWX ends in a toast.
 * onHiddenChanged restyles the status bar each time the fragment is shown.
 */
package com.pridevo.mi.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridevo.mi.R;
import com.pridevo.mi.activity.loginActivity;
import com.pridevo.mi.constant.ConstantData;
import com.pridevo.mi.http.BaseHttpObserver;
import com.pridevo.mi.http.HttpAction;
import com.pridevo.mi.http.HttpClient;
import com.pridevo.mi.http.response.GetShareBackgroundResponse;
import com.pridevo.mi.util.LogUtil;
import com.pridevo.mi.util.QRCodeUtil;
import com.pridevo.mi.util.ToastUtils;
import com.pridevo.mi.util.WaitUI;
import com.pridevo.mi.util.shareImage;
import com.pridevo.mi.util.tx_tool;
import com.qpd.autoarr.AutoArrInfo;

import java.io.File;
import java.net.URLEncoder;

public class friendFragment extends BaseFragment implements View.OnClickListener {
    private View root;
    private ImageView friend_imageButton;
    /**
     * Set once in onCreateView, so every share from the same view saves and reopens the image
     * under one name.
     */
    private String pictureName = "";
    private int sdpermission = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = View.inflate(activity, R.layout.fragment_friend, null);
        friend_imageButton = root.findViewById(R.id.imageView);
        friend_imageButton.setOnClickListener(this);
        pictureName = getRandom();
        Log.e(TAG, "onCreateView: pictureNmae="+pictureName );
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageView) {
            // A user who is not logged in goes straight to loginActivity; a logged-in user
            // continues only when tx_tool.isFastClick() returns true.
            if (AutoArrInfo.getInstance().isLogin()) {
                if (tx_tool.isFastClick()) {
                    ToastUtils.showToast(getContext(), "分享");
                    judgeStoragePermission();
                }
            } else {
                ToastUtils.showToast(getContext(), "请登录");
                startActivity(new Intent(getContext(), loginActivity.class));
            }
        }
    }

    // 随机产生九位小写字母的图片文件名
    public String getRandom() {
        String rand = "";
        try {
            for (int i = 0; i < 9; ++i) {
                // Math.random()*26 lies in [0,26), so adding 'a' (97) and truncating gives
                // 97..122, which is 'a'..'z'. For example, 0.5 gives 13+97=110, which is 'n'. Nine
                // letters plus ".jpg" make a 13-character name.
                int ran = (int) (Math.random() * 26 + 'a');
                char c = (char) ran;
                rand = rand + c;// 连接
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rand + ".jpg";
    }


    //分享接口
    private void GetShareBackground() {
        // The current login token is set on the shared HttpClient before the request, so the call
        // carries it.
        HttpClient.setToken(AutoArrInfo.getInstance().getToken());
        HttpAction.getInstance().GetShareBackground().subscribe(
                new BaseHttpObserver<GetShareBackgroundResponse>(getContext(), response -> {
                    //请求成功
                    LogUtil.e("GetShareBackground " + response.getMsg() + "getCode() " + response.getCode());
                    // Only "0000" counts as success. Any other code, and the observer's failure
                    // callback, are only logged, so the user sees no message.
                    if (response.getCode().equals("0000")) {
                        /****
                         * 请求成功
                         */
                        // 获取到数据，开始做分享操作
                        // 在传递到微信
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // shareWX shows toasts and the wait UI from this worker thread.
                                // A Looper is prepared here; after shareWX it quits, so loop()
                                // runs what is queued and returns, and the thread ends.
                                Looper.prepare();

                                // appname stays empty if encoding fails, and the link then ends
                                // with "&appname=".
                                String appname = "";
                                try {
                                    // The app name is URL-encoded because it is appended as a
                                    // query value of the QR link.
                                    appname = URLEncoder.encode(tx_tool.getAppName(getActivity()), "UTF-8");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Log.e(TAG, "run: 二维码连接1111:="+response.getObj().getInviteurl() );
                                // Arguments in order: QR size 400, the QR position from the
                                // response, the user id as text at size 40 in #1400f3 at (325,
                                // 950), and 2, which picks the share-to-friend branch.
                                shareWX(
                                        //底图url
                                        response.getObj().getInviteimg(),
                                        //二维码链接
                                        response.getObj().getInviteurl() + "&appid=" + ConstantData.apptype
                                                + "&appname=" + appname,
                                        "400",
                                        response.getObj().getInviteX(),
                                        response.getObj().getInviteY(),
                                        getUserid(),
                                        "40",
                                        "#1400f3",
                                        "325",
                                        "950",
                                        2);

                                Looper.myLooper().quitSafely();
                                Looper.loop();
                            }
                        }).start();

                    } else {
                        LogUtil.e("GetShareBackground  code " + response.getCode() + " message " + response.getMsg());
                    }
                }, (code, message) -> {
                    //请求失败
                    LogUtil.e("GetShareBackground  code " + code + " message " + message);

                }));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // barShow(false) hides the bar and sets activityBG1, so friend_barBG has to be applied
            // after it to be the colour that remains.
            barShow(false);
            barTitle.setText("分享给朋友");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//设置状态栏颜色
                // 获取窗口对象
                window = activity.getWindow();
                // 设置状态栏颜色流行页面背景色

                window.setStatusBarColor(getResources().getColor(R.color.friend_barBG));
                //修改状态栏字体颜色
                View decor = window.getDecorView();
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }



    /***
     *
     *
     * @param imgUrl 背景图的url
     * @param QRCodeUrl 二维码连接
     * @param QRCodeSize 二维码的大小
     * @param QRCodeX 二维码的X坐标
     * @param QRCodeY 二维码的Y坐标
     * @param str 文字
     * @param strSize 文字的大小
     * @param strColor 文字颜色
     * @param strX 文字的X坐标
     * @param strY 文字的Y坐标
     * @param shareToFriends 1：朋友圈 其他：朋友
     */
    public void shareWX(String imgUrl, String QRCodeUrl, String QRCodeSize, String QRCodeX, String QRCodeY
            , String str, String strSize, String strColor, String strX
            , String strY, int shareToFriends) {
        LogUtil.e("====> 分享微信 底图url:" + imgUrl + " 二维码链接:" + QRCodeUrl + " 二维码大小:" + QRCodeSize + " 二维码X:" + QRCodeX + " 二维码Y:" + QRCodeY
                + " 文字:" + str + " 文字大小:" + strSize + " 文字颜色:" + strColor + " 文字X:" + strX + " 文字Y:" + strY);
        // The wait UI is shown first, and each exit path below cancels it before showing its toast
        // or starting the share.
        WaitUI.Show(getActivity(), "获取分享信息中.");

        Bitmap bitmap = shareImage.returnBitMap(imgUrl);
        // A null bitmap means no background was obtained, so the method returns before any QR code
        // is built.
        if (bitmap == null) {
            WaitUI.Cancel();
            ToastUtils.showToast(getActivity(), "分享底图下载失败。");
            LogUtil.e("分享底图下载失败。");
            return;
        }
        // Integer.valueOf throws NumberFormatException for a non-numeric size or coordinate; the
        // catch below then shows the generation-failed toast.
        try {
            //把二维码合成到底图上
            bitmap = shareImage.makeBitmap(bitmap, QRCodeUtil.createQRCode(QRCodeUrl
                            //二维码生成的大小
                            , Integer.valueOf(QRCodeSize))
                    , Integer.valueOf(QRCodeX)
                    , Integer.valueOf(QRCodeY));
            //保存二维码分享图到本地
            if (!shareImage.saveBitmapToFile(bitmap, pictureName)) {
                WaitUI.Cancel();
                ToastUtils.showToast(getActivity(), "分享图保存失败。请检查是否开启存储权限。");
                LogUtil.e("分享图保存失败。请检查是否开启存储权限。");
            } else {
                WaitUI.Cancel();
                ToastUtils.showToast(getActivity(), "图片生成完毕。");
                LogUtil.e("图片生成完毕。");
                // The saved file is reopened by path and checked. File.length() returns 0 for a
                // missing file, so only a file of more than one byte is shared.
                File ShareFile = new File(ConstantData.DOWN_LOAD_PATH+pictureName);
                System.out.println("ShareFile.length() ="+ShareFile.length());
                if (ShareFile.length() > 1) {
                    // The value 1 shares to moments through shareToFriends; any other value, such
                    // as the 2 passed by GetShareBackground, goes to shareToFriend.
                    if (shareToFriends == 1) {
                        //朋友圈
                        shareImage.shareToFriends(getActivity(), ShareFile);
                    } else {
                        //朋友
                        shareImage.shareToFriend(getActivity(), ShareFile);
                    }
                } else {
                    WaitUI.Cancel();
                    ToastUtils.showToast(getActivity(), "获取分享图失败。请稍后再试。");
                    LogUtil.e("获取分享图失败。请稍后再试。。");
                }
            }
        } catch (Exception e) {
            WaitUI.Cancel();
            ToastUtils.showToast(getActivity(), "分享图生成失败，请稍后再试。");
            LogUtil.e("分享图生成失败，请稍后再试。");
            e.printStackTrace();
        }
    }

    private void dialog(String nodes) {
        // Information only: the dialog cannot be cancelled, and its positive button does nothing
        // except close it.
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage(nodes)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
    }


    private void judgeStoragePermission() {
        try {
            // Runtime permissions apply from Android 6.0 (M); below that, storage access comes
            // with installation, so the request goes out directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                String[] mPermissonList = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};

                if (ContextCompat.checkSelfPermission(getContext(), mPermissonList[0]) != PackageManager.PERMISSION_GRANTED) {

                    // The fragment's own requestPermissions is used, so the answer arrives in this
                    // fragment's onRequestPermissionsResult with request code 100.
                    requestPermissions(mPermissonList, 100);

                } else {
                    sdpermission = 2;

                    GetShareBackground();
                }

            } else {
                //sdk6.0以下

                GetShareBackground();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);

        if (permsRequestCode == 100) {
            try {
                // grantResults can be empty when the request is interrupted, so its length is
                // checked before index 0 is read; index 0 is the single storage permission
                // requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    sdpermission = 2;

                    GetShareBackground();


                } else {

                    // When access is denied, the share is not attempted and a notice is shown
                    // instead; a later tap runs the permission check again.
                    dialog("拒绝访问文件，分享功能会失效。");


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

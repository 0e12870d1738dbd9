/*
 * Hosts an online customer-service chat page in a WebView inside a pull-to-refresh layout.
 * onCreate sets up the title bar, configures the WebView and the refresh gesture, and loads the
 * chat address only when a login token exists. The user id and user name are embedded in that
 * address. Page finish or page error turns the refresh spinner off, and an error also offers a
 * dialog to reload. When the page asks for a file, its callback is stored in one of two fields and
 * a system content picker opens. onActivityResult then hands the picked URI or URIs to whichever
 * callback is pending and clears it.
 */
package com.pridevo.mi.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridevo.mi.R;
import com.pridevo.mi.constant.ConstantData;
import com.pridevo.mi.util.WaitUI;
import com.pridevo.mi.util.LogUtil;
import com.pridevo.mi.view.MyWebView;
import com.qpd.autoarr.AutoArrInfo;

public class Message  extends BaseActivity {
    private MyWebView help_webView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AlertDialog.Builder builder;
    //单个文件的选择回调
    private ValueCallback<Uri> uploadMessage;
    //多个文件的选择回调
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code that ties the picker result back to onActivityResult; any int unique among this
     * activity's requests works.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        barShow(true);
        barTitle.setText("在线客服");
        barBtnLeftShow(true);
        barBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        help_webView  =findViewById(R.id.help_webView);
        swipeRefreshLayout=findViewById(R.id.message_swipeRefreshLayout);
        initView();
        initSwipeRefresh();
        // The chat loads only when the token is non-null and non-empty; otherwise the WebView
        // stays blank and no spinner is shown.
        if(!(getToken()==null|| getToken().length()==0)){
            // The spinner is started by hand before loading; onPageFinished or onReceivedError is
            // what turns it off again.
            swipeRefreshLayout.setRefreshing(true);
            // The customer parameter is a JSON object built by string concatenation, with values
            // inserted unencoded between quotes. For example, user id 42 and user name u1 give
            // customer={"名称":"42","手机":"u1"}.
            help_webView.loadUrl(ConstantData.customer_service_damain + "/chat/?channelId=YOUR_CHANNEL_ID&customer={\"名称\":" + "\"" + getLoginUserId() + "\""
                    + "," + "\"手机\":" + "\"" + getUserName() + "\"" + "}");
        }
    }
    protected void initSwipeRefresh() {
        swipeRefreshLayout.setSize(2);
        // 通昂这里设置下拉刷新的区域大小，
        swipeRefreshLayout.setDistanceToTriggerSync(300);
        // 仅在WebView滚动到顶部时才允许下拉刷新
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout swipeRefreshLayout, View view) {
                 // Returning true means the WebView can still scroll up, which blocks the pull
                 // gesture; only at scrollY 0 does a pull start a refresh.
                 return help_webView.getScrollY() > 0;
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtil.e("刷新");
                // reload repeats the current address, including the customer query, and the
                // spinner is cleared again by onPageFinished.
                help_webView.reload();
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }
    private void initView(){
        help_webView.getSettings().setDefaultTextEncodingName("utf-8");// 设置默认选项的编码格式
        help_webView.getSettings().setSupportZoom(false); // 设置不支持缩放
        help_webView.getSettings().setBuiltInZoomControls(false); // 不显示自带的 缩放控制条
        help_webView.getSettings().setJavaScriptEnabled(true);// 设置支持JS脚本
        help_webView.getSettings().setDomStorageEnabled(true);// 设置开启DOM存储API权限

        help_webView.getSettings().setSupportMultipleWindows(true);
        // 设置网页使用的文本大小（原有的显示效果（默认是100））
        help_webView.getSettings().setTextZoom(100);

        help_webView.setHorizontalScrollBarEnabled(false);// 水平不显滚动条
        help_webView.setVerticalScrollBarEnabled(false); // 垂直不显滚动条
        //页面自适应
        help_webView.getSettings().setUseWideViewPort(true); // 缩放至屏幕的大小,缩放至屏幕的大小,
        help_webView.getSettings().setLoadWithOverviewMode(true);
        // 不使用缓存，只从网络获取数据
        help_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置WebChromeClient类
        help_webView.setWebChromeClient(new WebChromeClient() {
            //单文件选择
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            //单文件选择（带文件类型）
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            //单文件选择（带文件类型和capture参数）
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            //多文件选择
            @Override
            public boolean onShowFileChooser(
                    WebView mWebView,
                    ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {

                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }
        });

        //设置WebViewClient类
        help_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                LogUtil.e("shouldOverrideUrlLoading:"+s);
                view.loadUrl(s);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.e("onPageFinished:"+url);
                super.onPageFinished(view, url);
                swipeRefreshLayout.setRefreshing(false);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.e("onReceivedError:");
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Dismisses any WaitUI dialog and stops the spinner before asking the user, so no
                // progress indicator stays up behind the dialog.
                hideLoadingDialog();
                swipeRefreshLayout.setRefreshing(false);
                // A new builder and dialog are made on every error, so several failed loads show
                // several dialogs. Only the positive button is set, and it restarts the spinner
                // and reloads.
                builder = new AlertDialog.Builder(Message.this);
                builder.setTitle("信息获取失败。");
                builder.setMessage("重新获取？");
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        swipeRefreshLayout.setRefreshing(true);
                        help_webView.reload();
                    }
                });
                builder.create().show();

            }
        });
    }
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // With no pending callback, there is nothing to answer, so the result is dropped.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // result is null when the picker was cancelled or returned no intent; that null is
            // still delivered so the page is released.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // The multi-file callback is checked first; in that branch uploadMessage is left as it
            // is.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Each ClipData item becomes one entry, so picking three files gives an array of
                // three URIs.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When the intent also carries a data string, a one-element array holding that URI
                // replaces the ClipData array, so a result with both yields only that URI.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // results stays null on cancel or with no intent. The callback is cleared after use so a
        // later picker result cannot answer an already-answered request.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }



    public void showProgressDialog() {
        // Shows the WaitUI dialog for this activity; hideLoadingDialog cancels it through the same
        // class.
        WaitUI.Show(this);
    }

    public void hideLoadingDialog() {
        WaitUI.Cancel();
    }



    private String getToken() {
        // Token, user name and user id are read from the AutoArrInfo singleton on each call, so
        // onCreate's token check queries it twice.
        return AutoArrInfo.getInstance().getToken();
    }
    private String getUserName() {
        return AutoArrInfo.getInstance().getUserName();
    }

    private int getLoginUserId() {
        return AutoArrInfo.getInstance().getUserId();
    }
}

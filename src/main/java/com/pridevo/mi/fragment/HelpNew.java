/*
 * Shows a help page in a WebView. onCreateView inflates the layout, wires pull-to-refresh to
 * reload the page, and calls initnew, which configures the WebView, installs a client and loads
 * ConstantData.customer. The client keeps navigation inside this WebView, shows a progress dialog
 * when a page starts and dismisses it when the page finishes. A load error redirects to a bundled
 * asset page, which starts and finishes like any other page. One ProgressDialog is created lazily
 * and reused for all of these loads.
 */
package com.pridevo.mi.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridevo.mi.R;
import com.pridevo.mi.constant.ConstantData;
import com.pridevo.mi.http.response.GetActivityListResponse;
import com.pridevo.mi.http.response.getSlideListResponse;
import com.pridevo.mi.util.loadingTool;
import com.pridevo.mi.view.CommomDialog;

public class HelpNew extends BaseFragment {
    private View root;
    private WebView help_webView;
    private String loadUrl;
    CommomDialog mainShowAlert;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * One dialog per HelpNew instance, bound to the activity it was built with.
     */
    public ProgressDialog progressDialog;
    getSlideListResponse getSlideListResponseOBJ;
    GetActivityListResponse GetActivityListResponseOBJ;
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with no parent means the root layout parameters from the XML are not resolved
        // against container.
        root = View.inflate(activity, R.layout.activity_help_new, null);
        help_webView=root.findViewById(R.id.help_webView);
        //刷新布局
        swipeRefreshLayout = root.findViewById(R.id.helpswipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloading shows and closes progressDialog with the page.
                help_webView.reload();
                // The swipe spinner is stopped at once because the progress dialog serves as the
                // loading indicator during the reload.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        initnew();
        return root;
    }
    public void initnew(){
        try {
            Log.e(TAG, "initnew: 111" );
            help_webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            //获取webview 设置
            WebSettings webSettings = help_webView.getSettings();
            // The WebView stores neither passwords nor form input; LOAD_DEFAULT lets the cache be
            // used according to the page's HTTP headers.
            webSettings.setSavePassword(false);
            webSettings.setSaveFormData(false);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setJavaScriptEnabled(true);
            // 设置可以访问文件
            webSettings.setAllowFileAccess(true);
            // 支持通过JS打开新窗口
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setSupportMultipleWindows(true);
            // 不支持缩放
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            // With the wide viewport off, the layout width follows the WebView's own width instead
            // of a viewport declared by the page.
            webSettings.setUseWideViewPort(false);
            String weburl = ConstantData.customer;
            help_webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    //在当前webview中加载跳转的url
                    view.loadUrl(url);
                    // Loading the URL here and returning true keeps each link inside this WebView
                    // instead of handing it to another app.
                    return true;
                }

                // This runs after the first load and after each reload or redirect target, so
                // every onPageStarted dialog is matched by a dismiss.
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
//                        do 页面加载完成以后，结束show progress
                    removeProgress();
                }

                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Log.e(TAG, "onReceivedError: webview加载失败执行 errorCode=" + errorCode);
                    //页面加载异常时显示本地错误页
                    view.loadUrl("file:///android_asset/406.html");
                }

                //                当访问打开的时候执行onPageStarted
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.e(TAG, "onPageStarted: webview 加载的链接 ？" + url);
                    // Holds the most recent URL this WebView started loading, redirect targets
                    // included.
                    loadUrl = url;
                    showProgress("请稍等...");
                }


            });
            Log.e(TAG, "initnew: weburl=" + weburl);
            help_webView.loadUrl(weburl);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    public void showProgress(String text) {
        try {
            // The dialog is created only on the first call and reused afterwards. Theme 0 keeps
            // the default theme, and because Back cannot cancel it, only removeProgress closes it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getContext(), 0);
                // 设置进度条是否可以按退回键取消
                progressDialog.setCancelable(false);
            }
            // If a redirect starts a second page while the dialog is open, only the message is
            // replaced, so at most one dialog is on screen.
            if (progressDialog.isShowing()) {
                progressDialog.setMessage(text);
            } else {
                progressDialog.setMessage(text);
                progressDialog.show();
            }
        }catch(Exception e){e.printStackTrace();}
    }

    public  void removeProgress() {   //关闭进度框
        try {
            // Does nothing when no page has started yet, or when the dialog is already closed, so
            // repeated onPageFinished calls change nothing.
            if (progressDialog == null) {
                return;
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }catch(Exception e){e.printStackTrace();}
    }
}

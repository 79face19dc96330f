/*
 * Shows a web page from Config.SPECIALOFFER in a WebView, with the user's id and the app sequence
 * in its query string. onCreate builds the URL and calls loader. loader loads the page, keeps link
 * clicks inside the WebView, turns on JavaScript and cache-first loading, and drives a horizontal
 * progress dialog from the load progress. The back key steps back through the WebView's history
 * before it closes the screen.
 */
package com.zalritra.hbzs.activity.my;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.util.Config;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_yqxz)
public class YqxzActivity extends BaseActivity {
    @ViewInject(R.id.yqxz_webview)
    private WebView webview;
    /**
     * Holds the user id that goes into the URL's userId parameter.
     */
    private String uid = "";
    private ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("邀请下载");
        // privilegeId is sent with an empty value; sequence comes from Config.
        String url = Config.SPECIALOFFER + "?privilegeId=&" + "sequence=" + Config.SEQUENCE;
        if (Config.user == null) {
            // With no signed-in user, userId carries the two-character literal '' rather than
            // being left out.
            uid = "''";
        } else {
            uid = Config.user.getUserId();
        }
        url += "&userId=" + uid;
        loader(this, url);
    }

    public void loader(final Context context, String url) {
        //加载地址
        webview.loadUrl(url);
        //如果不写，点击一个链接跳会调用系统的浏览器
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view and returning true tells the WebView the
                // navigation was handled here.
                view.loadUrl(url);
                return true;
            }
        });
        //获取WebView设置
        WebSettings webSetting = webview.getSettings();
        //启动js
        webSetting.setJavaScriptEnabled(true);
        //优先使用缓存，没有缓存时从网络获取数据
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //使用自定义的显示进度的Dialog
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Activity和WebView根据加载程度决定进度条的进度大小
                // 当加载到100%的时候 进度条自动消失
                if (newProgress == 100) {
                    closeDialog();
                } else {
                    openDialog(newProgress);
                }
            }

            private void openDialog(int newProgress) {
                // Created on the first progress report below 100 and reused for later reports
                // until closeDialog clears the field.
                if (dialog == null) {
                    dialog = new ProgressDialog(context);
                    dialog.setTitle("正在加载");
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    dialog.setProgress(newProgress);
                    dialog.setCancelable(true);
                    dialog.show();
                } else {
                    dialog.setProgress(newProgress);
                }
            }

            private void closeDialog() {
                if (dialog != null) {
                    dialog.dismiss();
                    // Cleared even when the user cancelled the dialog, so the next page load
                    // creates a new one.
                    dialog = null;
                }
            }
        });

    }
    //回退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true after goBack consumes the key; with no history left, finish() runs and
        // the key still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //判断webview是否可以回退，如果可以则回退，否则退出此Activity
            if (webview.canGoBack()) {
                webview.goBack();
                return true;
            } else {
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}

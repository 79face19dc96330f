/*
 * Loads one url into a WebView with JavaScript turned on. The url comes from the "url" extra,
 * either given whole or built by pageUrl from a page type and query. The title extra, when
 * present, fills the shared action bar.
 */
package com.zalritra.hbzs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalritra.hbzs.R;
import com.zalritra.hbzs.util.Config;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows a web page: either a full url, or one of the server's pages named by its type
 * (agreement, company, VR, syspushinfo ...) with its query.
 */
@ContentView(R.layout.activity_webview)
public class WebViewActivity extends BaseActivity {
    @ViewInject(R.id.webview)
    private WebView webView;

    public static void openActivity(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void openActivity(Context context, String title, String type, String query, String flag) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", pageUrl(type, query));
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    static String pageUrl(String type, String query) {
        // Appends ".html?" and the query unchanged. For example, type "agreement" and query "id=5"
        // give Config.BASE_SHARE_URL + "agreement.html?id=5".
        return Config.BASE_SHARE_URL + type + ".html?" + query;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        // Passes "" when no title extra was sent, as happens with the url-only openActivity.
        setActionBarTitle(title == null ? "" : title);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

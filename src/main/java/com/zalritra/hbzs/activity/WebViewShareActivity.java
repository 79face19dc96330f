package com.zalritra.hbzs.activity;

import android.content.Context;
import android.content.Intent;

/**
 * The web page screen for the pages a user may pass on (packages, offers, bookings, banners);
 * opened with the page's type and query, or with a banner's url.
 */
public class WebViewShareActivity extends WebViewActivity {

    public static void openActivity(Context context, String title, String type, String query, String flag, String targetId) {
        Intent intent = new Intent(context, WebViewShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", pageUrl(type, query));
        intent.putExtra("flag", flag);
        intent.putExtra("targetId", targetId);
        context.startActivity(intent);
    }

    public static void openActivity(Context context, String title, String url, String kind, String advertiseId) {
        Intent intent = new Intent(context, WebViewShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("targetId", advertiseId);
        context.startActivity(intent);
    }
}

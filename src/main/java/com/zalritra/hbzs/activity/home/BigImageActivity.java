/*
 * Shows one image from a URL full screen in a PhotoView. Glide loads it and shows a short default
 * picture while loading or on error, and the back area closes the screen. openActivity starts the
 * screen and sets the "url" extra that onCreate reads.
 */
package com.zalritra.hbzs.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.view.PhotoView;
import com.sunfusheng.glideimageview.progress.GlideApp;

public class BigImageActivity extends BaseActivity {

    private PhotoView pv_big;
    private LinearLayout ll_back;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
        pv_big = (PhotoView) findViewById(R.id.pv_big);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        url = getIntent().getStringExtra("url");
        pv_big.enable();
        pv_big.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // If the extra is missing, url is null and Glide falls back to the error image.
        GlideApp.with(this)
                .load(url)
                .placeholder(R.mipmap.ic_default_rect_short)
                .error(R.mipmap.ic_default_rect_short)
                .into(pv_big);
    }

    public static void openActivity(Context context, String url){
        Intent intent = new Intent(context, BigImageActivity.class);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }
}

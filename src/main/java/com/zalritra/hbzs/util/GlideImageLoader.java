/*
 * Banner image loader that sends each slide's path to Glide through GlideApp.
 */
package com.zalritra.hbzs.util;

import android.content.Context;
import android.widget.ImageView;

import com.sunfusheng.glideimageview.progress.GlideApp;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图的图片加载器，path 是图片地址
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The cast means the banner's image list must hold String URLs; any other type throws
        // ClassCastException.
        GlideApp.with(context)
                .load((String) path)
                .into(imageView);
    }
}

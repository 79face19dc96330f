/*
 * Shows detail images. Each JSONArray element is cast to JSONObject, and Glide loads its imgUrl
 * into the row's image view.
 */
package com.zalritra.hbzs.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.R;
import com.sunfusheng.glideimageview.progress.GlideApp;

/**
 * 商品详情图：每行一张图（元素的 imgUrl），宽度占满，高度按图片比例
 */
public class ImageAdapter extends CommonAdaper<Object> {

    public ImageAdapter(Context context, JSONArray detailImg) {
        super(context, detailImg, R.layout.item_image);
    }

    @Override
    public void convert(ViewHolder holder, Object item) {
        ImageView imageView = holder.getView(R.id.img_detail);
        // An element that is not a JSONObject throws ClassCastException at this cast.
        GlideApp.with(imageView.getContext())
                .load(((JSONObject) item).getString("imgUrl"))
                .into(imageView);
    }
}

package com.zalritra.hbzs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sunfusheng.glideimageview.progress.GlideApp;

/**
 * 商品详情图：每行一张图（元素的 imgUrl），宽度占满，高度按图片比例
 */
public class ImageAdapter extends BaseAdapter {
    private Context context;
    private JSONArray detailImg;

    public ImageAdapter(Context context, JSONArray detailImg) {
        this.context = context;
        this.detailImg = detailImg;
    }

    @Override
    public int getCount() {
        return detailImg.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return detailImg.getJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView = (ImageView) convertView;
        }
        GlideApp.with(context)
                .load(getItem(position).getString("imgUrl"))
                .into(imageView);
        return imageView;
    }
}

/*
 * Adapter for a grid of image urls. Each row's url is loaded through Glide into img_fjgd.
 */
package com.zalritra.hbzs.adapter.home;

import android.content.Context;
import android.widget.ImageView;

import com.zalritra.hbzs.R;
import com.zalritra.hbzs.adapter.CommonAdaper;
import com.zalritra.hbzs.adapter.ViewHolder;
import com.sunfusheng.glideimageview.progress.GlideApp;

import java.util.List;

//工地日志图片九宫格适配器
public class FjgdXqImageAdapter extends CommonAdaper<String> {

    public FjgdXqImageAdapter(Context context, List<String> list) {
        super(context, list, R.layout.item_fjgd_xq_image);
    }

    @Override
    public void convert(ViewHolder holder, String url) {
        ImageView image = holder.getView(R.id.img_fjgd);
        // The square placeholder shows while the image loads and again if the load fails.
        // centerCrop fills the cell and trims whatever overflows.
        GlideApp.with(image.getContext())
                .load(url)
                .placeholder(R.mipmap.ic_default_square)
                .error(R.mipmap.ic_default_square)
                .centerCrop()
                .into(image);
    }
}

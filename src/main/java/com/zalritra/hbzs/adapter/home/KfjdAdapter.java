/*
 * Adapter over a JSONArray of progress entries, each cast to JSONObject. Its title, content and
 * createTime go to text views, and its imgUrl is loaded into img_kfjd.
 */
package com.zalritra.hbzs.adapter.home;

import android.content.Context;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.adapter.CommonAdaper;
import com.zalritra.hbzs.adapter.ViewHolder;
import com.sunfusheng.glideimageview.progress.GlideApp;

//小区开发进度适配器
public class KfjdAdapter extends CommonAdaper<Object> {

    public KfjdAdapter(Context context, JSONArray list) {
        super(context, list, R.layout.item_kfjd);
    }

    @Override
    public void convert(ViewHolder holder, Object item) {
        JSONObject jsonObject = (JSONObject) item;
        // Values are shown as getString returns them. A missing key yields null from getString.
        holder.setText(R.id.tv_title, jsonObject.getString("title"))
                .setText(R.id.tv_content, jsonObject.getString("content"))
                .setText(R.id.tv_time, jsonObject.getString("createTime"));
        ImageView image = holder.getView(R.id.img_kfjd);
        // ic_default_rect is shown while the image loads and also after a failed load.
        GlideApp.with(image.getContext())
                .load(jsonObject.getString("imgUrl"))
                .placeholder(R.mipmap.ic_default_rect)
                .error(R.mipmap.ic_default_rect)
                .into(image);
    }
}

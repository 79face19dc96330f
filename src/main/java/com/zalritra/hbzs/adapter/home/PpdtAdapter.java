/*
 * Adapter for brand news rows. Each element gives its imgUrl for img_ppdt, and its title, overview
 * and createTime as text, through chained ViewHolder setters.
 */
package com.zalritra.hbzs.adapter.home;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.adapter.CommonAdaper;
import com.zalritra.hbzs.adapter.ViewHolder;

//品牌动态（企业资讯）适配器
public class PpdtAdapter extends CommonAdaper<Object> {

    // Keeps the caller's array; the callers change it in place and call notifyDataSetChanged.
    public PpdtAdapter(Context context, JSONArray list) {
        super(context, list, R.layout.item_ppdt);
    }

    @Override
    public void convert(ViewHolder holder, Object item) {
        // An element that is not a JSONObject throws ClassCastException here.
        JSONObject jsonObject = (JSONObject) item;
        holder.setImageViewByUrl(R.id.img_ppdt, jsonObject.getString("imgUrl"))
                .setText(R.id.tv_title, jsonObject.getString("title"))
                .setText(R.id.tv_overview, jsonObject.getString("overview"))
                .setText(R.id.tv_time, jsonObject.getString("createTime"));
    }
}

package com.zalritra.hbzs.adapter.home;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.adapter.CommonAdaper;
import com.zalritra.hbzs.adapter.ViewHolder;

//小区楼盘评论适配器
public class XqlpPlAdapter extends CommonAdaper<Object> {

    public XqlpPlAdapter(Context context, JSONArray list) {
        super(context, list, R.layout.item_xqlp_pl);
    }

    @Override
    public void convert(ViewHolder holder, Object item) {
        JSONObject jsonObject = (JSONObject) item;
        holder.setGlideImageViewByUrl(R.id.img_avatar, jsonObject.getString("avatar"))
                .setText(R.id.tv_name, jsonObject.getString("nickName"))
                // The review is posted as unicode escapes (StringUtils.stringToUnicode); the server decodes
                // it when storing, so the content arrives as plain text and is shown as is.
                .setText(R.id.tv_content, jsonObject.getString("content"))
                .setText(R.id.tv_time, jsonObject.getString("createTime"));
    }
}

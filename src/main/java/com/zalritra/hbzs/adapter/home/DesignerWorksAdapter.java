package com.zalritra.hbzs.adapter.home;

import android.content.Context;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.adapter.CommonAdaper;
import com.zalritra.hbzs.adapter.ViewHolder;
import com.sunfusheng.glideimageview.progress.GlideApp;

//设计师作品（案例）适配器
public class DesignerWorksAdapter extends CommonAdaper<Object> {

    // Row clicks are handled by the screen (header at position 0), so designerId is not kept.
    public DesignerWorksAdapter(Context context, JSONArray list, String designerId) {
        super(context, list, R.layout.item_designer_works);
    }

    @Override
    public void convert(ViewHolder holder, Object item) {
        JSONObject jsonObject = (JSONObject) item;
        ImageView cover = holder.getView(R.id.img_cover);
        GlideApp.with(cover.getContext())
                .load(jsonObject.getString("coverImg"))
                .placeholder(R.mipmap.ic_default_rect)
                .error(R.mipmap.ic_default_rect)
                .into(cover);
        holder.setText(R.id.tv_name, jsonObject.getString("name"));
        // For example, area "120", houseName "三室两厅" and styleName "现代" show as
        // 120㎡ | 三室两厅 | 现代.
        holder.setText(R.id.tv_info, jsonObject.getString("area") + "㎡ | " + jsonObject.getString("houseName")
                + " | " + jsonObject.getString("styleName"));
    }
}

package com.zalritra.hbzs.adapter.home;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.adapter.CommonAdaper;
import com.zalritra.hbzs.adapter.ViewHolder;

//工长在建/完工工地适配器
public class ForemanCasesAdapter extends CommonAdaper<Object> {

    // Row clicks are handled by the screen (header at position 0), so foremanId is not kept.
    public ForemanCasesAdapter(Context context, JSONArray list, String foremanId) {
        super(context, list, R.layout.item_foreman_cases);
    }

    @Override
    public void convert(ViewHolder holder, Object item) {
        JSONObject jsonObject = (JSONObject) item;
        holder.setImageViewByUrl(R.id.img_gd, jsonObject.getString("avatar"))
                .setText(R.id.tv_name, jsonObject.getString("workName"))
                .setText(R.id.tv_adress, jsonObject.getString("address"))
                // Same form as the site list (FjgdAdapter): houseName "三室" and acreage "90" show as 三室 · 90m².
                .setText(R.id.tv_style, jsonObject.getString("houseName") + " · " + jsonObject.getString("acreage") + "m²");
    }
}

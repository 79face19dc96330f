/*
 * Adapter for renovation list items. Each JSONObject shows its name, then labelled brand, spec,
 * quantity with unit, unit price and subtotal, all as strings exactly as received.
 */
package com.zalritra.hbzs.adapter.home;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.adapter.CommonAdaper;
import com.zalritra.hbzs.adapter.ViewHolder;

//装修清单适配器
public class ZqqdAdapter extends CommonAdaper<Object> {

    public ZqqdAdapter(Context context, JSONArray list) {
        super(context, list, R.layout.item_zqqd);
    }

    @Override
    public void convert(ViewHolder holder, Object item) {
        JSONObject jsonObject = (JSONObject) item;
        // A missing key prints as null after its label, because getString returns null and
        // concatenation renders it as "null"; for example, no brand gives 品牌：null.
        holder.setText(R.id.tv_name, jsonObject.getString("name"))
                .setText(R.id.tv_brand, "品牌：" + jsonObject.getString("brand"))
                .setText(R.id.tv_spec, "规格：" + jsonObject.getString("spec"))
                // For example, num "12" and unit "平方" show as 数量：12平方.
                .setText(R.id.tv_num, "数量：" + jsonObject.getString("num") + jsonObject.getString("unit"))
                .setText(R.id.tv_price, "单价：￥ " + jsonObject.getString("price"))
                .setText(R.id.tv_total, "小计：￥ " + jsonObject.getString("total"));
    }
}

/*
 * Puts each string of the list into tv_city, one row per string. CityChooseActivity passes its
 * showCity names here.
 */
package com.zalritra.hbzs.adapter.home;

import android.content.Context;

import com.zalritra.hbzs.R;
import com.zalritra.hbzs.adapter.CommonAdaper;
import com.zalritra.hbzs.adapter.ViewHolder;

import java.util.List;

//城市/区县列表适配器（一行文字）
public class CityXqAdapter extends CommonAdaper<String> {

    public CityXqAdapter(Context context, List<String> list) {
        super(context, list, R.layout.item_city_xq);
    }

    @Override
    public void convert(ViewHolder holder, String name) {
        holder.setText(R.id.tv_city, name);
    }
}

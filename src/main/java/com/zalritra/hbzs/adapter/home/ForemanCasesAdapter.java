package com.zalritra.hbzs.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.R;
import com.sunfusheng.glideimageview.progress.GlideApp;

//工长在建/完工工地适配器
public class ForemanCasesAdapter extends BaseAdapter {
    /**
     * The caller's array is kept and refreshed in place. Row clicks are handled by the screen
     * (header at position 0), so foremanId is not kept.
     */
    private Context context;
    private JSONArray list;

    public ForemanCasesAdapter(Context context, JSONArray list, String foremanId) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_foreman_cases, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.img_gd);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.address = (TextView) convertView.findViewById(R.id.tv_adress);
            holder.style = (TextView) convertView.findViewById(R.id.tv_style);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject jsonObject = list.getJSONObject(position);
        GlideApp.with(context)
                .load(jsonObject.getString("avatar"))
                .placeholder(R.mipmap.ic_default_square)
                .error(R.mipmap.ic_default_square)
                .into(holder.image);
        holder.name.setText(jsonObject.getString("workName"));
        holder.address.setText(jsonObject.getString("address"));
        // Same form as the site list (FjgdAdapter): houseName "三室" and acreage "90" show as 三室 · 90m².
        holder.style.setText(jsonObject.getString("houseName") + " · " + jsonObject.getString("acreage") + "m²");
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView name, address, style;
    }
}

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

//设计师作品（案例）适配器
public class DesignerWorksAdapter extends BaseAdapter {
    /**
     * The caller's array is kept and refreshed in place. Row clicks are handled by the screen
     * (header at position 0), so designerId is not kept.
     */
    private Context context;
    private JSONArray list;

    public DesignerWorksAdapter(Context context, JSONArray list, String designerId) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_designer_works, parent, false);
            holder.cover = (ImageView) convertView.findViewById(R.id.img_cover);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.info = (TextView) convertView.findViewById(R.id.tv_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject jsonObject = list.getJSONObject(position);
        GlideApp.with(context)
                .load(jsonObject.getString("coverImg"))
                .placeholder(R.mipmap.ic_default_rect)
                .error(R.mipmap.ic_default_rect)
                .into(holder.cover);
        holder.name.setText(jsonObject.getString("name"));
        // For example, area "120", houseName "三室两厅" and styleName "现代" show as
        // 120㎡ | 三室两厅 | 现代.
        holder.info.setText(jsonObject.getString("area") + "㎡ | " + jsonObject.getString("houseName")
                + " | " + jsonObject.getString("styleName"));
        return convertView;
    }

    class ViewHolder {
        ImageView cover;
        TextView name, info;
    }
}

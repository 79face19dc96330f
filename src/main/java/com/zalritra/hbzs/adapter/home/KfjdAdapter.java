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

//小区开发进度适配器
public class KfjdAdapter extends BaseAdapter {
    private Context context;
    private JSONArray list;

    public KfjdAdapter(Context context, JSONArray list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_kfjd, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.image = (ImageView) convertView.findViewById(R.id.img_kfjd);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject jsonObject = list.getJSONObject(position);
        holder.title.setText(jsonObject.getString("title"));
        holder.content.setText(jsonObject.getString("content"));
        holder.time.setText(jsonObject.getString("createTime"));
        GlideApp.with(context)
                .load(jsonObject.getString("imgUrl"))
                .placeholder(R.mipmap.ic_default_rect)
                .error(R.mipmap.ic_default_rect)
                .into(holder.image);
        return convertView;
    }

    class ViewHolder {
        TextView title, content, time;
        ImageView image;
    }
}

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

//品牌动态（企业资讯）适配器
public class PpdtAdapter extends BaseAdapter {

    /**
     * Keeps the caller's array; the callers change it in place and call notifyDataSetChanged.
     */
    private Context context;
    private JSONArray list;

    public PpdtAdapter(Context context, JSONArray list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ppdt, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.img_ppdt);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.overview = (TextView) convertView.findViewById(R.id.tv_overview);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject jsonObject = list.getJSONObject(position);
        GlideApp.with(context)
                .load(jsonObject.getString("imgUrl"))
                .placeholder(R.mipmap.ic_default_square)
                .error(R.mipmap.ic_default_square)
                .into(holder.image);
        holder.title.setText(jsonObject.getString("title"));
        holder.overview.setText(jsonObject.getString("overview"));
        holder.time.setText(jsonObject.getString("createTime"));
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView title, overview, time;
    }
}

package com.zalritra.hbzs.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.R;
import com.sunfusheng.glideimageview.GlideImageView;

//小区楼盘评论适配器
public class XqlpPlAdapter extends BaseAdapter {
    private Context context;
    private JSONArray list;

    public XqlpPlAdapter(Context context, JSONArray list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_xqlp_pl, parent, false);
            holder.avatar = (GlideImageView) convertView.findViewById(R.id.img_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject jsonObject = list.getJSONObject(position);
        holder.avatar.loadImage(jsonObject.getString("avatar"), R.mipmap.ic_default_square);
        holder.name.setText(jsonObject.getString("nickName"));
        // The review is posted as unicode escapes (StringUtils.stringToUnicode); the server decodes
        // it when storing, so the content arrives as plain text and is shown as is.
        holder.content.setText(jsonObject.getString("content"));
        holder.time.setText(jsonObject.getString("createTime"));
        return convertView;
    }

    class ViewHolder {
        GlideImageView avatar;
        TextView name, content, time;
    }
}

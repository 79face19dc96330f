package com.zalritra.hbzs.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritra.hbzs.R;
import com.zalritra.hbzs.bean.KsbjBean;

import java.util.List;

//首页快速入口适配器（图标 + 标题）
public class KsbjAdapter extends BaseAdapter {
    private Context context;
    private List<KsbjBean> list;

    public KsbjAdapter(Context context, List<KsbjBean> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ksbj, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_ksbj);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        KsbjBean bean = list.get(position);
        // img is a drawable resource id (Config.imgXqlp).
        holder.icon.setImageResource(bean.getImg());
        holder.title.setText(bean.getTitle());
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView title;
    }
}

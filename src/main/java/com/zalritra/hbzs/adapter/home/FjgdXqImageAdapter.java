package com.zalritra.hbzs.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalritra.hbzs.R;
import com.sunfusheng.glideimageview.progress.GlideApp;

import java.util.List;

//工地日志图片九宫格适配器
public class FjgdXqImageAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public FjgdXqImageAdapter(Context context, List<String> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fjgd_xq_image, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.img_fjgd);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GlideApp.with(context)
                .load(list.get(position))
                .placeholder(R.mipmap.ic_default_square)
                .error(R.mipmap.ic_default_square)
                .centerCrop()
                .into(holder.image);
        return convertView;
    }

    class ViewHolder {
        ImageView image;
    }
}

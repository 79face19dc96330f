package com.zalritra.hbzs.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalritra.hbzs.R;
import com.zalritra.hbzs.bean.ZztcBean;
import com.sunfusheng.glideimageview.GlideImageView;

import java.util.List;

//首页精选套餐适配器（logo、套餐名、价格）
public class RqtcAdapter extends BaseAdapter {
    private Context context;
    private List<ZztcBean> list;

    public RqtcAdapter(Context context, List<ZztcBean> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rqtc, parent, false);
            holder.logo = (GlideImageView) convertView.findViewById(R.id.img_rqtc);
            holder.combo = (TextView) convertView.findViewById(R.id.tv_combo);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ZztcBean bean = list.get(position);
        holder.logo.loadImage(bean.getLogo(), R.mipmap.ic_default_rect);
        holder.combo.setText(bean.getCombo());
        // The price is shown as received, like the package list (ZztcAdapter).
        holder.price.setText(bean.getPrice());
        return convertView;
    }

    class ViewHolder {
        GlideImageView logo;
        TextView combo, price;
    }
}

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

//装修清单适配器
public class ZqqdAdapter extends BaseAdapter {
    private Context context;
    private JSONArray list;

    public ZqqdAdapter(Context context, JSONArray list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zqqd, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.brand = (TextView) convertView.findViewById(R.id.tv_brand);
            holder.spec = (TextView) convertView.findViewById(R.id.tv_spec);
            holder.num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.total = (TextView) convertView.findViewById(R.id.tv_total);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject jsonObject = list.getJSONObject(position);
        holder.name.setText(jsonObject.getString("name"));
        holder.brand.setText("品牌：" + jsonObject.getString("brand"));
        holder.spec.setText("规格：" + jsonObject.getString("spec"));
        // For example, num "12" and unit "平方" show as 数量：12平方.
        holder.num.setText("数量：" + jsonObject.getString("num") + jsonObject.getString("unit"));
        holder.price.setText("单价：￥ " + jsonObject.getString("price"));
        holder.total.setText("小计：￥ " + jsonObject.getString("total"));
        return convertView;
    }

    class ViewHolder {
        TextView name, brand, spec, num, price, total;
    }
}

/*
 * Shows community and property listings from a fastjson array in a ListView, one row per JSON
 * object. getView inflates item_xqlp only when no row is offered for reuse, keeps the child views
 * in a ViewHolder stored as the row's tag, and then fills them from the object at that position.
 * The array passed to the constructor is kept by reference, so every count and lookup reads the
 * caller's current array.
 */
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

//小区楼盘适配器
public class XqlpAdapter extends BaseAdapter {

    private Context context;
    private JSONArray list;

    public XqlpAdapter(Context context, JSONArray list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        // Row count follows the array size, so the array must be non-null before the list asks for
        // rows.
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
        // A null convertView means there is no row to recycle, so a new one is inflated with
        // attach false (parent only supplies layout params). Otherwise the holder saved in the tag
        // is reused and the findViewById lookups are skipped.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_xqlp, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.img_xqlp);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.address = (TextView) convertView.findViewById(R.id.tv_adress);
            holder.caseCount = (TextView) convertView.findViewById(R.id.tv_num_al);
            holder.lookCount = (TextView) convertView.findViewById(R.id.tv_lll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field of a reused holder is overwritten below, so nothing from the row's previous
        // position stays visible.
        JSONObject jsonObject = list.getJSONObject(position);
        // The default square image shows while the avatar loads and also when it fails to load.
        GlideApp.with(context)
                .load(jsonObject.getString("avatar"))
                .placeholder(R.mipmap.ic_default_square)
                .error(R.mipmap.ic_default_square)
                .into(holder.image);
        holder.title.setText(jsonObject.getString("communityName"));
        // Example: a price of 8000 shows as 8000元/平.
        holder.price.setText(jsonObject.getString("price") + "元/平");
        holder.address.setText(jsonObject.getString("address"));
        holder.lookCount.setText(jsonObject.getString("lookCount"));
        // Example: a casesums of 12 shows as 共有12套案例.
        holder.caseCount.setText("共有" + jsonObject.getString("casesums") + "套案例");
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView title, price, lookCount, address, caseCount;
    }

}

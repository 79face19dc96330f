/*
 * Feeds a list view from a fastjson array of system messages, one row per element. getView reuses
 * a recycled row when it gets one, otherwise inflates the row layout and stores a ViewHolder of
 * its child views in the row's tag. fillValue then copies the element's image URL, title, creation
 * time and read status into those views. The constructor keeps the caller's array itself, so
 * changes to it show once the list refreshes.
 */
package com.zalritra.hbzs.adapter.my;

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
import com.sunfusheng.glideimageview.GlideImageView;

public class SysMsgAdapter extends BaseAdapter {
    private Context context;
    private JSONArray list;

    public SysMsgAdapter(Context context, JSONArray list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The tag set on first inflation lets a recycled row skip the findViewById lookups.
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.itme_sysmsg_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        fillValue(position, holder);
        return convertView;
    }

    /**
     * holder缓存
     */
    static class ViewHolder {
        GlideImageView image;
        TextView title, time;
        ImageView newsIcon;

        /**
         * Looks up the row's child views once per inflated row. The ids must exist in the row
         * layout, since findViewById returns null for a missing id.
         */
        ViewHolder(View view) {
            image = view.findViewById(R.id.itme_image);
            title = view.findViewById(R.id.itme_title);
            time = view.findViewById(R.id.itme_time);
            newsIcon = view.findViewById(R.id.newsic);
        }
    }

    /**
     * 赋值
     *
     * @param position
     * @param holder
     */
    private void fillValue(int position, ViewHolder holder) {
        JSONObject jsonObject = list.getJSONObject(position);
        // Passes the square default image resource along with the element's imgUrl.
        holder.image.loadImage(jsonObject.getString("imgUrl"), R.mipmap.ic_default_square);
        holder.title.setText(jsonObject.getString("title"));
        holder.time.setText(jsonObject.getString("createTime"));
        // Status "0" shows the new-message marker and any other value hides it. Setting it both
        // ways clears the visibility left by a recycled row.
        if (jsonObject.getString("status").equals("0")) {
            holder.newsIcon.setVisibility(View.VISIBLE);
        } else {
            holder.newsIcon.setVisibility(View.GONE);
        }
    }
}

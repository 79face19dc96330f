/*
 * Shows forum posts from a fastjson array as list rows: avatar, nickname, category, question
 * title, reply text, time, view count and reply count. getView inflates the row layout only when
 * it gets no recycled view and caches the child views in a ViewHolder kept as the tag. It then
 * binds the element at the position, loading the avatar through GlideApp.
 */
package com.zalritra.hbzs.adapter.strategy;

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

/**
 * 装修论坛适配器
 */

public class DecorateBBSAdapter extends BaseAdapter {
    private Context context;
    private JSONArray list;

    public DecorateBBSAdapter(Context context, JSONArray list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the list shows no rows instead of failing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw array element, the same one getView reads with getJSONObject.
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
            // Inflating with the parent but not attaching gives the row the parent's layout
            // parameters and leaves adding the row to the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_decorate_bbs, parent, false);

            holder.avatar = convertView.findViewById(R.id.img_head);
            holder.nickName = convertView.findViewById(R.id.tv_name);
            holder.style = convertView.findViewById(R.id.tv_style);
            holder.question = convertView.findViewById(R.id.tv_question);
            holder.answer = convertView.findViewById(R.id.tv_answer);
            holder.time = convertView.findViewById(R.id.tv_time);
            holder.viewCount = convertView.findViewById(R.id.tv_lll);
            holder.replyCount = convertView.findViewById(R.id.tv_hds);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final JSONObject jsonObject = list.getJSONObject(position);
        // An exception from any field is logged and the remaining fields of that row are skipped.
        // The row is still returned, so the list keeps working.
        try {
            // The square default image shows while the avatar loads and again if loading fails.
            GlideApp.with(context).load(jsonObject.getString("avatarUrl"))
                .placeholder(R.mipmap.ic_default_square)
                .error(R.mipmap.ic_default_square)
                .into(holder.avatar);
            holder.nickName.setText(jsonObject.getString("nickName"));
            holder.style.setText(jsonObject.getString("classifyName"));
            holder.question.setText(jsonObject.getString("title"));
            holder.answer.setText(jsonObject.getString("replycontent"));
            holder.time.setText(jsonObject.getString("createTime"));
            holder.viewCount.setText(jsonObject.getString("lookCount"));
            holder.replyCount.setText(jsonObject.getString("replyCount"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Holds the looked-up child views so a recycled row needs no findViewById calls.
     */
    class ViewHolder {
        ImageView avatar;
        TextView nickName;
        TextView style;
        TextView question;
        TextView answer;
        TextView time;
        TextView viewCount;
        TextView replyCount;
    }
}

/*
 * Builds team-member rows from a JSONArray, each showing an avatar, name, style, years of work and
 * a strip of role badges. The badges are ImageViews created on every bind and added to an
 * AutoLinefeedLayout. Four flags are checked in a fixed order, and each one equal to "1" adds its
 * icon. All binding runs inside a try block that prints the stack trace of any exception. A null
 * array counts as an empty list.
 */
package com.zalritra.hbzs.adapter.home;

import android.annotation.SuppressLint;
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
import com.zalritra.hbzs.view.AutoLinefeedLayout;
import com.sunfusheng.glideimageview.progress.GlideApp;

public class TeamAdapter extends BaseAdapter {
    private Context context;
    private JSONArray lists;

    public TeamAdapter(Context context, JSONArray lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null array gives zero rows.
        return lists != null ? lists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Throws if the array is null.
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only new rows do the view lookups. Recycled rows get their holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_team, parent, false);
            holder.avatar = (ImageView) convertView.findViewById(R.id.image);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            holder.experienceText = (TextView) convertView.findViewById(R.id.tv_jy);
            holder.postLayout = (AutoLinefeedLayout) convertView.findViewById(R.id.linearlayout_post);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            JSONObject jsonObject = lists.getJSONObject(position);

            // The square default image serves both while loading and on failure.
            GlideApp.with(context).load(jsonObject.getString("avatar"))
                    .placeholder(R.mipmap.ic_default_square)
                    .error(R.mipmap.ic_default_square).into(holder.avatar);

            holder.nameText.setText(jsonObject.getString("name"));
            holder.contentText.setText(jsonObject.getString("style"));
            // For example, workYear "5" gives "工龄： 5年". A missing key appears as "null".
            holder.experienceText.setText("工龄： " + jsonObject.getString("workYear") + "年");

            // 职位标签
            holder.postLayout.removeAllViews();

            // The strip was cleared first, so only the current item's badges appear. The order is
            // fixed: gcJingli, gcJianli, xmJingli, sgForman. For example, if only gcJingli and
            // sgForman are "1", ic_jingli appears first and ic_gongzhang second. A missing flag
            // key throws on its equals call, and the badges after it are skipped.
            if (jsonObject.getString("gcJingli").equals("1")) {
                final ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.mipmap.ic_jingli);
                // A left padding of 20 pixels (not dp) spaces each badge from the one before it.
                imageView.setPadding(20, 0, 0, 0);
                holder.postLayout.addView(imageView);
            }
            if (jsonObject.getString("gcJianli").equals("1")) {
                final ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.mipmap.ic_jianli);
                imageView.setPadding(20, 0, 0, 0);
                holder.postLayout.addView(imageView);
            }
            if (jsonObject.getString("xmJingli").equals("1")) {
                final ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.mipmap.ic_xiangmu);
                imageView.setPadding(20, 0, 0, 0);
                holder.postLayout.addView(imageView);
            }
            if (jsonObject.getString("sgForman").equals("1")) {
                final ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.mipmap.ic_gongzhang);
                imageView.setPadding(20, 0, 0, 0);
                holder.postLayout.addView(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds the row's views. The badge strip's children are rebuilt on every bind.
     */
    class ViewHolder {
        ImageView avatar;
        TextView nameText, experienceText, contentText;
        AutoLinefeedLayout postLayout;
    }
}

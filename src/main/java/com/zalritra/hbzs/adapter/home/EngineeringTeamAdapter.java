/*
 * Binds a JSON array of team members to rows that show an avatar, a name, years of experience, a
 * style and a flow of role badges. getView inflates a row and caches its child views in a holder
 * the first time, and reuses that holder for recycled rows. It then fills every field from the
 * object at that position inside one try block. The badges are rebuilt from scratch on each bind
 * from four flag fields.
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

public class EngineeringTeamAdapter extends BaseAdapter {
    private Context context;
    private JSONArray lists;

    public EngineeringTeamAdapter(Context context, JSONArray lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null array is treated as empty, so the list shows no rows instead of failing.
        return lists != null ? lists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent without attaching lets the row take the parent's layout
            // params; the list adds the view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_engineering_team, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.workYear = (TextView) convertView.findViewById(R.id.tv_jy);
            holder.postLayout = (AutoLinefeedLayout) convertView.findViewById(R.id.linearlayout_post);
            holder.styleText = (TextView) convertView.findViewById(R.id.tv_gzzf);
            // The holder rides on the row as its tag so recycled rows skip the findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any failure while binding is logged. The row may then keep part of a recycled row's
        // content.
        try {
            JSONObject jsonObject = lists.getJSONObject(position);
            // Glide shows the default square while the avatar loads and also if the load fails.
            GlideApp.with(context)
                    .load(jsonObject.getString("avatar"))
                    .placeholder(R.mipmap.ic_default_square)
                    .error(R.mipmap.ic_default_square)
                    .into(holder.image);
            holder.name.setText(jsonObject.getString("name"));
            // The suffix is appended after the raw value, so "5" becomes "5年施工经验".
            holder.workYear.setText(jsonObject.getString("workYear") + "年施工经验");
            holder.styleText.setText(jsonObject.getString("style"));

            // Clearing first is required because a recycled row still holds the badges of the
            // member it showed before, and the new badges would pile up after them.
            holder.postLayout.removeAllViews();
            // A badge is added only when the field is exactly "1"; a missing field adds none.
            // Badges always appear in this order: gcJingli, gcJianli, xmJingli, sgForman.
            if ("1".equals(jsonObject.getString("gcJingli"))) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.mipmap.ic_jingli);
                // Each badge gets 20 pixels of left padding as spacing; setPadding takes pixels,
                // not dp.
                imageView.setPadding(20, 0, 0, 0);
                holder.postLayout.addView(imageView);
            }
            if ("1".equals(jsonObject.getString("gcJianli"))) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.mipmap.ic_jianli);
                imageView.setPadding(20, 0, 0, 0);
                holder.postLayout.addView(imageView);
            }
            if ("1".equals(jsonObject.getString("xmJingli"))) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.mipmap.ic_xiangmu);
                imageView.setPadding(20, 0, 0, 0);
                holder.postLayout.addView(imageView);
            }
            if ("1".equals(jsonObject.getString("sgForman"))) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.mipmap.ic_gongzhang);
                imageView.setPadding(20, 0, 0, 0);
                holder.postLayout.addView(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView name;
        TextView workYear;
        AutoLinefeedLayout postLayout;
        TextView styleText;
    }
}

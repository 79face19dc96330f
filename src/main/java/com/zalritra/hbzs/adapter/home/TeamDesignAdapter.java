/*
 * Builds designer rows from a JSONArray, each showing an avatar, name, an optional rank label,
 * style and years of design experience. getView either reuses a recycled row through the
 * ViewHolder stored in its tag or inflates a new row, then fills it from the object at that
 * position. A null array counts as an empty list.
 */
package com.zalritra.hbzs.adapter.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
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

public class TeamDesignAdapter extends BaseAdapter {
    private Context context;
    private JSONArray lists;

    public TeamDesignAdapter(Context context, JSONArray lists) {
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
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated against the parent but not attached to it, so the root's layout_ attributes
            // still apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_team_design, parent, false);
            holder.avatar = convertView.findViewById(R.id.image);
            holder.nameText = convertView.findViewById(R.id.tv_name);
            holder.contentText = convertView.findViewById(R.id.tv_content);
            holder.experienceText = convertView.findViewById(R.id.tv_jy);
            holder.rankText = convertView.findViewById(R.id.tv_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any exception is printed. The remaining fields keep the recycled view's values.
        try {
            JSONObject jsonObject = lists.getJSONObject(position);
            // The square default image serves both while loading and on failure.
            GlideApp.with(context).load(jsonObject.getString("avatar"))
                    .placeholder(R.mipmap.ic_default_square)
                    .error(R.mipmap.ic_default_square).into(holder.avatar);

            holder.nameText.setText(jsonObject.getString("name"));
            // Visibility is set in both branches because a recycled row may have hidden the label
            // for an earlier item. An empty or missing rank hides the label.
            if (TextUtils.isEmpty(jsonObject.getString("rank"))) {
                holder.rankText.setVisibility(View.GONE);
            } else {
                holder.rankText.setVisibility(View.VISIBLE);
                holder.rankText.setText(jsonObject.getString("rank"));
            }
            holder.contentText.setText(jsonObject.getString("style"));
            // For example, workYear "8" gives "8年设计经验". A missing key appears as "null".
            holder.experienceText.setText(jsonObject.getString("workYear") + "年设计经验");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds the row's views, filled once when the row is inflated.
     */
    class ViewHolder {
        ImageView avatar;
        TextView nameText, experienceText, contentText, rankText;
    }
}

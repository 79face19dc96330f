/*
 * Binds a JSON array of layout images to rows with an image and an optional text overview, and
 * opens a full-size view of a row's image when it is tapped. Views are cached in a tagged holder
 * on first inflation and reused for recycled rows.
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
import com.zalritra.hbzs.activity.home.BigImageActivity;
import com.sunfusheng.glideimageview.progress.GlideApp;

public class HxAdapter extends BaseAdapter {
    private Context context;
    private JSONArray lists;

    public HxAdapter(Context context, JSONArray lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hx, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.overview = (TextView) convertView.findViewById(R.id.tv_override);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final JSONObject jsonObject = lists.getJSONObject(position);
        // A rectangular default image covers both loading and failure.
        GlideApp.with(context)
                .load(jsonObject.getString("imgUrl"))
                .placeholder(R.mipmap.ic_default_rect)
                .error(R.mipmap.ic_default_rect)
                .into(holder.image);
        // An empty overview hides the text entirely. Visibility is set in both branches because a
        // recycled row may still be hidden from an earlier entry.
        if (jsonObject.getString("overview").equals("")) {
            holder.overview.setVisibility(View.GONE);
        } else {
            holder.overview.setVisibility(View.VISIBLE);
            holder.overview.setText(jsonObject.getString("overview"));
        }
        // A new listener is set on every bind so that a recycled row opens its own image; the URL
        // is read from the captured object at tap time.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = jsonObject.getString("imgUrl");
                BigImageActivity.openActivity(context, url);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView overview;
    }
}

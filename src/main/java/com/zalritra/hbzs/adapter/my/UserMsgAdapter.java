/*
 * Feeds a list view from a fastjson array of user messages, one row per element. getView recycles
 * a row when it gets one, otherwise inflates the row layout and caches its child views in a
 * ViewHolder kept in the row's tag. fillValue then fills in the target name, a styled title, the
 * creation time, the image and an unread marker from the element at that position. The array is
 * the caller's own, kept by reference.
 */
package com.zalritra.hbzs.adapter.my;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.util.StringUtils;
import com.sunfusheng.glideimageview.GlideImageView;

public class UserMsgAdapter extends BaseAdapter {
    private Context context;
    private JSONArray list;

    public UserMsgAdapter(Context context, JSONArray list) {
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
        // A non-null convertView was inflated here earlier, so its tag already holds the matching
        // ViewHolder.
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.itme_usermsg_layout, null);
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
        TextView title, name, time;
        ImageView newsIcon;

        /**
         * Resolves the child views by id once per inflated row, so later bindings of the same row
         * reuse them.
         */
        ViewHolder(View view) {
            image = view.findViewById(R.id.itme_umsg_image);
            title = view.findViewById(R.id.itme_umsg_title);
            name = view.findViewById(R.id.itme_umsg_name);
            time = view.findViewById(R.id.itme_umsg_time);
            newsIcon = view.findViewById(R.id.img_news);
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
        // The name comes from the element's targetName, while the title is derived from its
        // targetType.
        holder.name.setText(jsonObject.getString("targetName"));
        // The title is built as HTML: gray text from StringUtils.getTargetTypeName on targetType,
        // followed by a purple link-style hint.
        holder.title.setText(Html.fromHtml("<font color='#666666'>" + StringUtils.getTargetTypeName(jsonObject.getString("targetType")) + "</font>" +
                "<font color='#8720f0'> >点击了解< </font>"));
        holder.time.setText(jsonObject.getString("createTime"));
        // Uses the rectangular default image, unlike the square one in the system-message rows.
        holder.image.loadImage(jsonObject.getString("imgUrl"), R.mipmap.ic_default_rect);
        // Status "1" hides the unread marker and "0" shows it; any other value sets neither.
        if (jsonObject.getString("status").equals("1")) {
            holder.newsIcon.setVisibility(View.GONE);
        } else if (jsonObject.getString("status").equals("0")) {
            holder.newsIcon.setVisibility(View.VISIBLE);
        }
    }
}

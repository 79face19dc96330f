/*
 * Feeds a list view from a fastjson array of videos and highlights the entry whose position equals
 * the shared static MyApp.VIDEOPLAYINDEX. getView recycles or inflates a row and caches its views
 * in a ViewHolder stored as the row's tag. fillValue picks the highlighted or the plain style,
 * then sets the image, title, lecturer and view count. The highlight is read at bind time, so a
 * change to VIDEOPLAYINDEX shows only when rows are bound again, such as after
 * notifyDataSetChanged.
 */
package com.zalritra.hbzs.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.app.MyApp;
import com.sunfusheng.glideimageview.GlideImageView;

public class VideoPlayAdapter extends BaseAdapter {
    private Context context;
    private JSONArray list;

    public VideoPlayAdapter(Context context, JSONArray list) {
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
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Each new row gets a holder in its tag, which the branch above reads back for
            // recycled rows.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_videoplay, null);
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
        LinearLayout container;
        GlideImageView image;
        TextView title, summary, lecturer, lookCount;

        /**
         * Besides the text views, keeps the item's outer LinearLayout so its background can switch
         * between the highlighted and plain drawables.
         */
        ViewHolder(View view) {
            container = view.findViewById(R.id.itme_video_ll);
            image = view.findViewById(R.id.itme_video_image);
            title = view.findViewById(R.id.itme_video_title);
            summary = view.findViewById(R.id.itme_video_textView);
            lecturer = view.findViewById(R.id.itme_video_username);
            lookCount = view.findViewById(R.id.lookcount);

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
        // Both branches set the background and the same three text colors, so a recycled row never
        // keeps another row's highlight. For example, with VIDEOPLAYINDEX at 2, only position 2
        // gets the brown_strok_radius background and green text.
        if (MyApp.VIDEOPLAYINDEX == position) {
            holder.container.setBackgroundResource(R.drawable.brown_strok_radius);
            holder.title.setTextColor(context.getResources().getColor(R.color.green_7cbd13));
            holder.summary.setTextColor(context.getResources().getColor(R.color.green_7cbd13));
            holder.lecturer.setTextColor(context.getResources().getColor(R.color.green_7cbd13));
        } else {
            holder.container.setBackgroundResource(R.drawable.gray_strok_radius);
            holder.title.setTextColor(context.getResources().getColor(R.color.black_3B3B3B));
            holder.summary.setTextColor(context.getResources().getColor(R.color.black_3B3B3B));
            holder.lecturer.setTextColor(context.getResources().getColor(R.color.black_3B3B3B));
        }
        // Reads the image URL under the lowercase key imgurl.
        holder.image.loadImage(jsonObject.getString("imgurl"), R.mipmap.ic_default_rect);
        holder.title.setText(jsonObject.getString("title"));
        holder.lecturer.setText(jsonObject.getString("lecturer"));
        // The view count's color is not part of the highlight and stays as the layout defines it.
        holder.lookCount.setText(jsonObject.getString("lookCount"));
    }
}

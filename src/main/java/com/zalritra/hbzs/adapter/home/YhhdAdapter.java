/*
 * Lists promotional activities from a fastjson array in a ListView. getView reuses the ViewHolder
 * kept in a recycled row's tag or inflates item_yhhd_layout and creates one, then fillValue writes
 * the name, date range and image and wires the enroll button. Tapping enroll opens
 * WebViewShareActivity for that activity, passing its name, a query string built from its id and
 * name, and the id.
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
import com.zalritra.hbzs.activity.WebViewShareActivity;
import com.sunfusheng.glideimageview.progress.GlideApp;

//优惠活动适配器
public class YhhdAdapter extends BaseAdapter {

    private Context context;
    private JSONArray list;

    public YhhdAdapter(Context context, JSONArray list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        if (contentView != null) {
            holder = (ViewHolder) contentView.getTag();
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_yhhd_layout, null);
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        }
        // fillValue runs for new and recycled rows alike, so each bind replaces the previous row's
        // text, image and click listener.
        fillValue(position, holder);
        return contentView;
    }

    private void fillValue(int position, ViewHolder mholder) {
        // Declared final so the click listener below can still read this row's object when it
        // fires later.
        final JSONObject item = list.getJSONObject(position);
        mholder.name.setText(item.getString("privilegeName"));
        // Example: a startTime of start and an endTime of end show as start--end.
        mholder.time.setText(item.getString("startTime") + "--" + item.getString("endTime"));
        // The row position is stored as the tag, but the listener below works from the captured
        // item.
        mholder.enroll.setTag(position);
        GlideApp.with(context).load(item.getString("imgUrl")).into(mholder.image);
        mholder.enroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the title come the string apply, a query string such as
                // privilegeId=5&privilegeName=Spring for id 5 and name Spring, the string 0, and
                // the id on its own.
                WebViewShareActivity.openActivity(context,
                        item.getString("privilegeName"),"apply","privilegeId="+item.getString("privilegeId")
                                +"&privilegeName="+item.getString("privilegeName"),"0",item.getString("privilegeId"));
            }
        });


    }

    /**
     * Static holder that looks up the four row views once, when it is constructed.
     */
    static class ViewHolder {
        ImageView image;
        TextView name;
        TextView time;
        TextView enroll;

        ViewHolder(View contentView) {
            image = (ImageView) contentView.findViewById(R.id.itme_yhhd_image);
            name = (TextView) contentView.findViewById(R.id.itme_yhhd_name);
            time = (TextView) contentView.findViewById(R.id.itme_yhhd_time);
            enroll = (TextView) contentView.findViewById(R.id.itme_yhhd_bm);
        }
    }

}

/*
 * Feeds an AdapterView with model-room rows taken from a fastjson JSONArray of objects. getView
 * either reuses a recycled row through the ViewHolder stored in its tag or inflates a new row. It
 * then fills the image, VR badge, title, house, view count, style and area from the object at that
 * index. A null array counts as an empty list.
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

public class ModelRoomAdapter extends BaseAdapter {
    private Context context;
    private JSONArray list;

    public ModelRoomAdapter(Context context, JSONArray list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null array yields zero rows, so getView is never asked to read from it.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Unlike getCount, this throws if the array is null.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        // Only newly inflated rows do the view lookups. Recycled rows get their holder back from
        // the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_model_room, viewGroup, false);
            holder.roomImage = view.findViewById(R.id.img_room);
            holder.vrIcon = view.findViewById(R.id.img_vr);
            holder.titleText = view.findViewById(R.id.tv_title);
            holder.styleText = view.findViewById(R.id.tv_style);
            holder.areaText = view.findViewById(R.id.tv_area);
            holder.roomsText = view.findViewById(R.id.tv_rooms);
            holder.lookCountText = view.findViewById(R.id.tv_lll);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        JSONObject jsonObject = list.getJSONObject(i);

        // isVR must be present, because a missing key returns null and the equals call then
        // throws. Visibility is set in both branches because a recycled row may still show the
        // badge from an earlier item.
        if (jsonObject.getString("isVR").equals("1")) {
            holder.vrIcon.setVisibility(View.VISIBLE);
        } else  {
            holder.vrIcon.setVisibility(View.GONE);
        }

        // The square default image serves both while loading and on failure.
        GlideApp.with(context).load(jsonObject.getString("imgUrl"))
                .placeholder(R.mipmap.ic_default_square)
                .error(R.mipmap.ic_default_square).into(holder.roomImage);

        holder.titleText.setText(jsonObject.getString("roomName"));
        holder.roomsText.setText(jsonObject.getString("houseName"));
        holder.lookCountText.setText(jsonObject.getString("lookCount"));
        holder.styleText.setText(jsonObject.getString("styleName"));

        // An empty area clears the label, and "89" becomes "89m²". A missing area key throws on
        // the equals call.
        if (jsonObject.getString("area").equals("")) {
            holder.areaText.setText("");
        } else {
            holder.areaText.setText(jsonObject.getString("area") + "m\u00b2");
        }

        return view;
    }

    /**
     * Holds the row's views so that rebinding skips findViewById.
     */
    class ViewHolder {
        ImageView roomImage, vrIcon;
        TextView titleText, roomsText, lookCountText, areaText, styleText;
    }
}

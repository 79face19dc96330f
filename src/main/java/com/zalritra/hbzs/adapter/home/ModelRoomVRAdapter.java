/*
 * Lists VR model rooms from a JSONArray, each showing a cover, name, style, area and a collect
 * icon whose image depends on the item's collect flag. A tap on the collect area reaches this
 * adapter's onClick, which passes the view to the callback given to the constructor. Before each
 * return, getView stores the row index as that view's tag, so the callback can tell which item was
 * tapped. A null array counts as an empty list.
 */
package com.zalritra.hbzs.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.ListViewInterface;
import com.zalritra.hbzs.R;
import com.sunfusheng.glideimageview.progress.GlideApp;

public class ModelRoomVRAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private JSONArray list;
    /**
     * Shared by all rows and overwritten on every bind, so it only holds the value from the most
     * recently bound row.
     */
    private String collect;
    /**
     * Receives every collect tap. It must be non-null, or onClick throws.
     */
    ListViewInterface.Callback callback;

    public ModelRoomVRAdapter(Context context, JSONArray list, ListViewInterface.Callback callback) {
        this.context = context;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_model_room_vr, viewGroup, false);
            holder.roomImage = view.findViewById(R.id.img_room);
            holder.titleText = view.findViewById(R.id.tv_title);
            holder.styleText = view.findViewById(R.id.tv_styles);
            holder.areaText = view.findViewById(R.id.tv_area);
            holder.collectLayout = view.findViewById(R.id.ll_sc);
            holder.collectIcon = view.findViewById(R.id.img_sc);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Rows are recycled, so every field below is set on every bind.
        JSONObject jsonObject = list.getJSONObject(i);
        GlideApp.with(context).load(jsonObject.getString("coverImg"))
                .placeholder(R.mipmap.ic_default_rect)
                .error(R.mipmap.ic_default_rect).into(holder.roomImage);

        holder.titleText.setText(jsonObject.getString("name"));
        holder.styleText.setText(jsonObject.getString("style"));

        if (jsonObject.getString("area").equals("")) {
            holder.areaText.setText("");
        } else {
            // For example, an area of "89" gives "/89㎡". An empty area clears the label.
            holder.areaText.setText("/" + jsonObject.getString("area") + "\u33a1");
        }

        // collect must be present. A missing key returns null, and the equals call then throws.
        collect = jsonObject.getString("collect");
        if (collect.equals("1")) {
            holder.collectIcon.setImageResource(R.mipmap.ic_sc_y);
        } else {
            holder.collectIcon.setImageResource(R.mipmap.ic_sc);
        }
        // The adapter itself is the listener for every row. The index is stored as an Integer tag
        // and read when the tap happens, so the order of these two calls does not matter.
        holder.collectLayout.setOnClickListener(this);
        holder.collectLayout.setTag(i);

        return view;
    }

    /**
     * Passes on the tapped collect layout, whose tag holds the row index set in getView.
     */
    @Override
    public void onClick(View v) {
        callback.click(v);
    }

    class ViewHolder {
        ImageView roomImage, collectIcon;
        TextView titleText, styleText, areaText;
        LinearLayout collectLayout;
    }
}

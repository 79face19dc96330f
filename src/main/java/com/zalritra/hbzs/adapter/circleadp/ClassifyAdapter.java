/*
 * Lists the "name" field of each JSON object as a selectable text row and highlights one of them.
 * setCheckItem stores the chosen position and asks the list to redraw. getView then binds each
 * row, and fillValue styles it as selected or not.
 */
package com.zalritra.hbzs.adapter.circleadp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.R;

public class ClassifyAdapter extends BaseAdapter {

    private Context context;
    private JSONArray list;
    /**
     * Starts at 0, so the first row is highlighted until setCheckItem is called; -1 turns off the
     * restyling.
     */
    private int checkItemPosition = 0;


    public ClassifyAdapter(Context context, JSONArray list) {
        this.context = context;
        this.list = list;
    }

    public void setCheckItem(int position) {
        checkItemPosition = position;
        notifyDataSetChanged();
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
            // Inflated without a parent; the holder is tagged onto the row so later calls can
            // reuse it.
            contentView = LayoutInflater.from(context).inflate(R.layout.item_constellation_layout, null);
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        }
        fillValue(position, holder);
        return contentView;
    }

    private void fillValue(int position, ViewHolder holder) {
        JSONObject jsonObject = list.getJSONObject(position);
        holder.textView.setText(jsonObject.getString("name"));
        // With -1 neither branch runs, so a reused row keeps whatever color and background it last
        // had.
        if (checkItemPosition != -1) {
            if (checkItemPosition == position) {
                // Both text color and background are set in each branch because rows are recycled
                // and would otherwise carry over another row's style.
                holder.textView.setTextColor(context.getResources().getColor(R.color.brown_bf863d));
                holder.textView.setBackgroundResource(R.drawable.textview_corner);
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.gray_666666));
                holder.textView.setBackgroundResource(R.drawable.textview_corner_n);
            }
        }
    }

    static class ViewHolder {
        TextView textView;

        ViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.text);

        }
    }
}

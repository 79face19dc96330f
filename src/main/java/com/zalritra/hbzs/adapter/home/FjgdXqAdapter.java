/*
 * Binds a JSON array of work-log entries to rows that show a time, a description and a grid of
 * photos. For each row, the semicolon-separated imgUrl field is split into a list that feeds a
 * fresh image grid adapter. Tapping a photo opens the image viewer with the full unsplit string,
 * the tapped index, and the designer name and id kept from construction.
 */
package com.zalritra.hbzs.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.home.FjgdImageActivity;
import com.zalritra.hbzs.view.MyGridView;

import java.util.Arrays;

public class FjgdXqAdapter extends BaseAdapter {
    private Context context;
    private JSONArray lists;
    private String designerName;
    private String designerId;
    /**
     * Overwritten on every getView call, so it holds only the adapter of the row bound most
     * recently.
     */
    FjgdXqImageAdapter imageAdapter;

    public FjgdXqAdapter(Context context, JSONArray lists, String designerName, String designerId) {
        this.context = context;
        this.lists = lists;
        this.designerName = designerName;
        this.designerId = designerId;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fjgd_xq, parent, false);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.gridView = (MyGridView) convertView.findViewById(R.id.gv_fjgd);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final JSONObject jsonObject = lists.getJSONObject(position);
        // split drops trailing empty parts, so "a.jpg;b.jpg;" yields two photos in the grid.
        imageAdapter = new FjgdXqImageAdapter(context, Arrays.asList(jsonObject.getString("imgUrl").split(";")));
        holder.gridView.setAdapter(imageAdapter);
        // The listener is replaced on each bind so that a recycled row opens its current entry.
        // The inner position is the tapped photo's index within the grid, not the row position.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FjgdImageActivity.openActivity(context, "附近工地图片", jsonObject.getString("imgUrl"), position, designerName, designerId);
            }
        });
        holder.time.setText(jsonObject.getString("createTime"));
        holder.content.setText(jsonObject.getString("workLogName"));
        return convertView;
    }

    class ViewHolder {
        TextView time;
        TextView content;
        MyGridView gridView;
    }
}

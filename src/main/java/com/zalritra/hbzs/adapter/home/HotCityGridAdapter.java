/*
 * Shows a list of city name strings as simple text cells, inflating each cell once and reusing it
 * through a tagged holder.
 */
package com.zalritra.hbzs.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalritra.hbzs.R;

import java.util.ArrayList;
import java.util.List;

//热门城市适配器
public class HotCityGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * The initial empty list is always replaced by the constructor argument.
     */
    private List<String> list = new ArrayList<>();

    public HotCityGridAdapter(Context context, List<String> list) {
        this.list = list;
        this.context = context;
    }


    @Override
    public final int getCount() {
        return list.size();
    }

    @Override
    public final Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View contentView, ViewGroup parent) {
        MyHolder holder;
        if (contentView == null) {
            holder = new MyHolder();
            contentView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.city_hot_item_layout, null);
            // Setting the tag before the lookup works because the tag holds the same holder object
            // that is filled on the next line.
            contentView.setTag(holder);
            holder.cityText = (TextView)contentView.findViewById(R.id.city_hot_text);
        } else {
            holder = (MyHolder)contentView.getTag();
        }
        // Each call rebinds the text, so a reused cell never shows a stale city.
        holder.cityText.setText(list.get(position));
        return contentView;
    }

    private final class MyHolder {
        TextView cityText;
    }
}

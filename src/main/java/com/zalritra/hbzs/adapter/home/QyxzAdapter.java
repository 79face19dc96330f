/*
 * Lists plain strings and marks one selected position in brown while the other rows are drawn in
 * black. setCheckItem moves the mark and redraws the list. A selected position of -1 turns off
 * recolouring altogether.
 */
package com.zalritra.hbzs.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalritra.hbzs.R;

import java.util.List;

public class QyxzAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    /**
     * Starting at 0 means the first row is marked before any selection is made.
     */
    private int checkItemPosition = 0;// 选中的位置

    public QyxzAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Any int is accepted. A value that matches no row leaves every row black, and -1 freezes the
     * current colours.
     */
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
        // Always returns null, so callers must read the item from their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated with no parent, so the root's layout_ attributes are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_qyxz, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        fillValue(position, holder);

        return convertView;
    }

    private void fillValue(int position, ViewHolder holder) {
        holder.areaText.setText(list.get(position));

        // With -1, recycled rows keep whatever colour they last had.
        if (checkItemPosition != -1) {
            if (checkItemPosition == position) {
                holder.areaText.setTextColor(context.getResources().getColor(R.color.brown_bf863d));
            } else {
                holder.areaText.setTextColor(context.getResources().getColor(R.color.black_444444));
            }
        }

    }

    static class ViewHolder {
        TextView areaText;

        ViewHolder(View view) {
            areaText = view.findViewById(R.id.tv_area);
        }
    }
}

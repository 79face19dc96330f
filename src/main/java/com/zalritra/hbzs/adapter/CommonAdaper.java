/*
 * Base adapter for lists that use one row layout. getView gets a ViewHolder for the row from
 * ViewHolder.get and hands it, with the item at that position, to the subclass's convert.
 */
package com.zalritra.hbzs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：每行用 layoutId 布局，子类在 convert 里给 ViewHolder 赋值。
 * 保存的是调用方的 list，list 变化后调用 notifyDataSetChanged 即可刷新。
 */
public abstract class CommonAdaper<T> extends BaseAdapter {
    private Context context;
    private List<T> list;
    private int layoutId;

    public CommonAdaper(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId, position);
        // convert must set every view it uses on each call, because a reused row still shows the
        // previous item's values.
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T t);
}

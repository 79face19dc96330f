/*
 * GridView that shows full-width header views above the items of a wrapped adapter. Each added
 * header is wrapped in a FullWidthLayout and kept in headers. setAdapter wraps the given adapter
 * in HeaderAdapter, which reserves a full row of cells per header and shifts every real position
 * by that count. onMeasure keeps the adapter's column count in step with the grid, and any change
 * of headers or columns is pushed out with notifyDataSetChanged.
 */
package com.zalritra.hbzs.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以加头部的 GridView。每个头部占一整行：位置上占 numColumns 个格子，头部在这一行的第一格，
 * 宽度撑满整行，其余格子是空白占位。所以第一个数据项的位置是 头部数 × numColumns。
 * addHeaderView 要在 setAdapter 之前调用。
 */
public class HeaderGridView extends GridView {
    /**
     * Holds the FullWidthLayout wrappers, not the views passed in; the order of addition is the
     * row order.
     */
    private final List<View> headers = new ArrayList<>();
    private HeaderAdapter headerAdapter;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        FrameLayout container = new FullWidthLayout(getContext());
        container.addView(view);
        headers.add(container);
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Passing null drops the wrapper as well, so later addHeaderView calls only add to the
        // list.
        headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // numColumns 为 auto_fit 时测量后才知道列数
        if (headerAdapter != null && headerAdapter.columns != columns()) {
            headerAdapter.columns = columns();
            headerAdapter.notifyDataSetChanged();
        }
    }

    private int columns() {
        // The lower bound of 1 keeps headerCells and the position / columns arithmetic from using
        // a count below 1.
        return Math.max(1, getNumColumns());
    }

    /**
     * 头部的外层：宽度按整个 GridView 的宽度测量，盖住这一行后面的空白格子
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // An exact width equal to the grid's content width makes the wrapper wider than its
            // cell, so the header spans the row.
            int width = HeaderGridView.this.getMeasuredWidth()
                    - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
            if (width <= 0) {
                // GridView 自己还没测量完（测量第一项时）
                width = MeasureSpec.getSize(widthMeasureSpec);
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter adapter;
        /**
         * Set when the adapter is created and updated only by onMeasure. headerCells and getView
         * read this value, not the grid's column count.
         */
        int columns = columns();

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Forwarding the wrapped adapter's change and invalidation keeps the grid's count and
            // views in step with its data.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        /**
         * Example: 2 headers and 3 columns give 6 header cells, positions 0 to 5, so position 7 is
         * wrapped item 1.
         */
        private int headerCells() {
            return headers.size() * columns;
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            // Header cells have no item, id -1 and isEnabled false, so they are never treated as
            // selectable items.
            return position < headerCells() ? null : adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return headers.isEmpty() && adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && adapter.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            // Header cells use the header-or-footer type, which is not counted as a view type, so
            // the wrapped adapter's count is returned as is.
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // 头部和占位不参与复用
            return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
                    : adapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                // position / columns picks the header row and position % columns == 0 its first
                // cell. With 3 columns, position 3 returns the second header and positions 4 and 5
                // get placeholders.
                View header = headers.get(position / columns);
                if (position % columns == 0) {
                    return header;
                }
                // 占位格子：不可见，高度和头部一样（GridView 按一行最后一格的高度算行高）
                View placeholder = new View(getContext());
                placeholder.setVisibility(INVISIBLE);
                // Uses the header's last measured height, which is 0 until the header has been
                // measured.
                placeholder.setMinimumHeight(header.getMeasuredHeight());
                return placeholder;
            }
            // convertView is passed through, because only views of the wrapped adapter's types are
            // recycled here.
            return adapter.getView(position - headerCells(), convertView, parent);
        }
    }
}

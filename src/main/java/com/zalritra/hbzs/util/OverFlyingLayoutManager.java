/*
 * Lays out every adapter item in one row at the top padding, spaced by item 0's width, with
 * scrollOffset shifting the whole row so that offset 0 centers item 0. Each layout pass rebuilds
 * all children, and off-screen ones are never recycled. scrollHorizontallyBy moves them and clamps
 * scrollOffset to [0, (count-1)*itemWidth], the range in which the first and last items can reach
 * the center. getCurrentPosition and getOffsetToCenter read that same offset, so a caller can snap
 * the nearest item into the middle.
 */
package com.zalritra.hbzs.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 横向一行排列的 LayoutManager，第 0 项初始居中。配合 CenterScrollListener 使用：
 * 停止滑动时把离中间最近的一项滑到中间，并通过 onPageChangeListener 通知。
 * 各项按第 0 项的宽度等宽计算。
 */
public class OverFlyingLayoutManager extends RecyclerView.LayoutManager {

    public OnPageChangeListener onPageChangeListener;

    /**
     * 已横向滑动的距离（像素），为 0 时第 0 项居中
     */
    private int scrollOffset = 0;
    /**
     * Decorated width of item 0 from the last layout; it stays 0 until a layout with items, which
     * makes getCurrentPosition return 0.
     */
    private int itemWidth = 0;

    public interface OnPageChangeListener {
        void onPageScrollStateChanged(int state);

        void onPageSelected(int position);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every pass starts from an empty parent; without this the children would be added a
        // second time.
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        // An empty adapter resets the offset, so refilled data starts with item 0 centered.
        if (count == 0) {
            scrollOffset = 0;
            return;
        }
        int x = 0;
        for (int i = 0; i < count; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            if (i == 0) {
                itemWidth = width;
                // The count or width may have changed since the last scroll: an offset of 500 with
                // 3 items 200 wide clamps to 400.
                scrollOffset = Math.max(0, Math.min(scrollOffset, maxOffset()));
                // With a parent 1080 wide, items 200 wide and offset 0, x is 440, so item 0 spans
                // 440–640 and is centered; offset 200 puts item 1 there instead.
                x = (getWidth() - itemWidth) / 2 - scrollOffset;
            }
            layoutDecorated(child, x, getPaddingTop(), x + width, getPaddingTop() + height);
            // Steps by item 0's width rather than this child's, so wider items overlap and
            // narrower ones leave gaps.
            x += itemWidth;
        }
    }

    private int maxOffset() {
        return Math.max(0, (getItemCount() - 1) * itemWidth);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Offset 350, dx 100 and max 400 give target 400 and consumed 50; returning less than dx
        // tells RecyclerView the edge was reached.
        int target = Math.max(0, Math.min(scrollOffset + dx, maxOffset()));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        // Children move opposite to dx, so a positive dx slides the row left.
        offsetChildrenHorizontal(-consumed);
        return consumed;
    }

    /**
     * 离中间最近的一项
     */
    public int getCurrentPosition() {
        if (itemWidth == 0) {
            return 0;
        }
        // Offset 250 with width 200 gives 1.25, so position 1; offset 300 gives 1.5, which rounds
        // to 2.
        return Math.round((float) scrollOffset / itemWidth);
    }

    /**
     * 把当前项滑到中间还需要的距离，0 表示已经居中
     */
    public int getOffsetToCenter() {
        // Offset 250 gives 1*200-250 = -50, so scrolling by -50 centers item 1.
        return getCurrentPosition() * itemWidth - scrollOffset;
    }

    /**
     * Not a RecyclerView.LayoutManager method; it is fixed to HORIZONTAL for callers that query
     * it.
     */
    public int getOrientation() {
        return LinearLayoutManager.HORIZONTAL;
    }
}

/*
 * Snaps a RecyclerView driven by OverFlyingLayoutManager so that an item sits at the centre once
 * scrolling stops. Every scroll-state change, and the page finally selected, is forwarded to that
 * manager's OnPageChangeListener when one is set.
 */
package com.zalritra.hbzs.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 在滑动停止时，将item滑动到中间
 */
public class CenterScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Set only after a centring smoothScrollBy starts. It is cleared on DRAGGING, on SETTLING and
     * after any idle is handled, so an idle that still finds it set reports the page without
     * centring again.
     */
    private boolean mAutoSet = false;

    /**
     * 当RecyclerView滑动状态改变的时候调用
     * 参数newState：只有三种状态：
     * SCROLL_STATE_SETTLING
     * SCROLL_STATE_DRAGGING
     * SCROLL_STATE_IDLE
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // The cast assumes the RecyclerView uses OverFlyingLayoutManager; any other layout manager
        // throws ClassCastException here.
        OverFlyingLayoutManager.OnPageChangeListener listener = ((OverFlyingLayoutManager) lm).onPageChangeListener;
        if (null != listener) {
            listener.onPageScrollStateChanged(newState);
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (mAutoSet) {
                if (null != listener) {
                    listener.onPageSelected(((OverFlyingLayoutManager) lm).getCurrentPosition());
                }
                mAutoSet = false;
            } else {
                // A zero offset reports the current position at once. A nonzero offset is scrolled
                // along the axis that matches the orientation, e.g. an offset of 40 becomes
                // smoothScrollBy(0, 40) when vertical and smoothScrollBy(40, 0) otherwise.
                int offset = ((OverFlyingLayoutManager) lm).getOffsetToCenter();
                if (offset != 0) {
                    if (((OverFlyingLayoutManager) lm).getOrientation() == LinearLayoutManager.VERTICAL) {
                        recyclerView.smoothScrollBy(0, offset);
                    } else {
                        recyclerView.smoothScrollBy(offset, 0);
                    }
                    mAutoSet = true;
                } else {
                    if (null != listener) {
                        listener.onPageSelected(((OverFlyingLayoutManager) lm).getCurrentPosition());
                    }
                    mAutoSet = false;
                }
            }
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            mAutoSet = false;
        } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            mAutoSet = false;
        }
    }
}

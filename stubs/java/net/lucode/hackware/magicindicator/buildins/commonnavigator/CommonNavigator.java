// Stand-in replacement for the MagicIndicator library (own code, written from the app's callers).
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling row of titles (getTitleContainer()) with an optional indicator drawn over it.
 * Selecting a page calls onSelected/onDeselected on the titles, moves the indicator and scrolls the
 * selected title to scrollPivotX of the width. With skimOver false, titles between the old and the new
 * page get no enter/leave calls while the pager slides past them.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private final HorizontalScrollView scrollView;
    private final LinearLayout titleContainer;
    private final FrameLayout indicatorContainer;
    private final List<View> titles = new ArrayList<>();
    private IPagerIndicator indicator;
    private boolean skimOver;
    private float scrollPivotX = 0.5f;
    private int selected;
    private int lastSelected;
    private float lastPosition;

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        FrameLayout inner = new FrameLayout(context);
        scrollView.addView(inner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        inner.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorContainer = new FrameLayout(context);
        inner.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    /** Builds one title per index and the indicator (if any), then selects page 0. */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        // The library builds titles only once the navigator is attached to a MagicIndicator, and
        // rebuilds them when the adapter calls notifyDataSetChanged. This stub builds them at once
        // and only here, so a changed adapter needs another setAdapter call.
        titleContainer.removeAllViews();
        indicatorContainer.removeAllViews();
        titles.clear();
        indicator = null;
        if (adapter == null) return;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            if (title instanceof View) {
                View v = (View) title;
                titleContainer.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                titles.add(v);
            }
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
        if (indicator != null) indicator.onTitlesChanged(titles);
        selected = 0;
        lastSelected = 0;
        lastPosition = 0;
        onPageSelected(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The library also scrolls the title row along with each onPageScrolled call while
        // following touch, but here the row moves only when a page is selected or the layout
        // changes.
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        int total = titles.size();
        float now = position + positionOffset;
        boolean leftToRight = now >= lastPosition;
        lastPosition = now;
        if (position < 0 || position >= total) return;
        if (positionOffset == 0f) {
            notifySelection();
            return;
        }
        int next = position + 1;
        if (take(position)) title(position).onLeave(position, total, positionOffset, leftToRight);
        if (next < total && take(next)) title(next).onEnter(next, total, positionOffset, leftToRight);
    }

    /** With skimOver off, only the page being left and the page being selected react to a slide. */
    private boolean take(int index) {
        return skimOver || index == selected || index == lastSelected;
    }

    private IPagerTitleView title(int index) {
        return (IPagerTitleView) titles.get(index);
    }

    @Override
    public void onPageSelected(int position) {
        if (position < 0) return;
        lastSelected = selected;
        selected = position;
        notifySelection();
        if (indicator != null) indicator.onPageSelected(position);
        scrollToSelected();
    }

    private void notifySelection() {
        int total = titles.size();
        for (int i = 0; i < total; i++) {
            if (i == selected) title(i).onSelected(i, total);
            else title(i).onDeselected(i, total);
        }
    }

    private void scrollToSelected() {
        if (selected >= titles.size()) return;
        View v = titles.get(selected);
        if (v.getWidth() == 0) return;
        int target = (int) (v.getLeft() + v.getWidth() / 2f - scrollView.getWidth() * scrollPivotX);
        scrollView.smoothScrollTo(Math.max(0, target), 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) indicator.onPageScrollStateChanged(state);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) scrollToSelected();
    }
}

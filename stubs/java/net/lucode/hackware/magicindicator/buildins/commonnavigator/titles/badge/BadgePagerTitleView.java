// Stand-in replacement for the MagicIndicator library (own code, written from the app's callers).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** A frame around an inner title view; selection events and text bounds pass through to it. */
public class BadgePagerTitleView extends FrameLayout implements IMeasurablePagerTitleView {
    private IPagerTitleView inner;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    /**
     * Unlike the library's BadgePagerTitleView, this stub has no badge view, anchors or
     * auto-cancel, and only hosts the inner title and passes calls through to it.
     */
    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        inner = innerPagerTitleView;
        removeAllViews();
        if (inner instanceof View) {
            addView((View) inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (inner != null) inner.onSelected(index, totalCount);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (inner != null) inner.onDeselected(index, totalCount);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (inner != null) inner.onLeave(index, totalCount, leavePercent, leftToRight);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (inner != null) inner.onEnter(index, totalCount, enterPercent, leftToRight);
    }

    @Override
    public int getContentLeft() {
        return inner instanceof IMeasurablePagerTitleView
                ? getLeft() + ((IMeasurablePagerTitleView) inner).getContentLeft() : getLeft();
    }

    @Override
    public int getContentTop() {
        return inner instanceof IMeasurablePagerTitleView
                ? getTop() + ((IMeasurablePagerTitleView) inner).getContentTop() : getTop();
    }

    @Override
    public int getContentRight() {
        return inner instanceof IMeasurablePagerTitleView
                ? getLeft() + ((IMeasurablePagerTitleView) inner).getContentRight() : getRight();
    }

    @Override
    public int getContentBottom() {
        return inner instanceof IMeasurablePagerTitleView
                ? getTop() + ((IMeasurablePagerTitleView) inner).getContentBottom() : getBottom();
    }
}

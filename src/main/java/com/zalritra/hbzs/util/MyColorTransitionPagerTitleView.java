/*
 * Pager title that blends its text color between the normal and selected colors as the scroll
 * progresses, rather than switching at once.
 */
package com.zalritra.hbzs.util;

import android.content.Context;
import android.support.v4.graphics.ColorUtils;

/**
 * 滑动时标题颜色在 normalColor 和 selectedColor 之间渐变
 */
public class MyColorTransitionPagerTitleView extends MySimplePagerTitleView {

    public MyColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // leavePercent 0 keeps the selected color and 1 reaches the normal one; opaque red to
        // opaque blue at 0.5 gives 0xFF7F007F.
        setTextColor(ColorUtils.blendARGB(mSelectedColor, mNormalColor, leavePercent));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // The mirror of onLeave, so the page being left and the page being entered cross-fade over
        // the same scroll.
        setTextColor(ColorUtils.blendARGB(mNormalColor, mSelectedColor, enterPercent));
    }
}

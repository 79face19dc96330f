/*
 * Adds only a Context constructor to the library title view, so it keeps the library's selected
 * and normal color switching.
 */
package com.zalritra.hbzs.util;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 指示器标题：选中时用 selectedColor，未选中时用 normalColor
 */
public class MySimplePagerTitleView extends SimplePagerTitleView {

    public MySimplePagerTitleView(Context context) {
        super(context);
    }
}

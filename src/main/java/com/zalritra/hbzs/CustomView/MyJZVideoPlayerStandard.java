/*
 * A JZVideoPlayerStandard subclass that adds nothing of its own; the two-argument constructor is
 * the one XML inflation calls with the view's attributes.
 */
package com.zalritra.hbzs.CustomView;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * 视频播放器（布局里使用）
 */
public class MyJZVideoPlayerStandard extends JZVideoPlayerStandard {

    public MyJZVideoPlayerStandard(Context context) {
        super(context);
    }

    public MyJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

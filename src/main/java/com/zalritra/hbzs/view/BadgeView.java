/*
 * TextView shown as a numeric badge. The constructor styles it as white 10sp text on a red rounded
 * background and starts it hidden, setBadgeCount shows it only for positive counts, and
 * setTargetView attaches it over another view. The gravity and margin setters edit its FrameLayout
 * params through badgeParams, so they apply inside whichever FrameLayout ends up holding it.
 */
package com.zalritra.hbzs.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 红色圆形数字角标。setTargetView 把目标 View 包进一个 FrameLayout（位置和布局参数不变），
 * 角标叠在它上面；数量为 0 时隐藏。
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int padding = dip2Px(4);
        setPadding(padding, 0, padding, 0);
        // A 16dp minimum with an 8dp corner radius makes a one-digit badge a circle; longer text
        // stretches it into a pill shape.
        setMinWidth(dip2Px(16));
        setMinHeight(dip2Px(16));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(dip2Px(8));
        setBackground(background);
        setVisibility(GONE);
    }

    /**
     * 显示数量，0（或负数）时隐藏
     */
    public void setBadgeCount(int count) {
        // The number is written for any count; only the visibility depends on the sign.
        setText(String.valueOf(count));
        setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = badgeParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    /**
     * 外边距，单位 dp
     */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = badgeParams();
        params.setMargins(dip2Px(left), dip2Px(top), dip2Px(right), dip2Px(bottom));
        setLayoutParams(params);
    }

    /**
     * 从布局文件创建时布局参数不是 FrameLayout 的，这时换成新的
     */
    private FrameLayout.LayoutParams badgeParams() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            return (FrameLayout.LayoutParams) params;
        }
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
    }

    public void setTargetView(View target) {
        // Detaching first lets the badge move to another target. When the target is null or not
        // inside a ViewGroup, the badge stays detached.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        // A FrameLayout can already stack the badge over the target, so no wrapper is made. A
        // second call for an already wrapped target also lands here, because its parent is now the
        // wrapper.
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        // The wrapper takes the target's index and layout params, so the parent's layout is
        // unchanged. The badge is added after the target so it draws on top.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
    }

    private int dip2Px(float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 1.5 is 7.5 +
        // 0.5, which gives 8px.
        return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}

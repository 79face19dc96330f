// Stand-in replacement for the MagicIndicator library (own code, written from the app's callers).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.graphics.ColorUtils;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A line along the bottom under the selected title, sliding with the pager. By default it spans the
 * whole title; in MODE_WRAP_CONTENT it spans just the title's text (IMeasurablePagerTitleView bounds).
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /**
     * This is the only mode defined here, and any other value spans the full title width. The
     * library also has MODE_MATCH_EDGE and MODE_EXACTLY, the latter for a fixed line width.
     */
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private int mode;
    private List<Integer> colors = new ArrayList<>();
    private List<View> titles = new ArrayList<>();
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        // The line is always 3 dp high, with square ends and no y offset, whereas the library has
        // setters for its height, width, corner radius, y offset and interpolators.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onTitlesChanged(List<View> titles) {
        this.titles = titles;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private float left(View v) {
        return mode == MODE_WRAP_CONTENT && v instanceof IMeasurablePagerTitleView
                ? ((IMeasurablePagerTitleView) v).getContentLeft() : v.getLeft();
    }

    private float right(View v) {
        return mode == MODE_WRAP_CONTENT && v instanceof IMeasurablePagerTitleView
                ? ((IMeasurablePagerTitleView) v).getContentRight() : v.getRight();
    }

    private int color(int index) {
        return colors.isEmpty() ? Color.BLACK : colors.get(index % colors.size());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.isEmpty() || position < 0 || position >= titles.size()) return;
        View cur = titles.get(position);
        View next = titles.get(Math.min(position + 1, titles.size() - 1));
        float l = left(cur) + (left(next) - left(cur)) * offset;
        float r = right(cur) + (right(next) - right(cur)) * offset;
        paint.setColor(ColorUtils.blendARGB(color(position), color(position + 1), offset));
        canvas.drawRect(l, getHeight() - lineHeight, r, getHeight(), paint);
    }
}

// Stand-in replacement for the MagicIndicator library (own code, written from the app's callers).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

/**
 * Draws its text in textColor; the part covered by the clip (all of it when selected, a growing or
 * shrinking share while the pager slides) is drawn in clipColor instead.
 */
public class ClipPagerTitleView extends View implements IMeasurablePagerTitleView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int textColor = Color.BLACK;
    private int clipColor = Color.WHITE;
    private float clipPercent;
    private boolean clipFromRight;

    public ClipPagerTitleView(Context context) {
        super(context);
        // The text size stays at 16 sp, because this stub has no setTextSize, which the library's
        // ClipPagerTitleView offers.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
        setPadding(pad, 0, pad, 0);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setClipColor(int clipColor) {
        this.clipColor = clipColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int w = (int) paint.measureText(text) + getPaddingLeft() + getPaddingRight();
        int h = (int) (fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float x = (getWidth() - paint.measureText(text)) / 2f;
        float y = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        paint.setColor(textColor);
        canvas.drawText(text, x, y, paint);
        if (clipPercent <= 0) return;
        float clipW = getWidth() * clipPercent;
        canvas.save();
        if (clipFromRight) canvas.clipRect(getWidth() - clipW, 0, getWidth(), getHeight());
        else canvas.clipRect(0, 0, clipW, getHeight());
        paint.setColor(clipColor);
        canvas.drawText(text, x, y, paint);
        canvas.restore();
    }

    private void clip(float percent, boolean fromRight) {
        clipPercent = percent;
        clipFromRight = fromRight;
        invalidate();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        clip(1f, false);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        clip(0f, false);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        clip(1f - leavePercent, leftToRight);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        clip(enterPercent, !leftToRight);
    }

    @Override
    public int getContentLeft() {
        return (int) (getLeft() + (getWidth() - paint.measureText(text)) / 2f);
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) (getTop() + getHeight() / 2f - (fm.descent - fm.ascent) / 2f);
    }

    @Override
    public int getContentRight() {
        return (int) (getLeft() + (getWidth() + paint.measureText(text)) / 2f);
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) (getTop() + getHeight() / 2f + (fm.descent - fm.ascent) / 2f);
    }
}

/*
 * Zoomable ImageView driven by two gesture detectors, which both receive the touch stream once
 * enable() has been called. The first zoomBy saves the current ScaleType, copies the image matrix
 * that type produced and switches to MATRIX. After that, pinch, double tap and drag all edit the
 * same matrix, and keepInBounds corrects it after each change. reset goes back to the saved
 * ScaleType so ImageView computes its own matrix again.
 */
package com.zalritra.hbzs.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的 ImageView。调用 enable() 后支持双指缩放、双击放大/还原、放大后拖动；
 * 未放大时按设置的 ScaleType 显示。
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private boolean zoomEnabled = false;
    /**
     * 当前相对原始显示的放大倍数，1 表示未放大
     */
    private float scale = 1f;
    /**
     * 放大前的 ScaleType，还原时恢复
     */
    private ScaleType fitType;
    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles: at any zoom it resets, otherwise it zooms 2.5x about the
                // tapped point.
                if (scale > 1f) {
                    reset();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    // distanceX and distanceY are the last position minus the current one, so
                    // negating them moves the image with the finger.
                    matrix.postTranslate(-distanceX, -distanceY);
                    keepInBounds();
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    /**
     * 开启缩放
     */
    public void enable() {
        zoomEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before enable() or without an image, touches get ImageView's default handling.
        if (!zoomEnabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // 放大或双指操作时不让 ViewPager 等父控件拦截
        if (getParent() != null) {
            // Recomputed on every event, so a parent can intercept again once the image is back at
            // scale 1 under one finger.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        // Returning true keeps the whole gesture coming to the detectors.
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (scale == 1f) {
            // 从当前 ScaleType 算出的显示矩阵开始放大
            fitType = getScaleType();
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        // The new total scale is clamped to 1..4 and the factor becomes the step actually applied.
        // Example: at scale 3, a pinch factor of 2 targets 6, is clamped to 4, and posts 4/3.
        float target = Math.max(1f, Math.min(scale * factor, MAX_SCALE));
        factor = target / scale;
        scale = target;
        // Shrinking down to 1 ends the zoom instead of scaling the matrix further.
        if (scale <= 1f) {
            reset();
            return;
        }
        matrix.postScale(factor, factor, focusX, focusY);
        keepInBounds();
        setImageMatrix(matrix);
    }

    /**
     * 图片比 View 大时不留空白，比 View 小时居中
     */
    private void keepInBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // Mapping the intrinsic bounds through the matrix gives where the image is drawn now.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        int width = getWidth();
        int height = getHeight();
        if (rect.width() <= width) {
            // Example: in a 1000-wide view, an 800-wide image at left 50 shifts by 100 - 50 = 50
            // to be centered. A 2500-wide image at left 100 shifts by -100 to close the gap.
            dx = (width - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        if (rect.height() <= height) {
            dy = (height - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    /**
     * 还原到未放大的显示
     */
    private void reset() {
        // This also runs when scale is already 1 but the type is MATRIX; without a saved fitType
        // the ScaleType is left unchanged.
        if (scale != 1f || getScaleType() == ScaleType.MATRIX) {
            scale = 1f;
            if (fitType != null) {
                setScaleType(fitType);
            }
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // 换图时先还原（父类构造时 matrix 还没初始化）
        if (matrix != null) {
            reset();
        }
        super.setImageDrawable(drawable);
    }
}

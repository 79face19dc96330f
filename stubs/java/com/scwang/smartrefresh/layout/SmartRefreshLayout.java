// Stand-in replacement for the SmartRefreshLayout library (own code, written from the app's callers).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds one content child laid out at full size. Pulling down while the content is at its top starts
 * a refresh; pulling up (or scrolling onto the end) while it is at its bottom starts a load-more.
 * The flags stay set until finishRefresh()/finishLoadmore(), so listeners do not fire twice.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private View content;
    private ClassicsHeader header;
    private ClassicsFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true;
    private boolean enableAutoLoadmore = true;
    private boolean loadmoreFinished;
    private boolean refreshing;
    private boolean loading;
    private final int touchSlop;
    private float downY;
    private int drag;        // 1 pulling down, -1 pulling up, 0 none
    private int offset;      // content shift in px, > 0 down
    private boolean wasAtBottom = true;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View c = content();
            if (c == null) return;
            boolean atBottom = !c.canScrollVertically(1);
            if (atBottom && !wasAtBottom && enableAutoLoadmore && c.canScrollVertically(-1)) {
                startLoadmore();
            }
            wasAtBottom = atBottom;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View content() {
        if (content == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if (v != header && v != footer) {
                    content = v;
                    break;
                }
            }
        }
        return content;
    }

    @Override
    public RefreshLayout setRefreshHeader(ClassicsHeader h) {
        content();
        if (header != null) removeView(header);
        header = h;
        addView(h, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(ClassicsFooter f) {
        content();
        if (footer != null) removeView(footer);
        footer = f;
        addView(f, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateFooterText();
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadmore(boolean enable) {
        enableAutoLoadmore = enable;
        return this;
    }

    @Override
    public RefreshLayout setLoadmoreFinished(boolean finished) {
        loadmoreFinished = finished;
        updateFooterText();
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        if (header != null) header.setText("下拉可以刷新");
        settle();
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        loading = false;
        updateFooterText();
        settle();
        return this;
    }

    private void updateFooterText() {
        if (footer != null && !loading) footer.setText(loadmoreFinished ? "没有更多数据了" : "上拉加载更多");
    }

    /**
     * The content jumps straight to its resting offset with no animation, whereas the library
     * animates the header or footer back.
     */
    private void settle() {
        if (refreshing) offset = header == null ? 0 : header.getMeasuredHeight();
        else if (loading) offset = footer == null ? 0 : -footer.getMeasuredHeight();
        else offset = 0;
        requestLayout();
    }

    private void startRefresh() {
        if (refreshing || loading || !enableRefresh || refreshListener == null) {
            settle();
            return;
        }
        refreshing = true;
        if (header != null) header.setText("正在刷新...");
        settle();
        refreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        if (refreshing || loading || loadmoreFinished || loadmoreListener == null) {
            settle();
            return;
        }
        loading = true;
        if (footer != null) footer.setText("正在加载...");
        settle();
        loadmoreListener.onLoadmore(this);
    }

    /** Decides whether a vertical move of dy from the down point starts a pull; returns true while pulling. */
    private boolean startDrag(float dy) {
        if (drag != 0) return true;
        View c = content();
        if (c == null || refreshing || loading) return false;
        if (dy > touchSlop && enableRefresh && !c.canScrollVertically(-1)) {
            drag = 1;
        } else if (dy < -touchSlop && !loadmoreFinished && loadmoreListener != null && !c.canScrollVertically(1)) {
            drag = -1;
        }
        if (drag != 0 && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        return drag != 0;
    }

    /**
     * Pulls are detected only from raw touch events; nested scrolling is not handled, though the
     * library supports it too.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev.getY() - downY);
            default:
                return drag != 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(dy)) {
                    // The shift is half the finger travel with no limit, while the library damps
                    // the pull and caps it at a maximum drag rate.
                    offset = drag > 0 ? (int) Math.max(0, dy / 2) : (int) Math.min(0, dy / 2);
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
                int d = drag;
                drag = 0;
                if (d > 0 && dy > touchSlop) startRefresh();
                else if (d < 0 && dy < -touchSlop) startLoadmore();
                else settle();
                return true;
            case MotionEvent.ACTION_CANCEL:
                drag = 0;
                settle();
                return true;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padW = getPaddingLeft() + getPaddingRight();
        int padH = getPaddingTop() + getPaddingBottom();
        View c = content();
        int cw = 0, ch = 0;
        if (c != null && c.getVisibility() != GONE) {
            measureChild(c, widthMeasureSpec, heightMeasureSpec);
            cw = c.getMeasuredWidth();
            ch = c.getMeasuredHeight();
        }
        int w = resolveSize(cw + padW, widthMeasureSpec);
        int h = resolveSize(ch + padH, heightMeasureSpec);
        setMeasuredDimension(w, h);
        int innerW = Math.max(0, w - padW);
        int innerH = Math.max(0, h - padH);
        if (c != null && (cw != innerW || ch != innerH)) {
            c.measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerH, MeasureSpec.EXACTLY));
        }
        int wSpec = MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY);
        int hSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (header != null) header.measure(wSpec, hSpec);
        if (footer != null) footer.measure(wSpec, hSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View c = content();
        if (c != null) c.layout(left, top, left + w, top + h);
        if (header != null) header.layout(left, top - header.getMeasuredHeight(), left + w, top);
        if (footer != null) footer.layout(left, top + h, left + w, top + h + footer.getMeasuredHeight());
    }
}

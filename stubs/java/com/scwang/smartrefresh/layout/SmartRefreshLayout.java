/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a layout that
 * holds a content view plus the RefreshHeader / RefreshFooter children given in XML. Pulling the content
 * down past the header (or up past the footer) starts a refresh (load-more) and calls the listener;
 * autoRefresh starts one from code; finishRefresh / finishLoadMore close it again.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Lays the header above and the footer below the content, and moves all three together through
 * spinner as a Y translation. A drag moves spinner through the pull states to a refresh or
 * load-more, which the listener must end with finishRefresh or finishLoadMore. The generation
 * counter and the pending runnables stop a stale finish from closing a newer session. The scroll
 * listener starts a load-more once the content can no longer scroll down. Unlike the library,
 * every spinner change is immediate: open, close and rebound have no animation.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /**
     * This kernel is empty, so headers and footers get no way to drive the layout. The library's
     * kernel lets them move the spinner or change the state.
     */
    private final RefreshKernel kernel = new RefreshKernel() {
    };
    private final int touchSlop;
    private final int defaultExtent;
    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private RefreshState state = RefreshState.None;
    private OnRefreshLoadMoreListener listener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData;
    /** Pull offset in px: above 0 the header shows, below 0 the footer. */
    private int spinner;
    /** Counts started refreshes/load-mores, so a late finish never closes a newer one. */
    private int generation;
    private float downY;
    private boolean dragging;
    private boolean pullingDown;
    private int initializedHeaderHeight = -1;
    private int initializedFooterHeight = -1;
    private Runnable pendingRefreshFinish;
    private Runnable pendingLoadFinish;

    private final ViewTreeObserver.OnScrollChangedListener autoLoadMore = () -> {
        if (enableAutoLoadMore && state == RefreshState.None && canLoadMore() && content != null
                && content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
            startLoadMore();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultExtent = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null && child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
            } else if (footer == null && child instanceof RefreshFooter) {
                footer = (RefreshFooter) child;
            } else if (content == null) {
                content = child;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(autoLoadMore);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(autoLoadMore);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (child == content) {
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
            }
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        if (header != null) {
            View v = header.getView();
            v.layout(left, top - v.getMeasuredHeight(), left + v.getMeasuredWidth(), top);
            if (initializedHeaderHeight != v.getMeasuredHeight()) {
                initializedHeaderHeight = v.getMeasuredHeight();
                header.onInitialized(kernel, initializedHeaderHeight, maxDrag(initializedHeaderHeight));
            }
        }
        if (footer != null) {
            View v = footer.getView();
            int bottom = b - t - getPaddingBottom();
            v.layout(left, bottom, left + v.getMeasuredWidth(), bottom + v.getMeasuredHeight());
            if (initializedFooterHeight != v.getMeasuredHeight()) {
                initializedFooterHeight = v.getMeasuredHeight();
                footer.onInitialized(kernel, initializedFooterHeight, maxDrag(initializedFooterHeight));
            }
        }
        applySpinner();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            checkStartDrag(ev.getY());
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStartDrag(ev.getY());
                }
                if (dragging) {
                    moveSpinner((int) ((ev.getY() - downY) / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void checkStartDrag(float y) {
        float dy = y - downY;
        if (state != RefreshState.None || Math.abs(dy) <= touchSlop) {
            return;
        }
        if (dy > 0 && enableRefresh && (content == null || !content.canScrollVertically(-1))) {
            pullingDown = true;
        } else if (dy < 0 && canLoadMore() && (content == null || !content.canScrollVertically(1))) {
            pullingDown = false;
        } else {
            return;
        }
        dragging = true;
        downY = y;
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    private void moveSpinner(int offset) {
        if (pullingDown) {
            int height = extent(header);
            spinner = Math.max(0, Math.min(offset, maxDrag(height)));
            setState(spinner >= height ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            if (header != null) {
                header.onMoving(true, spinner / (float) height, spinner, height, maxDrag(height));
            }
        } else {
            int height = extent(footer);
            spinner = Math.min(0, Math.max(offset, -maxDrag(height)));
            setState(-spinner >= height ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            if (footer != null) {
                footer.onMoving(true, -spinner / (float) height, -spinner, height, maxDrag(height));
            }
        }
        applySpinner();
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else {
            close();
        }
    }

    /**
     * The spinner jumps straight to the header height. The library animates the header open
     * instead.
     */
    private void startRefresh() {
        removeCallbacks(pendingRefreshFinish);
        generation++;
        int height = extent(header);
        spinner = header != null ? height : 0;
        applySpinner();
        setState(RefreshState.Refreshing);
        if (header != null) {
            header.onReleased(this, height, maxDrag(height));
            header.onStartAnimator(this, height, maxDrag(height));
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        removeCallbacks(pendingLoadFinish);
        generation++;
        int height = extent(footer);
        spinner = footer != null ? -height : 0;
        applySpinner();
        setState(RefreshState.Loading);
        if (footer != null) {
            footer.onReleased(this, height, maxDrag(height));
            footer.onStartAnimator(this, height, maxDrag(height));
        }
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    /**
     * Closing snaps the spinner to 0 with no rebound animation, unlike the library.
     */
    private void close() {
        spinner = 0;
        applySpinner();
        setState(RefreshState.None);
    }

    private void setState(RefreshState newState) {
        if (state == newState) {
            return;
        }
        RefreshState oldState = state;
        state = newState;
        if (header != null) {
            header.onStateChanged(this, oldState, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, oldState, newState);
        }
    }

    private void applySpinner() {
        if (content != null) {
            content.setTranslationY(spinner);
        }
        if (header != null) {
            header.getView().setTranslationY(Math.max(spinner, 0));
        }
        if (footer != null) {
            footer.getView().setTranslationY(Math.min(spinner, 0));
        }
    }

    private int extent(RefreshInternal part) {
        int height = part != null ? part.getView().getMeasuredHeight() : 0;
        return height > 0 ? height : defaultExtent;
    }

    /**
     * Drags are capped at twice the height, while the library's default maximum drag rate is 2.5
     * times the height.
     */
    private int maxDrag(int height) {
        return height * 2;
    }

    private boolean canLoadMore() {
        return enableLoadMore && !noMoreData;
    }

    /** Closes the given active state after delayed ms plus the delay its header/footer asks for. */
    private Runnable finishLater(RefreshState active, RefreshInternal part, int delayed, boolean success) {
        int started = generation;
        Runnable finish = () -> {
            if (state != active || generation != started) {
                return;
            }
            int wait = part != null ? part.onFinish(this, success) : 0;
            if (wait > 0) {
                postDelayed(() -> {
                    if (state == active && generation == started) {
                        close();
                    }
                }, wait);
            } else {
                close();
            }
        };
        if (delayed > 0) {
            postDelayed(finish, delayed);
        } else {
            finish.run();
        }
        return finish;
    }

    /** Replaces the header (from XML or an earlier call) with the given one. */
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        initializedHeaderHeight = -1;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    /** Replaces the footer (from XML or an earlier call) with the given one. */
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (this.footer != null) {
            removeView(this.footer.getView());
        }
        this.footer = footer;
        initializedFooterHeight = -1;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    /** Starts a refresh on the next main-loop turn (so a listener set right after still hears it). */
    @Override
    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        post(() -> {
            if (state == RefreshState.None && enableRefresh) {
                startRefresh();
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    private RefreshLayout finishRefresh(int delayed, boolean success) {
        removeCallbacks(pendingRefreshFinish);
        pendingRefreshFinish = finishLater(RefreshState.Refreshing, header, delayed, success);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0, true);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success);
    }

    private RefreshLayout finishLoadMore(int delayed, boolean success) {
        removeCallbacks(pendingLoadFinish);
        pendingLoadFinish = finishLater(RefreshState.Loading, footer, delayed, success);
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer != null) {
            footer.setNoMoreData(noMoreData);
        }
        return this;
    }
}

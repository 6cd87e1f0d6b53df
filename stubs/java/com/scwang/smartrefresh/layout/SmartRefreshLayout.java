// Replacement for com.scwang.smartrefresh.layout.SmartRefreshLayout (SmartRefreshLayout 1.x, not served in this package): a working pull-to-refresh / pull-to-load layout.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds one content view, with an optional header above it. Pulling the content down past the
 * header's height and letting go starts a refresh; pulling it up past the load height (60 dp)
 * starts a load. The listener is called, and finishRefresh / finishLoadMore close the header or
 * the gap below the content again. A header may also be given as a child in the layout file.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final int REBOUND_DURATION = 300;

    private View content;
    private RefreshHeader header;
    private int headerHeight;
    private int footerHeight;
    private boolean headerInitialized;
    private int headerBackgroundColor;
    private int[] primaryColors;

    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean loadMoreSetByUser;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private RefreshState state = RefreshState.None;
    private int spinner;
    private ValueAnimator animator;

    private final int touchSlop;
    private float downY;
    private float dragY;
    private int dragSpinner;
    private int dragDirection;
    private boolean dragging;
    private final Paint backgroundPaint = new Paint();

    private final RefreshKernel kernel = new RefreshKernel() {
        @Override
        public RefreshKernel requestDrawBackgroundFor(RefreshInternal internal, int backgroundColor) {
            if (internal != null && internal == header) headerBackgroundColor = backgroundColor;
            invalidate();
            return this;
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = () -> {
        // Auto load: the content was scrolled to its end.
        if (enableAutoLoadMore && enableLoadMore && !noMoreData && state == RefreshState.None && content != null
                && canScroll(content, -1) && !canScroll(content, 1)) {
            autoLoadMore();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = Math.round(100 * density);
        footerHeight = Math.round(60 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    // ─── children ─────────────────────────────────────────────

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) header = (RefreshHeader) child;
            else if (content == null) content = child;
        }
        if (header != null) header.getView().bringToFront();
        if (content != null) content.bringToFront();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (content == null && !(child instanceof RefreshInternal)) content = child;
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == content) content = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        if (header != null) removeView(header.getView());
        header = newHeader;
        headerInitialized = false;
        headerBackgroundColor = 0;
        if (newHeader != null) {
            View v = newHeader.getView();
            LayoutParams lp = v.getLayoutParams();
            addView(v, 0, lp != null ? lp : new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (primaryColors != null) newHeader.setPrimaryColors(primaryColors);
        }
        return this;
    }

    // ─── measure / layout / draw ──────────────────────────────

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0, h = 0;
        if (content != null && content.getVisibility() != GONE) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            w = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            h = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        w = resolveSize(Math.max(w + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec);
        h = resolveSize(Math.max(h + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(w, h);
        int innerWidth = MeasureSpec.makeMeasureSpec(Math.max(0, w - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        if (header != null) {
            int measured = measureEnd(header.getView(), innerWidth, headerHeight);
            if (measured > 0 && measured != headerHeight) {
                headerHeight = measured;
                headerInitialized = false;
            }
        }
    }

    /** Measures the header: its own fixed height, its wrapped height, or the default. */
    private int measureEnd(View v, int widthSpec, int defaultHeight) {
        if (v.getVisibility() == GONE) return 0;
        LayoutParams lp = v.getLayoutParams();
        int heightSpec;
        if (lp != null && lp.height > 0) heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        else if (lp != null && lp.height == LayoutParams.WRAP_CONTENT) heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        else heightSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
        v.measure(widthSpec, heightSpec);
        return v.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop();
        if (content != null && content.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int cl = left + lp.leftMargin, ct = top + lp.topMargin;
            content.layout(cl, ct, cl + content.getMeasuredWidth(), ct + content.getMeasuredHeight());
        }
        if (header != null) {
            View v = header.getView();
            int ht = header.getSpinnerStyle() == SpinnerStyle.FixedBehind ? top : top - headerHeight;
            v.layout(left, ht, left + v.getMeasuredWidth(), ht + v.getMeasuredHeight());
            if (!headerInitialized) {
                headerInitialized = true;
                header.onInitialized(kernel, headerHeight, maxDrag(headerHeight));
            }
        }
        applySpinner();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (spinner > 0 && headerBackgroundColor != 0) {
            backgroundPaint.setColor(headerBackgroundColor);
            canvas.drawRect(0, getPaddingTop(), getWidth(), getPaddingTop() + spinner, backgroundPaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    private static int maxDrag(int height) {
        return (int) (height * MAX_DRAG_RATE);
    }

    // ─── touch ────────────────────────────────────────────────

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || content == null) return super.dispatchTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                dragging = false;
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = e.getY();
                if (!dragging) {
                    float dy = y - downY;
                    if (state == RefreshState.None && Math.abs(dy) > touchSlop) {
                        if (dy > 0 && enableRefresh && !canScroll(content, -1)) startDrag(y, 1);
                        else if (dy < 0 && enableLoadMore && !canScroll(content, 1)) startDrag(y, -1);
                    }
                    if (!dragging) return super.dispatchTouchEvent(e);
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                // Here the spinner moves by half the finger's travel in a straight line and stops
                // hard at 2.5 times the header or load height. SmartRefreshLayout itself eases the
                // pull with a curve that flattens toward that limit.
                int s = dragSpinner + Math.round((y - dragY) * 0.5f);
                s = dragDirection > 0 ? Math.max(0, Math.min(s, maxDrag(headerHeight)))
                        : Math.min(0, Math.max(s, -maxDrag(footerHeight)));
                moveSpinner(s, true);
                if (s > 0) setState(s >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                else if (s < 0) setState(-s >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                    return true;
                }
                return super.dispatchTouchEvent(e);
            default:
                return dragging || super.dispatchTouchEvent(e);
        }
    }

    private void startDrag(float y, int direction) {
        if (animator != null) animator.cancel();
        dragging = true;
        dragY = y;
        dragSpinner = spinner;
        dragDirection = direction;
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            openHeader();
        } else if (state == RefreshState.ReleaseToLoad) {
            openFooter();
        } else if (state.isDragging) {
            setState(spinner >= 0 ? RefreshState.PullDownCanceled : RefreshState.PullUpCanceled);
            animateSpinner(0, () -> setState(RefreshState.None));
        } else if (spinner != 0) {
            animateSpinner(0, () -> setState(RefreshState.None));
        }
    }

    /** Whether v, or a visible view inside it, can still scroll in the direction (negative = up). */
    private static boolean canScroll(View v, int direction) {
        if (v.getVisibility() != VISIBLE) return false;
        if (v.canScrollVertically(direction)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (canScroll(g.getChildAt(i), direction)) return true;
        }
        return false;
    }

    // ─── spinner and states ───────────────────────────────────

    private void moveSpinner(int s, boolean isDragging) {
        spinner = s;
        applySpinner();
        if (s >= 0 && header != null) header.onMoving(isDragging, s / (float) headerHeight, s, headerHeight, maxDrag(headerHeight));
        invalidate();
    }

    private void applySpinner() {
        if (content != null) content.setTranslationY(spinner);
        if (header != null) header.getView().setTranslationY(
                header.getSpinnerStyle() == SpinnerStyle.FixedBehind ? 0 : Math.max(spinner, 0));
    }

    private void animateSpinner(int end, Runnable then) {
        if (animator != null) animator.cancel();
        if (spinner == end) {
            if (then != null) then.run();
            return;
        }
        ValueAnimator a = ValueAnimator.ofInt(spinner, end);
        a.setDuration(REBOUND_DURATION);
        a.setInterpolator(new DecelerateInterpolator());
        a.addUpdateListener(an -> moveSpinner((Integer) an.getAnimatedValue(), false));
        a.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == animation) animator = null;
                if (!canceled && then != null) then.run();
            }
        });
        animator = a;
        a.start();
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) return;
        state = newState;
        if (header != null) header.onStateChanged(this, old, newState);
    }

    private void openHeader() {
        setState(RefreshState.RefreshReleased);
        if (header != null) header.onReleased(this, headerHeight, maxDrag(headerHeight));
        animateSpinner(headerHeight, () -> {
            setState(RefreshState.Refreshing);
            if (header != null) header.onStartAnimator(this, headerHeight, maxDrag(headerHeight));
            if (refreshListener != null) refreshListener.onRefresh(this);
        });
    }

    private void openFooter() {
        setState(RefreshState.LoadReleased);
        animateSpinner(-footerHeight, () -> {
            setState(RefreshState.Loading);
            if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        });
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public boolean autoLoadMore() {
        if (state != RefreshState.None || !enableLoadMore || noMoreData) return false;
        openFooter();
        return true;
    }

    // ─── finishing ────────────────────────────────────────────

    @Override
    public RefreshLayout finishRefresh() {
        // Here the header starts closing as soon as the post runs. SmartRefreshLayout itself
        // delays a finish with no arguments so that the refresh stays shown for a minimum time
        // after it opened.
        return finishRefresh(0, true);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed, boolean success) {
        postDelayed(() -> {
            if (state != RefreshState.Refreshing && state != RefreshState.RefreshReleased) return;
            if (animator != null) animator.cancel();
            setState(RefreshState.RefreshFinish);
            int stay = header != null ? header.onFinish(this, success) : 0;
            postDelayed(() -> animateSpinner(0, () -> setState(RefreshState.None)), Math.max(0, stay));
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMore) {
        postDelayed(() -> {
            if (state != RefreshState.Loading && state != RefreshState.LoadReleased) {
                if (noMore) setNoMoreData(true);
                return;
            }
            if (animator != null) animator.cancel();
            setState(RefreshState.LoadFinish);
            animateSpinner(0, () -> {
                setState(RefreshState.None);
                if (noMore) setNoMoreData(true);
            });
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        return this;
    }

    // ─── settings ─────────────────────────────────────────────

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        loadMoreSetByUser = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColors(int... colors) {
        primaryColors = colors;
        if (header != null) header.setPrimaryColors(colors);
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        int[] colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) colors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        return setPrimaryColors(colors);
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!loadMoreSetByUser) enableLoadMore = listener != null;
        return this;
    }
}

/*
 * Turns a RecyclerView into page-by-page scrolling, where each page is one full width or height of
 * the view. Scroll callbacks add up the distance travelled since the last reset. When scrolling
 * settles, the scroll listener decides whether more than half a page was covered and calls the
 * fling listener with a synthetic velocity. The fling listener picks the target page from the last
 * snapped offset and drives a ValueAnimator that scrolls there with scrollBy. When the animation
 * ends, the current offset becomes the new snap point; attachToRecyclerView must come before reset
 * or any scrolling, as both read the stored view.
 */
package com.dravobex.guizhu.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PagingScrollHelper {
    private final FlingListener flingListener;
    private final ScrollListener scrollListener;
    private final NoOpTouchListener touchListener;
    private RecyclerView recyclerView;
    private ValueAnimator animator;
    /**
     * Scroll distance in pixels added up from onScrolled since the last reset. Divided by the view
     * size, it gives the page index.
     */
    private int scrollOffsetY;
    private int scrollOffsetX;
    /**
     * Offsets at which the last paging animation ended. The next target page is counted from
     * these, not from the live scroll offsets.
     */
    private int snapOffsetY;
    private int snapOffsetX;
    /**
     * Refreshed only when the layout manager is a LinearLayoutManager. Otherwise the earlier
     * values, initially -1 and -2, are the ones compared when each animation ends.
     */
    private int lastVisibleItem;
    private int firstVisibleItem;
    private int itemCount;
    private ORIENTATION orientation;
    private enum ORIENTATION {
        HORIZONTAL,
        VERTICAL,
        NULL
    }
    /**
     * Number of pages added to the snapped page when a fling arrives with velocity
     * Integer.MAX_VALUE.
     */
    private int extraPages;
    public PagingScrollHelper() {
        recyclerView = null;
        animator = null;
        scrollListener = new ScrollListener();
        flingListener = new FlingListener();
        scrollOffsetY = 0;
        scrollOffsetX = 0;
        snapOffsetY = 0;
        snapOffsetX = 0;
        lastVisibleItem = -1;
        firstVisibleItem = -2;
        targetPage = -1;
        orientation = ORIENTATION.HORIZONTAL;
        touchListener = new NoOpTouchListener();
    }
    /**
     * Installs the fling, scroll and touch listeners, replacing any fling or touch listener
     * already set on the view. It then derives orientation from the current layout manager, so the
     * layout manager should be set before attaching.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new IllegalArgumentException("recycleView must be not null");
        }

        this.recyclerView = recyclerView;
        recyclerView.setOnFlingListener(flingListener);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setOnTouchListener(touchListener);
        reset();
    }

    private int targetPage;

    /**
     * Re-reads orientation and zeroes all tracked offsets, treating the current scroll position as
     * page 0, after cancelling any running animation. Vertical is checked first, so a manager that
     * scrolls both ways counts as vertical. With no layout manager nothing changes.
     */
    public void reset() {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager != null) {
            if (layoutManager.canScrollVertically()) {
                orientation = ORIENTATION.VERTICAL;
            } else if (layoutManager.canScrollHorizontally()) {
                orientation = ORIENTATION.HORIZONTAL;
            } else {
                orientation = ORIENTATION.NULL;
            }

            if (animator != null) {
                animator.cancel();
            }

            snapOffsetX = 0;
            snapOffsetY = 0;
            scrollOffsetX = 0;
            scrollOffsetY = 0;
        }
    }

    /**
     * Integer division of the offset by the view size: scrollOffsetX 2160 over a width of 1080
     * gives page 2. This needs a laid-out view with a non-zero size.
     */
    private int getCurrentPage() {
        final int currentPage;
        if (orientation == ORIENTATION.VERTICAL) {
            currentPage = scrollOffsetY / recyclerView.getHeight();
        } else {
            currentPage = scrollOffsetX / recyclerView.getWidth();
        }
        return currentPage;
    }

    /**
     * Same division as getCurrentPage, applied to the snap offsets. The fling logic uses it as the
     * page to count from.
     */
    private int getLastSnapPage() {
        final int currentPage;
        if (orientation == ORIENTATION.VERTICAL) {
            currentPage = snapOffsetY / recyclerView.getHeight();
        } else {
            currentPage = snapOffsetX / recyclerView.getWidth();
        }
        return currentPage;
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Runs only once scrolling has stopped, so a drag that ends without a fling is also
            // snapped to a page here.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && orientation != ORIENTATION.NULL) {
                int velocityX = 0;
                int velocityY = 0;

                if (orientation == ORIENTATION.VERTICAL) {
                    // More than half a page away from the snap point moves one page in that
                    // direction; less gives zero velocity, which returns to the snapped page. For
                    // example, with a height of 2000 and a 1200 px drag down, 1200 > 1000, so
                    // velocityY is 1000 and the target is the next page.
                    if (Math.abs(scrollOffsetY - snapOffsetY) > recyclerView.getHeight() / 2) {
                        if (scrollOffsetY - snapOffsetY >= 0) {
                            velocityY = 1000;
                        } else {
                            velocityY = -1000;
                        }
                    }
                } else {
                    if (Math.abs(scrollOffsetX - snapOffsetX) > recyclerView.getWidth() / 2) {
                        if (scrollOffsetX - snapOffsetX >= 0) {
                            velocityX = 1000;
                        } else {
                            velocityX = -1000;
                        }
                    }
                }

                flingListener.onFling(velocityX, velocityY);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Every scroll lands here, including the animator's own scrollBy calls, which keeps
            // the offsets equal to the distance moved since reset.
            scrollOffsetY += dy;
            scrollOffsetX += dx;
        }
    }

    private class FlingListener extends RecyclerView.OnFlingListener {

        @Override
        public boolean onFling(int velocityX, int velocityY) {
            // Returning true consumes the fling, so RecyclerView does not run its own. With no
            // scrollable orientation it returns false and normal handling applies.
            if (orientation == ORIENTATION.NULL) {
                return false;
            }

            // Counts from the snapped page. For example, snap page 1 with a positive velocity
            // gives target 2 and, for a width of 1080, an end offset of 2160.
            int targetPage = getLastSnapPage();
            int startOffset;
            final int endOffset;
            final int containerSize;
            if (orientation == ORIENTATION.VERTICAL) {
                startOffset = scrollOffsetY;

                // Integer.MAX_VALUE jumps extraPages pages. Otherwise only the sign of the
                // velocity matters, moving exactly one page.
                if (velocityY == Integer.MAX_VALUE) {
                    targetPage += extraPages;
                } else if (velocityY < 0) {
                    targetPage -= 1;
                } else if (velocityY > 0) {
                    targetPage += 1;
                }else if(PagingScrollHelper.this.targetPage != -1){
                    targetPage = PagingScrollHelper.this.targetPage - 1;
                    startOffset = 0;
                }

                containerSize = recyclerView.getHeight();
            } else {
                startOffset = scrollOffsetX;

                if (velocityX == Integer.MAX_VALUE) {
                    targetPage += extraPages;
                } else if (velocityX < 0) {
                    targetPage -= 1;
                } else if (velocityX > 0) {
                    targetPage += 1;
                }else if(PagingScrollHelper.this.targetPage != -1){
                    targetPage = PagingScrollHelper.this.targetPage -1;
                    startOffset = 0;
                }

                containerSize = recyclerView.getWidth();
            }

            endOffset = containerSize * targetPage;

            // The animator and its listeners are created once and reused. A later fling cancels
            // it, which on a running animator also fires onAnimationEnd and records a snap point
            // at the interrupted position. It then restarts with new start and end values.
            if (animator == null) {
                animator = ValueAnimator.ofInt(startOffset, endOffset);
                animator.setDuration(300);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Scrolls by the gap between the animated value and the tracked offset,
                        // not by the step between frames. This drives the view toward the animated
                        // value even if earlier frames moved less than asked.
                        int newValue = (Integer) animation.getAnimatedValue();
                        int dx;
                        int dy;

                        if (orientation == ORIENTATION.VERTICAL) {
                            dy = newValue - scrollOffsetY;
                            if(dy == 0){
                                return;
                            }
                            recyclerView.scrollBy(0, dy);
                        } else {
                            dx = newValue - scrollOffsetX;
                            recyclerView.scrollBy(dx, 0);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (pageListener != null) {
                            // The page index passed is computed from the offsets since the last
                            // reset.
                            pageListener.onPageChanged(getCurrentPage());
                        }

                        // The position reached becomes the snap point that the next fling or
                        // settle counts pages from.
                        snapOffsetY = scrollOffsetY;
                        snapOffsetX = scrollOffsetX;

                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                            firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                        }
                        itemCount = recyclerView.getAdapter().getItemCount();
                        // When the adapter's last item or its first item is visible, the tracked
                        // offsets are zeroed, so page numbers restart from the current position.
                        if (itemCount == lastVisibleItem + 1) {
                            reset();
                        }
                        if(firstVisibleItem == 0){
                            reset();
                        }
                    }
                });
            } else {
                animator.cancel();
                animator.setIntValues(startOffset, endOffset);
            }
            animator.start();

            return true;
        }
    }

    public interface OnPageChangeListener {
        void onPageChanged(int aPageIndex);
    }

    private OnPageChangeListener pageListener;

    /**
     * Returns false, so touch events are never consumed here and reach the RecyclerView's own
     * handling.
     */
    private static class NoOpTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    }
}

/*
 * Snaps a horizontally scrolling RecyclerView to pages of columns × rows items. After
 * attachToRecyclerView, a fling listener turns a fast fling into a smooth scroll to the first
 * adapter position of the next or previous page, and a scroll listener sums each horizontal dx
 * into scrolledOffset. When scrolling stops, the list is nudged to the nearest multiple of its
 * width; once it sits on one, or at the end offset, targetOffset is resynced and the page index is
 * reported.
 */
package com.yixia.game.library.paging;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

public class PageSnapHelper {
    @Nullable private RecyclerView recyclerView;
    //recyclerview横向滑动距离
    private int scrolledOffset;

    /**
     * Both must be positive: their product is the page size used in division and modulo, and
     * columns also divides the item count in isAligned.
     */
    private int columns;
    private int rows;
    /**
     * Adapter position, not pixels, of the first item of the current page; findTargetPosition
     * moves it one page per fling and updateCurrentPage resets it when the list settles.
     */
    private int targetOffset;
    /**
     * Pixel offset treated as the end of the list; 0 means not yet computed, so isAligned
     * recomputes it while it stays 0.
     */
    private int maxOffset;

    @Nullable private OnPageChangedListener pageListener;

    public PageSnapHelper(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }

    public interface OnPageChangedListener {
        void onPageSelected(int position);
    }

    public void attachToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setOnFlingListener(new PageFlingListener());
        recyclerView.addOnScrollListener(new PageScrollListener());
    }

    private boolean isAligned() {
        // An empty adapter counts as aligned without storing anything. Example with columns 4,
        // rows 2 and width 1000: 20 items give 5 * 500 - 1000 = 1500, and 22 items round the group
        // count up to 6, giving 2000.
        if (maxOffset == 0 && recyclerView != null && recyclerView.getAdapter() != null) {
            int viewWidth = recyclerView.getWidth();
            int itemCount = recyclerView.getAdapter().getItemCount();
            if (itemCount == 0) {
                return true;
            }

            if (itemCount % columns == 0) maxOffset = (itemCount / columns) * (viewWidth / rows) - viewWidth;
            else maxOffset = (itemCount / columns + 1) * (viewWidth / rows) - viewWidth;
        }

        // Exact equality, so a list resting at the end offset is reported as a page instead of
        // snapped again.
        return scrolledOffset == maxOffset;
    }

    private boolean flingToPage(@NonNull RecyclerView.LayoutManager layoutManager, int velocityX) {
        // Only layout managers that report a scroll direction, such as LinearLayoutManager, get
        // paged flings; returning false hands the fling back to the RecyclerView.
        if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            RecyclerView.SmoothScroller smoothScroller = createSmoothScroller(layoutManager);
            if (smoothScroller != null) {
                int targetPosition = findTargetPosition(velocityX);
                if (targetPosition != -1) {
                    smoothScroller.setTargetPosition(targetPosition);
                    layoutManager.startSmoothScroll(smoothScroller);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the adapter position to scroll to, or -1 without an adapter. A forward step to or past
     * the item count is undone by the backward step, so the page stays put: with 8 per page and 20
     * items, 16 -> 24 -> 16. A backward step never goes below 0.
     */
    private synchronized int findTargetPosition(int velocityX) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return -1;
        }

        if (velocityX > 0) {
            // scroll to next page
            targetOffset += getItemsPerPage();
            final int itemCount = recyclerView.getAdapter().getItemCount();
            if (targetOffset < itemCount) return targetOffset;
        }

        // scroll to last page
        if (targetOffset >= getItemsPerPage()) targetOffset -= getItemsPerPage();

        return targetOffset;
    }

    private void updateCurrentPage() {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                // Rounds the first visible position up to a page start: with 8 per page, 16 stays
                // 16 and 10 becomes 16.
                if (firstVisibleItem % getItemsPerPage() == 0) targetOffset = firstVisibleItem;
                else targetOffset = (firstVisibleItem / getItemsPerPage() + 1) * getItemsPerPage();
            }
        }
    }

    private int getItemsPerPage() {
        return columns * rows;
    }

    @Nullable
    private LinearSmoothScroller createSmoothScroller(final RecyclerView.LayoutManager layoutManager) {
        return (recyclerView != null && layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) ?
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                        if (recyclerView != null) {
                            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            if (layoutManager == null) {
                                return;
                            }
                            final int[] snapDistances = calculateDistanceToView(layoutManager, targetView);
                            final int dx = snapDistances[0];
                            final int dy = snapDistances[1];

                            // A zero distance gives 0 here, so no update is made and the default
                            // action stands. Example: 100 ms becomes ceil(100 / 0.5034) = 199 ms
                            // on a decelerating curve.
                            final int time = calculateTimeForScrolling(Math.max(Math.abs(dx), Math.abs(dy)));
                            if (time > 0) {
                                int animateDuration = (int) Math.ceil(time / 0.5034);
                                if (animateDuration > 0) {
                                    action.update(dx, dy, animateDuration, mDecelerateInterpolator);
                                }
                            }
                        }
                    }

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // 100 ms per inch: at 480 dpi about 0.21 ms per pixel, so 1000 pixels take
                        // 209 ms before the stretch above.
                        return 100f / (float)displayMetrics.densityDpi;
                    }
                } :
                null;
    }

    private int[] calculateDistanceToView(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        final int[] out = new int[2];
        // Only horizontal layouts get a distance; otherwise both entries stay 0.
        if (layoutManager.canScrollHorizontally()) {
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) targetView.getLayoutParams();
            out[0] = layoutManager.getDecoratedLeft(targetView) - layoutParams.leftMargin;
            out[1] = 0;
        }

        return out;
    }


    public void setPageListener(@NonNull OnPageChangedListener pageListener) {
        this.pageListener = pageListener;
    }

    private class PageFlingListener extends RecyclerView.OnFlingListener {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            if (recyclerView != null) {
                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager == null || recyclerView.getAdapter() == null) {
                    return false;
                }

                // Slow flings return false, so the RecyclerView flings normally and the idle
                // handler snaps afterwards; a fast fling is consumed only if a page scroll starts.
                final int minFlingVelocity = recyclerView.getMinFlingVelocity();
                return Math.abs(velocityX) > minFlingVelocity && flingToPage(layoutManager, velocityX);
            }

            return false;
        }
    }

    private class PageScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (PageSnapHelper.this.recyclerView != null) {
                    final int viewWidth = PageSnapHelper.this.recyclerView.getWidth();
                    // Pixels past the last width boundary. Example with width 1000: at 2600 the
                    // remainder 600 is over half, so it scrolls 400 forward to 3000; at 2300 it
                    // scrolls 300 back to 2000, and the next idle state reports page 3 or 2.
                    int offset = scrolledOffset % viewWidth;
                    if (isAligned() || offset == 0) {
                        updateCurrentPage();
                        if (pageListener != null) pageListener.onPageSelected(scrolledOffset / viewWidth);
                    } else {
                        if (offset > viewWidth / 2) PageSnapHelper.this.recyclerView.smoothScrollBy(viewWidth - offset, 0);
                        else PageSnapHelper.this.recyclerView.smoothScrollBy(-offset, 0);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Positive dx moves forward; this sum is the only pixel position used for snapping and
            // page numbers.
            scrolledOffset += dx;
        }
    }
}

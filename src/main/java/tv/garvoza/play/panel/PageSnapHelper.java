/*
 * Makes a horizontally scrolling RecyclerView move page by page, where a page is rows * columns
 * adapter positions and is as wide as the RecyclerView. attachTo installs a fling listener and a
 * scroll listener that share state. scrollOffset accumulates every dx, and targetPosition holds
 * the page-start position the next fling aims from. A fast enough fling moves targetPosition one
 * page forward or back and starts a smooth scroller. When scrolling settles, the scroll listener
 * either nudges the list to the nearest page boundary or, at a boundary or at the end, resyncs
 * targetPosition from the first visible item and reports the page index. Only horizontal distances
 * are computed.
 */
package tv.garvoza.play.panel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

public class PageSnapHelper {

    public interface PageListener{
        void onPageSelected(int index);
    }

    private int rows;
    private int columns;
    private int targetPosition;
    private @Nullable RecyclerView recyclerView;
    /**
     * Zero means not yet computed; see isAtEnd.
     */
    private int maxOffset;
    /**
     * Pixels scrolled from the start since attachTo, summed from onScrolled deltas.
     */
    private int scrollOffset;
    private @Nullable PageListener pageListener;

    /**
     * One page step is rows * columns adapter positions.
     */
    public PageSnapHelper(int rows, int columns){
        // Both must be positive: isAtEnd divides by rows and columns, and snapToNearestPage and
        // nextPosition use their product as a divisor and a step.
        this.rows = rows;
        this.columns = columns;
    }

    public void attachTo(@NonNull RecyclerView recyclerView){
        this.recyclerView = recyclerView;
        // A true return from the fling listener stops RecyclerView from running its own fling, so
        // paging replaces normal flinging.
        this.recyclerView.setOnFlingListener(new PageFlingListener());
        this.recyclerView.addOnScrollListener(new PageScrollListener());
    }

    private class PageFlingListener extends RecyclerView.OnFlingListener {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            if(recyclerView != null){
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager == null || recyclerView.getAdapter() == null) {
                    return false;
                }

                // Only velocityX is tested and passed on; vertical velocity is ignored.
                final int minFlingVelocity = recyclerView.getMinFlingVelocity();
                return (Math.abs(velocityX) > minFlingVelocity) && smoothScrollToPage(layoutManager, velocityX);
            }
            return false;
        }
    }

    private boolean isAtEnd(){
        // maxOffset is cached once non-zero; a computed 0 is recomputed on every call. Example: 10
        // items, rows 4, columns 2, width 720 gives (10/4 + 1) * 360 - 720 = 360.
        if(maxOffset == 0 && recyclerView != null && recyclerView.getAdapter() != null){
            // Content width is ceil(count / rows) columns of pageWidth / columns pixels each, and
            // maxOffset is that width minus one page.
            int pageWidth = recyclerView.getWidth();
            int count = recyclerView.getAdapter().getItemCount();
            // An empty adapter counts as at the end and leaves maxOffset uncached.
            if(count == 0){
                return true;
            }
            if(count % rows == 0){//正好铺满
                maxOffset = (count / rows) * (pageWidth / columns) - pageWidth;
            }else{
                maxOffset = (count / rows + 1) * (pageWidth / columns) - pageWidth;
            }
        }

        // An exact pixel match is required; an offset that stops short of or beyond maxOffset is
        // not the end.
        return scrollOffset == maxOffset;
    }

    private class PageScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && PageSnapHelper.this.recyclerView != null) {

                int pageWidth = PageSnapHelper.this.recyclerView.getWidth();
                // Example with width 720: offset 1000 gives 280, which is not over 360, so the
                // list scrolls back 280; offset 1100 gives 380, so it scrolls forward 340.
                int pastBoundary = scrollOffset % pageWidth;

                // The nudge below ends in another idle state where pastBoundary is 0, and that
                // pass resyncs targetPosition and reports the page.
                if(isAtEnd() || pastBoundary == 0){
                    snapToNearestPage();
                    if(pageListener != null){
                        // Example: offset 1440 at width 720 reports page 2.
                        pageListener.onPageSelected(scrollOffset / pageWidth);
                    }
                }else{
                    if(pastBoundary > pageWidth / 2){
                        PageSnapHelper.this.recyclerView.smoothScrollBy(pageWidth - pastBoundary,0);
                    }else{
                        PageSnapHelper.this.recyclerView.smoothScrollBy(-pastBoundary,0);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // dx is negative when scrolling back, so the offset falls again.
            scrollOffset += dx;
        }
    }

    /**
     * targetPosition is an adapter position at a page start. Returns -1 without an
     * adapter.
     */
    private synchronized int nextPosition(int velocity){
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            if (velocity > 0) {
                targetPosition += pageStep();

                // Example: step 8, count 20,
                // target 16 goes to 24, which is over 20, so it falls back to 16.
                int itemCount = recyclerView.getAdapter().getItemCount();
                if (targetPosition < itemCount) {
                    return targetPosition;
                }
            }

            // A backward fling, or a forward one that overshoots, steps back one page but never
            // below 0; for example, with step 8, target 8 goes to 0 and target 0 stays 0.
            if (targetPosition >= pageStep()) {
                targetPosition -= pageStep();
            }

            return targetPosition;
        }

        return -1;
    }

    /**
     * Sets targetPosition only and does not scroll. It rounds the first visible position up to a
     * page start: with step 8, position 8 stays 8 and position 9 becomes 16. Non-linear layout
     * managers leave it unchanged.
     */
    private void snapToNearestPage(){
        if(recyclerView != null){
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if(layoutManager instanceof LinearLayoutManager){
                LinearLayoutManager linearManager = (LinearLayoutManager)layoutManager;
                int position = linearManager.findFirstVisibleItemPosition();
                if(position % pageStep() == 0){
                    targetPosition = position;
                }else{
                    targetPosition = (position / pageStep() + 1) * pageStep();
                }
            }
        }
    }

    private int pageStep(){
        return rows * columns;
    }

    private boolean smoothScrollToPage(@NonNull RecyclerView.LayoutManager layoutManager, int velocity) {
        // Layout managers without a scroll vector return false here, so RecyclerView handles the
        // fling itself.
        if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            LinearSmoothScroller smoothScroller = createScroller(layoutManager);
            if (smoothScroller == null) {
                return false;
            }

            int position = nextPosition(velocity);
            if (position == -1) {
                return false;
            }

            // The scroller scrolls until the target view is laid out, then onTargetFound replaces
            // its action with the exact distance.
            smoothScroller.setTargetPosition(position);
            layoutManager.startSmoothScroll(smoothScroller);
            return true;
        }

        return false;
    }

    private @Nullable LinearSmoothScroller createScroller(RecyclerView.LayoutManager layoutManager){
        if(!(recyclerView != null && layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)){
            return null;
        }

        return new LinearSmoothScroller(recyclerView.getContext()){
            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                if(PageSnapHelper.this.recyclerView != null){
                    RecyclerView.LayoutManager layoutManager = PageSnapHelper.this.recyclerView.getLayoutManager();
                    if(layoutManager != null){
                        // The distance moves the target's left margin edge to the RecyclerView's
                        // left edge.
                        int[] distances = calculateDistanceToView(layoutManager,targetView);
                        int distance = Math.max(Math.abs(distances[0]),Math.abs(distances[1]));
                        final int time = calculateTimeForScrolling(distance);
                        // A zero distance gives time 0, so no update is made and the scroller's
                        // default action stands.
                        if(time > 0){
                            // Example: 150 ms becomes ceil(150 / 0.5034) = 298 ms.
                            int duration = (int) Math.ceil(time / 0.5034);
                            if(duration > 0){
                                action.update(distances[0],distances[1],duration,mDecelerateInterpolator);
                            }
                        }
                    }
                }
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // At 480 dpi this is about 0.208 ms per pixel, so a 720 px page takes 150 ms
                // before the stretch above.
                return 100f / displayMetrics.densityDpi;
            }
        };
    }

    private int[] calculateDistanceToView(@NonNull RecyclerView.LayoutManager layoutManager,@NonNull View targetView){
        int[] result = new int[2];

        // Vertical layout managers get {0, 0}.
        if(layoutManager.canScrollHorizontally()){
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) targetView.getLayoutParams();
            result[0] = layoutManager.getDecoratedLeft(targetView) - params.leftMargin;
            result[1] = 0;
        }

        return result;
    }

    public void setPageListener(@NonNull PageListener pageListener){
        this.pageListener = pageListener;
    }
}

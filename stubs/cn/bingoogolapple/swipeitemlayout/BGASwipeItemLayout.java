/*
 * Stand-in for the BGASwipeItemLayout library (cn.bingoogolapple.swipeitemlayout, an AAR no
 * registry serves any more): a row whose top child (the second child) slides left to show the
 * bottom child (the first, the row's actions). Dragging the top child left past half the width of
 * the actions opens the row, anything less closes it; the delegate hears the changes. Only the
 * members the app calls.
 */
package cn.bingoogolapple.swipeitemlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class BGASwipeItemLayout extends RelativeLayout {

    public interface BGASwipeItemLayoutDelegate {
        void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout);
    }

    private static final long ANIM_MS = 200;

    private final int touchSlop;
    private BGASwipeItemLayoutDelegate delegate;
    private float downX;
    private boolean dragging;
    private boolean opened;

    public BGASwipeItemLayout(Context context) {
        this(context, null);
    }

    public BGASwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDelegate(BGASwipeItemLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    /** Slides the row closed; the delegate hears of it when the slide has ended. */
    public void closeWithAnim() {
        View top = topView();
        if (top != null) {
            top.animate().translationX(0).setDuration(ANIM_MS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setOpened(false);
                }
            }).start();
        } else {
            setOpened(false);
        }
    }

    /** Closes the row at once. */
    public void close() {
        View top = topView();
        if (top != null) {
            top.animate().cancel();
            top.setTranslationX(0);
        }
        setOpened(false);
    }

    private View topView() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    private int actionsWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    private void setOpened(boolean open) {
        if (open != opened) {
            opened = open;
            if (delegate != null) {
                if (open) {
                    delegate.onBGASwipeItemLayoutOpened(this);
                } else {
                    delegate.onBGASwipeItemLayoutClosed(this);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
            if (!opened && delegate != null) {
                delegate.onBGASwipeItemLayoutStartOpen(this);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View top = topView();
        if (top == null) {
            return super.onTouchEvent(event);
        }
        float base = opened ? -actionsWidth() : 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                top.setTranslationX(Math.max(-actionsWidth(), Math.min(0, base + event.getX() - downX)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (-top.getTranslationX() > actionsWidth() / 2f) {
                    top.animate().translationX(-actionsWidth()).setDuration(ANIM_MS).start();
                    setOpened(true);
                } else {
                    closeWithAnim();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

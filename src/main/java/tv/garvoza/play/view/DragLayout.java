/*
 * Makes a RelativeLayout draggable: once setDraglView(true) is called, each finger move shifts the
 * view by rewriting its FrameLayout margins, and a position within edgeMargin of a screen edge
 * snaps flush to that edge. onInterceptTouchEvent claims every event, so touches go to
 * onTouchEvent and handleTouch instead of the children. downX and downY, set on ACTION_DOWN, are
 * the reference for every later move of the same gesture. The parent must be a FrameLayout for the
 * margins to apply.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.utils.ScreenUtils;
import com.yixia.base.util.DensityUtil;

public class DragLayout extends RelativeLayout{

    /**
     * Touch point at ACTION_DOWN in the view's own coordinates; each MOVE measures its offset from
     * here.
     */
    private float downX;
    private float downY;
    /**
     * Off by default, so handleTouch ignores every touch until setDraglView(true) is called.
     */
    private boolean dragEnabled = false;
    /**
     * Snapping distance in pixels; it starts as a raw 20 and init replaces it with 20 dp converted
     * to pixels.
     */
    private int edgeMargin = 20;

    public DragLayout(Context context) {
        super(context);
        init(context);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context){
        edgeMargin = DensityUtil.dp2px(context,20);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        return handleTouch(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returning true for every event takes each gesture away from the children, so no child view
     * receives a touch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public void setDraglView(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    private boolean handleTouch(MotionEvent e) {
        try{
            // Returning false here leaves ACTION_DOWN unconsumed, so this view gets no further
            // events of that gesture.
            if (!isEnabled() || !dragEnabled) {
                return false;
            }

            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getX();
                    downY = e.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float moveX = e.getX() - downX;
                    final float moveY = e.getY() - downY;

                    if(moveX==0 && moveY==0){
                        break;
                    }

                    int newLeft = (int) (getLeft() + moveX);
                    int newTop = (int) (getTop() + moveY);
                    int l,t;
                    // Snaps flush to an edge within edgeMargin. With edgeMargin 60, width 200,
                    // ScreenUtils.getScreenWidth() 1080 and left 1000: 1080-1000-200 = -120 < 60, so l = 880.
                    if(newLeft < edgeMargin){
                        // With edgeMargin 60 and newLeft 40, the view snaps to l = 0.
                        l = 0;
                    }else if(ScreenUtils.getScreenWidth() - newLeft - getWidth() < edgeMargin){
                        l = ScreenUtils.getScreenWidth() - getWidth();
                    }else{
                        l = newLeft;
                    }
                    // Same snapping vertically, using ScreenUtils.getScreenHeight() and the view height.
                    if(newTop < edgeMargin){
                        t = 0;
                    }else if(ScreenUtils.getScreenHeight() - newTop - getHeight() < edgeMargin){
                        t = ScreenUtils.getScreenHeight() - getHeight();
                    }else{
                        t = newTop;
                    }

                    // The cast assumes a FrameLayout parent; any other params type throws, the
                    // catch below prints it and the touch returns false.
                    final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.leftMargin = l ; //x坐标
                        layoutParams.topMargin = t ; // y坐标
                        // Reapplying the params triggers a new layout, which updates getLeft and
                        // getTop for the next MOVE.
                        setLayoutParams(layoutParams);
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                    // this is to process the event when user drag out the widget
                    // in this case, should clear the pressed status
                    setPressed(false);
                    break;
                case MotionEvent.ACTION_UP:
                    setPressed(false);
                    break;
            }

            return true;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }
}

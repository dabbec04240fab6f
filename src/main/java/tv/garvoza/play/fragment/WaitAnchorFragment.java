/*
 * Shows a waiting screen that filters touches. setListener gives the root view a listener that
 * consumes every touch landing outside both the close button and touch_out_view. Touches inside
 * either one are left unconsumed. The other lifecycle hooks are empty.
 */
package tv.garvoza.play.fragment;

import android.view.MotionEvent;
import android.view.View;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.play.R;

public class WaitAnchorFragment extends BaseFragment {

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_wait_anchor;
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the event at rootView; false leaves it for other
                // handling.
                return isTouchOutsideViews(motionEvent.getX(),motionEvent.getY());
            }
        });
    }

    /**
     * 当触摸点既不在关闭按钮内，也不在touch_out_view内时，返回true
     * 否则返回false
     */
    public boolean isTouchOutsideViews(float x,float y){
        // Both views are looked up again on every touch, so their bounds always reflect the
        // current layout.
        View view_closeBtn = rootView.findViewById(R.id.close_btn);
        View view_touchOutView = rootView.findViewById(R.id.touch_out_view);

        // getLeft and the other bounds are relative to each view's parent, while the event
        // coordinates are relative to rootView, so the test lines up when both views sit directly
        // in rootView.
        int view_closeBtn_left = view_closeBtn.getLeft();
        int view_closeBtn_right = view_closeBtn.getRight();
        int view_closeBtn_top = view_closeBtn.getTop();
        int view_closeBtn_bottom = view_closeBtn.getBottom();

        int view_touchOutView_left = view_touchOutView.getLeft();
        int view_touchOutView_right = view_touchOutView.getRight();
        int view_touchOutView_top = view_touchOutView.getTop();
        int view_touchOutView_bottom = view_touchOutView.getBottom();

        // The strict comparisons count the edges as outside: for a button spanning left 0 to right
        // 100, a touch at x 100 is not in the button.
        boolean inCloseButton = x>view_closeBtn_left && x<view_closeBtn_right && y>view_closeBtn_top && y<view_closeBtn_bottom;
        boolean inTouchOutView = x>view_touchOutView_left && x<view_touchOutView_right && y>view_touchOutView_top && y<view_touchOutView_bottom;

        return !inCloseButton && !inTouchOutView;
    }
}

/*
 * Base for an overlay panel that appears and leaves through animators supplied by subclasses. Each
 * constructor hides the view and then lets the subclass build its content. show plays the enter
 * animator on the target the subclass chooses and makes the whole view visible when the animator
 * starts. hide plays the exit animator and, when it ends, tells the registered DialogListener that
 * the dialog is closed.
 */
package com.yixia.game.library.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class BaseDialogView extends RelativeLayout {

    /**
     * Optional; while it is null the close event is simply not reported.
     */
    private DialogListener listener;

    public interface DialogListener{
        void onDialogClosed();
    }

    public BaseDialogView(Context context) {
        super(context);
        init(context);
    }

    public BaseDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Stays hidden until the enter animation starts.
        setVisibility(View.INVISIBLE);
        // Runs from inside the constructor, so a subclass's own field initializers run afterwards
        // and overwrite any field it sets here.
        initView(context);
    }

    protected abstract void initView(Context context);

    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        Animator animator = getEnterAnim();
        // setTarget takes an Object, so the subclass chooses which child moves, while the whole
        // panel becomes visible.
        animator.setTarget(getEnterAnimView());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                BaseDialogView.this.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {

            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {

            }
        });
        animator.start();
    }


    public void hide() {
        // A failure while building or starting the exit animator is only printed, and
        // onDialogClosed is then not called for this hide.
        try {
            Animator animator = getExitAnim();
            animator.setTarget(getExitAnimView());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(android.animation.Animator animation) {

                }

                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    // hide does not change visibility itself; what happens after the exit animator
                    // ends is left to the listener.
                    if (listener != null) {
                        listener.onDialogClosed();
                    }
                }

                @Override
                public void onAnimationCancel(android.animation.Animator animation) {

                }

                @Override
                public void onAnimationRepeat(android.animation.Animator animation) {

                }
            });
            animator.start();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    protected abstract android.animation.Animator getEnterAnim();

    protected abstract Object getEnterAnimView();

    protected abstract android.animation.Animator getExitAnim();

    protected abstract Object getExitAnimView();

}

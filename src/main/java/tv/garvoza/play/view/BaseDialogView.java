/*
 * Base for a dialog drawn inside the layout. It starts invisible, becomes visible when its enter
 * animation starts, and reports the end of its exit animation through DialogListener. Subclasses
 * build their content in initContent and supply each animator and its target.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class BaseDialogView extends RelativeLayout {

    public interface DialogListener {
        void onDismiss();
    }

    /**
     * Called from every constructor, so initContent runs before the subclass's field initializers
     * and constructor body. A field that has an initializer and is assigned in initContent is
     * reset afterwards.
     */
    private void init(Context context) {
        setVisibility(INVISIBLE);
        initContent(context);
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

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseDialogView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    protected abstract void initContent(Context context);

    protected abstract Animator getEnterAnim();

    protected abstract Object getEnterAnimView();

    protected abstract Animator getExitAnim();

    protected abstract Object getExitAnimView();

    private DialogListener dialogListener;

    public void setDialogListener(DialogListener listener) {
        this.dialogListener = listener;
    }

    /**
     * getEnterAnim must return an animator. Visibility switches to VISIBLE when the animation
     * starts, so nothing shows until it begins.
     */
    public void show() {
        Animator enterAnim = getEnterAnim();
        enterAnim.setTarget(getEnterAnimView());
        enterAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        enterAnim.start();
    }

    /**
     * Does not change visibility itself; its only effect at the end is onDismiss. An exception
     * from the subclass getters or from starting the animator is printed and swallowed, and
     * onDismiss is then not called.
     */
    public void dismiss() {
        try {
            Animator exitAnim = getExitAnim();
            exitAnim.setTarget(getExitAnimView());
            exitAnim.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (dialogListener != null) {
                        dialogListener.onDismiss();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            exitAnim.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

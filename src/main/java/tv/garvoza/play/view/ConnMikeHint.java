/*
 * Shows a hint message and bobs the view 10dp up and back in 800 ms cycles. After the second and
 * fourth cycles it pauses for one second, and after the sixth cycle it hides the view and resets
 * the counter. The cycle count lives in a field shared by the end listener across restarts.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;

import tv.garvoza.base.anim.AnimatorEndListener;
import tv.garvoza.base.util.ViewAnimUtil;
import tv.garvoza.play.R;

public class ConnMikeHint extends LinearLayout {

    /**
     * Kept so the delayed restart can post back to the UI thread. It is cast to Activity, so the
     * view must be created with an Activity context.
     */
    Context context;
    private AnimatorSet animatorSet;

    public ConnMikeHint(Context context) {
        super(context);
        initView(context);
    }

    public ConnMikeHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ConnMikeHint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called by every constructor to inflate the hint layout into this LinearLayout.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.conn_mike_hite, this);
    }
    private void setAnim(String msg) {
        ((TextView)findViewById(R.id.text)).setText(msg);
        setVisibility(VISIBLE);
        // A negative value moves the view upward. For example, 10dp at density 2 gives -20px.
        int distance = -DensityUtil.dp2px(getContext(), 10);
        animatorSet = new AnimatorSet();
        ObjectAnimator upAnim = ObjectAnimator.ofFloat(this, "translationY", 0f, distance);
        upAnim.setDuration(400);
        ObjectAnimator downAnim = ObjectAnimator.ofFloat(this, "translationY", distance, 0f);
        downAnim.setDuration(400);
        // upAnim runs first and downAnim after it, so one run is 400 ms up and then 400 ms down.
        animatorSet.play(downAnim).after(upAnim);
        animatorSet.start();
        // Added after start, which still works because the end callback only fires later. Each
        // call builds a new set with its own listener.
        animatorSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                // Cycle ends give counts 1 through 6. Counts 1, 3 and 5 restart at once, counts 2
                // and 4 restart after a 1 s pause, and count 6 hides the view over 200 ms and
                // resets to 0.
                animCount++;
                if(animCount == 2 || animCount == 4){
                    Thread thread =new Thread(){
                        @Override
                        public void run() {
                            // pause before replaying, off the UI thread
                            try {
                                // The sleep runs on a background thread so the UI thread stays
                                // free. If it is interrupted, the error is printed and the restart
                                // still happens.
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    animation.start();
                                }
                            });
                        }
                    };
                    thread.start();
                    // Returning here skips the immediate restart below, so the delayed restart is
                    // the only one.
                    return;
                }
                if(animCount < 6){
                    animation.start();
                }else{
					ViewAnimUtil.hideView(ConnMikeHint.this, true, 200);
                    animCount = 0;
                }
            }
        });
    }
    int hintIndex = 0;
    /**
     * Counts completed cycles of the current run and returns to 0 after the sixth.
     */
    int animCount = 0;
    
}

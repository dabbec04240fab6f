/*
 * Runs a tap-to-repeat button for a gift: showing it slides the panel in from the right, and a
 * countdown starts when the slide ends. Each tap restarts the countdown and reports one hit for
 * the current gift id through HitListener. The countdown drives the progress bar from 100 down to
 * 0 along with the seconds text, and reaching its end calls hide, which cancels the countdown and
 * slides the panel out. Once the slide-out ends, the fire effect stops and the panel goes GONE.
 * The panel's visibility is the shown state that showForGift and hide check, while showFire and
 * showPlusOne are separate effects for callers.
 */
package tv.garvoza.play.panel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.valvivio.gift.view.GiftDoubleHitProgressBar;

import tv.garvoza.play.R;

// 连击按钮面板
public class BatterPanel {

    /**
     * The countdown length in seconds sets both the animator's range (300 for 3 s, 100 steps per
     * second) and its duration (3000 ms).
     */
    private int countdownSeconds = 3;
    /**
     * giftId comes from the last showForGift and is reported on each tap.
     */
    private int giftId, slideDistance;
    /**
     * Its visibility is the panel's shown state: VISIBLE from the start of the slide-in until the
     * end of the slide-out, GONE otherwise.
     */
    @NonNull
    private View rootView;
    @NonNull
    private RelativeLayout batterContainer;
    @NonNull
    private View btnBatter;
    @NonNull
    private TextView countdownText;
    @NonNull
    private GiftDoubleHitProgressBar hitProgress;
    @NonNull
    private View fireView;
    @Nullable
    private HitListener hitListener;
    /**
     * Created lazily on first use and then reused, so each one gets its end listener only once.
     */
    @Nullable
    private Animator slideInAnimator, slideOutAnimator;
    /**
     * Replaced by a new animator on every countdown start; only the latest one is kept for
     * cancelling.
     */
    @Nullable
    private ValueAnimator countdownAnimator;


    /**
     * Receives the gift id and a hit count for each tap; the panel passes 1.
     */
    public interface HitListener {
        void onHit(int giftId, int count);
    }

    /**
     * Every view is looked up once in rootView and then used without null checks, so the layout
     * must contain every id.
     */
    public BatterPanel(@NonNull View rootView) {
        this.rootView = rootView;
        batterContainer = (RelativeLayout) rootView.findViewById(R.id.batter_container);
        btnBatter = rootView.findViewById(R.id.btn_batter);
        countdownText = (TextView) rootView.findViewById(R.id.batter_countdown);
        hitProgress = (GiftDoubleHitProgressBar) rootView.findViewById(R.id.double_hit_btn);
        fireView = rootView.findViewById(R.id.batter_fire);
        bindEvents();
    }

    private void bindEvents() {
        // A tap restarts the full countdown before reporting the hit, so steady tapping keeps the
        // panel up.
        btnBatter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCountdown();
                if (hitListener != null) {
                    // Reports one hit per tap, for the gift from the last
                    // showForGift.
                    hitListener.onHit(giftId, 1);
                }
            }
        });
        // Must run before the first slideIn, because the animators capture slideDistance (75 dp)
        // when they are created.
        computeSlideDistance();
    }

    public void showForGift(int giftId) {
        this.giftId = giftId;
        // If the panel is already visible, only the gift id is updated and the running countdown is
        // kept.
        if (rootView.getVisibility() != View.VISIBLE) {
            slideIn();
        }
    }

    /**
     * Does nothing once the panel is GONE; during a running slide-out the panel is still VISIBLE,
     * so a second hide restarts the slide-out from its start value.
     */
    public void hide() {
        if (rootView.getVisibility() != View.GONE) {
            cancelCountdown();
            slideOut();
        }
    }

    /**
     * Passing null clears the listener, after which taps report nothing.
     */
    public void setHitListener(@Nullable HitListener hitListener) {
        this.hitListener = hitListener;
    }

    private int getMaxProgress() {
        return countdownSeconds * 100;
    }

    /**
     * The int product is widened to long, so 3 s gives 3000 ms.
     */
    private long getCountdownMillis() {
        return countdownSeconds * 1000;
    }

    /**
     * Cancelling first keeps a single animator driving the bar, and clearAnimation also stops any
     * view animation on the bar.
     */
    private void startCountdown() {
        hitProgress.clearAnimation();
        cancelCountdown();
        countdownAnimator = ValueAnimator.ofInt(0, getMaxProgress());
        countdownAnimator.setDuration(getCountdownMillis());
        countdownAnimator.setRepeatMode(ValueAnimator.RESTART);
        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer progress = (Integer) animation.getAnimatedValue();
                // The last frame's value equals the maximum, which calls hide; the rest of this
                // update still runs and sets the bar to 0.
                if (progress >= getMaxProgress()) {
                    hide();
                }
                // Trace for 3 s: progress 150 gives 100 - 15000/300 = 50 percent and the text 3 -
                // 1 = 2; progress 0 shows 100 and 3, and the final value 300 shows 0 and 0.
                int percent = 100 - progress * 100 / getMaxProgress();
                hitProgress.setProgress(percent);
                countdownText.setText(String.valueOf(countdownSeconds - progress / 100));
            }
        });
        countdownAnimator.start();
    }

    private void cancelCountdown() {
        if (countdownAnimator != null && countdownAnimator.isRunning()) {
            countdownAnimator.cancel();
        }
    }

    private void computeSlideDistance() {
        slideDistance = DensityUtil.dp2px(rootView.getContext(), 75);
    }

    private void slideIn() {
        // The panel is made visible first so the slide can be seen and so later hide calls pass
        // their check.
        rootView.setVisibility(View.VISIBLE);

        // Stops a running slide-out so that two animators never drive translationX at once.
        cancelSlideAnimations();

        if (slideInAnimator == null) {
            slideInAnimator = ObjectAnimator.ofFloat(rootView, "translationX", slideDistance, 0);
            slideInAnimator.setDuration(500);
            slideInAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The countdown starts only when the slide-in ends, so the full
                    // countdownSeconds follow the slide.
                    startCountdown();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        slideInAnimator.start();
    }

    /**
     * rootView stays VISIBLE until the slide ends.
     */
    private void slideOut() {
        cancelSlideAnimations();

        if (slideOutAnimator == null) {
            slideOutAnimator = ObjectAnimator.ofFloat(rootView, "translationX", 0, slideDistance);
            slideOutAnimator.setDuration(500);
            slideOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The fire stops and the panel goes GONE only when the slide-out ends.
                    stopFire();
                    rootView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        slideOutAnimator.start();
    }

    private void cancelSlideAnimations() {
        if (slideInAnimator != null && slideInAnimator.isRunning()) {
            slideInAnimator.cancel();
        }

        if (slideOutAnimator != null && slideOutAnimator.isRunning()) {
            slideOutAnimator.cancel();
        }
    }

    /**
     * fireView's background must be an AnimationDrawable or null, since it is cast; INVISIBLE
     * keeps its layout space.
     */
    private void stopFire() {
        if (fireView.getVisibility() != View.INVISIBLE) {
            AnimationDrawable frameAnimation = (AnimationDrawable) fireView.getBackground();
            if (frameAnimation != null && frameAnimation.isRunning()) {
                frameAnimation.stop();
            }
            fireView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Acts only when the fire is not visible, so repeated calls don't restart the frames.
     */
    public void showFire() {
        if (fireView.getVisibility() != View.VISIBLE) {
            fireView.setVisibility(View.VISIBLE);
            final AnimationDrawable frameAnimation = (AnimationDrawable) fireView.getBackground();
            if (frameAnimation != null && !frameAnimation.isRunning()) {
                frameAnimation.start();
            }
        }
    }

    /**
     * Adds a fresh centered "+1" label on each call, so bursts overlap; each label rises 130 dp
     * and fades to 0.4 alpha over 1500 ms, then is removed from the container so labels don't pile
     * up.
     */
    public void showPlusOne() {
        final TextView plusOneView = new TextView(rootView.getContext());
        plusOneView.setText("+1");
        plusOneView.setTextColor(Color.WHITE);
        plusOneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which turns the rule on.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        batterContainer.addView(plusOneView, params);
        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(plusOneView, "translationY", 0, -DensityUtil.dp2px(rootView.getContext(), 130));
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(plusOneView, "alpha", 1f, 0.4f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1500);
        animatorSet.play(translationYAnim).with(alphaAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                batterContainer.removeView(plusOneView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }
}

/*
 * Lays out one question card: the question number, an animated countdown, the question view, a
 * witness mark and an alert view. updateUI hands the message and listener to QQuestionView, then
 * starts the countdown, whose timers post to this card's handler and end by calling the listener's
 * onAnswered with QQuestionView's answered flag. In witness mode it also shows the witness mark
 * and routes taps on the question's witness layout to a shake of the alert view. Each updateUI
 * call posts a fresh pair of timer runnables.
 */
package com.yixia.liveplay.view.GoldTenAnswer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;
import com.yixia.libs.android.image.ImageLoader;
import com.yixia.libs.android.log.Logger;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.callback.SimpleCallback;
import com.yixia.liveplay.util.SoundPlayer;

import io.reactivex.disposables.Disposable;

public class QuestionCardView extends RelativeLayout {
    private QAQuestionNumberView numberView;
    private SimpleDraweeView timerView;
    private QQuestionView questionView;
    private Disposable soundSubscribe, endSubscribe;
    private String TAG = "QuestionCardView";
    /**
     * Built with no looper argument, so it binds to the looper of the thread that constructs the
     * card; both countdown runnables run on that thread.
     */
    private Handler handler = new Handler();
    private ObjectAnimator alertAnimator;
    private View alertOutView;
    private Context context;
    private QAWitnessMarkView witnessMarkView;

    public Handler getCountdownHandler() {
        return handler;
    }

    public QuestionCardView(Context context) {
        super(context);
        initView(context);
    }

    public QuestionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuestionCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_question_card_view, this);
        numberView = (QAQuestionNumberView) view.findViewById(R.id.answer_number);
        timerView = (SimpleDraweeView) view.findViewById(R.id.timer_down);
        questionView = (QQuestionView) view.findViewById(R.id.question_layout);
        witnessMarkView = (QAWitnessMarkView) view.findViewById(R.id.witness_status);

        // Looked up on this card, which holds the inflated children, so it finds the same view
        // that view.findViewById would.
        alertOutView = findViewById(R.id.alert_out);
    }


    public void updateUI(GoldTenMsgBean msg, AnimationEndListener listener) {
        Logger.logInfoWithTag(TAG, "updateUI start .....");
        // Number and total are passed as strings, e.g. question 3 of 12 becomes "3" and "12".
        numberView.setNumber(String.valueOf(msg.getQuestionBean().getNumber()), String.valueOf(msg.getQuestionBean().getTotal()));
        // The question view gets the listener before the countdown starts, so a pick can report
        // onOptionSelected at any point before onAnswered fires.
        questionView.updateUI(msg, listener);
        startCountdownAnimation(listener);

        if (msg.isWitnessMode()) {
            witnessMarkView.setVisibility(VISIBLE);

            // Only witness mode installs this tap callback; the question view invokes it from its
            // witness layout's click listener.
            questionView.setOutAlterListener(new SimpleCallback() {
                @Override
                public void onInvoke() {
                    startAlertAnimation();
                }
            });
        }

    }

    /**
     * Timeline from the call: the sound plays at 6.5 s and onAnswered fires at 10.5 s, 4 s later.
     * Both runnables go on the handler returned by getCountdownHandler. A pick made after 10.5 s is not
     * reported.
     */
    private void startCountdownAnimation(final AnimationEndListener listener) {
        Logger.logInfoWithTag(TAG, "startCutdownAnimation start .....");
        ImageLoader.displayImageWithSchemeFlag(timerView, "/timer_down_anim.webp", ImageLoader.UriScheme.LOCAL_ASSET_SCHEME, true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoundPlayer.playSound(SoundPlayer.SOUND_COUNTDOWN);
                Logger.logInfoWithTag(TAG, "startCutdownAnimation play voice .....");
            }
        }, 6500);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.logInfoWithTag(TAG, "startCutdownAnimation animationEndListener = " + listener);
                if (listener != null) {
                    // isAnswered is read when this runnable runs, not when it was posted.
                    listener.onAnswered(questionView.isAnswered());
                }
            }
        }, 10500);
    }

    public Disposable getSoundSubscribe() {
        return soundSubscribe;
    }

    public Disposable getEndSubscribe() {
        return endSubscribe;
    }

    /**
     * onOptionSelected is called when the user picks an option. onAnswered is called once at
     * countdown end with whether a pick was recorded.
     */
    public interface AnimationEndListener {
        void onOptionSelected();

        void onAnswered(boolean answered);
    }

    // 出局抖动
    private void startAlertAnimation() {
        // Built on first use and kept; later calls start the same animator again.
        if (null == alertAnimator) {
            // Keyframes 0, -8 dp and +16 dp over 240 ms, then one reverse repeat back through -8
            // dp to 0, so the shake lasts 480 ms and ends at rest.
            alertAnimator = ObjectAnimator.ofFloat(alertOutView, "translationX", 0f, -DensityUtil.dip2px(getContext(), 8f),
                    DensityUtil.dip2px(getContext(), 16f));
            alertAnimator.setDuration(240);
            alertAnimator.setRepeatMode(ValueAnimator.REVERSE);
            alertAnimator.setRepeatCount(1);
            alertAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // The alert is shown only for the length of the shake and hidden again when it
                    // ends.
                    alertOutView.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    alertOutView.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            alertAnimator.start();
        } else {
            alertAnimator.start();
        }
    }

}

/*
 * Question card for picture questions. updateUI shows the question number, binds the picture grid
 * with flip and alert callbacks, and starts a 10000 ms timeout. The countdown is started by
 * whichever comes first: the grid reporting that every picture has flipped, or that timeout.
 * timeoutPending turns the later one into a no-op and decides whether a success or fail load event
 * is reported. The countdown shows an animated asset, plays a sound after 6500 ms and tells the
 * listener after 10500 ms whether the question was answered; all of these delays go through one
 * Handler.
 */
package com.yixia.liveplay.view.GoldTenAnswer.PictureAnswer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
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
import com.yixia.libs.android.utils.DebugLog;
import com.yixia.liveplay.R;
import com.yixia.liveplay.adapter.PictureQuestionAdapter;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.callback.SimpleCallback;
import com.yixia.liveplay.util.SoundPlayer;
import com.yixia.liveplay.util.UmengReporter;
import com.yixia.liveplay.view.GoldTenAnswer.QAQuestionNumberView;
import com.yixia.liveplay.view.GoldTenAnswer.QAWitnessMarkView;
import com.yixia.liveplay.view.GoldTenAnswer.QuestionCardView;

import io.reactivex.disposables.Disposable;

public class PictureQuestionCardView extends RelativeLayout {
    private PictureQuestionView questionLayout;
    private QAQuestionNumberView numberView;
    private QAWitnessMarkView witnessStatus;
    private String tag = "PictureQuestionCardView";
    private Context context;
    private SimpleDraweeView timerDownView;
    private Disposable soundSubscribe,endSubscribe;
    private View alertOutView;
    private ObjectAnimator alertAnimator;
    private QuestionCardView.AnimationEndListener animationEndListener;

    /**
     * whether the timeout is still pending; once set false, the timeout is not processed
     */
    private boolean timeoutPending = true;
    /**
     * handler that posts the timeout and countdown callbacks
     */
    private Handler timeoutHandler = new Handler();

    public PictureQuestionCardView(Context context) {
        super(context);
        initView(context);
    }

    public PictureQuestionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PictureQuestionCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_picture_question_card_view,this);
        numberView = (QAQuestionNumberView) view.findViewById(R.id.answer_number);
        timerDownView = (SimpleDraweeView) view.findViewById(R.id.timer_down);
        questionLayout = (PictureQuestionView) view.findViewById(R.id.question_layout);
        witnessStatus = (QAWitnessMarkView) view.findViewById(R.id.witness_status);
        alertOutView = findViewById(R.id.alert_out);
    }
    public void updateUI(GoldTenMsgBean msgBeanParam,final QuestionCardView.AnimationEndListener listener) {
        Logger.logInfoWithTag(tag, "updateUI start .. animationEndListener = " + listener);
        numberView.setNumber(String.valueOf(msgBeanParam.getQuestionBean().getNumber()), String.valueOf(msgBeanParam.getQuestionBean().getTotal()));
        this.animationEndListener = listener;
        // rotateListener starts the countdown when all pictures have flipped, and alertListener
        // shakes the alert view whenever it is invoked.
        questionLayout.bindQuestion(msgBeanParam, listener,rotateListener,alertListener);
        // The witness mark is only made visible here and never hidden, so outside witness mode it
        // keeps the state the layout or an earlier call gave it.
        if (msgBeanParam.isWitnessMode()) {
            witnessStatus.setVisibility(VISIBLE);
        }
        // Fallback if the pictures have not all flipped within 10000 ms: the countdown starts
        // anyway and a fail load event is reported.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (timeoutPending) {
                    timeoutPending = false;
                    startCountdownAnimation(listener);
                    UmengReporter.reportEventWithParam(context, UmengReporter.pictureDownloadEvent, "status", "fail");
                }
            }
        }, 10000);

        UmengReporter.reportEventWithParam(context, UmengReporter.pictureDownloadEvent, "type", "question");
        Logger.logInfoWithTag(tag, "updateUI end .. ");
    }

    private void startCountdownAnimation(final QuestionCardView.AnimationEndListener listener) {
        Logger.logInfoWithTag(tag, "startCutdownAnimation start .. ");
        // The two delays below count from this call, not from updateUI.
        ImageLoader.displayImageWithSchemeFlag(timerDownView, "/timer_down_anim.webp", ImageLoader.UriScheme.LOCAL_ASSET_SCHEME, true);
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoundPlayer.playSound(SoundPlayer.SOUND_COUNTDOWN);
                Logger.logInfoWithTag(tag, "startCutdownAnimation play voice .. ");
            }
        }, 6500);
        // After 10500 ms the listener is told whether the question was answered. With a null
        // listener nothing is reported.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.logInfoWithTag(tag, "startCutdownAnimation animationEndListener = " + listener);
                if(listener != null) {
                    listener.onAnswered(questionLayout.isAnswered());
                }
            }
        }, 10500);
    }

    /**
     * All of this view's delayed callbacks are posted to this handler, so calling
     * removeCallbacksAndMessages(null) on it cancels both the timeout and a running countdown.
     */
    public Handler getCountdownHandler(){
        return timeoutHandler;
    }

    public Disposable getSoundSubscribe() {
        return soundSubscribe;
    }

    public Disposable getEndSubscribe() {
        return endSubscribe;
    }

    /**
     * Passed to the question grid in updateUI. Each invoke starts the shake again.
     */
    private SimpleCallback alertListener = new SimpleCallback() {
        @Override
        public void onInvoke() {
            playAlertAnimation();
        }
    };

    /***
     * called when the rotate animation of the pictures ends
     */
    private PictureQuestionAdapter.QuestionCallback rotateListener =new PictureQuestionAdapter.QuestionCallback() {
        @Override
        public void onAllFlipped() {
            DebugLog.debug("picture onRotateAnimatorEnd startCutdownAnimation ");
            // If the timeout has already fired, the countdown is already running and this flip
            // result is dropped.
            if (!timeoutPending) {
                return;
            }
            timeoutPending = false;
            // Uses the listener stored by updateUI, because this callback is created with the
            // view, before any listener is known.
            startCountdownAnimation(animationEndListener);
            UmengReporter.reportEventWithParam(context,UmengReporter.pictureDownloadEvent,"status","success");
        }
    };

    private void playAlertAnimation() {
        // The animator is built on first use and reused on every later call.
        if (alertAnimator == null) {
            // Shake to -8dp and then +16dp over 240 ms. Repeat mode REVERSE with one repeat,
            // so it plays back to 0 over 480 ms in total. The view is visible only while the shake
            // runs.
            alertAnimator = ObjectAnimator.ofFloat(this.alertOutView, "translationX", 0.0f, (float) (-DensityUtil.dip2px(this.getContext(),
                    8.0f)), (float) DensityUtil.dip2px(this.getContext(), 16.0f));
            alertAnimator.setDuration(240L);
            alertAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            alertAnimator.setRepeatCount(1);
            alertAnimator.addListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animator) {
                    PictureQuestionCardView.this.alertOutView.setVisibility(VISIBLE);
                }

                public void onAnimationEnd(Animator animator) {
                    PictureQuestionCardView.this.alertOutView.setVisibility(GONE);
                }

                public void onAnimationCancel(Animator animator) {
                }

                public void onAnimationRepeat(Animator animator) {
                }
            });
        }

        alertAnimator.start();
    }

}

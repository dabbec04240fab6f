/*
 * Shows one shopping-quiz question card: a question counter, a countdown timer animation, the
 * answer area held by ShoppingQuestionView, and a witness mark. updateUI fills the counter, passes
 * the bean and listener to the inner question view, then starts the countdown. The countdown posts
 * two delayed callbacks on countdownHandler: a countdown sound at an early trigger, and at a late
 * trigger a report to the listener of whether the inner view holds a full answer. In witness mode
 * the witness mark is shown and the inner view's alert callback is wired to a short horizontal
 * shake of the alert view.
 */
package com.yixia.liveplay.view.GoldTenAnswer.shopping;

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
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.callback.SimpleCallback;
import com.yixia.liveplay.util.SoundPlayer;
import com.yixia.liveplay.util.TimerAnim;
import com.yixia.liveplay.view.GoldTenAnswer.QAQuestionNumberView;
import com.yixia.liveplay.view.GoldTenAnswer.QAWitnessMarkView;
import com.yixia.liveplay.view.GoldTenAnswer.QuestionCardView;

import io.reactivex.disposables.Disposable;

public class ShoppingQuestionCardView extends RelativeLayout {
    private ShoppingQuestionView questionView;
    private SimpleDraweeView timerImage;
    private QAQuestionNumberView answerNumberView;
    private String logTag = "ShopQuestionCardView";
    /**
     * Created with no Looper argument, so it is bound to the Looper of the thread that constructs
     * the view, and both countdown callbacks run there.
     */
    private Handler countdownHandler = new Handler();
    private Disposable soundSubscribe;
    private Disposable endSubscribe;
    /**
     * Built on the first showAlert call and reused for every later alert.
     */
    private ObjectAnimator alertAnimator;
    private QAWitnessMarkView witnessMarkView;
    private View alertView;

    private Context context;

    public ShoppingQuestionCardView(Context context) {
        super(context);
        initView(context);
    }

    public ShoppingQuestionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShoppingQuestionCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors route here. inflate with this as root and attachToRoot true returns
     * this view, so parentView and the later plain findViewById search the same tree.
     */
    private void initView(Context context) {
        this.context = context;
        View parentView = LayoutInflater.from(context)
                .inflate(R.layout.view_shopping_question_card_view, this);
        answerNumberView = (QAQuestionNumberView) parentView.findViewById(R.id.answer_number);
        timerImage = (SimpleDraweeView) parentView.findViewById(R.id.timer_down);
        questionView = (ShoppingQuestionView) parentView.findViewById(R.id.question_layout);
        witnessMarkView = (QAWitnessMarkView) parentView.findViewById(R.id.witness_status);
        alertView = findViewById(R.id.alert_out);
    }

    /**
     * Every call posts a new sound and end callback. Earlier pending ones stay queued unless
     * removed through getCountdownHandler().
     */
    public void updateUI(GoldTenMsgBean msgBean, QuestionCardView.AnimationEndListener listener) {
        Logger.logInfoWithTag(logTag, "updateUI start .....");
        // The counter gets the question number and the total as strings, for example 3 and 12.
        answerNumberView.setNumber(String.valueOf(msgBean.getQuestionBean().getNumber()),
                String.valueOf(msgBean.getQuestionBean().getTotal()));
        // The inner view receives the same listener, so its onOptionSelected and the later
        // onAnswered from the countdown reach the same object.
        questionView.updateUI(msgBean, listener);
        startCountdownAnimation(msgBean, listener);
        // The witness mark and alert callback are only set here. When the bean is not in witness
        // mode, the mark keeps whatever visibility it already had.
        if (msgBean.isWitnessMode()) {
            witnessMarkView.setVisibility(VISIBLE);
            questionView.setOutAlterListener(new SimpleCallback() {
                @Override
                public void onInvoke() {
                    showAlert();
                }
            });
        }
    }

    private void startCountdownAnimation(GoldTenMsgBean msgBean,
            final QuestionCardView.AnimationEndListener listener) {
        Logger.logInfoWithTag(logTag, "startCutdownAnimation start .. ");
        // The timer animation is a local asset whose path TimerAnim picks from the question's max
        // time.
        ImageLoader.displayImageWithSchemeFlag(timerImage,
                TimerAnim.getTimerAnimPath(msgBean.getMaxTime()),
                ImageLoader.UriScheme.LOCAL_ASSET_SCHEME, true);
        // Both delays come from TimerAnim for the same max time. The sound uses the early trigger
        // and the answer report uses the late trigger.
        countdownHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoundPlayer.playSound(SoundPlayer.SOUND_COUNTDOWN);
                Logger.logInfoWithTag(logTag, "startCutdownAnimation play voice .. ");
            }
        }, TimerAnim.getEarlyTrigger(msgBean.getMaxTime()));
        countdownHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.logInfoWithTag(logTag,
                        "startCutdownAnimation animationEndListener = " + listener);
                // With a null listener the end callback only logs. isAnswered is read when the
                // callback fires, not when it is posted, so answers made during the countdown
                // count.
                if (listener != null) {
                    listener.onAnswered(questionView.isAnswered());
                }
            }
        }, TimerAnim.getLateTrigger(msgBean.getMaxTime()));
    }

    public Handler getCountdownHandler() {
        return countdownHandler;
    }

    public Disposable getSoundSubscribe() {
        return soundSubscribe;
    }

    public Disposable getEndSubscribe() {
        return endSubscribe;
    }

    /**
     * Moves the alert from 0 to -8dp and then to +16dp over 240 ms, then plays it once in reverse,
     * about 480 ms in all. The listener shows the view when the animation starts and hides it when
     * it ends.
     */
    private void showAlert() {
        if (alertAnimator == null) {
            alertAnimator = ObjectAnimator.ofFloat(alertView, "translationX",
                    0.0F, -DensityUtil.dip2px(getContext(), 8.0F), DensityUtil.dip2px(getContext(), 16.0F));
            alertAnimator.setDuration(240);
            alertAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            alertAnimator.setRepeatCount(1);
            alertAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    alertView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    alertView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        alertAnimator.start();
    }
}

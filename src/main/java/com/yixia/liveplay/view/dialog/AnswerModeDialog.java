/*
 * Hosts the quiz cards of a live game in two slots: container holds one question or answer card,
 * bottomContainer one team access card. A show...Panel call builds a fresh card, fills it from the
 * message bean, swaps it into container and keeps it in a field; show, showWithVibrate or
 * showWithAutoDismiss then bring the view in from the top. dismiss hides the view, stops
 * countdowns and sound, and when its exit animation ends empties both slots and clears the card
 * fields. The handler and answerListener are shared state across these calls.
 */
package com.yixia.liveplay.view.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.libs.android.log.Logger;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.bean.QATeam.TeamAccessBean;
import com.yixia.liveplay.callback.BooleanCallback;
import com.yixia.liveplay.util.SoundPlayer;
import com.yixia.liveplay.view.GoldTenAnswer.AnswerCardView;
import com.yixia.liveplay.view.GoldTenAnswer.PictureAnswer.PictureAnswerCardView;
import com.yixia.liveplay.view.GoldTenAnswer.PictureAnswer.PictureQuestionCardView;
import com.yixia.liveplay.view.GoldTenAnswer.QuestionCardView;
import com.yixia.liveplay.view.GoldTenAnswer.shopping.ShoppingAnswerCardView;
import com.yixia.liveplay.view.GoldTenAnswer.shopping.ShoppingQuestionCardView;
import com.yixia.liveplay.view.team.TeamAccessCardView;

/**
 * 答题和题目dialog
 */

public class AnswerModeDialog extends FrameLayout {

    private Context context;
    private LinearLayout container;
    private LinearLayout bottomContainer;
    /**
     * Latest card of each kind; kept until dismiss's exit animation ends, and read by hide,
     * dismiss and updateReviveTips.
     */
    private AnswerCardView answerCard;
    private QuestionCardView questionCard;
    private String tag = "AnswerModeDialog";
    /**
     * Set by each answer panel and never cleared; told true when an auto-dismiss entry starts and
     * false when a dismiss exit starts.
     */
    private BooleanCallback answerListener;
    private PictureAnswerCardView pictureAnswerCard;
    private PictureQuestionCardView pictureQuestionCard;
    private ShoppingQuestionCardView shoppingQuestionCard;
    /**
     * Only used for the delayed dismissDefault posted by showWithAutoDismiss; show and dismiss
     * remove it.
     */
    private Handler handler = new Handler();
    private ShoppingAnswerCardView shoppingAnswerCard;


    public AnswerModeDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AnswerModeDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnswerModeDialog(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflates question_dialog_view into this view and keeps its two slots; every show method
        // dereferences them.
        View rootView = LayoutInflater.from(context).inflate(R.layout.question_dialog_view, this);
        container = (LinearLayout) rootView.findViewById(R.id.inner_dialog_container);
        bottomContainer = (LinearLayout) rootView.findViewById(R.id.inner_bottom_container);
    }

    public void showTeamAccessCard(GoldTenMsgBean msgBean, TeamAccessBean teamAccessBean) {
        TeamAccessCardView teamAccessCardView = new TeamAccessCardView(context);
        teamAccessCardView.setData(msgBean, teamAccessBean, false);
        // A new card replaces whatever is in the bottom slot, so at most one team access card is
        // shown.
        if (bottomContainer.getChildCount() != 0) {
            bottomContainer.removeAllViews();
        }
        bottomContainer.addView(teamAccessCardView);
        // Flips the slot down from its top edge: pivot at y 0, rotationX from -90 to 0 over 300 ms
        // after an 800 ms delay.
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomContainer, "rotationX", -90, 0);
        bottomContainer.setPivotY(0);
        // INVISIBLE keeps the slot's space but hides it through the delay; onAnimationStart shows
        // it as the flip begins.
        bottomContainer.setVisibility(INVISIBLE);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                bottomContainer.setVisibility(VISIBLE);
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
        animator.setDuration(300);
        animator.setStartDelay(800);
        animator.start();


    }


    /**
     * Same as showTeamAccessCard, except that the card shows the result (setData's showResult is true).
     */
    public void showTeamAccessResultCard(GoldTenMsgBean msgBean, TeamAccessBean teamAccessBean) {
        TeamAccessCardView teamAccessCardView = new TeamAccessCardView(context);
        teamAccessCardView.setData(msgBean, teamAccessBean, true);
        // Replaces any existing card, so a result card takes the place of an earlier access card.
        if (bottomContainer.getChildCount() != 0) {
            bottomContainer.removeAllViews();
        }
        bottomContainer.addView(teamAccessCardView);
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomContainer, "rotationX", -90, 0);
        bottomContainer.setPivotY(0);

        bottomContainer.setVisibility(INVISIBLE);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                bottomContainer.setVisibility(VISIBLE);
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
        animator.setDuration(300);
        animator.setStartDelay(800);
        animator.start();


    }


    public void showAnswerPanel(GoldTenMsgBean msgBean, BooleanCallback answerListener) {
        Logger.logInfoWithTag(tag, "showAnswerPannel start .. ");
        // Only answer panels set the listener; question panels leave the last one in place.
        this.answerListener = answerListener;
        answerCard = new AnswerCardView(context);
        answerCard.updateUI(msgBean);

        // Removing the old card does not clear its field; only dismiss's exit animation does.
        if (container.getChildCount() != 0) {
            container.removeAllViews();
        }
        container.addView(answerCard);
        Logger.logInfoWithTag(tag, "showAnswerPannel addView .....");

    }

    public void showQuestionPanel(GoldTenMsgBean msgBean, QuestionCardView.AnimationEndListener animationEndListener) {
        Logger.logInfoWithTag(tag, "showQuestionPannel start .. animationEndListener = " + animationEndListener);
        questionCard = new QuestionCardView(context);
        questionCard.updateUI(msgBean, animationEndListener);
        if (container.getChildCount() != 0) {
            container.removeAllViews();
        }
        container.addView(questionCard);
        Logger.logInfoWithTag(tag, "showQuestionPannel addView .....");

    }


    public void showPictureAnswerPanel(GoldTenMsgBean msgBean, BooleanCallback answerListener) {
        Logger.logInfoWithTag(tag, "showPictureAnswerPannel start .. ");
        this.answerListener = answerListener;
        pictureAnswerCard = new PictureAnswerCardView(context);
        pictureAnswerCard.updateUI(msgBean);
        if (container.getChildCount() != 0) {
            container.removeAllViews();
        }
        container.addView(pictureAnswerCard);
        Logger.logInfoWithTag(tag, "showPictureAnswerPannel addView .....");
    }

    public void showPictureQuestionPanel(GoldTenMsgBean msgBean, QuestionCardView.AnimationEndListener animationEndListener) {
        Logger.logInfoWithTag(tag, "showPictureQuestionPannel start .. animationEndListener = " + animationEndListener);

        // Same flow as showQuestionPanel with the picture card; hide and dismiss stop its
        // countdown through pictureQuestionCard.
        pictureQuestionCard = new PictureQuestionCardView(context);

        pictureQuestionCard.updateUI(msgBean, animationEndListener);

        if (container.getChildCount() != 0) {
            container.removeAllViews();
        }
        container.addView(pictureQuestionCard);
        Logger.logInfoWithTag(tag, "showPictureQuestionPannel addView .....");
    }

    public void showShoppingQuestionPanel(GoldTenMsgBean msgBean, QuestionCardView.AnimationEndListener animationEndListener) {
        Logger.logInfoWithTag(tag, "showShopQuestionPannel start .. animationEndListener = " + animationEndListener);

        // Same flow again for the shopping card, stopped later through shoppingQuestionCard.
        shoppingQuestionCard = new ShoppingQuestionCardView(context);

        shoppingQuestionCard.updateUI(msgBean, animationEndListener);

        if (container.getChildCount() != 0) {
            container.removeAllViews();
        }
        container.addView(shoppingQuestionCard);
        Logger.logInfoWithTag(tag, "showShopQuestionPannel addView .....");
    }


    public void showShoppingAnswerPanel(GoldTenMsgBean msgBean, BooleanCallback answerListener) {
        Logger.logInfoWithTag(tag, "showPictureAnswerPannel start .. ");
        // Shares answerListener with the other answer panels, so the newest answer panel's
        // listener wins.
        this.answerListener = answerListener;
        shoppingAnswerCard = new ShoppingAnswerCardView(context);
        shoppingAnswerCard.updateUI(msgBean);
        if (container.getChildCount() != 0) {
            container.removeAllViews();
        }
        container.addView(shoppingAnswerCard);
        Logger.logInfoWithTag(tag, "showPictureAnswerPannel addView .....");
    }

    /**
     * 自动复活用户提示
     *
     * @param msgBean
     */

    public void updateReviveTips(GoldTenMsgBean msgBean) {
        // Only the first card, in this order, that is still attached to the container gets the
        // tips. Card fields are cleared only when dismiss's exit animation ends, so an older card
        // field can still be set after a newer panel replaced it.
        if (answerCard != null && answerCard.getParent() == container) {
            answerCard.setReviveTips(msgBean);
        } else if (pictureAnswerCard != null && pictureAnswerCard.getParent() == container) {
            pictureAnswerCard.setReviveTips(msgBean);
        } else if (shoppingAnswerCard != null && shoppingAnswerCard.getParent() == container) {
            shoppingAnswerCard.setReviveTips(msgBean);
        }
    }


    public void show() {
        setVisibility(VISIBLE);
        // Drops any pending auto-dismiss first, so a dismiss scheduled for an earlier card cannot
        // close this one.
        handler.removeCallbacksAndMessages(null);
        // The enter animation has no listener here, so answerListener is not told anything.
        setAnimation(AnimationUtils.loadAnimation(context, R.anim.enter_from_top));
    }

    public void showWithVibrate(GoldTenMsgBean msgBean) {
        show();
        // msgBean must be non-null; the 1000 ms vibration is skipped in witness mode.
        if (!msgBean.isWitnessMode()) {
            Vibrator vibrator = (Vibrator) SXBaseApplication.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
            // The Vibrator comes from the application context, not from this view's context.
            vibrator.vibrate(1000);
        }
    }

    /**
     * Reports true to the answer listener when the enter animation starts, then calls
     * dismissDefault after 6 seconds. The delayed call is removed by dismiss and the next show.
     */
    public void showWithAutoDismiss() {
        setVisibility(VISIBLE);
        handler.removeCallbacksAndMessages(null);
        Animation enterAnim = AnimationUtils.loadAnimation(context, R.anim.enter_from_top);
        enterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (answerListener != null) {
                    answerListener.onResult(true);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        setAnimation(enterAnim);
        // The 6000 ms are counted from this call, not from the end of the enter animation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissDefault();
            }
        }, 6000);
    }


    public void hide() {
        // Hides at once with no animation and stops each question card's countdown and sound, but
        // keeps the cards, the containers and any pending auto-dismiss, so show can bring back the
        // same content.
        setVisibility(GONE);
        if (questionCard != null) {
            // Only messages with what 0 are removed from the countdown handler.
            questionCard.getCountdownHandler().removeMessages(0);
            SoundPlayer.stopSound(SoundPlayer.SOUND_COUNTDOWN);
        }
        if (pictureQuestionCard != null) {
            pictureQuestionCard.getCountdownHandler().removeMessages(0);
            SoundPlayer.stopSound(SoundPlayer.SOUND_COUNTDOWN);
        }

        if (shoppingQuestionCard != null) {
            shoppingQuestionCard.getCountdownHandler().removeMessages(0);
            SoundPlayer.stopSound(SoundPlayer.SOUND_COUNTDOWN);
        }
    }


    public void dismissDefault() {
        // The delayed call from showWithAutoDismiss lands here.
        dismiss(null, false);
    }

    public void dismiss(final QuestionCardView.AnimationEndListener animationEndListener, final boolean chooseChanged) {
        setVisibility(GONE);
        // Cancels a pending auto-dismiss so it cannot run a second dismiss after this one.
        handler.removeCallbacksAndMessages(null);

        if (questionCard != null) {
            // The plain question card loses only what 0 messages, while the picture and shopping
            // cards below lose every pending message and callback.
            questionCard.getCountdownHandler().removeMessages(0);
            SoundPlayer.stopSound(SoundPlayer.SOUND_COUNTDOWN);
        }
        if (pictureQuestionCard != null) {
            pictureQuestionCard.getCountdownHandler().removeCallbacksAndMessages(null);
            SoundPlayer.stopSound(SoundPlayer.SOUND_COUNTDOWN);
        }

        if (shoppingQuestionCard != null) {
            shoppingQuestionCard.getCountdownHandler().removeCallbacksAndMessages(null);
            SoundPlayer.stopSound(SoundPlayer.SOUND_COUNTDOWN);
        }

        // Cleanup is deferred to onAnimationEnd, so the cards remain attached until the exit
        // animation finishes.
        Animation exitAnim = AnimationUtils.loadAnimation(context, R.anim.exit_from_top);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.logInfoWithTag(tag, "dismiss onAnimationStart .. ");
                if (answerListener != null) {
                    // Reports false to the last answer panel's listener as the exit starts.
                    answerListener.onResult(false);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.logInfoWithTag(tag, "dismiss onAnimationEnd animationEndListener = " + animationEndListener + " isChoose = " + chooseChanged);
                if (animationEndListener != null) {
                    // onOptionSelected is skipped when chooseChanged is true. dismissDefault passes
                    // null, so it never gets this callback.
                    if (!chooseChanged) {
                        animationEndListener.onOptionSelected();
                    }
                }

                // Empties both slots and forgets every card, so later hide, dismiss and
                // updateReviveTips calls act on nothing until a new panel is shown.
                container.removeAllViews();
                if (bottomContainer != null && bottomContainer.getChildCount() != 0) {
                    bottomContainer.removeAllViews();
                }

                answerCard = null;
                questionCard = null;
                pictureAnswerCard = null;
                pictureQuestionCard = null;
                shoppingAnswerCard = null;
                shoppingQuestionCard = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        setAnimation(exitAnim);
    }



}

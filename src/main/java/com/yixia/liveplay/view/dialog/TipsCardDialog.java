/*
 * Shows one tips card at a time inside container and takes it away on a timer. Each show...Tips
 * method builds a card, binds its data and close listener, calls clearViews to drop the old card
 * and every pending timer message, adds the new card, then either shows now and hides after 5000
 * ms or, for the unsuccess cards, shows after 3000 ms and hides after 8000 ms. The handler turns
 * SHOW_TIPS and DISMISS_TIPS messages into show and hide; hide removes the card when its exit
 * animation ends, while clear removes it at once.
 */
package com.yixia.liveplay.view.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.ConfigBean;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.bean.QATeam.TeamAccessBean;
import com.yixia.liveplay.bean.QATeam.TeamAwardBean;
import com.yixia.liveplay.view.GoldTenAnswerTeamTips.TeamBounsTipsCardView;
import com.yixia.liveplay.view.GoldTenAnswerTeamTips.TeamSuccessTipsCardView;
import com.yixia.liveplay.view.GoldTenAnswerTeamTips.TeamUnSuccessTipsCardView;
import com.yixia.liveplay.view.GoldTenAnswerTips.BounsTipsCardView;
import com.yixia.liveplay.view.GoldTenAnswerTips.SuccessTipsCardView;
import com.yixia.liveplay.view.GoldTenAnswerTips.UnSuccessTipsCardView;
import com.yixia.liveplay.view.GoldTenAnswerTips.WitnessTipsCardView;
import com.yixia.liveplay.view.GoldTenAnswerTips.TipsCloseListener;
import com.yixia.liveplay.view.GoldTenAnswerTips.GoldTenTipsCallback;

/**
 * 提示卡片dialog
 */

public class TipsCardDialog extends LinearLayout {


    private LinearLayout container;
    private Context context;

    /**
     * what codes of the two delayed messages the handler acts on.
     */
    private final static int SHOW_TIPS = 100;
    private final static int DISMISS_TIPS = 101;


    public TipsCardDialog(Context context) {
        super(context);
        init(context);
    }

    public TipsCardDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TipsCardDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        // container is the only slot for cards and is dereferenced by every show...Tips method.
        View rootView = LayoutInflater.from(context).inflate(R.layout.tips_dialog_view, this);
         container = (LinearLayout) rootView.findViewById(R.id.tips_dialog_container);
    }

    public void showBonusTips(GoldTenMsgBean msgBean, TipsCloseListener closeListener){
        BounsTipsCardView bounsTipsCardView = new BounsTipsCardView(context);
        bounsTipsCardView.bind(msgBean);
        bounsTipsCardView.setClilckListener(closeListener);
        // Clearing before adding cancels timers left by an earlier card, so its pending hide
        // cannot cut this card short.
        clearViews();
        container.addView(bounsTipsCardView);
        show();
        // The card stays up for 5000 ms unless another show call or clear resets the timers first.
        hideDelayed(5000);
    }


    public void showTeamBonusTips(GoldTenMsgBean msgBean, TeamAwardBean teamAwardBean, TipsCloseListener closeListener){
        TeamBounsTipsCardView bounsTipsCardView = new TeamBounsTipsCardView(context);
        bounsTipsCardView.updateUI(msgBean,teamAwardBean);
        bounsTipsCardView.setClickListener(closeListener);
        clearViews();
        container.addView(bounsTipsCardView);
        show();
        hideDelayed(5000);
    }

    public void showSuccessTips(GoldTenMsgBean msgBean,  String shareName, GoldTenTipsCallback tipCloseListener){
        SuccessTipsCardView successTipsCardView = new SuccessTipsCardView(context);
        successTipsCardView.setClilckListener(tipCloseListener);
        successTipsCardView.bind(msgBean,shareName);
        clearViews();
        container.addView(successTipsCardView);
        show();
        hideDelayed(5000);
    }

    public void showTeamSuccessTips(GoldTenMsgBean msgBean, TeamAwardBean teamAwardBean, String shareName, GoldTenTipsCallback tipCloseListener){
        TeamSuccessTipsCardView successTipsCardView = new TeamSuccessTipsCardView(context);
        successTipsCardView.setClickListener(tipCloseListener);
        successTipsCardView.updateUI(msgBean,teamAwardBean,shareName);
        clearViews();
        container.addView(successTipsCardView);
        show();
        hideDelayed(5000);
    }

    public void showUnSuccessTips(GoldTenMsgBean msgBean, ConfigBean.ShareVideoBean shareVideoBean, String shareName, TipsCloseListener closeListener){
        UnSuccessTipsCardView unSuccessTipsCardView = new UnSuccessTipsCardView(context);
        unSuccessTipsCardView.bind(msgBean,shareVideoBean,shareName);
        unSuccessTipsCardView.setClilckListener(closeListener);
        clearViews();
        // The dialog stays GONE for the 3000 ms wait; with the hide due at 8000 ms the card is on
        // screen for about 5000 ms.
        setVisibility(GONE);
        container.addView(unSuccessTipsCardView);
        showDelayed(3000);
        hideDelayed(8000);


    }

    public void showTeamUnSuccessTips(GoldTenMsgBean msgBean, TeamAccessBean teamAccessBean, ConfigBean.ShareVideoBean shareVideoBean, String shareName, TipsCloseListener closeListener){
        TeamUnSuccessTipsCardView unSuccessTipsCardView = new TeamUnSuccessTipsCardView(context);
        unSuccessTipsCardView.bind(msgBean, teamAccessBean,shareVideoBean,shareName);
        unSuccessTipsCardView.setClickListener(closeListener);
        clearViews();
        // Same 3000 ms delayed show and 8000 ms hide as showUnSuccessTips.
        setVisibility(GONE);
        container.addView(unSuccessTipsCardView);
        showDelayed(3000);
        hideDelayed(8000);


    }


    public void showWitnessTips(TipsCloseListener closeListener){
        WitnessTipsCardView tipsCardView = new WitnessTipsCardView(context);
        tipsCardView.setClilckListener(closeListener);
        clearViews();
        container.addView(tipsCardView);
        show();
        hideDelayed(5000);
    }



    public void show(){
        // Shows at once with an enter animation; a pending hide is left as it is.
        setVisibility(VISIBLE);
        setAnimation(AnimationUtils.loadAnimation(context, R.anim.enter_from_top));
    }



    /**
     * Created on the thread that builds the view, so its messages run on that thread's looper.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (SHOW_TIPS == msg.what) {
                show();
            } else if (DISMISS_TIPS == msg.what) {
                hide();
            }
        }
    };

    private void showDelayed(int delay){
       // Only one delayed show is pending at a time: a new call replaces the old delay, e.g.
       // delays of 3000 then 1000 ms leave just the 1000 ms message.
       if (handler.hasMessages(SHOW_TIPS)){
           handler.removeMessages(SHOW_TIPS);
       }
        handler.sendEmptyMessageDelayed(SHOW_TIPS,delay);
    }
    private void hideDelayed(int delay) {
        // Likewise only the latest hide delay is kept.
        if (handler.hasMessages(DISMISS_TIPS)) {
            handler.removeMessages(DISMISS_TIPS);
        }
        handler.sendEmptyMessageDelayed(DISMISS_TIPS, delay);
    }



    public void hide() {
        // The card stays in container during the exit animation and is removed when it ends; a
        // pending SHOW_TIPS is not cancelled here.
        setVisibility(GONE);
        Animation exitAnim = AnimationUtils.loadAnimation(context, R.anim.exit_from_top);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                container.removeAllViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        setAnimation(exitAnim);
    }

    public void clear(){
        // Unlike hide, removes the card immediately with no animation and cancels both timers.
        setVisibility(GONE);
        clearViews();
    }

    private void clearViews(){
        // Also called by every show...Tips method, so a new card always starts with no pending
        // messages.
        if (container.getChildCount() != 0) {
            container.removeAllViews();
        }
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }


}

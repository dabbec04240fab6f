package com.yixia.liveplay.callback;

import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.bean.QATeam.TeamAccessBean;
import com.yixia.liveplay.bean.QATeam.TeamAwardBean;

public interface GoldTenListener {
    void show();

    void hide();

    void onStart(GoldTenMsgBean bean);

    void onEnd(GoldTenMsgBean bean);

    void onCountdown(GoldTenMsgBean bean);

    void onRoundReady(GoldTenMsgBean bean);

    void onQuestion(GoldTenMsgBean bean);

    void onAnswer(GoldTenMsgBean bean);

    void onResultShown(GoldTenMsgBean bean);

    void onElimination(GoldTenMsgBean bean);

    void onRevive(GoldTenMsgBean bean);

    void onSkip(GoldTenMsgBean bean);

    void onWinner(GoldTenMsgBean bean);

    void onPrize(GoldTenMsgBean bean);

    void onNext(GoldTenMsgBean bean);

    void onTimeout(GoldTenMsgBean bean);

    void onFinish(GoldTenMsgBean bean);

    void updateStatus(int reviveCardCount, boolean hasUseAll);

    void onAccess(GoldTenMsgBean bean, TeamAccessBean data);

    void onAccessEnd(GoldTenMsgBean bean, TeamAccessBean data);

    void onCountdownAccess(GoldTenMsgBean bean, TeamAccessBean data);

    void onRoundReadyAccess(GoldTenMsgBean bean, TeamAccessBean data);

    void onQuestionAccess(GoldTenMsgBean bean, TeamAccessBean data);

    void onAnswerAccess(GoldTenMsgBean bean, TeamAccessBean data);

    void onResultAccess(GoldTenMsgBean bean, TeamAccessBean data);

    void onAward(GoldTenMsgBean bean, TeamAwardBean data);

    void onAwardEnd(GoldTenMsgBean bean, TeamAwardBean awardBean);

    void showToast(String title, String message);
}

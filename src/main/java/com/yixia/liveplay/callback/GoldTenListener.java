/*
 * Defines the callbacks that a question-and-answer screen implements, so that one driver can tell
 * it which card or tip to show, reset or refresh. Nearly every method receives the GoldTenMsgBean
 * that triggered it. The team variants also get a TeamAccessBean for access checks or a
 * TeamAwardBean for awards. Question, answer and revive cards each have separate plain, picture
 * and shopping methods, so an implementer must handle every form on its own.
 */
package com.yixia.liveplay.callback;

import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.bean.QATeam.TeamAccessBean;
import com.yixia.liveplay.bean.QATeam.TeamAwardBean;

public interface GoldTenListener {
    void onResetGoldTenQAView();

    void onShowWitnessTipsCard();

    void onChangeUrl(GoldTenMsgBean bean);

    void onShowQuestionCard(GoldTenMsgBean bean);

    void onShowPicQuestionCard(GoldTenMsgBean bean);

    void onShowShoppingQuestionCard(GoldTenMsgBean bean);

    void onShowAnswerCard(GoldTenMsgBean bean);

    void onShowPicAnswerCard(GoldTenMsgBean bean);

    void onShowShoppingAnswerCard(GoldTenMsgBean bean);

    void onShowSuccessTipsCard(GoldTenMsgBean bean);

    void onShowUnSuccessTipsCard(GoldTenMsgBean bean);

    void onShowXiaFaJinBiTipsCard(GoldTenMsgBean bean);

    void onShowPiaoPinTipsCard(GoldTenMsgBean bean);

    void onShowOtherReviveTipsCard(GoldTenMsgBean bean);

    void onShowPicReviveTipsCard(GoldTenMsgBean bean);

    void onShowWordsReviveTipsCard(GoldTenMsgBean bean);

    void onShowShoppingReviveTipsCard(GoldTenMsgBean bean);

    /**
     * Receives the current revive card count and a flag for whether all of them have been used, so
     * the view can redraw without a message bean.
     */
    void onUpdateReviveNumberView(int reviveCardCount, boolean hasUseAll);

    void onShowTeamUnSuccessTipsCard(GoldTenMsgBean bean, TeamAccessBean data);

    void onShowWordsQuestionTeamAccessCard(GoldTenMsgBean bean, TeamAccessBean data);

    void onShowPicAnswerTeamAccessCard(GoldTenMsgBean bean, TeamAccessBean data);

    void onShowPicQuestionTeamAccessCard(GoldTenMsgBean bean, TeamAccessBean data);

    void onQuestionAccess(GoldTenMsgBean bean, TeamAccessBean data);

    void onShowShoppingQuestionTeamAccessCard(GoldTenMsgBean bean, TeamAccessBean data);

    void onShowAnswerTeamAccessCard(GoldTenMsgBean bean, TeamAccessBean data);

    void onShowTeamSuccessTipsCard(GoldTenMsgBean bean, TeamAwardBean data);

    void onShowTeamXiafaJinBiTipsCard(GoldTenMsgBean bean, TeamAwardBean awardBean);

    void onShowExitRoomTipsCard(String title, String message);
}

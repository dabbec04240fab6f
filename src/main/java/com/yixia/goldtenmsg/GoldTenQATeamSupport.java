/*
 * Decides, for each incoming gold-ten message, whether to fetch the user's team access data and
 * which team card the listener should show. handleGoldTenMsg starts fetchTeamAccess when a team id
 * is known or nothing has been fetched yet. The fetch callback caches the result in teamAccess and
 * routes it through dispatchTeamCard by message status and answer type. checkTeamAward separately
 * sends a SendAwardRequest and shows a coin or success tip card. teamId, teamAccess and
 * teamWitnessed hold state across messages on the single instance; reset clears them, and a card
 * reaches the UI only while a listener is set.
 */
package com.yixia.goldtenmsg;

import android.text.TextUtils;

import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.RequestManager;
import com.yixia.libs.android.log.Logger;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.bean.QAStatusEnum;
import com.yixia.liveplay.bean.QATeam.TeamAccessBean;
import com.yixia.liveplay.bean.QATeam.TeamAwardBean;
import com.yixia.liveplay.bean.QuestionAnswerTypeEnum;
import com.yixia.liveplay.callback.GoldTenListener;
import com.yixia.liveplay.net.api.team.SendAwardRequest;
import com.yixia.liveplay.net.api.team.TeamAccessRequest;

import tv.garvoza.base.bean.MemberBean;

/**
 * 金十QA小队支持：根据题目状态拉取小队信息并通知展示对应的卡片
 */
public class GoldTenQATeamSupport {

    private final String logTag = "GoldTenQATeamSupport";

    /**
     * Last fetched access result. Null means no fetch has finished yet; after a failed fetch an
     * empty TeamAccessBean is stored instead, so isNeedCheckTeam stops asking again.
     */
    private TeamAccessBean teamAccess;

    /**
     * Set from outside; getTeamId prefers it over the id inside teamAccess.
     */
    private String teamId;

    /**
     * Set once every team member is found unqualified; from then on the unsuccess card and the
     * award check return early until reset.
     */
    private boolean teamWitnessed;
    
    private GoldTenListener listener;

    /**
     * A team id, whether set or cached, refreshes access on every message; with neither an id nor
     * a cached result it fetches once. A cached result with an empty team id fails both checks, so
     * no more requests are sent.
     */
    public void handleGoldTenMsg(GoldTenMsgBean msgBean) {
        if(isInTeam() || isNeedCheckTeam()) {
            fetchTeamAccess(msgBean);
        }
    }

    /**
     * Skips when already witnessed or when cached access shows the current member has not
     * answered. XIAFAJINBI sends type 1 with the coin amount and XIAFARENMINGBI sends type 2 with
     * the rmb amount; any other status sends type 0 with an empty amount.
     */
    public void checkTeamAward(final GoldTenMsgBean msgBean) {
        if(isTeamWitnessedOrNotAnswered()) {
            Logger.logInfoWithTag(logTag,"checkTeamAward?mIsTeamWitness=true or notAnswered,return.......");
            return;
        }

        int type = 0;
        String amount = "";
        if(msgBean.getStatus() == QAStatusEnum.XIAFAJINBI.status){
            type = 1;
            amount = msgBean.getGoldTenRMBBean().getGoldCoin()+"";
        }else if(msgBean.getStatus() == QAStatusEnum.XIAFARENMINGBI.status){
            type = 2;
            amount = msgBean.getGoldTenRMBBean().getRmb()+"";
        }

        SendAwardRequest sendAwardRequest = new SendAwardRequest();
        sendAwardRequest.addAwardParams(type, amount);
        sendAwardRequest.setListener(new BaseRequest.Callback<TeamAwardBean>() {
            @Override
            public void onSuccess(TeamAwardBean teamAwardBean) {
                if(teamAwardBean == null) {
                    return;
                }
                // The award response is checked again for the current member; a member missing
                // from the list counts as answered.
                if(!isSelfAnswered(teamAwardBean)){
                    Logger.logInfoWithTag(logTag,"checkTeamAward? getIsAnsweredteamAwardBeanmIsnotAnswered,return.......");
                    return;
                }

                // Every member unqualified: mark witnessed so later checks stop early, and show no
                // card.
                if(allUnqualified(teamAwardBean)){
                    teamWitnessed = true;
                    Logger.logInfoWithTag(logTag, "checkTeamAward? getIsAnsweredteamAwardBeanmIsisTeamWitness,return.......");
                    return;
                }

                if(msgBean.getStatus() == QAStatusEnum.XIAFAJINBI.status){
                    showTeamXiafaJinBiTipsCard(msgBean, teamAwardBean);
                    // Only the coin branch stores the award in UnSuccessGoldCoinManager, keyed by
                    // this message's scrid.
                    UnSuccessGoldCoinManager.getInstance().recordTeamAward(msgBean, teamAwardBean);
                }else if(msgBean.getStatus() == QAStatusEnum.XIAFARENMINGBI.status){
                    showTeamSuccessTipsCard(msgBean, teamAwardBean);
                }
            }

            @Override
            public void onError(int code, String msg) {
                Logger.logInfoWithTag(logTag, "checkTeamAward onFailure:code=" + code + ";msg=" + msg);
            }

            @Override
            public void onComplete() {

            }
        });
        RequestManager.getInstance().enqueue(sendAwardRequest);
    }

    private void fetchTeamAccess(final GoldTenMsgBean msgBean) {
        TeamAccessRequest accessRequest = new TeamAccessRequest();
        accessRequest.prepareParams();
        accessRequest.setListener(new BaseRequest.Callback<TeamAccessBean>() {
            @Override
            public void onSuccess(TeamAccessBean teamAccessBean) {
                if(teamAccessBean == null) {
                    return;
                }
                // Cached even when the team id is empty, which makes isNeedCheckTeam return false
                // from now on.
                teamAccess = teamAccessBean;
                if(!TextUtils.isEmpty(teamAccessBean.getTeamId())){
                    dispatchTeamCard(msgBean, teamAccessBean);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // A non-null empty bean marks the fetch as tried, so isNeedCheckTeam will not
                // trigger another request.
                teamAccess = new TeamAccessBean();
            }

            @Override
            public void onComplete() {

            }
        });
        RequestManager.getInstance().enqueue(accessRequest);
    }

    /**
     * Only KAISHIDATI or GONGBUDAAN with a WORDS, PIC or SHOPPING answer type shows a card; any
     * other pair does nothing. getQuestionBean is read without a null check, so messages with
     * these statuses must carry a question bean.
     */
    private void dispatchTeamCard(GoldTenMsgBean msgBean,TeamAccessBean teamAccessBean){
        if(msgBean.getStatus() == QAStatusEnum.KAISHIDATI.status
                && msgBean.getQuestionBean().getAnswerType() == QuestionAnswerTypeEnum.WORDS.answerType ){
            showWordsQuestionCard(msgBean, teamAccessBean);
        }else if(msgBean.getStatus() == QAStatusEnum.KAISHIDATI.status
                && msgBean.getQuestionBean().getAnswerType() == QuestionAnswerTypeEnum.PIC.answerType ){
            showPicQuestionCard(msgBean, teamAccessBean);
        }else if(msgBean.getStatus() == QAStatusEnum.KAISHIDATI.status
                && msgBean.getQuestionBean().getAnswerType() == QuestionAnswerTypeEnum.SHOPPING.answerType ){
            showShoppingQuestionCard(msgBean, teamAccessBean);
        }else if(msgBean.getStatus() == QAStatusEnum.GONGBUDAAN.status
                && msgBean.getQuestionBean().getAnswerType() == QuestionAnswerTypeEnum.WORDS.answerType ){
            // The answer branches for WORDS and SHOPPING both use onShowAnswerTeamAccessCard; each
            // answer branch then tries the all-unqualified tip card.
            showWordsAnswerCard(msgBean, teamAccessBean);
            // check展示答题失败的金币展示卡
            checkShowUnSuccessTipsCard(msgBean, teamAccessBean);
        }else if(msgBean.getStatus() == QAStatusEnum.GONGBUDAAN.status
                && msgBean.getQuestionBean().getAnswerType() == QuestionAnswerTypeEnum.PIC.answerType ){
            showPicAnswerCard(msgBean, teamAccessBean);
            // check展示答题失败的金币展示卡
            checkShowUnSuccessTipsCard(msgBean, teamAccessBean);
        }else if(msgBean.getStatus() == QAStatusEnum.GONGBUDAAN.status
                && msgBean.getQuestionBean().getAnswerType() == QuestionAnswerTypeEnum.SHOPPING.answerType ){
            showShoppingAnswerCard(msgBean, teamAccessBean);
            // check展示答题失败的金币展示卡
            checkShowUnSuccessTipsCard(msgBean, teamAccessBean);
        }
    }

    /**
     * Shows the unsuccess card at most once per reset: teamWitnessed is set after showing, so the
     * guard above blocks repeats.
     */
    private void checkShowUnSuccessTipsCard(GoldTenMsgBean msgBean,TeamAccessBean teamAccessBean){
        if(isTeamWitnessedOrNotAnswered()) {
            Logger.logInfoWithTag(logTag,"checkShowTeamUnSuccessTipsCard?mIsTeamWitness=true or notAnswered,return.......");
            return;
        }

        if(allUnqualified(teamAccessBean)){
            showUnSuccessTipsCard(msgBean,teamAccessBean);
            teamWitnessed = true;
        }
    }

    /**
     * True only when the list exists and no member is qualified. An empty list gives true, while a
     * null bean or list gives false. Example: qualified flags [false, false] give true; [false,
     * true] give false, stopping at the second entry.
     */
    public boolean allUnqualified(TeamAccessBean teamAccessBean){
        if(teamAccessBean == null || teamAccessBean.getQaTeamAccessItemMemberBeanList() == null) {
            return false;
        }

        boolean unqualified = true;
        for(int i=0; i < teamAccessBean.getQaTeamAccessItemMemberBeanList().size(); ++i){
            if (teamAccessBean.getQaTeamAccessItemMemberBeanList().get(i).getQualified()) {
                unqualified = false;
                break;
            }
        }

        return unqualified;
    }

    public boolean isInTeam() {
        boolean isTeam = !TextUtils.isEmpty(getTeamId());
        Logger.logInfoWithTag(logTag, "isTeam=" + isTeam + ";teamId=" + getTeamId());
        return isTeam;
    }

    /**
     * Clears per-session state, so the next handleGoldTenMsg fetches access again.
     */
    public void reset() {
        teamAccess = null;
        teamId = null;
        teamWitnessed = false;
    }

    private boolean isNeedCheckTeam() {
        boolean need = TextUtils.isEmpty(teamId) && teamAccess == null;
        if(need) {
            Logger.logInfoWithTag(logTag, "isNeedCheckTeam?true");
        } else {
            Logger.logInfoWithTag(logTag, "isNeedCheckTeam?false");
        }
        return need;
    }

    private String getTeamId() {
        // An explicit teamId wins; otherwise the cached bean's id is used, or "" when nothing is
        // cached.
        return !TextUtils.isEmpty(teamId) ? teamId : teamAccess == null ? "" : teamAccess.getTeamId();
    }

    /**
     * With no cached member list it returns false, so callers go ahead.
     */
    private boolean isTeamWitnessedOrNotAnswered() {
        if(teamWitnessed) {
            Logger.logInfoWithTag(logTag, "isTeamWitnessedOrNotAnswered?mIsTeamWitness=true,return.......");
            return true;
        }
        if(teamAccess == null || teamAccess.getQaTeamAccessItemMemberBeanList() == null) {
            return false;
        }
        boolean isAnswered =  isSelfAnswered(teamAccess);
        Logger.logInfoWithTag(logTag, "isTeamWitnessedOrNotAnswered?" + (!isAnswered));
        return !isAnswered;
    }

    /**
     * Finds the current member by comparing the member id, turned into a String, with each entry's
     * id. When there is no match or no list, the result stays answered = true.
     */
    private boolean isSelfAnswered(TeamAccessBean teamAccessBean){
        boolean answered = true;
        if(teamAccessBean != null && teamAccessBean.getQaTeamAccessItemMemberBeanList() != null){
            for(int i=0; i < teamAccessBean.getQaTeamAccessItemMemberBeanList().size(); ++i){
                if((MemberBean.getInstance().getMemberid()+"").equals(teamAccessBean.getQaTeamAccessItemMemberBeanList().get(i).getMemberId())){
                    answered = teamAccessBean.getQaTeamAccessItemMemberBeanList().get(i).getIsAnswered();
                    break;
                }
            }
        }
        return answered;
    }

    /**
     * Same lookup, run against the award response's member list.
     */
    private boolean isSelfAnswered(TeamAwardBean teamAwardBean){
        boolean answered = true;
        if(teamAwardBean != null && teamAwardBean.getQaTeamAccessItemMemberBeanList() != null){
            for(int i=0; i < teamAwardBean.getQaTeamAccessItemMemberBeanList().size(); ++i){
                if((MemberBean.getInstance().getMemberid()+"").equals(teamAwardBean.getQaTeamAccessItemMemberBeanList().get(i).getMemberId())){
                    answered = teamAwardBean.getQaTeamAccessItemMemberBeanList().get(i).getIsAnswered();
                    break;
                }
            }
        }
        return answered;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    /**
     * Every show method logs and then forwards to this listener; when it is null, cards are only
     * logged.
     */
    public void setListener(GoldTenListener listener) {
        this.listener = listener;
        Logger.logInfoWithTag(logTag,"recycle:setOnGoldTenQAMangerListener null");
    }

    /**
     * The instance is built once, by JVM class initialization, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final GoldTenQATeamSupport INSTANCE = new GoldTenQATeamSupport();
    }

    public static final GoldTenQATeamSupport getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void showWordsQuestionCard(final GoldTenMsgBean msgBean, TeamAccessBean access) {
        Logger.logInfoWithTag(logTag, "onShowWordsQuestionTeamAccessCard");
        if (listener != null) {
            listener.onShowWordsQuestionTeamAccessCard(msgBean, access);
        }
    }

    private void showWordsAnswerCard(final GoldTenMsgBean msgBean, TeamAccessBean access) {
        Logger.logInfoWithTag(logTag, "onShowWordsAnswerTeamAccessCard");
        if (listener != null) {
            listener.onShowAnswerTeamAccessCard(msgBean, access);
        }
    }

    private void showPicQuestionCard(final GoldTenMsgBean msgBean, TeamAccessBean access) {
        Logger.logInfoWithTag(logTag, "onShowPicQuestionTeamAccessCard");
        if (listener != null) {
            listener.onShowPicQuestionTeamAccessCard(msgBean, access);
        }
    }

    private void showPicAnswerCard(final GoldTenMsgBean msgBean, TeamAccessBean access) {
        Logger.logInfoWithTag(logTag, "onShowPicAnswerTeamAccessCard");
        if (listener != null) {
            listener.onShowPicAnswerTeamAccessCard(msgBean, access);
        }
    }

    private void showShoppingQuestionCard(final GoldTenMsgBean msgBean, TeamAccessBean access) {
        Logger.logInfoWithTag(logTag, "onShowShoppingQuestionTeamAccessCard");
        if (listener != null) {
            listener.onShowShoppingQuestionTeamAccessCard(msgBean, access);
        }
    }

    private void showShoppingAnswerCard(final GoldTenMsgBean msgBean, TeamAccessBean access) {
        Logger.logInfoWithTag(logTag, "onShowShoppingAnswerTeamAccessCard");
        if (listener != null) {
            listener.onShowAnswerTeamAccessCard(msgBean, access);
        }
    }

    private void showUnSuccessTipsCard(final GoldTenMsgBean msgBean, TeamAccessBean access) {
        Logger.logInfoWithTag(logTag, "status:onShowTeamUnSuccessTipsCard.....");
        if (listener != null) {
            listener.onShowTeamUnSuccessTipsCard(msgBean, access);
        }
    }

    private void showTeamSuccessTipsCard(final GoldTenMsgBean msgBean, TeamAwardBean awardBean) {
        Logger.logInfoWithTag(logTag, "status:5showTeamSuccessTipsCard.....");
        if (listener != null) {
            listener.onShowTeamSuccessTipsCard(msgBean, awardBean);
        }
    }


    /**
     * Receives the award response rather than the access bean, like showTeamSuccessTipsCard.
     */
    private void showTeamXiafaJinBiTipsCard(final GoldTenMsgBean msgBean, TeamAwardBean awardBean){
        Logger.logInfoWithTag(logTag,"status:4showTeamXiafaJinBiTipsCardView.....");
        if (listener != null) {
            listener.onShowTeamXiafaJinBiTipsCard(msgBean, awardBean);
        }
    }


}

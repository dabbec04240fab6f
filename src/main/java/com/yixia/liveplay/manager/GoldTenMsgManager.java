/*
 * Turns live quiz push messages into calls on a view listener. Messages come from the websocket
 * source and, if given, the signal client, and both feed one synchronized entry point. They are
 * held back until the first access-qualification request completes. After that they are filtered
 * by room id, de-duplicated in the shared `com.yixia.goldtenmsg.GoldTenMsgManager` cache and
 * routed by status. Question and answer-publish messages wait for their server start time; answer
 * results trigger a revive-card request. Shared state is `liveBean`, whose answer status set to
 * true means the user only watches (witness mode), together with the singleton cache and server
 * time offset. Call `release` to drop any pending timed card.
 */
package com.yixia.liveplay.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.RequestManager;
import com.yixia.goldtenmsg.GoldTenPreloader;
import com.yixia.goldtenmsg.GoldTenQATeamSupport;
import com.yixia.goldtenmsg.UnSuccessGoldCoinManager;
import com.yixia.libs.android.log.Logger;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.bean.LiveBean;
import com.yixia.liveplay.bean.QAData.QualifiedRespData;
import com.yixia.liveplay.bean.QAData.ReviveCardRespData;
import com.yixia.liveplay.bean.QAStatusEnum;
import com.yixia.liveplay.bean.QuestionAnswerTypeEnum;
import com.yixia.liveplay.websocket.GoldTenQAWebSocketManager;
import com.yixia.liveplay.callback.GoldTenListener;
import com.yixia.liveplay.net.api.answer.AccessRequest;
import com.yixia.liveplay.net.api.answer.ChooseAnswerRequest;
import com.yixia.liveplay.net.api.answer.ReviveCardRequest;
import com.yixia.liveplay.util.AgoraSignalClient;

import java.util.concurrent.TimeUnit;

import tv.garvoza.base.bean.MemberBean;

public class GoldTenMsgManager {

    private String tag = "GoldTenMsgManager";

    private LiveBean liveBean;
    private Context context;

    /**
     * Primary message source; its listener is replaced in the constructor, so only this instance
     * receives its messages.
     */
    private GoldTenQAWebSocketManager msgSource;
    /**
     * Optional second source; may be null, in which case only `msgSource` feeds `handleMsg`.
     */
    private AgoraSignalClient extraSource;

    private GoldTenListener listener;

    /**
     * Holds the one pending delayed card; a newer delayed message cancels the older timer, so at
     * most one timed card waits at a time.
     */
    private io.reactivex.disposables.Disposable countdownDisposable;
    /**
     * False until the first qualification request reaches `onComplete`; until then each incoming
     * message starts its own request and is dispatched from that callback.
     */
    private boolean qualifiedChecked;

    public GoldTenMsgManager(LiveBean liveBean, Context context, GoldTenQAWebSocketManager source,
                             AgoraSignalClient extraSource) {
        this.liveBean = liveBean;
        this.context = context;
        this.msgSource = source;
        this.extraSource = extraSource;
        // Listeners are attached before the shared singleton is reset, so both sources route into
        // this instance from construction on.
        listenToMsgSource();
        listenToExtraSource();

        // Clears the previous room's cache and records the server time difference and stream delay
        // that `getAdjustedTime` and `getServerTimeOffset` later use.
        com.yixia.goldtenmsg.GoldTenMsgManager.getInstance().reset();
        com.yixia.goldtenmsg.GoldTenMsgManager.getInstance().setServerTimeInfo(liveBean.getDiffTime(), liveBean.getValidStreamDelay());
        // The initial check is the only one that may show the witness tips card; later checks pass
        // false.
        checkQualified(true, null);

        Logger.logInfoWithTag(tag, "memberId=" + MemberBean.getInstance().getMemberid());
    }

    private void listenToMsgSource() {
        msgSource.setListener(new GoldTenQAWebSocketManager.OnGoldTenMsgListener() {
            @Override
            public void onGoldTenMsg(GoldTenMsgBean bean) {
                Logger.logInfoWithTag(tag, "goldTenMsgBean=" + bean.toString());
                handleMsg(bean);
            }
        });
    }

    private void listenToExtraSource() {
        if (extraSource != null) {
            extraSource.setMessageListener(new AgoraSignalClient.MessageListener() {
                @Override
                public void onGoldTenMessage(GoldTenMsgBean goldTenMsgBean) {
                    handleMsg(goldTenMsgBean);
                }
            });
        }
    }

    /**
     * Synchronized so messages from the two sources are gated one at a time; the pending message
     * passed to `checkQualified` is dispatched later from the request callback, outside this lock.
     */
    private synchronized void handleMsg(GoldTenMsgBean bean) {
        if (!qualifiedChecked) {
            checkQualified(false, bean);
        } else {
            dispatchMsg(bean);
        }
    }

    private void dispatchMsg(GoldTenMsgBean bean) {
        if (isMsgInvalid(bean)) return;
        // Witness mode is recomputed per message and written back to `liveBean`, so the first
        // question re-enables answering even after an earlier loss.
        bean.setWitnessMode(resolveWitnessMode(bean));
        liveBean.setAnswerStatus(bean.isWitnessMode());
        Logger.logInfoWithTag(tag, "goldTenMsgBean isWitnessMode?" + bean.isWitnessMode());
        handleStatus(bean);
    }

    /**
     * On the first question the user is always treated as a participant; for later questions the
     * stored answer status is reused, so true means not qualified.
     */
    private boolean resolveWitnessMode(GoldTenMsgBean bean) {
        boolean isWitness;
        if (com.yixia.goldtenmsg.GoldTenMsgManager.getInstance().isFirstQuestion(bean)) {
            isWitness = false;
            Logger.logInfoWithTag(tag, "goldTenMsgBean isFirstQuestion isWitnessMode?false");
        } else {
            isWitness = liveBean.isAnswerStatus();
            Logger.logInfoWithTag(tag, "goldTenMsgBean liveBean.isAnswerStatus() isWitness?:" + isWitness);
        }

        return isWitness;
    }

    /**
     * Returns true for a message that must be dropped: no room id on `liveBean`, a null message, a
     * different room id, one already in the shared cache, or a question whose answer type is not
     * in `QuestionAnswerTypeEnum`.
     */
    private boolean isMsgInvalid(GoldTenMsgBean bean) {
        boolean isInValid;
        if (liveBean == null || TextUtils.isEmpty(liveBean.getScid())) {
            Logger.logInfoWithTag(tag, "liveBean.getScid() is empty return");
            isInValid = true;
        }else if (bean == null) {
            Logger.logInfoWithTag(tag, "goldTenMsgBean=null return");
            isInValid = true;
        } else {
            Logger.logInfoWithTag(tag, "goldTenMsgBean:" + bean.toString());
            if (!liveBean.getScid().equals(bean.getScid())) {
                isInValid = true;
                Logger.logInfoWithTag(tag, "goldTenMsgBean checkIsRepeatMsg invalid scid not equal return:" +
                        "livescid=" + liveBean.getScid() + ";goldTenMsgBeanscid:" + bean.getScid());
            }else if(com.yixia.goldtenmsg.GoldTenMsgManager.getInstance().isInCache(bean)){
                Logger.logInfoWithTag(tag, "checkIsRepeatMsg:isExistGoldTenMsgInCache...return");
                isInValid = true;
            }else if (bean.getQuestionBean() != null &&
                    !QuestionAnswerTypeEnum.isExistInAnswerTypeEnum(bean.getQuestionBean().getAnswerType())) {
                Logger.logInfoWithTag(tag, "checkIsRepeatMsg:getAnswerType!=0,1,3...return");
                isInValid = true;
            } else {
                // Only messages that pass every check are cached, so a rejected message does not
                // block a later valid copy.
                com.yixia.goldtenmsg.GoldTenMsgManager.getInstance().addToCache(bean);
                isInValid = false;
                Logger.logInfoWithTag(tag, "checkIsRepeatMsg:vaild prepare to handle:" +
                        bean.toString());
            }
        }

        return isInValid;
    }

    /**
     * Routes by status; statuses not matched here are ignored. The award branches hand off to team
     * support when the user is in a team, and skip the card in witness mode.
     */
    private void handleStatus(GoldTenMsgBean bean) {
        Logger.logInfoWithTag(tag, "goldTenMsgBean status==" + bean.getStatus());
        // 101重置答题
        if (bean.getStatus() == QAStatusEnum.RESET.status) {
            resetQA();
            Logger.logInfoWithTag(tag, "goldTenMsgBean.getStatus()=101,重新开始答题....");
        } else if (bean.getStatus() == QAStatusEnum.EXITROOM.status) {
            showExitRoomTipsCard(bean.getScid(), "");
        } else if (bean.getStatus() == QAStatusEnum.KAISHIDATI.status) {
            showQACardByTime(bean);
        } else if (bean.getStatus() == QAStatusEnum.GONGBUDAAN.status) {
            // The answer-publish message is first passed through `applyUnSuccessGoldCoin`, and the
            // returned bean is what gets timed and shown.
            showQACardByTime(UnSuccessGoldCoinManager.getInstance().applyUnSuccessGoldCoin(bean));
        } else if (bean.getStatus() == QAStatusEnum.XIAFAJINBI.status) {
            if (GoldTenQATeamSupport.getInstance().isInTeam()) {
                Logger.logInfoWithTag(tag, "status:4,isTeam,waitingforRequestCheck");
                GoldTenQATeamSupport.getInstance().checkTeamAward(bean);
            } else {
                if (bean != null && bean.isWitnessMode()) {
                    Logger.logInfoWithTag(tag, "status:4showXiaFaJinBiCardView,isWitnessMode return.....");
                } else {
                    showXiaFaJinBiTipsCard(bean);
                    // The amount is recorded only when the card is actually shown, which happens
                    // outside a team and outside witness mode.
                    UnSuccessGoldCoinManager.getInstance().recordGoldTenRmb(bean);
                }
            }
        } else if (bean.getStatus() == QAStatusEnum.XIAFARENMINGBI.status) {
            if (GoldTenQATeamSupport.getInstance().isInTeam()) {
                GoldTenQATeamSupport.getInstance().checkTeamAward(bean);
                Logger.logInfoWithTag(tag, "status:5,isTeam,waitingforRequestCheck");
            } else {
                if (bean != null && bean.isWitnessMode()) {
                    Logger.logInfoWithTag(tag, "answerType:5showSuccessTipsCardView,isWitnessMode return.....");
                } else {
                    showSuccessTipsCard(bean);
                }
            }
        } else if (bean.getStatus() == QAStatusEnum.GAILIU.status) {
            showChangeUrl(bean);
        } else if (bean.getStatus() == QAStatusEnum.PIAOPIN.status) {
            showPiaoPinTipsCard(bean);
        }
    }

    /**
     * Clears the shared cache, witness flag and team id, then re-runs qualification without a
     * witness card or pending message. `qualifiedChecked` stays true, so later messages keep
     * dispatching directly while that request runs.
     */
    private void resetQA() {
        com.yixia.goldtenmsg.GoldTenMsgManager.getInstance().reset();
        liveBean.setAnswerStatus(false);
        liveBean.setTeamId("");
        checkQualified(false, null);
        resetQAView();
        UnSuccessGoldCoinManager.getInstance().clear();
    }

    /**
     * Shows the card at the message's `utc` time on the adjusted server clock. Example: `utc` =
     * 10000 and `now` = 7500 schedules the card 2500 ms later on the main thread.
     */
    private void showQACardByTime(final GoldTenMsgBean bean) {
        GoldTenPreloader.getInstance().preloadAnswerImage(bean, context);
        long now = com.yixia.goldtenmsg.GoldTenMsgManager.getInstance().getAdjustedTime();
        Logger.logInfoWithTag(tag, "checkShowQACardViewByTimeStamp status=?" + bean.getStatus());
        Logger.logInfoWithTag(tag, "checkShowQACardViewByTimeStamp liveBean" +
                "getDiffTime=" + com.yixia.goldtenmsg.GoldTenMsgManager.getInstance().getServerTimeOffset());
        Logger.logInfoWithTag(tag, "checkShowQACardViewByTimeStamp:getcurrentServerTime=" + now);
        Logger.logInfoWithTag(tag, "checkShowQACardViewByTimeStamp:goldTenMsgBean:" +
                "getStarttime=" + bean.getUtc() );
        Logger.logInfoWithTag(tag, "checkShowQACardViewByTimeStamp:goldTenMsgBeang:" +
                "etEndtime=" + bean.getEndtime());
        // An offset of zero means no server time difference is known, so timing cannot be trusted
        // and the card is shown at once.
        if (com.yixia.goldtenmsg.GoldTenMsgManager.getInstance().getServerTimeOffset() == 0) {//没取到difftime,直接弹
            showQACard(bean);
            Logger.logInfoWithTag(tag, "checkShowQACardViewByTimeStamp,未取到difftime," +
                    "直接弹...:status=" + bean.getStatus());
        } else if (now >= bean.getUtc()) {
            showQACard(bean);
            Logger.logInfoWithTag(tag, "checkShowQACardViewByTimeStamp,时间刚好,弹success:" +
                    "status=" + bean.getStatus());
        } else {
            long delayStamp = bean.getUtc() - now > 0 ? bean.getUtc() - now : 0;
            if (delayStamp == 0) {
                showQACard(bean);
            }
            // Any earlier pending card is cancelled before the new timer is stored, so only the
            // latest delayed message fires.
            cancelCountdown();
            countdownDisposable = io.reactivex.Observable.timer(delayStamp, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // Witness mode is re-read when the timer fires, because a
                            // qualification or revive result may have changed `liveBean` during
                            // the wait.
                            bean.setWitnessMode(liveBean.isAnswerStatus());
                            showQACard(bean);
                            Logger.logInfoWithTag(tag, "checkShowQACardViewByTimeStamp:" +
                                    "倒计时时间点开始弹..:+status=" + bean.getStatus());
                        }

                    });
            Logger.logInfoWithTag(tag, "checkShowQuestionCardByTimeStamp,时间没到，等待:" + delayStamp);
        }
    }

    private void showQACard(GoldTenMsgBean bean) {
        GoldTenPreloader.getInstance().preloadAnswerImages(bean.getScrid(), context);
        // Team support sees every message that reaches display, whether or not a card matches
        // below.
        GoldTenQATeamSupport.getInstance().handleGoldTenMsg(bean);
        Logger.logInfoWithTag(tag, "mOnGoldTenQAListener＝" + listener);
        // A question card needs a non-null question bean with one of three answer types. Any other
        // answer type, and any status besides start and answer-publish, shows nothing.
        if (bean.getStatus() == QAStatusEnum.KAISHIDATI.status &&
                bean.getQuestionBean().getAnswerType() == QuestionAnswerTypeEnum.WORDS.answerType) {//文字问答题目
            // Word questions go through the shared manager's `generateRandomQuestion`, using the
            // room's answer-order flag.
            showQuestionCard(com.yixia.goldtenmsg.GoldTenMsgManager.getInstance().generateRandomQuestion(bean, liveBean.isAnswerIsOrder()));
        } else if (bean.getStatus() == QAStatusEnum.KAISHIDATI.status &&
                bean.getQuestionBean().getAnswerType() == QuestionAnswerTypeEnum.PIC.answerType) {//图片问答题目
            showPicQuestionCard(bean);
        } else if (bean.getStatus() == QAStatusEnum.KAISHIDATI.status &&
                bean.getQuestionBean().getAnswerType() == QuestionAnswerTypeEnum.SHOPPING.answerType) {//购物问答题目
            showShoppingQuestionCard(bean);
        } else if (bean.getStatus() == QAStatusEnum.GONGBUDAAN.status) {//显示答案
            showAnswerResult(bean);
        }
    }

    private void showAnswerResult(GoldTenMsgBean bean) {
        showAnswerCardForType(bean);
        // The answer card is shown first; the revive request may later show it again if the
        // server's answer differs.
        checkReviveCard(bean);
        Logger.logInfoWithTag(tag, "goldTenMsgBeancheckedname=" + bean.getQuestionBean().getCheckedName());
    }

    private void showAnswerCardForType(GoldTenMsgBean bean) {
        // Works on the bean returned by `fillAnswerFromCache`; answer types other than the three
        // listed show no answer card.
        GoldTenMsgBean dataMsg = com.yixia.goldtenmsg.GoldTenMsgManager.getInstance().fillAnswerFromCache(bean);
        if (dataMsg.getQuestionBean().getAnswerType() == QuestionAnswerTypeEnum.WORDS.answerType) {//文字问答题目
            showAnswerCard(com.yixia.goldtenmsg.GoldTenMsgManager.getInstance().generateRandomAnswer(dataMsg));
        } else if (dataMsg.getQuestionBean().getAnswerType() == QuestionAnswerTypeEnum.PIC.answerType) {//图片问答题目
            showPicAnswerCard(dataMsg);
        } else if (dataMsg.getQuestionBean().getAnswerType() == QuestionAnswerTypeEnum.SHOPPING.answerType) {//购物问答题目
            showShoppingAnswerCard(dataMsg);
        }
    }

    private void showQuestionCard(GoldTenMsgBean bean) {
        Logger.logInfoWithTag(tag, "status:showQuestionCardView.....");
        // Each card helper drops the event when no listener is set yet or the hosting activity is
        // finishing. Events before `setListener` are therefore lost rather than queued.
        if (listener == null || isActivityFinished()) {
            return;
        }
        listener.onShowQuestionCard(bean);
    }

    private void showPicQuestionCard(GoldTenMsgBean bean) {
        Logger.logInfoWithTag(tag, "status:showPicQuestionCardView.....");
        if (listener == null || isActivityFinished()) {
            return;
        }
        listener.onShowPicQuestionCard(bean);
    }

    private void showShoppingQuestionCard(GoldTenMsgBean bean) {
        Logger.logInfoWithTag(tag, "status:showShoppingQuestionCardView.....");
        if (listener == null || isActivityFinished()) {
            return;
        }
        listener.onShowShoppingQuestionCard(bean);
    }

    private void showAnswerCard(GoldTenMsgBean bean) {
        Logger.logInfoWithTag(tag, "status:showAnswerCardView.....");
        if (listener == null || isActivityFinished()) {
            return;
        }
        listener.onShowAnswerCard(bean);
    }

    private void showPicAnswerCard(GoldTenMsgBean bean) {
        Logger.logInfoWithTag(tag, "status:showPicAnswerCardView.....");
        if (listener == null || isActivityFinished()) {
            return;
        }
        listener.onShowPicAnswerCard(bean);
    }

    private void showShoppingAnswerCard(GoldTenMsgBean bean) {
        Logger.logInfoWithTag(tag, "status:showShoppingAnswerCardView.....");
        if (listener == null || isActivityFinished()) {
            return;
        }
        listener.onShowShoppingAnswerCard(bean);
    }

    /**
     * Answer types other than words, picture and shopping fall through to onShowOtherReviveTipsCard.
     */
    private void showReviveTipsCard(GoldTenMsgBean bean) {
        Logger.logInfoWithTag(tag, "status:showReviveTipsCardView.....");
        if (listener == null || isActivityFinished()) {
            return;
        }
        if (bean.getQuestionBean().getAnswerType() == QuestionAnswerTypeEnum.WORDS.answerType) {
            listener.onShowWordsReviveTipsCard(bean);
            Logger.logInfoWithTag(tag, "status:showWordsReviveTipsCardView.....");
        } else if (bean.getQuestionBean().getAnswerType() == QuestionAnswerTypeEnum.PIC.answerType) {
            listener.onShowPicReviveTipsCard(bean);
            Logger.logInfoWithTag(tag, "status:showPicReviveTipsCardView.....");
        } else if (bean.getQuestionBean().getAnswerType() == QuestionAnswerTypeEnum.SHOPPING.answerType) {
            listener.onShowShoppingReviveTipsCard(bean);
            Logger.logInfoWithTag(tag, "status:onShowShoppingAnswerReviveTipsCardView.....");
        } else {
            listener.onShowOtherReviveTipsCard(bean);
        }
    }

    private void showSuccessTipsCard(GoldTenMsgBean bean) {
        Logger.logInfoWithTag(tag, "status:5showSuccessTipsCardView.....");
        if (listener == null || isActivityFinished()) {
            return;
        }
        listener.onShowSuccessTipsCard(bean);
    }

    private void showUnSuccessTipsCard(GoldTenMsgBean bean) {
        Logger.logInfoWithTag(tag, "status:showUnSuccessTipsCardView.....");
        if (listener == null || isActivityFinished()) {
            return;
        }
        listener.onShowUnSuccessTipsCard(bean);
    }

    private void showXiaFaJinBiTipsCard(GoldTenMsgBean bean) {
        Logger.logInfoWithTag(tag, "status:4showXiafaJinBiTipsCardView.....");
        if (listener == null || isActivityFinished()) {
            return;
        }
        listener.onShowXiaFaJinBiTipsCard(bean);
    }

    private void showChangeUrl(GoldTenMsgBean bean) {
        Logger.logInfoWithTag(tag, "status:100showChangeUrl.....");
        if (listener == null || isActivityFinished()) {
            return;
        }
        listener.onChangeUrl(bean);
    }

    private void showWitnessTipsCard() {
        if (isActivityFinished()) {
            return;
        }
        Logger.logInfoWithTag(tag, "status:showWitnessTipsCardView.....");
        if (listener == null) {
            return;
        }
        listener.onShowWitnessTipsCard();
    }

    private void updateReviveNumberView(int num,boolean hasUseAll) {
        if (isActivityFinished()) {
            return;
        }
        Logger.logInfoWithTag(tag, "onUpdateReviveNumberView.....");
        if (listener == null) {
            return;
        }
        listener.onUpdateReviveNumberView(num,hasUseAll);
    }

    private void resetQAView() {
        if (listener == null) {
            return;
        }
        Logger.logInfoWithTag(tag, "onResetGoldTenQAView.....");
        listener.onResetGoldTenQAView();
    }

    /**
     * Unlike the card helpers above, this one and the two below check only for a listener, not
     * whether the activity is finishing.
     */
    private void showPiaoPinTipsCard(GoldTenMsgBean bean) {
        Logger.logInfoWithTag(tag, "status:6showPiaoPinTipsCardView.....");
        if (listener == null) {
            return;
        }
        listener.onShowPiaoPinTipsCard(bean);
    }

    /**
     * Called with the room id as title and an empty content string.
     */
    private void showExitRoomTipsCard(String exitRoomTitle, String exitRoomContent) {
        Logger.logInfoWithTag(tag, "status:102showExitRoomTipsCardView.....");
        if (listener == null) {
            return;
        }
        listener.onShowExitRoomTipsCard(exitRoomTitle, exitRoomContent);
    }


    /**
     * Only cancels the pending timed card; the source listeners and any in-flight requests stay
     * attached.
     */
    public void release() {
        cancelCountdown();
    }

    private void cancelCountdown() {
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
    }

    /**
     * 答题页 activity 是否已经结束
     */
    private boolean isActivityFinished() {
        boolean isFinished;
        // Requires `context` to be an `Activity`; any other non-null context makes this cast throw
        // `ClassCastException`.
        if (context == null || ((Activity) context).isFinishing()) {//activity 不存在了
            Logger.logInfoWithTag(tag, "answerActivity is already finish");
            isFinished = true;
        } else {
            isFinished = false;
        }
        return isFinished;
    }

    public void setListener(GoldTenListener listener) {
        this.listener = listener;
        // Team support gets the same listener, so team award results reach the same view.
        GoldTenQATeamSupport.getInstance().setListener(listener);
        Logger.logInfoWithTag(tag, "setOnGoldTenQAMangerListener=" + listener);
    }

    /**
     * Asks the server whether the user may still answer in this room. `showWitness` controls
     * whether a non-qualified result or an error shows the witness card, and `bean` is a message
     * held back until the request completes.
     */
    private void checkQualified(final boolean showWitness, final GoldTenMsgBean bean) {
        AccessRequest request = new AccessRequest();
        request.requestAccess(liveBean.getScid());
        request.setListener(new BaseRequest.Callback<QualifiedRespData>() {
            @Override
            public void onSuccess(QualifiedRespData results) {
                Logger.logInfoWithTag(tag, "CheckAnswerQualifiedRequest data=" + results);
                if (results != null) {
                    String scrid = results.getScrid();
                    // `liveBean` is updated only when the response carries a non-empty scrid;
                    // otherwise the witness decision below still runs, but the stored state is
                    // unchanged.
                    if (!TextUtils.isEmpty(scrid)) {
                        liveBean.setScrid(scrid);
                        liveBean.setReviveCard(results.getRevive_card_cnt());
                        // Answer status is the inverse of qualification, so an unqualified user
                        // becomes a witness for later questions.
                        liveBean.setAnswerStatus(!results.isQualified());
                        liveBean.setTeamId(results.getTeamId());
                        GoldTenQATeamSupport.getInstance().setTeamId(results.getTeamId());
                        updateReviveNumberView(results.getRevive_card_cnt(),!results.isQualified());
                        // For a qualified user, the server's question order and answer are
                        // recorded in the shared manager, which `fillAnswerFromCache` reads when
                        // answers are shown.
                        if (results.isQualified()) {
                            com.yixia.goldtenmsg.GoldTenMsgManager.getInstance().recordAnswer(results.getQuestion_order(), results.getYour_answer());
                        }
                    }
                    if (!results.isQualified()) {
                        if (showWitness) {
                            showWitnessTipsCard();
                        }
                        Logger.logInfoWithTag(tag, "CheckAnswerQualifiedRequest success:noqualified" +
                                " to answer:show witnessTipsCard.......");
                    } else {
                        Logger.logInfoWithTag(tag, "CheckAnswerQualifiedRequest success:has" +
                                " qualified...");
                    }
                    // Only null falls back to the stored scrid; an empty scrid is passed to the
                    // preloader as is.
                    if (scrid == null) scrid = liveBean.getScrid();
                    GoldTenPreloader.getInstance().preloadAnswerImages(scrid, context);
                }
            }

            @Override
            public void onError(int code, String errMsg) {
                // On failure nothing in `liveBean` changes; only the initial check shows the
                // witness card.
                if (showWitness) {
                    showWitnessTipsCard();
                }
                Logger.logInfoWithTag(tag, "CheckAnswerQualifiedRequest failed code=" + code + ",error" +
                        "=" + errMsg);
            }

            @Override
            public void onComplete() {
                // The held message is dispatched after `onSuccess` has updated `liveBean`, so its
                // witness mode reflects the fresh qualification result.
                if (bean != null){
                    dispatchMsg(bean);
                }
                qualifiedChecked = true;
                Logger.logInfo("checkQualifiedOnComplete......");
            }
        });
        RequestManager.getInstance().enqueue(request);
        Logger.logInfo("checkQualified......");
    }

    /**
     * Called when the user picks an option. The choice is sent to the server only when
     * `addToAnswerCache` returns true. Any exception, such as from a null question bean, is
     * printed and swallowed.
     */
    public void onChooseOption(GoldTenMsgBean goldTenMsgBean) {
        try {
            Logger.logInfoWithTag(tag, "onChooseOption start .....");
            if (com.yixia.goldtenmsg.GoldTenMsgManager.getInstance().addToAnswerCache(goldTenMsgBean)) {
                //向server提交所选答案
                String answerId = goldTenMsgBean.getQuestionBean().getAnswerId();
                // The question number becomes the string order, for example 3 becomes "3".
                String question_order = goldTenMsgBean.getQuestionBean().getNumber() + "";
                String scrid = goldTenMsgBean.getScrid();
                String scid = goldTenMsgBean.getScid();
                Logger.logInfoWithTag(tag, "onChooseOption:choosedAnswerId=" + answerId + ";question_order="
                        + question_order + ";scrid=" + scrid + ";scid=" + scid);
                ChooseAnswerRequest request = new ChooseAnswerRequest();
                request.chooseAnswer(answerId, question_order, scrid, scid);
                request.setListener(new BaseRequest.Callback<Object>() {
                    @Override
                    public void onSuccess(Object results) {
                        Logger.logInfoWithTag(tag, "ChooseAnswerRequest success...,data=" + results);
                    }

                    @Override
                    public void onError(int code, String errMsg) {
                        Logger.logInfoWithTag(tag, "ChooseAnswerRequest failed...,s=" + errMsg + "i=" + code);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
                RequestManager.getInstance().enqueue(request);
            }

        } catch (Exception e) {
            // Failures are only printed, so the caller sees no error and nothing is submitted.
            e.printStackTrace();
        }
    }

    /**
     * After the answer is published, a participant asks the server to apply a revive card for this
     * question; witnesses are skipped.
     */
    private void checkReviveCard(final GoldTenMsgBean goldTenMsgBean) {
        if (goldTenMsgBean.isWitnessMode()) {
            Logger.logInfoWithTag(tag, "checkShowReviveCardWhenShowAnswerCard:isWitness return.....");
            return;
        }
        String question_order = goldTenMsgBean.getQuestionBean().getNumber() + "";
        String scrid = goldTenMsgBean.getScrid();
        Logger.logInfoWithTag(tag, "CheckReviveTask:question_order=" + question_order +
                ";scrid=" + scrid);
        ReviveCardRequest reviveCardRequest = new ReviveCardRequest();
        reviveCardRequest.useReviveCard(scrid,question_order);
        reviveCardRequest.setListener(new BaseRequest.Callback<ReviveCardRespData>() {
            @Override
            public void onSuccess(ReviveCardRespData data) {
                Logger.logInfoWithTag(tag, "checkReviveTasksuccess data=" + data);
                if (data == null) {
                    Logger.logInfoWithTag(tag, "checkReviveTasksuccess data=null...return");
                } else {
                    //需要时重新显示答案卡
                    if (com.yixia.goldtenmsg.GoldTenMsgManager.getInstance().correctAnswerFromServer(goldTenMsgBean, data)) {
                        // The answer card is shown again only when `correctAnswerFromServer`
                        // returns true for this response.
                        showAnswerCardForType(goldTenMsgBean);
                    }
                    // Revive count and answer status are updated before any card is chosen, so the
                    // number view shows the server's remaining count even when no tips card
                    // follows.
                    liveBean.setAnswerStatus(!data.getQualified());
                    liveBean.setReviveCard(data.getUserAmount());
                    updateReviveNumberView(data.getUserAmount(), !data.getQualified());
                    // A solo player who is no longer qualified sees the loss card. Otherwise, a
                    // used card shows revive tips; for example, qualified with used true shows the
                    // revive card. An unqualified team member with used false sees nothing.
                    if (!data.getQualified() && !GoldTenQATeamSupport.getInstance().isInTeam()) {
                        showUnSuccessTipsCard(goldTenMsgBean);
                        Logger.logInfoWithTag(tag, "checkReviveTasksuccess:setAnswerStatus true," +
                                "cannot use revivecard,setWitness true...");
                    } else if (data.getUsed()) {
                        showReviveTipsCard(goldTenMsgBean);
                        Logger.logInfoWithTag(tag, "checkReviveTasksuccess,use revivecard," +
                                "showReviveTips...");
                    }
                }
            }

            @Override
            public void onError(int code, String errMsg) {
                if (!GoldTenQATeamSupport.getInstance().isInTeam()){//组队不显示失败弹框
                    showUnSuccessTipsCard(goldTenMsgBean);
                }
                // A failed revive request always turns the user into a witness; the loss card is
                // shown only outside a team.
                liveBean.setAnswerStatus(true);
                Logger.logInfoWithTag(tag, "checkReviveTaskfail msg=" + errMsg + ";i=" + code);
            }

            @Override
            public void onComplete() {

            }
        });
        RequestManager.getInstance().enqueue(reviveCardRequest);
    }
}

/*
 * Keeps the state of a live quiz round in one shared instance: received messages, the questions
 * the user answered, the option shuffle used for each word question, and clock data for timing
 * checks. A shuffle index picked by generateRandomQuestion when a question opens is stored in
 * randomOrderCache. generateRandomAnswer reapplies that index to the reveal message so checkAnswer
 * compares option keys on the same layout the user saw. fillAnswerFromCache and
 * correctAnswerFromServer move answer ids between incoming beans and answerTaskCache.
 * isLateMessage needs setServerTimeInfo and setPlayTimestamp to be fed first, and reset clears the
 * caches and progress but keeps the server offset and stream delay.
 */
package com.yixia.goldtenmsg;

import android.text.TextUtils;

import com.yixia.libs.android.log.Logger;
import com.yixia.libs.android.utils.StringUtils2;
import com.yixia.liveplay.bean.AnswerIdEnum;
import com.yixia.liveplay.bean.AnswerListBean;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.bean.QAData.ReviveCardRespData;
import com.yixia.liveplay.bean.QAStatusEnum;
import com.yixia.liveplay.bean.QuestionAnswerTypeEnum;
import com.yixia.liveplay.util.Permutation;

import java.util.LinkedList;

import org.apache.commons.lang3.RandomUtils;

/**
 * 金10答题消息管理：缓存消息与答案、校验答案、校正时间戳。
 */
public class GoldTenMsgManager {
    /**
     * Added to System.currentTimeMillis() to estimate server time; it also acts as a switch, since
     * isLateMessage only checks anything while this is positive.
     */
    private long serverTimeOffset;
    /**
     * Play position in milliseconds, already scaled by setPlayTimestamp; zero until set and after
     * reset.
     */
    private long currentPlayTime;
    /**
     * Largest allowed gap, in milliseconds, between server time and play time before
     * getAdjustedTime stops trusting the play time; zero or negative means 5000.
     */
    private long validStreamDelay;

    /**
     * Together with yourAnswer this is the fallback fillAnswerFromCache uses when no cached answer
     * task matches the question id.
     */
    private int questionOrder = 0;//当前进度

    private String yourAnswer = "none";//当前进度下的答案

    private LinkedList<GoldTenMsgBean> goldTenMsgCache = new LinkedList<GoldTenMsgBean>(); // 已收到消息的缓存队列

    /**
     * Questions the user answered, kept unique through GoldTenMsgBean.equals; read by
     * fillAnswerFromCache and rewritten by syncAnswerIdInCache.
     */
    private LinkedList<GoldTenMsgBean> answerTaskCache = new LinkedList<GoldTenMsgBean>();

    /**
     * Beans whose options were shuffled, searched by question id at reveal time; entries are
     * appended without a duplicate check, so the first match for an id wins.
     */
    private LinkedList<GoldTenMsgBean> randomOrderCache = new LinkedList<GoldTenMsgBean>();

    public static final GoldTenMsgManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder class: INSTANCE is built once, when getInstance first touches this class.
     */
    private static class SingletonHolder {
        private static final GoldTenMsgManager INSTANCE = new GoldTenMsgManager();
    }

    /**
     * @Title: addToCache
     * @Description: 添加金10消息到缓存队列
     */
    public void addToCache(GoldTenMsgBean goldTenMsgBean) {
        goldTenMsgCache.add(goldTenMsgBean);
    }

    /**
     * 记录本场直播要答的题
     *
     * @param goldTenMsgBean
     */
    public boolean addToAnswerCache(GoldTenMsgBean goldTenMsgBean) {
        // A duplicate returns false and leaves the cache unchanged, telling the caller this answer
        // task was already recorded.
        boolean exist = answerTaskCache.contains(goldTenMsgBean);

        if (exist) {
            Logger.logInfoWithTag("GoldTenMsgManager", "add goldTenMsgBean to cache exists,not request sendanswertask return .....");
            return false;
        } else {
            answerTaskCache.add(goldTenMsgBean);
            return true;
        }

    }

    /**
     * 重置数据
     */
    public void reset() {

        answerTaskCache.clear();

        randomOrderCache.clear();

        goldTenMsgCache.clear();

        questionOrder = 0;
        yourAnswer = "";
        currentPlayTime = 0;

        // Team state lives in its own singleton and must be cleared alongside this one for a new
        // round.
        GoldTenQATeamSupport.getInstance().reset();

    }

    /**
     * 更新答案
     *
     * @param goldTenMsgBean
     */
    public GoldTenMsgBean fillAnswerFromCache(GoldTenMsgBean goldTenMsgBean) {
        // Linear scan where the first entry with a matching non-null question id wins; its checked
        // name, answer id and shuffle index are copied onto the incoming bean, which is changed in
        // place and returned.
        for (int i = 0; i < answerTaskCache.size(); i++) {
            if (answerTaskCache.get(i).getQuestionBean().getQud() == null) {//跳过没有题目id的项
                continue;
            }

            if (answerTaskCache.get(i).getQuestionBean().getQud().equals(goldTenMsgBean.getQuestionBean().getQud())) {

                goldTenMsgBean.getQuestionBean().setCheckedName(answerTaskCache.get(i).getQuestionBean().getCheckedName());
                goldTenMsgBean.getQuestionBean().setAnswerId(answerTaskCache.get(i).getQuestionBean().getAnswerId());
                goldTenMsgBean.getQuestionBean().setRandomOrder(answerTaskCache.get(i).getQuestionBean().getRandomOrder());

                Logger.logInfoWithTag("GoldTenMsgManager", "updateQuestionGoldTenMsgBean fromcache answerId=" + answerTaskCache.get(i).getQuestionBean().getAnswerId() + ";RandomOrder=" + answerTaskCache.get(i).getQuestionBean().getRandomOrder());
                return goldTenMsgBean;

            }
        }


        // Fallback for questions with no cached task: the id from recordAnswer is used only when
        // question numbers match, e.g. after recordAnswer(3, "keyB") a bean numbered 3 gets "keyB"
        // while a bean numbered 4 is returned unchanged.
        if (questionOrder == goldTenMsgBean.getQuestionBean().getNumber()) {
            goldTenMsgBean.getQuestionBean().setAnswerId(yourAnswer);
            Logger.logInfoWithTag("GoldTenMsgManager", "updateQuestionGoldTenMsgBean fromqualifyed question_order=" + questionOrder + ";your_answer=" + yourAnswer);
        } else {
            Logger.logInfoWithTag("GoldTenMsgManager", "updateQuestionGoldTenMsgBean fromqualifyed question_order=null;your_answer=null");
        }


        return goldTenMsgBean;

    }


    /**
     * 消息是否已经在缓存队列里面
     *
     */
    public boolean isInCache(GoldTenMsgBean goldTenMsgBean) {
        boolean exist = goldTenMsgCache.contains(goldTenMsgBean);
        Logger.logInfoWithTag("GoldTenMsgManager", "isExistGoldTenMsgInCache?" + exist);
        return exist;
    }

    /**
     * 是否是第一道题
     *
     */
    public boolean isFirstQuestion(GoldTenMsgBean goldTenMsgBean) {
        if (goldTenMsgBean.getQuestionBean() != null) {//1.有题目且
            // All three must hold: number 1, status KAISHIDATI, and not past its end time; a late
            // replay of the first question therefore returns false.
            if (goldTenMsgBean.getQuestionBean().getNumber() == 1 && goldTenMsgBean.getStatus() == QAStatusEnum.KAISHIDATI.status && !isLateMessage(goldTenMsgBean)) {//2.是第一题的开始答题通知且不是已经过时的消息
                Logger.logInfoWithTag("GoldTenMsgManager", "isFirstQuestion=true");
                return true;
            }
        }
        return false;
    }

    /**
     * 问题回答是否正确
     */
    public boolean isAnswerRight(GoldTenMsgBean goldTenMsgBean) {
        String answerId = goldTenMsgBean.getQuestionBean().getAnswerId();

        return checkAnswer(goldTenMsgBean, answerId);

    }

    /**
     * 检查给定答案是否正确
     *
     */
    public boolean checkAnswer(GoldTenMsgBean goldTenMsgBean, String answerId) {

        boolean isAnswerOK = false;

        // Dispatch on answer type; any type other than words, picture or shopping yields false.
        if (goldTenMsgBean.getQuestionBean().getAnswerType() == QuestionAnswerTypeEnum.WORDS.answerType) {
            isAnswerOK = checkWordsAnswer(goldTenMsgBean, answerId);
        } else if (goldTenMsgBean.getQuestionBean().getAnswerType() == QuestionAnswerTypeEnum.PIC.answerType) {
            isAnswerOK = checkPicAnswer(goldTenMsgBean, answerId);
        } else if (goldTenMsgBean.getQuestionBean().getAnswerType() == QuestionAnswerTypeEnum.SHOPPING.answerType) {
            isAnswerOK = checkShoppingAnswer(goldTenMsgBean, answerId);
        }

        return isAnswerOK;

    }

    /**
     * 检查文字类问题
     *
     */
    private boolean checkWordsAnswer(GoldTenMsgBean goldTenMsgBean, String answerId) {
        AnswerListBean optionBean = goldTenMsgBean.getQuestionBean().getAnswerListBean();
        if (optionBean != null) {
            Logger.logInfoWithTag("GoldTenMsgManager", "getCheckedName" + goldTenMsgBean.getQuestionBean().getCheckedName());
            Logger.logInfoWithTag("GoldTenMsgManager", "keyA" + optionBean.getAnswerBeanA().getName());
            Logger.logInfoWithTag("GoldTenMsgManager", "keyB" + optionBean.getAnswerBeanB().getName());
            Logger.logInfoWithTag("GoldTenMsgManager", "keyC" + optionBean.getAnswerBeanC().getName());
            Logger.logInfoWithTag("GoldTenMsgManager", "keyD" + optionBean.getAnswerBeanD().getName());
            Logger.logInfoWithTag("GoldTenMsgManager", "answerId" + answerId);

            // An empty id or the NONE id never counts as correct, even if an option is flagged
            // right.
            if (TextUtils.isEmpty(answerId) || AnswerIdEnum.NONE.answerId.equals(answerId)) {
                return false;
            }

            // Each option is checked separately, so if several are flagged right, the key of any
            // of them is accepted.
            if (optionBean.getAnswerBeanA().isRight() && (AnswerIdEnum.KEYA.answerId).equals(answerId)) {
                return true;
            }

            if (optionBean.getAnswerBeanB().isRight() && (AnswerIdEnum.KEYB.answerId).equals(answerId)) {
                return true;
            }

            if (optionBean.getAnswerBeanC().isRight() && (AnswerIdEnum.KEYC.answerId).equals(answerId)) {
                return true;
            }

            if (optionBean.getAnswerBeanD().isRight() && (AnswerIdEnum.KEYD.answerId).equals(answerId)) {
                return true;
            }
        }

        return false;

    }

    /**
     * 检查图片题
     *
     */
    private boolean checkPicAnswer(GoldTenMsgBean goldTenMsgBean, String answerId) {

        if (goldTenMsgBean.getQuestionBean().getAnswerListBean() != null) {//且本地答案列表不为空
            Logger.logInfoWithTag("GoldTenMsgManager", "answerId" + answerId);

            if (TextUtils.isEmpty(answerId) || AnswerIdEnum.NONE.answerId.equals(answerId)) {
                return false;
            }

            String[] rightArray = goldTenMsgBean.getQuestionBean().getAnswerListBean().getAnswerRightArray();

            if (rightArray != null) {//且本地答案数组不为空
                Logger.logInfoWithTag("GoldTenMsgManager", "rightArray=" + rightArray.toString());

                for (int i = 0; i < rightArray.length; i++) {
                    // Entries in the right array are bare suffixes, so an entry "A" matches the
                    // answer id "keyA".
                    if (answerId.equals("key" + rightArray[i])) {//正确选项加上key前缀后与答案比较
                        return true;
                    }
                }

            } else {
                Logger.logInfoWithTag("GoldTenMsgManager", "isPicQuestionRight?rightArray=null return false");
            }


        }

        return false;

    }

    /**
     * 购物类问题
     *
     */
    private boolean checkShoppingAnswer(GoldTenMsgBean goldTenMsgBean, String answerId) {
        Logger.logInfoWithTag("GoldTenMsgManager", "answerId" + answerId);

        AnswerListBean optionBean = goldTenMsgBean.getQuestionBean().getAnswerListBean();

        if (optionBean != null) {//且本地答案列表不为空
            if (!TextUtils.isEmpty(answerId)) {

               // Shopping questions have one correct key, compared as "key" plus the option bean's
               // key; unlike the other checks, no NONE test comes first.
               return StringUtils2.toStringValue("key" + optionBean.getKey()).equals(answerId);
            }

        }

        return false;

    }

    /**
     * 设置服务器时间戳，用于同步播放刻度
     *
     * @param serverTimeOffset
     */
    public void setServerTimeInfo(final long serverTimeOffset, final long validStreamDelay) {
        // Both values feed getAdjustedTime; the offset also decides whether isLateMessage runs at
        // all.
        this.serverTimeOffset = serverTimeOffset;
        this.validStreamDelay = validStreamDelay;
        Logger.logInfoWithTag("GoldTenMsgManager", "validStreamDelay=" + validStreamDelay);
    }


    public long getServerTimeOffset() {
        return serverTimeOffset;
    }

    /**
     * 取校正后的当前时间戳（服务器时间和播放刻度时间处理）
     */
    public long getAdjustedTime() {

        // Estimated server time in milliseconds, compared below against the play position.
        long currentSeverTime = System.currentTimeMillis() + serverTimeOffset;//服务器时间戳
        long currentPlayTimeStamp = currentPlayTime;
        Logger.logInfoWithTag("GoldTenMsgManager", "currentSeverTime=" + currentSeverTime);
        Logger.logInfoWithTag("GoldTenMsgManager", "currentPlayTime=" + currentPlayTimeStamp);

        long validPlayServerTimeInterval = validStreamDelay > 0 ? validStreamDelay : 5000L;
        Logger.logInfoWithTag("GoldTenMsgManager", "validPlayServerTimeInterval=" + validPlayServerTimeInterval);

        // Play time wins only when it is close to server time: with server 100000, play 97000 and
        // interval 5000 the gap is 3000, so 97000 is returned; with play time still 0 the gap is
        // large and server time is returned.
        if (Math.abs(currentSeverTime - currentPlayTimeStamp) > validPlayServerTimeInterval) {
            Logger.logInfoWithTag("GoldTenMsgManager", "timeStamp used currentSeverTime");
            return currentSeverTime;
        } else {
            Logger.logInfoWithTag("GoldTenMsgManager", "timeStamp used currentPlayTimeStamp");
            return currentPlayTimeStamp;
        }
    }

    public void setPlayTimestamp(long currentTimestamp) {
        // Scaled by 1000 so it sits on the same millisecond scale as the server time in
        // getAdjustedTime.
        this.currentPlayTime = currentTimestamp * 1000;
    }

    /**
     * 消息是否已经过时
     *
     */
    public boolean isLateMessage(GoldTenMsgBean goldTenMsgBean) {
        boolean isLateMsg = false;
        // With no positive server offset there is no reliable clock, so every message is treated
        // as on time.
        if (serverTimeOffset > 0) {
            if (getAdjustedTime() > goldTenMsgBean.getEndtime()) {//当前已经超过消息的（开始时间+执行时间=）结束时间
                isLateMsg = true;
            }

            Logger.logInfoWithTag("GoldTenMsgManager", "isLateMessage...." + isLateMsg);
        }

        return isLateMsg;

    }


    /**
     * 答题时候记录当前问题序号和答案
     *
     * @param questionOrder
     * @param yourAnswer
     */
    public void recordAnswer(int questionOrder, String yourAnswer) {

        Logger.logInfoWithTag("GoldTenMsgManager", "question_order=" + questionOrder + ";your_answer=" + yourAnswer);

        // A NONE answer does not overwrite an earlier recorded answer, so the last real choice
        // survives.
        if (!AnswerIdEnum.NONE.answerId.equals(yourAnswer)) {
            this.questionOrder = questionOrder;
            this.yourAnswer = yourAnswer;
        }

    }

    /**
     * 被测试者打开题目时候生成随机题目
     *
     * @param goldTenMsgBean
     */
    public GoldTenMsgBean generateRandomQuestion(GoldTenMsgBean goldTenMsgBean, boolean isQuestionWordsAnswerOrder) {
        if (goldTenMsgBean.getQuestionBean() != null && goldTenMsgBean.getQuestionBean().getAnswerType() == QuestionAnswerTypeEnum.WORDS.answerType && goldTenMsgBean.getStatus() == QAStatusEnum.KAISHIDATI.status) {//字符且接收到开始答题

            // RandomUtils.nextInt excludes the upper bound, so for n keys the index lies in 0 to
            // n!-1, one value for each ordering.
            int random = RandomUtils.nextInt(0, Permutation.factorial(Permutation.KEYS.length));//生成随机排序值

            if (isQuestionWordsAnswerOrder) {//如果是按顺序的
                // Ordered mode forces index 0, so every viewer gets the same fixed option layout.
                random = 0;
                Logger.logInfoWithTag("GoldTenMsgManager", "generateRandomQuestionMsg?answerIsOrder=true return....");
            }

            goldTenMsgBean.getQuestionBean().setRandomOrder(random);
            // The option keys are laid out by the chosen permutation; the bean is then cached so
            // the reveal can rebuild the same layout.
            goldTenMsgBean.getQuestionBean().getOptionBean().initKeyValueList(Permutation.getPermutation(random));//生成随机问题

            //缓存答案随机顺序值
            addToRandomOrderCache(goldTenMsgBean);

            Logger.logInfoWithTag("GoldTenMsgManager", "generateRandomQuestionMsg:randomOrder=" + random + ";randomBean=" + goldTenMsgBean.getQuestionBean().getOptionBean().getKeyValueList().toString());
        }

        return goldTenMsgBean;
    }


    /**
     * 被测试者公布答案时候生成随机答案
     *
     * @param goldTenMsgBean
     */
    public GoldTenMsgBean generateRandomAnswer(GoldTenMsgBean goldTenMsgBean) {
        if (goldTenMsgBean.getQuestionBean() != null && goldTenMsgBean.getQuestionBean().getAnswerType() == QuestionAnswerTypeEnum.WORDS.answerType && goldTenMsgBean.getStatus() == QAStatusEnum.GONGBUDAAN.status) {//字符类型且接收到公布答案

            // The reveal message carries no shuffle of its own, so the index stored when the
            // question opened is copied onto it; if none is found, the bean keeps whatever index
            // it already had.
            goldTenMsgBean = updateRandomOrderFromCache(goldTenMsgBean);//同步随机排序值

            int randomOrder = goldTenMsgBean.getQuestionBean().getRandomOrder();

            // The answer list gets the same permutation as the options did, so the right flags
            // line up with the keys the user picked.
            goldTenMsgBean.getQuestionBean().getAnswerListBean().initKeyValueList(Permutation.getPermutation(randomOrder));//生成预先的排列值

            Logger.logInfoWithTag("GoldTenMsgManager", "generateRandomQuestionAnswerMsg?=random=" + randomOrder + ";randommsg=" + goldTenMsgBean.getQuestionBean().getAnswerListBean().getKeyValueList().toString());
        }

        return goldTenMsgBean;
    }

    /**
     * 从缓存中同步同一题目的随机排序值
     *
     * @param goldTenMsgBean
     */
    private GoldTenMsgBean updateRandomOrderFromCache(GoldTenMsgBean goldTenMsgBean) {
        for (int i = 0; i < randomOrderCache.size(); i++) {
            // Matching is by question id; the first cached bean with that id supplies the index.
            if (!randomOrderCache.get(i).getQuestionBean().getQud().equals(goldTenMsgBean.getQuestionBean().getQud())) {
                continue;
            }

            int randomOrderInCache = randomOrderCache.get(i).getQuestionBean().getRandomOrder();

            goldTenMsgBean.getQuestionBean().setRandomOrder(randomOrderInCache);
            Logger.logInfoWithTag("GoldTenMsgManager", "updateRandomOrderFromAllCache,Listindex=" + i);
            Logger.logInfoWithTag("GoldTenMsgManager", "updateRandomOrderFromAllCache,getRandom=" + randomOrderInCache);

            return goldTenMsgBean;

        }
        Logger.logInfoWithTag("GoldTenMsgManager", "updateRandomOrderFromAllCache,index=-1,not exist");
        return goldTenMsgBean;
    }

    // 缓存答案随机顺序值
    private void addToRandomOrderCache(GoldTenMsgBean goldTenMsgBean) {
        randomOrderCache.add(goldTenMsgBean);
    }


    /**
     * 矫正服务器返回的答案
     */
    public boolean correctAnswerFromServer(GoldTenMsgBean goldTenMsgBean,ReviveCardRespData reviveCardRespData) {
        boolean  isNeedCorrectAnswerFromServer = false;

        // Runs only when there is a server response for this exact question number; otherwise
        // nothing changes and false is returned.
        if (reviveCardRespData!=null && goldTenMsgBean.getQuestionBean().getNumber() == reviveCardRespData.getQid()){

            // The result is computed twice, before and after taking the server's answer id, and
            // only a change counts as a correction: local wrong and server right gives true, while
            // both wrong gives false. The server id is written onto the bean in both cases.
            boolean isAnswerRightBeforeUsingReviveCard = isAnswerRight(goldTenMsgBean);

            goldTenMsgBean.getQuestionBean().setAnswerId(reviveCardRespData.getAnswer());
            goldTenMsgBean.getQuestionBean().setNumber(reviveCardRespData.getQid());//初始化题目index

            boolean isAnswerRightAfterUsingReviveCard = isAnswerRight(goldTenMsgBean);

            if (isAnswerRightBeforeUsingReviveCard !=isAnswerRightAfterUsingReviveCard){//复活卡相比本地是否有使用效果
                isNeedCorrectAnswerFromServer = true;
            }

            if (isNeedCorrectAnswerFromServer){
                syncAnswerIdInCache(goldTenMsgBean);//更新缓存答案
            }

            Logger.logInfoWithTag("GoldTenMsgManager", "serverAnswerId=" + reviveCardRespData.getAnswer());
            Logger.logInfoWithTag("GoldTenMsgManager", "isNeedCorrectAnswerFromServer?:" + isNeedCorrectAnswerFromServer);
        }

        return isNeedCorrectAnswerFromServer;
    }


    /**
     * 更新缓存答案,为了在从服务器获取答案不一致时候更新本地的答案
     *
     * @param goldTenMsgBean
     */
    private void syncAnswerIdInCache(GoldTenMsgBean goldTenMsgBean) {
        for (int i = 0; i < answerTaskCache.size(); i++) {
            // Every cached entry with the same non-null question id is updated, so later
            // fillAnswerFromCache calls return the server's answer.
            if (answerTaskCache.get(i).getQuestionBean().getQud() != null && answerTaskCache.get(i).getQuestionBean().getQud().equals(goldTenMsgBean.getQuestionBean().getQud())) {
                answerTaskCache.get(i).getQuestionBean().setAnswerId(goldTenMsgBean.getQuestionBean().getAnswerId());
            }
        }
    }


}

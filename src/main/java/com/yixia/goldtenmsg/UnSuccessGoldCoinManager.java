/*
 * Holds one pending gold-coin amount together with the scrid of the message it came from, and
 * copies that amount onto later messages whose scrid matches. recordGoldTenRmb and recordTeamAward
 * both overwrite the same pair, so the last call wins; clear resets the amount to zero.
 */
package com.yixia.goldtenmsg;

import android.text.TextUtils;

import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.bean.QATeam.TeamAwardBean;

/**
 * 答题失败时的金币记录，按scrid应用到对应的消息上
 */
public class UnSuccessGoldCoinManager {

    private String scrid;
    private long goldCoins;

    private static class InstanceHolder {
        private static final UnSuccessGoldCoinManager INSTANCE = new UnSuccessGoldCoinManager();
    }

    public static final UnSuccessGoldCoinManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public UnSuccessGoldCoinManager(){
        scrid = "";
    }

    /**
     * Does nothing when the message or its rmb bean is null, so the previous record stays.
     */
    public void recordGoldTenRmb(GoldTenMsgBean msgBean){
        if(msgBean == null || msgBean.getGoldTenRMBBean() == null)
            return;

        goldCoins = msgBean.getGoldTenRMBBean().getGoldCoin();
        scrid = msgBean.getScrid();
    }

    public void recordTeamAward(GoldTenMsgBean msgBean,TeamAwardBean teamAwardBean){
        if(teamAwardBean == null || msgBean == null)
            return;

        goldCoins = teamAwardBean.getGoldCoins();
        scrid = msgBean.getScrid();
    }

    public void clear(){
        goldCoins = 0;
        scrid = "";
    }

    /**
     * A message without a scrid is returned unchanged. A matching scrid receives the stored amount
     * on the same object, which is then returned; any other message is returned untouched.
     */
    public GoldTenMsgBean applyUnSuccessGoldCoin(GoldTenMsgBean msgBean){
        if(TextUtils.isEmpty(msgBean.getScrid())) {
            return msgBean;
        }

        if(msgBean.getScrid().equals(scrid)){
            msgBean.setUnSuccessGoldCoin(goldCoins);
        }

        return msgBean;
    }
}

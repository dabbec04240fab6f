package com.yixia.liveshow.model;

import java.util.List;

/** One page of income records and the member's reward summary. */
public class IncomeDetailBean {
    private RewardInfo reward_info;
    private List<IncomeRecordBean> list;
    private int total;
    private int limit;

    public RewardInfo getReward_info() {
        return reward_info;
    }

    public List<IncomeRecordBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public int getLimit() {
        return limit;
    }

    /** Rounds won, total prize money and the withdrawable wallet money. */
    public static class RewardInfo {
        private String reward_period_sum;
        private String reward_rmb_sum;
        private String member_wallet_money;

        public String getReward_period_sum() {
            return reward_period_sum;
        }

        public String getReward_rmb_sum() {
            return reward_rmb_sum;
        }

        public String getMember_wallet_money() {
            return member_wallet_money;
        }

    }

    /** One prize: money, time and what it was won with. */
    public static class IncomeRecordBean {
        private String money;
        private String time;
        private String reward_type;

        public String getMoney() {
            return money;
        }

        public String getTime() {
            return time;
        }

        public String getReward_type() {
            return reward_type;
        }

    }
}

package com.yixia.liveshow.model;

import java.util.List;

/** The quiz prize rankings: this week, all time, and the member's own place. */
public class RankAnswerListInfoBean {
    private List<RankBean> week_rank;
    private List<RankBean> total_rank;
    private MemberInfo member_info;

    public List<RankBean> getWeek_rank() {
        return week_rank;
    }

    public List<RankBean> getTotal_rank() {
        return total_rank;
    }

    public MemberInfo getMember_info() {
        return member_info;
    }

    /** One ranked member and the prize money. */
    public static class RankBean {
        private String avatar;
        private String nickname;
        private String score;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getScore() {
            return score;
        }

    }

    /** The member's own place this week and overall. */
    public static class MemberInfo {
        private String avatar;
        private String nickname;
        private String week_rank;
        private String reward_rmb_rank;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getWeek_rank() {
            return week_rank;
        }

        public String getReward_rmb_rank() {
            return reward_rmb_rank;
        }

    }
}

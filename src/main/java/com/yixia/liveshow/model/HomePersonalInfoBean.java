/*
 * Groups a user's reward totals and ranks with member profile fields, as two nested beans behind
 * the outer class. The outer class only exposes the two beans, and either reference stays null
 * until it is set. The reward bean keeps every figure as text, while the member bean mixes strings
 * with two int fields. Neither nested bean implements Serializable, unlike the outer class.
 */
package com.yixia.liveshow.model;

import java.io.Serializable;

public class HomePersonalInfoBean implements Serializable {

    private RewardInfoBean reward_info;
    private MemberInfoBean member_info;

    public RewardInfoBean getReward_info() {
        return reward_info;
    }

    public void setReward_info(RewardInfoBean reward_info) {
        this.reward_info = reward_info;
    }

    public MemberInfoBean getMember_info() {
        return member_info;
    }

    public void setMember_info(MemberInfoBean member_info) {
        this.member_info = member_info;
    }

    /**
     * Every field is a String even where the sample values are numbers. A sum such as 0.0 stays
     * text, so parse it before doing arithmetic or ordering by rank.
     */
    public static class RewardInfoBean {
        /**
         * reward_period_sum : 0
         * reward_rmb_sum : 0.0
         * reward_rmb_rank : 0
         * week_score : 0
         * week_rank : 0
         */

        private String reward_period_sum;
        private String reward_rmb_sum;
        private String reward_rmb_rank;
        private String week_score;
        private String week_rank;

        public String getReward_period_sum() {
            return reward_period_sum;
        }

        public void setReward_period_sum(String reward_period_sum) {
            this.reward_period_sum = reward_period_sum;
        }

        public String getReward_rmb_sum() {
            return reward_rmb_sum;
        }

        public void setReward_rmb_sum(String reward_rmb_sum) {
            this.reward_rmb_sum = reward_rmb_sum;
        }

        public String getReward_rmb_rank() {
            return reward_rmb_rank;
        }

        public void setReward_rmb_rank(String reward_rmb_rank) {
            this.reward_rmb_rank = reward_rmb_rank;
        }

        public String getWeek_score() {
            return week_score;
        }

        public void setWeek_score(String week_score) {
            this.week_score = week_score;
        }

        public String getWeek_rank() {
            return week_rank;
        }

        public void setWeek_rank(String week_rank) {
            this.week_rank = week_rank;
        }
    }

    /**
     * Profile fields: memberid and invitee_info are ints and read 0 when never set, while the
     * string fields read null.
     */
    public static class MemberInfoBean {

        private String nickname;
        private String avatar;
        private int memberid;
        /**
         * relive_card is a String, not a count, so any number it carries needs parsing first.
         */
        private String relive_card;
        private String invitationcode;
        private int invitee_info;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getMemberid() {
            return memberid;
        }

        public void setMemberid(int memberid) {
            this.memberid = memberid;
        }

        public String getRelive_card() {
            return relive_card;
        }

        public void setRelive_card(String relive_card) {
            this.relive_card = relive_card;
        }

        public String getInvitationcode() {
            return invitationcode;
        }

        public void setInvitationcode(String invitationcode) {
            this.invitationcode = invitationcode;
        }

        public int getInvitee_info() {
            return invitee_info;
        }

        public void setInvitee_info(int invitee_info) {
            this.invitee_info = invitee_info;
        }
    }
}

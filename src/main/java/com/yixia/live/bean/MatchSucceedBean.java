/*
 * Pairs two MatchInfoBean values, member and enemy, which share one type, so code can handle
 * either side the same way.
 */
package com.yixia.live.bean;

public class MatchSucceedBean {
    private MatchInfoBean member;
    private MatchInfoBean enemy;

    public MatchInfoBean getMember() {
        return member;
    }

    public void setMember(MatchInfoBean member) {
        this.member = member;
    }

    public MatchInfoBean getEnemy() {
        return enemy;
    }

    public void setEnemy(MatchInfoBean enemy) {
        this.enemy = enemy;
    }
}

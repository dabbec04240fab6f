package com.yixia.privatechat.bean;

/**
 * 发起游戏邀请的返回：tick 为对方应答的等待秒数，小于 1 时不发邀请
 */
public class ToMatchBean {
    int tick;

    public int getTick() {
        return tick;
    }

    public void setTick(int tick) {
        this.tick = tick;
    }
}

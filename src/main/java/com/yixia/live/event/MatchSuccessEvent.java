package com.yixia.live.event;

/**
 * A random match found a partner: the partner's member id, and whether it is a robot (1).
 */
public class MatchSuccessEvent {

    private long memberId;
    private int robot;

    public MatchSuccessEvent(long memberId, int robot) {
        this.memberId = memberId;
        this.robot = robot;
    }

    public long getMemberId() {
        return memberId;
    }

    public int getRobot() {
        return robot;
    }
}

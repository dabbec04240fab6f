package com.sensetime.sensear.util;

/**
 * 触发动作 id 与检测结果位标志之间的换算：动作 id n 对应位 1 << n（0..30）
 */
public class FlagMapper {

    private static final int MAX_ID = 30;

    /** The bit of one action id; 0 for an id out of range. */
    public static int toMask(int actionId) {
        return checkFlag(actionId) == -1 ? 0 : 1 << actionId;
    }

    /** The action id of the lowest bit set; -1 when no bit is set. */
    public static int toActionId(int mask) {
        return mask == 0 ? -1 : Integer.numberOfTrailingZeros(mask);
    }

    /** The action id an engine flag (a detected action bit) stands for; -1 for none. */
    public static int toFlag(int engineFlag) {
        return engineFlag <= 0 ? -1 : toActionId(engineFlag);
    }

    /** The id itself when it names an action, else -1. */
    public static int checkFlag(int actionId) {
        return actionId >= 0 && actionId <= MAX_ID ? actionId : -1;
    }
}

/*
 * Two ways to start: after a countdown, or at a set time.
 */
package tv.garvoza.play.mode;

public enum StartMode {
    /**
     * 倒计时开始
     */
    COUNT_DOWN_MODE,
    /**
     * 指定时间开始
     */
    AT_TIME_MODE
}

/*
 * Holds an enabled flag, a long timestamp and an int count, which are exposed only through
 * getters.
 */
package com.valvivio.custom.intent;

public class StateInfo {
    private boolean enabled;
    private long timestamp;
    private int count;

    public boolean isEnabled() {
        return enabled;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCount() {
        return count;
    }
}

/*
 * Holds two flags shared across threads: busy starts false and enabled starts true, and each is
 * read and written under the instance's lock.
 */
package com.valvivio.sensetime.util;

public class SenseState {

    private volatile boolean busy;
    private volatile boolean enabled = true;

    public synchronized boolean getBusy() {
        return busy;
    }

    public synchronized void setBusy(boolean b) {
        busy = b;
    }

    public synchronized void disable() {
        enabled = false;
    }

    public synchronized void enable() {
        enabled = true;
    }

    public synchronized boolean getEnabled() {
        return enabled;
    }
}

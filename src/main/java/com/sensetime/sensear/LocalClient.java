/*
 * Minimal client that always reports ready and returns its material under a class-wide lock until
 * reset, after which getCurrentMaterial yields null.
 */
package com.sensetime.sensear;

public class LocalClient extends ArClientBase {
    private volatile boolean finished;
    private static Object lock=new Object();
    private TimedMaterial material;

    @Override
    public boolean isStatusReady() {
        return true;
    }

    @Override
    MaterialInfo getCurrentMaterial() {
        synchronized (lock) {
            return finished ? null : material;
        }
    }

    @Override
    void reset() {
        finished = true;
    }

}

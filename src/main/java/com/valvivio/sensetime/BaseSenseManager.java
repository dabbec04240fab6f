/*
 * Base for managers that initialize asynchronously and keep two flags in one SenseState. isReady
 * reads its busy flag, which setStatus writes, and isEnabled reads its enabled flag, which
 * beginInit disables and endInit enables. Subclasses wrap their work in those two calls and then
 * notify the ReadyCallback.
 */
package com.valvivio.sensetime;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valvivio.sensetime.callback.ReadyCallback;
import com.valvivio.sensetime.util.SenseLog;
import com.valvivio.sensetime.util.SenseState;

public abstract class BaseSenseManager {
    private
    @NonNull
    SenseState state = new SenseState();
    protected
    @Nullable
    ReadyCallback listener;

    /**
     * Replaces any earlier callback; passing null clears it.
     */
    public void setListener(@Nullable ReadyCallback listener) {
        if(this.listener != null) {
            this.listener = null;
        }
        this.listener = listener;
    }

    public synchronized boolean isReady() {
        return state.getBusy();
    }

    public synchronized boolean isEnabled() {
        return state.getEnabled();
    }

    protected synchronized void setStatus(boolean isReady) {
        state.setBusy(isReady);
    }

    protected synchronized void beginInit(String tag) {
        state.disable();
        SenseLog.log(tag+" init start");
    }

    protected synchronized void endInit(String tag) {
        state.enable();
        SenseLog.log(tag+" init end");
    }

}

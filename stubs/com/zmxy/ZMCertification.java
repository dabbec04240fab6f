/*
 * Stand-in for the Zhima (Sesame) certification SDK (com.zmxy.ZMCertification, closed SDK): only
 * the members the app calls. The SDK's face check can't run here, so a started certification ends
 * as the user leaving it (cancelled, not passed), unless a test has set the next outcome.
 */
package com.zmxy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ZMCertification {

    private static final ZMCertification INSTANCE = new ZMCertification();

    private ZMCertificationListener listener;
    private Boolean nextPassed;
    private String lastBizNo;

    public static ZMCertification getInstance() {
        return INSTANCE;
    }

    public void setZMCertificationListener(ZMCertificationListener listener) {
        this.listener = listener;
    }

    /** For a test: the outcome of the next certification (true passed, false failed). */
    public void setNextOutcome(boolean passed) {
        nextPassed = passed;
    }

    public String getLastBizNo() {
        return lastBizNo;
    }

    public void startCertification(Activity activity, String bizNo, String merchantId, Object ext) {
        lastBizNo = bizNo;
        final Boolean outcome = nextPassed;
        nextPassed = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ZMCertificationListener l = listener;
                if (l == null) {
                    return;
                }
                if (outcome == null) {
                    l.onFinish(true, false, 0);
                } else {
                    l.onFinish(false, outcome, outcome ? 0 : 1);
                }
            }
        });
    }
}

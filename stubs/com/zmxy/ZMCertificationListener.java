/*
 * Stand-in for the Zhima (Sesame) certification SDK's result callback (com.zmxy, closed SDK).
 */
package com.zmxy;

public interface ZMCertificationListener {
    void onFinish(boolean isCanceled, boolean isPassed, int errorCode);
}

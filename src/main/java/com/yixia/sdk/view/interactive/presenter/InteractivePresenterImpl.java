/*
 * Holds a weak reference to an interactive ad, a state, one ad item and a map of ad items keyed by
 * integer, and onDestroy drops all of them.
 */
package com.yixia.sdk.view.interactive.presenter;

import com.yixia.common.util.Logger;
import com.yixia.sdk.YXInteractiveAd;
import com.yixia.sdk.ad.AdResponse.AdItem;
import com.yixia.sdk.view.interactive.mvp.BasePresenter;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class InteractivePresenterImpl extends BasePresenter<WeakReference<YXInteractiveAd>, InteractiveState> implements InteractivePresenter {

    private WeakReference<YXInteractiveAd> adRef;
    private InteractiveState state;
    private AdItem adData;
    private HashMap<Integer, AdItem> adMap;

    public void onDestroy() {
        try {
            adRef = null;
            state = null;
            adData = null;
            // The whole reset sits in one try, so any exception is logged and onDestroy never
            // throws; fields cleared before the failure stay cleared.
            adMap.clear();
            adMap = null;
        } catch (Exception e) {
            Logger.logError("InterPresenter.onDestroy", e);
        }
    }
}

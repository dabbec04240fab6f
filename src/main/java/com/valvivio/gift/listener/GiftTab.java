package com.valvivio.gift.listener;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import tv.garvoza.base.bean.LiveBean;

/**
 * Tab which can be added to gift panel.
 */
public interface GiftTab {

    /**
     * Initialization.
     *
     * @param activity activity
     * @param parent   given parent layout
     * @param liveBean live information
     */
    void init(@NonNull Activity activity, @NonNull ViewGroup parent, @NonNull LiveBean liveBean);

    /**
     * tab name
     *
     * @return tab name
     */
    String getTabName();

    /**
     * Return view of current tab
     *
     * @return view
     */
    View getTabView();

    /**
     * Set listener to listen close event
     *
     * @param listener close event
     */
    void setCloseListener(CloseListener listener);

    /**
     * Called when tab is shown
     */
    void onShow();

    /**
     * Called when tab is hidden
     */
    void onHide();

    /**
     * Destroy page
     */
    void onDestroy();
}

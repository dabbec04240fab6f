/*
 * Pairs a ViewGroup container with a long item id, both set once in the constructor.
 */
package com.yixia.live.view2;

import android.view.ViewGroup;

public class ViewGroupHolder {
    private ViewGroup container;
    private long itemId;

    public ViewGroupHolder(ViewGroup container, long itemId) {
        this.container = container;
        this.itemId = itemId;
    }
}

/*
 * Stores a ViewGroup and a delay in milliseconds at construction; both fields are private with no
 * accessors.
 */
package com.yixia.game.library.view2;

import android.view.ViewGroup;

public class ContainerHolder {

    private ViewGroup container;
    private long delayMillis;

    public ContainerHolder(ViewGroup container,long delayMillis){
        this.container = container;
        this.delayMillis = delayMillis;
    }

}

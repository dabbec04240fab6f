/*
 * Stand-in for a private pull-to-refresh widget (com.lu.cif.esar.pulltorefreshlibrary, not served
 * by any registry): Ultra Pull-To-Refresh's frame layout with its classic header, as the app uses
 * it (setPtrHandler, autoRefresh, refreshComplete). Its header moves without animation: an
 * automatic refresh opens it at once and a finished one closes it at once.
 */
package com.lu.cif.esar.pulltorefreshlibrary;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class PullToRefreshFrameLayout extends PtrClassicFrameLayout {

    public PullToRefreshFrameLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDurationToClose(0);
        setDurationToCloseHeader(0);
    }

    @Override
    public void autoRefresh() {
        autoRefresh(true, 0);
    }
}

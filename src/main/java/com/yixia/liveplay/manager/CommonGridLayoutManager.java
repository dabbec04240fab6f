package com.yixia.liveplay.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The grid of a picture question's tiles; the grid itself does not scroll.
 */
public class CommonGridLayoutManager extends GridLayoutManager {

    public CommonGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}

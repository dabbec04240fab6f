package com.yixia.liveshow.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.yixia.liveshow.R;

/**
 * The system-message list's load-more footer (layout liveshow_view_load_more): loading, failed
 * (tap to retry) and no-more lines.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.liveshow_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}

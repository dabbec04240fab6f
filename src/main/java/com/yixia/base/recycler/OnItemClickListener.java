package com.yixia.base.recycler;

import android.view.View;

/**
 * RecyclerView Item 点击监听器
 */
public interface OnItemClickListener {
    /**
     * item被点击
     *
     * @param view itemView
     * @param pos  当前位置
     */
    void onItemClick(View view, int pos);
}

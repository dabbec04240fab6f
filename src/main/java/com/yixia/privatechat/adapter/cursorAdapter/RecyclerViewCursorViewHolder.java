package com.yixia.privatechat.adapter.cursorAdapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 由游标行绑定数据的 ViewHolder
 */
public abstract class RecyclerViewCursorViewHolder extends RecyclerView.ViewHolder {

    public RecyclerViewCursorViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 游标已移动到本行
     */
    public abstract void bindCursor(Cursor cursor);

    /**
     * 视图进入窗口
     */
    public void onViewAttached() {
    }

    /**
     * 视图离开窗口
     */
    public void onViewDetached() {
    }
}

/*
 * A footer holder with no row data: it binds nothing and has nothing to release on detach.
 */
package com.yixia.privatechat.viewholder;

import android.database.Cursor;
import android.view.View;

import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;

/**
 * 类说明：底部视图
 */
public class MessageBottomViewHolder extends RecyclerViewCursorViewHolder {
    public MessageBottomViewHolder(View view) {
        super(view);
    }

    /**
     * Left empty because the footer reads no columns from the cursor.
     */
    @Override
    public void bindCursor(Cursor cursor) {

    }

    @Override
    public void onViewDetached() {

    }
}

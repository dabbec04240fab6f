/*
 * A placeholder holder whose bindCursor ignores the cursor.
 */
package com.yixia.privatechat.viewholder;

import android.database.Cursor;
import android.view.View;

import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;

public class NothingHolder extends RecyclerViewCursorViewHolder {
    public NothingHolder(View itemView) {
        super(itemView);
    }

    /**
     * Binds nothing, whatever row the cursor is on.
     */
    @Override
    public void bindCursor(Cursor cursor) {

    }
}

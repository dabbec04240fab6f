/*
 * Holds a cursor-backed list row and looks up its warning text view when constructed. Binding,
 * attaching and detaching leave the view as the layout defines it, so the row shows fixed content.
 */
package com.yixia.privatechat.viewholder;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;

public class UserOutViewHolder extends RecyclerViewCursorViewHolder {

    private TextView mUserOutTV;

    public UserOutViewHolder(View itemView, boolean isLiveVideoRoom) {
        super(itemView);

        mUserOutTV = (TextView) itemView.findViewById(R.id.warning_tv);

    }

    @Override
    public void bindCursor(Cursor cursor) {

    }

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {

    }
}

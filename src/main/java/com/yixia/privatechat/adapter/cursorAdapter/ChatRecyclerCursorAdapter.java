package com.yixia.privatechat.adapter.cursorAdapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 聊天记录适配器：只显示游标最后 showNumber 行（最新的消息），下拉时调大 showNumber
 */
public abstract class ChatRecyclerCursorAdapter<VH extends RecyclerViewCursorViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    protected Cursor mCursor;
    protected int showNumber;

    public ChatRecyclerCursorAdapter(Context context) {
        this.mContext = context;
    }

    public void swapCursor(Cursor cursor) {
        mCursor = cursor;
        notifyDataSetChanged();
    }

    public Cursor getCursor() {
        return mCursor;
    }

    public View newView(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    @Override
    public int getItemCount() {
        if (mCursor == null || mCursor.isClosed()) {
            return 0;
        }
        return Math.min(showNumber, mCursor.getCount());
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (mCursor != null && !mCursor.isClosed()
                && mCursor.moveToPosition(mCursor.getCount() - getItemCount() + position)) {
            holder.bindCursor(mCursor);
        }
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        holder.onViewAttached();
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetached();
    }
}

package com.yixia.privatechat.adapter.cursorAdapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 游标列表适配器：可选的头部视图占第 0 项，其余各项依次对应游标的各行
 */
public abstract class RecyclerCursorAdapter<VH extends RecyclerViewCursorViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int HEAD_VIEW = -1;
    public static final int OTHER_VIEW = 0;

    protected Context mContext;
    protected Cursor mCursor;
    protected View headView;

    public RecyclerCursorAdapter(Context context) {
        this.mContext = context;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
        notifyDataSetChanged();
    }

    /**
     * 换上新游标并刷新；旧游标由提供它的 Loader 管理，这里不关闭
     */
    public void swapCursor(Cursor cursor) {
        if (cursor == mCursor) {
            return;
        }
        mCursor = cursor;
        notifyDataSetChanged();
    }

    public Cursor getCursor() {
        return mCursor;
    }

    public View newView(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    private int headCount() {
        return headView != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        int rows = mCursor != null && !mCursor.isClosed() ? mCursor.getCount() : 0;
        return rows + headCount();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (position < headCount()) {
            holder.bindCursor(null);
            return;
        }
        if (mCursor != null && !mCursor.isClosed() && mCursor.moveToPosition(position - headCount())) {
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

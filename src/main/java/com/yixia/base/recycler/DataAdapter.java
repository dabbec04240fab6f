package com.yixia.base.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>Bridge between the actual data and the RecyclerView.
 *
 * @param <M> represents the type of the data this adapter parses.
 * @param <VH> the holder extends {@link RecyclerView.ViewHolder}
 */
abstract class DataAdapter<M, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RecyclerView recyclerView;
    /**
     * A synchronized list, so adds from several threads don't corrupt it. Iterating it still needs
     * a lock on the list.
     */
    private List<M> items = Collections.synchronizedList(new ArrayList<M>());
    private OnItemClickListener itemClickListener;

    /**
     * 往列表中添加数据
     */
    public void addItem(M item) {
        // Does not notify the adapter; callers must call a notify method themselves.
        items.add(item);
    }

    /**
     * 获取指定位置的 item
     */
    public M getItem(int pos) {
        // An out-of-range position returns null instead of throwing.
        return (pos >= 0 && pos < items.size()) ? items.get(pos) : null;
    }

    public List<M> getItems() {
        // Returns the live backing list, so changes made through it affect the adapter directly.
        return items;
    }

    /**
     * 获取列表数据长度
     *
     * @return 列表长度
     */
    public int getSize() {
        return items.size();
    }

    protected void notifyItemClicked(RecyclerView.ViewHolder vh, View view) {
        // Clicks are ignored until attach has supplied both the RecyclerView and the listener.
        if (recyclerView != null && itemClickListener != null) {
            // May be NO_POSITION (-1) if the view is not laid out. It also counts any header row.
            int pos = recyclerView.getChildAdapterPosition(vh.itemView);
            itemClickListener.onItemClick(view, pos);
        }
    }

    public void attach(RecyclerView recyclerView, OnItemClickListener itemClickListener) {
        this.recyclerView = recyclerView;
        this.itemClickListener = itemClickListener;
    }
}

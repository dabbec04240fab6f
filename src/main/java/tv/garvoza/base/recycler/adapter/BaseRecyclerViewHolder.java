package tv.garvoza.base.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of BaseRecyclerAdapter; the adapter hands it its item through setData.
 */
public class BaseRecyclerViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    public void setData(M data) {
    }

    public void setData(M data, int position) {
        setData(data);
    }
}

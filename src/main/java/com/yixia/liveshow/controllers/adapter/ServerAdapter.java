/*
 * Lists selectable servers in a LoadMoreAdapter. createItemHolder builds a ServerViewHolder from
 * item_change_server, and bindItemHolder shows the item's name and sets the checkbox from its
 * checked flag. A tap anywhere on the row is reported through the base adapter's notifyItemClicked
 * with the holder and the clicked view.
 */
package com.yixia.liveshow.controllers.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.yixia.base.recycler.LoadMoreAdapter;
import com.yixia.liveshow.model.HttpServerBean;
import com.yixia.userlib.R;

public class ServerAdapter extends LoadMoreAdapter<HttpServerBean, RecyclerView.ViewHolder> {


    public ServerAdapter() {
        super();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ServerViewHolder) holder, position);
    }

    /**
     * Inflates with no parent, so the layout_ attributes on the row's root are dropped and the
     * RecyclerView gives the row default params.
     */
    public ServerViewHolder createViewHolder(ViewGroup parent) {
        return new ServerViewHolder(View.inflate(parent.getContext(), R.layout.item_change_server, null));
    }

    /**
     * Reads the item twice by position and casts it to HttpServerBean, so position must lie within
     * the adapter's data.
     */
    public void bindItem(final ServerViewHolder holder, final int position) {
      holder.nameView.setText(((HttpServerBean) getItem(position)).getName());
      holder.checkBox.setChecked(((HttpServerBean) getItem(position)).isChecked());
    }


    /**
     * Inner, not static, so the row's click listener can reach the outer adapter's
     * notifyItemClicked.
     */
    class ServerViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        CheckBox checkBox;

        public ServerViewHolder(View itemView) {
            super(itemView);
            nameView =(TextView)itemView.findViewById(R.id.tv_name);
            checkBox=(CheckBox)itemView.findViewById(R.id.checkbox);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemClicked(ServerViewHolder.this,v);
                }
            });
        }

    }
}

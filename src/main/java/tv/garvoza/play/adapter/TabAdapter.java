/*
 * Shows a list of GiftTab names, drawing the tab at selectedIndex larger and in an accent colour.
 * A tap on a row moves the selection to that row's adapter position, redraws every row and then
 * notifies the optional click listener. setTabs replaces the backing list without notifying, so
 * the caller must trigger the redraw.
 */
package tv.garvoza.play.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.valvivio.gift.listener.GiftTab;
import com.yixia.base.recycler.OnItemClickListener;
import tv.garvoza.play.R;

public class TabAdapter extends RecyclerView.Adapter {

    private Context context;
    private RecyclerView recyclerView;
    private List<GiftTab> tabs = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    /**
     * Index of the highlighted tab, starting on the first. A tap on a row with no adapter position
     * sets it to -1, and then no tab is highlighted.
     */
    private int selectedIndex = 0;

    public TabAdapter(Context context, RecyclerView recyclerView) {
        super();
        this.context = context;
        this.recyclerView = recyclerView;
    }

    public TabHolder createTabHolder(ViewGroup parent, int viewType) {
        return new TabHolder(LayoutInflater.from(context).inflate(R.layout.item_tab, null));
    }

    public void bindTab(TabHolder holder, int position) {
        int idx = position;
        GiftTab giftTab = tabs.get(idx);
        holder.label.setText(giftTab.getTabName());
        // The selected tab is opaque orange at 15sp; every other tab is white at alpha 0x88 (about
        // half) at 12sp.
        if(selectedIndex == idx) {
            holder.label.setTextColor(Color.parseColor("#FFFF6826"));
            holder.label.setTextSize(15);
        } else {
            holder.label.setTextColor(Color.parseColor("#88ffffff"));
            holder.label.setTextSize(12);
        }
    }

    class TabHolder extends RecyclerView.ViewHolder {

        TextView label;

        TabHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Reads the position at tap time so the selection follows the row after
                        // list changes. The catch keeps any failure from escaping onClick.
                        int position = recyclerView.getChildAdapterPosition(view);
                        selectedIndex = position;
                        // A full redraw is needed because both the old and the new selected rows
                        // change style.
                        notifyDataSetChanged();
                        if(itemClickListener != null) {
                            itemClickListener.onItemClick(view, position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTab((TabHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    /**
     * Keeps the caller's list by reference and does not notify, so call notifyDataSetChanged
     * afterwards.
     */
    public void setTabs(List<GiftTab> tabs) {
        this.tabs = tabs;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}

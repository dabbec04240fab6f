/*
 * Lists TicketBean entries, showing each ticket's name and, when sendmax is 0, a count line. A
 * row's look follows its bean. A ticket with sendmax 0 gets a grey name and shows the count line.
 * Any other ticket shows a red name and the selected icon when selected, and a dark name
 * otherwise. Taps report the row's adapter position through the listener given to attach, which
 * must be called before any row is tapped.
 */
package tv.garvoza.play.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.yixia.base.recycler.OnItemClickListener;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.TicketBean;

public class TicketAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference from the constructor and never edited here, so callers change selection in
     * the beans and then notify.
     */
    private List<TicketBean> tickets;
    protected RecyclerView recyclerView;
    protected OnItemClickListener itemClickListener;

    public TicketAdapter(Context context, List<TicketBean> tickets) {
        super();
        this.context = context;
        this.tickets = tickets;
    }

    public TicketHolder createTicketHolder(ViewGroup parent, int viewType) {
        return new TicketHolder(LayoutInflater.from(context).inflate(R.layout.item_ticket, null));
    }

    public void bindTicket(TicketHolder holder, int position) {
        holder.nameText.setText(tickets.get(position).getDesc().getName());
        // The count line is a localized prefix string followed by sendmax. It is visible only when
        // sendmax is 0, so it then reads as the prefix plus 0.
        holder.lastText.setText(String.format("%s%s", ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2649), tickets.get(position).getSendmax()));
        // A ticket with sendmax 0 hides the selected icon whatever isSelected returns.
        if(tickets.get(position).getSendmax() == 0){
            holder.nameText.setTextColor(0xFF999999);
            holder.lastText.setVisibility(View.VISIBLE);
            holder.selectedIcon.setVisibility(View.GONE);
        } else{
            holder.lastText.setVisibility(View.GONE);
            if(tickets.get(position).isSelected()){
                holder.nameText.setTextColor(0xFFFF5759);
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.nameText.setTextColor(0xFF333333);
                holder.selectedIcon.setVisibility(View.GONE);
            }
        }
    }

    class TicketHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView lastText;
        private ImageView selectedIcon;

        private RelativeLayout itemLayout;

        public TicketHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            lastText = (TextView) itemView.findViewById(R.id.tv_last);
            selectedIcon = (ImageView) itemView.findViewById(R.id.iv_selected);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.layour_item);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dereferences both fields set by attach, so attach must run before the first
                    // tap.
                    itemClickListener.onItemClick(view, recyclerView.getChildAdapterPosition(itemView));
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTicketHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTicket((TicketHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    /**
     * Stores the list's RecyclerView, which holders use to turn a tapped view into an adapter
     * position, together with the listener that receives that position.
     */
    public void attach(RecyclerView recyclerView, OnItemClickListener itemClickListener) {
        this.recyclerView = recyclerView;
        this.itemClickListener = itemClickListener;
    }
}

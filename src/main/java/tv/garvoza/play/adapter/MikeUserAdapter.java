package tv.garvoza.play.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.recycler.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.RoomMemberBean;

/**
 * Co-host (mike) applicants of ConnMikeDialog, one avatar + nickname per member. While items are
 * clickable a tap selects that member (shown as the selected row) and reports it; refresh() redraws.
 * Written for the rebuild (the original class is missing).
 */
public class MikeUserAdapter extends RecyclerView.Adapter<MikeUserAdapter.Holder> {

    private final RecyclerView recyclerView;
    private final List<RoomMemberBean> list = new ArrayList<>();
    private RoomMemberBean selectedMember;
    private boolean itemClickable;
    private OnItemClickListener onItemClickListener;

    public MikeUserAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public List<RoomMemberBean> getList() {
        return list;
    }

    public void clearList() {
        list.clear();
    }

    public void addMember(RoomMemberBean member) {
        if (member != null) {
            list.add(member);
        }
    }

    public void addAll(List<RoomMemberBean> members) {
        if (members != null) {
            list.addAll(members);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setItemClickable(boolean clickable) {
        this.itemClickable = clickable;
    }

    public void setSelectedMember(RoomMemberBean member) {
        this.selectedMember = member;
    }

    public RoomMemberBean getSelectedMember() {
        return selectedMember;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_play_mike_user, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final RoomMemberBean member = list.get(position);
        if (!TextUtils.isEmpty(member.getAvatar())) {
            holder.avatar.setImageURI(member.getAvatar());
        } else {
            holder.avatar.setImageURI((String) null);
        }
        holder.name.setText(member.getNickname());
        holder.itemView.setSelected(selectedMember != null && selectedMember.getMemberid() == member.getMemberid());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!itemClickable) {
                    return;
                }
                selectedMember = member;
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final SimpleDraweeView avatar;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.mike_user_avatar);
            name = (TextView) itemView.findViewById(R.id.mike_user_name);
        }
    }
}

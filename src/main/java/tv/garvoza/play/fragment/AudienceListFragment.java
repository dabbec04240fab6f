package tv.garvoza.play.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.util.CountFormatter;
import tv.garvoza.play.bean.AudienceListBean;

/**
 * One page of the room's audience list (nobles or common viewers): the top members first, then
 * the rest, each with avatar, name and the coins they spent. The data may arrive before the page
 * has its view; it is shown when the view is made.
 */
public class AudienceListFragment extends Fragment {

    private final List<AudienceListBean.AudienMemberBean> members = new ArrayList<>();
    private int topCount;
    private final MemberAdapter adapter = new MemberAdapter();

    public void setData(@Nullable List<AudienceListBean.AudienMemberBean> top,
                        @Nullable List<AudienceListBean.AudienMemberBean> list) {
        members.clear();
        topCount = top == null ? 0 : top.size();
        if (top != null) {
            members.addAll(top);
        }
        if (list != null) {
            members.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    private class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final SimpleDraweeView avatar;
            final TextView name;
            final TextView gold;

            Holder(LinearLayout row, SimpleDraweeView avatar, TextView name, TextView gold) {
                super(row);
                this.avatar = avatar;
                this.name = name;
                this.gold = gold;
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int size = DensityUtil.dip2px(parent.getContext(), 36);
            SimpleDraweeView avatar = new SimpleDraweeView(parent.getContext());
            avatar.getHierarchy().setRoundingParams(RoundingParams.asCircle());
            TextView name = new TextView(parent.getContext());
            TextView gold = new TextView(parent.getContext());
            row.addView(avatar, new LinearLayout.LayoutParams(size, size));
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(gold, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(parent.getContext(), 52)));
            return new Holder(row, avatar, name, gold);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            AudienceListBean.AudienMemberBean member = members.get(position);
            if (!TextUtils.isEmpty(member.getAvatar())) {
                holder.avatar.setImageURI(Uri.parse(member.getAvatar()));
            } else {
                holder.avatar.setImageURI((Uri) null);
            }
            holder.name.setText(member.getNickName() == null ? "" : member.getNickName());
            // The top members' names stand out.
            holder.name.setTextColor(position < topCount ? 0xFFFF8A00 : Color.BLACK);
            holder.gold.setText(CountFormatter.format(member.getGold()));
        }

        @Override
        public int getItemCount() {
            return members.size();
        }
    }
}

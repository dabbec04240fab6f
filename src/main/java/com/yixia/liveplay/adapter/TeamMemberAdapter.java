/*
 * Binds a team's member slots into a RecyclerView through BaseQuickAdapter. replaceData first
 * derives two pieces of shared state from the new list: the slot that gets the "new" badge and
 * whether the signed-in user leads the team. It then hands the list to the base class, and
 * bindMember reads that state for each cell. Slots whose member id is not positive render as add
 * or new placeholders. Real members get an avatar, leader and new-member badges, a name and, in
 * manage mode, a kick icon. ItemSpacingDecoration adds a right gap between cells.
 */
package com.yixia.liveplay.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.libs.android.image.ImageLoader;
import com.yixia.libs.android.utils.StringUtils2;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.QATeam.TeamItemMemberBean;
import com.yixia.liveplay.util.AnswerConfig;
import com.yixia.liveplay.util.TeamCacheHelper;
import com.yixia.liveshow.utils.AppUtils;

import java.util.Collection;
import java.util.List;

import tv.garvoza.base.bean.MemberBean;

/**
 * Team member list adapter
 */

public class TeamMemberAdapter extends BaseQuickAdapter<TeamItemMemberBean, TeamMemberAdapter.MemberViewHolder> {

    /**
     * Inflater from the constructor context, reused for every cell.
     */
    private LayoutInflater inflater;
    // New member
    private int newItemPosition = -1;
    // Whether the current member is the team leader
    private boolean isSelfLeader = false;
    // team management mode
    private  boolean manageMode = false;

    public TeamMemberAdapter(Context context, @Nullable List<TeamItemMemberBean> data) {
        super(data);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Same as the first constructor but also sets whether kick icons may show. setManageMode can
     * change this later, though cells already bound keep their icons until they are bound again.
     */
    public TeamMemberAdapter(Context context, @Nullable List<TeamItemMemberBean> data, boolean manageMode) {
        super(data);
        this.inflater = LayoutInflater.from(context);
        this.manageMode = manageMode;

    }

    protected MemberViewHolder createMemberViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.team_manger_item_view, parent, false);
        return new MemberViewHolder(v);
    }

    @Override
    public void replaceData(@NonNull Collection<? extends TeamItemMemberBean> data) {
        // The "new" slot is computed only when the answer feature and its test mode are both on;
        // otherwise -1 disables the badge.
        if (AnswerConfig.enabled && AnswerConfig.testMode) {
            // The casts here and below require data to be a List.
            newItemPosition = findNewItemPosition((List<TeamItemMemberBean>) data);
        } else {
            newItemPosition = -1;
        }

        TeamItemMemberBean leader = TeamCacheHelper.findLeader((List<TeamItemMemberBean>) data);
        // The user leads the team only when the leader found in the list has the signed-in
        // member's id; if no leader is found, the flag is cleared.
        if (leader != null && leader.getMemberId() == MemberBean.getInstance().getMemberid()) {
            isSelfLeader = true;
        } else {
            isSelfLeader = false;
        }

        // Called last so that cells bound by the base class already see the updated
        // newItemPosition and isSelfLeader.
        super.replaceData(data);
    }

    // Position of the slot that shows the "new" badge, or -1 if a new member is already in the team
    private int findNewItemPosition(List<TeamItemMemberBean> data) {
        // Counts members with a positive id and stops with -1 as soon as one has isNew equal to 1.
        // For example, ids [5, 0, 0] give index 0 and position 1, ids [5, 7, 0] give index 1 and
        // position 2, and a list with no positive ids stays at -1.
        int position = -1;
        if (data != null) {
            int lastMemberIndex = -1;
            for (TeamItemMemberBean item : data) {
                if (item != null && item.getMemberId() > 0) {
                    lastMemberIndex++;
                    if (item.getIsNew() == 1) {
                        lastMemberIndex = -1;
                        break;
                    }
                }
            }

            // For n members the index is n − 1, and both non-negative branches put the badge at
            // slot n, the first slot after the members; -1 passes through unchanged.
            if (lastMemberIndex >= 0 && lastMemberIndex < 1) {
                position = 1;
            } else if (lastMemberIndex == -1) {
                position = lastMemberIndex;
            } else {
                position = lastMemberIndex + 1;
            }
        }

        return position;
    }

    @Override
    protected void convert(MemberViewHolder helper, TeamItemMemberBean item) {
        bindMember(helper, item);
    }

    protected void bindMember(MemberViewHolder holder, TeamItemMemberBean item) {
        // A null holder or item leaves the cell as it was.
        if (holder == null || item == null) {
            return;
        }
        // 加载头像数据
        Object tag = holder.avatar.getTag();
        // Any non-positive member id is treated as an empty slot.
        if (item.getMemberId() <= 0) {
            // 新增角标
            if (newItemPosition >= 0 && newItemPosition == holder.getLayoutPosition()) {
                holder.avatar.setImageResource(R.drawable.ic_team_new);
            } else {
                holder.avatar.setImageResource(R.drawable.ic_team_add);
            }

            // Clearing the tag makes a member later bound to this recycled view load its photo
            // again.
            holder.avatar.setTag(null);
            holder.kickIcon.setVisibility(View.INVISIBLE);
        } else {
            // 用户头像
            if (!StringUtils2.isEmpty(item.getPhotoUrl())
                    && !item.getPhotoUrl().equals(tag)) {
                // The tag records the photo URL last loaded, so binding the same member again
                // skips a reload.
                ImageLoader.displayImage(holder.avatar, item.getPhotoUrl());
                holder.avatar.setTag(item.getPhotoUrl());
            }
            if (StringUtils2.isEmpty(item.getPhotoUrl())
                    && !"dafault".equals(tag)) {
                // "dafault" marks the placeholder in the same way, so it is set only once while
                // the tag stays unchanged.
                holder.avatar.setImageResource(R.drawable.liveshow_default_avatar);
                holder.avatar.setTag("dafault");
            }

            // 队员自己不用踢自己
            if (manageMode) {
                // Only a leader sees kick icons, and never on the leader's own cell.
                if (isSelfLeader) {
                    holder.kickIcon.setVisibility(item.getIsLeader() ? View.INVISIBLE : View.VISIBLE);
                } else {
                    holder.kickIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.kickIcon.setVisibility(View.INVISIBLE);
            }
        }

        // 头像
        holder.addOnClickListener(R.id.sd_avatar);

        // 队长角标
        holder.adminIcon.setVisibility(item.getIsLeader() ? View.VISIBLE : View.GONE);

        // 新人角标
        if (AnswerConfig.enabled && AnswerConfig.testMode && !item.getIsLeader()) {
            // Shown for non-leaders only when isNew is 1 and both test-mode flags are on.
            holder.newIcon.setVisibility(item.getIsNew() == 1 ? View.VISIBLE : View.GONE);
        } else {
            holder.newIcon.setVisibility(View.GONE);
        }

        // 用户名
        holder.nameText.setText(TextUtils.isEmpty(item.getNickName()) ? ""
                : AppUtils.truncateByWidth(item.getNickName(), 6));
        // The name is hidden for member id 0.
        holder.nameText.setVisibility(item.getMemberId() != 0 ? View.VISIBLE : View.GONE);

        // 踢人icon
        holder.addOnClickListener(R.id.iv_kick);
    }

    @Override
    protected MemberViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Builds the holder from team_manger_item_view through the adapter's own inflater.
        return createMemberViewHolder(parent, viewType);
    }

    public void setManageMode(boolean manageMode) {
        this.manageMode = manageMode;
    }

    public static class MemberViewHolder extends BaseViewHolder {

        public SimpleDraweeView avatar;
        public ImageView adminIcon;
        public ImageView newIcon;
        public ImageView kickIcon;

        public TextView nameText;

        public MemberViewHolder(View itemView) {
            super(itemView);

            // Child views are looked up once per holder and reused on every bind.
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.sd_avatar);
            adminIcon = (ImageView) itemView.findViewById(R.id.iv_admin);
            newIcon = (ImageView) itemView.findViewById(R.id.iv_new);
            kickIcon = (ImageView) itemView.findViewById(R.id.iv_kick);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int rightSpacing;
        private int spanCount;

        public ItemSpacingDecoration(int rightSpacing, int spanCount) {
            this.rightSpacing = rightSpacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every cell gets rightSpacing on its right, and only adapter position spanCount − 1
            // gets none. With spanCount 4, position 3 has no gap while position 7 keeps it.
            outRect.set(0, 0, rightSpacing, 0);
            int position = parent.getChildAdapterPosition(view);
            if (position == spanCount - 1) {
                outRect.right = 0;
            }
        }
    }
}

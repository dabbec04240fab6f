/*
 * Adapter for team member avatars: it overrides holder creation so every row is an AvatarHolder
 * built from the avatar item layout. Binding loads each member's photo and, unless hideFlags was
 * set at construction, marks the member's answer state with a flag icon and the avatar's alpha.
 */
package com.yixia.liveplay.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.libs.android.image.ImageLoader;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.bean.QATeam.TeamAccessItemMemberBean;

import java.util.List;

public class TeamAccessAdapter extends BaseQuickAdapter<TeamAccessItemMemberBean, BaseViewHolder> {

    private LayoutInflater inflater;
    private GoldTenMsgBean msgBean;
    private boolean hideFlags;

    public TeamAccessAdapter(Context context, GoldTenMsgBean msgBean, @Nullable List<TeamAccessItemMemberBean> data, boolean hideFlags) {
        super(data);
        inflater = LayoutInflater.from(context);
        this.msgBean = msgBean;
        this.hideFlags = hideFlags;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Returning AvatarHolder here is what makes the cast in convert valid.
        return createAvatarHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamAccessItemMemberBean item) {
        bindAvatar((AvatarHolder) helper, item);
    }

    protected AvatarHolder createAvatarHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.team_tips_card_avatar_item_view, parent, false);
        return new AvatarHolder(v);
    }

    protected void bindAvatar(AvatarHolder holder, TeamAccessItemMemberBean item) {
        if (holder == null || item == null) {
            return;
        }
        // With no photo URL the image is cleared, so a recycled holder does not keep the previous
        // member's avatar.
        if (item != null && !TextUtils.isEmpty(item.getPhotoUrl())) {
            ImageLoader.displayImageNoResize(holder.avatar, item.getPhotoUrl());
        } else {
            holder.avatar.setImageURI((Uri) null);
        }
        // Cleared on every bind for the same reason; an unanswered member keeps the flag's
        // previous visibility, but with no image in it.
        holder.flagIcon.setImageDrawable(null);

        // Answered members get full alpha and a visible flag chosen by getQualified. Unanswered
        // members are dimmed to 30% alpha and get no flag image. With hideFlags the flag is hidden
        // and alpha is left unchanged.
        if (!hideFlags) {
            // 回答正确与否
            if (item.getIsAnswered()) {
                if (item.getQualified()) {
                    holder.flagIcon.setImageResource(R.drawable.team_qa_all_right);
                } else {
                    holder.flagIcon.setImageResource(R.drawable.team_qa_error);
                }
                holder.flagIcon.setVisibility(View.VISIBLE);
                holder.avatar.setAlpha(1.0f);
            } else {
                // 没作答
                holder.avatar.setAlpha(0.3f);
            }
        } else {
            //隐藏
            holder.flagIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the avatar and flag views once per holder so that every bind can reuse them.
     */
    static class AvatarHolder extends BaseViewHolder {
        SimpleDraweeView avatar;
        ImageView flagIcon;

        public AvatarHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
            flagIcon = (ImageView) itemView.findViewById(R.id.iv_flag);
        }
    }
}

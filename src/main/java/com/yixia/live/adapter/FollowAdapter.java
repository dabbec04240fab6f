/*
 * Shows a list of followed users. Each row has a nickname, a description, an avatar, a VIP badge
 * and a follow button whose visibility comes from the item's isfocus value. The adapter sends no
 * requests. Taps on the row and taps on the follow button both go to the base adapter's
 * onItemClick, which gets the tapped view, so the receiver can tell the two apart.
 */
package com.yixia.live.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.AvatarHierarchyFactory;
import com.yixia.live.bean.FollowBean;
import com.yixia.live.utils.ViewAnimUtils;
import com.yixia.liveshow.R;
import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.play.util.BadgeIconHelper;

public class FollowAdapter extends BaseRecyclerAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentView) {
        return createFollowViewHolder(parentView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates FollowViewHolder instances.
        bindFollow((FollowViewHolder) holder, position);
    }

    public FollowViewHolder createFollowViewHolder(ViewGroup parentView) {
        View view = View.inflate(parentView.getContext(), R.layout.item_follower, null);
        // The shared item_follower layout has a serial-number view, which this list hides on every
        // row it inflates.
        view.findViewById(R.id.serial_number_tv).setVisibility(View.GONE);
        FollowViewHolder holder = new FollowViewHolder(view);
        return holder;
    }

    public void bindFollow(final FollowViewHolder holder, int position) {
        final FollowBean follow = (FollowBean) getItem(position);
        // When the item is null, nothing is rebound and the holder keeps its previous content.
        if (null != follow) {
            holder.nameText.setText(follow.getNickname());
            holder.signatureText.setText(follow.getDesc());
            holder.avatar.setImageURI(Uri.parse(follow.getAvatar()));
            BadgeIconHelper.setVipWhiteIcon(holder.vipIcon, follow.getYtypevt());
            // ViewAnimUtils decides the follow button's visibility from the isfocus value.
            ViewAnimUtils.setVisibilityByState(holder.followButton, follow.getIsfocus());
            // The first row has no divider above it; every other row shows one.
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    class FollowViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        TextView nameText;
        TextView signatureText;
        ImageButton followButton;
        ImageView vipIcon;
        ImageView tagIcon;
        View divider;

        public FollowViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.name_tv);
            signatureText = (TextView) view.findViewById(R.id.signature_tv);
            avatar = (SimpleDraweeView) view.findViewById(R.id.header_iv);
            followButton = (ImageButton) view.findViewById(R.id.follow_btn);
            vipIcon = (ImageView) view.findViewById(R.id.celebrity_vip);
            tagIcon = (ImageView) view.findViewById(R.id.tag1);
            divider = view.findViewById(R.id.view_divider);
            // Set once here, because bindFollow never changes the tag icon.
            tagIcon.setVisibility(View.INVISIBLE);
            AvatarHierarchyFactory factory = new AvatarHierarchyFactory();
            avatar.setHierarchy(factory.createHierarchy(view.getResources()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(FollowViewHolder.this, v);
                }
            });
            // The follow button reports through the same onItemClick path as the row, with the
            // button passed as the view.
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(FollowViewHolder.this, v);
                }
            });
        }
    }

}

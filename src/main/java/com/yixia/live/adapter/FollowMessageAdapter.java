/*
 * Shows follow-request messages as rows with a nickname, the request text and an avatar. The
 * relation_status value decides whether a row shows a status label or a follow button. Tapping the
 * follow button calls addFriend. addFriend marks the bean as followed, hides the button, and sends
 * a FollowFriendsRequest. Its callback rebinds the row on success, or restores the old status and
 * rebinds on failure.
 */
package com.yixia.live.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.AvatarHierarchyFactory;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.bean.FollowMessageBean;
import com.yixia.live.request.follow.FollowFriendsRequest;
import com.yixia.live.utils.ViewAnimUtils;
import com.yixia.liveshow.R;
import tv.garvoza.base.recycler.BaseRecyclerAdapter;

import java.util.Map;

public class FollowMessageAdapter extends BaseRecyclerAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentView) {
        return createFollowMessageViewHolder(parentView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates FollowMessageViewHolder
        // instances.
        bindFollowMessage((FollowMessageViewHolder) holder, position);
    }

    public FollowMessageViewHolder createFollowMessageViewHolder(ViewGroup parentView) {
        View view = View.inflate(parentView.getContext(), R.layout.item_follower_message, null);
        // The shared layout has a serial-number view, which this list hides.
        view.findViewById(R.id.serial_number_tv).setVisibility(View.GONE);
        return new FollowMessageViewHolder(view);
    }

    public void bindFollowMessage(final FollowMessageViewHolder holder, final int position) {
        final FollowMessageBean bean = (FollowMessageBean) getItem(position);
        if (null != bean) {
            holder.nameText.setText(bean.getNickname());
            // The second line shows the applicant's request message, not a profile description.
            holder.signatureText.setText(bean.getApply_msg());
            holder.avatar.setImageURI(Uri.parse(bean.getAvatar()));
            holder.vipIcon.setVisibility(View.GONE);
            // Status 1 shows the waiting-for-validation label, 2 shows the follow button, and 3
            // shows the already-followed label. Any other value leaves both views as they were
            // last bound.
            if (bean.getRelation_status() == 1) {//已申请,未关注
                holder.describeText.setVisibility(View.VISIBLE);
                holder.followText.setVisibility(View.GONE);
                holder.describeText.setText(R.string.AddFriendA_wait_valite);
            } else if (bean.getRelation_status() == 2) {//已验证,待关注
                holder.describeText.setVisibility(View.GONE);
                holder.followText.setVisibility(View.VISIBLE);
            } else if (bean.getRelation_status() == 3) {//已关注,已申请
                holder.describeText.setVisibility(View.VISIBLE);
                holder.followText.setVisibility(View.GONE);
                holder.describeText.setText(R.string.AddFriendA_already_follow);
            }
            // The listener is attached for every status, but only status 2 makes the button
            // visible, so only those rows can start addFriend.
            holder.followText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addFriend(position, v, bean.getMemberid());
                }
            });
        }
    }

    /**
     * 关注好友
     */
    private void addFriend(final int position, final View view, long memberid) {
        // Animates the button out and sets status 3 before the request is sent, so the row reads
        // as followed at once. On success the row is rebound. On failure a toast is shown, the
        // previous status is restored and the row is rebound.
        if (getItem(position) != null) {
            // Saved before the status is changed, so a failed request can put it back.
            final int oldStatus = ((FollowMessageBean) getItem(position)).getRelation_status();
            ViewAnimUtils.exitAndHide(view);
            ((FollowMessageBean) getItem(position)).setRelation_status(3);
            new FollowFriendsRequest() {
                @Override
                public void onFinish(boolean success, String message, Map<Long, Integer> data) {
                    handleFriendResult(success, message, data);
                }

                public void handleFriendResult(boolean success, String message, Map<Long, Integer> data) {
                    if (success) {
                        // The list may have changed while the request was running, so the item is
                        // checked again before the row is refreshed.
                        if (getItem(position) != null) {
                            notifyItemChanged(position);
                        }
                    } else {
                        // Uses the tapped view's context, because this adapter holds no Context of
                        // its own.
                        ToastUtil.show(view.getContext(), message);
                        if (getItem(position) != null) {
                            ((FollowMessageBean) getItem(position)).setRelation_status(oldStatus);
                            notifyItemChanged(position);
                        }
                    }
                }
            }.followFriends(memberid);
        }
    }

    /**
     * Looks up each child view once per holder. The follow control here is a TextView, not an
     * ImageButton.
     */
    class FollowMessageViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        TextView nameText;
        TextView signatureText;
        TextView followText;
        TextView describeText;
        ImageView vipIcon;

        public FollowMessageViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.name_tv);
            signatureText = (TextView) view.findViewById(R.id.signature_tv);
            avatar = (SimpleDraweeView) view.findViewById(R.id.header_iv);
            followText = (TextView) view.findViewById(R.id.follow_btn);
            vipIcon = (ImageView) view.findViewById(R.id.celebrity_vip);
            describeText = (TextView) view.findViewById(R.id.tv_describe);
            // describeText starts invisible and only becomes visible when bindFollowMessage sees
            // status 1 or 3.
            describeText.setVisibility(View.INVISIBLE);
            AvatarHierarchyFactory factory = new AvatarHierarchyFactory();
            avatar.setHierarchy(factory.createHierarchy(view.getResources()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(FollowMessageViewHolder.this, v);
                }
            });
        }
    }

}

/*
 * Binds phone-contact rows into a recycler list and picks one of three layouts for each item from
 * its isSort value. An isSort of 1 gives an invite row, whose button passes the contact to the
 * registered OnInviteClickListener. An isSort of 0 gives a follow row, whose button calls
 * followUser. Any other value gives a row with a tag icon and no button. followUser changes the
 * bound PhoneInfoBean before the FollowFriendsRequest returns, then sets it from the callback.
 * setListener is expected to be called before any invite button can be tapped, because the click
 * handler calls the listener directly.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.AvatarHierarchyFactory;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.bean.PhoneInfoBean;
import com.yixia.live.request.follow.FollowFriendsRequest;
import com.yixia.live.utils.ViewAnimUtils;
import com.yixia.liveshow.R;
import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.play.util.BadgeIconHelper;

import java.util.Map;

/**
 * 这个类主要处理
 * 手机通讯录列表,包括邀请的和关注的
 */
public class ContactsAdapter extends BaseRecyclerAdapter {

    /**
     * Receives taps on invite buttons. It stays null until setListener is called.
     */
    private OnInviteClickListener listener;

    /**
     * Supplies the resources for the invite and follow button drawables, and the context for the
     * failure toast in followUser.
     */
    private Context context;

    public ContactsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentView) {
        return createContactViewHolder(parentView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ContactViewHolder instances.
        bindContact((ContactViewHolder) holder, position);
    }

    public ContactViewHolder createContactViewHolder(ViewGroup parentView) {
        View view = View.inflate(parentView.getContext(), R.layout.contacts_item, null);
        return new ContactViewHolder(view);
    }

    public void bindContact(final ContactViewHolder holder, final int position) {
        // When the item is null, nothing is rebound, so a recycled holder keeps the views of its
        // previous row.
        final PhoneInfoBean contact = (PhoneInfoBean) getItem(position);
        if (null != contact) {
            //邀请的好友
            if (contact.getIsSort() == 1) {
                // Each branch sets the visibility of every view it uses, so a recycled holder
                // bound to a different branch does not keep stale icons or buttons.
                holder.vipIcon.setVisibility(View.GONE);
                holder.signatureText.setVisibility(View.GONE);
                holder.nameText.setText(contact.getName());
                holder.followButton.setVisibility(View.VISIBLE);
                holder.avatar.setImageURI("");
                holder.followButton.setImageDrawable(context.getResources().getDrawable(R.drawable.invite));
                holder.tagIcon.setVisibility(View.GONE);
                holder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only contacts that have a phone number are forwarded to the listener.
                        if (null != contact && null != contact.getPhone()) {
                            listener.onInviteClick(contact);
                        }
                    }
                });
            } else if (contact.getIsSort() == 0) {
                holder.vipIcon.setVisibility(View.VISIBLE);
                BadgeIconHelper.setVipWhiteIcon(holder.vipIcon, contact.getYtypevt());
                holder.nameText.setText(contact.getName());
                holder.signatureText.setVisibility(View.VISIBLE);
                holder.signatureText.setText(contact.getNickName());
                holder.avatar.setImageURI(Uri.parse(contact.getAvatar()));

                holder.followButton.setVisibility(View.VISIBLE);
                holder.followButton.setImageDrawable(context.getResources().getDrawable(R.drawable.follow_btn));
                // The isFocus check that follows decides the final button visibility: 1 hides the
                // button and any other value shows it.
                ViewAnimUtils.setVisibilityByState(holder.followButton, contact.getIsFocus());
                holder.tagIcon.setVisibility(View.GONE);
                if (contact.getIsFocus() == 1) {
                    holder.followButton.setVisibility(View.GONE);
                } else {
                    holder.followButton.setVisibility(View.VISIBLE);
                }
                holder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only isFocus 0 or 3 starts a follow. followUser sets the value to 1 at
                        // once, so later taps do nothing until a failure restores the old value.
                        switch (contact.getIsFocus()) {
                            case 0:
                            case 3:
                                followUser(position, view, contact.getMemberId());
                                break;
                        }
                    }
                });
            } else {
                // Handles any isSort other than 0 or 1. These rows have no follow button and show
                // the tag icon instead.
                holder.vipIcon.setVisibility(View.VISIBLE);
                BadgeIconHelper.setVipWhiteIcon(holder.vipIcon, contact.getYtypevt());
                holder.nameText.setText(contact.getName());
                holder.signatureText.setVisibility(View.VISIBLE);
                holder.signatureText.setText(contact.getNickName());
                holder.followButton.setVisibility(View.GONE);

                holder.avatar.setImageURI(Uri.parse(contact.getAvatar()));

                holder.tagIcon.setVisibility(View.VISIBLE);
            }
            // The divider shows only where isSort changes between this item and the next, which
            // separates the groups. When getItem returns null for the next position, the divider
            // is hidden.
            if (getItem(position + 1) != null) {
                // Example: with isSort values [1, 1, 0], only position 1 shows its divider,
                // because its neighbour at position 2 differs.
                if (((PhoneInfoBean) getItem(position)).getIsSort() != ((PhoneInfoBean) getItem(position + 1)).getIsSort()) {
                    holder.divider.setVisibility(View.VISIBLE);
                } else {
                    holder.divider.setVisibility(View.GONE);
                }
            } else {
                holder.divider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the button and marks the item followed (1) before the request is sent. On success the
     * focus state is replaced by the value the response map holds for this member id. On failure
     * a toast is shown, the previous state is restored and the row is rebound.
     */
    private void followUser(final int position, View view, final long memberId) {
        // Saved so that a failed request can put the row back as it was.
        final int oldFocus = ((PhoneInfoBean) getItem(position)).getIsFocus();
        // view is the clicked follow button, which is animated out right away.
        ViewAnimUtils.exitAndHide(view);
        ((PhoneInfoBean) getItem(position)).setIsFocus(1);
        new FollowFriendsRequest() {
            @Override
            public void onFinish(boolean success, String message, Map<Long, Integer> data) {
                handleFollowResult(success, message, data);
            }

            public void handleFollowResult(boolean success, String message, Map<Long, Integer> data) {
                if (success) {
                    ((PhoneInfoBean) getItem(position)).setIsFocus(data.get(((PhoneInfoBean) getItem(position)).getMemberId()));
                } else {
                    ToastUtil.show(context, message);
                    ((PhoneInfoBean) getItem(position)).setIsFocus(oldFocus);
                    // Rebinding runs bindContact again, which shows the button again because the
                    // restored isFocus is not 1.
                    notifyItemChanged(position);
                }
            }
        }.followFriends(memberId);
    }

    /**
     * Looks up each child view once per holder and gives the avatar the shared avatar hierarchy.
     * Taps on the whole row go to the base adapter's onItemClick.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        TextView nameText;
        TextView signatureText;
        ImageButton followButton;
        ImageView vipIcon;
        ImageView tagIcon;
        //分割线
        View divider;

        public ContactViewHolder(View view) {
            super(view);
            avatar = (SimpleDraweeView) view.findViewById(R.id.header_iv);
            nameText = (TextView) view.findViewById(R.id.name_tv);
            signatureText = (TextView) view.findViewById(R.id.signature_tv);
            followButton = (ImageButton) view.findViewById(R.id.follow_btn);
            vipIcon = (ImageView) view.findViewById(R.id.celebrity_vip);
            tagIcon = (ImageView) view.findViewById(R.id.tag1);
            divider = view.findViewById(R.id.interval);
            AvatarHierarchyFactory factory = new AvatarHierarchyFactory();
            avatar.setHierarchy(factory.createHierarchy(view.getResources()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(ContactViewHolder.this, v);
                }
            });
        }
    }

    public void setListener(OnInviteClickListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the screen that owns the list, to handle an invite for a contact that has a
     * phone number.
     */
    public interface OnInviteClickListener {
        void onInviteClick(PhoneInfoBean phoneInfoBean);
    }

}

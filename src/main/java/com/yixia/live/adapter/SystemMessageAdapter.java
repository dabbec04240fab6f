/*
 * Binds SystemMessageBean items into rows that come in two forms: a plain content layout, or an
 * image layout with a cover picture when the message has one. Items and click dispatch come from
 * BaseRecyclerAdapter. The plain avatar, nickname, title and date are filled on every bind.
 * Whether a cover URL is present decides which layout is visible and whether the cover views are
 * filled too.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.AvatarHierarchyFactory;
import com.yixia.live.bean.SystemMessageBean;
import com.yixia.liveshow.R;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.base.util.DateUtil;

/**
 * 系统消息Adapter
 */
public class SystemMessageAdapter extends BaseRecyclerAdapter {
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SystemMessageViewHolder) holder, position);
    }

    public SystemMessageAdapter(Context context) {
        this.context = context;
    }

    public SystemMessageViewHolder createHolder(ViewGroup parent) {
        View rootView = View.inflate(parent.getContext(), R.layout.item_system_message, null);
        return new SystemMessageViewHolder(rootView);
    }

    public void bindHolder(SystemMessageViewHolder holder, final int position) {
        final SystemMessageBean bean = (SystemMessageBean) getItem(position);
        holder.nicknameText.setText(bean.getNickname());
        holder.titleText.setText(bean.getTitle());
        // createtime is multiplied by 1000 before formatting, so 1500000000 becomes 1500000000000.
        // The long literal 1000l makes the product a long, so large values cannot overflow int
        // arithmetic.
        holder.dateText.setText(DateUtil.format(bean.getCreatetime() * 1000l));
        // The avatar is reloaded when it is null, which clears the image, or when the URL differs
        // from the view's tag.
        if (bean.getAvatvar() == null || !bean.getAvatvar().equals(holder.avatarImage.getTag())) {
            holder.avatarImage.setImageURI(bean.getAvatvar() == null ? null : Uri.parse(bean.getAvatvar()));
        }
        // Both branches set both layouts' visibility because holders are recycled. A holder last
        // used for a message with a cover would otherwise still show the image layout.
        if (!TextUtils.isEmpty(bean.getCover())) {
            // 有封面
            holder.systemContentLayout.setVisibility(View.GONE);
            holder.systemImageLayout.setVisibility(View.VISIBLE);
            holder.coverNicknameText.setText(bean.getNickname());
            // The cover layout has its own avatar, nickname, title and date views, so the same
            // bean values are written a second time into those views.
            if (bean.getAvatvar() == null || !bean.getAvatvar().equals(holder.coverAvatarImage.getTag())) {
                holder.coverAvatarImage.setImageURI(bean.getAvatvar() == null ? null : Uri.parse(bean.getAvatvar()));
            }
            holder.coverTitleText.setText(bean.getTitle());
            // This branch runs only with a non-empty cover string, so Uri.parse always gets text
            // here.
            holder.coverImage.setImageURI(Uri.parse(bean.getCover()));
            holder.coverDateText.setText(DateUtil.format(bean.getCreatetime() * 1000l));
        } else {
            // 无封面
            holder.systemImageLayout.setVisibility(View.GONE);
            holder.systemContentLayout.setVisibility(View.VISIBLE);
        }

    }

    class SystemMessageViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatarImage;
        TextView nicknameText;
        TextView titleText;
        TextView dateText;
        RelativeLayout systemContentLayout;
        RelativeLayout systemImageLayout;
        SimpleDraweeView coverAvatarImage;
        TextView coverNicknameText;
        TextView coverTitleText;
        TextView coverDateText;
        SimpleDraweeView coverImage;
        RelativeLayout itemLayout;


        public SystemMessageViewHolder(View itemView) {
            super(itemView);
            systemContentLayout = (RelativeLayout) itemView.findViewById(R.id.system_content);
            systemImageLayout = (RelativeLayout) itemView.findViewById(R.id.system_image);
            avatarImage = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            coverAvatarImage = (SimpleDraweeView) itemView.findViewById(R.id.header_iv2);
            nicknameText = (TextView) itemView.findViewById(R.id.nickname);
            coverNicknameText = (TextView) itemView.findViewById(R.id.nickname2);
            dateText = (TextView) itemView.findViewById(R.id.date);
            coverDateText = (TextView) itemView.findViewById(R.id.date2);
            titleText = (TextView) itemView.findViewById(R.id.title);
            coverTitleText = (TextView) itemView.findViewById(R.id.title2);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.activity_img);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_system_parent_lay);
            // Each avatar view gets its own hierarchy from AvatarHierarchyFactory when the holder
            // is created, not on every bind.
            avatarImage.setHierarchy(new AvatarHierarchyFactory().createHierarchy(itemView.getResources()));
            coverAvatarImage.setHierarchy(new AvatarHierarchyFactory().createHierarchy(itemView.getResources()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(SystemMessageViewHolder.this, view);
                }
            });
        }
    }
}

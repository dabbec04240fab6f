package com.yixia.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.AvatarHierarchyFactory;
import com.yixia.live.bean.LastMatchFriendBean;
import com.yixia.liveshow.R;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;

/**
 * The members of the latest matches, in a horizontal row: avatar and nickname; a tap is reported
 * to the item click listener.
 */
public class LastMatchAdapter extends BaseRecyclerAdapter {
    private final Context context;

    public LastMatchAdapter(Context context) {
        this.context = context;
    }

    @Override
    public LastMatchFriendBean getItem(int position) {
        return (LastMatchFriendBean) super.getItem(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new LastMatchHolder(View.inflate(context, R.layout.item_last_match, null));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        LastMatchFriendBean bean = getItem(position);
        LastMatchHolder h = (LastMatchHolder) holder;
        if (bean != null) {
            h.nameText.setText(bean.getNickname());
            if (!TextUtils.isEmpty(bean.getAvatar())) {
                h.avatar.setImageURI(Uri.parse(bean.getAvatar()));
            } else {
                h.avatar.setImageURI((Uri) null);
            }
        }
    }

    class LastMatchHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        TextView nameText;

        LastMatchHolder(View view) {
            super(view);
            avatar = (SimpleDraweeView) view.findViewById(R.id.iv_last_match_head);
            nameText = (TextView) view.findViewById(R.id.tv_last_match_name);
            avatar.setHierarchy(new AvatarHierarchyFactory().createHierarchy(view.getResources()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(LastMatchHolder.this, v);
                }
            });
        }
    }
}

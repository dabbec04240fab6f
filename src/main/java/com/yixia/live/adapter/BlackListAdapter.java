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
import com.yixia.live.bean.FollowMessageBean;
import com.yixia.liveshow.R;

import java.util.List;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;

/**
 * The blocked members (FollowMessageBean rows): avatar and nickname; a tap is reported to the
 * item click listener.
 */
public class BlackListAdapter extends BaseRecyclerAdapter {
    private final Context context;

    public BlackListAdapter(Context context) {
        this.context = context;
    }

    public List<Object> getList() {
        return getItems();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = View.inflate(context, R.layout.item_follower_message, null);
        view.findViewById(R.id.serial_number_tv).setVisibility(View.GONE);
        view.findViewById(R.id.follow_btn).setVisibility(View.GONE);
        view.findViewById(R.id.celebrity_vip).setVisibility(View.GONE);
        view.findViewById(R.id.tv_describe).setVisibility(View.GONE);
        return new BlackViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        FollowMessageBean bean = (FollowMessageBean) getItem(position);
        BlackViewHolder h = (BlackViewHolder) holder;
        if (bean != null) {
            h.nameText.setText(bean.getNickname());
            if (!TextUtils.isEmpty(bean.getAvatar())) {
                h.avatar.setImageURI(Uri.parse(bean.getAvatar()));
            }
        }
    }

    class BlackViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        TextView nameText;

        BlackViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.name_tv);
            avatar = (SimpleDraweeView) view.findViewById(R.id.header_iv);
            avatar.setHierarchy(new AvatarHierarchyFactory().createHierarchy(view.getResources()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(BlackViewHolder.this, v);
                }
            });
        }
    }
}

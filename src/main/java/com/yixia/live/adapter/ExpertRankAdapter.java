package com.yixia.live.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.liveshow.R;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.base.util.CountFormatter;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.bean.RecommendExpertBean;

/**
 * Members in rank order (RecommendExpertBean rows of the anchor's guardians and of a mic house's
 * anchors): place, avatar, nickname and fans.
 */
public class ExpertRankAdapter extends BaseRecyclerAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RankViewHolder(View.inflate(parent.getContext(), R.layout.item_expert_rank, null));
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        RankViewHolder rankHolder = (RankViewHolder) holder;
        RecommendExpertBean bean = (RecommendExpertBean) getItem(position);
        rankHolder.serialNumberText.setText(String.valueOf(position + 1));
        rankHolder.nameText.setText(bean.getNickname());
        rankHolder.signatureText.setText(String.format(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2172), CountFormatter.format(bean.getFanstotal())));
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            rankHolder.headerImage.setImageURI(Uri.parse(bean.getAvatar()));
        }
    }

    class RankViewHolder extends RecyclerView.ViewHolder {
        TextView serialNumberText;
        SimpleDraweeView headerImage;
        TextView nameText;
        TextView signatureText;

        RankViewHolder(View itemView) {
            super(itemView);
            serialNumberText = (TextView) itemView.findViewById(R.id.serial_number_tv);
            headerImage = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            signatureText = (TextView) itemView.findViewById(R.id.signature_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(RankViewHolder.this, view);
                }
            });
        }
    }
}

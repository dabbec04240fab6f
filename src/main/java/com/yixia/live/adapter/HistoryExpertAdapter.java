/*
 * Fills a RecyclerView with a mixed list of search history rows, tip headers, a footer and
 * recommended experts, and lets the user follow an expert. Each bean's history_type picks the row
 * layout: 1 and 2 are tip rows, 3 the footer, 4 a history entry and 5 an expert card. Rows are
 * looked up by position in dataList, while the row count comes from the list given to the
 * constructor plus recommendList. Row clicks go through onItemClick to the listener set by
 * setRecyclerView, and the follow button sends a FollowFriendsRequest and writes the returned
 * status back into the bean.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.AvatarHierarchyFactory;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.bean.HistoryRecommendExpertBean;
import com.yixia.live.request.follow.FollowFriendsRequest;
import com.yixia.live.utils.ViewAnimUtils;
import com.yixia.liveshow.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.yixia.base.recycler.OnItemClickListener;
import tv.garvoza.base.util.CountFormatter;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.bean.RecommendExpertBean;
import tv.garvoza.play.util.BadgeIconHelper;

public class HistoryExpertAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    /**
     * Backing list that getItem reads; filled by addItems and emptied by clear.
     */
    private List<HistoryRecommendExpertBean> dataList = new ArrayList<HistoryRecommendExpertBean>();
    private List<HistoryRecommendExpertBean> expertList;
    private List<HistoryRecommendExpertBean> recommendList;


    public HistoryExpertAdapter(Context context, List<HistoryRecommendExpertBean> historyExpertList) {
        this.context = context;
        this.expertList = historyExpertList;
        addItems(historyExpertList);
    }

    @Override
    public int getItemViewType(int position) {
        // A position with no bean, because getItem found it out of range, is drawn with the expert
        // layout, type 5.
        return getItem(position) == null ? 5 : getItem(position).history_type;
    }

    @Override
    public int getItemCount() {
        // The count adds expertList's size to recommendList's size, with recommendList counting as
        // 0 while it is null or empty.
        int expertSize = expertList.size() > 0 ? expertList.size() : 0;
        int recommendSize = recommendList != null && recommendList.size() > 0 ? recommendList.size() : 0;
        return (expertSize + recommendSize);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                View headerTextView = View.inflate(parent.getContext(), R.layout.search_tips_text, null);
                holder = new TipsViewHolder(headerTextView);
                break;
            case 2:
                View tipsTextView = View.inflate(parent.getContext(), R.layout.search_tips_text, null);
                holder = new TipsViewHolder(tipsTextView);
                break;
            case 3:
                View footerView = View.inflate(parent.getContext(), R.layout.search_history_footer, null);
                holder = new FooterViewHolder(footerView);
                break;
            case 4:
                View historyView = View.inflate(parent.getContext(), R.layout.item_search_history, null);
                holder = new HistoryViewHolder(historyView);
                break;
            case 5:
                View expertView = View.inflate(parent.getContext(), R.layout.item_interest, null);
                // The expert layout is shared with other lists, so the serial number view is
                // hidden once here when the holder is created.
                expertView.findViewById(R.id.serial_number_tv).setVisibility(View.GONE);
                holder = new ExpertViewHolder(expertView);
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 1:
                ((TipsViewHolder) holder).tipsText.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1187));
                break;
            case 2:
                ((TipsViewHolder) holder).tipsText.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1210));
                break;
            case 3:
                // The footer binds no data; its click is wired in FooterViewHolder.
                FooterViewHolder fooHolder = (FooterViewHolder) holder;
                break;
            case 4:
                HistoryViewHolder hisHolder = (HistoryViewHolder) holder;
                if (getItem(position) != null) {
                    hisHolder.historyText.setText(getItem(position).getName());
                }
                break;
            case 5:
                final ExpertViewHolder exHolder = (ExpertViewHolder) holder;
                if (getItem(position) != null) {
                    // A HistoryRecommendExpertBean is assigned to a RecommendExpertBean here, so
                    // the bean's expert fields are read through that type.
                    final RecommendExpertBean bean = getItem(position);
                    BadgeIconHelper.setVipWhiteIcon(exHolder.vipImage, bean.getYtypevt());
                    exHolder.nameText.setText(bean.getNickname());
                    exHolder.signatureText.setText(String.format(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2172), CountFormatter.format(bean.getFanstotal())));
                    exHolder.praisesText.setText(String.format(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2333), CountFormatter.format(bean.getPraises())));

                    exHolder.headerImage.setImageURI(Uri.parse(bean.getAvatar()));

                    exHolder.tagImage.setVisibility(View.GONE);
                    ViewAnimUtils.setVisibilityByState(exHolder.followButton, bean.getIsfocus());

                    // The follow button is shown only while isfocus is not 1; with isfocus 1 the
                    // user already follows, so the button is hidden.
                    if (bean.getIsfocus() == 1) {
                        exHolder.followButton.setVisibility(View.GONE);
                    } else {
                        exHolder.followButton.setVisibility(View.VISIBLE);
                    }

                    exHolder.followButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only states 0 and 3 start a follow. Any other value makes the tap do
                            // nothing. The position is the one captured when this row was bound.
                            switch (bean.getIsfocus()) {
                                case 0:
                                case 3:
                                    follow(position, v, bean.getMemberid());
                                    exHolder.tagImage.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    });
                }
                break;

        }

    }


    /**
     * 跟随
     */
    private void follow(final int position, View view, long memberid) {
        if (getItem(position) != null) {
            ViewAnimUtils.exitAndHide(view);
            getItem(position).setIsfocus(1);
            new FollowFriendsRequest() {
                @Override
                public void onFinish(boolean successed, String error, Map<Long, Integer> result) {
                    onResult(successed, error, result);
                }

                public void onResult(boolean successed, String error, Map<Long, Integer> followStatus) {
                    if (successed) {
                        if (getItem(position) != null) {
                            getItem(position).setIsfocus(followStatus.get(getItem(position).getMemberid()));
                        }
                    } else {
                        ToastUtil.show(context, error);
                    }
                }
            }.followFriends(memberid);

        }
    }

    /**
     * 添加数据集
     */
    public void addItems(List<HistoryRecommendExpertBean> beans) {
        // A null list is ignored; otherwise beans are appended after what is already there, so
        // repeated calls keep the earlier rows.
        if (beans != null) {
            dataList.addAll(beans);
        }
    }

    /**
     * Returns null for any position outside 0 to dataList.size() - 1 rather than throwing, and the
     * binding code relies on this.
     */
    public HistoryRecommendExpertBean getItem(int position) {
        if (position >= 0 && position < dataList.size()) {
            return dataList.get(position);
        }
        return null;
    }

    /**
     * Both values must be set before row clicks reach the listener; until then onItemClick does
     * nothing.
     */
    public void setRecyclerView(RecyclerView recyclerView, OnItemClickListener listener) {
        this.recyclerView = recyclerView;
        this.itemClickListener = listener;
    }

    protected void onItemClick(RecyclerView.ViewHolder holder, View v) {
        if (recyclerView != null && itemClickListener != null) {
            // The position is read from the RecyclerView at click time, so the listener gets the
            // row's current adapter position, not the one it had when bound.
            int position = recyclerView.getChildAdapterPosition(holder.itemView);
            itemClickListener.onItemClick(v, position);
        }
    }

    class TipsViewHolder extends RecyclerView.ViewHolder {
        TextView tipsText;

        public TipsViewHolder(View itemView) {
            super(itemView);
            tipsText = (TextView) itemView.findViewById(R.id.tips_text);
        }

    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout deleteAllLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            deleteAllLayout = (RelativeLayout) itemView.findViewById(R.id.delete_all);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(FooterViewHolder.this, view);
                }
            });
        }
    }


    class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView historyText;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            historyText = (TextView) itemView.findViewById(R.id.history_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(HistoryViewHolder.this, view);
                }
            });
        }
    }

    class ExpertViewHolder extends RecyclerView.ViewHolder {
        TextView serialNumberText;
        SimpleDraweeView headerImage;
        TextView nameText;
        TextView signatureText;
        TextView levelText;
        TextView praisesText;
        ImageButton followButton;
        ImageView vipImage;
        ImageView tagImage;

        public ExpertViewHolder(View itemView) {
            super(itemView);
            serialNumberText = (TextView) itemView.findViewById(R.id.serial_number_tv);
            headerImage = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            signatureText = (TextView) itemView.findViewById(R.id.signature_tv);
            levelText = (TextView) itemView.findViewById(R.id.level_tv);
            praisesText = (TextView) itemView.findViewById(R.id.praises_tv);
            followButton = (ImageButton) itemView.findViewById(R.id.follow_btn);
            vipImage = (ImageView) itemView.findViewById(R.id.celebrity_vip);
            tagImage = (ImageView) itemView.findViewById(R.id.tag1);
            // Each avatar view gets its own hierarchy from AvatarHierarchyFactory when the holder
            // is created, not on every bind.
            headerImage.setHierarchy(new AvatarHierarchyFactory().createHierarchy(itemView.getResources()));
            praisesText.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(ExpertViewHolder.this, view);
                }
            });
        }
    }


    /**
     * Empties dataList only; expertList and recommendList are left as they are.
     */
    public void clear() {
        dataList.clear();
    }

}

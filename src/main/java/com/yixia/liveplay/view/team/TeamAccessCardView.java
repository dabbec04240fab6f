/*
 * Card that shows a team's leader in a title and its members as a horizontal row of avatars.
 * setData takes the first leader for the title and, on each call, builds a new AccessAdapter and a
 * horizontal LinearLayoutManager. An avatar is dimmed when its member is not qualified. When
 * results are shown, qualified members also get a right or wrong flag, decided by
 * GoldTenMsgManager.checkAnswer against the message bean.
 */
package com.yixia.liveplay.view.team;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.goldtenmsg.GoldTenMsgManager;
import com.yixia.libs.android.image.ImageLoader;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.bean.QATeam.TeamAccessBean;
import com.yixia.liveplay.bean.QATeam.TeamAccessItemMemberBean;

import java.util.List;

/**
 * 队伍信息访问入口
 */

public class TeamAccessCardView extends LinearLayout {

    /**
     * Kept so setData can build the adapter and layout manager from the same context.
     */
    private Context context;
    private TextView titleView;
    private RecyclerView teamList;

    public TeamAccessCardView(Context context) {
        super(context);
        init(context);
    }

    public TeamAccessCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TeamAccessCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // With this view as root the layout is attached to the card and the returned group is the
        // card itself.
        ViewGroup rootContainer = (ViewGroup) inflater.inflate(R.layout.view_team_access_card, this);
        titleView = (TextView) rootContainer.findViewById(R.id.tv_team_title);
        teamList = (RecyclerView) rootContainer.findViewById(R.id.rv_team_list);
    }

    public void setData(GoldTenMsgBean msgBean, TeamAccessBean data, boolean showResult) {
        // A null bean, a null list or an empty list returns early, leaving the previous title and
        // adapter in place.
        if (data == null || data.getQaTeamAccessItemMemberBeanList() == null
            || data.getQaTeamAccessItemMemberBeanList().size() == 0) {
            return;
        }

        String leader = "";
        List<TeamAccessItemMemberBean> dataList = data.getQaTeamAccessItemMemberBeanList();
        for (TeamAccessItemMemberBean itemMemberBean : dataList) {
            // Null entries are skipped; with no leader the title is formatted with an empty name.
            if (itemMemberBean != null && itemMemberBean.getIsLeader()) {
                leader = itemMemberBean.getNickName();
                break;
            }
        }
        titleView.setText(String.format(getResources().getString(R.string.team_title), leader));

        // A fresh adapter and layout manager replace the previous ones on every call.
        AccessAdapter teamAdapter = new AccessAdapter(context, showResult, msgBean, dataList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        teamList.setLayoutManager(layoutManager);
        teamList.setAdapter(teamAdapter);
    }

    /**
     * Raw BaseQuickAdapter, so convert receives an Object and casts it. The casts rely on
     * onCreateDefViewHolder returning AvatarViewHolder and on the list passed in setData holding
     * TeamAccessItemMemberBean.
     */
    static class AccessAdapter extends BaseQuickAdapter {
        private LayoutInflater inflater;
        private boolean showResult;
        private GoldTenMsgBean msgBean;

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            bindItem((AvatarViewHolder) baseViewHolder, (TeamAccessItemMemberBean) o);
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public AccessAdapter(Context context, boolean showResult, GoldTenMsgBean msgBean, @Nullable List<TeamAccessItemMemberBean> data) {
            super(data);
            inflater = LayoutInflater.from(context);
            this.showResult = showResult;
            this.msgBean = msgBean;
        }

        /**
         * Inflated against the parent without attaching, so the RecyclerView can size the item and
         * attach it itself.
         */
        protected AvatarViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.team_access_item_view, parent, false);
            return new AvatarViewHolder(itemView);
        }

        protected void bindItem(AvatarViewHolder holder, TeamAccessItemMemberBean data) {
            if (holder == null || data == null) {
                return;
            }

            // Without a photo URL the image is cleared, and the flag is always cleared, so a
            // recycled holder does not show the previous member's avatar or flag.
            if (data != null && !TextUtils.isEmpty(data.getPhotoUrl())) {
                ImageLoader.displayImage(holder.avatar, data.getPhotoUrl());
            } else {
                holder.avatar.setImageURI((Uri) null);
            }
            holder.flagView.setImageDrawable(null);

            // Qualified members get full opacity and, when showResult is set, a right or wrong
            // flag; unqualified members get 0.3 alpha and no flag whatever showResult is.
            if (data.getQualified()) {
                holder.avatar.setAlpha(1.0f);
                if (showResult) {
                    if (GoldTenMsgManager.getInstance().checkAnswer(msgBean, data.getAnswer())) {
                        holder.flagView.setImageResource(R.drawable.ic_team_right);
                    } else {
                        holder.flagView.setImageResource(R.drawable.ic_team_error);
                    }
                }
            } else {
                holder.avatar.setAlpha(0.3f);
            }
        }
    }

    /**
     * Caches the avatar and flag views so bindItem does not look them up on each bind.
     */
    static class AvatarViewHolder extends BaseViewHolder {
        SimpleDraweeView avatar;
        ImageView flagView;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.sd_avatar);
            flagView = (ImageView) itemView.findViewById(R.id.iv_flag);
        }
    }
}
